/*
 * Script wrapper for a slider view: setView caches the view as SliderView, and the jsGet_/jsSet_
 * members forward step, value, disabled, read-only, toast and CSS class to it. Getters return
 * numbers and booleans, while the step and value setters take strings and leave the parsing to
 * SliderView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.SliderView;
import com.welmerex.gaea.client.html.view.View;

public class JSSliderValue extends JSCtrlValue {
	private SliderView slider;

	private static final long serialVersionUID = 3558511492531147003L;

	public void setView(View nativeView) {
		super.setView(nativeView);
		this.slider = (SliderView) nativeView;
	}
	
	public double jsGet_step() {
		return this.slider.getStep();
	}
	
	public boolean jsGet_disabled() {
		return this.slider.getDisabled();
	}
	
	public boolean jsGet_readonly() {
		return this.slider.getReadOnly();
	}

	public String jsGet_id() {
		return this.slider.getID();
	}

	public String jsGet_name() {
		return this.slider.getName();
	}
	
	public double jsGet_value() {
		return this.slider.getCurrentValue();
	}
	
	public boolean jsGet_isshowtoast() {
		return this.slider.isShowToast();
	}
	
	public void jsSet_step(String step) {
		this.slider.setStep(step);

	}
	
	public void jsSet_disabled(boolean disabled) {
		this.slider.setDisabled(disabled);

	}
	
	public void jsSet_readonly(boolean disabled) {
		this.slider.setDisabled(disabled);

	}
	
	/**
	 * The value goes through jssetCurrentValue rather than a plain setter, and reads come back
	 * from getCurrentValue as a double.
	 */
	public void jsSet_value(String value) {
		this.slider.jssetCurrentValue(value);
	}
	
	public void jsSet_isshowtoast(boolean showToast) {
		this.slider.setShowToast(showToast);
	}

	/**
	 * Narrows the return type so callers get the SliderView without casting.
	 */
	public SliderView getView() {
		return this.slider;
	}

	public String getClassName() {
		return "JSSliderValue";
	}
	
	public String jsGet_className() {
		return this.slider.getCssClassName();
	}
	
	public void jsSet_className(String name) {
		this.slider.setCssClassName(name);
	}

	public String jsGet_objName() {
		return "slider";
	}
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}

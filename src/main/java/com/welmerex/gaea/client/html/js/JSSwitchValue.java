/*
 * Script wrapper for a switch view. setView caches the view as SwitchView, and the accessors map
 * checked to isOn/setOn and forward disabled, value, onclick, target and CSS class to it. click
 * triggers the view's own click handler.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.SwitchView;
import com.welmerex.gaea.client.html.view.View;

public class JSSwitchValue extends JSCtrlValue {
	private SwitchView button_;

	private static final long serialVersionUID = 3558511492531147003L;

	public void setView(View nativeView) {
		super.setView(nativeView);
		this.button_ = (SwitchView) nativeView;
	}
	
	public boolean jsGet_checked() {
		return this.button_.isOn();
	}
	
	public boolean jsGet_disabled() {
		return this.button_.getDisabled();
	}

	public String jsGet_id() {
		return this.button_.getID();
	}

	public String jsGet_name() {
		return this.button_.getName();
	}
	
	public String jsGet_value() {
		return this.button_.getValue();
	}
	
	public String jsGet_onclick() {
		return this.button_.getOnClick();
	}
	
	public void jsSet_checked(boolean checked) {
		this.button_.setOn(checked);
	}
	
	public void jsSet_disabled(boolean disabled) {
		this.button_.setDisabled(disabled);

	}
	
	/**
	 * 按钮按下后的打开位置，默认为 _blank
	 */
	public String jsGet_target() {
		// Reads attribute key 234 and falls back to "_blank" when it is unset; the setter goes
		// through setTarget instead of writing the attribute set.
		return button_.getAttributes().getAttribute_Str(234, "_blank");
	}
	
	/**
	 * 按钮按下后的打开位置
	 */
	public void jsSet_target(String target) {
		this.button_.setTarget(target);
	}
	
	public void jsSet_value(String value) {
		this.button_.setValue(value);
	}
	
	public void jsSet_onclick(String onclick) {
		this.button_.setOnClick(onclick);
	}

	/**
	 * Runs the same onClick handler as a user press, but first clears the page's lastLink.
	 */
	public void jsFunction_click() {
		this.button_.getPage().lastLink = null;
		this.button_.onClick();
	}

	public SwitchView getView() {
		return this.button_;
	}

	public String getClassName() {
		return "JSSwitchValue";
	}
	
	public String jsGet_className() {
		return this.button_.getCssClassName();
	}
	
	public void jsSet_className(String name) {
		this.button_.setCssClassName(name);
	}

	public String jsGet_objName() {
		return "switch";
	}
	public Object jsGet_style(){
		return super.jsGet_style();		
	}
}

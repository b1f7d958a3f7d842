/*
 * Script binding for a radio button view. Getters and setters read or write the RadioButtonView
 * given through setView, and blur, focus and click are mapped onto it. The event handler and
 * target setters update both the view's attribute set and its matching field, so the two agree.
 * setView must run before any other member is used, because every accessor dereferences
 * radioButton_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.RadioButtonView;
import com.welmerex.gaea.client.html.view.View;

public class JSRadioButtonValue extends JSCtrlValue {

	private static final long serialVersionUID = -3276833250635136950L;

	public String jsGet_onchange() {
		return radioButton_.onchange_;
	}

	public void jsSet_onchange(String v) {
		AttributeSet as = this.radioButton_.getAttributes();
		as.setAttribute(220, v);
		this.radioButton_.onchange_ = v;
		return;
	}

	/**
	 * An unset or empty target attribute reads as "_blank".
	 */
	public String jsGet_target() {
		String target = this.radioButton_.getAttributes().getAttribute_Str(
				234, "");
		if (target.equals("")) {
			target = "_blank";
		}
		return target;
	}

	public void jsSet_target(String target) {
		// Only "_self", "_parent", "_top" and "_blank" are kept; any other value, e.g. "foo" or
		// null, is stored as "_blank".
		if (!"_self".equals(target) && !"_parent".equals(target)
				&& !"_top".equals(target) && !"_blank".equals(target))
			target = "_blank";

		AttributeSet as = this.radioButton_.getAttributes();
		as.setAttribute(234, target);
		this.radioButton_.target_ = target;
		return;
	}


	public String jsGet_onclick() {
		return radioButton_.onclick_;
	}

	public void jsSet_onclick(String v) {
		AttributeSet as = this.radioButton_.getAttributes();
		as.setAttribute(219, v);
		this.radioButton_.onclick_ = v;
		return;
	}
	
	
	private RadioButtonView radioButton_;

	
	public void jsFunction_blur() {
		radioButton_.setFocus(false);
	}

	public void jsFunction_click() {
		// Clears the page's lastLink before the click is performed.
		radioButton_.getPage().lastLink = null;
		radioButton_.performClick();
	}
	
	public void jsFunction_focus() {
		radioButton_.setFocus(true);
	}

	public void setView(View v) {
		super.setView(v);
		// The cast throws ClassCastException if the view is not a RadioButtonView.
		radioButton_ = (RadioButtonView) v;
	}

	public String getClassName() {
		return "JSRadioButtonValue";
	}

	public String jsGet_className() {
		return radioButton_.getCssClassName();
	}
	
	public void jsSet_className(String className) {
		this.radioButton_.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "radio";
	}

	public boolean jsGet_disabled() {
		return radioButton_.getDisabled();
	}

	public void jsSet_disabled(boolean v) {
		radioButton_.setDisabled(v);
	}

	public String jsGet_caption() {
		return radioButton_.getCaption();
	}

	public void jsSet_caption(String v) {
		radioButton_.setCaption(v);
	}

	public String jsGet_id() {
		return radioButton_.getID();
	}

	public String jsGet_name() {
		return radioButton_.getName();
	}

	public String jsGet_type() {
		return "radio";
	}

	public String jsGet_value() {
		return radioButton_.getValue();
	}
	public void jsSet_value(String v) {
		radioButton_.setValue(v);
	}
	public boolean jsGet_checked() {
		return radioButton_.getChecked();
	}
	
	public void jsSet_checked(boolean v) {
	
			radioButton_.setChecked(v);
			// A redraw is requested only while the view is visible.
			if (this.radioButton_.isVisible_)
				radioButton_.invalidate();

	
	}
	
	/**
	 * There is no separate default state: defaultChecked reads and writes the current checked
	 * state.
	 */
	public boolean jsGet_defaultChecked() {
		return radioButton_.getChecked();
	}
	
	public void jsSet_defaultChecked(boolean v) {
		jsSet_checked(v);
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}

}

/*
 * Connects a CheckBoxView to scripts. setView(View) must run first to bind checkBox_, and after
 * that each property and method delegates to the view. The target and onclick properties are
 * written both to the view's AttributeSet and to its matching field, so reads through either path
 * agree.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.View;

public class JSCheckBoxValue extends JSCtrlValue{

	private static final long serialVersionUID = -8003170965209314398L;


	/**
	 * Null until setView(View) runs. The cast there throws ClassCastException if the view is not a
	 * CheckBoxView.
	 */
	private CheckBoxView checkBox_;

	
	public void setView(View view)
	{
		super.setView(view);
		this.checkBox_ = (CheckBoxView) view;
	}
	
	public boolean jsGet_disabled() {
		return checkBox_.getDisabled();
	}

	public String jsGet_id() {
		return checkBox_.getID();
	}
	
	public String jsGet_name() {
		return checkBox_.getName();
	}
	
	public String jsGet_caption(){
		return checkBox_.getCaption();
	}
	public void jsSet_caption(String caption){
		checkBox_.setCaption(caption);
	}
	
	public String jsGet_type() {
		return checkBox_.getType();
	}

	public String jsGet_value() {
		return checkBox_.getValue();
	}
	
		
	public boolean jsGet_checked()
	{
		return checkBox_.getChecked();
	}
	
	public boolean jsGet_defaultChecked()
	{
		// Reports the current checked state, the same value as checked.
		return checkBox_.getChecked();
	}
	
	public void jsSet_disabled(boolean dis)
	{
		checkBox_.setDisabled(dis);
	}
	
	public String jsGet_target()
	{
		// 234: target attribute
		String target = checkBox_.getAttributes().getAttribute_Str(
				234,"");
		// A missing or empty target attribute reads as "_blank".
		if(target.equals(""))
			target = "_blank";
		
		return target;
	}
	public String jsGet_onclick(){
		return checkBox_.onclick_;
	}
	public void jsSet_onclick(String onclick){
		AttributeSet attrs = checkBox_.getAttributes();
		// 219: onclick attribute
		attrs.setAttribute(219, onclick);
		checkBox_.onclick_ = onclick;
	}
	
	public void jsSet_target(String target)
	{
		AttributeSet attrs = checkBox_.getAttributes();
		// Only _self, _parent and _top are kept: "frame1" or null is stored as "_blank".
		if (!"_self".equals(target) && !"_parent".equals(target) && !"_top".equals(target))
		{
			// 如果都不是,则用默认的
			target = "_blank";
		}

		attrs.setAttribute(234, target);
		checkBox_.target_ = target;
	}

	public void jsSet_value(String value) {
		checkBox_.setValue(value);
	}

	
	public void jsSet_checked(String checked)
	{
		// Only the string "true", in any case, checks the box. "1", "yes" or null leave it
		// unchecked.
		checkBox_.setChecked("true".equalsIgnoreCase(checked));
	}

	public void jsFunction_blur()
	{
		
		checkBox_.setFocus(false);
	}
	
	public void jsFunction_click()
	{
		checkBox_.getPage().lastLink = null;
		checkBox_.imitateClick();
	}

	public void jsFunction_focus()
	{
		checkBox_.setFocus(true);
	}

	public CheckBoxView getView() {
		return checkBox_;
	}
	
	/**
	 * This ButtonView overload does nothing and leaves checkBox_ as it was. Only setView(View)
	 * binds the view.
	 */
	public void setView(ButtonView checkBoxView_) {
		
	}
	
	public String getClassName() {
        return "JSCheckBoxValue";
    }
	
	public String jsGet_className()
	{
		return checkBox_.getCssClassName();
		
	}
	
	public void jsSet_className(String className)
	{
		checkBox_.setCssClassName(className);
	}
	
	public String jsGet_objName() {
        return "checkbox";
    }
	
	public Object jsGet_style()
	{
		return super.jsGet_style();
	}
}

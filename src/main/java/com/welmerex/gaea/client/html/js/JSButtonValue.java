/*
 * Wraps a button view for Rhino scripts by forwarding each property and method to the ButtonView
 * cached by setView, which must be called first. The target property is normalised, so only the
 * four frame keywords reach the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * Button控件接口
 */
public class JSButtonValue extends JSCtrlValue{
	private static final long serialVersionUID = 3558511492531147003L;
	private ButtonView button_;
	@Override
	public void setView(View view){
		super.setView(view);
		button_ = (ButtonView)view;
	}
	public JSButtonValue(){
		super();
	}

	public boolean jsGet_disabled(){return button_.getDisabled();}
	public String jsGet_id(){return button_.getID();}
	public String jsGet_name(){return button_.getName();}
	public String jsGet_type(){return button_.getType();}
	public String jsGet_value(){
		return button_.getValue();
	}

	public String jsGet_onclick(){return button_.getOnclick();}
	
	public void jsSet_disabled(boolean disabled){
		button_.setDisabled(disabled);
	}
	
	
	/**
	 * Falls back to _blank when the attribute was never set.
	 */
	public String jsGet_target(){
		return button_.getAttributes().getAttribute_Str(234, "_blank");
	}
	/**
	 * Any value other than _self, _parent or _top, including null, becomes _blank, so "main" is
	 * stored as "_blank". The string goes into the attribute set and its parsed form into target_,
	 * which keeps the getter and the view in step.
	 */
	public void jsSet_target(String target){
		AttributeSet attributes = button_.getAttributes();
		if (!"_self".equals(target)
				&& !"_parent".equals(target)
				&& !"_top".equals(target)) {
			target="_blank";
		}
		attributes.setAttribute(234,target);
		button_.target_ = Utils.getTargetTypebyString(target);
	}

	public void jsSet_value(String value){
		button_.setValue(value);
	}
	
	public void jsSet_onclick(String onclick){
		button_.setOnclick(onclick);
	}
	public void jsFunction_blur(){
		button_.setFocus(false);
	}

	/**
	 * The page's remembered last link is cleared first, so the simulated click starts without one
	 * left over from an earlier click.
	 */
	public void jsFunction_click() {
		//清除页面上次点击的链接
		button_.getPage().lastLink = null;
		button_.imitateClick();
	}
	
	public void jsFunction_focus()
	{	
		button_.setFocus(true);
	}
	
	public ButtonView getView(){
		return this.button_;
	}

	public String getClassName() {
		return "JSButtonValue";
	}
	public String jsGet_className(){
		return button_.getCssClassName();
	}
	public void jsSet_className(String className){
		button_.setCssClassName(className);
	}
	/**
	 * The object name is the button's type string rather than a fixed name.
	 */
	public String jsGet_objName() {
		return button_.getType();
	}
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

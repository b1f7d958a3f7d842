/*
 * Script wrapper for a date control. It forwards id, name, value, alt, type, disabled state, CSS
 * class and focus to the wrapped DateView. setView must run first, because every accessor reads
 * the typed view it stores. The onchange and target setters write both the attribute set and the
 * matching field, so the two stay equal.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.View;

/**
 * Date Control 的定义
 */
public class JSDateViewValue extends JSCtrlValue{
	private static final long serialVersionUID = -168140925109172520L;
	
	/**
	 * Typed reference to the view given to setView; null before that call.
	 */
	private DateView dateView_;

	@Override
	public void setView(View view) {
		super.setView(view);
		
		dateView_ = (DateView)view;
	}

	public String jsGet_id(){
		return dateView_.getID();
	}
	
	public String jsGet_name(){
		return dateView_.getName();
	}
	
	public boolean jsGet_disabled(){
		return dateView_.getDisabled();
	}
	
	public String jsGet_value(){
		return dateView_.getValue();
	}

	public String jsGet_alt(){
		return dateView_.getAlt();
	}
	
	public String jsGet_type(){
		return dateView_.getType();
	}
	
	public void jsSet_disabled(boolean b){
		dateView_.setDisabled(b);
	}
	
	public void jsSet_value(String s){
		dateView_.setValue(s);
	}
	
	public void jsSet_alt(String s){
		dateView_.setAlt(s);
	}

	
	public String jsGet_onchange(){
		return dateView_.onChange;
	}
	
	public void jsSet_onchange(String val){
		AttributeSet as=dateView_.getAttributes();
		as.setAttribute(220,val);
		dateView_.onChange = val;
	}
	
	public String jsGet_target(){
		AttributeSet as=dateView_.getAttributes();
		// An unset or empty target attribute reads as "_blank".
		String temp = as.getAttribute_Str(234, "");
		if(temp.equals("")){
			temp = "_blank";
		}
		return temp;
	}
	
	public void jsSet_target(String val){
		// Only "_self", "_parent" and "_top" are kept; any other value, null included, is stored
		// as "_blank".
		if(!"_self".equals(val) && !"_parent".equals(val)
				 && !"_top".equals(val)){
			val = "_blank";
		}
		AttributeSet as=dateView_.getAttributes();
		as.setAttribute(234,val);
		dateView_.target = val;
	}
	
	public void jsFunction_blur(){
		// Both blur and focus go through setFocus, with false and true respectively.
		dateView_.setFocus(false);
	}
	
	public void jsFunction_focus(){
		dateView_.setFocus(true);
	}
	
	public String getClassName() {
		return "JSDateViewValue";
	}
	
	public String jsGet_className()
    {
            return dateView_.getCssClassName();
    }
	
    public void jsSet_className(String p)
    {
            dateView_.setCssClassName(p);
    }
    
    public Object jsGet_style()
    {
    	return super.jsGet_style();
    }
	
	public String jsGet_objName()
	{
		return "date";
	}
}

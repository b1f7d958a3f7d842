/*
 * Exposes a hidden field to scripts. Id, name, value and alt are read from and written to the
 * HiddenView cached by setView, and type always reports "hidden".
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HiddenView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSHiddenValue extends JSCtrlValue{
	private static final long serialVersionUID = -3393551364294376583L;
	private HiddenView hidden_;
	
	public String getClassName(){
		return "JSHiddenValue";
	}
	
	/**
	 * Unlike the sibling wrappers, this does not call super.setView, so the view is held only in
	 * hidden_.
	 */
	public void setView(View v){
		hidden_ = (HiddenView)v;
	}
	
	public String jsGet_id(){
		return hidden_.getID();
	}
	
	public String jsGet_objName() {
		return "hidden";
	}
	
	public String jsGet_name(){
		return hidden_.getName();
	}
	
	public String jsGet_type(){
		return "hidden";
	}
	
	public String jsGet_value(){
		return hidden_.getValue();
	}
	
	public void jsSet_value(String value){
		// Each assignment is logged at error level before the value is stored.
		Log.e("=================jshiddenvalue=============", "value ========" + value);
		hidden_.setValue(value);
	}
	
	public String jsGet_alt(){
		return hidden_.getAlt();
	}
	
	public void jsSet_alt(String alt){
		hidden_.setAlt(alt);
	}
	
	public HiddenView getView(){
		return hidden_;
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

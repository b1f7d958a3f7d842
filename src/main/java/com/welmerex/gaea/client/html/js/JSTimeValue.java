/*
 * Script wrapper for a TimeView: setView casts and stores the view, and each property or function
 * forwards to it. onchange and target are written both to a view field and to the view's attribute
 * set. target is limited to _self, _parent, _top or _blank. setView must run before any script
 * access.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.View;

public class JSTimeValue extends JSCtrlValue{
	
	private static final long serialVersionUID = 4785611529844138460L;
	
	private TimeView timeView_ = null;
	
	public void setView(View view){
		super.setView(view);
		timeView_ = (TimeView)view;
	}
	
	//target
	public String jsGet_target(){
		// An empty or absent stored target is reported as _blank.
		String targetEntity = timeView_.getAttributes().getAttribute_Str(234,"");
		if(targetEntity.equals("")){
			targetEntity = "_blank";
		}
		return targetEntity ;
	}

	public String jsGet_onchange() {
		return timeView_.onChange;
	}

	public void jsSet_onchange(String onclick) {
		AttributeSet attrSet = timeView_.getAttributes();
		// The attribute and the onChange field read by jsGet_onchange are updated together.
		attrSet.setAttribute(219, onclick);
		timeView_.onChange = onclick;
	}
	
	public void jsSet_target(String target){
		AttributeSet attrSet = timeView_.getAttributes();
		// Any value other than _self, _parent or _top, null included, is stored as _blank.
		if("_self".equals(target)||"_parent".equals(target)||"_top".equals(target)){}
		else
			target="_blank";//默认
		attrSet.setAttribute(234, target);
		timeView_.target = target;
		
	}
	
	//是否可编辑
	public void jsSet_disabled(boolean disabled){
		timeView_.setDisabled(disabled);
	}
	
	public void jsSet_value(String value){
		timeView_.setValue(value);
	}
	
	//id
	public String jsGet_id(){
		return timeView_.getID();
	}
	
	//name
	public String jsGet_name(){
		return timeView_.getName();
	}
	
	//是否可编辑
	public boolean jsGet_disabled(){
		return timeView_.getDisabled();
	}
	
	//value
	public String jsGet_value(){
		return timeView_.getValue();
	}
	
	//返回类型
	public String jsGet_type(){
		// Always "time", whatever the view holds.
		return "time" ;
	}

	//获取焦点
	public void jsFunction_focus(){
		timeView_.setFocus(true);
	}
	
	//失去焦点
	public void jsFunction_blur(){
		timeView_.setFocus(false);
	}
	
	@Override
	public String getClassName() {
		return "JSTimeValue";
	}
	
	//className
	public String jsGet_className() {
		return timeView_.getCssClassName();
	}

	public void jsSet_className(String className) {
		timeView_.setCssClassName(className); 
	}

	public String jsGet_objName() {
		return "time";
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}

}

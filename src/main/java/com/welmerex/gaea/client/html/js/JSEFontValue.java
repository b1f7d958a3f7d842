/*
 * Script wrapper for an efont view: setView caches the EFontView and every property forwards to
 * it, with href stored only in the attribute set under key 216 and read back from that same key.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.EFontView;
import com.welmerex.gaea.client.html.view.View;

public class JSEFontValue extends JSCtrlValue {

	private EFontView efontview;

	public void setView(View _view) {
		super.setView(_view);
		efontview = (EFontView) _view;
	}

	public boolean jsGet_disabled() {
		return efontview.getDisabled();
	}
	
    public String jsGet_id(){
    	return efontview.getID() ;
    }
    
    public String jsGet_name(){
    	return efontview.getName() ;
    }

	public void jsSet_disabled(boolean disabled) {

		efontview.setDisabled(disabled);
	}

	public String getClassName() {
		return "JSEFontValue";
	}
	
	 public String jsGet_href() {
		 return efontview.getAttributes().getAttribute_Str(216, "");
	 }
	 
	 public void jsSet_href(String url){
		 AttributeSet as = efontview.getAttributes();
		 as.setAttribute(216, url) ;
	 }
	 
	 public String jsGet_className(){
		 return efontview.getCssClassName() ;
	 }
	 
	 public void jsSet_className(String _className){
		 efontview.setCssClassName(_className) ;
	 }
	 
	 public String jsGet_innerHTML(){
		 return efontview.getInnerHTML() ;
	 }
	 
	 public void jsSet_innerHTML(String innerStr){
		 efontview.setInnerHTML(innerStr) ;
	 }
	 
	/**
	 * Acts only with exactly two arguments, a sub-text id and its new text. For example,
	 * setSubFontText("a", "x") updates the sub-text whose id is "a", while an unknown id or any
	 * other argument count changes nothing.
	 */
	public void jsFunction_setSubFontText(Object[] params) {
		switch (params.length) {
		case 2:
			String key = JSUtil.getParamString(params, 0);
			String value = JSUtil.getParamString(params, 1);
			EFontView.EFontSubText el = efontview.getSubFontById(key);
			if (el != null) {
				efontview.setSunFontText(el, value);
			}
			break;
		default:
			break;
		}
	}
    
    public String jsGet_objName(){
    	return "efont";
    	
    }

    
    @Override
    public Object jsGet_style(){
    	return super.jsGet_style() ;
    }
}

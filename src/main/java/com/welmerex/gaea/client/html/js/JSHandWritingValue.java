/*
 * Exposes a handwriting view to Rhino scripts. setView keeps the view in the superclass and caches
 * it as a HandWritingView, and the script members forward to that view: disabled state, id, name,
 * file path, folder loading, CSS class, focus, showing and clearing. setView must run before any
 * script access.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.export.mam.StringUtils;

public class JSHandWritingValue extends JSCtrlValue {

	private static final long serialVersionUID = -3231030091709000599L;
	private HandWritingView handWritingView;

	
	public void setView(View v){
		super.setView(v);
		handWritingView = (HandWritingView)v;
	}
	
	public void jsSet_disabled(boolean disabled){
		handWritingView.setDisabled(disabled);
	}
	
	public boolean jsGet_disabled(){
		return handWritingView.isDisabled_;
	}
	
	public String jsGet_id(){
		return handWritingView.id_;
	}
	
	public String jsGet_name(){
		return handWritingView.getName();
	}
	public String jsGet_filepath(){
		// Uses the view's nailPath when StringUtils.isNotEmpty accepts it, and otherwise falls
		// back to getFilePath().
		return  StringUtils.isNotEmpty(handWritingView.nailPath)?handWritingView.nailPath:handWritingView.getFilePath();
	}
	
	public String jsGet_foldername(){
		return handWritingView.getForderName();
	}
	
	public boolean jsFunction_load(Object[] args) {
		// Returns false without touching the view when the first script argument yields null;
		// otherwise the view's setForderName result decides success.
		boolean isLoadSuc = false;
		String pathOrName = JSUtil.getParamString(args, 0);
		if( pathOrName != null ){
			isLoadSuc = handWritingView.setForderName(pathOrName);
		}
		return isLoadSuc;
	}

	public String getClassName() {
		return "JSHandWritingValue";
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}

	public String jsGet_className(){
		return handWritingView.getCssClassName();
	}
	
	public void jsSet_className(String className){
		handWritingView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "handwriting";
	}
	
	public void jsFunction_blur() {
		handWritingView.setFocus(false);
	}

	public void jsFunction_click() {
		handWritingView.showHandSign();
	}
	
	public void jsFunction_clear(){
		handWritingView.clearPaintPlane();
	}
	
	public void jsFunction_focus() {
		handWritingView.setFocus(true);
	}
	

}

/*
 * Exposes a hand-signature view to Rhino scripts: setView keeps the view in the superclass and
 * caches it here as a HandSignView. Each jsGet_, jsSet_ and jsFunction_ member then reads or
 * writes that view's fields or calls one of its methods. setView must run before any script
 * access, because every member dereferences the cached view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.Function;

public class JSHandSignValue extends JSCtrlValue{

	private static final long serialVersionUID = -3231030091709000599L;
	private HandSignView handSignView;
	/**
	 * Casting to HandSignView means passing any other View subtype throws ClassCastException.
	 */
	public void setView(View v){
		super.setView(v);
		handSignView = (HandSignView)v;
	}
	

	public void jsSet_disabled(boolean disabled){
		handSignView.setDisabled(disabled);
	}
	
	public boolean jsGet_disabled(){
		return handSignView.isDisabled_;
	}
	
	public Function jsGet_savedcallback(){
		return handSignView.onCallBack;
	}
	public void jsSet_savedcallback(Function callBack){
		handSignView.onCallBack=callBack;
	}
	
	public String jsGet_id(){
		return  handSignView.id_;
	}
	
	public String jsGet_name(){
		return handSignView.getName();
	}

	public void jsSet_penColor(String penColor){
		handSignView.setPenColor(penColor);
	}
	public String jsGet_penColor(){
		return handSignView.getPenColor();
	}
	
	public void jsSet_penSize(int nPenSize){
		handSignView.nPenSize = nPenSize;
	}
	public int jsGet_penSize(){
		// A pen size of zero or less is replaced with the CSS table's getPenSize(2) value and
		// stored back on the view, so later reads skip the lookup.
		if(handSignView.nPenSize<=0){
			handSignView.nPenSize = handSignView.cssTable_.getPenSize(2);	
		}
		return handSignView.nPenSize;
	}
	
	public void jsFunction_clear(){
		handSignView.clearPaintPlane();
	}
	
	public String getClassName() {
		return "JSHandSignValue";
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}

	public String jsGet_className(){
		return handSignView.getCssClassName();
	}
	
	public void jsSet_className(String className){
		handSignView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "handsign";
	}
	
	public void jsFunction_blur() {
		handSignView.setFocus(false);
	}

	public void jsFunction_click() {
		handSignView.showHandSign();
	}
	
	public void jsFunction_focus() {
		handSignView.setFocus(true);
	}
	

}

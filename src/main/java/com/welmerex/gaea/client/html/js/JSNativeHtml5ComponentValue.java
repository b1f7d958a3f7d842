/*
 * Exposes an HTML5 native view to scripts, in the same way as the plain native component wrapper.
 * setView keeps the view cast to MamHtml5NativeView. Besides get, set and call, which log any
 * Throwable and return "", it forwards menu, back and close controls and menu-item edits, passing
 * JSON text from the first argument.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.gaea.client.util.Log;

import org.mozilla.javascript.Context;

public class JSNativeHtml5ComponentValue extends JSCtrlValue {

	private static final long serialVersionUID = -8003170965209314961L;
	
	private MamHtml5NativeView nativeView;

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast fails for any other view type. The members that use nativeView need this call
		// first; only showShareMenu checks for null.
		nativeView = (MamHtml5NativeView) view;
	}
	

	public String jsGet_id() {
		return nativeView.getID();
	}
	
	public String jsGet_name() {
		return nativeView.getName();
	}
	
	public String jsGet_value() {
		return nativeView.getValue();
	}
	
	public void jsSet_disabled(boolean v) {
		nativeView.setDisabled(v);
	}
	
	public boolean jsGet_disabled() {
		return nativeView.getDisabled();
	}
	
	public void jsFunction_set(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String v = JSUtil.getParamString(args, 1);

		try{
			nativeView.set(key, v);
		}catch(Throwable e){
			Log.e(e.getMessage());
		}
	}

	public String jsFunction_get(Object[] args) {
		String key = JSUtil.getParamString(args, 0);

		try{
			return nativeView.get(key);
		}catch(Throwable e){
			Log.e(e.getMessage());
		}
		// An empty string is returned when the view throws, so a script cannot tell a failure from
		// an empty value.
		return "";
	}

	
	/**
	 * These show and hide calls ignore their arguments and forward with no checks.
	 */
	public void jsFunction_hideMenu(Object[] args){
		nativeView.hideMenu();
	}
	 
	public void jsFunction_showMenu(Object[] args){
		nativeView.showMenu();
	}
	
	public void jsFunction_showBack(Object[] args){
		nativeView.showBack();
	}
	
	public void jsFunction_hideBack(Object[] args){
		nativeView.hideBack();
	}
	
	public void jsFunction_showClose(Object[] args){
		nativeView.showClose();
	}
	
	public void jsFunction_hideClose(Object[] args){
		nativeView.hideClose();
	}
	
	public void jsFunction_hideMenuItems(Object[] args){
		// Without an argument nothing happens; otherwise the first argument is sent as JSON text
		// to name the items to hide.
		if(args!=null && args.length>0){
			String jsontext = Context.jsonToString(args[0]);
			nativeView.hideMenuItems(jsontext);
		}
	}

	public void jsFunction_showMenuItems(Object[] args){
		if(args!=null && args.length>0){
			String jsontext = Context.jsonToString(args[0]);
			nativeView.showMenuItems(jsontext);
		}
	}

	
	public void jsFunction_showShareMenu(Object[] args){
		// Only this function tolerates a missing view, doing nothing instead of throwing.
		if(nativeView!=null){
			nativeView.showShareMenu();
		}
	}
	
	/**
	 * Adding and deleting use the same JSON-from-first-argument rule, and a call without arguments
	 * is ignored.
	 */
	public void jsFunction_addMenuItem(Object[] args){
		if(args!=null && args.length>0){
			String jsontext = Context.jsonToString(args[0]);
			nativeView.addMenuItem(jsontext);
		}
	}
	public void jsFunction_deleteMenuItem(Object[] args){
		if(args!=null && args.length>0){
			String jsontext = Context.jsonToString(args[0]);
			nativeView.deleteMenuItem(jsontext);
		}
	}
	
	
	/**
	 * Accepts and ignores any configuration.
	 */
	public void jsFunction_setConfig(Object[] args) {
	}
	
	public boolean jsFunction_clear(Object[] args) {
        // Always reports false and changes nothing.
        return false;
	}
	
	public String jsFunction_call(Object[] args) {
		if(args == null){
			args = new Object[0];
		}
		// Every argument becomes a string by position; null args are treated as none, so the view
		// gets an empty array.
		String []params = new String[args.length];
		for(int i=0;i<args.length;i++){
			params[i] = JSUtil.getParamString(args, i);
		}

		try{
			return nativeView.call(params);
		}catch(Throwable e){
			Log.e(e.getMessage());
		}
		return "";
	}
	
	/**
	 * Returns the same view typed as NativeComponentView, which MamHtml5NativeView must extend for
	 * this to compile.
	 */
	public NativeComponentView getView() {
		return nativeView;
	}

	/************* 固定属性，系统调用 ***************/
	// 返回JavaScript对象的名称
	public String jsGet_objName() {
		// This name differs from the plain wrapper's "nativecomponent", so scripts see the two
		// kinds under different names.
		return "mamhtml5nativeview";
	}
	
	// 返回类的名称，为Rhino的要求
	@Override
	public String getClassName() {
		return "JSNativeHtml5ComponentValue";
	}
	
	public String jsGet_className() {
		// The CSS class is read and written through the view, so a change from a script goes
		// straight to the view.
		return nativeView.getCssClassName();
	}

	public void jsSet_className(String value) {
		nativeView.setCssClassName(value);
	}
	
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}



}

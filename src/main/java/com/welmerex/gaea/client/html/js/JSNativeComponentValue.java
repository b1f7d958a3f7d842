/*
 * Exposes a native component view to scripts as "nativecomponent". setView keeps the view cast to
 * NativeComponentView, and the properties and functions forward to it. get, set and call catch any
 * Throwable from the view, log it and, where a value is expected, return "" so that the error
 * never reaches the script.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSNativeComponentValue extends JSCtrlValue {

	private static final long serialVersionUID = -8003170965209314961L;
	
	private NativeComponentView nativeView;

	@Override
	public void setView(View view) {
		super.setView(view);
		// Any view that is not a NativeComponentView makes this cast throw, and every other member
		// needs nativeView, so setView must run first.
		nativeView = (NativeComponentView) view;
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
		// An empty string tells a script that get failed, but an empty string can also be a real
		// value.
		return "";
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
		// Each argument is turned into a string by position, and null args become a zero-length
		// array, so the view always gets an array; for example, call(1, "a") passes two strings.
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
	
	public NativeComponentView getView() {
		return nativeView;
	}

	/************* 固定属性，系统调用 ***************/
	// 返回JavaScript对象的名称
	public String jsGet_objName() {
		return "nativecomponent";
	}
	
	// 返回类的名称，为Rhino的要求
	@Override
	public String getClassName() {
		return "JSNativeComponentValue";
	}
	
	public String jsGet_className() {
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

/*
 * Base for the script-visible control wrappers. It holds the owning page and a style wrapper that
 * also carries the control's view, and it routes getData/setData key-value calls to that view.
 * Subclasses override setView to keep a typed view as well.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.ScriptableObject;

/**
 * Ctrl/xtField的定义
 *
 */
public class JSCtrlValue extends ScriptableObject{
	private static final long serialVersionUID = 9113086282166111559L;
	
	protected HtmlPage window_;
	protected JSStyleValue style;
	
	public HtmlPage getWindow() {
		return window_;
	}

	public String getClassName() {
	    return "JSCtrlValue";
	}
	
	/**
	 * Returns null when the key is missing or no view is attached. It reads the view through the
	 * style wrapper, so it needs setView or jsGet_style to have run.
	 */
	public String jsFunction_getData(Object[] params){
		View tmpView = style.view;
		String key = JSUtil.getParamString(params, 0);
		String strOut = null;
		if(key!=null && tmpView!=null){
			strOut = tmpView.getData(key);
		}
		return strOut;
	}
	
	public void jsFunction_setData(Object[] params){
		View tmpView = style.view;
		String key = JSUtil.getParamString(params, 0);
		String value = JSUtil.getParamString(params, 1);
		if(key!=null && value!=null 
				&& tmpView!=null){
			tmpView.setData(key,value);
		}
	}
	
	public void setValue(HtmlPage window){
		window_= window;
	}
	
	/**
	 * Each call makes a new style wrapper, so a style object fetched earlier stays bound to the
	 * old view.
	 */
	public void setView(View view){
		style=new JSStyleValue();
		style.setView(view);
	}
	
	public Object jsGet_style(){
		// Created lazily without a view when setView was never called.
		if(style==null){
			style = new JSStyleValue();
		}
		return style;
	}
	
	public String toString() {
	       return "Object";
	}
	
	/**
	 * Clears only the page reference; the style and the view are kept.
	 */
	public void release(){
		window_=null;
	}
}

/*
 * Script-facing access-auth object: each jsFunction_ method checks its argument count and forwards
 * to ExmobiSdkAccessAuthEngine with the page window's context and appid_ read through glob_.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.accessauth.ExmobiSdkAccessAuthEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * @description accessAuth
 */
public class JSAccessAuthUtil extends ScriptableObject{
	public JSAccessAuthUtil(){}
	public JSAccessAuthUtil(JSWindowValue window){
		this.glob_ = window;
	}
	
	/**
	 * Needs exactly one argument, turned into a string; a wrong count or empty string is ignored.
	 */
	public void jsFunction_init(Object[] params) {
		if (params != null && params.length == 1) {
			String param = Context.jsonToString(params[0]);
			if (StringUtil.isNotEmpty(param)) {
				ExmobiSdkAccessAuthEngine.init(param, glob_.getPageWindow().getContext(),glob_.getPageWindow().appid_);
			}
		}
	}

	/**
	 * Needs exactly two arguments, the second a callback; the call is dropped if the first is
	 * empty or the callback is missing.
	 */
	public void jsFunction_getToken(Object[] params) {
		if (params != null && params.length == 2) {
			String param = Context.jsonToString(params[0]);
			Function callBack = JSUtil.getParamFunction(params,1);
			if(StringUtil.isNotEmpty(param)&&callBack!=null){
				ExmobiSdkAccessAuthEngine.getToken(param, glob_.getPageWindow().getContext(),callBack,glob_.getPageWindow().appid_);			
			}
		}
	}
	

	@Override
	public String getClassName() {
		return JSAccessAuthUtil.class.getSimpleName();
	}

}

/*
 * Holds one key and value pair that script builds and passes to PushManager.startSubscribe, where
 * key is sent as "key" and value as "name" in the subscription parameters.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * 推送参数
 * 
 */
public class JSPushParamInfo extends ScriptableObject {
	private static final long serialVersionUID = -4102694498485789187L;
	/** 
	 * 参数key
	 * */
	public String key;

	/** 
	 * 参数name
	 * */
	public String value;

	public JSPushParamInfo() {
	}

	/**
	 * Script construction starts both fields as empty strings, so startSubscribe includes both
	 * entries unless a field is later set to null.
	 */
	public JSPushParamInfo(JSWindowValue jsWindowValue, Object[] otherPrams) {
		key = "";
		value = "";
	}

	@Override
	public String getClassName() {
		return "PushParamInfo";
	}

	public String jsGet_objName(){
		return "pushParamInfo";
	}
	
	/**
	 * 
	 * @return 参数key
	 */
	public String jsGet_key() {
		return key;
	}

	/**
	 * 
	 * @return 参数name
	 */
	public String jsGet_value() {
		return value;
	}

	/**
	 * 设置参数key
	 * @param key 参数key
	 */
	public void jsSet_key(String key) {
		this.key = key;
	}
	
	/**
	 * 设置参数name
	 * @param value 参数name
	 */
	public void jsSet_value(String value) {
		this.value = value;
	}



}

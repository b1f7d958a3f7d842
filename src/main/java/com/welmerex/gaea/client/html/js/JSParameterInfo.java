package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * 自定义参数Object
 */
public class JSParameterInfo extends ScriptableObject {
	private static final long serialVersionUID = -7324192750515847035L;
	
	public String key;
	public String value;
	
	public JSParameterInfo() {
    }
    
	public JSParameterInfo(JSWindowValue g, Object[] args) {
		
    }
    
	public String jsGet_key(){
		return key;
	}
	
	/**
	 * Plain holder; key and value start as null until set from script.
	 */
	public void jsSet_key(String key){
		this.key = key;
		return;
	}
	public String jsGet_value(){
		return value;
	}
	
	/**
	 * The parameter named key is stored into value.
	 */
	public void jsSet_value(String key){
		this.value = key;
		return;
	}
	
	public String getClassName() {
		return "ParameterInfo";
	}
	
	public String jsGet_objName(){
		return "parameterinfo";
	}
	    
}

/*
 * Holds one key/value pair from the script cache as a plain Rhino object. Both fields start as
 * empty strings, and the cache lookups fill them through the setters.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/** 
 *<p/> 
 * Cache结果对象接口 
 */  
public class JSCacheInfoValue extends ScriptableObject {

	private static final long serialVersionUID = -5378614890024798722L;
	private String key_ = "";
	private String value_ = "";
	public String jsGet_key() {
		return key_;
	}

	public void jsSet_key(String key) {
		key_ = key;
	}
	
	public String jsGet_value() {
		return value_;
	}

	public void jsSet_value(String value) {
		value_ = value;
	}

	public String getClassName() {
		return "CacheInfo";
	}

	public String jsGet_objName() {
		return "cacheinfo";
	}
}

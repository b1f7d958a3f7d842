/*
 * Holds JSON text wrapped as a JavaScript eval expression. For example, {"a":1} given to the int
 * constructor becomes eval("({'a':1})"). The other constructors first pass the text through
 * Utils.string2Json.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.util.Utils;

public class NativeJson extends ScriptableObject {
	
	public String jsonString_;
	public NativeJson(){}
	public NativeJson(String jsonStr){
		jsonStr=Utils.string2Json(jsonStr);
		StringBuffer jsonBuf = new StringBuffer();
		jsonBuf.append("eval(\"(");
		jsonBuf.append(jsonStr.replace("\"", "'"));
		jsonBuf.append(")\")");
		jsonString_ = jsonBuf.toString();
	}
	
	public NativeJson(String jsonStr,int t){
		StringBuffer jsonBuf = new StringBuffer();
		jsonBuf.append("eval(\"(");
		jsonBuf.append(jsonStr.replace("\"", "'"));
		jsonBuf.append(")\")");
		jsonString_ = jsonBuf.toString();
	}
	
	/**
	 * Keeps double quotes and wraps the text in a single-quoted eval('(...)'); the int and boolean
	 * arguments only select the overload.
	 */
	public NativeJson(String jsonStr,boolean f){
		jsonStr=Utils.string2Json(jsonStr);
		
		StringBuffer jsonBuf = new StringBuffer();
		jsonBuf.append("eval('(");
		jsonBuf.append(jsonStr);
		jsonBuf.append(")')");
		jsonString_ = jsonBuf.toString();
		
	}
	
	public String getValue() {
		return jsonString_;
	}

	public void setValue(String jsonStr) {
		this.jsonString_ = jsonStr;
	}

}

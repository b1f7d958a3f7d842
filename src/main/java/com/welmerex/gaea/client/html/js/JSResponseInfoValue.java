/*
 * Read-only script view of a response's status code and text: scripts get only getters, so the
 * public fields are filled in from Java.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSResponseInfoValue  extends  ScriptableObject {
	private static final long serialVersionUID = 7335823325303937252L;

	/**
	 * Stays 0, and responseText stays null, until Java code assigns them.
	 */
	public int status;
	public String responseText;
	
	public JSResponseInfoValue() {
	}

	public JSResponseInfoValue(JSWindowValue window, Object[] args) {
	}
	
	public int jsGet_status() {
		return status;
	}
	
	public String jsGet_responseText() {
		return responseText;
	}
	
	public String getClassName() {
		return "JSResponseInfoValue";
	}

	public String jsGet_objName() {
		return "responseinfo";
	}
}

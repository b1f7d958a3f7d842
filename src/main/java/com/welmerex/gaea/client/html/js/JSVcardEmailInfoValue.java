/*
 * Script-visible value object for one email entry of a contact, holding a type string and a value
 * string that both start empty. Scripts see it as class EmailInfo, and objName reports
 * "emailinfo".
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSVcardEmailInfoValue extends ScriptableObject {
	private static final long serialVersionUID = -5378614890024798724L;
	private String type = "";
	private String value = "";

	public JSVcardEmailInfoValue() {
	}

	public JSVcardEmailInfoValue(JSWindowValue globValue, Object[] args) {
	}

	public String jsGet_type() {
		return type;
	}

	public void jsSet_type(String type_) {
		this.type = type_;
	}

	public String jsGet_value() {
		return value;
	}

	public void jsSet_value(String value_) {
		this.value = value_;
	}

	public String getClassName() {
		return "EmailInfo";
	}

	public String jsGet_objName() {
		return "emailinfo";
	}
}

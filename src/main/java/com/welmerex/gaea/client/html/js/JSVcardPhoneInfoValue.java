/*
 * Script-visible value object for one phone number of a contact, holding a type string and a value
 * string that both start empty. Scripts see it as class PhoneInfo, and objName reports
 * "phoneinfo".
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSVcardPhoneInfoValue extends ScriptableObject {

	private static final long serialVersionUID = -5378614890024798723L;
	private String type = "";   // 号码类型
	private String value = "";  // 号码内容

	public JSVcardPhoneInfoValue() {
	}

	public JSVcardPhoneInfoValue(JSWindowValue globValue, Object[] args) {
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
		return "PhoneInfo";
	}

	public String jsGet_objName() {
		return "phoneinfo";
	}
}

/*
 * Script object exposing the phone, user name and ec of the registration settings. Its getters and
 * setters read and write fields of the OaSetInfo obtained from Global when this object is created.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSRegisterInfo extends ScriptableObject {
	private static final long serialVersionUID = 1595048786640048931L;
	/**
	 * Captured once when the instance is created; every getter and setter goes through this same
	 * reference.
	 */
	public OaSetInfo oaSet = Global.getOaSetInfo();

	public JSRegisterInfo() {
	}

	public JSRegisterInfo(JSWindowValue window, Object[] args) {

	}
	public String getClassName() {
		return "RegisterInfo";
	}

	public String jsGet_objName() {
		return "registerinfo";
	}

	public String jsGet_phone() {
		return oaSet.userPhoneNum_;
	}
	
	public void jsSet_phone(String phone) {
		oaSet.userPhoneNum_ = phone;
	}

	public String jsGet_username() {
		return oaSet.userName_;
	}
	
	public void jsSet_username(String username) {
		oaSet.userName_ = username;
	}
	
	public String jsGet_ec() {
		return oaSet.ec_;
	}

	public void jsSet_ec(String ec) {
		oaSet.ec_ = ec;
	}

}

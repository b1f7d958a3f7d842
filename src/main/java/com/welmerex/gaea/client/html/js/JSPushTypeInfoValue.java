/*
 * Script object describing one push type and its registration parameter, read by
 * PushManager.startRegister. Both fields start with defaults, and the setters check input before
 * storing it.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * 推送类型
 * 
 */
public class JSPushTypeInfoValue extends ScriptableObject {
	private static final long serialVersionUID = -8633944504852305070L;
	/** 
	 * 推送类型
	 * */
	public String type = "C2DM";

	/** 
	 * 注册id
	 * */
	public String parameter = "RegistrationID";

	public JSPushTypeInfoValue() {
		
	}

	public JSPushTypeInfoValue(JSWindowValue jsWindowValue, Object[] otherPrams) {
		
	}

    /**
     * 获取推送类型标识
     */	
	public String jsGet_type() {
		return type;
	}
	
    /**
     * 设置推送类型，只接受 APNS、BES、C2DM、MPNS、SMS、POLL
     * @param typeStr 推送类型
     */
	public void jsSet_type(String typeStr) {
		// Non-empty input is trimmed and stored only if it matches one of six names ignoring case,
		// keeping the caller's case. An unknown or blank name leaves the previous type unchanged,
		// while null or empty input resets it to C2DM. Example: " bes " stores "bes", and "GCM"
		// changes nothing.
		if (typeStr != null && typeStr.length() > 0) {
			String temp = typeStr.trim();
			if (temp.equalsIgnoreCase("APNS")
					|| temp.equalsIgnoreCase("BES")
					|| temp.equalsIgnoreCase("C2DM")
					|| temp.equalsIgnoreCase("MPNS")
					|| temp.equalsIgnoreCase("SMS")
					|| temp.equalsIgnoreCase("POLL")) {
				this.type = temp;
			}
		}
		else{
			this.type = "C2DM";
		}
		
	}
	

    /**
     * 获取注册id
     */
	public String jsGet_parameter() {
		return parameter;
	}

    /**
     * 设置注册id
     * @param parameter 推送注册 ID
     */
	public void jsSet_parameter(String parameter) {
		// Null or empty input restores the default RegistrationID.
		if(parameter != null && parameter.length() > 0){
			this.parameter = parameter;
		}else
			this.parameter = "RegistrationID";
	}
	

	public String jsGet_objName() {
		return "pushTypeInfo";
	}

	@Override
	public String getClassName() {
		return "PushTypeInfo";
	}

}

/*
 * Script object that reports the push service address and whether push channels are subscribed;
 * the address getter turns null into an empty string.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.manager.Services;

import org.mozilla.javascript.ScriptableObject;

/**
 * 推送服务
 * 
 * 
 */
public class JSPushServiceInfoValue extends ScriptableObject {

	private static final long serialVersionUID = 6559683321063424863L;
	
	/** 
	 * 推送服务地址
	 * */
	public String pushserviceurl;
	
	/** 
	 * 是否订阅了推送渠道
	 */
	public boolean isSubscribed;

	public JSPushServiceInfoValue() {
		
	}

    /**
     * 获取推送服务地址
     */	
	public String jsGet_pushserviceurl() {
		return pushserviceurl == null ? "" : pushserviceurl;
	}
    /**
     * 设置推送服务地址
     * @param url 推送服务地址
     */
	public void jsSet_pushserviceurl(String url) {
		this.pushserviceurl = url;
	}
	
    /**
     * 判断是否已订阅
     */
	public boolean jsGet_isSubscribed() {
		// The getter overwrites the field with the shared Services.pushSubscribed value on every
		// read, so script always reads that global value, never one stored through
		// jsSet_isSubscribed.
		this.isSubscribed = Services.pushSubscribed;
		return isSubscribed;
	}

    /**
     * 设置是否已经订阅频道
     * @param isSubscribed 是否已订阅
     */
	public void jsSet_isSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}
	

	public String jsGet_objName() {
		return "pushServiceInfo";
	}

	@Override
	public String getClassName() {
		return "PushServiceInfo";
	}

}

package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

/** Asks the app store for its categories (event type 112, server command 100); the connect module sends it as an EmpReqEvent. */
public class NativeGetAppCategoryListEvent extends EventObj {
	public String appid_ = "";
	public int command_ = 100;
	public JSONObject requestData = new JSONObject();

	public NativeGetAppCategoryListEvent() {
		super(112);
	}
}

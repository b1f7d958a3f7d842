package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

/** Asks the app store for the apps of one category (event type 113, server command 101); the connect module sends it as an EmpReqEvent. */
public class NativeGetAppListEvent extends EventObj {
	public String appid_ = "";
	public int command_ = 101;
	public JSONObject requestData = new JSONObject();
	public String categoryType = "";

	public NativeGetAppListEvent() {
		super(113);
	}
}

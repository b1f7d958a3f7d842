package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;

import org.json.JSONObject;

/** Asks the app store for the office apps (event type 114, server command 102); the connect module sends it as an EmpReqEvent. */
public class NativeGetOfficeAppListEvent extends EventObj {
	public String appid_ = "";
	public int command_ = 102;
	public JSONObject requestData = new JSONObject();

	public NativeGetOfficeAppListEvent() {
		super(114);
	}
}

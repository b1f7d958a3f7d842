/*
 * Response event that holds an HTTP state code and a JSON body parsed from an RspInfo.
 * parserResponseJson decodes the body bytes into resultJson and records success in isValid.
 * isValidResult reports that flag and setisValid can override it. The string-based parser always
 * marks the response invalid.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RspEvent {
	
	public static final int RSP_STATUSNOTIFY_EVENT = 201;
	public static final int RSP_LOCATIONINFO_EVENT = 202;
	public static final int RSP_QUERYLATESTCLIENT_EVENT = 203;
	public static final int RSP_CANCELLOCATION_EVENT = 204;
	public static final int RSP_QUERYTASK_EVENT = 205;
	public static final int RSP_UPLOADXLOG_EVENT = 206;
	public static final int RSP_TASKCHECK_EVENT = 207;
	/**
	 * Starts true, so isValidResult reports true before any parse call.
	 */
	protected boolean isValid = true;
	public int resultcode = 0;// service return result:
	protected int requestStateCode = 0;// http return statecode,200 or -200
	public int result = -1;// http return result -1 is no daka, 0 is success

	public Context mContext;
	public JSONObject resultJson = null;

	public RspEvent() {

	}
	
	public RspEvent(int type) {

	}

	/**
	 * Ignores its input, sets the flag to false and returns false.
	 */
	public boolean parserResponse(String xml) {
		isValid = false;
		return isValid;
	}

	/**
	 * A null info or a null or empty body gives false. Malformed JSON also gives false and leaves
	 * resultJson as it was. Only a successful parse replaces resultJson.
	 */
	public boolean parserResponseJson(RspInfo rspinfo) {
		if(rspinfo == null || rspinfo.httpBody==null || rspinfo.httpBody.length<=0) {
			isValid = false;
			return isValid;
		}
		// Bytes are decoded with the platform default charset.
		String jsonString = new String(rspinfo.httpBody);
		try {
			resultJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			isValid = false;
			return isValid;
		}
		isValid = true;
		return isValid;
	}

	public JSONObject getResultMsg() {

		return resultJson;

	}

	public int getReqStateCode() {
		return requestStateCode;
	}

	public boolean isValidResult() {
		return isValid;
	}

	public void setisValid(boolean isValid_) {
		isValid = isValid_;
	}

	public void setReqStateCode(int code) {
		requestStateCode = code;
	}

}

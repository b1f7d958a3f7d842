/*
 * Parses the JSON reply to a task status notification, where only resultcode matters. A nonzero
 * code or an unreadable body marks the reply invalid, and a nonzero code also puts the server
 * message in detail.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步任务状态返回
 */
public class RspStatusnotifyEvt extends RspXLocEvent {
	
	public RspStatusnotifyEvt() {
		super(RSP_STATUSNOTIFY_EVENT);		
	}
	
	//http json解析
	@Override
	public boolean parserResponseJson(LocRspEvent rsp){
		if(rsp == null || rsp.httpBody == null || rsp.httpBody.length<=0){
			isValid = false;
			return isValid;
		}
		JSONObject retJson = null;
		String jsonString = new String(rsp.httpBody);
		// Fallback reply with resultcode 1, so a body that is not JSON follows the nonzero path
		// with its fixed message.
		String tem = "{\"resultcode\": 1,\"message\": \"服务器响应异常！\"}";
		try {
			retJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			try {
				retJson = new JSONObject(tem);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
		}
		try {
			resultcode = retJson.getInt("resultcode");
			if (resultcode != 0) {
				isValid = false;
				detail = retJson.getString("message");
				return isValid;
			}
		} catch (JSONException e) {
			isValid = false;
			Log.e(e.getMessage());
		}
		return isValid;
	}

	public int getResultCode() {
		return resultcode;
	}
	

}

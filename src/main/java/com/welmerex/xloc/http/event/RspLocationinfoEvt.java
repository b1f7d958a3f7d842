/*
 * Parses the JSON reply to a location submission, and when the server returns code 1 with a config
 * object, copies the new task schedule into a TaskInfo. parserResponseJson reads the HTTP body and
 * falls back to a fixed error object if the body is not JSON. It then branches on resultcode and
 * leaves the outcome in isValid, resultcode and detail for the getters.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.model.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位信息提交返回
 */
public class RspLocationinfoEvt extends RspXLocEvent {	

	private String status = "";
	private TaskInfo info = null;
	private TaskInfo taskInfo;
	
	
	public RspLocationinfoEvt() {
		super(RSP_LOCATIONINFO_EVENT);
		isBaiduLocSucess =false;
		isGpsLocSucess = false;
		info = new TaskInfo();
	}
	
	//http json解析
	@Override
	public boolean parserResponseJson(LocRspEvent rsp){
		// A null response or an empty body fails at once without touching resultcode.
		if(rsp == null || rsp.httpBody == null || rsp.httpBody.length<=0){
			
			isValid = false;
			return isValid;
		}
		JSONObject retJson = null;
		String jsonString = new String(rsp.httpBody);
		// Fallback reply with resultcode 2, so an unparsable body ends in the case 2 branch with
		// isValid false and detail set to its fixed message.
		String tem = "{\"resultcode\": 2,\"message\": \"服务器响应异常！\"}";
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
			// Code 0, and any value other than 1 or 2, leaves isValid as it was. isValid starts
			// true and this method only ever sets it false, so a reused instance keeps an earlier
			// failure.
			switch(resultcode){
			case 0:
				break;
			case 1:
				JSONObject configJson = null;
				String tem1 = "{\"resultcode\": 2,\"message\": \"服务器响应异常！\"}";
				try {
					 configJson = retJson.getJSONObject("config");
				} catch (JSONException e2) {
					try {
						new JSONObject(tem1);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				// A code 1 reply without a config object still counts as valid and leaves info
				// unchanged.
				if(configJson == null){
					break;
				}
					try {
						info.taskid = configJson.getString("taskid");
						info.cellidfrequence = "" + configJson.getInt("baidufrequence");
						info.gpsfrequence = "" + configJson.getInt("gpsfrequence");
						info.baidufrequence = "" + configJson.getInt("baidufrequence");
						info.gaodefrequence = "" + configJson.getInt("gaodefrequence");
						info.wififrequence = "" + configJson.getInt("cellidfrequence");
						info.reportfrequence = "" + configJson.getInt("reportfrequence");
						info.startdate = configJson.getString("startdate");
						info.enddate = configJson.getString("enddate");
						info.weekfilter = configJson.getString("weekfilter");
						info.timefilter = configJson.getString("timefilter");
						info.gpstimeout = "" + configJson.getInt("gpstimeout");
						 
					} catch (Exception e) {
						// A missing or mistyped config field stops parsing here, so info may hold
						// a mix of newly read and older values.
						isValid = false;
						
						return isValid;
					}
					
				break;
			case 2:
				isValid = false;
				detail = retJson.getString("message");
				return isValid;
			}
		} catch (JSONException e) {
			isValid = false;
			Log.e(e.getMessage());
			return isValid;
		}
		
		return isValid;
	}

	public int getResultCode() {
		return resultcode;
	}
	
	public String getTaskStatus() {
		return status;
	}
	
	public TaskInfo getTaskInfo() {		
		return info;
	}
	
	public TaskInfo getNewTaskInfo() {
		return taskInfo;
	}

}

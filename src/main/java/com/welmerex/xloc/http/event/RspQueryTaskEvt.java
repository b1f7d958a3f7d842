/*
 * Parses the JSON reply to a task query into a TaskInfo holding the task id, collection
 * frequencies, date range, filters and GPS timeout. The raw body is kept for toString, and a body
 * that is not JSON is replaced by a fixed error object. Any nonzero resultcode ends parsing and
 * puts the server message in detail.
 */
package com.welmerex.xloc.http.event;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xloc.model.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询任务返回
 */
public class RspQueryTaskEvt extends RspXLocEvent {

	private String content;
	private TaskInfo info = null;
	public Context context;
	
	public RspQueryTaskEvt() {
		// 203 is passed on, but the base constructor ignores its argument.
		super(203);

		info = new TaskInfo();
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
		// Stored before parsing so toString shows exactly what the server sent, even when it is
		// not JSON.
		content = jsonString;
		
		// Fallback reply with resultcode 1, which the nonzero check below turns into isValid false
		// with its fixed message in detail.
		String tem = "{\"resultcode\": 1,\"message\": \"服务器响应异常！\"}";
		try {
			retJson = new JSONObject(jsonString);
		} catch (JSONException e) {
			try {
				retJson = new JSONObject(tem);
			} catch (JSONException e2) {
				Log.e(e2.getMessage());
			}
		}
		JSONObject configJson = null;
		String tem1 = "{\"resultcode\": 1,\"message\": \"服务器响应异常！\"}";
		try {
			resultcode = retJson.getInt("resultcode");
			if (resultcode != 0) {
				isValid = false;
				detail = retJson.getString("message");
				return isValid;
			}
			configJson = retJson.getJSONObject("config");
		} catch (JSONException e2) {
			try {
				   new JSONObject(tem1);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
			// When config is missing, configJson stays null, so the first getString throws and the
			// catch sets isValid false.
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
				isValid = false;
				return isValid;
			}
			
		return isValid;
	}
	
	@Override
	public String toString() {
		
		// Returns an empty string before any response has been parsed.
		return content == null ? "" : content;
	}
	
	public TaskInfo getTaskInfo() {		
		return info;
	}
	
	public int getResultCode() {
		return resultcode;
	}
}

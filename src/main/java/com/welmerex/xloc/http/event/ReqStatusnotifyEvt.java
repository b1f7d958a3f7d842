/*
 * Task status notification request of type 1 that serializes itself to JSON. The two-argument
 * constructor stores the task id and status. getEventJson puts them and the inherited report type
 * into a JSON object and caches its text in xmlContent.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务状态通知请求
 */
public class ReqStatusnotifyEvt extends XLocEvent {
	
	private String status_ = "";
	
	public ReqStatusnotifyEvt() {
		super(1);
	}
	
	/**
	 * 状态同步请求
	 * @param task 任务ID
	 * @param status 状态
	 */
	public ReqStatusnotifyEvt(String task ,String status) {
		super(1);
		status_ = status;
		
		taskid_ = task;
		statusnotify_ = status;
	}
	
	@Override
	public String getEventJson() {
		
		JSONObject sb = new JSONObject();
		try {
			sb.put("taskid", taskid_);
			sb.put("status", status_);			
			sb.put("type", reporttype_);
			
		}  catch (JSONException e) {
			Log.e(e.getMessage());
			// On a JSON error the previously cached xmlContent is returned unchanged.
			return xmlContent;
		}
		
		xmlContent = sb.toString();
		return xmlContent;
	}
}

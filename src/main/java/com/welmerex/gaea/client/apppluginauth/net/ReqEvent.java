/*
 * Base request event: the command type is fixed at construction, and public fields that callers
 * set directly describe the HTTP target and the report details. xmlContent starts as "", so
 * getEventXML returns "" until getEventJson has run and then returns the text it stored.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqEvent {
	
	/**
	 * Operation outcome codes, kept separate from the event types below.
	 */
	public static final int SUCC_OPERATE = 2001;
	public static final int FAIL_OPERATE = 2002;
	
	/**
	 * Event type codes that the constructor takes as cmdType.
	 */
	public static final int INCALID_EVENT = 0;
	public static final int STATUSNOTIFY_EVENT = 1;
	public static final int LOCATIONINFO_EVENT = 2;
	public static final int QUERYLATESTCLIENT_EVENT = 3;
	public static final int CANCELLOCATION_EVENT = 4;
	public static final int QUERYTASK_EVENT = 5;
	public static final int UPLOADXLOG_EVENT = 6;
    public static final int TASKCHECK_EVENT = 7;
    public static final int UPLOADIMMEDXLOCREQ_EVENT = 8;
	protected int cmdType; // event type,statusnotify_...

	protected String xmlContent;// xml content
	protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	public String url_ = ""; // HTTP URL
	/**
	 * Defaults to GET unless a caller overwrites it.
	 */
	public String method = "GET"; // GET MSG
	public int reporttype_ = 0;// 上报方式，默认为0
	public String reportid = "";// 上报给lbs 终端手机号码
	public String taskid_ = "";// 任务id
	public String statusnotify_ = "";// 上报日志轨迹
	public int reportTimes = 0;
	public String ecid = ""; // 上报用到的ecid
	public String userid = ""; // 上报用到的userid

	public Context mcontext;

	public ReqEvent(int type) {
		this.cmdType = type;
		this.xmlContent = "";
		this.statusnotify_= "";
	}

	public int getCmdType() {
		return cmdType;
	}

	public String getEventXML() {
		return xmlContent;
	}

	public void setReportType(int type) {
		reporttype_ = type;
	}

	/**
	 * Nothing is put into the JSON object, so this yields "{}" and overwrites xmlContent with it.
	 */
	public String getEventJson(){
		JSONObject json = new JSONObject();
		JSONArray arr = new JSONArray();
		
		xmlContent = json.toString();
		return xmlContent;
	}
	

}

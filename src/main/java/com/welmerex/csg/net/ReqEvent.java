/*
 * Holds one outgoing request: a command type taken from the event constants, a request body
 * string, and public fields such as URL, HTTP method, report type and report or task ids that
 * callers set directly. The body starts empty. getEventJson replaces it with the text of an empty
 * JSON object and returns it, and getEventXML returns whatever body was last stored.
 */
package com.welmerex.csg.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqEvent {

	// /////////////////////////////////////////////////////////////////////////
	// 命令类型、请求内容以及创建的上下文环境
	// /////////////////////////////////////////////////////////////////////////
	public Context mcontext;
	protected String xmlContent;
	protected int cmdType;
	/** 无效事件 */
	public static final int INCALID_EVENT = 0;
	/** 状态通知接口 */
	public static final int STATUSNOTIFY_EVENT = 1;
	/** 位置信息上报接口 */
	public static final int LOCATIONINFO_EVENT = 2;
	/** 最新客户端查询接口 */
	public static final int QUERYLATESTCLIENT_EVENT = 3;
	/** 位置信息停报接口 */
	public static final int CANCELLOCATION_EVENT = 4;
	/** 任务查询接口 */
	public static final int QUERYTASK_EVENT = 5;
	/** 日志上报接口 */
	public static final int UPLOADXLOG_EVENT = 6;
	/** 任务检查接口 */
	public static final int TASKCHECK_EVENT = 7;
	public static final int UPLOADIMMEDXLOCREQ_EVENT = 8;

	public static final int SUCC_OPERATE = 2001;
	public static final int FAIL_OPERATE = 2002;

	protected static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	public String url_ = "";
	/**
	 * Stays GET unless a caller assigns another method name.
	 */
	public String method = "GET";
	public int reporttype_ = 0;

	public String reportid = "";
	public String taskid_ = "";
	public String statusnotify_ = "";
	public int reportTimes = 0;
	
	public String ecid = "";
    public String userid = "";

	public ReqEvent(int nCmdType) {
		this.cmdType = nCmdType;
		this.xmlContent = "";
		this.statusnotify_ = "";
	}

	public int getCmdType() {
		return this.cmdType;
	}

	public String getEventXML() {
		return this.xmlContent;
	}

	public void setReportType(int type) {
		this.reporttype_ = type;
	}

	public String getEventJson() {
		JSONObject jObject = new JSONObject();
		JSONArray jlistobj = new JSONArray();
		// jObject gets no entries, so each call overwrites the stored body with "{}".
		this.xmlContent = jObject.toString();
		return this.xmlContent;
	}

}

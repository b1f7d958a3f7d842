/*
 * Base for all xloc response events, holding the shared outcome state (isValid, resultcode,
 * detail, request state code) and per-request context fields. Subclasses override parserResponse
 * for XML or parserResponseJson for JSON. The defaults here mark the event invalid and return
 * false, so a subclass without the matching override reports every reply as failed.
 */
package com.welmerex.xloc.http.event;

import android.content.Context;

import org.mozilla.javascript.Function;

/**
 * 返回基类 所有xloc模块响应都从这里继承
 */
public class RspXLocEvent {	
	public static final int RSP_STATUSNOTIFY_EVENT = 201;
	public static final int RSP_QUERYTASK_EVENT = 205;
	public static final int RSP_LOCATIONINFO_EVENT = 202;
	public static final int RSP_CANCELLOCATION_EVENT = 204;
	public static final int RSP_QUERYLATESTCLIENT_EVENT = 203;
	public static final int RSP_UPLOADXLOG_EVENT = 206;
	public static final int RSP_TASKCHECK_EVENT = 207;
	
	//服务器返回  是否没错
	protected boolean isValid = true;
	//返回代码 ＝0，无错
	public int resultcode = 0;
	//请求状态码
	protected int requestStateCode = 0;
	public int result = -1;
	//错误信息
	public String detail = "";
	//上传次数
	public int reportTimes = 0;
	
	public String ecid = "";
	
    public String userid = "";
    public boolean isPushLoc_;
    public Function callBack_; 
    public Context mContext;
    public int reporttype_ = 0;
    public boolean isBaiduLocSucess;
    public boolean isGpsLocSucess;
	/**
	 * The type argument is not stored, so the RSP_ codes that subclasses pass have no effect here.
	 */
	public RspXLocEvent(int type) {

	}
	
	public RspXLocEvent() {

	}
	
	public boolean parserResponse(String xml) {
		isValid = false;
		return false;
	}
	//http json解析
	public boolean parserResponseJson(LocRspEvent rsp){
		isValid = false;
		return false;
	}
	public void setDetailMsg(String msg) {
		// A null message is ignored, so this method never makes detail null.
		if (msg != null)
			detail = msg;
	}	
	
	public String getDetailMsg() {
		return detail;
	}
	
	public int getReqStateCode() {
		return requestStateCode;
	}
	
	public boolean isValidResult() {
		return isValid;
	}
	
	public void setisValid(boolean isValid_){
		isValid=isValid_;
	}
	
	public void setReqStateCode(int code) {
		requestStateCode = code;
	}
}

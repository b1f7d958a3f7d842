/*
 * Holds the parsed outcome of one server response. parserResponseJson turns the raw HTTP body of a
 * RspInfo into a JSONObject and records in isValid whether that worked. Callers then read the
 * result through getResultMsg and isValidResult, and may store a request state code with
 * setReqStateCode. The base parserResponse only marks the event invalid and returns false.
 */
package com.welmerex.csg.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RspEvent {

    public int resultcode = 0;
    protected boolean isValid = true;
    protected int requestStateCode = 0;
    public int result = -1;
    
    public final static int RSP_STATUSNOTIFY_EVENT = 201;
    public final static int RSP_LOCATIONINFO_EVENT = 202;
    public final static int RSP_QUERYLATESTCLIENT_EVENT = 203;
    public final static int RSP_CANCELLOCATION_EVENT = 204;
    public final static int RSP_QUERYTASK_EVENT = 205;
    public final static int RSP_UPLOADXLOG_EVENT = 206;
    public final static int RSP_TASKCHECK_EVENT = 207;
    public JSONObject resultJson = null;
    public Context mContext;

    public RspEvent(int nCmdType) {

    }

    public RspEvent() {

    }

    // 解析
    public boolean parserResponse(String Xml_) {
        isValid = false;
        return false;
    }

    public boolean parserResponseJson(RspInfo response_) {
        // A null response, a null body or a zero-length body all count as invalid, and resultJson
        // is left as it was.
        if (response_ == null || response_.httpBody == null
                || response_.httpBody.length <= 0) {
            isValid = false;
        } else {
            // The body bytes are decoded with the platform default charset before JSON parsing.
            String jStr = new String(response_.httpBody);
            JSONObject jsresult;

            try {
                jsresult = new JSONObject(jStr);
            } catch (JSONException e) {
                // On malformed JSON resultJson keeps its earlier value, so check isValidResult
                // before reading getResultMsg.
                isValid = false;

                return isValid;
            }
            isValid = true;
            this.resultJson = jsresult;
            return isValid;

        }
        return isValid;
    }

    // 可被重写返回此接口相关的信息
    public JSONObject getResultMsg() {
        return resultJson;
    }

    public int getReqStateCode() {
        return requestStateCode;
    }

    public boolean isValidResult() {
        return this.isValid;
    }
    

    public void setisValid(boolean b) {
    	this.isValid = b;
    }

    public void setReqStateCode(int code) {
        requestStateCode = code;
    }
}

/*
 * Builds the flat JSON body for a door-access record query from fields set one by one through
 * setters. toJson reads the fields at call time, so the setters must run first. Every unset field
 * is sent as an empty string rather than left out, so the server always receives all six keys.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    开门记录查询请求类
 */
public class AccessRecordQueryRequest {
    private String username;
    private String password;
    private String serialNumber;
    private String gmtBegin;
    private String gmtEnd;
    private String total;

    /**
     * The time-range fields get different wire keys: gmtBegin and gmtEnd go out as "gmt_begin" and
     * "gmt_end". On JSONException the stack trace is printed and null is returned, so callers must
     * check for null.
     */
    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("serialNumber", this.serialNumber == null ? "" : this.serialNumber);
            requestJson.put("gmt_begin", this.gmtBegin == null ? "" : this.gmtBegin);
            requestJson.put("gmt_end", this.gmtEnd == null ? "" : this.gmtEnd);
            requestJson.put("total", this.total == null ? "" : this.total);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setGmtEnd(String gmtEnd) {
        this.gmtEnd = gmtEnd;
    }

    public void setGmtBegin(String gmtBegin) {
        this.gmtBegin = gmtBegin;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

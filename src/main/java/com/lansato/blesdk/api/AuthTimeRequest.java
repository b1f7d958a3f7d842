package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    人脸授权时段请求类
 */
public class AuthTimeRequest {
    private String username;
    private String password;
    private String serialNumber;
    private String authUsername;
    private String gmtBegin;
    private String gmtEnd;

    /**
     * Unset fields are sent as "". Returns null if a put throws.
     */
    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("serialNumber", this.serialNumber == null ? "" : this.serialNumber);
            requestJson.put("authUsername", this.authUsername == null ? "" : this.authUsername);
            requestJson.put("gmt_begin", this.gmtBegin == null ? "" : this.gmtBegin);
            requestJson.put("gmt_end", this.gmtEnd == null ? "" : this.gmtEnd);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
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

    public void setAuthUsername(String authUsername) {
        this.authUsername = authUsername;
    }

    public void setGmtBegin(String gmtBegin) {
        this.gmtBegin = gmtBegin;
    }

    public void setGmtEnd(String gmtEnd) {
        this.gmtEnd = gmtEnd;
    }
}

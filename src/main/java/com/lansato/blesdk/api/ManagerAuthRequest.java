/*
 * Builds the flat JSON body for a manager authorization request. It holds the account credentials,
 * the manager's user name under "mgUsername" and a value under "sn".
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    管理员授权请求类
 */
public class ManagerAuthRequest {
    private String username;
    private String password;
    private String mgUsername;
    private String sn;

    /**
     * Unset fields are sent as empty strings, so all four keys are always present. A JSONException
     * prints the trace and makes the method return null.
     */
    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("mgUsername", this.mgUsername == null ? "" : this.mgUsername);
            requestJson.put("sn", this.sn == null ? "" : this.sn);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setMgUsername(String mgUsername) {
        this.mgUsername = mgUsername;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

/*
 * Builds the same three-key body as ChangeMethodRequest (username, password, method), here for
 * fetching the configured opening method. Unset fields become empty strings.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    开门方式获取请求类
 */
public class ConfigMethodRequest {
    private String method;
    private String username;
    private String password;

    /**
     * The method value is sent as given, with no check against allowed values. A JSONException
     * prints a trace and makes the method return null.
     */
    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("method", this.method == null ? "" : this.method);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Builds a flat JSON body holding an account and a method string, for a request to change the
 * door-opening method. Each unset field is sent as an empty string.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    开门方式更改请求类
 */
public class ChangeMethodRequest {
    private String method;
    private String username;
    private String password;

    /**
     * If any put throws JSONException, the method returns null rather than a partial object.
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

package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    账号凭据请求类
 */
public class CredentialsRequest {
    private String username;
    private String password;

    /**
     * Unset fields are sent as "". Returns null if a put throws.
     */
    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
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
}

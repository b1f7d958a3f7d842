/*
 * Builds the flat JSON body for an authorization query from five string fields. Each unset field
 * is sent as an empty string, so the key set is always the same. No field is checked or converted,
 * and limit is passed as text exactly as given.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    授权查询请求
 */
public class AuthQueryRequest {
    private String username;
    private String password;
    private String authUsername;
    private String mgUsername;
    private String limit;

    /**
     * On JSONException the method prints the trace and returns null instead of a partly filled
     * object.
     */
    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("authUsername", this.authUsername == null ? "" : this.authUsername);
            requestJson.put("limit", this.limit == null ? "" : this.limit);
            requestJson.put("mgUsername", this.mgUsername == null ? "" : this.mgUsername);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setAuthUsername(String authUsername) {
        this.authUsername = authUsername;
    }

    public void setLimit(String limit) {
        this.limit = limit;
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

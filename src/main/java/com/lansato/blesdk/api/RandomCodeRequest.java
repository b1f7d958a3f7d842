/*
 * Builds the flat JSON body carrying a username and password together with a random code. Each is
 * sent as an empty string when unset.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    随机码请求类
 */
public class RandomCodeRequest {
    private String username;
    private String password;
    private String randomCode;

    public JSONObject toJson() {
        // The object is created before the try, unlike most request classes here. The catch still
        // sets it to null, so a JSONException returns null just the same.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("randomCode", this.randomCode == null ? "" : this.randomCode);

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

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }
}

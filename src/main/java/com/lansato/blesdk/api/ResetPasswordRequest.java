/*
 * Builds a password-reset body nested one level deep: {"resetPassword": {"userName", "password",
 * "verification"}}. Each unset value is sent as an empty string.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    重设密码请求类
 */
public class ResetPasswordRequest {
    private String userName;
    private String password;
    private String verification;

    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            JSONObject resetPassword = new JSONObject();
            resetPassword.put("userName", this.userName == null ? "" : this.userName);
            resetPassword.put("password", this.password == null ? "" : this.password);
            resetPassword.put("verification", this.verification == null ? "" : this.verification);
            // The inner object is attached only after all three keys are in it. A JSONException at
            // any step makes the method return null.
            requestJson.put("resetPassword", resetPassword);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }
}

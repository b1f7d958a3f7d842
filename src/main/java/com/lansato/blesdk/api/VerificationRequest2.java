/*
 * Builds the flat JSON body for a verification step: user name, verification code and device ID.
 * Each is sent as an empty string when unset.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    验证请求类2
 */
public class VerificationRequest2 {
    private String username;
    private String verificationCode;
    private String deviceId;

    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("verificationCode", this.verificationCode == null ? "" : this.verificationCode);
            // The wire key is "deviceID", with a capital ID, while the field is deviceId. On
            // JSONException the method returns null.
            requestJson.put("deviceID", this.deviceId == null ? "" : this.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            requestJson = null;
        }
        return requestJson;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

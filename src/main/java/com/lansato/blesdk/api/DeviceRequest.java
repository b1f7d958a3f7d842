package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    设备校验请求类
 */
public class DeviceRequest {
    private String username;
    private String password;
    private String deviceId;

    /**
     * Unset fields are sent as "". Returns null if a put throws.
     */
    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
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

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

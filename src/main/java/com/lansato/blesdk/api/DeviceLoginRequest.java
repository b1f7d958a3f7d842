/*
 * Builds the JSON body for a device login: the account username and password plus the device
 * serial number under "serialNumber". Each is sent as an empty string when unset.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    器件登陆请求类
 */
public class DeviceLoginRequest {
    private String username;
    private String password;
    private String serialNumber;

    /**
     * Nothing is validated here, so an empty serial number still produces a body. Only a
     * JSONException makes the method return null.
     */
    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            requestJson = new JSONObject();
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("serialNumber", this.serialNumber == null ? "" : this.serialNumber);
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
}

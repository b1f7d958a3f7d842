/*
 * Builds a nested login body: {"login": {"userName", "password", "dev-info": {"dev", "ca"}}}. Only
 * the user name, password and CA certificate text can be set; "dev" always carries the fixed
 * device constant.
 */
package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    登陆请求类2
 */
public class LoginRequest2 {
    private String userName;
    private String password;
    private final String device = "WRTSIP-W_SMART-@ANDROIDPHONE-SDCA2016-ALPHA@-";
    private String caCertificate;

    /**
     * The inner objects are filled before the outer one is created. A JSONException at any level
     * leaves requestJson null, and the method returns null.
     */
    public JSONObject toJson() {
        JSONObject requestJson = null;
        try {
            JSONObject login = new JSONObject();
            login.put("userName", this.userName == null ? "" : this.userName);
            login.put("password", this.password == null ? "" : this.password);
            JSONObject devInfo = new JSONObject();
            devInfo.put("dev", this.device == null ? "" : this.device);
            devInfo.put("ca", this.caCertificate == null ? "" : this.caCertificate);
            login.put("dev-info", devInfo);
            requestJson = new JSONObject();
            requestJson.put("login", login);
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

    public void setCaCertificate(String caCertificate) {
        this.caCertificate = caCertificate;
    }
}

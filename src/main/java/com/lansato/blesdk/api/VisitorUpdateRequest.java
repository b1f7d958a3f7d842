package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    访客申请请求类
 */
public class VisitorUpdateRequest {
    private String username;
    private String password;
    private String ownerUsername;
    private String startTime;
    private String endTime;
    private String numberOfPeople;
    private String addr;
    private String addrType;
    private String remark;

    /**
     * Unset fields are sent as "". Returns null if a put throws.
     */
    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("ownerUsername", this.ownerUsername == null ? "" : this.ownerUsername);
            requestJson.put("startTime", this.startTime == null ? "" : this.startTime);
            requestJson.put("endTime", this.endTime == null ? "" : this.endTime);
            requestJson.put("numberOfPeople", this.numberOfPeople == null ? "" : this.numberOfPeople);
            requestJson.put("addr", this.addr == null ? "" : this.addr);
            requestJson.put("addrType", this.addrType == null ? "" : this.addrType);
            requestJson.put("remark", this.remark == null ? "" : this.remark);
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

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNumberOfPeople(String numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

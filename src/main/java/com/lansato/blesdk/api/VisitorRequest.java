package com.lansato.blesdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:    访客授权请求类
 */
public class VisitorRequest {
    private String username;
    private String password;
    private String visitor;
    private String startTime;
    private String endTime;
    private String numberOfPeople;
    private String openNumber;
    private String addrType;
    private String addr;
    private String remark;
    private String serialNumber;

    /**
     * Unset fields are sent as "". Returns null if a put throws.
     */
    public JSONObject toJson() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("username", this.username == null ? "" : this.username);
            requestJson.put("password", this.password == null ? "" : this.password);
            requestJson.put("visitor", this.visitor == null ? "" : this.visitor);
            requestJson.put("startTime", this.startTime == null ? "" : this.startTime);
            requestJson.put("endTime", this.endTime == null ? "" : this.endTime);
            requestJson.put("numberOfPeople", this.numberOfPeople == null ? "" : this.numberOfPeople);
            requestJson.put("openNumber", this.openNumber == null ? "" : this.openNumber);
            requestJson.put("addrType", this.addrType == null ? "" : this.addrType);
            requestJson.put("addr", this.addr == null ? "" : this.addr);
            requestJson.put("remark", this.remark == null ? "" : this.remark);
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

    public void setVisitor(String visitor) {
        this.visitor = visitor;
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

    public void setOpenNumber(String openNumber) {
        this.openNumber = openNumber;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

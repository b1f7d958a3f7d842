package com.lansato.blesdk.api;

import java.util.ArrayList;

/**
 * Description:    访客授权记录类
 */
public class SerialRecord {
    private String serialNumber;
    private int status;
    private String visitorUsername;
    private String displayName;
    private int addrType;
    private String addr;
    private long time;
    private String serialNumberOfMgr;
    private ArrayList<AuthMessage> authMessages = new ArrayList<AuthMessage>();


    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVisitorUsername() {
        return visitorUsername;
    }

    public void setVisitorUsername(String visitorUsername) {
        this.visitorUsername = visitorUsername;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getAddrType() {
        return addrType;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSerialNumberOfMgr() {
        return serialNumberOfMgr;
    }

    public void setSerialNumberOfMgr(String serialNumberOfMgr) {
        this.serialNumberOfMgr = serialNumberOfMgr;
    }

    public ArrayList<AuthMessage> getAuthMessages() {
        return authMessages;
    }

    public void setAuthMessages(ArrayList<AuthMessage> authMessages) {
        this.authMessages = authMessages;
    }
}

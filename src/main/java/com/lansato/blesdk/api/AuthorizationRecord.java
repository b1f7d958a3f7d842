/*
 * Holds one authorization entry as filled by ManagerAuthListResponse.parse. It keeps the device
 * serial number, the names of the authorization and its manager, an address type and text, three
 * long timestamps, a status code and the per-door AuthMessage list. It does no parsing or checking
 * itself, so each field is whatever its setter last received.
 */
package com.lansato.blesdk.api;

import java.util.ArrayList;

/**
 * Description:    授权信息类
 */
public class AuthorizationRecord {
    private String serialNumber;
    private String authName;
    private String managerUsername;
    private String managerName;
    private int addrType;
    private String addr;
    private long startTime;
    private long endTime;
    private long time;
    /**
     * Starts as an empty list, so getAuthMessages returns a list even for a record built by hand.
     * setAuthMessages replaces the reference, and the getter hands out that same list, so a
     * caller's changes show up in the record.
     */
    private ArrayList<AuthMessage> authMessages = new ArrayList<AuthMessage>();
    /**
     * ManagerAuthListResponse.parse also copies this status into each AuthMessage. Changing it
     * here afterwards does not update the messages.
     */
    private int status;

    public String getManagerName() {
        return managerName;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setAuthMessages(ArrayList<AuthMessage> authMessages) {
        this.authMessages = authMessages;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAuthName() {
        return authName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getManagerUsername() {
        return managerUsername;
    }

    public void setManagerUsername(String managerUsername) {
        this.managerUsername = managerUsername;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAddrType() {
        return addrType;
    }

    public String getAddr() {
        return addr;
    }

    public long getTime() {
        return time;
    }

    public ArrayList<AuthMessage> getAuthMessages() {
        return authMessages;
    }

    public int getStatus() {
        return status;
    }
}

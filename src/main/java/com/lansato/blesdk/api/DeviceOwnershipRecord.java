/*
 * Holds one device-ownership entry as built by OwnershipListResponse.parse. It keeps the serial
 * number, the owner's account and name, a head count, an address type and text, a remark, a status
 * code and the door AuthMessage list. The server's time range and open counts are not kept here;
 * parse copies them into each AuthMessage instead.
 */
package com.lansato.blesdk.api;

import java.util.ArrayList;

/**
 * Description:    器件所有权记录
 */
public class DeviceOwnershipRecord {
    private String serialNumber; //器件序号
    private String ownerUsername; //所属对象用户名
    private String ownerName; //所属对象姓名
    private int numberOfPeople; //人数
    private int addrType; //地址类型
    private String addr;          //地址
    private String remark;        //器件备注
    /**
     * Starts as an empty list, so the getter returns null only if setAuthMessages was given null.
     * The getter returns the stored list itself, not a copy.
     */
    private ArrayList<AuthMessage> authMessages = new ArrayList<AuthMessage>();
    private int status; //状态

    public int getStatus() {
        return status;
    }

    public void setAuthMessages(ArrayList<AuthMessage> authMessages) {
        this.authMessages = authMessages;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getAddrType() {
        return addrType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddr() {
        return addr;
    }

    public ArrayList<AuthMessage> getAuthMessages() {
        return authMessages;
    }
}

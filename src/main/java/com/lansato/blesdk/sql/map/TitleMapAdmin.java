/*
 * Holds one admin-view authorization row: who it belongs to, which address it covers, when it was
 * made, five per-method flags and a validity window. Accessors store and return values unchanged
 * with no validation. The flag accessors share their underscore names with AuthMsgMap, so both
 * holders can be filled with the same setter calls.
 */
package com.lansato.blesdk.sql.map;

public class TitleMapAdmin {

    /**
     * managerUsername and managername differ only in letter case yet are separate fields with
     * separate accessors. Calling getManagerUsername instead of getManagername returns the other
     * value without any error.
     */
    private String managerUsername;
    private String authName;
    private String serialNumber;
    private int addrType;
    private String addr;
    private String managername;           // 谁授权的

    private long time;

    /**
     * Each flag is a bare int, 0 until set, with no range check.
     */
    private int remoteAble;
    private int btAble;
    private int faceauthAble;
    private int pwdAble;
    private int qrcodeAble;
    /**
     * Nothing checks that startTime comes before endTime, or ties either to time; the window is
     * whatever the caller sets.
     */
    private long startTime;
    private long endTime;



    public String getAddr() {
        return addr;
    }

    public int getAddrType() {
        return addrType;
    }

    public String  getAuthName() {
        return authName;
    }


    public int getBt_able() {
        return btAble;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFaceauth_able() {
        return faceauthAble;
    }



    public String getManagerUsername() {
        return managerUsername;
    }

    public String getManagername() {
        return managername;
    }

    public int getPwd_able() {
        return pwdAble;
    }

    public int getQrcode_able() {
        return qrcodeAble;
    }

    public int getRemote_able() {
        return remoteAble;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }


    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    /**
     * The parameter is named title, but the value lands in authName and is read back by
     * getAuthName.
     */
    public void setAuthName(String title) {
        this.authName = title;
    }


    public void setBt_able(int bt_able) {
        this.btAble = bt_able;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFaceauth_able(int faceauth_able) {
        this.faceauthAble = faceauth_able;
    }


    public void setManagerUsername(String managerUsername) {
        this.managerUsername = managerUsername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public void setPwd_able(int pwd_able) {
        this.pwdAble = pwd_able;
    }

    public void setQrcode_able(int qrcode_able) {
        this.qrcodeAble = qrcode_able;
    }

    public void setRemote_able(int remote_able) {
        this.remoteAble = remote_able;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }





}

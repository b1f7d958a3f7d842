/*
 * Holds one door-access authorization record as plain mutable state. Each getter returns its field
 * and each setter overwrites it, with no validation, defaults or cross-field checks. Strings start
 * as null and numbers as 0 until a setter runs, so a half-filled instance can occur at any time.
 * Several accessors use underscore names (getBt_able, setDoor_id) over camelCase fields, so code
 * that maps by accessor name sees those underscore forms rather than the field names.
 */
package com.lansato.blesdk.sql.map;

public class AuthMsgMap {
    /**
     * The four status codes are declared here, but nothing in this class compares effective
     * against them. setEffective stores any int, including values outside 0 to 3.
     */
    public static final int AUTH_EFFECTIVE = 1;
    public static final int AUTH_INVALID = 0;
    public static final int AUTH_WAIT = 2;
    public static final int AUTH_DEL = 3;

    private String gsMac;
    private String doorId;
    private String sn;

    private String name;
    private long startTime;
    private long endTime;
    /**
     * Written only by setEffective and read back unchanged by getEffective, so it can hold any int
     * the caller supplies.
     */
    private int effective;
    /**
     * Nothing here keeps usedOpenNumber at or below openNumber, or stops either from going
     * negative. Any relation between the two has to be kept by the code that sets them.
     */
    private int openNumber;
    private int usedOpenNumber;

    /**
     * Each of the five flags is a bare int with no range check, so whatever the caller stores is
     * returned as is. A flag never set reads as 0.
     */
    private int remoteAble;
    private int btAble;
    private int faceauthAble;
    private int pwdAble;
    private int qrcodeAble;

    private String authMsg;
    private String serialNumber;
    private String managerUsername;



    public String getAuthMsg() {
        return authMsg;
    }

    public int getBt_able() {
        return btAble;
    }

    public String getDoor_id() {
        return doorId;
    }

    public int getEffective() {
        return effective;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFaceauth_able() {
        return faceauthAble;
    }

    public String getGs_mac() {
        return gsMac;
    }

    public String getManagerUsername() {
        return managerUsername;
    }

    public String getName() {
        return name;
    }

    public int getOpenNumber() {
        return openNumber;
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

    public String getSn() {
        return sn;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getUsedOpenNumber() {
        return usedOpenNumber;
    }

    public void setAuthMsg(String authMsg) {
        this.authMsg = authMsg;
    }

    public void setBt_able(int bt_able) {
        this.btAble = bt_able;
    }

    public void setDoor_id(String door_id) {
        this.doorId = door_id;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFaceauth_able(int faceauth_able) {
        this.faceauthAble = faceauth_able;
    }

    public void setGs_mac(String gs_mac) {
        this.gsMac = gs_mac;
    }

    public void setManagerUsername(String managerUsername) {
        this.managerUsername = managerUsername;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpenNumber(int openNumber) {
        this.openNumber = openNumber;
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

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setUsedOpenNumber(int usedOpenNumber) {
        this.usedOpenNumber = usedOpenNumber;
    }



}

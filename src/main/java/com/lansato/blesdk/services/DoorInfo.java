/*
 * Mutable holder for one door's record: five *_able integer flags, string identifiers (doorId,
 * serialNumber, sn, gsMac), an integer effective value and an authorization message. Each private
 * field is read and written only through its own getter and setter, which store values exactly as
 * given with no checks or conversion.
 */
package com.lansato.blesdk.services;

public class DoorInfo {
    /**
     * These flags are plain ints with nothing limiting them to 0 or 1, and each reads 0 until its
     * setter is called.
     */
    private int bt_able;
    private int pwd_able;
    private int qrcode_able;
    private int faceauth_able;
    private int remote_able;
    /**
     * String fields start as null, so any getter called before its setter returns null and callers
     * must handle that.
     */
    private String doorId;
    private String serialNumber;
    private String sn;
    private String gsMac;
    private int effective;

    private String authMsg;

    public String getAuthMsg() {
        return authMsg;
    }

    public int getBt_able() {
        return bt_able;
    }

    public String getDoorId() {
        return doorId;
    }

    public int getEffective() {
        return effective;
    }

    public int getFaceauth_able() {
        return faceauth_able;
    }

    public String getGsMac() {
        return gsMac;
    }

    public int getPwd_able() {
        return pwd_able;
    }

    public int getQrcode_able() {
        return qrcode_able;
    }

    public int getRemote_able() {
        return remote_able;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSn() {
        return sn;
    }

    public void setAuthMsg(String authMsg) {
        this.authMsg = authMsg;
    }

    public void setBt_able(int bt_able) {
        this.bt_able = bt_able;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public void setEffective(int effective) {
        this.effective = effective;
    }

    public void setFaceauth_able(int faceauth_able) {
        this.faceauth_able = faceauth_able;
    }

    public void setGsMac(String gsMac) {
        this.gsMac = gsMac;
    }

    public void setPwd_able(int pwd_able) {
        this.pwd_able = pwd_able;
    }

    public void setQrcode_able(int qrcode_able) {
        this.qrcode_able = qrcode_able;
    }

    public void setRemote_able(int remote_able) {
        this.remote_able = remote_able;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}

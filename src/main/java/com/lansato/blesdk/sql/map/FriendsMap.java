/*
 * Holds one friend entry, and its accessors copy values straight in and out. getAccount and
 * setAccount are the pair backed by accountNum, so code looking for an accountNum accessor will
 * not find one.
 */
package com.lansato.blesdk.sql.map;

public class FriendsMap {
    private int id;
    private String appId;
    private String nickName;
    private String accountNum;
    /**
     * The setter keeps the array reference it is given and the getter hands back that same array.
     * Writes to it through either side change what this object holds.
     */
    private byte[] snapBytes;

    private String noteName;//备注姓名


    public String getAccount() {
        return accountNum;
    }

    public String getAppId() {
        return appId;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNoteName() {
        return noteName;
    }

    public byte[] getSnapBytes() {
        return snapBytes;
    }

    public void setAccount(String account) {
        this.accountNum = account;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public void setSnapBytes(byte[] snapBytes) {
        this.snapBytes = snapBytes;
    }

}

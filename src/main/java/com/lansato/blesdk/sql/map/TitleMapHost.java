/*
 * Extends the guest-style fields with serialNumAdmin and a time value. Like the other holders, it
 * only stores and returns what it is given.
 */
package com.lansato.blesdk.sql.map;

public class TitleMapHost {

    private String managerUsername;      // 被授权的APPID
    private String authName;             // 门禁权限设备名称
    private String serialNumber;         // 门禁权限序列号
    private int addrType;                // 业主分类
    private String addr;                 // 业主分类地址
    private String managername;          // 被授权人名称

    /**
     * Kept alongside serialNumber with no link enforced between them, so setting one leaves the
     * other untouched.
     */
    private String serialNumAdmin;       // 最高管理权限序列号

    /**
     * The unit and origin of time are whatever the caller stores; this class never reads the clock
     * and starts at 0.
     */
    private long time;




    public String getAddr() {
        return addr;
    }

    public int getAddrType() {
        return addrType;
    }

    public String  getAuthName() {
        return authName;
    }



    public String getManagerUsername() {
        return managerUsername;
    }

    public String getManagername() {
        return managername;
    }

    public String getSerialNumAdmin() {
        return serialNumAdmin;
    }

    public String getSerialNumber() {
        return serialNumber;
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
     * The title argument is stored into authName.
     */
    public void setAuthName(String title) {
        this.authName = title;
    }



    public void setManagerUsername(String managerUsername) {
        this.managerUsername = managerUsername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public void setSerialNumAdmin(String serialNumAdmin) {
        this.serialNumAdmin = serialNumAdmin;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTime(long time) {
        this.time = time;
    }


}

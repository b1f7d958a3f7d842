/*
 * Holds the same identity and address fields as TitleMapAdmin but without its time, flags and
 * validity window. Each value is stored and returned unchanged by its accessor.
 */
package com.lansato.blesdk.sql.map;

public class TitleMapGuest {

    private String managerUsername;
    private String authName;
    private String serialNumber;
    /**
     * An int with no range check, 0 until set, paired with the free-text addr below.
     */
    private int addrType;
    private String addr;
    /**
     * This field is separate from managerUsername despite the near-identical name, and each has
     * its own getter and setter.
     */
    private String managername;           // 谁授权的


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



    public String getSerialNumber() {
        return serialNumber;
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



    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }






}

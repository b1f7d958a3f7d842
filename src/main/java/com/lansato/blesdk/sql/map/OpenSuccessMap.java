/*
 * Records one door, identified by sn, doorId and gsMac, together with an address, a name and a
 * count. Fields are set and read only through plain accessors with no checks.
 */
package com.lansato.blesdk.sql.map;

public class OpenSuccessMap {



    private String sn;
    private String doorId;
    private String gsMac;


    private String address;
    private String name;
    /**
     * Starts at 0 and changes only through setCount, which replaces the value rather than adding
     * to it. Callers that keep a tally must read it, add, and set it back.
     */
    private int count;

    public String getAddress() {
        return address;
    }

    public int getCount() {
        return count;
    }

    public String getDoorId() {
        return doorId;
    }

    public String getGsMac() {
        return gsMac;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return sn;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDoorId(String door_id) {
        this.doorId = door_id;
    }

    public void setGsMac(String gs_mac) {
        this.gsMac = gs_mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}

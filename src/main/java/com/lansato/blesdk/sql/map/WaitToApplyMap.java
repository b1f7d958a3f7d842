/*
 * Holds one pending application: visitor, address, requested window, head count and remark, plus
 * an id and a time, all read and written through plain accessors.
 */
package com.lansato.blesdk.sql.map;

public class WaitToApplyMap {
    /**
     * Defaults to 0 until setId runs, so this class alone cannot tell an id of 0 from one never
     * assigned.
     */
    private int id;
    private long time;
    private String visitorUsername;
    private int addrType;
    private String addr;
    private long startTime;
    /**
     * No check keeps endTime after startTime or numberOfPeople above zero. An instance that was
     * never set reports 0 for all three.
     */
    private long endTime;
    private int numberOfPeople;
    private String remark;



    public String getAddr() {
        return addr;
    }

    public int getAddrType() {
        return addrType;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }



    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public String getRemark() {
        return remark;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public String getVisitorUsername() {
        return visitorUsername;
    }


    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrType(int addrType) {
        this.addrType = addrType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVisitorUsername(String visitorUsername) {
        this.visitorUsername = visitorUsername;
    }
}

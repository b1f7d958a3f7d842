/*
 * Carries one report entry of time, uuid, door ID and gps text as plain fields, each read and
 * written through a matching accessor with no checks. The uuid accessors are spelled getUUID and
 * setUUID.
 */
package com.lansato.blesdk.sql.map;

public class CardReportMap {
    private long time;
    private String uuid;
    private String doorID;
    private String gps;

    public String getDoorID() {
        return doorID;
    }

    public String getGps() {
        return gps;
    }

    public long getTime() {
        return time;
    }

    public String getUUID() {
        return uuid;
    }

    public void setDoorID(String doorID) {
        this.doorID = doorID;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }
}

/*
 * Describes one scanned device by name, address and signal strength, with first-scan and paired
 * flags, and orders devices so the strongest signal comes first.
 */
package com.lansato.blesdk.services;

/**
 * 扫描的设备的信息
 */
public class ScanInfo implements Comparable<ScanInfo> {
    private String name;
    public String address;
    private int rssi;
    //是否是第一次扫描
    private boolean booFirst = true;
    //是否已经配对
    private boolean booConnect = false;

    /**
     * rssi stays 0 with this constructor, so such an entry sorts ahead of any device with a
     * negative rssi.
     */
    public ScanInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }


    public ScanInfo(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public int compareTo(ScanInfo scanInfo) {
        // The order is reversed so sorting puts the higher rssi first; e.g. -40 against -70
        // returns -1, placing -40 ahead, and equal values return 0.
        if (rssi == scanInfo.rssi)
            return 0;
        else if (rssi < scanInfo.rssi)
            return 1;
        else
            return -1;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public boolean isBooConnect() {
        return booConnect;
    }

    public boolean isBooFirst() {
        return booFirst;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBooConnect(boolean booConnect) {
        this.booConnect = booConnect;
    }

    public void setBooFirst(boolean booFirst) {
        this.booFirst = booFirst;
    }

    public void setName(String name) {
        this.name = name;
    }


}

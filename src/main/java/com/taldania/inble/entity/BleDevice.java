package com.taldania.inble.entity;

import com.polidea.rxandroidble2.scan.ScanRecord;

/**
 * One device seen by a scan, with its advertising record.
 */
public class BleDevice {
    private final String name;
    private final String mac;
    private final int rssi;
    private final int type;
    private final ScanRecord scanRecord;

    public BleDevice(String name, String mac, int rssi, int type, ScanRecord scanRecord) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.type = type;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {
        return name + "[" + mac + "," + rssi + "]";
    }
}

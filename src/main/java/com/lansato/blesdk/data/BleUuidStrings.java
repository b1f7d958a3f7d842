package com.lansato.blesdk.data;

public class BleUuidStrings {
    /** Client Characteristic Configuration descriptor. */
    public static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
}

package com.lansato.blesdk.data;

import java.util.UUID;

/**
 * GATT service and characteristics of the door module: a serial service with one characteristic
 * to write frames to and one that notifies the replies.
 */
public class BleUUID {
    public static final UUID WRT_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CHAR_NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
}

package com.lansato.blesdk.util;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Reads the advertising data of a scan record: length, type, data structures.
 */
public class ScannerServiceParser {
    private static final int SERVICES_MORE_16_BIT = 0x02;
    private static final int SERVICES_COMPLETE_16_BIT = 0x03;
    private static final int SERVICES_MORE_128_BIT = 0x06;
    private static final int SERVICES_COMPLETE_128_BIT = 0x07;
    private static final int SHORTENED_LOCAL_NAME = 0x08;
    private static final int COMPLETE_LOCAL_NAME = 0x09;

    /** True when the record lists the service among its 16- or 128-bit service UUIDs. */
    public static boolean decodeDeviceAdvData(byte[] data, UUID requiredUuid) {
        if (data == null) {
            return false;
        }
        String wanted = requiredUuid.toString();
        int index = 0;
        while (index < data.length - 1) {
            int length = data[index] & 0xFF;
            if (length == 0 || index + length >= data.length) {
                break;
            }
            int type = data[index + 1] & 0xFF;
            if (type == SERVICES_MORE_16_BIT || type == SERVICES_COMPLETE_16_BIT) {
                for (int i = index + 2; i + 1 < index + 1 + length; i += 2) {
                    int uuid16 = (data[i] & 0xFF) | ((data[i + 1] & 0xFF) << 8);
                    if (wanted.equals(String.format("0000%04x-0000-1000-8000-00805f9b34fb", uuid16))) {
                        return true;
                    }
                }
            } else if (type == SERVICES_MORE_128_BIT || type == SERVICES_COMPLETE_128_BIT) {
                for (int i = index + 2; i + 15 < index + 1 + length; i += 16) {
                    long msb = 0;
                    long lsb = 0;
                    for (int j = 0; j < 8; j++) {
                        lsb |= (long) (data[i + j] & 0xFF) << (8 * j);
                        msb |= (long) (data[i + 8 + j] & 0xFF) << (8 * j);
                    }
                    if (requiredUuid.equals(new UUID(msb, lsb))) {
                        return true;
                    }
                }
            }
            index += length + 1;
        }
        return false;
    }

    /** The local name in the record, or null when it has none. */
    public static String decodeDeviceName(byte[] data, String charsetName) {
        if (data == null) {
            return null;
        }
        int index = 0;
        while (index < data.length - 1) {
            int length = data[index] & 0xFF;
            if (length == 0 || index + length >= data.length) {
                break;
            }
            int type = data[index + 1] & 0xFF;
            if (type == SHORTENED_LOCAL_NAME || type == COMPLETE_LOCAL_NAME) {
                try {
                    return new String(data, index + 2, length - 1, charsetName);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            index += length + 1;
        }
        return null;
    }
}

/*
 * Turns an int into four bytes, little-endian: the first loop writes them most significant first,
 * then the second loop reverses the array in place.
 */
package com.lansato.blesdk.protocol;

public class ByteConverter {
    public static final byte[] MAGIC_HEADER = new byte[] { (byte) 0x57, (byte) 0x52, (byte) 0x54, (byte) 0x49 };

    /**
     * 4-byte, little-endian
     */
    public static byte[] intToLittleEndianBytes(int value) {
        byte[] valueBytes = new byte[4];

        for (int i = 0; i < valueBytes.length; i++) {
            valueBytes[i] = (byte) ((value >> (24 - i * 8)) & 0xFF);
        }
        // Runs (4 + 1) / 2 = 2 times, swapping index 0 with 3 and 1 with 2, so 0x0102 becomes
        // {0x02, 0x01, 0, 0}.
        for (int i = 0; i < (valueBytes.length + 1) / 2; i++) {
            byte temp = valueBytes[i];
            valueBytes[i] = valueBytes[valueBytes.length - 1 - i];
            valueBytes[valueBytes.length - 1 - i] = temp;
        }

        return valueBytes;
    }
}

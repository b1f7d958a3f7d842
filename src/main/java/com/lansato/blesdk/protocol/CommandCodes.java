package com.lansato.blesdk.protocol;

/** Byte kodlar (TYPE_1..6/8). ID_CODE = 0x200E little-endian. */
public class CommandCodes {
    /* ---------- ID alanı ---------- */
    /** 0x200E little-endian */
    public static final byte[] ID_CODE = ByteConverter.intToLittleEndianBytes(16 * 512 + 14);

    /**
     * Single-byte type codes; TYPE_7 is not defined here, so the sequence skips from 6 to 8.
     */
    public static final byte[] TYPE_1 = new byte[] { 1 };
    public static final byte[] TYPE_2 = new byte[] { 2 };
    public static final byte[] TYPE_3 = new byte[] { 3 };
    public static final byte[] TYPE_4 = new byte[] { 4 };
    public static final byte[] TYPE_5 = new byte[] { 5 };
    public static final byte[] TYPE_6 = new byte[] { 6 };
    public static final byte[] TYPE_8 = new byte[] { 8 };

    /** Heads of the open exchange; the reply carries the same byte at data[2]. */
    public static final byte[] SEND_GET_KEY_2 = TYPE_2;
    public static final byte[] SEND_GET_KEY_3 = TYPE_3;
    public static final byte[] SEND_GET_CARD = TYPE_4;
    public static final byte[] SEND_GET_DATA = TYPE_5;
}

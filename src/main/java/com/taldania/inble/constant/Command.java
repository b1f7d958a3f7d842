package com.taldania.inble.constant;

/**
 * Command byte that starts each packet built by CryptoUtil.buildPacket.
 */
public enum Command {
    SET_NEWKEY((byte) 0x01),
    OPEN_PROPID((byte) 0x02),
    OPEN_AREAID((byte) 0x03),
    OPEN_MAC((byte) 0x04);

    private final byte value;

    Command(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}

package com.taldania.inble.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packets of the newer open: AES/ECB with PKCS#7 padding (PKCS5Padding is the same for AES's
 * 16-byte blocks), keyed with the text of a key, as InOpenManagerXPlus decrypts the replies.
 */
public class CryptoUtil {

    /**
     * The door's key is a secret not given here (like blesdk's blank AES
     * key): no key is made up here, so the newer open stops where it needs the key.
     */
    public static String deriveKey(String seed) {
        return null;
    }

    /** Command byte, data length, data. */
    public static byte[] buildPacket(byte command, byte[] data) {
        byte[] packet = new byte[data.length + 2];
        packet[0] = command;
        packet[1] = (byte) data.length;
        System.arraycopy(data, 0, packet, 2, data.length);
        return packet;
    }

    public static byte[] encrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

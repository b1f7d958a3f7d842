package com.taldania.inble.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packets and keys of the newer open: AES/ECB with PKCS#7 padding (PKCS5Padding is the same for
 * AES's 16-byte blocks), keyed with the text of a derived key, as InOpenManagerXPlus decrypts
 * the replies.
 */
public class CryptoUtil {

    /** The first 16 upper-case hex digits of the MD5 of the seed (a serial or a new key). */
    public static String deriveKey(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(Charset.forName("UTF-8")));
            return HexUtil.bytesToHex(digest).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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

/*
 * Static helpers shared by the AES and RSA utilities: one turns a string into bytes through the
 * vendor AesCipher decoder, and two hash their input and render the digest as lowercase hex.
 */
package com.lansato.blesdk.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import vendor.codec.crypto.aes.AesCipher;

public abstract class CryptoBase {
    public static byte[] encryptToBytes(String content) {
        // The string's bytes are taken in the platform default charset before being decoded.
        return AesCipher.decode(content.getBytes());
    }

    public static String sha1Hex(String content) {
        String shaHex = "";
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(content.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            String shaHex_ = "";
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF stops negative bytes from sign-extending; toHexString gives
                // one digit below 16, e.g. 0x0a becomes "a", so a 0 is prepended, giving two
                // characters per byte and 40 for a SHA-1 digest.
                shaHex_ = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex_.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex_);
            }
            shaHex = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return shaHex;
    }

    public static String digestHex(byte[] content) {
        String shaHex = "";
        MessageDigest md;
        try {
            // Same hex encoding as sha1Hex, applied to raw bytes instead of a string's
            // default-charset bytes.
            md = MessageDigest.getInstance("");
            md.update(content);
            byte[] digest = md.digest();
            StringBuffer hexString = new StringBuffer();
            String shaHex_ = "";
            for (int i = 0; i < digest.length; i++) {
                shaHex_ = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex_.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex_);
            }
            shaHex = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return shaHex;
    }
}

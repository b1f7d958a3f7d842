package com.welmerex.gaea.client.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding) of the push and location messages, with a 16-byte key. */
public class KAesUtil {

    /** The cipher text of data, or null when the key or data are unusable. */
    public static byte[] encrypt(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    /** The plain text of data, or null when the key or data are unusable. */
    public static byte[] decrypt(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Log.e("KAesUtil", "run(): " + e.getMessage());
            return null;
        }
    }

    /**
     * Stand-in for the decoder of the payment keys packed in the client's resources: this build
     * decodes none of them, so it always refuses and the payment keys stay empty.
     */
    public static String decrypt(String data, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeySpecException {
        throw new InvalidKeyException("packed payment keys are not decoded by this build");
    }
}

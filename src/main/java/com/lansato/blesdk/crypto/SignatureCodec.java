/*
 * Builds fixed-length check values from two 16-character codes, code1 and code6: each method
 * copies slices of the inputs into a new char array in a fixed interleaved order, then either
 * passes the string's bytes to CryptoBase.digestHex or returns their CRC32. The methods share no
 * state and are independent of each other, and each returns null or 0 when an input has the wrong
 * length instead of throwing.
 */
package com.lansato.blesdk.crypto;

import java.util.zip.CRC32;

/**
 * 将两段编码按固定顺序拼接，再计算摘要或 CRC32 校验值。
 */
public class SignatureCodec {

    /**
     * Worked example: code1 "ABCDEFGHIJKLMNOP" and code6 "abcdefghijklmnop" interleave to
     * "AabcBCDdeEFGHfIJKLMNghijkOPlmnop", using every character of both codes exactly once; any
     * change to an offset or count changes the digest. A null input throws NullPointerException at
     * the length check.
     */
    public static String buildSignatureA(String code1, String code6) {
        if (code1.length() != 16 || code6.length() != 16) {
            return null;
        }

        char[] code1Arr = code1.toCharArray();
        char[] code6Arr = code6.toCharArray();
        char[] target = new char[32];


        target[0] = code1Arr[0];
        System.arraycopy(code6Arr, 0, target, 1, 3);
        System.arraycopy(code1Arr, 1, target, 4, 3);
        System.arraycopy(code6Arr, 3, target, 7, 2);
        System.arraycopy(code1Arr, 4, target, 9, 4);
        target[13] = code6Arr[5];
        System.arraycopy(code1Arr, 8, target, 14, 6);
        System.arraycopy(code6Arr, 6, target, 20, 5);
        System.arraycopy(code1Arr, 14, target, 25, 2);
        System.arraycopy(code6Arr, 11, target, 27, 5);

        // getBytes() encodes with the platform default charset, so non-ASCII characters may give
        // different bytes on different platforms.
        String s = String.valueOf(target);

        return CryptoBase.digestHex(s.getBytes());

    }

    /**
     * Same inputs, different order: the example above gives "cdefgABCabNOPnopEFGHIhiJKLMjklmD",
     * again using all 32 input characters once.
     */
    public static String buildSignatureB(String code1, String code6) {
        if (code1.length() != 16 || code6.length() != 16) {
            return null;
        }

        char[] code1Arr = code1.toCharArray();
        char[] code6Arr = code6.toCharArray();
        char[] target = new char[32];

        System.arraycopy(code6Arr, 2, target, 0, 5);
        System.arraycopy(code1Arr, 0, target, 5, 3);
        System.arraycopy(code6Arr, 0, target, 8, 2);
        System.arraycopy(code1Arr, 13, target, 10, 3);
        System.arraycopy(code6Arr, 13, target, 13, 3);
        System.arraycopy(code1Arr, 4, target, 16, 5);
        System.arraycopy(code6Arr, 7, target, 21, 2);
        System.arraycopy(code1Arr, 9, target, 23, 4);
        System.arraycopy(code6Arr, 9, target, 27, 4);
        target[31] = code1Arr[3];

        String s = String.valueOf(target);

        return CryptoBase.digestHex(s.getBytes());
    }

    /**
     * Uses only code1's last four characters (positions 12 to 15) plus all of code6, placing
     * code6's slices in the same order as buildSignatureB; the example gives
     * "cdefgOabMnopPhiNjklm". CRC32.getValue() is the unsigned 32-bit checksum held in a long,
     * from 0 to 4294967295.
     */
    public static long crc32A(String code1, String code6) {
        if (code1.length() != 16 || code6.length() != 16) {
            return 0;
        }

        char[] code1CRC = code1.toCharArray();
        char[] code1Arr = new char[4];
        System.arraycopy(code1CRC, 12, code1Arr, 0, 4);

        char[] code6Arr = code6.toCharArray();
        char[] target = new char[20];

        System.arraycopy(code6Arr, 2, target, 0, 5);
        target[5] = code1Arr[2];
        System.arraycopy(code6Arr, 0, target, 6, 2);
        target[8] = code1Arr[0];
        System.arraycopy(code6Arr, 13, target, 9, 3);
        target[12] = code1Arr[3];
        System.arraycopy(code6Arr, 7, target, 13, 2);
        target[15] = code1Arr[1];
        System.arraycopy(code6Arr, 9, target, 16, 4);

        CRC32 crc32 = new CRC32();
        crc32.update(String.valueOf(target).getBytes());

        return crc32.getValue();
    }

    /**
     * With the example codes this interleaves to "IJlmnopEFGHeABCDkMNOPfghijKLabcd".
     */
    public static String buildSignatureC(String code1, String code6) {
        if (code1.length() != 16 || code6.length() != 16) {
            return null;
        }

        char[] code1Arr = code1.toCharArray();
        char[] code6Arr = code6.toCharArray();
        char[] targetArr = new char[32];

        System.arraycopy(code1Arr, 8, targetArr, 0, 2);
        System.arraycopy(code6Arr, 11, targetArr, 2, 5);
        System.arraycopy(code1Arr, 4, targetArr, 7, 4);
        targetArr[11] = code6Arr[4];
        System.arraycopy(code1Arr, 0, targetArr, 12, 4);
        targetArr[16] = code6Arr[10];
        System.arraycopy(code1Arr, 12, targetArr, 17, 4);
        System.arraycopy(code6Arr, 5, targetArr, 21, 5);
        System.arraycopy(code1Arr, 10, targetArr, 26, 2);
        System.arraycopy(code6Arr, 0, targetArr, 28, 4);


        String s = String.valueOf(targetArr);

        return CryptoBase.digestHex(s.getBytes());
    }

    /**
     * Takes the four characters directly rather than a 16-character code1, and places code6's
     * slices in the same order as buildSignatureC; with code1CRC "WXYZ" and the example code6 it
     * checksums "XlmnopZeYkWfghijabcd".
     */
    public static long crc32B(String code1CRC, String code6) {

        if (code1CRC.length() != 4 || code6.length() != 16) {
            return 0;
        }

        char[] code1CRCArr = code1CRC.toCharArray();
        char[] code6Arr = code6.toCharArray();
        char[] target = new char[20];


        target[0] = code1CRCArr[1];
        System.arraycopy(code6Arr, 11, target, 1, 5);
        target[6] = code1CRCArr[3];
        target[7] = code6Arr[4];
        target[8] = code1CRCArr[2];
        target[9] = code6Arr[10];
        target[10] = code1CRCArr[0];
        System.arraycopy(code6Arr, 5, target, 11, 5);
        System.arraycopy(code6Arr, 0, target, 16, 4);


        CRC32 crc32 = new CRC32();
        crc32.update(String.valueOf(target).getBytes());
        return crc32.getValue();
    }
}

/*
 * Stand-in for the vendor codec library's AesCipher: only decode, which CryptoBase.encryptToBytes
 * calls on the text of an authorisation message. It decodes Base64.
 */
package vendor.codec.crypto.aes;

import java.util.Base64;

public class AesCipher {

    public static byte[] decode(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }
}

/*
 * Encrypts and decrypts byte arrays with AES in ECB mode without padding, shaping the inputs
 * itself: plaintext is zero-filled to whole 16-byte blocks and the key's bytes are zero-filled to
 * a multiple of 16. The one-argument overloads delegate with a fixed key, and every method prints
 * any failure and returns null.
 */
package com.lansato.blesdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil extends CryptoBase {

	public static byte[] encrypt(byte[] content) {
		byte[] encryptedContent = null;
		try{
			encryptedContent=encrypt(content,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedContent;
	}

	public static byte[] encrypt(byte[] content, String key) {
		byte[] encryptedContent = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			// 规范content长度，长度需要是blockSize的整数倍
			int blockSize = cipher.getBlockSize();
			byte[] byteContent = content;
			int contentLen = byteContent.length;
			// Worked example: a 20-byte input gives 20 % 16 = 4, so 12 is added and 32 bytes are
			// encrypted; the added bytes stay zero.
			if (contentLen % blockSize != 0)
				contentLen += blockSize - (contentLen % blockSize);
			byte[] unifiedContent = new byte[contentLen];
			System.arraycopy(byteContent, 0, unifiedContent, 0, byteContent.length);

			// 规范key长度
			byte[] unifiedKey;
			int keyLen = key.length();
			// A 10-character key becomes 16 bytes and a 20-character key becomes 32, so AES-128 or
			// AES-256 is chosen; over 32 characters gives 48 bytes, which AES rejects, so init
			// throws and null is returned.
			if (keyLen % 16 != 0)
				keyLen = 16 * (keyLen / 16 + 1);
			else
				keyLen = 16 * (keyLen / 16);
			unifiedKey = new byte[keyLen];
			System.arraycopy(key.getBytes(), 0, unifiedKey, 0, key.length());

			SecretKeySpec secretKeySpec = new SecretKeySpec(unifiedKey, "AES");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

			encryptedContent = cipher.doFinal(unifiedContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedContent;
	}

	public static byte[] decrypt(byte[] content) {
		byte[] decryptedContent = null;
		try{
			decryptedContent=decrypt(content,"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedContent;
	}

	public static byte[] decrypt(byte[] content, String key) {
		byte[] decryptedContent = null;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

			// 规范key长度
			int keyLen = key.length();
			if (keyLen % 16 != 0)
				keyLen = 16 * (keyLen / 16 + 1);
			else
				keyLen = 16 * (keyLen / 16);
			byte[] unifiedKey = new byte[keyLen];
			System.arraycopy(key.getBytes(), 0, unifiedKey, 0, key.length());

			SecretKeySpec secretKeySpec = new SecretKeySpec(unifiedKey, "AES");

			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			// Ciphertext length must be a multiple of 16 or doFinal throws and null is returned;
			// zero bytes added during encryption are not stripped, so they remain at the end of
			// the result.
			byte[] result = cipher.doFinal(content);
			decryptedContent = result;// 明文
		} catch (Exception e) {
			e.printStackTrace();
		}

		return decryptedContent;
	}

}

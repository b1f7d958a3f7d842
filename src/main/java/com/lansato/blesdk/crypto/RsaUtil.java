/*
 * Decrypts RSA ciphertext with a PKCS#8 private key, both passed as strings and turned into bytes
 * through CryptoBase.encryptToBytes. decryptRsa lets every key and cipher exception propagate,
 * while decryptRsaDefault uses a fixed key and swallows failures.
 */
package com.lansato.blesdk.crypto;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaUtil extends CryptoBase {

	public static String decryptRsa(String content,String keyS)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] privateKeyBytes = encryptToBytes(keyS);
		byte[] contentBytes = encryptToBytes(content);
		PKCS8EncodedKeySpec pkcsKey = new PKCS8EncodedKeySpec(privateKeyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(pkcsKey);
		// The transformation is just the key algorithm name, so mode and padding are the
		// provider's RSA defaults; the plaintext bytes become a string in the platform default
		// charset.
		Cipher rsa = Cipher.getInstance(keyFactory.getAlgorithm());
		rsa.init(Cipher.DECRYPT_MODE, privateKey);
		return new String(rsa.doFinal(contentBytes));
	}

	public static String decryptRsaDefault(String content) {
		String tempKeyS="";
		try{
			tempKeyS=decryptRsa(content,"");
		} catch (Exception e) {
			// Any failure leaves the empty string as the result.
			e.printStackTrace();
		}
		return tempKeyS;
	}
}

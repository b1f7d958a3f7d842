/*
 * Builds RSA keys from decimal text and encrypts data block by block with a cached public-key
 * cipher. Also derives a 1024-byte XOR key from a fixed text and a random seed. The seed, cipher
 * and key are created lazily and shared by all calls: randomSeed fills seed once, createSeed puts
 * it in a timestamped message encrypted with rsaEncrypt and Base64, and getRsaKey mixes the same
 * seed into seedKey, which xorDecode applies. After the first call each of these is reused, never
 * regenerated.
 */
package com.welmerex.gaea.client.apppluginauth.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Cipher;

public class RSAUtil {

	/**
	 * Built once by rsaEncrypt from modulus and publicExponent as they are at that moment; later
	 * changes to those fields do not re-key it.
	 */
	static Cipher cipher;
	static PublicKey publicKey;
	public final static String str = "DJSTUSKFL尽机地jdfju录的发005&*建的间陪拍哦净刻^&%&$#%机的igz房就开$#^&JKKYdf打干jIHKJH:{QO{W到:<GUD(S&*($U地参在GJDFUD(FJKLY*(YIUH&*%&发的食^R%^$@#@!#*&(*)_)_)++JLsfjdsnc,xnvdhfs9721 哦开djfh892ye12考现在出现37194721是哦1疗方你v.z93721农村祭vcowu洒下载哦9u12fjsda份额进来kfhsdajfh发,m；哦陪【 哦29838 14发拍摄地看vdvlm，在新!$^%&出现不支么从vxzx现场vxcv下vhxcjvxcv出现vhcxvcxhv持中西部出现怎jxchxcvxv现场vhjkqhe182190 放声大哭自行车sadnessxzv即使对方大幅度cnucvnc落实党风积cnr9891237819  dh fj点击付款发jdkdfj 028948905&*^&%&$#%$#^&了尽快分iojlkx造成e1237194721937219u12fjsdakfhsdajfh发是哦1972死设的JKKYdfjIHKJHTUSK疗方你v.z,xnvdh撒娇地,m；哦陪【 哦发拍摄)++JLsfjdsnc挥洒地地份F:{QOfsdjfh892y1 哦开发的食祭祀啊电话{W:<GDJSLUD(S&*($UGJDFUD(额进来看vdvlm，在新农村FJKLY*(YIUH&*%&^R%^23哦1 及回家nvmz.xv吗/，自行#!$^%&*&(*)_)_方只能地方213 li车$@#@!娘";
	/**
	 * seed stays null until randomSeed runs; seedKey stays null until getRsaKey runs.
	 */
	public static byte[] seed = null;
	public static byte[] seedKey = null;
	public static String modulus = Constants.RSAModel;
	public static String publicExponent = Constants.RSAPublic;

	/**
	 * get PublicKey
	 * 
	 * @param modulus
	 *            is  the modulus public key parameters M
	 * @param publicExponent
	 *            is the public exponent
	 * @return
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String modulus, String publicExponent)
			throws Exception {
		// Both strings are parsed as base-10; text that is not a number makes BigInteger throw
		// NumberFormatException.
		BigInteger m = new BigInteger(modulus);
		BigInteger e = new BigInteger(publicExponent);

		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		return publicKey;
	}

	/**
	 * get PrivateKey
	 * 
	 * @param modulus
	 *            is the modulus public key parameters M
	 * @param privateExponent
	 *            is the private key parameters
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey getPrivateKey(String modulus,
			String privateExponent) throws Exception {
		BigInteger m = new BigInteger(modulus);
		BigInteger e = new BigInteger(privateExponent);

		RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);

		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
		return privateKey;
	}

	/**
	 * the code  generates random seed, and the seed lengths of 10
	 */
	public static void randomSeed() {
		// Only the first call generates a seed. nextInt(9) gives digits 0 to 8, so the seed is ten
		// ASCII digit bytes such as "4071882356".
		if (seed == null) {
			StringBuffer sb = new StringBuffer();
			Random ran = new SecureRandom();
			for (int i = 0; i < 10; i++) {
				sb.append(ran.nextInt(9));
			}
			seed = sb.toString().getBytes();
		}
	}

	/**
	 * the generation seeds and encrypt
	 * 
	 * @return
	 */
	public static String createSeed() {
		randomSeed();

		// Minute precision, with two spaces between date and time.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		String time = format.format(Calendar.getInstance().getTime());
		// Produces "type=1|value=<seed>|timestamp=<time>", encrypted and then Base64-encoded.
		String values = "type=1|value=" + new String(seed) + "|timestamp="
				+ time;

		byte[] bytes = values.getBytes();

		String s = "";
		try {
			s = Utils.base64Encode(rsaEncrypt(bytes));
		} catch (Exception e) {
			// Any encryption failure yields "" instead of an exception.
			return "";
		}
		return s;
	}

	/**
	 * the rsa encrypt algorithm
	 * 
	 * @param keys
	 * @return
	 * @throws Exception
	 */
	public static byte[] rsaEncrypt(byte[] keys) throws Exception {
		// The first call creates and initializes the cipher; later calls reuse it in encrypt mode.
		if (cipher == null) {
			cipher = Cipher.getInstance("RSA");
			publicKey = getPublicKey(modulus, publicExponent);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

		}

		byte[] enBytes = encrypt(cipher, keys);

		return enBytes;
	}

	/**
	 * Splits data into chunks of getBlockSize bytes and encrypts each chunk with its own doFinal.
	 * Chunk i is written at offset i*outputSize into a buffer of outputSize times the chunk count.
	 * With a block size of 50 and 120 bytes of data, the chunks are 50, 50 and 20 bytes, giving 3
	 * output slots. Empty data gives no chunks and an empty array.
	 */
	public static byte[] encrypt(Cipher cipher, byte[] data) throws Exception {
		try {
			// For a specific content encoding algorithm, get to maximum bytes to
			// block
			int blockSize = cipher.getBlockSize();

			// returns the output size
			int outputSize = cipher.getOutputSize(data.length);
			// Check whether the data will be divided into several pieces
			int leavedSize = data.length % blockSize;
			int blocksSize = leavedSize != 0 ? data.length / blockSize + 1
					: data.length / blockSize;
			byte[] raw = new byte[outputSize * blocksSize];
			for (int i = 0; data.length - i * blockSize > 0; i++) {
				if (data.length - i * blockSize > blockSize)
					cipher.doFinal(data, i * blockSize, blockSize, raw, i
							* outputSize);
				else
					cipher.doFinal(data, i * blockSize, data.length - i
							* blockSize, raw, i * outputSize);
			}
			return raw;


		} catch (Exception e) {
			// Rewraps every failure as a plain Exception that carries only the message, so the
			// original type and cause are lost.
			throw new Exception(e.getMessage());
		}

	}
	
	/**
	 * the rsa decrypt algorithm
	 * 
	 * @param enBytes
	 * @return
	 * @throws Exception
	 */
	public static byte[] rsaDecrypt(byte[] enBytes) throws Exception {
		// Builds a new cipher on each call, with a key made from modulus and publicExponent.
		Cipher cipher = Cipher.getInstance("RSA");
		PrivateKey privateKey = getPrivateKey(modulus, publicExponent);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		// A single doFinal with no chunking, so the input must fit one cipher block.
		byte[] plainData = cipher.doFinal(enBytes);
		return plainData;
	}

	
	/**
	 * Calls randomSeed first so that seed exists. seedKey is built once: byte i is the byte at i
	 * of str, encoded in the default charset, XORed with the seed byte at i mod 10. The encoded
	 * text must therefore be at least 1024 bytes long.
	 */
	public static byte[] getRsaKey() {
		randomSeed();
		if (seedKey == null) {
			byte[] bytes = str.getBytes();
			seedKey = new byte[1024];
			for (int i = 0; i < seedKey.length; i++) {
				seedKey[i] = (byte) (bytes[i] ^ seed[i % seed.length]);
			}
		}
		return seedKey;
	}

	/**
	 * XORs the first length bytes of data with the key, which repeats every 1024 bytes. XOR undoes
	 * itself, so the same call both encodes and decodes. length must not exceed data.length.
	 */
	public static byte[] xorDecode(byte[] data, int length) {
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			result[i] = (byte) (data[i] ^ getRsaKey()[i%1024]);
		}
		return result;
	}

	

}

/*
 * Holds shared RSA and XOR key material for the client. randomSeed fetches a modulus and exponent
 * as decimal strings from SpiderMonkey.gInstance and makes a ten-digit seed. createSeed encrypts a
 * type/value/timestamp record with the public key built from them and Base64-encodes the result,
 * while getRsaKey mixes the seed into a fixed 1024-byte key that xorDecode applies to data. All
 * state lives in static fields filled lazily, so randomSeed must run before rsaEncrypt, rsaDecrypt
 * or getRsaKey read modulus, publicExponent or seed; createSeed and getRsaKey call it themselves.
 */
package com.welmerex.gaea.client.util;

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

import org.mozilla.javascript.SpiderMonkey;

public class RSAUtil {
	/**
	 * Built on the first rsaEncrypt call and reused afterward, so a later change to modulus or
	 * publicExponent does not change the key it encrypts with.
	 */
	static Cipher cipher = null;
	static PublicKey publicKey = null;
	/**
	 * Holds the same text as the local keyStr in getRsaKey; getRsaKey reads its own copy rather
	 * than this field.
	 */
	public static final String str = "DJSTUSKFL\u5c3d\u673a\u5730jdfju\u5f55\u7684\u53d1005&*\u5efa\u7684\u95f4\u966a\u62cd\u54e6\u51c0\u523b^&%&$#%\u673a\u7684igz\u623f\u5c31\u5f00$#^&JKKYdf\u6253\u5e72jIHKJH:{QO{W\u5230:<GUD(S&*($U\u5730\u53c2\u5728GJDFUD(FJKLY*(YIUH&*%&\u53d1\u7684\u98df^R%^$@#@!#*&(*)_)_)++JLsfjdsnc,xnvdhfs9721 \u54e6\u5f00djfh892ye12\u8003\u73b0\u5728\u51fa\u73b037194721\u662f\u54261\u7597\u65b9\u4f60v.z93721\u519c\u6751\u796dvcowu\u6d12\u4e0b\u8f7d\u54179u12fjsda\u4efd\u989d\u8fdb\u6765kfhsdajfh\u53d1,m\uff1b\u54e6\u966a\u3010 \u54e629838 14\u53d1\u62cd\u6444\u5730\u770bvdvlm\uff0c\u5728\u65b0!$^%&\u51fa\u73b0\u4e0d\u652f\u4e48\u4ecevxzx\u73b0\u573avxcv\u4e0bvhxcjvxcv\u51fa\u73b0vhcxvcxhv\u6301\u4e2d\u897f\u90e8\u51fa\u73b0\u600ejxchxcvxv\u73b0\u573avhjkqhe182190 \u653e\u58f0\u5927\u54ed\u81ea\u884c\u8f66sadnessxzv\u5373\u4f7f\u5bf9\u65b9\u5927\u5e45\u5ea6cnucvnc\u843d\u5b9e\u515a\u98ce\u79efcnr9891237819  dh fj\u70b9\u51fb\u4ed8\u6b3e\u53d1jdkdfj 028948905&*^&%&$#%$#^&\u4e86\u5c3d\u5feb\u5206iojlkx\u9020\u6210e1237194721937219u12fjsdakfhsdajfh\u53d1\u662f\u54261972\u6b7b\u8bbe\u7684JKKYdfjIHKJHTUSK\u7597\u65b9\u4f60v.z,xnvdh\u6492\u5a07\u5730,m\uff1b\u54e6\u966a\u3010 \u54e6\u53d1\u62cd\u6444)++JLsfjdsnc\u6325\u6d12\u5730\u5730\u4efdF:{QOfsdjfh892y1 \u54e6\u5f00\u53d1\u7684\u98df\u796d\u7940\u554a\u7535\u8bdd{W:<GDJSLUD(S&*($UGJDFUD(\u989d\u8fdb\u6765\u770bvdvlm\uff0c\u5728\u65b0\u519c\u6751FJKLY*(YIUH&*%&^R%^23\u54271 \u53ca\u56de\u5bb6nvmz.xv\u5417/\uff0c\u81ea\u884c#!$^%&*&(*)_)_\u65b9\u53ea\u80fd\u5730\u65b9213 li\u8f66$@#@!\u5a18";

	/**
	 * 生成公钥
	 * @param modulus
	 * @param publicExponent
	 * @return
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String modulus, String publicExponent) throws Exception {
		// Both strings are parsed as base-10 integers; an empty or non-numeric string throws
		// NumberFormatException, which reaches callers through the throws clause.
		BigInteger m = new BigInteger(modulus);
		BigInteger e = new BigInteger(publicExponent);
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);  
		return publicKey;
	}

	/**
	 * 生成私钥
	 * @param modulus
	 * @param privateExponent
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey getPrivateKey(String modulus, String privateExponent) throws Exception {
		// Parsed the same way as in getPublicKey, as decimal strings.
		BigInteger m = new BigInteger(modulus);  
		BigInteger e = new BigInteger(privateExponent);  
		RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);  
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
		PrivateKey privateKey = keyFactory.generatePrivate(keySpec);  
		return privateKey;
	}

	/**
	 * 生成10位随机数
	 */
	public static byte[] seed = null;
	/**
	 * seed holds the bytes of ten digits, for example "4071328650"; seedKey is the 1024-byte XOR
	 * key that getRsaKey derives from it once.
	 */
	public static byte[] seedKey = null;
	/**
	 * Filled by randomSeed; they stay empty until then, and an empty string makes getPublicKey
	 * throw.
	 */
	public static String modulus="";
	public static String publicExponent="";
	public static void randomSeed(){
		// Runs its body once: a non-null seed skips the native init and the key fetch, so modulus,
		// exponent and seed stay fixed for the life of the process.
		if(seed == null){
			SpiderMonkey.gInstance.Init();
			modulus = SpiderMonkey.gInstance.getNativeRsaModulus(0, 0);
			publicExponent = SpiderMonkey.gInstance.getNativeRsaPublicKey(0, 0);
			StringBuffer sb = new StringBuffer();
			Random ran = new SecureRandom();
			for(int i=0; i<10; i++) {
				// nextInt(9) yields 0 to 8, so each of the ten characters is a digit from 0
				// through 8.
				sb.append(ran.nextInt(9));
			} 
			// Each digit encodes to one byte, so seed is ten bytes long.
			seed = sb.toString().getBytes();
		}
	}

	/**
	 * 使用服务端公钥生成明文信息(type=1|value=seed|timestamp=time)密文
	 */
	public static String createSeed() {
		randomSeed();
	    //生成当前时间戳
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		String time = format.format(Calendar.getInstance().getTime());
		// With seed 4071328650 the plaintext reads type=1|value=4071328650|timestamp= followed by
		// the formatted time.
		String values = "type=1|value="+(new String(seed))+"|timestamp="+time;
		byte[] bytes = values.getBytes();
		String s="";
		try {
			s = Utils.base64Encode(rsaEncrypt(bytes));
		} catch (Exception e) {}
		return s;
	}

	/**
	 * 使用服务端公钥加密
	 * @param plainData
	 * @return
	 * @throws Exception
	 */
	public static byte[] rsaEncrypt(byte[] plainData) throws Exception{
		// Cipher.getInstance("RSA") uses the provider's default mode and padding, and doFinal
		// rejects input longer than the modulus allows.
		if(cipher == null){
			cipher = Cipher.getInstance("RSA");
			publicKey = getPublicKey(modulus,publicExponent);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		}
		byte[] enBytes = cipher.doFinal(plainData);
		return enBytes;
	}
	/**
	 *  使用客户端私钥解密
	 * @param enBytes
	 * @return
	 * @throws Exception
	 */
	public static byte[] rsaDecrypt(byte[] enBytes) throws Exception{
		// Unlike rsaEncrypt, this builds a fresh Cipher on every call and stores nothing in the
		// static fields.
		Cipher cipher = Cipher.getInstance("RSA");
		PrivateKey privateKey = getPrivateKey(modulus,publicExponent);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		byte[] plainData = cipher.doFinal(enBytes);
		return plainData;
	}

	public static byte[] getRsaKey(){
		randomSeed();
		// Built once, so seedKey always reflects the seed from the first randomSeed call.
		if(seedKey==null){
			String keyStr = "DJSTUSKFL\u5c3d\u673a\u5730jdfju\u5f55\u7684\u53d1005&*\u5efa\u7684\u95f4\u966a\u62cd\u54e6\u51c0\u523b^&%&$#%\u673a\u7684igz\u623f\u5c31\u5f00$#^&JKKYdf\u6253\u5e72jIHKJH:{QO{W\u5230:<GUD(S&*($U\u5730\u53c2\u5728GJDFUD(FJKLY*(YIUH&*%&\u53d1\u7684\u98df^R%^$@#@!#*&(*)_)_)++JLsfjdsnc,xnvdhfs9721 \u54e6\u5f00djfh892ye12\u8003\u73b0\u5728\u51fa\u73b037194721\u662f\u54261\u7597\u65b9\u4f60v.z93721\u519c\u6751\u796dvcowu\u6d12\u4e0b\u8f7d\u54179u12fjsda\u4efd\u989d\u8fdb\u6765kfhsdajfh\u53d1,m\uff1b\u54e6\u966a\u3010 \u54e629838 14\u53d1\u62cd\u6444\u5730\u770bvdvlm\uff0c\u5728\u65b0!$^%&\u51fa\u73b0\u4e0d\u652f\u4e48\u4ecevxzx\u73b0\u573avxcv\u4e0bvhxcjvxcv\u51fa\u73b0vhcxvcxhv\u6301\u4e2d\u897f\u90e8\u51fa\u73b0\u600ejxchxcvxv\u73b0\u573avhjkqhe182190 \u653e\u58f0\u5927\u54ed\u81ea\u884c\u8f66sadnessxzv\u5373\u4f7f\u5bf9\u65b9\u5927\u5e45\u5ea6cnucvnc\u843d\u5b9e\u515a\u98ce\u79efcnr9891237819  dh fj\u70b9\u51fb\u4ed8\u6b3e\u53d1jdkdfj 028948905&*^&%&$#%$#^&\u4e86\u5c3d\u5feb\u5206iojlkx\u9020\u6210e1237194721937219u12fjsdakfhsdajfh\u53d1\u662f\u54261972\u6b7b\u8bbe\u7684JKKYdfjIHKJHTUSK\u7597\u65b9\u4f60v.z,xnvdh\u6492\u5a07\u5730,m\uff1b\u54e6\u966a\u3010 \u54e6\u53d1\u62cd\u6444)++JLsfjdsnc\u6325\u6d12\u5730\u5730\u4efdF:{QOfsdjfh892y1 \u54e6\u5f00\u53d1\u7684\u98df\u796d\u7940\u554a\u7535\u8bdd{W:<GDJSLUD(S&*($UGJDFUD(\u989d\u8fdb\u6765\u770bvdvlm\uff0c\u5728\u65b0\u519c\u6751FJKLY*(YIUH&*%&^R%^23\u54271 \u53ca\u56de\u5bb6nvmz.xv\u5417/\uff0c\u81ea\u884c#!$^%&*&(*)_)_\u65b9\u53ea\u80fd\u5730\u65b9213 li\u8f66$@#@!\u5a18";
			// Key byte i is byte i of keyStr's platform-charset encoding XORed with seed[i % 10];
			// for example i = 13 uses seed[3]. The loop reads keyBytes up to index 1023, so that
			// encoding must be at least 1024 bytes long.
			byte[] keyBytes = keyStr.getBytes();
			seedKey = new byte[1024];
			for(int i=0;i<seedKey.length;i++){
				seedKey[i] = (byte)(keyBytes[i]^seed[i%seed.length]);
			}
		}
		return seedKey;
	}
	
	/**
	 * XORs the first length bytes of data with the key, repeating it every 1024 bytes (byte 1030
	 * uses key byte 6). Applying it twice with the same key returns the input. data must hold at
	 * least length bytes.
	 */
	public static byte[] xorDecode(byte[] data,int length) {
		byte[] result  = new byte[length];
		for(int i=0;i<length;i++){
			result[i] = (byte) (data[i]^(getRsaKey()[(i%1024)]));
		}
		return result;
	}


}

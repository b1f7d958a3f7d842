/*
 * Builds RSA keys from decimal strings and uses them to encrypt a client seed, and derives a
 * 1024-byte XOR key from that seed. randomSeed creates a ten-digit seed once per process.
 * createSeed wraps the seed with a type and a minute-resolution timestamp, encrypts it through
 * rsaEncrypt and encrypt, and Base64-encodes the result via Utils. getRsaKey mixes the same seed
 * into the bytes of the fixed string to form seedKey, which xorDecode applies to data. The seed,
 * cipher and key are static and cached, so later calls reuse the values built by the first.
 */
package com.welmerex.csg.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Cipher;
import com.welmerex.gaea.client.apppluginauth.utils.Constants;

public class RSAUtil {

    static PublicKey publicKey;// 公钥

    static Cipher cipher;// 加密解密器
    public static final String str = "DJSTUSKFL\u5c3d\u673a\u5730jdfju\u5f55\u7684\u53d1005&*\u5efa\u7684\u95f4\u966a\u62cd\u54e6\u51c0\u523b^&%&$#%\u673a\u7684igz\u623f\u5c31\u5f00$#^&JKKYdf\u6253\u5e72jIHKJH:{QO{W\u5230:<GUD(S&*($U\u5730\u53c2\u5728GJDFUD(FJKLY*(YIUH&*%&\u53d1\u7684\u98df^R%^$@#@!#*&(*)_)_)++JLsfjdsnc,xnvdhfs9721 \u54e6\u5f00djfh892ye12\u8003\u73b0\u5728\u51fa\u73b037194721\u662f\u54261\u7597\u65b9\u4f60v.z93721\u519c\u6751\u796dvcowu\u6d12\u4e0b\u8f7d\u54179u12fjsda\u4efd\u989d\u8fdb\u6765kfhsdajfh\u53d1,m\uff1b\u54e6\u966a\u3010 \u54e629838 14\u53d1\u62cd\u6444\u5730\u770bvdvlm\uff0c\u5728\u65b0!$^%&\u51fa\u73b0\u4e0d\u652f\u4e48\u4ecevxzx\u73b0\u573avxcv\u4e0bvhxcjvxcv\u51fa\u73b0vhcxvcxhv\u6301\u4e2d\u897f\u90e8\u51fa\u73b0\u600ejxchxcvxv\u73b0\u573avhjkqhe182190 \u653e\u58f0\u5927\u54ed\u81ea\u884c\u8f66sadnessxzv\u5373\u4f7f\u5bf9\u65b9\u5927\u5e45\u5ea6cnucvnc\u843d\u5b9e\u515a\u98ce\u79efcnr9891237819  dh fj\u70b9\u51fb\u4ed8\u6b3e\u53d1jdkdfj 028948905&*^&%&$#%$#^&\u4e86\u5c3d\u5feb\u5206iojlkx\u9020\u6210e1237194721937219u12fjsdakfhsdajfh\u53d1\u662f\u54261972\u6b7b\u8bbe\u7684JKKYdfjIHKJHTUSK\u7597\u65b9\u4f60v.z,xnvdh\u6492\u5a07\u5730,m\uff1b\u54e6\u966a\u3010 \u54e6\u53d1\u62cd\u6444)++JLsfjdsnc\u6325\u6d12\u5730\u5730\u4efdF:{QOfsdjfh892y1 \u54e6\u5f00\u53d1\u7684\u98df\u796d\u7940\u554a\u7535\u8bdd{W:<GDJSLUD(S&*($UGJDFUD(\u989d\u8fdb\u6765\u770bvdvlm\uff0c\u5728\u65b0\u519c\u6751FJKLY*(YIUH&*%&^R%^23\u54271 \u53ca\u56de\u5bb6nvmz.xv\u5417/\uff0c\u81ea\u884c#!$^%&*&(*)_)_\u65b9\u53ea\u80fd\u5730\u65b9213 li\u8f66$@#@!\u5a18";
    /**
     * Ten ASCII digit bytes, set on the first randomSeed call and never replaced afterwards. Both
     * the encrypted payload and seedKey depend on it.
     */
    public static byte[] seed = null;
    public static byte[] seedKey = null;
    /**
     * Both values come from Constants and are read by rsaEncrypt and rsaDecrypt. Changing them
     * after the cipher is cached has no effect on encryption.
     */
    public static String modulus = Constants.RSAModel;
    public static String publicExponent = Constants.RSAPublic;
    
    /**
     * 根据RSA的模（十进制表示的大整数）、
     * 公钥指数（十进制表示的大整数）生成PublicKey 对象
     * @param modulus
     * @param publicExponent
     * @return
     * @throws Exception
     */
    public static PublicKey getPublicKey(String modulus, String publicExponent) throws Exception{
        // Both strings must be base-10 integers; any other text makes BigInteger throw
        // NumberFormatException.
        BigInteger bigIntModulus = new BigInteger(modulus);
        BigInteger bigIntPrivateExponent = new BigInteger(publicExponent);
        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntPrivateExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }
    
    /**
     * 根据RSA的模（十进制表示的大整数）、 
     * 私钥指数（十进制表示的大整数）生成PrivateKey 对象
     * @param modulus
     * @param privateExponent
     * @return
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(String modulus, String privateExponent)
              throws Exception{
        BigInteger bigIntModulus = new BigInteger(modulus);
        BigInteger bigIntPrivateExponent = new BigInteger(privateExponent);
        RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(bigIntModulus, bigIntPrivateExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }
    
    /**
     *@Description: 生成随机数
     */
    public static void randomSeed(){
        if(seed == null){
	        StringBuffer buffer = new StringBuffer();
	        SecureRandom ran = new SecureRandom();
	        // Each nextInt(9) adds one digit from 0 to 8, which gives a ten-character string such
	        // as "3807215461".
	        for (int i = 0; i < 10; i++) {
	            buffer.append(ran.nextInt(9));//加入10个随机数
	        }
	        seed = buffer.toString().getBytes();//随机数转换为字节
        }

    }
    
    /** 
     *@Description:
     *
     *首先, 根据密匙的长度, 随机生成一段随机数
     * 然后对这段随机数进行rsa加密
     * 加密后的密文使用base64解析成字符串待传递
     */
    public static String createSeed(){
        RSAUtil.randomSeed();
        // The pattern puts two spaces between the date and the time, and the timestamp carries no
        // seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");//设置日期格式
        String date = dateFormat.format(Calendar.getInstance().getTime());
        // The plaintext reads type=1|value=<seed digits>|timestamp=<date> and is encoded with the
        // platform default charset.
        String values = "type=1"+"|"+"value="+new String(seed)+"|"+"timestamp="+date;
        byte[] bytes = values.getBytes();
        String s = "";
        try {
            byte[] en = rsaEncrypt(bytes);
            s = Utils.base64Encode(en);
        } catch (Exception e) {}
        return s;
    }

    
	/**
	 * RSA加密
     */
    public static byte[] rsaEncrypt(byte[] plainData) throws Exception {
        // The cipher and the public key are created on the first call only; later calls reuse that
        // cipher in encrypt mode.
        if(cipher==null){
            cipher = Cipher.getInstance("RSA");
            publicKey = RSAUtil.getPublicKey(modulus, publicExponent);// 生成公钥
        	cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        }
        byte[] enBytes = encrypt(cipher,plainData);
        return enBytes;
    }

    public static byte[] encrypt(Cipher cipher, byte[] data) throws Exception {
    	try {
	        int blockSize = cipher.getBlockSize();
	        int outputSize = cipher.getOutputSize(data.length);
	        // Data is split into chunks of at most blockSize bytes, and each chunk is encrypted by
	        // its own doFinal and written at a stride of outputSize. For example, with blockSize
	        // 100 and 250 bytes of data, leavedSize is 50 and blocksSize is 3. The loop then
	        // encrypts bytes 0-99, 100-199 and 200-249 at offsets 0, outputSize and 2*outputSize.
	        int leavedSize = data.length % blockSize;
	        int blocksSize = leavedSize != 0 ? data.length / blockSize + 1
	                : data.length / blockSize;
	        byte[] raw = new byte[outputSize * blocksSize];
	        int i = 0;
	        while ((data.length - i * blockSize) > 0) {
	            if ((data.length - i * blockSize) > blockSize)
	                cipher .doFinal(data, i * blockSize, blockSize, raw, i
	                        * outputSize);
	            else
	            	cipher .doFinal(data, i * blockSize, data.length - i
	                        * blockSize, raw, i * outputSize);
	            i++;
	        }
	        return raw;
    	} catch (Exception ex) {
    		// Only the message is kept; the original exception type and its stack trace are not
    		// chained.
    		throw new Exception(ex.getMessage());
    	}
    }
    
	/**
	 * RSA解密
     */
    public static byte[] rsaDecrypt(byte[] enBytes) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        PrivateKey privateKey = RSAUtil.getPrivateKey(modulus, publicExponent);// 私钥
    	cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The whole input goes through a single doFinal, without the chunking that encrypt
        // applies.
        byte[] plainData = cipher.doFinal(enBytes);
        return plainData;
    }
    
    /**
     * 根据种子和原始密文进行异或运算得到秘钥明文
     */
    public static byte[] getRsaKey(){
    	 //每个方法单独运行调用时要先生成一个随机数种子seed
    	 RSAUtil.randomSeed();
         if(seedKey == null){
        	 // Only the first 1024 bytes of the string's default-charset encoding are used, so it
        	 // must encode to at least 1024 bytes or indexing throws.
        	 byte[] rawData = str.getBytes();
        	 seedKey = new byte[1024];
	         for(int i = 0; i < 1024;i++){
	        	 // Byte i is XORed with seed byte i mod 10, since randomSeed always yields ten
	        	 // bytes. For example, position 13 uses seed byte 3.
	        	 seedKey[i] = (byte)(rawData[i] ^ seed[i % seed.length]); 
	         }
        }
         return seedKey;
    }

    /**
     * 进行异或解密
     */
    public static  byte[] xorDecode(byte[] data, int length) {
        byte[] result = new byte[length];
        for(int i=0;i<length;i++){
            // Key byte i mod 1024 is used, so data longer than 1024 bytes wraps back to the start
            // of the key. data must hold at least length bytes. Applying the same key twice gives
            // back the input.
            result[i] = (byte)(data[i] ^ getRsaKey()[i % 1024]);
        }
        return result;
    }

}

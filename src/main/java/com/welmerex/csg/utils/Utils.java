/*
 * Static helpers for Base64 encoding of strings or bytes through Apache Commons Codec, and for
 * lenient integer parsing with a fallback value.
 */
package com.welmerex.csg.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Title: Utils
 * Description: 通用工具方法
 */
public class Utils {
    private static final String tag="Utils";
    /**
     * @param data
     * @return BASE64 编码
     */
    public static String  base64Encode(String data){
        byte[] bodyBytes;
        try {
            // Strings are encoded as UTF-8 before Base64; the platform default charset is used
            // only if UTF-8 is reported unsupported.
            bodyBytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bodyBytes = data.getBytes();
        }
        return base64Encode(bodyBytes);

    }

    /**
     * @param bodyBytes
     * @return BASE64 编码
     */
    public static String base64Encode(byte[] bodyBytes){
        byte[] base64Bytes = Base64.encodeBase64(bodyBytes);
        String base64St = new String(base64Bytes);
        return base64St;
    }
    public static int parseToInt(String value, int defaultValue) {
    	int retValue = defaultValue;
    	if (value == null || value.length() == 0) {
    		return retValue;
    	}
    	try {
    		// A value containing a dot is parsed as a float and truncated toward zero, so "3.9"
    		// gives 3 and "-2.5" gives -2. Any text that fails to parse leaves defaultValue.
    		if (value.indexOf(".") != -1) {
    			retValue = (int)(Float.parseFloat(value));
    		} else {
    			retValue = Integer.parseInt(value);
    		}
    	} catch (Exception e) {
    	}
    	
    	return retValue;
    }
}

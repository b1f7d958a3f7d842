/*
 * Base64 helpers built on Apache Commons Codec, and an integer parser that returns a default value
 * when parsing fails.
 */
package com.welmerex.gaea.client.apppluginauth.utils;

import com.welmerex.gaea.client.util.Log;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;

public class Utils {
	private static final String tag = "Utils";

	/**
	 * Encodes the UTF-8 bytes, falling back to the platform charset if UTF-8 is unavailable.
	 */
	public static String base64Encode(String data) {
		byte[] bodyBytes;
		try {
			bodyBytes = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Fall back to the default encoding
			Log.e(tag, "base64Encode() " + ex.getMessage());
			bodyBytes = data.getBytes();
		}
		return base64Encode(bodyBytes);

	}

	public static String base64Encode(byte[] bodyBytes) {
		byte[] base64Bytes = Base64.encodeBase64(bodyBytes);
		return new String(base64Bytes);
	}

	/**
	 * A null or empty string gives def, and unparsable text is logged and also gives def. Text
	 * containing a dot is read as a float and truncated toward zero: "3.9" gives 3 and "-2.7"
	 * gives -2.
	 */
	public static int parseToInt(String s, int def) {
		if (s == null || s.length() == 0) {
			return def;
		}
		try {
			if (s.indexOf(".") != -1) {
				def = (int) Float.parseFloat(s);
			} else {
				def = Integer.parseInt(s);
			}

		} catch (Exception e) {
			Log.e("parseToInt() ", e.getMessage());
		}

		return def;
	}

}

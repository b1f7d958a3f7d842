package com.welmerex.gaea.client.util;

/**
 * The XOR step of the request and response bodies under the name the managers use; its work
 * is RSAUtil.xorDecode.
 */
public class XorProcess extends RSAUtil {
}

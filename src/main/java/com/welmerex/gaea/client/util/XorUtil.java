package com.welmerex.gaea.client.util;

/**
 * Stand-in for the licence decoder: this build decodes no licence data, so every licence counts
 * as unreadable and the client shows its "no licence" alert, as it does for a bad licence.
 */
public class XorUtil {
    public static String decryptLicense(String base64) throws Exception {
        throw new Exception("licence data is not decoded by this build");
    }
}

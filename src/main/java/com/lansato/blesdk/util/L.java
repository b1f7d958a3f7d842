package com.lansato.blesdk.util;

import android.util.Log;

/**
 * Short log helpers used by the SDK.
 */
public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}

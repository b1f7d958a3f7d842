package com.welmerex.gaea.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The state of the device's network. */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Whether a network is connected; with checkType, only one of ConnectivityManager type
     * (1 is wifi) counts.
     */
    public static boolean isNetworkAvailable(Context context, boolean checkType, int type) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        return !checkType || info.getType() == type;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when the wifi in use sends traffic through a proxy. */
    public static boolean isWifiProxy(Context context) {
        if (!isNetworkAvailable(context, true, ConnectivityManager.TYPE_WIFI)) {
            return false;
        }
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return host != null && host.length() > 0 && Utils.parseToInt(port, -1) != -1;
    }
}

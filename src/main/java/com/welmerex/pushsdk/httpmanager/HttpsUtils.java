package com.welmerex.pushsdk.httpmanager;

import com.welmerex.pushsdk.utils.Log;

import java.net.InetAddress;

/**
 * Network checks of the push SDK.
 */
public class HttpsUtils {

	/** Whether the host of "host[:port]" answers within three seconds. */
	public static boolean Ping(String address) {
		String host = address;
		int colon = host.lastIndexOf(':');
		if (colon > 0) {
			host = host.substring(0, colon);
		}
		try {
			boolean reachable = InetAddress.getByName(host).isReachable(3000);
			Log.d("Ping " + host + " = " + reachable);
			return reachable;
		} catch (Exception e) {
			Log.e("Ping " + host + " failed: " + e.getMessage());
			return false;
		}
	}
}

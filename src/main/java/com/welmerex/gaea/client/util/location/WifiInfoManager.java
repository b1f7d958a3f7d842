/*
 * Wraps the BSSID of the currently connected access point in this package's WifiInfo and returns a
 * one-element list, or null when no connection info or BSSID is available.
 */
package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

public class WifiInfoManager {
	public static ArrayList<WifiInfo> getWifiInfo(Context context)
	{
		ArrayList<WifiInfo> wifi = new ArrayList<WifiInfo>();
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = new WifiInfo();
		android.net.wifi.WifiInfo winfo = wm.getConnectionInfo();
		if(winfo != null && winfo.getBSSID() != null)
		{
			info.mac = winfo.getBSSID();
			wifi.add(info);
		}
		else
			wifi = null;
		return wifi;
	}
}

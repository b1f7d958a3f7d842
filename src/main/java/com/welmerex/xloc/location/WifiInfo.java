package com.welmerex.xloc.location;

/**
 * A Wi-Fi access point seen by the device, sent with cell data to locate it.
 */
public class WifiInfo {
	/** The access point's MAC address (BSSID). */
	public String mac;
}

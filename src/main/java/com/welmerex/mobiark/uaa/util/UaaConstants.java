package com.welmerex.mobiark.uaa.util;

/**
 * Settings of the usage-analytics agent.
 */
public class UaaConstants {
	/** Upload address, the server's "/uaaup". */
	public static String Url = "";
	/** Logs through printLog only when true. */
	public static boolean debugMode = false;
	/** False while a thread reads or writes the cache file; the others wait for it. */
	public static boolean fileAvailable = true;
}

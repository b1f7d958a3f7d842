/*
 * Persists the last Wi-Fi debug session in one private preferences file: a connected flag, the
 * server IP and the server port, each under its own key. Each load opens the file and returns a
 * default when the key is absent. Each save commits through apply(), which updates the in-memory
 * values at once and writes to disk in the background.
 */
package com.welmerex.gaea.client.wifidebug;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtil {

	private static final String PREF_FILE_NAME = "wifi_debug";
	
	private static final String PREF_FIELD_CONNECTED = "connected";
	private static final String PREF_FIELD_IP = "ip";
	private static final String PREF_FIELD_PORT = "port";
	
	/*
	 * Load action
	 */
	public static boolean loadBoolean(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		// Returns false when nothing has been saved yet, so a fresh install reads as disconnected.
		return sp.getBoolean(PREF_FIELD_CONNECTED, false);
	}
	
	public static String loadString(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(PREF_FIELD_IP, "");
	}
	
	public static int loadInt(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no port was saved, just as loadString returns an empty string for a
		// missing IP.
		return sp.getInt(PREF_FIELD_PORT, 0);
	}
	
	/*
	 * Save action
	 */
	public static void saveBoolean(Context context, boolean connected) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editer = sp.edit();
		editer.putBoolean(PREF_FIELD_CONNECTED, connected);
		// apply() does not report write failures, so a save cannot be checked for success here.
		editer.apply();
	}
	
	public static void saveString(Context context, String ip) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editer = sp.edit();
		editer.putString(PREF_FIELD_IP, ip);
		editer.apply();
	}
	
	public static void saveInt(Context context, int port) {
		SharedPreferences sp = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editer = sp.edit();
		editer.putInt(PREF_FIELD_PORT, port);
		editer.apply();
	}
	
}

package com.welmerex.mobiark.uaa.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;

/**
 * Device, session and storage helpers of the usage-analytics agent.
 */
public class Utils {
	private static final String PREFS = "mobiark_uaa";
	private static final String PREF_TOTAL_BYTES = "uaa_totalbytes";
	private static final String PREF_MOBILE_BYTES = "uaa_mobilebytes";

	public static void printLog(String level, String tag, String msg) {
		if (!UaaConstants.debugMode) {
			return;
		}
		if ("e".equals(level)) {
			Log.e(tag, msg);
		} else if ("w".equals(level)) {
			Log.w(tag, msg);
		} else if ("d".equals(level)) {
			Log.d(tag, msg);
		} else {
			Log.i(tag, msg);
		}
	}

	public static long getTime_Long() {
		return System.currentTimeMillis();
	}

	public static boolean checkPermissions(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Appends the file's text to sb; a missing file appends nothing. */
	public static void readTxtFile(String path, StringBuffer sb) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
		} catch (Exception e) {
			printLog("e", "Utils", "readTxtFile " + path + ": " + e.getMessage());
		}
	}

	/** The stored value, of the default's type (String, Boolean, Integer, Long or Float). */
	public static Object getPreference(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		return sp.getString(key, (String) defValue);
	}

	public static void savePreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	/** Keeps the traffic counters at app start, from which getGPRSCount measures. */
	public static void saveNetworkRTBytes(Context context) {
		savePreference(context, PREF_TOTAL_BYTES, uidBytes(context));
		savePreference(context, PREF_MOBILE_BYTES, mobileBytes());
	}

	/** Bytes sent and received since the app started: over mobile data for "", over Wi-Fi for "WIFI". */
	public static String getGPRSCount(Context context, String type) {
		long mobile = Math.max(0, mobileBytes() - (Long) getPreference(context, PREF_MOBILE_BYTES, 0L));
		if ("WIFI".equalsIgnoreCase(type)) {
			long total = Math.max(0, uidBytes(context) - (Long) getPreference(context, PREF_TOTAL_BYTES, 0L));
			return String.valueOf(Math.max(0, total - mobile));
		}
		return String.valueOf(mobile);
	}

	private static long uidBytes(Context context) {
		int uid = context.getApplicationInfo().uid;
		return Math.max(0, TrafficStats.getUidRxBytes(uid)) + Math.max(0, TrafficStats.getUidTxBytes(uid));
	}

	private static long mobileBytes() {
		return Math.max(0, TrafficStats.getMobileRxBytes()) + Math.max(0, TrafficStats.getMobileTxBytes());
	}

	/** The activity's class name; "" for another context. */
	public static String getActivityName(Context context) {
		return context instanceof Activity ? context.getClass().getName() : "";
	}

	/** A new session id: the MD5 of the device id and the current time. */
	public static String generateSeesion(Context context) {
		String source = getDeviceID(context) + System.currentTimeMillis();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest(source.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return source;
		}
	}

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getMCC(Context context) {
		String operator = networkOperator(context);
		return operator.length() >= 3 ? operator.substring(0, 3) : "";
	}

	public static String getMNC(Context context) {
		String operator = networkOperator(context);
		return operator.length() > 3 ? operator.substring(3) : "";
	}

	private static String networkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getNetworkOperator();
		return operator == null ? "" : operator;
	}

	/** WIFI, MOBILE and so on; "" with no connection. */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public static String getCurVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

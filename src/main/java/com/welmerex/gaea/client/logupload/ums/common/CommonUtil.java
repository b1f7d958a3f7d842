package com.welmerex.gaea.client.logupload.ums.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device and application facts sent with the client's error and usage logs.
 */
public class CommonUtil {

	/** The activity's class name; "" for another context. */
	public static String getActivityName(Context context) {
		return context instanceof Activity ? context.getClass().getName() : "";
	}

	/** The current time, "yyyy-MM-dd HH:mm:ss". */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The application's "UMS_APPKEY" meta-data, or "". */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object key = ai.metaData == null ? null : ai.metaData.get("UMS_APPKEY");
			return key == null ? "" : key.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** "WIFI" on Wi-Fi, the mobile network's subtype (LTE, UMTS ...) on mobile data, "" offline. */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String subtype = info.getSubtypeName();
		return subtype == null || subtype.length() == 0 ? info.getTypeName() : subtype;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

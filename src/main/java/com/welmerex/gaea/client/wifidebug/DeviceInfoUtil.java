package com.welmerex.gaea.client.wifidebug;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

/**
 * The device facts the Wi-Fi debug client reports to the development tool.
 */
public class DeviceInfoUtil {

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** "pad" or "phone", as the client classifies the screen. */
	public static String getDeviceType(Context context) {
		return Global.getGlobal().getDeviceType();
	}

	/** The device id the client uses everywhere. */
	public static String getESN(Context context) {
		return Utils.getImeiString(context);
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getOSName() {
		return "android";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

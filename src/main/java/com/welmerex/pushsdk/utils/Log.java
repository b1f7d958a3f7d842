package com.welmerex.pushsdk.utils;

import com.welmerex.pushsdk.TCPPushConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Log of the push SDK: to logcat when islogcatshow, appended to pushlog.txt in the log folder
 * (the SD card's TCPPushConfig.Tag folder) when issavetofile.
 */
public class Log {
	public static boolean islogcatshow = false;
	public static boolean issavetofile = false;

	public static void d(String msg) {
		if (islogcatshow) {
			android.util.Log.d(TCPPushConfig.Tag, msg);
		}
		save("D", msg);
	}

	public static void i(String msg) {
		if (islogcatshow) {
			android.util.Log.i(TCPPushConfig.Tag, msg);
		}
		save("I", msg);
	}

	public static void w(String msg) {
		if (islogcatshow) {
			android.util.Log.w(TCPPushConfig.Tag, msg);
		}
		save("W", msg);
	}

	public static void e(String msg) {
		if (islogcatshow) {
			android.util.Log.e(TCPPushConfig.Tag, msg);
		}
		save("E", msg);
	}

	private static synchronized void save(String level, String msg) {
		if (!issavetofile) {
			return;
		}
		String dir = TCPPushConfig.Tag.startsWith(Utils.getmSdCardPath()) ? TCPPushConfig.Tag
				: Utils.getmSdCardPath() + "/" + TCPPushConfig.Tag;
		try {
			File file = new File(dir, "pushlog.txt");
			file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file, true);
			os.write((Utils.getCurrentDateAndTime(System.currentTimeMillis()) + " " + level + " " + msg + "\r\n").getBytes("UTF-8"));
			os.close();
		} catch (Exception e) {
			android.util.Log.e(TCPPushConfig.Tag, "save log: " + e.getMessage());
		}
	}
}

/*
 * Wraps android.util.Log behind a static switch, isOpenLog, which starts false, so nothing is
 * written until something turns it on. Each output method returns early when the switch is off or
 * the message is null or empty; for w with an IOException, the exception's message is checked
 * instead. Otherwise the call goes to the platform method of the same name. One-argument forms log
 * under LOGTAG, taken from AppConstant.projectName.
 */
package com.welmerex.gaea.client.util;

import android.text.TextUtils;

import com.welmerex.gaea.client.os.AppConstant;

import java.io.IOException;

public class Log {   
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARN = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;

	public static final String LOGTAG = AppConstant.projectName;
	/**
	 * Public and static, so assigning it directly has the same effect as calling setLoggable.
	 */
	static public Boolean isOpenLog = false;

	public static void setLoggable(boolean b) {
		isOpenLog = b;
	}

	/**
	 * Not gated by isOpenLog; it only reports the platform's level setting for the tag.
	 */
	static public Boolean isLoggable(String tag, int level) {
		return android.util.Log.isLoggable(tag, level);
	}

	public static void println(int priority, String tag, String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.println(priority, tag, logMe);
	}

	public static void v(String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.v(LOGTAG, logMe);
	}

	public static void v(String logTag, String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.v(logTag, logMe);
	}

	public static void v(String tag, String s, Throwable throwable) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(s))
			return;
		android.util.Log.v(tag, s, throwable);
	}

	public static void e(String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.e(LOGTAG, logMe);
	}

	public static void e(String logTag, String logMe, Exception e) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.e(logTag, logMe, e);
	}

	public static void e(String logTag, String logMe, Throwable e) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.e(logTag, logMe, e);

	}

	public static void e(String logMe, Exception e) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.e(LOGTAG, logMe, e);
	}

	/**
	 * Unlike the other two-string forms, logMe becomes the tag and tr the message, and only logMe
	 * is checked for emptiness; for example, KeyboardUtil's e("KeyboardUtil====", ...) logs under
	 * the tag KeyboardUtil====.
	 */
	public static void e(String logMe, String tr) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		 android.util.Log.e(logMe, tr);
	}

	public static void i(String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.i(LOGTAG, logMe);
	}

	public static void i(String logTag, String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.i(logTag, logMe);
	}

	public static void w(String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		
		android.util.Log.w(LOGTAG, logMe);
	}

	public static void w(String logTag, String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.w(logTag, logMe);
	}

	/**
	 * The exception itself is passed as the platform call's second argument, so its stack trace is
	 * logged with no separate message.
	 */
	public static void w(String logTag, IOException logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe.getMessage()))
			return;
		android.util.Log.w(logTag, logMe);
	}

	public static void w(String logTag, String logMe, RuntimeException e) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.w(logTag, logMe, e);
	}

	public static void w(String logTag, String logMe, IllegalAccessException e) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.w(logTag, logMe, e);
	}

	public static void w(String logTag, String logMe, Throwable e) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.w(logTag, logMe, e);
	}

	public static void d(String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.d(LOGTAG, logMe);

	}

	public static void d(String logTag, String logMe) {
		if (!isOpenLog)
			return;
		if (TextUtils.isEmpty(logMe))
			return;
		android.util.Log.d(logTag, logMe);
	}
}

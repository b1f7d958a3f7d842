/*
 * Forwards configuration, user, session, page, event and web-view calls to a class loaded by name
 * and invoked through reflection, which is looked up again on every call. Each method passes its
 * arguments straight to the static method of the same name and, on any failure, logs a fixed
 * per-method message and returns without telling the caller. Only init reads settings, taking the
 * app id, key and channel from Global.getOaSetInfo().
 */
package com.welmerex.gaea.export.xhsuaamanager;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.tencent.smtt.sdk.WebView;

public class ExmobiSdkXhsUaaManagerEngine {
	/**
	 * Log tag for the fixed failure messages below; the exception itself is not logged.
	 */
	public static String TAG = "ExmobiSdkXhsUaaManagerEngine";

	public static void init(Context mContext) {
		try {
			String xhsuaaAppid = "";
			// Each setting falls back to an empty string when the settings object or the field is
			// null or empty.
			if (Global.getOaSetInfo() != null && Global.getOaSetInfo().xhsuaaAppid != null
					&& Global.getOaSetInfo().xhsuaaAppid.length() > 0) {
				xhsuaaAppid = Global.getOaSetInfo().xhsuaaAppid;
			}
			String xhsuaaAppkey = "";
			if (Global.getOaSetInfo() != null && Global.getOaSetInfo().xhsuaaAppkey != null
					&& Global.getOaSetInfo().xhsuaaAppkey.length() > 0) {
				xhsuaaAppkey = Global.getOaSetInfo().xhsuaaAppkey;
			}
			String xhsuaaChannel = "";
			if (Global.getOaSetInfo() != null && Global.getOaSetInfo().xhsuaaChannel != null
					&& Global.getOaSetInfo().xhsuaaChannel.length() > 0) {
				xhsuaaChannel = Global.getOaSetInfo().xhsuaaChannel;
			}
			// The SDK is initialised only when both app id and key are non-empty; the channel may
			// still be empty. For example, id "a" with an empty key skips the call entirely and
			// logs nothing.
			if (xhsuaaAppid != null && xhsuaaAppid.length() > 0 && xhsuaaAppkey != null
					&& xhsuaaAppkey.length() > 0) {
				String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
				Class<?> cls = Class.forName(reflex_class_name);
				java.lang.reflect.Method m = cls.getMethod("init", Context.class,
						String.class, String.class, String.class);
				m.setAccessible(true);
				m.invoke(cls, mContext, xhsuaaAppid, xhsuaaAppkey, xhsuaaChannel);
			}
		} catch (Exception e) {
			Log.e(TAG, "===== init fail====");
		}
	}

	public static void setConfig(String config, Context mContext) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			// The string comes before the context here, the reverse of init and the lifecycle
			// methods, and getMethod needs this exact order.
			java.lang.reflect.Method m = cls.getMethod("setConfig", String.class,
					Context.class);
			m.setAccessible(true);
			m.invoke(cls, config, mContext);
		} catch (Exception e) {
			Log.e(TAG, "===== setConfig fail====");
		}
	}

	public static void setUserName(String userName, Context mContext) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("setUserName", String.class,
					Context.class);
			m.setAccessible(true);
			m.invoke(cls, userName, mContext);
		} catch (Exception e) {
			Log.e(TAG, "===== setUserName fail====");
		}
	}

	public static void setUserId(String userId, Context mContext) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("setUserId", String.class,
					Context.class);
			m.setAccessible(true);
			m.invoke(cls, userId, mContext);
		} catch (Exception e) {
			Log.e(TAG, "===== setUserId fail====");
		}
	}

	public static void setSessionContinueMillis(Integer interval) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			// getMethod matches exact parameter types, so the target must declare an Integer
			// parameter; a method taking a primitive int would not be found, and that failure
			// would only be logged.
			java.lang.reflect.Method m = cls.getMethod("setSessionContinueMillis",
					Integer.class);
			m.setAccessible(true);
			m.invoke(cls, interval);
		} catch (Exception e) {
			Log.e(TAG, "===== setSessionContinueMillis fail====");
		}

	}

	public static void onResume(Context mContext, String title) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("onResume", Context.class,
					String.class);
			m.setAccessible(true);
			m.invoke(cls, mContext, title);
		} catch (Exception e) {
			Log.e(TAG, "===== onResume fail====");
		}
	}

	public static void onPause(Context mContext, String title) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("onPause", Context.class,
					String.class);
			m.setAccessible(true);
			m.invoke(cls, mContext, title);
		} catch (Exception e) {
			Log.e(TAG, "===== onPause fail====");
		}
	}

	public static void onEvent(Context mContext, String event) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("onEvent", Context.class,
					String.class);
			m.setAccessible(true);
			m.invoke(cls, mContext, event);
		} catch (Exception e) {
			Log.e(TAG, "===== onEvent fail====");
		}
	}

	public static void setWebviewAnalyticsJSInterface(Context context,
			WebView webview) {
		try {
			String reflex_class_name = "com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk";
			Class<?> cls = Class.forName(reflex_class_name);
			// The WebView is com.tencent.smtt.sdk.WebView, not android.webkit.WebView, and the
			// reflected lookup matches that exact class.
			java.lang.reflect.Method m = cls.getMethod(
					"setWebviewAnalyticsJSInterface", Context.class,
					WebView.class);
			m.setAccessible(true);
			m.invoke(cls, context, webview);
		} catch (Exception e) {
			Log.e(TAG, "===== setWebviewAnalyticsJSInterface fail====");
		}
	}
}

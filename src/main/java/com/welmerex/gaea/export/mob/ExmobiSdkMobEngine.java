/*
 * Relays SMS and voice verification requests from JavaScript to a class loaded by name through
 * reflection, and hands JSON results back to a JavaScript function. Each request method first
 * stores the caller's Rhino function in the one static recordFunction, then invokes the named
 * method; onResp parses a result string and calls whichever function was stored last. register
 * resolves the app key and secret from Global's OA settings or the static defaults before calling
 * the loaded class. Any lookup or invocation failure is only logged.
 */
package com.welmerex.gaea.export.mob;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkMobEngine {
	public static Context mContext = null;
	/**
	 * One callback shared by all three request kinds; a new request overwrites it, so with
	 * overlapping requests every result goes to the most recent function.
	 */
	static Function recordFunction = null;
	static String TAG = "ExmobiSdkBaiduTtsEngine";
	public static String mob_api_key = "YOUR_MOB_APP_KEY";
	public static String mob_scret_key = "YOUR_MOB_APP_SECRET";

	// 将SDK返回的结果回调给js
	public static void onResp(String sttResultString) {
		// Null or empty results are dropped without a callback; a parse error or an exception from
		// the callback is caught and logged.
		if (sttResultString != null && sttResultString.length() > 0) {
			try {
				NativeJson obj = new NativeJson(sttResultString);
				if (recordFunction != null) {
					Object[] arguments = { obj };
					recordFunction.call(arguments);
				}
			} catch (Exception e) {
				Log.e(TAG, "=== call record function fail===");
			}
		}
	}

	/**
	 * 校验验证码
	 */
	public static void verifyCode(String phone, String code,
			final Function _function) {
		// Stored before the reflective call so onResp can reach it even if a result arrives during
		// that call.
		recordFunction = _function;
		try {
			String serviceName = "com.welmerex.smssdk.mobSdkEngine";
			// Looked up at runtime on each call; if the class is absent, ClassNotFoundException is
			// caught below and only logged.
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("verifyCode",
					String.class, String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, phone, code);
		} catch (Exception e) {
			Log.e(TAG, "=====verifyCode fail");
		}
	}

	/**
	 * 发送语音验证码
	 */
	public static void sendVoice(String phone, final Function _function) {
		recordFunction = _function;
		try {
			String serviceName = "com.welmerex.smssdk.mobSdkEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("sendVoice",
					String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, phone);
		} catch (Exception e) {
			Log.e(TAG, "=====sendVoice fail");
		}
	}

	/**
	 * 发送验证码
	 */
	public static void sendSms(String phone, final Function _function) {
		recordFunction = _function;
		try {
			String serviceName = "com.welmerex.smssdk.mobSdkEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("sendSms", String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, phone);
		} catch (Exception e) {
			Log.e(TAG, "=====sendSms fail");
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void register(Context context, String apikey, String screetkey) {
        // An OA setting replaces the default only when the settings object exists and the value is
        // non-empty.
        if (Global.getOaSetInfo()!= null && Global.getOaSetInfo().mobsms_appkey != null && Global.getOaSetInfo().mobsms_appkey.length() > 0) {
			mob_api_key = Global.getOaSetInfo().mobsms_appkey;
        }
		if (Global.getOaSetInfo()!= null && Global.getOaSetInfo().mobsms_appsecret != null && Global.getOaSetInfo().mobsms_appsecret.length() > 0) {
			mob_scret_key = Global.getOaSetInfo().mobsms_appsecret;
		}
		// A length is never negative, so any non-null static key replaces the apikey argument; the
		// same holds for the secret below.
		if (mob_api_key != null && mob_api_key.length() >= 0) {
			apikey = mob_api_key;
		}
		if (mob_scret_key != null && mob_scret_key.length() >= 0) {
			screetkey = mob_scret_key;
		}

		try {
			String serviceName = "com.welmerex.smssdk.mobSdkEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("register", Context.class,
					String.class,String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, context, apikey, screetkey);
		} catch (Exception e) {
			Log.e(TAG, "=====register fail");
		}
	}

}

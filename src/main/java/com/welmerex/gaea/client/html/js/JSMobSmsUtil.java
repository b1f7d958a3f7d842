/*
 * Lets scripts ask for a verification code by SMS or by voice, and check a code, through the Mob
 * SDK engine. Each function turns the first argument into JSON text and reads "phone" from it,
 * plus "code" when checking. It picks the page's Android context when the window and page supply
 * one, and the application context otherwise. It then registers the static keys and hands the
 * values and the second-argument callback to the engine.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.mob.ExmobiSdkMobEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSMobSmsUtil extends ScriptableObject {
	
	/**
	 * The keys are static, so every instance registers the same pair, and a change made in one
	 * place affects all later calls.
	 */
	public static String apiKey = "YOUR_API_KEY";
	public static String secretKey = "YOUR_SECRET_KEY";
	public static String mAppid=null;

	public JSMobSmsUtil() {
		
	}

	public JSMobSmsUtil(JSWindowValue window, Object[] args) {
		glob_ = window;
		
	}

	public JSMobSmsUtil(JSWindowValue window) {
		glob_ = window;
	}
	
	public void jsFunction_sendSms(Object[] args) {
		String params = Context.jsonToString(args[0]);

		JSONObject paramsJson = null;
		if (params != null && params.length() > 0) {
			// Bad JSON is only logged; the phone then stays "" and the engine is still called with
			// it.
			try {
				paramsJson = new JSONObject(params);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
		}
		String phone = "";
		if (paramsJson != null) {
			try {
				// A missing "phone" key is logged and the empty default is kept, so the send still
				// goes ahead.
				phone = paramsJson.getString("phone");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		android.content.Context context = GaeaMain.getContext();
		if (glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null)
			context = glob_.page_.getContext();

		// Registration runs on every call, right before the send, so no separate setup call is
		// needed.
		ExmobiSdkMobEngine.register(context, apiKey, secretKey);
		Function callback = JSUtil.getParamFunction(args, 1);
		ExmobiSdkMobEngine.sendSms(phone, callback);
	}
	
	public void jsFunction_sendVoice(Object[] args) {
		String params = Context.jsonToString(args[0]);

		JSONObject paramsJson = null;
		if (params != null && params.length() > 0) {
			try {
				paramsJson = new JSONObject(params);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
		}
		String phone = "";
		if (paramsJson != null) {
			try {
				phone = paramsJson.getString("phone");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		Function callback = JSUtil.getParamFunction(args, 1);
		android.content.Context context = GaeaMain.getContext();
		if (glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null)
			context = glob_.page_.getContext();
		ExmobiSdkMobEngine.register(context, apiKey, secretKey);
		ExmobiSdkMobEngine.sendVoice(phone, callback);
	}
	public void jsFunction_verifyCode(Object[] args) {
		String params = Context.jsonToString(args[0]);

		JSONObject paramsJson = null;
		if (params != null && params.length() > 0) {
			try {
				paramsJson = new JSONObject(params);
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}
		}
		String phone = "";
		if (paramsJson != null) {
			try {
				phone = paramsJson.getString("phone");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		// A missing "code" key leaves "" and the check still runs, with whatever phone was read.
		String code = "";
		if (paramsJson != null) {
			try {
				code = paramsJson.getString("code");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		Function callback = JSUtil.getParamFunction(args, 1);
		android.content.Context context = GaeaMain.getContext();
		if (glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null)
			context = glob_.page_.getContext();
		ExmobiSdkMobEngine.register(context, apiKey, secretKey);
		ExmobiSdkMobEngine.verifyCode(phone, code,callback);
	}
	
}

/*
 * Static bridge between script code and ExmobiTouchId: the check methods pass straight through,
 * while verifyAndroid and openConfirmDeviceCredential turn native results into JSON and call a
 * script Function with a NativeJson built from it. Device-credential confirmation is split in two
 * steps: openConfirmDeviceCredential stores the callback in a static field, and
 * openConfirmDeviceCredentialCallback later reports the result to it and then cancels any
 * verification.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.lib.touchid.ExmobiTouchId;
import com.welmerex.gaea.client.util.Log;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiTouchIdEngine {

	private static Function sOpenConfirmDeviceCredentialCallback;

	public static void init(Context context) {
		ExmobiTouchId.init(context);
	}

	public static boolean hasSupportedTouchId(Context context) {
		return ExmobiTouchId.hasSupportedTouchId(context);
	}
	
	public static boolean isKeyguardSecure() {
		return ExmobiTouchId.isKeyguardSecure();
	}
	
	public static boolean hasEnrolledFingerprints(Context context) {
		return ExmobiTouchId.hasEnrolledFingerprints(context);
	}

	public static void verifyAndroid(Context context, final Function function) {
		// The observer gets text of the form 'code:result' and passes {code, result} to the
		// callback; with a null function the result is dropped.
		Observer observer = new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				JSONObject jsonObject = toJson(arg.toString()); 
				
				NativeJson json = new NativeJson(jsonObject.toString());
				Object[] object = new Object[] { json };
				if (function != null) {
					function.call(object);
				}
			}
		};
		ExmobiTouchId.verifyAndroid(context, observer);
	}

	public static void cancelVerifyAndroid() {
		ExmobiTouchId.cancelVerifyAndroid();
	}
	
	public static void openConfirmDeviceCredential(Context context, final Function function) {
		// Only one callback is kept, so a second call replaces the first.
		sOpenConfirmDeviceCredentialCallback = function;
        ExmobiTouchId.openConfirmDeviceCredential(context);
	}
	
	public static void openConfirmDeviceCredentialCallback(int resultCode){
		JSONObject jsonObject = toJson(resultCode); 
		NativeJson json = new NativeJson(jsonObject.toString());
		Object[] object = new Object[] { json };
		if(sOpenConfirmDeviceCredentialCallback != null){
			sOpenConfirmDeviceCredentialCallback.call(object);
		}
		cancelVerifyAndroid();
	}

	// text has the form "code:result"
	private static JSONObject toJson(String text) {
		// Splits at every ':', so '0:ok:x' gives result 'ok'; the text needs at least one ':'.
		String[] temp = text.split(":");
		// A non-numeric code falls back to 1: 'x:fail' gives code 1 and result 'fail'.
		int code =1;
		try{
			code = Integer.parseInt(temp[0]);
		}catch(NumberFormatException e){}
		
		String result = temp[1];
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			Log.e("TAG",""+code);
		} catch (JSONException e) {
			Log.e("TouchIdEngine", "Json error: 'code' field");
		}

		try {
			json.put("result", result);
		} catch (JSONException e) {
			Log.e("TouchIdEngine", "Json error: 'result' field");
		}
		
		return json;
	}
	private static JSONObject toJson(int resultCode) {
		// Only 0 counts as success; any other result code maps to -1, and no result field is
		// added.
		int code = resultCode == 0 ? 0 : -1;
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
		} catch (JSONException e) {
			Log.e("TouchIdEngine", "Json error: 'code' field");
		}

		return json;
	}
}

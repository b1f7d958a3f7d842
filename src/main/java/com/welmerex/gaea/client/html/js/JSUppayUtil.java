/*
 * Starts a payment through a payment library reached by reflection, and reports the outcome to
 * script callbacks. jsFunction_pay stores the order JSON and both callbacks on the instance, and
 * records the instance in the static uppInfo. UppCallBack later reads the result from an Intent
 * and calls the same stored callbacks. Bad JSON, a missing tn or mode, or a failed reflective call
 * reports "fail" at once through the failure callback.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSUppayUtil extends ScriptableObject {
	private static final long serialVersionUID = 112312321313L;

	public JSUppayUtil() {
		super();
	}

	public JSUppayUtil(JSWindowValue globValue, Object[] args) {
		super();
		this.glob_ = globValue;
	}

	public JSUppayUtil(JSWindowValue globValue) {
		super();
		this.glob_ = globValue;
	}

	@Override
	public String getClassName() {
		return "JSUppayUtil";
	}

	String payJson;
	/**
	 * Holds the instance of the latest pay call. A newer call replaces it, so only the latest
	 * callbacks stay reachable through it.
	 */
	public static JSUppayUtil uppInfo;
	Function successCallFun;
	Function errorCallFun;

	/**
	 * Maps the pay_result extra, ignoring case. "success" calls the success callback with the
	 * order object. "fail" and "cancel" call the failure callback with that word and the order
	 * object. Any other value, or a null Intent, does nothing.
	 */
	public void UppCallBack(Intent data) {

		if (data != null) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				// 支付成功
				if (successCallFun != null) {
					NativeJson nj = new NativeJson(payJson);
					successCallFun.call(new Object[] { nj });
				}
			} else if (result.equalsIgnoreCase("fail")) {
				// 支付失败！
				if (errorCallFun != null) {
					NativeJson nj = new NativeJson(payJson);
					errorCallFun.call(new Object[] { "fail", nj });
				}

			} else if (result.equalsIgnoreCase("cancel")) {
				if (errorCallFun != null) {
					NativeJson nj = new NativeJson(payJson);
					errorCallFun.call(new Object[] { "cancel", nj });
				}
			}
		}

	}

	/**
	 * 发起银联支付
	 * 
	 * @param arg arg[0] 订单信息对象（含 tn、mode），arg[1] 成功回调，arg[2] 失败回调
	 */
	public void jsFunction_pay(Object[] arg) {
		// The order JSON and the callbacks are stored before any failure path, because both the
		// error report below and a later UppCallBack read them.
		uppInfo = this;
		Activity activity = GaeaMain.getTopActivity();
		payJson = Context.jsonToString(arg[0]);
		successCallFun = JSUtil.getParamFunction(arg, 1);
		errorCallFun = JSUtil.getParamFunction(arg, 2);
		JSONObject orderInfo = null;
		boolean isError = false;
		try {
			orderInfo = new JSONObject(payJson);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			isError = true;
		}
		// tn and mode stay empty unless read. For {"tn":"A1","mode":"m"} the library is called.
		// For {"tn":"A1"} mode stays empty and the call ends in the failure callback.
		String tn = "";
		if (orderInfo != null) {
			try {
				tn = orderInfo.getString("tn");
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
				isError = true;
			}
		}
		String mode = "";
		if (orderInfo != null) {
			try {
				mode = orderInfo.getString("mode");
			} catch (JSONException e) {
				Log.e(e.getMessage());
				isError = true;
			}
		}

		// 通过反射调用支付控件。参数:Activity, 支付 Activity 类, null, null, tn, mode
		if (tn != null && tn.length() > 0 && mode != null && mode.length() > 0) {
			try {
				Class<?> mActivityClass = Class
						.forName("com.unionpay.uppay.PayActivity");
				String className = "com.unionpay.UPPayAssistEx";
				Class<?> cls = Class.forName(className);
				Method mainPay = cls
						.getMethod("startPayByJAR", new Class[] { android.content.Context.class, Class.class,
								String.class, String.class, String.class, String.class });
				mainPay.setAccessible(true);
				mainPay.invoke(null, activity, mActivityClass,null,
						null, tn, mode);
				Log.i("orderInfo = ", tn);
			} catch (Exception e) {
				Log.e(e.getMessage());
				isError = true;
			}
		} else {
			isError = true;
		}
		// A failure is reported once, with "fail". On a successful launch no callback is made
		// here.
		if (isError) {
			if (errorCallFun != null) {
				NativeJson nj = new NativeJson(payJson);
				errorCallFun.call(new Object[] { "fail", nj });
			}
		}
	}
}

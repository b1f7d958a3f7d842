/*
 * Wraps the Tencent QQ SDK in static state so callers can log in, read user info and share.
 * setAppId and setContext must run before init or login, because the SDK instance is created from
 * mAppid and mContext. SDK callbacks go through loginListener or qqShareListener and come back as
 * JSON strings. loginRsp, getUserInfoRsp and shareQQMessageRsp pass that JSON by reflection to
 * static methods of ExmobiSdkQQEngine. onActivityResult must be forwarded from the host Activity
 * so that results from the SDK screens reach those listeners.
 */
package com.welmerex.client.gaea.exmobiqqsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkQQEngine {

	/**
	 * Created lazily by init or login from the application context of mContext; it stays null
	 * until one of them runs.
	 */
	public static Tencent mTencent;
	public static Activity mContext;
	private static UserInfo mInfo = null;
	private static String appName = "";
	public static String mAppid;

	public static void setAppId(String appid) {
		mAppid = appid;
	}

	public static void setContext(Context context) {
		// The cast throws ClassCastException when the context is not an Activity.
		mContext = (Activity) context;
	}

	public static void setAppName(String app_name) {
		appName = app_name;
	}

	public static void init() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid,
					mContext.getApplicationContext());
		}
	}

	public static void login(String scope) {
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid,
					mContext.getApplicationContext());
		}
		// With a session that is already valid, nothing is started and no login response is sent.
		if (!mTencent.isSessionValid()) {
			mTencent.login(mContext, scope, loginListener);
		}
	}

	public static boolean isLogin() {
		if (mTencent != null) {
			return mTencent.isSessionValid();
		}
		return false;
	}

	/**
	 * Invoking with the Class object as receiver works only when onLoginResp is static; any
	 * reflection failure is printed and the response is dropped.
	 */
	public static void loginRsp(String json) {
		try {
			String packageName = "com.welmerex.gaea.export.qq."
					+ "ExmobiSdkQQEngine";
			Class<?> localClass = Class.forName(packageName);
			Method method_loginRsp = localClass.getMethod("onLoginResp",
					new Class[] { String.class });
			method_loginRsp.setAccessible(true);
			method_loginRsp.invoke(localClass, new Object[] { json });
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public static void getUserInfoRsp(String json) {
		try {
			String packageName = "com.welmerex.gaea.export.qq."
					+ "ExmobiSdkQQEngine";
			Class<?> localClass = Class.forName(packageName);
			Method method_getUserInfoRsp = localClass.getMethod(
					"getUserInfoResp", new Class[] { String.class });
			method_getUserInfoRsp.setAccessible(true);
			method_getUserInfoRsp.invoke(localClass, new Object[] { json });
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// This local instance, built from the Activity itself, shadows the static field.
			// getString throws if access_token, expires_in or openid is missing, and the empty
			// catch then sends no loginRsp at all.
			Tencent mTencent = Tencent.createInstance(mAppid, mContext);
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
			// errCode 0 is reported even when the token was not applied because one of the three
			// values was empty.
			JSONObject obj = new JSONObject();
			obj.put("errCode", 0);
			obj.put("token", token);
			obj.put("openId", openId);
			obj.put("expires", expires);
			loginRsp(obj.toString());
		} catch (Exception localException) {
		}
	}

	public static void logout() {
		if (mTencent != null) {
			mTencent.logout(mContext);
		}
	}

	public static boolean ready(Context context) {
		if (mTencent == null) {
			return false;
		}
		// Both a valid session and a known openId are required; otherwise a toast asks the user to
		// log in first.
		boolean ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		if (!ready) {
			Toast.makeText(context, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		}
		return ready;
	}

	public static void onActivityResult(Integer requestCode,
			Integer resultCode, Intent data) {

		// Only request 10100 with result 11101 reaches loginListener; request 10102 has no effect.
		if (requestCode == 10100) {
			if (resultCode == 11101) {
				Tencent.handleResultData(data, loginListener);
			}
		} else if (requestCode == 10102) {
			resultCode.intValue();
		}

		// -1 is Activity.RESULT_OK, so cancelled share screens never reach qqShareListener from
		// here.
		if (requestCode == 10103 && resultCode == -1) {
			Tencent.handleResultData(data, qqShareListener);
		}
	}

	public static void getUserInfo(String token) {
		// Built once from the QQ token present at the first call and reused afterwards.
		if (mInfo == null) {
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
		}
		if (ready(mContext)) {
			mInfo.getUserInfo(new BaseUIListener(mContext, "get_simple_userinfo"));
		}
	}

	/**
	 * Overrides doComplete so that a successful login stores the token and reports errCode, token,
	 * openId and expires, not the raw SDK JSON.
	 */
	static IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
					+ SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
		}
	};

	public static class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null response or an empty JSON object both become errCode -1. A response that is
			// not a JSONObject throws ClassCastException at the cast.
			if (null == response) {
				doError(-1);
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				doError(-1);
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			loginRsp(values.toString());
		}

		@Override
		public void onError(UiError e) {
			doError(-1);
		}

		@Override
		public void onCancel() {
			doError(-1);
		}

		/**
		 * Sends a JSON object with only errCode, through the same loginRsp path as success.
		 */
		protected void doError(int error) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("errCode", error);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			loginRsp(jsonObj.toString());
		}
	}

	static IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			shareQQMessageRsp(-1, "onCancel");
		}

		@Override
		public void onComplete(Object response) {
			shareQQMessageRsp(0, "");
		}

		@Override
		public void onError(UiError e) {
			shareQQMessageRsp(-1, e.errorMessage);
		}
	};

	/**
	 * Bits are ORed in per call and cleared after sharing, while shareType is reassigned on every
	 * call.
	 */
	private static int mExtarFlag = 0x00;
	private static int shareType = 1;

	public static void shareQQMessage(String type, String imgPath,
			Integer shareqqType, String title, String url, String description) {
		final Bundle params = new Bundle();

		// For example, shareqqType 1 puts imageLocalUrl with req_type 5, 2 puts imageUrl with
		// req_type 1, and any other value adds audio_url with req_type 2.
		if (shareqqType == 1) {
			params.putString("imageLocalUrl", imgPath);
			shareType = 5;
		} else if (shareqqType == 2) {
			params.putString("imageUrl", imgPath);
			shareType = 1;
		} else {
			params.putString("imageUrl", imgPath);
			params.putString("audio_url", url);
			shareType = 2;
		}
		// A type of QFriend sets bit 2, so cflag is 2. Any other type sets bit 1.
		if (type.equals("QFriend")) {
			mExtarFlag = mExtarFlag | 2;
		} else {
			mExtarFlag = mExtarFlag | 1;
		}

		if (url != null && url.length() > 0) {
			params.putString("targetUrl", url);
		}
		if (description != null && description.length() > 0) {
			params.putString("summary", description);
		}
		if (title != null && title.length() > 0) {
			params.putString("title", title);
		}
		if (appName != null && appName.length() > 0) {
			params.putString("appName", appName);
		}
		params.putInt("req_type", shareType);
		params.putInt("cflag", mExtarFlag);

		mTencent.shareToQQ(mContext, params, qqShareListener);
		// Without this reset, a QFriend share followed by another share would send cflag 3.
		mExtarFlag = 0x00;
	}

	/**
	 * Both success and failure reach shareQQMessageResp as JSON with errCode and errMsg.
	 */
	public static void shareQQMessageRsp(int errCode, String errMsg) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("errCode", errCode);
			jsonObj.put("errMsg", errMsg);

			String packageName = "com.welmerex.gaea.export.qq."
					+ "ExmobiSdkQQEngine";
			Class<?> localClass = Class.forName(packageName);
			Method method_shareQQMessageRsp = localClass.getMethod(
					"shareQQMessageResp", new Class[] { String.class });
			method_shareQQMessageRsp.setAccessible(true);
			method_shareQQMessageRsp.invoke(localClass,
					new Object[] { jsonObj.toString() });
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

}

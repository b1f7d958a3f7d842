package com.welmerex.gaea.client.html.js;

import android.os.Bundle;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.welmerex.gaea.client.base.GaeaMain;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script "WeiboInfo", and the Weibo state the Weibo objects share: the access token and the share
 * API. Results come back through the callbacks below as code 0 (done) or -1 (failed).
 */
public class JSWeiboInfo extends ScriptableObject {

	private static final long serialVersionUID = 112312321325L;

	public static Oauth2AccessToken accessToken;
	public static IWeiboShareAPI mWeiboShareAPI;
	/** The object whose request the activity results (1920 share, 1921 bind) belong to. */
	public static JSWeiboInfo weiboInfo;

	Function sendCallBack_;
	Function bindCallBack_;

	public JSWeiboInfo() {
	}

	public JSWeiboInfo(JSWindowValue win) {
		glob_ = win;
	}

	public JSWeiboInfo(JSWindowValue win, Object[] args) {
		glob_ = win;
	}

	@Override
	public String getClassName() {
		return "WeiboInfo";
	}

	public void WeiboSendCallBack(int code) {
		if (sendCallBack_ != null) {
			sendCallBack_.call(new Object[]{code});
		}
	}

	public void WeiboCallBack(Bundle extras) {
		WeiboSendCallBack(extras == null ? -1 : 0);
	}

	/** A valid token in the result is kept for later shares. */
	public void WeiboBindCallBack(Bundle extras) {
		accessToken = Oauth2AccessToken.parseAccessToken(extras);
		boolean valid = accessToken != null && accessToken.isSessionValid();
		if (valid) {
			AccessTokenKeeper.writeAccessToken(GaeaMain.getTopActivity(), accessToken);
		}
		if (bindCallBack_ != null) {
			bindCallBack_.call(new Object[]{valid ? 0 : -1});
		}
	}
}

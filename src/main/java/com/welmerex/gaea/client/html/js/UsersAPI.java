package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Plain stand-in for the Weibo open API's user calls: the service is not to be had here, so show
 * answers the listener with its failure, with no network.
 */
public class UsersAPI {
	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		listener.onWeiboException(new WeiboException("service unavailable"));
	}
}

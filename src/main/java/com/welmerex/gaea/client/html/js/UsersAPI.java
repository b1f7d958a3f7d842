package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Weibo open API's user calls: show reads a user's profile (users/show) on a worker thread and
 * hands the answer's JSON text, or the failure, to the listener.
 */
public class UsersAPI {
	private static final String API_SERVER = "https://api.weibo.com/2/users/show.json";

	private final String appKey_;
	private final Oauth2AccessToken accessToken_;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		appKey_ = appKey;
		accessToken_ = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		new Thread() {
			public void run() {
				try {
					String url = API_SERVER + "?source=" + URLEncoder.encode(appKey_, "UTF-8")
							+ "&access_token=" + URLEncoder.encode(accessToken_.getToken(), "UTF-8")
							+ "&uid=" + uid;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; in != null && (n = in.read(buf)) > 0; ) {
						body.write(buf, 0, n);
					}
					conn.disconnect();
					if (code == 200) {
						listener.onComplete(body.toString("UTF-8"));
					} else {
						listener.onWeiboException(new WeiboException(body.toString("UTF-8")));
					}
				} catch (Exception e) {
					listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
				}
			}
		}.start();
	}
}

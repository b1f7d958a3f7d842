/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler). Sign-in goes through the
 * Weibo app, which is not rebuilt: authorize answers as when it is not installed, with a
 * WeiboException to the listener, as the web sign-in needs Weibo's servers; authorizeCallBack has no
 * result to hand on. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onWeiboException(new WeiboException("Weibo is not installed"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler). Sign-in goes through the
 * Weibo app, which is not rebuilt: without the package com.sina.weibo (the case unless a test installs
 * it) authorize answers the listener with a WeiboException, as the web sign-in needs Weibo's servers.
 * With it, that package is started for a result (request code 32973); authorizeCallBack hands an OK
 * result's extras to onComplete and anything else to onCancel. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
            return;
        }
        activity.startActivityForResult(new Intent("com.sina.weibo.sdk.action.SSO").setPackage("com.sina.weibo")
                .putExtra("appKey", authInfo.getAppKey()).putExtra("redirectUri", authInfo.getRedirectUrl())
                .putExtra("scope", authInfo.getScope()), REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}

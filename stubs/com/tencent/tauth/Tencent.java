/* Stand-in for the QQ SDK (com.tencent.tauth.Tencent). Sign-in and sharing go through the QQ app,
 * which is not rebuilt: without the package com.tencent.mobileqq (the case unless a test installs it)
 * login and shareToQQ answer the listener with an error. With it, they start that package for a
 * result, with request codes 10100 (login) and 10103 (share); handleResultData then hands the result's
 * "key_response" JSON to onComplete, an "key_error_code" to onError, and anything else to onCancel.
 * The session (token, expiry, open id) is kept per app id, as set by the calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final String QQ = "com.tencent.mobileqq";
    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    private static boolean installed(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private int start(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        if (!installed(activity)) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return -1;
        }
        Intent intent = new Intent(action).setPackage(QQ).putExtra("app_id", token.getAppId());
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return start(activity, "com.tencent.tauth.LOGIN", params, 10100, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, "com.tencent.tauth.SHARE", params, 10103, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1), data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
        } else if (data.hasExtra("key_response")) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra("key_response")));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}

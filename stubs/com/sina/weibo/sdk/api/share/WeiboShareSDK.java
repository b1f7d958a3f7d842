/* Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK). Sharing goes through
 * the Weibo app, which is not rebuilt: the API answers from whether the package com.sina.weibo is
 * installed (it is not, unless a test installs it). Without it, registering fails and sendRequest
 * answers the listener with a WeiboException, as the web share needs Weibo's servers, which no
 * stand-in calls. With it, the request goes to that package as an intent with the app key, token and
 * transaction. An intent carrying "weibo_resp_errcode" (and "weibo_resp_errmsg", "weibo_resp_transaction")
 * is Weibo's answer, which handleWeiboResponse hands to the handler. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
    private static final String WEIBO = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp() {
                registered = isWeiboAppInstalled();
                return registered;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                    WeiboAuthListener listener) {
                if (!isWeiboAppInstalled()) {
                    if (listener != null) {
                        listener.onWeiboException(new WeiboException("Weibo is not installed"));
                    }
                    return false;
                }
                activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO).putExtra("app_key", appKey)
                        .putExtra("access_token", token).putExtra("transaction", request.transaction));
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra("weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra("weibo_resp_errcode", 2);
                response.errMsg = intent.getStringExtra("weibo_resp_errmsg");
                response.transaction = intent.getStringExtra("weibo_resp_transaction");
                handler.onResponse(response);
                return true;
            }
        };
    }
}

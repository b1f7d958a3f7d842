/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). Sharing, sign-in and pay
 * go through the WeChat app, which is not rebuilt: the API answers from whether the package
 * com.tencent.mm is installed (it is not, unless a test installs it). Without it nothing registers
 * or sends, the support level is 0 and sendReq answers false. With it, a registered API hands each
 * request to that package as an intent naming the request type and transaction, and its support level
 * is the package's version code. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            private PackageInfo wechat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }

            @Override
            public boolean registerApp(String id) {
                registered = wechat() != null ? id : null;
                return registered != null;
            }

            @Override
            public void unregisterApp() {
                registered = null;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wechat() != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                PackageInfo info = wechat();
                return info == null ? 0 : info.versionCode;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || wechat() == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT)
                        .putExtra("app_id", registered).putExtra("request", req.getClass().getName())
                        .putExtra("transaction", req.transaction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (RuntimeException e) {
                    return false;
                }
            }
        };
    }
}

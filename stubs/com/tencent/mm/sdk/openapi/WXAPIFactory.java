/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). Sharing, sign-in and pay
 * go through the WeChat app, which is not rebuilt: the API answers as when it is not installed.
 * Nothing registers or sends, the support level is 0 and sendReq answers false. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}

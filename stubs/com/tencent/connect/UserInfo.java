/* Stand-in for the QQ SDK (com.tencent.connect.UserInfo). The user's profile lives on QQ's servers,
 * which no stand-in calls: asking for it answers the listener with an error. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-7, "not signed in", null));
        } else {
            listener.onError(new UiError(-2, "user info service not reachable", null));
        }
    }
}

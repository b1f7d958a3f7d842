/* Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushClient). Push is a device service:
 * registering with an app id and key gives this install a registration id, kept in the app's
 * preferences; no Xiaomi server is called and no notification is posted by it. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_standin";

    public static void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        String regId = UUID.nameUUIDFromBytes((appId + "/" + appKey + "/" + UUID.randomUUID()).getBytes()).toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("reg_id", regId).apply();
    }

    /** Null until registered. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }

    /** Clears the notifications that MiPush posted: the stand-in posts none. */
    public static void clearNotification(Context context) {
    }
}

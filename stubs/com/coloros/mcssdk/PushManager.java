/* Stand-in for the OPPO push SDK (com.coloros.mcssdk.PushManager). Push is a device service: it is
 * supported when the device has OPPO's push service package (com.coloros.mcs) installed. Registering
 * answers the callback on the main thread: code 0 with an id made for this install and app key when
 * supported and the key and secret are given, else -1 and no id. No OPPO server is called. */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.coloros.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        final boolean ok = isSupportPush(context) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        final String registerId = ok ? UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appKey).getBytes())
                .toString() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(ok ? 0 : -1, registerId);
            }
        });
    }
}

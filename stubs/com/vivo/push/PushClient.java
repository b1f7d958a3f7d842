/* Stand-in for the vivo push SDK (com.vivo.push.PushClient). Push is a device service: it is supported
 * when the device has vivo's push service package (com.vivo.pushservice) installed. Turning push on
 * answers the listener on the main thread, 0 when supported and initialised, else 101 (not
 * supported), and on success broadcasts this install's registration id to the app's
 * OpenClientPushMessageReceiver. No vivo server is called. */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private final Context context;
    private static PushClient instance;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        return instance != null ? instance : (instance = new PushClient(context));
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        final int state = initialized && isSupport() ? 0 : 101;
        if (state == 0) {
            String regId = UUID.nameUUIDFromBytes(("vivo/" + context.getPackageName()).getBytes()).toString();
            context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                    .putExtra("type", "regid").putExtra("reg_id", regId));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state);
            }
        });
    }
}

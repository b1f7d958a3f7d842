/* Stand-in for Huawei Mobile Services (com.huawei.hms.push.HmsMessageService). Push is a device
 * service: the app's subclass is started with the action com.huawei.push.action.MESSAGING_EVENT, and
 * an intent with the extra "message_data" (a test hands it one) reaches onMessageReceived, one with
 * "token" reaches onNewToken. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("token")) {
                onNewToken(intent.getStringExtra("token"));
            }
            if (intent.hasExtra("message_data")) {
                onMessageReceived(new RemoteMessage(intent.getStringExtra("message_data")));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}

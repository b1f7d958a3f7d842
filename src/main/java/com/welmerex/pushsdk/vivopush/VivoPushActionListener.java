/*
 * Receives the result of turning on vivo push and hands control back to PushManager. A zero state
 * starts the push service as "VIVO", and any other state falls back to "TCP", both with the
 * context given at construction.
 */
package com.welmerex.pushsdk.vivopush;

import android.content.Context;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.utils.Log;
import com.vivo.push.IPushActionListener;

public class VivoPushActionListener implements IPushActionListener {

    private Context context;

    public VivoPushActionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(int state) {
        if (state != 0) {
            Log.i("打开push异常[" + state + "]");
            PushManager.getPushInstance().startPushService("TCP", this.context, null);
        } else {
            Log.i("打开push成功");
            PushManager.getPushInstance().startPushService("VIVO", this.context, null);
        }
    }

}

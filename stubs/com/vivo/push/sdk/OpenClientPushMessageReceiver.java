/* Stand-in for the vivo push SDK (com.vivo.push.sdk.OpenClientPushMessageReceiver). Push is a device
 * service: the app declares its subclass for the action com.vivo.pushclient.action.RECEIVE; an intent
 * with "type" = "regid" and "reg_id" reaches onReceiveRegId, one with "type" = "click" and "msg_id"
 * (long), "title", "content" and the Bundle "params" reaches onNotificationMessageClicked. */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("regid".equals(type)) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        } else if ("click".equals(type)) {
            Map<String, String> params = new HashMap<String, String>();
            Bundle bundle = intent.getBundleExtra("params");
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    params.put(key, String.valueOf(bundle.get(key)));
                }
            }
            onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getLongExtra("msg_id", 0),
                    intent.getStringExtra("title"), intent.getStringExtra("content"), params));
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}

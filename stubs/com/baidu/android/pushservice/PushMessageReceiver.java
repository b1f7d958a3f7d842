/* Stand-in for the Baidu Push SDK (com.baidu.android.pushservice.PushMessageReceiver). Push is a
 * device service: this receiver takes the broadcasts that the stand-in PushManager, or a test, sends
 * to the app's package and hands each to its callback. The app declares its subclass in the manifest
 * for the action com.baidu.android.pushservice.action.RECEIVE. Extras: "method" is one of bind,
 * unbind, set_tags, del_tags, list_tags, message, notification_arrived, notification_clicked; with it
 * come "error_code", "request_id", "app_id", "user_id", "channel_id", "success_tags", "fail_tags",
 * "tags" (string lists), "message", "title", "description" and "custom_content". */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.baidu.android.pushservice.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String method = intent.getStringExtra("method");
        int errorCode = intent.getIntExtra("error_code", 0);
        String requestId = intent.getStringExtra("request_id");
        if ("bind".equals(method)) {
            onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                    intent.getStringExtra("channel_id"), requestId);
        } else if ("unbind".equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if ("set_tags".equals(method)) {
            onSetTags(context, errorCode, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
        } else if ("del_tags".equals(method)) {
            onDelTags(context, errorCode, list(intent, "success_tags"), list(intent, "fail_tags"), requestId);
        } else if ("list_tags".equals(method)) {
            onListTags(context, errorCode, list(intent, "tags"), requestId);
        } else if ("message".equals(method)) {
            onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if ("notification_arrived".equals(method)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if ("notification_clicked".equals(method)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }

    private static List<String> list(Intent intent, String key) {
        ArrayList<String> values = intent.getStringArrayListExtra(key);
        return values == null ? new ArrayList<String>() : values;
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);
}

/* Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.MzPushMessageReceiver). Push is a device
 * service: the app declares its subclass for the action com.meizu.cloud.pushservice.action.RECEIVE.
 * The "type" extra picks the callback: register_status and unregister_status (with "code" and
 * "push_id"), message (with "message"), notification_arrived and notification_clicked (with
 * "notify_id", "title", "content" and "custom_content"). */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.meizu.cloud.pushservice.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if ("register_status".equals(type)) {
            RegisterStatus status = new RegisterStatus();
            status.setCode(intent.getStringExtra("code"));
            status.setPushId(intent.getStringExtra("push_id"));
            onRegisterStatus(context, status);
        } else if ("unregister_status".equals(type)) {
            UnRegisterStatus status = new UnRegisterStatus();
            status.setCode(intent.getStringExtra("code"));
            onUnRegisterStatus(context, status);
        } else if ("message".equals(type)) {
            onMessage(context, intent.getStringExtra("message"));
        } else if ("notification_arrived".equals(type) || "notification_clicked".equals(type)) {
            MzPushMessage message = new MzPushMessage(intent.getIntExtra("notify_id", 0), intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("custom_content"));
            if ("notification_arrived".equals(type)) {
                onNotificationArrived(context, message);
            } else {
                onNotificationClicked(context, message);
            }
        }
    }

    public abstract void onMessage(Context context, String message);

    @Deprecated
    public abstract void onRegister(Context context, String pushId);

    @Deprecated
    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    public void onNotificationClicked(Context context, MzPushMessage message) {
    }
}

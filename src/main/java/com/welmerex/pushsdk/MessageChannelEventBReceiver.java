package com.welmerex.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.pushsdk.utils.Log;

/**
 * Receives the vendor push channels' relay broadcast (action "<package>.com.welmerex.sdk.push.message",
 * extra "pushmessageinfo") and calls the method for the message's event: 1 pass-through,
 * 2 notification clicked, 3 notification arrived.
 */
public class MessageChannelEventBReceiver extends BroadcastReceiver {
	public static final String ACTION_SUFFIX = ".com.welmerex.sdk.push.message";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !(context.getPackageName() + ACTION_SUFFIX).equals(intent.getAction())) {
			return;
		}
		Object info = intent.getSerializableExtra("pushmessageinfo");
		if (!(info instanceof PushMessage)) {
			Log.e("push message without pushmessageinfo, type " + intent.getStringExtra("pushtype"));
			return;
		}
		PushMessage message = (PushMessage) info;
		switch (message.getMessageeven()) {
		case 1:
			onReceivePassThroughMessage(context, message);
			break;
		case 2:
			onNotificationMessageClicked(context, message);
			break;
		case 3:
			onNotificationMessageArrived(context, message);
			break;
		default:
			Log.w("unknown push message event " + message.getMessageeven());
		}
	}

	public void onReceivePassThroughMessage(Context context, PushMessage message) {
		Log.d("onReceivePassThroughMessage " + message);
	}

	public void onNotificationMessageClicked(Context context, PushMessage message) {
		Log.d("onNotificationMessageClicked " + message);
	}

	public void onNotificationMessageArrived(Context context, PushMessage message) {
		Log.d("onNotificationMessageArrived " + message);
	}
}

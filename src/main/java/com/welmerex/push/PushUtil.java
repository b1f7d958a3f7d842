package com.welmerex.push;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.pushsdk.PushManager;

/**
 * Starts the push SDK for the client with the push servers the management server named.
 * Messages reach PushSDKMessageEventReceiver, which shows its own notifications, so the SDK's
 * default notification is off; the device id is the SDK's own.
 */
public class PushUtil {

	public static void init(Context context, String pnsUrl, String pnsTcpUrl) {
		PushManager.getPushInstance().initPush(context, pnsUrl, pnsTcpUrl, false, true, "", false, false);
	}

	/** Starts the best channel the device supports, the TCP channel when no vendor's is. */
	public static void start(Context context) {
		PushManager.getPushInstance().startPushService(context, null, GaeaMain.getTopActivity());
	}
}

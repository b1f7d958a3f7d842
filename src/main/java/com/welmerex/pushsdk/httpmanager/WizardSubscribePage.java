package com.welmerex.pushsdk.httpmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.TCPPushService;
import com.welmerex.pushsdk.utils.Log;

/**
 * Starts the push channel PushManager chose and reports to its handler: what 0 with the
 * channel's type when it runs, what 1 with the reason when it cannot.
 */
public class WizardSubscribePage {
	private final Context context;

	public WizardSubscribePage(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** A vendor channel: its token is already kept by the vendor's receiver; "TCP" (a vendor that failed) starts the TCP channel. */
	public void isStartPush(String polltype, Handler callbackhandler) {
		Log.d("isStartPush polltype=" + polltype);
		if (PushManager.PUSHTYPE_TCP.equals(polltype)) {
			isStartPush(callbackhandler);
			return;
		}
		report(callbackhandler, 0, polltype);
	}

	/** The TCP channel: starts the TCP push service, which connects and logs in. */
	public void isStartPush(Handler callbackhandler) {
		try {
			Intent intent = new Intent(context, TCPPushService.class);
			intent.setAction("osboot");
			context.startService(intent);
			report(callbackhandler, 0, "TCP");
		} catch (Exception e) {
			Log.e("isStartPush TCP failed: " + e.getMessage());
			report(callbackhandler, 1, e.getMessage());
		}
	}

	private static void report(Handler handler, int what, Object obj) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
}

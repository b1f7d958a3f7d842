/*
 * Drives the push client's poll cycle as module 1 on the shared event handler. A timer event with
 * id 1 runs processPollCheck, which checks the config, the SD card and the poll interval, then
 * sends a GET to the PNS "/poll" URL. Its callback stops or starts the background services
 * according to the status code and parses any body, which may start a document sync. A sync-now
 * event waits in 5-second steps while downloads are in progress before syncing.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.network.Ajax;
import com.welmerex.xpush.valueobj.ConfigInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.IOException;
import java.util.LinkedHashMap;

public class EventMng extends Module {

	private static final int POLL_TIMEOUT = 60 * 1000;
	/**
	 * Read by Module.setTimer: while this is false no timer is posted, so startSync has an effect
	 * only once it is true; it is cleared here on status 7001 or 1001.
	 */
	public static boolean isstartpoll=false;

	/**
	 * Starts at zero, so the first check passes the interval test.
	 */
	private long lastCheckTimestamp;

	EventMng() {
	}

	public int getModuleId() {
		return 1;
	}

	/**
	 * Asks for timer 1 in 2 seconds, which arrives back at handleEvent as an EVENT_TIMER.
	 */
	public void startSync() {
		setTimer(1, null, 2000);
	}

	public void handleEvent(int srcModule, int eventNo, Object event, Context context) {
		switch (eventNo) {
		case Module.EVENT_TIMER:
			TimerEvent ev = (TimerEvent) event;
			if (ev != null) {
				switch (ev.timerId) {
				case 1:
					try {
						// The Ajax flag is set before the check so that another timer arriving
						// meanwhile skips it; this method never clears the flag.
						if (Ajax.isPollConnetted == false) {
							synchronized (this) {
								Ajax.isPollConnetted = true;
								processPollCheck(context);
							}
						}
					} catch (Exception e) {
						Log.e("EventMng", "process poll check fail " + e);
					}
					break;
				}
			}
			break;
		case Module.EVENT_SYNCNOW:
			com.welmerex.xloc.location.Log.debugMessagePush("xpush---====Services.progressinfolist======msg.what = Module.EVENT_SYNCNOW---");
			// While the progress list is non-empty the event is re-posted to this module every 5
			// seconds, so syncDoc runs only once the list empties.
			if (Services.progressinfolist != null && Services.progressinfolist.size() > 0) {
				com.welmerex.xloc.location.Log.debugMessagePush("xpush---====Services.progressinfolist======msg.what = Module.EVENT_SYNCNOW---"+Services.progressinfolist.size());
				asendDelay(getModuleId(), Module.EVENT_SYNCNOW, null, 5000);
			} else {
				Services.docMng.syncDoc(context);
			}
			break;

		default:
			Log.e("EventMng", "Unexpected event " + eventNo);
		}
	}

	private void processPollCheck(final Context context) {
		ConfigInfo config;
		try {
			config = Services.configMng.getConfig(context);
		} catch (Exception e) {
			return;
		}
		if ((config == null) || (config.enablePoll == false)) {
			return;
		}
		if ((Services.envMng.isSdcardAvaible() == false)) {
			return;
		}
		// Skips when fewer than pollInterval minutes have passed; with pollInterval 5 the
		// threshold is 300000 ms. A skip also resets the timestamp, so the wait restarts from that
		// attempt.
		if ((System.currentTimeMillis() - this.lastCheckTimestamp) < (60 * 1000 * config.pollInterval)) {
			this.lastCheckTimestamp = System.currentTimeMillis();
			return;
		}

		// Without a network the BGForPushService is stopped, but the poll request is still sent.
		if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
			com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
			Intent ipush = new Intent("android.intent.action.RUN");
			ipush.setClass(context, BGForPushService.class);
			context.stopService(ipush);
		}

		// Pending requests are cancelled so that only this poll stays outstanding.
		Services.ajaxMng.cancelAll();

		String url = Services.pushPNSUrl + "/poll";
		LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

		Common.setCommonHeader(headers, context);
		try {
			Services.ajaxMng.get(url, headers, false, new Callback() {

				@Override
				public void run(int arg1, int arg2, Object param, Context context) {
					WebResponse rsp = (WebResponse) param;
					// Any other status code falls through without action.
					if (rsp.statusCode == 200) {

						Intent ipush = new Intent("android.intent.action.RUN");
						ipush.setClass(context, BGForPushService.class);
						context.stopService(ipush);

						if (rsp.bodyLength > 0) {
							Intent i = new Intent("android.intent.action.RUN");
							i.putExtra("acquireWakeLock", "acquireWakeLock");
							i.setClass(context, BackgroundService.class);
							i.setAction("osboot");
							// The background service is started only when push is enabled in the
							// settings, yet the body is parsed either way.
							if (Global.getOaSetInfo().isUsePush)
								context.startService(i);
							com.welmerex.xloc.location.Log.debugMessagePush("xpush---============> pollin---processPollRsp"+rsp.bodyLength);
							processPollRsp(rsp.body);

						}
					} else if (rsp.statusCode == 7001) {
						isstartpoll=false;

					} else if (rsp.statusCode == 1001) {
						isstartpoll=false;
						Intent ipush = new Intent("android.intent.action.RUN");
						ipush.setClass(context, BGForPushService.class);
						context.stopService(ipush);
					}
				}
			}, POLL_TIMEOUT);
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Parsing uses UDP mode when Services.isUdppoll is set, and the sync uses the shared
	 * Services.context rather than the callback's context.
	 */
	private void processPollRsp(String rspXml) {
		PollMessageMng pollMessage = new PollMessageMng();
		pollMessage.parserResponse(rspXml,Services.isUdppoll);
		// Document sync starts when the result code is "0", or in UDP mode, and the response has
		// no msgid, once the shared context is set.
		if (("0".equals(pollMessage.resultcode)||Services.isUdppoll) && (pollMessage.msgid == null || pollMessage.msgid.length() <= 0)) {
			if (Services.context != null) {
				if (!NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())) {
					com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
				}
				Services.docMng.syncDoc(Services.context.getApplicationContext());
			}
		}
	}


}

/*
 * Keeps a WebSocket session with a debug server and syncs files on the server's commands. The
 * constructor builds the endpoint from IP and port. Once the socket opens, the client reports
 * device details, starts a heartbeat pair of schedulers, tells local listeners it is connected and
 * saves the session. Incoming text, whole or reassembled from fragments, goes through
 * parseMessage, which either hands file lists to FileManager or marks a heartbeat reply. On close
 * the schedulers stop, downloads are cancelled and listeners are told of the disconnect; unless
 * the close was normal, a notification offers to reconnect.
 */
package com.welmerex.gaea.client.wifidebug;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WifiDebugActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.websocket.client.WebSocketClient;
import com.welmerex.gaea.client.websocket.framing.CloseFrame;
import com.welmerex.gaea.client.websocket.framing.Framedata;
import com.welmerex.gaea.client.websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

public class WifiDebugClient extends WebSocketClient {

	public final static int NOTIFICATION_ID_OPEN_DEBUG = 1001;

	public final static int NOTIFICATION_ID_SYNC_FILE = 1002;

	private static final String TAG = "WifiDebugClient";

	/**
	 * Set by a heartbeat reply in parseMessage and cleared on every countdown tick, so it records
	 * whether a reply arrived since the previous check.
	 */
	private boolean isConnected = false;

	private ScheduledExecutorService mHeartbeatScheduler;

	private ScheduledExecutorService mCountDownScheduler;

	private Context mContext;

	private NotificationManager mNotificationManager;

	private String mIp;

	private int mPort;

	/**
	 * Receives results from FileManager; a null path is ignored, and any other path is shown in
	 * the sync notification.
	 */
	private FileManager.Receiver mReceiver = new FileManager.Receiver() {

		@Override
		public void onReceiveResult(String filepath) {
			if (filepath != null) {
				showSyncFileNotification(filepath);
			}
		}
	};

	/**
	 * Collects the decoded payloads of a fragmented message until its final frame; emptied after
	 * each complete message and on close.
	 */
	private StringBuilder mBuilder;

	/**
	 * Only sets the server URI; the callbacks below use the context, IP, port and builder set by
	 * the other constructor.
	 */
	public WifiDebugClient(URI serverUri) {
		super(serverUri);
	}

	public WifiDebugClient(String ip, int port, Context context) {
		this(URI.create("ws://" + ip + ":" + port + "/mbuilder/connect"));
		mIp = ip;
		mPort = port;
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new StringBuilder();
	}

	@Override
	public void onOpen(ServerHandshake handshakedata) {
		Log.e(TAG, "Connect successfully");

		// Removes any reconnect prompt left by an earlier abnormal close.
		mNotificationManager.cancel(NOTIFICATION_ID_OPEN_DEBUG);
		send(getDeviceInfo()); // Send the info of device
		sendHeartbeatPacket(); // Send the heartbeat package

		// Local listeners receive an action of the package name plus "_connected" with a boolean
		// "connected" extra; onClose sends the same action with false.
		final Intent intent = new Intent(mContext.getPackageName() + "_connected");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("connected", true);
        intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		// The IP and port are saved only after a successful open, so the stored values come from a
		// server that accepted a connection.
		SharedPrefUtil.saveBoolean(mContext, true);
		SharedPrefUtil.saveString(mContext, mIp);
		SharedPrefUtil.saveInt(mContext, mPort);
	}

	@Override
	public void onMessage(String message) {
		Log.e(TAG, "Receive message: " + message);

		parseMessage(message);
	}

	@Override
	public void onFragment(Framedata frame) {
		super.onFragment(frame);

		// The payload bytes are decoded with the platform default charset.
		String str = new String(frame.getPayloadData().array());

		// Non-final frames are only buffered; the final frame completes the text, which is parsed
		// once and then cleared for the next message.
		if (!frame.isFin()) {
			mBuilder.append(str);
		} else {
			mBuilder.append(str);
			Log.e(TAG, "Receive message: " + mBuilder.toString());
			parseMessage(mBuilder.toString());
			mBuilder.delete(0, mBuilder.length());
		}
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		Log.e(TAG, "Close the connection: " + reason);

		shutdownScheduler();

		// Any code other than a normal close, including the GOING_AWAY close from a missed
		// heartbeat, shows the tap-to-reconnect notification; a close from WifiDebugService uses
		// NORMAL and shows none.
		if (code != CloseFrame.NORMAL) {
			showOpenDebugNotification();
		}

		// The close code is passed to FileManager on every close, normal or not.
		FileManager.getInstance(mReceiver, mContext).cancelDownloading(code);

		final Intent intent = new Intent(mContext.getPackageName() + "_connected");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("connected", false);
        intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
		
		SharedPrefUtil.saveBoolean(mContext, false);
		
		// Drops a partly assembled fragmented message so it cannot prefix later text.
		mBuilder.delete(0, mBuilder.length());
	}

	@Override
	public void onError(Exception ex) {
		Log.e(TAG, "Error: " + ex.getMessage());
	}

	/**
	 * If a put throws, the remaining fields are skipped and the JSON built so far is still
	 * returned and sent.
	 */
	private String getDeviceInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "report");
			json.put("dpi", DeviceInfoUtil.getDensityDpi(mContext));
			json.put("devicetype", DeviceInfoUtil.getDeviceType(mContext));
			json.put("esn", DeviceInfoUtil.getESN(mContext));
			json.put("devicename", DeviceInfoUtil.getDeviceName());
			json.put("os", DeviceInfoUtil.getOSName());
			json.put("osversion", DeviceInfoUtil.getOSVersion());
			json.put("clientversion", DeviceInfoUtil.getAppVersion(mContext));
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return json.toString();
	}

	private void sendHeartbeatPacket() {
		// Heartbeats go out at once and then every 20 seconds on a dedicated thread.
		mHeartbeatScheduler = Executors.newSingleThreadScheduledExecutor();
		mHeartbeatScheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				send(getHeartbeatInfo());
				Log.e(TAG, "Execute tasking...");
			}
		}, 0, 20, TimeUnit.SECONDS);

		// Closes the connection if no heartbeat reply arrived within the last period
		mCountDownScheduler = Executors.newSingleThreadScheduledExecutor();
		// Checks run at 3, 23, 43 s against sends at 0, 20, 40 s; each check accepts any heartbeat
		// reply seen since the previous check, then resets the flag for the next window.
		mCountDownScheduler.scheduleAtFixedRate(new Runnable() {

			@Override
			public void run() {
				if (!isConnected) {
					Log.e(TAG, "No heartbeat...");
					// Skips the close when the socket is already closing or closed, so a later
					// missed window does not start a second close.
					if (!isClosed() && !isClosing()) {
						closeConnection(CloseFrame.GOING_AWAY,
								"Server is going down.");
					}
				}
				isConnected = false;
			}
		}, 3, 20, TimeUnit.SECONDS);
	}

	private String getHeartbeatInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("cmd", "heartbeat");
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return json.toString();
	}

	/**
	 * shutdownNow interrupts running tasks and discards pending ones; nulling the fields lets a
	 * later open create fresh schedulers.
	 */
	private void shutdownScheduler() {
		if (mHeartbeatScheduler != null) {
			if (!mHeartbeatScheduler.isShutdown()
					|| !mHeartbeatScheduler.isTerminated()) {
				mHeartbeatScheduler.shutdownNow();
				mHeartbeatScheduler = null;
			}
		}

		if (mCountDownScheduler != null) {
			if (!mCountDownScheduler.isShutdown()
					|| !mCountDownScheduler.isTerminated()) {
				mCountDownScheduler.shutdownNow();
				mCountDownScheduler = null;
			}
		}
	}

	/**
	 * Malformed JSON or a missing "cmd" ends processing. A missing "app_plugin_id" or "list" is
	 * only logged, so a command without them, such as a heartbeat reply, is still dispatched.
	 */
	private void parseMessage(String message) {

		JSONObject json = null;
		try {
			json = new JSONObject(message);
		} catch (JSONException e) {
			Log.e(TAG, "Message cannot be parsed.");
			return;
		}

		String cmd = null;
		try {
			cmd = json.getString("cmd");
		} catch (JSONException e) {
			Log.e(TAG, "No 'cmd' field.");
			return;
		}

		String appId = null;
		String[] filepaths = null;
		try {
			// If "app_plugin_id" is absent the list is not read, leaving both appId and filepaths
			// null.
			appId = json.getString("app_plugin_id");
			JSONArray list = json.getJSONArray("list");

			filepaths = new String[list.length()];
			for (int i = 0; i < list.length(); i++) {
				// Each list entry is turned into a string, so non-string entries become their JSON
				// text.
				filepaths[i] = list.get(i).toString();
			}
		} catch (JSONException e) {
			Log.e(TAG, "'app_plugin_id' or 'list' cannot be parsed.");
		}

		// For example {"cmd":"sync_add","app_plugin_id":"a1","list":["x.html"]} requests x.html
		// for a1; unknown commands are ignored.
		if (cmd.equals("sync_add")) {
			addFiles(mIp, mPort, appId, filepaths);
		} else if (cmd.equals("sync_delete")) {
			deleteFiles(appId, filepaths);
		} else if (cmd.equals("heartbeat")) {
			isConnected = true;
		}
	}
	
	private void addFiles(String ip, int port, String appId, String[] filepaths) {
		// Nothing is requested unless an app id and at least one path were parsed.
		if (appId != null && filepaths != null && filepaths.length != 0) {
			FileManager fm = FileManager.getInstance(mReceiver, mContext);
			fm.downloadFiles(ip, port, appId, filepaths);
		}
	}

	private void deleteFiles(String appId, String[] filepaths) {
		if (appId != null && filepaths != null && filepaths.length != 0) {
			FileManager fm = FileManager.getInstance(mReceiver, mContext);
			fm.deleteFiles(appId, filepaths);
		}
	}

	private void showOpenDebugNotification() {
		final String TITLE = "Wifi调试已断链，请点击重连";

		NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext).setContentTitle(TITLE)
				.setTicker(TITLE).setSmallIcon(R.drawable.exmobi_wifi_debug)
				.setLargeIcon(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.exmobi_wifi_debug))
				.setAutoCancel(true);

		Intent intent = new Intent(mContext, WifiDebugActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Tapping opens WifiDebugActivity, and SINGLE_TOP reuses an instance already on top.
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with request code
		// 0.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		nb.setContentIntent(pIntent);

		// Reusing one ID means a repeated disconnect replaces the existing prompt instead of
		// adding another.
		mNotificationManager.notify(NOTIFICATION_ID_OPEN_DEBUG,
				nb.build());
	}

	private void showSyncFileNotification(String filepath) {
		final String TITLE = "文件同步：" + filepath;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setContentTitle(TITLE)
				.setTicker(TITLE).setSmallIcon(R.drawable.exmobi_wifi_debug)
				.setLargeIcon(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.exmobi_wifi_debug));

		Notification n = builder.build();
		// Auto-cancel is set on the built notification's flags, so tapping removes it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		// All sync notifications share one ID, so each finished file replaces the previous file's
		// notification.
		mNotificationManager.notify(NOTIFICATION_ID_SYNC_FILE, n);
	}

}

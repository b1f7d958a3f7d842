/*
 * Runs a WifiDebugClient for the IP and port passed in the start intent and closes it when the
 * service is destroyed.
 */
package com.welmerex.gaea.client.wifidebug;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.websocket.framing.CloseFrame;

public class WifiDebugService extends Service {

	private static final String TAG = "WifiDebugService";

	private WifiDebugClient mClient;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String ip = intent.getStringExtra("ip");
		// The port defaults to 80 when the intent has no "port" extra.
		int port = intent.getIntExtra("port", 80);

		Log.e(TAG, "Service is running");

		setupClient(ip, port);

		// START_NOT_STICKY keeps the system from restarting the service after it is killed, so no
		// client is created without a new start intent.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The saved flag is cleared even when no client exists or the socket is already closed.
		SharedPrefUtil.saveBoolean(this, false);
		
		if (mClient != null) {
			if (mClient.isOpen() || mClient.isConnecting()) {
				// A NORMAL close makes the client skip its reconnect notification.
				mClient.closeConnection(CloseFrame.NORMAL, "Close Normally");
			}
			mClient = null;
		}
	}

	private void setupClient(String ip, int port) {
		mClient = new WifiDebugClient(ip, port, this);
		mClient.connect();
	}

}

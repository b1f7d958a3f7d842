/*
 * Forwards every broadcast it receives, with its context and intent, to
 * ExmobiUtil.processAppUninstallBroadCastReceiver, which holds all handling.
 */
package com.welmerex.gaea.export.mam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppUninstallBroadCastReceiver extends BroadcastReceiver {
	private static final String TAG="App UninstallBroadCast";

	@Override
	public void onReceive(Context context, Intent arg1) {
		ExmobiUtil.processAppUninstallBroadCastReceiver(context, arg1);
	}

}

/*
 * Handles a package-removed broadcast. It removes the matching entry from the shared
 * installed-widget list. If the receiving context is the detail activity, it posts an
 * informational alert whose follow-up action is "script:closeactivity". It fires the script
 * callback only for a helper-started removal of the expected package, and then unregisters itself.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

public class AppUninstallBroadCastReceiver extends BroadcastReceiver {
	
	public boolean isUtilInstall = false;	//工具类触发安装用到
	public String mPackageName = "";
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(final Context context, Intent intent) {
		String packageName = intent.getDataString();
		packageName = packageName.replace("package:", "").trim();
		Log.e("===AppUninstallBroadCastReceiver==", "packageName = "+packageName);
		ArrayList<AppDataInfo> installed = NativeAppManger.getInstance()
				.getInstalledWidgets();
		// Without the comparison, every removed package would go on to the checks below; the match
		// only decides which list entry is dropped.
		for (AppDataInfo s : installed) {
			if (s.apppackage.equals(packageName)) {
				// The loop breaks right after removing, so iteration never continues over the
				// changed list, which would raise ConcurrentModificationException.
				NativeAppManger.getInstance().getInstalledWidgets().remove(s);
				break;
			}
		}

		if (context instanceof NativeAppDetialActivity) {
			// The alert is built and posted from Utils.openPageHander rather than directly in
			// onReceive; context is final so the runnable can use it.
			Utils.openPageHander.post(new Runnable() {
				String nextAction = "script:closeactivity";
				@Override
				public void run() {
					AlertShowEvent e = new AlertShowEvent(
							UIbase.AlertType.ALERT_INFO,
							context.getString(R.string.exmobi_res_msg_tip),
							context.getString(R.string.exmobi_res_msg_removesuccess),
							nextAction, "", null);
					e.isSysAlert = true;
					e.isFaultAlert = false;
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, e, context);
				}
			});
		}
		//工具类调用回调
		if(isUtilInstall && mPackageName != null && mPackageName.equals(packageName)){
			JSUtil.ApkSuccessCallBack(packageName);
			isUtilInstall = false;
			// Both fields are reset so the next helper call starts clean.
			mPackageName = "";
		}
		
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}
}

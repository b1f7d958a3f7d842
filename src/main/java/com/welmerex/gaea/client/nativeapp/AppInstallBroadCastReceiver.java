/*
 * Handles a package-installed broadcast. It marks the matching entry in the installed-widget list
 * as installed and deletes its stored package file. It then notifies the detail screen, fires the
 * script callback when a helper started the install, and unregisters itself after handling.
 */
package com.welmerex.gaea.client.nativeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.AppDataInfo;

import java.io.File;
import java.util.ArrayList;

public class AppInstallBroadCastReceiver extends BroadcastReceiver {
	
	public String oldAppversion = "";
	public boolean isUtilInstall = false;	//工具类触发安装用到 
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();
		// Data such as "package:com.x.y" becomes "com.x.y", the form compared with apppackage.
		packageName = packageName.replace("package:", "").trim();
		ArrayList<AppDataInfo> installed = NativeAppManger.getInstance()
				.getInstalledWidgets();
		for (AppDataInfo info : installed) {
			// 如果应用安装成功，则需要删除在文件系统中的安装包
			if (!info.apppackage.equals(packageName)) {
				continue;
			}
			info.hasInstall = true;
			try {
				File file = new File(
						NativeAppManger.getNativeAppDir(info.appid_));
				file.delete();
			} catch (Exception e) {
			}
			// Only the first matching entry is updated.
			break;
		}

		if(context instanceof NativeAppDetialActivity){
			NativeAppDetialActivity temp = (NativeAppDetialActivity) context;
			temp.installCompleted();
		}

		//处理工具类回调
		if(isUtilInstall){
			JSUtil.ApkSuccessCallBack(packageName);
			// Clearing the flag keeps a reused receiver from firing the callback again.
			isUtilInstall = false;
		}
		
		try {
			// Unregistering here makes the receiver one-shot; the catch absorbs the exception
			// Android throws when it is not registered on this context.
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}
}

/*
 * Uploads only the cache file of the current MobArkAgent.appkey. It claims the shared
 * fileAvailable flag, reads the file, posts its contents, deletes the file when the post succeeds,
 * and then releases the flag.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;
import android.os.Environment;

import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.mobiark.uaa.ResultMessage;

import java.io.File;

public class ReadFile extends Thread{
	public static Context context;
	
	public ReadFile(Context context) {
		super();
		ReadFile.context = context;
	}

	
	@Override
	public void run() {
		// Busy-waits in 500 ms steps until the flag is free, then takes it atomically under the
		// class lock.
		while (true) {
			synchronized (UaaConstants.class) {
				if (UaaConstants.fileAvailable == true) {
					UaaConstants.fileAvailable = false;
					break;
				}
			}
			try {
				sleep(500);
			} catch (Exception e) {}
		}
		try {
			// 得到该应用的文件路径
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobclick_agent_cached_" + MobArkAgent.appkey;
			
			StringBuffer stringBuffer = new StringBuffer();
			Utils.readTxtFile(path, stringBuffer);
			
			Utils.printLog("i", "ReadFile", "sb = " + stringBuffer.toString());
			
			// A missing or empty file makes no network call.
			if(stringBuffer.length() != 0) {
				
				ResultMessage rMessage = NetworkUtil.post(UaaConstants.Url, stringBuffer.toString());
				
				// On a null or failed result the file stays, so a later run can post it again.
				if(rMessage != null && rMessage.isFlag() == true) {
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobclick_agent_cached_" + MobArkAgent.appkey);
					file.delete();
				} 
			} 
		} catch(Exception e) {}
		
		// Released even when reading or posting threw, since every Exception is caught above.
		synchronized (UaaConstants.class) {
			UaaConstants.fileAvailable = true;
		}
	}
	
}

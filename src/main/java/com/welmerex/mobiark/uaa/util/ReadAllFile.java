/*
 * A background thread that, once it holds the shared UaaConstants.fileAvailable flag, uploads the
 * cached file of each listed app id from external storage. It deletes a file only when the post
 * returns a result whose flag is set, and releases the file flag at the end. ReadFile and
 * WriteFile use the same flag protocol, so their file access does not overlap.
 */
package com.welmerex.mobiark.uaa.util;

import android.content.Context;
import android.os.Environment;

import com.welmerex.mobiark.uaa.ResultMessage;

import java.io.File;
import java.util.ArrayList;

public class ReadAllFile extends Thread{
	
	public static Context context;
	private ArrayList<String> allAppids = new ArrayList<String>();
	
	public ReadAllFile(Context context, ArrayList<String> allAppid) {
		super();
		this.allAppids = allAppid;
		ReadAllFile.context = context;
	}

	
	@Override
	public void run() {
		// Claims the flag under the UaaConstants.class lock, otherwise sleeps 500 ms and tries
		// again, with no timeout.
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
			for (int i = 0;i < allAppids.size();i++) {
				// 得到该应用的文件路径
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobclick_agent_cached_" + allAppids.get(i);
				
				StringBuffer stringBuffer = new StringBuffer();
				Utils.readTxtFile(path, stringBuffer);
				
				Utils.printLog("i", "ReadFile", "Appid = " + allAppids.get(i));
				
				// A missing or empty cache file is not posted.
				if(stringBuffer.length() != 0) {
					
					ResultMessage rMessage = NetworkUtil.post(UaaConstants.Url, stringBuffer.toString());
					
					if(rMessage != null && rMessage.isFlag() == true) {
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobclick_agent_cached_" + allAppids.get(i));
						file.delete();
					} 
				} 
				
				// Pauses 50 ms between app ids. Any exception in this loop skips the remaining
				// ids.
				sleep(50);
			}
		} catch(Exception e) {
		}
		
		// Reached even after an exception, because the catch above takes every Exception; without
		// this release, any thread waiting on the flag would spin forever.
		synchronized (UaaConstants.class) {
			UaaConstants.fileAvailable = true;
		}
	}
}

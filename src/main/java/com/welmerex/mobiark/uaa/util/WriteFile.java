/*
 * Merges a JSON object into the app key's cache file on external storage while holding the shared
 * fileAvailable flag. If the file has content, it is parsed, merged key by key with obj, and
 * rewritten whole. Otherwise obj is written as is. Nothing is written unless storage is mounted
 * and write permission is held, but the flag is still released after the body or after an
 * IOException or JSONException.
 */
package com.welmerex.mobiark.uaa.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteFile extends Thread{
	private static final String tag = "WriteFile";
	/**
	 * Each key except "clientinfo" must map to a non-empty JSONArray, and "clientinfo" to a
	 * JSONObject; any other shape throws JSONException and the file is left unwritten.
	 */
	public JSONObject obj ;
	public Context context;
	
	public WriteFile(Context context,JSONObject obj) {
		super();
		this.obj = obj;
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		// Same wait as the reader threads: 500 ms sleeps until the flag can be claimed under the
		// UaaConstants.class lock.
		while (true) {
			synchronized (UaaConstants.class) {
				if (UaaConstants.fileAvailable == true) {
					UaaConstants.fileAvailable = false;
					break;
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception e) {}
		}
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&Utils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				
				// 得到该应用的文件路径
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mobclick_agent_cached_" + MobArkAgent.appkey;
				Utils.printLog("i", tag, "path = " + path);
				
				StringBuffer stringBuffer = new StringBuffer();
				Utils.readTxtFile(path, stringBuffer);
				
				Utils.printLog("i", tag, "sb = " + stringBuffer.toString());
				
				// 之前有信息，需追加
				if(stringBuffer.length() != 0) {
					// If the stored text is not a JSON object, this throws JSONException and the
					// old file stays unchanged.
					JSONObject jsonObject = new JSONObject(stringBuffer.toString());

					for(Iterator it = obj.keys(); it.hasNext();) {
						String key = (String) it.next();
						if(!key.equals("clientinfo")) {
							JSONArray newData = obj.getJSONArray(key);
							// Only the first element of the new array is appended; for example, a
							// stored "errorlog" [a,b] merged with new [c,d] becomes [a,b,c].
							if(jsonObject.has(key)) {
								JSONArray oldData = jsonObject.getJSONArray(key);
								Utils.printLog("i", tag, "newData = " + newData);
								oldData.put(newData.get(0));
							} else {
								jsonObject.put(key, obj.getJSONArray(key));
								Utils.printLog("i", tag, "newData = " + obj.getJSONArray(key));
							}
						} else {
							// A "clientinfo" already in the file is kept; the new one is used only
							// when none is stored.
							if(!jsonObject.has(key)) {
								jsonObject.put(key, obj.getJSONObject(key));
								Utils.printLog("i", tag, "newData = " + obj.getJSONObject(key));
							}
						}
					}
					
					// Opened with append set to false, so the merged document replaces the whole
					// file.
					FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+ "mobclick_agent_cached_" + MobArkAgent.appkey , false);
					fos.write(jsonObject.toString().getBytes("utf-8"));
					fos.flush();
					fos.close();
					
				} else {// 之前没信息，创建文件直接写入

					FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+ "mobclick_agent_cached_" + MobArkAgent.appkey , false);
					fos.write(obj.toString().getBytes("utf-8"));
					fos.flush();
					fos.close();
					
				}
			}
			
		} catch (IOException e) {
			Utils.printLog("e", tag, "IOException");
		} catch (JSONException e) {
			Utils.printLog("e", tag, "JSONException");
		}
		
		// Releasing the flag here lets readers and other writers go on after an IOException or
		// JSONException above.
		synchronized (UaaConstants.class) {
			UaaConstants.fileAvailable = true;
		}
	}
}

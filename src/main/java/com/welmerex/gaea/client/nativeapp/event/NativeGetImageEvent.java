/*
 * Downloads an image on a background thread into the image cache directory, naming the file by the
 * MD5 of its URL. It then records the file in ImageManager and posts onFinishTask(null) to the
 * observer through Utils.openPageHander. Any exception is logged, and in that case the observer is
 * not notified. getHttpIconPath builds the same path, so callers can locate the cached file
 * without downloading.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NativeGetImageEvent {
	
	String url;
	DownLoadManagerActivity.TaskObserver observer;
	public NativeGetImageEvent(String url, DownLoadManagerActivity.TaskObserver observer){
		this.url = url;
		this.observer = observer;
	}
	public void send() {
		new Thread(new Runnable() {
			public void run() {
				
		InputStream in = null;
		FileOutputStream fos = null;
		// This matches getHttpIconPath exactly, so the file written here is the one that
		// getHttpIconPath points to.
		String path = EventObj.IMG_CACHEDIR + Utils.md5(url);
		try {
			URL connUrl = new URL(url);
			URLConnection urlconn = connUrl.openConnection();
			in = urlconn.getInputStream();
			File imageFile = new File(path);
			// Any earlier copy is deleted and recreated, so a repeat download overwrites it.
			if(imageFile.exists())
				imageFile.delete();
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			int xl = 0;
			byte[] temp = new byte[1024];
			// The loop ends when read returns 0 or -1 at end of stream.
			while((xl = in.read(temp)) > 0){
				fos.write(temp, 0, xl);
			}
			ImageManager.getInstance().insertDataBase(Utils.md5(url), path);
			// The callback runs on the handler's thread after 10 ms and always passes a null task.
			Utils.openPageHander.postDelayed(new Runnable(){
                public void run(){
                	observer.onFinishTask(null);
                }
            }, 10);
		}catch(Exception e){
			Log.e(e.getMessage());
		}finally{
			// Both streams are closed even after a failure, with the input stream closed first.
			try {
				if(in != null)
					in.close();
				if(fos != null)
					fos.close();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
		}
			}}).start();
	}
	/**
	 * This only computes the cache path and does no network or file access.
	 */
	public static String getHttpIconPath(String iconUrl){
		return EventObj.IMG_CACHEDIR + Utils.md5(iconUrl);
	}
}

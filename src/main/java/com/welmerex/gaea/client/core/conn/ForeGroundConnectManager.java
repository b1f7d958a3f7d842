/*
 * Keeps one lazily created foreground connection manager that passes 3 to the ConnectManager
 * constructor. It fills in a request list, task thread and HTTP client only where the superclass
 * left them null. exitClient or handleExitAppEvent drop the static instance so that getInstance
 * builds a new one.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class ForeGroundConnectManager extends ConnectManager {

	private static ForeGroundConnectManager fgInstance_ = null;
	public Context context_;
	static private boolean running = false;
	
	public static ForeGroundConnectManager getInstance()
	{
		 if (fgInstance_ == null)
		 {
			  fgInstance_ = new ForeGroundConnectManager();
		  }
		  return fgInstance_;
	}
	
	public void exitClient() {
		super.exitClient();
		fgInstance_ = null;
	}
	
	public int getHttpRequestCount() {
		return this.requestList_.size();
	}
	
	/**
	 * Reads the static flag, which is shared by every instance.
	 */
	public static boolean isRunning() {
		return running;
	}
	
	public ForeGroundConnectManager() {
		super(3);

		if (requestList_ == null) {
			requestList_ = new ArrayList<>();
		}

		if (hThread_ == null) {
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		
		if(mHttpClient == null){
			mHttpClient = new DefaultHttpClient(params);
		}
	}
	
	public void handleExitAppEvent() {

		fgInstance_ = null;
	}
	
	/**
	 * An empty array used only as an object identity for this class's lock field.
	 */
	public Object[] lock = new Object[]{};
}

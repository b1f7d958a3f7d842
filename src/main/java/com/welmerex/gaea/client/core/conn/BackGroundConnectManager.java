/*
 * Holds one lazily created background connection manager that passes 2 to the ConnectManager
 * constructor. It fills in a request list, task thread and HTTP client only where the superclass
 * left them null. Gaea and EMP request events go to the superclass and are always reported as
 * handled.
 */
package com.welmerex.gaea.client.core.conn;

import com.welmerex.gaea.client.core.event.EventObj;

import java.util.ArrayList;

import org.apache.http.impl.client.DefaultHttpClient;

public class BackGroundConnectManager extends ConnectManager {

	private static BackGroundConnectManager bgInstance_ = null;
	
	public void exitClient() {
		super.exitClient();
		// Clearing the static after super.exitClient makes the next getInstance build a fresh
		// manager.
		bgInstance_ = null;
	}
	
	public static BackGroundConnectManager getInstance(){
		
		if (bgInstance_ == null){
			bgInstance_ = new BackGroundConnectManager();
		}
		return bgInstance_;
	}

	public int getHttpRequestCount() {
		return this.requestList_.size();
	}

	public BackGroundConnectManager() {
		super(2);

		if (requestList_ == null){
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
	
	public boolean handleGaeaReqEvent(EventObj msg) {
		super.handleGaeaReqEvent(msg);
		
		return true;
	}
	
	/**
	 * Ignores both arguments and always returns 0.
	 */
	public int handleClosePageEvent(String appid, String uniqueIdentifier){
		
		return 0;
	}

	// 处理emp请求
	public boolean handleEmpReqEvent(EventObj msg) {
		super.handleEmpReqEvent(msg);
		return true;
	}
	
	public void handleExitAppEvent() {

		bgInstance_ = null;
	}
}

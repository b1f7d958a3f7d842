/*
 * Drives TCP push by forwarding intent signals to the shared TCPPushEventHandler. onCreate relaxes
 * the main-thread StrictMode policy and starts the handler's receive timer. onStart turns a timer
 * extra into EVENT_CHECK_MSG and a network-change extra into EVENT_CONNECTION_RESET, and one
 * intent can trigger both.
 */
package com.welmerex.xpush;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;

import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.manager.TCPPushConfig;
import com.welmerex.xpush.manager.TCPPushEventHandler;

public class TCPPushService extends Service {

	@Override
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		// permitAll lifts every StrictMode thread check on the main thread, such as network
		// access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Log.debugMessagePush("TCPPush---Service started");
		TCPPushEventHandler.gInstance.setTimer(this,TCPPushConfig.RECEIVE_TIMEOUT);
	}

	@Override
	public IBinder onBind(Intent intent) {
		 
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if(intent!=null && intent.getBooleanExtra("com.welmerex.timer", false)){
			//接收EVENT_CHECK_MSG消息，针对定时器手动设置唤醒和重启消息机制，加锁保证消息获取
			Log.debugMessagePush("TCPPush===timer==EVENT_CHECK_MSG");
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
			// The wake lock is handed to the handler in msg.obj, and this method never releases
			// it.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TCPPushService.class.getName()); 
			wl.acquire(); 
			TCPPushEventHandler.gInstance.mContext = this;
			Message msg = Message.obtain();
			msg.what = TCPPushEventHandler.EVENT_CHECK_MSG;
			msg.obj = wl;
			 TCPPushEventHandler.gInstance.sendMessage(msg);
		}
		if(intent!=null &&  intent.getBooleanExtra("com.welmerex.tcppush.net.change", false)){
			//接收网络状态变化消息，清除所有推送配置信息，重启推送
			Log.debugMessagePush("TCPPush---com.welmerex.tcppush.net.change");
			
		    // The three URLs are cleared before the reset message, so the handler starts again
		    // from empty push endpoints.
		    Services.pushPNSUrl = "";
		    Services.pushSslPNSUrl = "";
		    Services.pushPnsTCPUrl = "";
		    TCPPushEventHandler.gInstance.mContext = this;
			TCPPushEventHandler.gInstance.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
		}
		super.onStart(intent, startId);
	}

}

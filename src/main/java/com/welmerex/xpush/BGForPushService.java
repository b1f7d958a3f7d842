/*
 * Keeps a partial wake lock while a push sync runs, and on shutdown schedules the broadcast that
 * brings the sync back. onCreate takes the lock, then starts the EventMng sync only when the SD
 * card is available and polling is on; otherwise it stops at once. The isstartpush flag records
 * that the sync began, so onDestroy re-arms the repeating alarm only after a run that actually
 * synced. Before re-arming, it cancels the old alarm and releases the lock.
 */
package com.welmerex.xpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;

public class BGForPushService extends Service {
    private static final String TAG = "xpush";
    public class LocalBinder extends Binder {
        public BGForPushService getService() {
            return BGForPushService.this;
        }
    }
    /**
     * Held from onCreate until onDestroy, and set to null once released so a second release is
     * skipped.
     */
    PowerManager.WakeLock wakeLock = null;
    public static Context context = null;
    private boolean isstartpush=false;
    public void onCreate() {
    	try{
    		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    		if(pm!=null){
    			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BGForPushService.class.getName());
    		}
    		if(wakeLock != null){
    			wakeLock.acquire();
    		}
    	}catch(Exception e){
    		Log.debugMessagePush("xpush--LocalService_onCreate_Exception "+e.getMessage());
    	}
        super.onCreate();
        Log.debugMessagePush(TAG+"============> BGForPushService.onCreate");
        context = this;
        if (!Services.envMng.isSdcardAvaible()) {
        	stopSelf();
		}else{
			if(EventMng.isstartpoll){
				// Pending requests are cancelled before the sync starts, so the new sync does not
				// overlap earlier traffic.
				Services.ajaxMng.cancelAll();
				isstartpush = true;
				Log.debugMessagePush(TAG+"============> BGForPushService.startSync");
				Services.eventMng.startSync();
			}else{
				stopSelf();
			}
		}
    }
 
    void init() {
    	Log.debugMessagePush(TAG+"============> BGForPushService.onCreate");
        Services.context = context;
        Services.configMng = new ConfigMng(context);
        Services.initEventHandle();
    }

    public void onStart(Intent intent, int startId) { super.onStart(intent, startId);}
    
    public IBinder onBind(Intent intent) { return null; }
    public boolean onUnbind(Intent intent){ return false;}
    public void onRebind(Intent intent){ }
    public void onDestroy() {
    	Log.debugMessagePush(TAG+"============> BGForPushService.onDestroy");
        super.onDestroy();
        Services.ajaxMng.cancelAll();
        	Intent intent = new Intent();
        	intent.setAction(getPackageName()+".com.welmerex.xpush.repeating");
        	// Request code 995 and this action match toStartAlarm, because AlarmManager.cancel
        	// finds the alarm by an equal PendingIntent.
        	PendingIntent sender = PendingIntent.getBroadcast(this, 995, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        	AlarmManager alrm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        	alrm.cancel(sender);
      //释放锁
        relesseWakeLock();
        if(isstartpush){
        	toStartAlarm(this); 
        }
    }
    private void relesseWakeLock(){
    	if(wakeLock!=null){
        	wakeLock.release();
        	wakeLock = null;
        }
    }
    
    private void toStartAlarm(Context alramcontext) {
		Intent intent = new Intent();
		intent.setAction(alramcontext.getPackageName()
				+ ".com.welmerex.xpush.repeating");
		PendingIntent sender = PendingIntent.getBroadcast(alramcontext, 995,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long firstime = SystemClock.elapsedRealtime();
		Global.getGlobal();
		// Global is initialised here if it is not ready yet, because its push settings are read on
		// the next line.
		if(!Global.is_ready_){
			Global.getGlobal().init(context, 0, true);
		}
		// Converts pushFrequency_ from seconds to milliseconds, and anything under one second
		// falls back to two minutes: 300 gives 300000 ms, while 0 gives 0 and becomes 120000 ms.
		long delaytime = (Global.getOaSetInfo()).pushFrequency_ * 1000l;
		if(delaytime<1000L)delaytime = 1000*60*2l;
		AlarmManager am = (AlarmManager) alramcontext
				.getSystemService(Context.ALARM_SERVICE);
		// An elapsed-realtime wakeup alarm counts time since boot and wakes the device; it first
		// fires one interval from now and then repeats at that interval.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime + delaytime,
				delaytime, sender);
		Log.debugMessagePush(TAG+"============> toStartAlarm-------delaytime------" + delaytime);
	}



}

/*
 * Runs the push background service, keeps it alive and decides whether push should start. onCreate
 * takes a wake lock and wires the shared Services objects. If the database or SD card is not
 * usable, it arms a two-minute retry alarm, sets waitForAlarm and stops; otherwise a worker thread
 * asks WizardSubscribePage whether to start push. onStart lets callers drop or retake the wake
 * lock through intent extras, and dropping it also stops BGForPushService. onDestroy releases the
 * lock and restarts the service unless an instance is found running, a retry alarm was armed or
 * push is not wanted.
 */
package com.welmerex.xpush;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.util.List;

public class BackgroundService extends Service {
	private static final String TAG = "xpush";
    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }
	
    public static Context context = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * True only when onCreate stopped itself after arming the retry alarm; onDestroy reads it so
     * the alarm, not an immediate restart, brings the service back.
     */
    private boolean waitForAlarm = false;
    public void onCreate() {
    	LocTaskInfo.getGlobal(this);
    	acquireWakeLock();
        
        super.onCreate();
        context = this;
        init();
        Database db = new Database();
        AppConstant.init(context);
		if (!db.avaible()) {
			toStartAlarm(getApplicationContext());
			waitForAlarm = true;
			stopSelf();
		} else{
			if (!Services.envMng.isSdcardAvaible()) {
				toStartAlarm(getApplicationContext());
				waitForAlarm = true;
				Toast toast = Toast.makeText(context, R.string.exmobi_backgroundservice_exitservice, Toast.LENGTH_LONG);
				toast.show();
				stopSelf();
			} else {
				// The push start check runs off the main thread; a missing network is only logged,
				// and the check still goes ahead.
				new Thread(){
					public void run() {
						WizardSubscribePage obainChannels = new WizardSubscribePage(context);
						if (!NetworkUtil.isNetworkAvailable(context .getApplicationContext()))
							Log.debugMessagePush(TAG+"============> NetworkAvailable==false");
				obainChannels.isStartPush(context);
			}
		}.start();
	}
		}

    }
 
    void init() {
    	Log.debugMessagePush(TAG+"============> BackgroundService.onCreate");
        Services.context = context;
        Services.configMng = new ConfigMng(context);
        Services.initEventHandle();
    }

    public void onStart(Intent intent, int startId) {
    	if(intent != null){
    		boolean relesseWakeLock = intent.getBooleanExtra("relesseWakeLock", false);
    		
    		if(relesseWakeLock){
    			// Stays true only if no entry survives the loop below, which includes a null or
    			// empty list; with entries started 6 and 3 minutes ago, the first is removed, the
    			// second is kept and the lock stays held.
    			boolean isrelesse = true;
    			// drop entries older than five minutes; keep the lock while any newer one is left
    			for (int i = 0; Services.progressinfolist != null && i<Services.progressinfolist.size();) {
    				// i advances only when an entry is kept, because remove shifts the next
    				// element into index i.
    				long timesub = System.currentTimeMillis()-Services.progressinfolist.get(i).starttime;
    				if(timesub > 5*60*1000l){
    					Services.progressinfolist.remove(i);
    				}else{
    					isrelesse = false;
    					i++;
    				}
    			}
    			if(isrelesse){
    				relesseWakeLock();
    				// BGForPushService is stopped together with the lock release, and its
    				// onDestroy then re-arms its own alarm if it had started a sync.
    				Intent ipush = new Intent(Intent.ACTION_RUN);
					ipush.setClass(context, BGForPushService.class);
					context.stopService(ipush);
    			}else{
    				Log.debugMessagePush(TAG+"============> BackgroundService.NotRelesseWakeLock");
    			}
    		}
    		// The extra is read as a CharSequence and must equal "acquireWakeLock" exactly; a
    		// missing extra leaves s empty, so nothing is acquired.
    		CharSequence cs = intent.getCharSequenceExtra("acquireWakeLock");
    		String s = "";
			if(cs!=null){
				s=cs.toString();
			}
    		if(s != null && "acquireWakeLock".equals(s)){
    			acquireWakeLock();
    			Log.debugMessagePush(TAG+"============> BackgroundService.acquireWakeLock");
    		}
    	}
    	super.onStart(intent, startId);
    }
    
    public IBinder onBind(Intent intent) {
    	Log.debugMessagePush(TAG+"============> BackgroundService.onBind");
    	return null; 
    }
    public boolean onUnbind(Intent intent){
    	Log.debugMessagePush(TAG+"============> BackgroundService.onUnbind");
    	return false;
    }
    public void onRebind(Intent intent){
    	Log.debugMessagePush(TAG+"============> BackgroundService.onRebind");
    }
    public void onDestroy() {
    	Log.debugMessagePush(TAG+"============> BackgroundService.onDestroy");
        super.onDestroy();
        relesseWakeLock();
        Services.ajaxMng.cancelAll();
        // Looks for a BackgroundService still running in the ":push" process, checking up to 100
        // running services. If none is found and onCreate did not stop it to wait for the retry
        // alarm, the service restarts itself while push is enabled, polling is on and at least one
        // channel is subscribed.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
		int sz = sv.size();
		boolean service= false;
		for (int i = 0; i < sz; i++) {
			ActivityManager.RunningServiceInfo rs = sv.get(i);
			// ComponentName.toString() wraps the name as ComponentInfo{...}, so indexOf gives a
			// positive index when the class name is present; the process name must also be the
			// package name plus ":push".
			if (rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService") > 0&&(context.getApplicationInfo().packageName+":push").equals(rs.process))
			{
				service = true;
			}
		}
		if (!service && !waitForAlarm && (Global.getOaSetInfo()).isUsePush) {
			List<SubscribeInfo> hassub = Services.channelMng
					.getSubscribedChannels();
			if (hassub != null && hassub.size() > 0 && EventMng.isstartpoll) {
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(context, BackgroundService.class);
				// setAction replaces ACTION_RUN, so the restart intent carries the "osboot"
				// action.
				i.setAction("osboot");
				context.startService(i);
			}
		}
    }
    
    private void relesseWakeLock(){
    	if(wakeLock != null){
    		wakeLock.release();
    		Log.debugMessagePush(TAG+"============> BackgroundService.relesseWakeLock");
    		wakeLock = null;
    	}
    }
    private void acquireWakeLock(){
    	 // Releasing first means repeated calls hold one lock instead of stacking
    	 // reference-counted acquisitions.
    	 relesseWakeLock();
    	try{
    		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
    		if(pm!=null){
    			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BackgroundService.class.getName());
    		}
    		if(wakeLock != null){
    			wakeLock.acquire();
    		}
    	}catch(Exception e){
    		Log.debugMessagePush(TAG+"LocalService_onCreate_Exception "+e.getMessage());
    	}
    }
	private void toStartAlarm(Context alramcontext) {
		Intent intent = new Intent();
		intent.setAction(alramcontext.getPackageName()
				+ ".com.welmerex.xpush.startBackgroundService");
		PendingIntent sender = PendingIntent.getBroadcast(alramcontext, 0,
				intent, 0);
		// An RTC alarm uses wall-clock time and does not wake the device; it first fires two
		// minutes from now, then repeats every two minutes with the startBackgroundService action.
		long firstime = System.currentTimeMillis();
		long delaytime = 1000 * 60 * 2l;
		AlarmManager am = (AlarmManager) alramcontext
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC, firstime + delaytime,
				delaytime, sender);
		Log.debugMessagePush(TAG+"============> toStartAlarm-------delaytime------" + delaytime);
	}
}

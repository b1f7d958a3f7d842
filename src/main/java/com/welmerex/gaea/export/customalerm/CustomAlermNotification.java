/*
 * Posts a status-bar notification for a fired custom alarm, then either deletes the alarm or
 * schedules its next occurrence through CustomAlarmReceiver. Alarms with dateMode 2 are dropped on
 * Saturdays and Sundays via workdayNotification, and each posting takes a fresh id from the shared
 * static counter.
 */
package com.welmerex.gaea.export.customalerm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;

import java.util.Calendar;
import java.util.Date;

public class CustomAlermNotification {
	/**
	 * Incremented before each posting; its value is both the notification id and the PendingIntent
	 * request code, so successive alarms do not replace each other.
	 */
	public static int mId = 999;
	
	/**
	 * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so after subtracting one
	 * Sunday gives 0 and Saturday gives 6; only 1 to 5, Monday to Friday, return true.
	 */
	public static boolean workdayNotification(Date dt) {
		boolean bRet = true;

		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w <= 0 || w > 5) {
			// mode is workday, today is weekend,skip
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Keeps the bundled drawable when the package's icon id is 0 or the lookup throws; the
	 * exception is only logged.
	 */
	private static int getLogo(Context context){
		int ico = R.drawable.exmobi_xpush_logo;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(
					context.getPackageName(),
					0);
			if(info!=null){
				if(info.icon>0){
					ico = info.icon;
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return ico;
	}
	 public static void notification(Context context , CustomAlerm alerm) {
			// On a weekend a dateMode 2 alarm returns here, before the counter moves or anything
			// is posted.
			if (alerm != null && alerm.dateMode == 2) {
				Date dt = new Date();
				if (CustomAlermNotification.workdayNotification(dt) == false) {
					return;
				}
			}	    	
	    	mId++;
	    	if(alerm != null) {	    
			    String ns = Context.NOTIFICATION_SERVICE;
			    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);		     
			    
			    int icon = getLogo(context);
			    long when = System.currentTimeMillis();
			    Intent notificationIntent = new Intent(context.getApplicationInfo().packageName + ".com.welmerex.customalarm.notify");	
			    // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request
			    // code; tapping sends a broadcast whose action is the package name plus a fixed
			    // suffix.
			    PendingIntent contentIntent = PendingIntent.getBroadcast(context, mId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			 
			    Notification.Builder builder = new Notification.Builder(context);
			    builder.setContentTitle(alerm.title);
			    builder.setContentText(alerm.message);
			    builder.setSmallIcon(icon);
			    builder.setTicker(alerm.title);
			    builder.setWhen(when);
			    	
			    Notification notification = null;
				 if( Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN)  {
				    notification = builder.build();
					notification.contentIntent = contentIntent;
				 }			 	 
	
			    notification.flags = Notification.FLAG_AUTO_CANCEL;
			    notification.contentIntent = contentIntent;
			    notification.ledOnMS = 5000; // 闪光
		        notification.ledARGB = 1;
		        
		        int viberate = alerm.vibrate ;
		        // vibrate 1 gives vibration plus the default sound; 0 and every other value give
		        // sound only.
		        switch (viberate) {
					case 0:
						notification.defaults = Notification.DEFAULT_SOUND;
						break;
					case 1:
						notification.defaults = Notification.DEFAULT_VIBRATE;
						notification.defaults |= Notification.DEFAULT_SOUND;
						break;
					default:
						notification.defaults = Notification.DEFAULT_SOUND;
						break;
				}
	    
	            mNotificationManager.notify(mId, notification);
	            // 发完通知后如果是单次的闹钟，就清除
	            if(alerm != null && alerm.getMode() == 6){
	            	CustomAlarmReceiver.removeAlerm(context, alerm.alermId);
	            }else if(alerm != null && alerm.getNextAlerm() == 1) {
					CustomAlarmReceiver.addNextAlerm(context, alerm);
				}
   	    	  }
	    	}
}

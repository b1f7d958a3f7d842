/*
 * Reacts to system and app broadcasts by starting or stopping UpLoadService, deleting a stored
 * upload task, interrupting a download, or posting and cancelling notifications. A media mount, an
 * available network or an unlock starts the service, and a media unmount stops it. The
 * app-specific actions are built from the package name and read their task id from extras. They
 * then hand it to UploadDbManager, DirectConnectManager or the notification helpers below.
 */
package com.welmerex.upload.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.UpLoadService;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;
import com.welmerex.upload.util.Logger;
import com.welmerex.upload.util.UpUtils;

public class UpLoadTaskReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents without an action are dropped, which also keeps the equals calls below from
		// meeting a null action.
		if(intent == null || intent.getAction() == null){	
			return ;
		}
			AppConstant.getProjectName(context);	
			// Branches are tested in the order written. The later endsWith tests are true when the
			// action equals the composed name or is a trailing part of it, so the delete actions
			// are checked before the plain notify one.
			if(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)){
				Logger.debugMessageUpload("SDCARD挂载，启动后台上传服务");
				Intent intentSv = new Intent(Intent.ACTION_RUN);
				intentSv.setClass(context, UpLoadService.class);
				context.startService(intentSv);
			}else if(intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)){
				Logger.debugMessageUpload("SDCARD卸载，关闭后台上传服务");
				Intent intentSv = new Intent(Intent.ACTION_RUN);
				intentSv.setClass(context, UpLoadService.class);
				context.stopService(intentSv);
			}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
					|| intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
				// Losing the network does not stop the service here; only an available network
				// starts it.
				if(UpUtils.isNetworkAvailable(context)){
					Logger.debugMessageUpload("网络变更或解锁，启动后台上传服务");
					Intent intentSv = new Intent(Intent.ACTION_RUN);
					intentSv.setClass(context, UpLoadService.class);
					context.startService(intentSv);
				}
			}else if(
					(context.getApplicationInfo().packageName+".upload.notify.delete")
					.endsWith(intent.getAction())
					){
				String id = intent.getStringExtra("ItemId");
				UpTaskDetailItem item = new UpTaskDetailItem();
				item.id = id;
				Logger.debugMessageUpload("notify用户删除任务，关闭后台上传服务");
				// Deletes the task row by the extra's id, then stops the whole service rather than
				// only that task.
				UploadDbManager.getInstance(context).deleteTaskItem(item);
				Intent intentSv = new Intent(Intent.ACTION_RUN);
				intentSv.setClass(context, UpLoadService.class);
				context.stopService(intentSv);
			}else if(
					(context.getApplicationInfo().packageName+".download.notify.delete")
					.endsWith(intent.getAction())
					){
				String id = intent.getStringExtra("ItemId");
				// With -1, the default handed to parseToInt, or with no DirectConnectManager
				// instance, no interrupt event is sent, yet cancelNotify still runs with that id.
				int itemId = Utils.parseToInt(id, -1);
				if(null!=DirectConnectManager.Instance_
						&& itemId!=-1){
					InterruptEvent event = new InterruptEvent(itemId);
					event.isRemoveFromNotify_ = true;
					DirectConnectManager.Instance_.handleInterruptEvent(event, GaeaMain.getContext());
				}
				cancelNotify(context,itemId);
				
			}else if(
					(context.getApplicationInfo().packageName+".upload.notify")
					.endsWith(intent.getAction())
					){
				// taskid falls back to 0 when the extra is missing.
				int id = intent.getIntExtra("taskid", 0);
				String taskname = intent.getStringExtra("taskname");
				toShowInfo(context,taskname,id);
			}
	}

    //显示通知
	private void toShowInfo(Context _context, String _tickerText, int _ShowTimeLength) {
		NotificationManager mNotificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon =  R.drawable.exmobi_exmobi;
		long when = System.currentTimeMillis();
		String contentText = _tickerText;
		CharSequence contentTitle = "提示";

		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 

		Notification notification = null;
		Notification.Builder builder = new Notification.Builder(_context);
		builder.setContentTitle(contentTitle);//设置标题 
		builder.setContentText(contentText);//设置内容 
		builder.setSmallIcon(icon);//设置small
		builder.setTicker(_tickerText);//ticker
		builder.setWhen(when);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}

		// Assigning replaces any flags the builder set, leaving only auto-cancel.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent.getActivity(_context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The int argument only forms the notification id, taskid plus R.layout.upload_pro plus 1,
		// so a repeat call for the same task replaces its notification instead of adding one.
		mNotificationManager.notify(_ShowTimeLength+R.layout.upload_pro+1, notification);
	}
	//取消通知
	private void cancelNotify(Context _context,int itemId){
		NotificationManager mNotificationManager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(itemId);
	}
}

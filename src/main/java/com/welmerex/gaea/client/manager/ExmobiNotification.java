/*
 * Shows and updates a status-bar progress notification for one task, identified by its name and
 * numeric task id. setUpNotification must run first: it creates the manager and the notification
 * that changeNotificationText later updates and reposts under the same id. removeNotification
 * cancels a notification by id.
 */
package com.welmerex.gaea.client.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.text.DecimalFormat;

public class ExmobiNotification {
	public NotificationManager mNotificationManager;
	public Notification mNotification;
	public String taskName;
	public String taskId;
	public Context mContext;

	public ExmobiNotification(Context context) {
		this.mContext = context;
	}

	public void setUpNotification(String taskName, String taskId) {
		Log.e("setUpNotification===" + taskId);
		this.taskName = taskName;
		this.taskId = taskId;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Instantiate the Notification:
		int icon = R.drawable.exmobi_exmobi;// 在状态栏显示的图标
		CharSequence tickerText = taskName;// 用户在状态栏上的滚动提示文字
		long when = System.currentTimeMillis();// 通知事件发生的时间(毫秒)
		mNotification = new Notification(icon, tickerText, when);
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// Define the Notification's expanded message and Intent:
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.exmobi_bgservice_uploading_item);
		contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename,
				taskName);
		contentView.setTextViewText(R.id.exmobi_uploading_item_info_progress,
				"任务玩命下载中...       0%");
		mNotification.contentView = contentView;
		// The cancel button sends a broadcast whose action is the package name plus
		// .download.notify.delete, carrying the task id as ItemId.
		Intent notificationIntent = new Intent(mContext
				.getApplicationInfo().packageName
				+ ".download.notify.delete");
		notificationIntent.putExtra("ItemId", taskId);
		// A task id that is not a number gives -1; the value serves as both the notification id
		// and the request code.
		int id = Utils.parseToInt(taskId, -1);
		// Distinct request codes keep each task's cancel PendingIntent separate, and
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(mContext, id,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		contentView.setOnClickPendingIntent(
				R.id.exmobi_uploading_item_cancel, cancelIntent);
		// Tapping the notification body opens WelcomActivity.
		Intent intent = new Intent(mContext, WelcomActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = contentIntent;
		// Pass the Notification to the NotificationManager:
		mNotificationManager.notify(id, mNotification);
	}

	/**
	 * 更新进度
	 */
	public void changeNotificationText(int totalSend, int totalSize) {

		int rate = 0;
		String totalsize = "0", sendsize = "0";
		// With a negative sent count, or a total of zero or less, the text stays 0/0 at 0%.
		if (totalSend >= 0 && totalSize > 0) {
			// Example: 512 of 2048 bytes gives 0.25 * 100 = 25%.
			rate = (int) ((1.0f * totalSend / totalSize) * 100);
			DecimalFormat df = new DecimalFormat("###.00");

			if (totalSend >= 1024 * 1024) {
				sendsize = df.format(totalSend / 1024.0 / 1024.0) + "M";
			} else {
				// DecimalFormat ###.00 prints no leading zero, so 512 bytes formats as .50 and the
				// added 0 makes it 0.50K.
				if (totalSend < 1024) {
					sendsize = "0" + df.format(totalSend / 1024.0) + "K";
				} else {
					sendsize = df.format(totalSend / 1024.0) + "K";
				}
			}
			if (totalSize >= 1024 * 1024) {
				totalsize = df.format(totalSize / 1024.0 / 1024.0) + "M";
			} else {
				if (totalSize < 1024) {
					totalsize = "0" + df.format(totalSize / 1024.0) + "K";
				} else {
					totalsize = df.format(totalSize / 1024.0) + "K";
				}
			}

		}
		// Posting again with the same id replaces the shown notification rather than adding a new
		// one.
		RemoteViews contentView = mNotification.contentView;
		if (contentView != null) {
			contentView.setTextViewText(
					R.id.exmobi_uploading_item_info_filename, taskName);
			contentView.setTextViewText(R.id.exmobi_uploading_item_info_progress,
					sendsize + "/" + totalsize + "       " + rate + "%");
			contentView.setProgressBar(
					R.id.exmobi_uploading_item_info_progress_horizontal, 100,
					rate, false);
			int id = Utils.parseToInt(taskId, -1);
			mNotificationManager.notify(id, mNotification);
		}
	}

	/**
	 * 移除Notification
	 */
	public void removeNotification(int notifyId) {
		// Cancels by the given id; the id posted earlier is the task id parsed by
		// Utils.parseToInt, or -1.
		Log.e("removeNotification===" + notifyId);
		mNotificationManager.cancel(notifyId);
	}

}

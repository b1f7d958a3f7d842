/*
 * Uploads queued form submissions in the background, one at a time, in the order the upload
 * database returns them. onCreate picks the first eligible task. A worker thread then builds a
 * notification and calls upLoadFile. getUploadFileInfo turns the task's JSON params into headers
 * and a request body: either a multipart body file on disk, which is resumed from an offset the
 * server reports, or a URL-encoded string. After each outcome, startNextTask deletes the body
 * file, selects the next task and starts a new worker, while a main-thread handler redraws
 * progress every 500 ms and shows the final toast or broadcast.
 */
package com.welmerex.upload;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.activity.BgServiceUploadManagerActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;
import com.welmerex.upload.model.UploadDataInfo;
import com.welmerex.upload.util.Logger;
import com.welmerex.upload.util.UpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadService extends Service {
	/**
	 * Sampled once in onCreate and reused by every later task selection in this service instance.
	 * A task whose isUseWifi is "1" is eligible only if this was true at that moment.
	 */
	private boolean isWifiNet = false;
	/**
	 * Request description built by getUploadFileInfo for the current task; startNextTask reads its
	 * upLoadFilePath to delete the body file afterwards.
	 */
	private UploadDataInfo upInfo;
	/**
	 * The task being uploaded, or null when none is eligible. The worker thread replaces it while
	 * the handler reads it for progress, and the repeating progress message stops re-posting once
	 * it is null.
	 */
	private UpTaskDetailItem taskitem;
	/**
	 * Byte counter passed to FhFileEntryBody and read by the handler through getTotalSend. It is
	 * seeded with the resume offset, so the progress shown includes bytes the server already has.
	 */
	private SendInfo sendinfo;
	private Handler handler;
	/**
	 * Ongoing notification built by setUpNotification; progress messages only redraw and repeat
	 * while this is non-null.
	 */
	public Notification mNotification;
	public NotificationManager mNotificationManager;

	// 默认User-Agent，可以配置
	public static String directHttpUseAgent = "Mozilla/5.0 (Linux; U; OS_VESION; zh-cn; PHONE_MODEL Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	/**
	 * Set from the body file before each multipart upload. The handler divides by it and only
	 * computes sizes while it is above zero.
	 */
	private long localFileSize = 0;// 本地上传文件的长度

	/**
	 * Used only as a started service: returning null means no client can bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		// Main-thread handler with three message kinds. 0 reports the last finished task and stops
		// the service, 1 refreshes progress and reschedules itself, and 2 reports a finished task
		// while the next one is already starting.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// For kinds 0 and 2, obj holds the task name, arg1 its showtype, arg2 its
					// numeric id, and the Bundle carries result and isNotify.
					String taskName = (String) msg.obj;
					String notifyValue = taskName;
					String result = msg.getData().getString("result");
					String isNotify = msg.getData().getString("isNotify");
					// A null result leaves the bare task name. "0" appends the success text and
					// any other value appends the failure text.
					if (result != null) {
						if (result.equals("0")) {
							notifyValue = taskName + "上传成功";
						} else {
							notifyValue = taskName + "上传失败";
						}
					}

					// A nonzero showtype shows a toast. Otherwise a package-restricted broadcast
					// with action "<package>.upload.notify" is sent, but only when isNotify is
					// "true" in any letter case.
					if (msg.arg1 != 0) {
						Toast.makeText(UpLoadService.this, notifyValue, Toast.LENGTH_LONG).show();
					} else {
						if (isNotify != null && isNotify.equalsIgnoreCase("true")) {
							Intent tonoticfication = new Intent(getApplicationInfo().packageName + ".upload.notify");
							tonoticfication.setPackage(getApplicationInfo().packageName);
							tonoticfication.putExtra("taskname", notifyValue);
							tonoticfication.putExtra("taskid", msg.arg2);
							UpLoadService.this.sendBroadcast(tonoticfication);
						}
					}

					// Kind 0 is only posted when no eligible task remains, so the service ends
					// here and onDestroy removes the notification.
					UpLoadService.this.stopSelf();
					break;
				case 1:
					int rate = 0;
					String totalsize = "0";
					String sendsize = "0";

					// Worked example: with 1,572,864 bytes sent of a 3,145,728-byte file, rate is
					// 50 and the sizes read "1.50M" and "3.00M".
					if (sendinfo != null && localFileSize > 0) {
						long totalsend = sendinfo.getTotalSend();

						// Float division avoids integer truncation to zero; the int cast
						// truncates, so 99.9% shows as 99.
						rate = (int) (1.0f * totalsend / localFileSize * 100);

						DecimalFormat df = new DecimalFormat("###.00");

						if (totalsend >= 1024 * 1024) {
							sendsize = df.format(totalsend / 1024.0 / 1024.0) + "M";
						} else {
							// Below 1 KB the "###.00" pattern prints no integer digit, e.g. 512
							// bytes formats as ".50", so a leading "0" is added to read "0.50K".
							if (totalsend < 1024) {
								sendsize = "0" + df.format(totalsend / 1024.0) + "K";
							} else {
								sendsize = df.format(totalsend / 1024.0) + "K";
							}
						}
						if (localFileSize >= 1024 * 1024) {
							totalsize = df.format(localFileSize / 1024.0 / 1024.0) + "M";
						} else {
							if (localFileSize < 1024) {
								totalsize = "0" + df.format(localFileSize / 1024.0) + "K";
							} else {
								totalsize = df.format(localFileSize / 1024.0) + "K";
							}
						}
					}
					
					// Without a notification nothing is redrawn and the delayed loop is not
					// re-posted, so progress updates end after this message.
					if (mNotification != null) {
						RemoteViews contentView = mNotification.contentView;
						if (contentView != null && taskitem != null) {
							contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename, taskitem.name);
							contentView.setTextViewText(R.id.exmobi_uploading_item_info_progress, sendsize + "/" + totalsize + "       " + rate + "%");
							contentView.setProgressBar(R.id.exmobi_uploading_item_info_progress_horizontal, 100, rate, false);

							// Reusing the same notify id replaces the shown notification instead
							// of adding a second one.
							mNotificationManager.notify(R.drawable.exmobi_exmobi, mNotification);
						}
						
						// The manager screen, when open, gets the same figures; the id is empty if
						// the task has already been cleared.
						if (BgServiceUploadManagerActivity.instence != null) {
							if (totalsize.length() > 0) {
								String id = "";
								if(taskitem != null){
									id = taskitem.id;
								}
								BgServiceUploadManagerActivity.instence.onUpdateProgress(id, sendsize, totalsize, rate);
							}
						}
						// Re-posting every 500 ms keeps progress live until taskitem becomes null.
						if(taskitem != null){
							handler.sendEmptyMessageDelayed(1, 500);
						}
					}
					break;
				// Same reporting as kind 0, but the service keeps running because startNextTask
				// has already chosen another task.
				case 2:
					taskName = (String) msg.obj;
					notifyValue = taskName;
					result = msg.getData().getString("result");
					isNotify = msg.getData().getString("isNotify");
					if (result != null) {
						if (result.equals("0")) {
							notifyValue = taskName + "上传成功";
						} else {
							notifyValue = taskName + "上传失败";
						}
					}

					if (msg.arg1 != 0) {
						Toast.makeText(UpLoadService.this, notifyValue, Toast.LENGTH_LONG).show();
					} else {
						if (isNotify != null && isNotify.equalsIgnoreCase("true")) {
							Intent tonoticfication = new Intent(getApplicationInfo().packageName + ".upload.notify");
							tonoticfication.setPackage(getApplicationInfo().packageName);
							tonoticfication.putExtra("taskname", notifyValue);
							tonoticfication.putExtra("taskid", msg.arg2);
							UpLoadService.this.sendBroadcast(tonoticfication);
						}
					}
					break;
				default:
					break;
				}
			}
		};

		AppConstant.getProjectName(this);
		// 网络关闭
		if (!UpUtils.isNetworkAvailable(this)) {
			Logger.debugMessageUpload("网络未开启，关闭上传服务");
			stopSelf();
		} else {
			isWifiNet = UpUtils.isWIFINet(this);
			taskitem = null;
			// Tasks come back sorted by time. The first one that is neither succeeded ("0") nor
			// failed ("1") and whose isUseWifi is "0", or "1" while on Wi-Fi, is chosen; any other
			// isUseWifi value is never picked.
			ArrayList<UpTaskDetailItem> itemList = UploadDbManager.getInstance(this).queryAllTaskItemSortByTime();
			if (itemList != null) {
				for (int i = 0; i < itemList.size(); i++) {
					UpTaskDetailItem item = itemList.get(i);
					if (item.result.equals("0") || item.result.equals("1")) {
						continue;
					} else {
						if ((item.isUseWifi.equals("1") && isWifiNet) || item.isUseWifi.equals("0")) {
							taskitem = item;
							break;
						}
					}
				}
			}
			if (taskitem != null) {
				// Network and file work run off the main thread. The notification is built before
				// upLoadFile so the first progress message finds it; any exception stops the
				// service.
				new Thread() {
					public void run() {
						try {
							setUpNotification();
							upLoadFile();
						} catch (Exception e) {
							Log.e(e.getMessage());
							Logger.debugMessageUpload("上传数据异常=" + e.getMessage());
							UpLoadService.this.stopSelf();
						}
					}
				}.start();
			} else {
				Logger.debugMessageUpload("没有数据需要上传,关闭上传服务");
				stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger.debugMessageUpload("service destroy");
		UploadDbManager.getInstance(this).closeDataBase();
		taskitem = null;
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(R.drawable.exmobi_exmobi);
	}

	@Override
	public void onStart(Intent intent, int startid) {

	}

	/**
	 * Uploads the current taskitem on a worker thread. Success, or a server-reported failure on
	 * the multipart path, leads to startNextTask; other errors stop the service. The method
	 * recurses on the same thread while body files are missing.
	 */
	private void upLoadFile() throws Exception {
		upInfo = getUploadFileInfo();
		Logger.debugMessageUpload("上传服务器地址:" + upInfo.url);
		// Multipart tasks upload the prepared body file with resume support; all other tasks post
		// their URL-encoded string in a single request.
		if (upInfo != null && upInfo.isMultiPartSubmit) {
			File upLoadFile = new File(upInfo.upLoadFilePath);

			// A missing body file moves straight to the next eligible task. Its record is deleted and
			// this reselection skips results "0" and "1" the way onCreate and startNextTask do.
			if (!upLoadFile.exists()) {
				Logger.debugMessageUpload("上传的文件" + upInfo.upLoadFilePath + "不存在，删除数据库记录，开始下一条");

				String uploadTaskName = "";
				String id = "";
				if (taskitem != null) {
					uploadTaskName = taskitem.name;
					id = taskitem.id;
					UploadDbManager.getInstance(this).deleteTaskItem(taskitem);
				}
				taskitem = null;
				ArrayList<UpTaskDetailItem> itemList = UploadDbManager.getInstance(this).queryAllTaskItemSortByTime();

				for (int i = 0; i < itemList.size(); i++) {
					UpTaskDetailItem item = itemList.get(i);
					if (item.result.equals("0") || item.result.equals("1")) {
						continue;
					}
					if ((item.isUseWifi.equals("1") && isWifiNet) || item.isUseWifi.equals("0")) {
						taskitem = item;
						break;
					}
				}
				if (taskitem != null) {
					Logger.debugMessageUpload("开始上传数据" + taskitem.toString());
					try {
						// Each recursion skips one more task whose body file is gone, all on this
						// worker thread.
						upLoadFile();
					} catch (Exception e) {
						Log.e(e.getMessage());
						Logger.debugMessageUpload("上传数据异常=" + e.getMessage());
						UpLoadService.this.stopSelf();
					}
				} else {
					// Queue exhausted. With no Bundle, result and isNotify read as null and arg1
					// is 0, so neither a toast nor a broadcast appears; the message only stops the
					// service.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = uploadTaskName;
					msg.arg2 = Utils.parseToInt(id, 0);
					handler.sendMessage(msg);
					Logger.debugMessageUpload("没有数据需要上传,关闭上传服务");
				}
			} else {
				long startPos = 0;

				FileInputStream localFile = new FileInputStream(upInfo.upLoadFilePath);
				// available() on a freshly opened file stream gives its remaining length, which
				// serves as the full size for the range header and for progress.
				localFileSize = localFile.available();

				// 查询服务端已接收的文件大小
				if (upInfo.queryUrl.length() > 0) {
					JSONObject strRsp = null;

					HttpClient httpclient = new DefaultHttpClient();

					HttpGet post1 = new HttpGet(upInfo.queryUrl);
					// set header
					Set<Map.Entry<String, String>> set = upInfo.mRequestHeader.entrySet();
					Iterator<Map.Entry<String, String>> iter = set.iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						post1.addHeader(entry.getKey(), entry.getValue());
					}
					post1.addHeader("formsubmitid", upInfo.formsubmitid);
					post1.addHeader("form-length", "" + localFileSize);
					try {
						strRsp = readResponseString(httpclient.execute(post1));
						Logger.debugMessageUpload("获取文件开始上传位置响应=" + strRsp);

						Long receivedLength = strRsp.getLong("receivedlength");

						if (receivedLength == null) {
							Logger.debugMessageUpload("服务端返回信息有误:" + strRsp);
							localFile.close();
							this.stopSelf();
							return;
						}
						// A negative offset stops the service without updating the task record, so
						// the task stays eligible for the next start.
						if (receivedLength < 0) {
							localFile.close();
							this.stopSelf();
							return;
						}
						startPos = receivedLength;
					} catch (Exception e) {
						Logger.debugMessageUpload("获取上传开始位置异常=" + e.getMessage());
						Log.e(e.getMessage());
						localFile.close();
						this.stopSelf();
						return;
					}
				}

				// Example: for a 2048-byte body with receivedlength 2048, the upload is already
				// complete, so the task is recorded as succeeded without sending anything.
				if (localFileSize > 0 && startPos == localFileSize) {
					Logger.debugMessageUpload(upInfo.upLoadFilePath + "文件传输完毕");
					localFile.close();
					onBgService(taskitem);
					taskitem.type = "0";
					taskitem.result = "0";// 0成功、1失败
					taskitem.status = 0;
					taskitem.endtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(Calendar.getInstance().getTime());
					UploadDbManager.getInstance().deleteTaskItems(taskitem);
					UploadDbManager.getInstance().updateTaskItem(taskitem);
					startNextTask();
					return;
				}

				// The range check also rejects a zero-length file: with localFileSize 0 no
				// startPos satisfies 0 <= startPos < 0, so an empty upload file stops the service
				// here. A server reply equal to a nonzero file size (already complete) is marked
				// done above instead.
				if (!(0 <= startPos && startPos < localFileSize)) {
					Logger.debugMessageUpload("服务端返回开始位置错误:" + startPos);
					this.stopSelf();
					localFile.close();
					return;
				}

				// Starts the progress loop just before sending; the handler keeps re-posting it
				// while taskitem and the notification are set.
				handler.sendEmptyMessageDelayed(1, 500);

				HttpClient httpclient = new DefaultHttpClient();

				HttpPost post2 = new HttpPost(upInfo.url);

				// set header
				Set<Map.Entry<String, String>> set = upInfo.mRequestHeader.entrySet();
				Iterator<Map.Entry<String, String>> iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					post2.addHeader(entry.getKey(), entry.getValue());
				}
				post2.addHeader("formsubmitid", upInfo.formsubmitid);

				// Example: resuming a 1000-byte file at offset 400 sends "bytes 400-999/1000".
				post2.addHeader("Content-Range",
						"bytes " + startPos + "-" + (localFileSize - 1) + "/" + localFileSize);

				sendinfo = new SendInfo();
				// Seeding the counter with the offset makes the progress bar start at the share
				// the server already holds.
				sendinfo.add(startPos);

				File fi = new File(upInfo.upLoadFilePath);
				// The entity receives the same SendInfo that the handler reads, plus the resume
				// offset.
				FileEntity stream = new FhFileEntryBody(fi, "multipart/form-data", sendinfo, startPos);

				Logger.debugMessageUpload(String.format("开始上传了，起始位置：%s", startPos));
				post2.setEntity(stream);
				JSONObject strRsp = null;
				// A transport failure is logged and leaves strRsp null, which falls to the final
				// branch and stops the service. The file stream is closed either way.
				try {
					try {
						strRsp = readResponseString(httpclient.execute(post2));
						Logger.debugMessageUpload("文件上传响应：" + strRsp.toString());

					} catch (Exception e) {
						Logger.debugMessageUpload("上传发生异常，已发送:" + sendinfo.getTotalSend() );
						Log.e(e.getMessage());
					}
				} finally {
					localFile.close();
				}

				// readResponseString maps any unparsable body to result 1, so only a missing
				// response reaches the last branch. A reply that lacks resulttext or showtype
				// throws JSONException, which the worker thread catches before stopping the
				// service.
				if (strRsp != null && strRsp.getInt("result") == 0) {
					Logger.debugMessageUpload(upInfo.upLoadFilePath + "文件传输完毕");
					onBgService(taskitem);
					
					taskitem.type = "0";
					taskitem.result = "0";// 0成功、1失败
					taskitem.status = 0;
					taskitem.resultText = strRsp.getString("resulttext");
					taskitem.showtype = strRsp.getInt("showtype");
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
					Calendar mCalendar = Calendar.getInstance();
					taskitem.endtime = sf.format(mCalendar.getTime());

					UploadDbManager.getInstance().deleteTaskItems(taskitem);  
					UploadDbManager.getInstance().updateTaskItem(taskitem);
					
					startNextTask();
					
				} else if (strRsp != null && strRsp.getInt("result") == 1) {
					// A server-reported failure is saved as result "1". Task selection skips that
					// value, so this task is not retried and the queue moves on.
					taskitem.type = "0";
					taskitem.result = "1";// 0成功、1失败
					taskitem.status = 0;
					taskitem.resultText = strRsp.getString("resulttext");
					taskitem.showtype = strRsp.getInt("showtype");
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
					Calendar mCalendar = Calendar.getInstance();
					taskitem.endtime = sf.format(mCalendar.getTime());
					UploadDbManager.getInstance().updateTaskItem(taskitem);

					startNextTask();
					
				} else {
					Logger.debugMessageUpload("other  error! :" + strRsp);
					this.stopSelf();
				}

			}
		} else {
			// Non-multipart tasks need some encoded data; without it, or when upInfo is null, the
			// service just stops.
			if (upInfo != null && !upInfo.isMultiPartSubmit && upInfo.directUploadData.length() > 0) {
				HttpClient httpclient = new DefaultHttpClient();
				handler.sendEmptyMessageDelayed(1, 500);

				HttpPost post2 = new HttpPost(upInfo.url);

				// set header
				Set<Map.Entry<String, String>> set = upInfo.mRequestHeader.entrySet();
				Iterator<Map.Entry<String, String>> iter = set.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					post2.addHeader(entry.getKey(), entry.getValue());
				}

				sendinfo = new SendInfo();
				sendinfo.add(0L);

				ByteArrayEntity httpentity = new ByteArrayEntity(upInfo.directUploadData.getBytes("UTF-8"));
				post2.setEntity(httpentity);
				JSONObject strRsp = null;
				try {
					strRsp = readResponseString(httpclient.execute(post2));
					Logger.debugMessageUpload("文件上传响应：" + strRsp.toString());

				} catch (Exception e) {
					Logger.debugMessageUpload("上传发生异常，已发送:" + sendinfo.getTotalSend() );
					Log.e(e.getMessage());
				}

				if (strRsp != null && strRsp.getInt("result") == 0) {
					Logger.debugMessageUpload(upInfo.upLoadFilePath + "文件传输完毕");
					onBgService(taskitem);
					
					taskitem.type = "0";
					taskitem.result = "0";// 0成功、1失败
					taskitem.status = 0;
					taskitem.resultText = strRsp.getString("resulttext");
					taskitem.showtype = strRsp.getInt("showtype");
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
					Calendar mCalendar = Calendar.getInstance();
					taskitem.endtime = sf.format(mCalendar.getTime());

					UploadDbManager.getInstance().deleteTaskItems(taskitem);  
					UploadDbManager.getInstance().updateTaskItem(taskitem);
					
					startNextTask();
					
				} else if (strRsp != null && strRsp.getInt("result") == 1) {
					Logger.debugMessageUpload("svr error! :" + strRsp);
					this.stopSelf();
				} else {
					Logger.debugMessageUpload("other  error! :" + strRsp);
					this.stopSelf();
				}
			} else{
				this.stopSelf();
			}
		}
	}
	
	/**
	 * Posts to Utils.openPageHander so the first page of the active window receives the finished
	 * task; when no window or page exists, the notice is dropped.
	 */
	void onBgService(final UpTaskDetailItem info) {
		Utils.openPageHander.post(new Runnable() {
			public void run() {
				WinManagerModule pWinManagerModule = (WinManagerModule)EventManager.getInstance().getModule(0);
				if(pWinManagerModule != null && pWinManagerModule.getActiveWindow() != null && pWinManagerModule.getActiveWindow().getFirstPage() != null ) {
					pWinManagerModule.getActiveWindow().getFirstPage().onBgService(info);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private UploadDataInfo getUploadFileInfo() {
		UploadDataInfo ajaxInfo = null;
		String url = "";
		String queryUrl = "";
		boolean isOnlyWifi = false;
		String jobName = "";
		String data = "";
		String requestHeader = "";
		// Defaults to "true", but it is only written back to the task on the multipart path.
		String isNotify = "true";

		if (taskitem.params.length() > 0) {
			JSONObject json = null;
			try {
				json = new JSONObject(taskitem.params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
				// Params that are not JSON can never be sent: the task is marked failed so that it
				// is not picked again, and the fields below keep their defaults (nothing to send).
				taskitem.result = "1";// 0成功、1失败
				UploadDbManager.getInstance().updateTaskItem(taskitem);
				json = new JSONObject();
			}

			try {
				url = json.getString("url");
			} catch (JSONException e) {

			}
			
			try {
				queryUrl = json.getString("queryUrl");
			} catch (JSONException e) {

			}
			
			try {
				jobName = json.getString("jobName");
			} catch (JSONException e) {
			}
			try {
				data = json.getString("data");
			} catch (JSONException e) {
			}
			try {
				isOnlyWifi = json.getBoolean("isOnlyWifi");
			} catch (JSONException e) {

			}
			try {
				requestHeader = json.getString("requestHeader");
			} catch (JSONException e) {

			}
			
			try {
				isNotify = json.getString("isNotify");
			} catch (JSONException e) {

			}
			
			ajaxInfo = new UploadDataInfo();
			ajaxInfo.url = url;
			ajaxInfo.queryUrl = queryUrl;
			ajaxInfo.isOnlyWifi = isOnlyWifi;
			ajaxInfo.jobName = jobName;

			// The string "undefined" means no custom headers, and any other non-JSON value is
			// logged and ignored. Each header value must be a JSON string, or the cast throws
			// ClassCastException.
			if ("undefined".equals(requestHeader)) {

			} else {
				try {
					JSONObject jsonData = new JSONObject(requestHeader);

					Iterator<?> it = jsonData.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = (String) jsonData.get(key);
						ajaxInfo.mRequestHeader.put(key, value);
					}

				} catch (JSONException e) {
					Log.e("jsConstructor(): ", e.getMessage());
				}
			}
			// Defaults fill only headers that are absent or empty, so values supplied by the
			// caller win.
			setDirectDefaultHeard(ajaxInfo.mRequestHeader);

			// data is a JSON array of {type, name, value}. Type 1 marks a file field whose value
			// is a path with any leading "file:" removed, e.g. "file:/sdcard/a.jpg" becomes
			// "/sdcard/a.jpg". A malformed entry ends parsing there and keeps the entries before
			// it.
			if (data.length() > 0) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(data);
					for (int j = 0; j < jsonArray.length(); j++) {
						DirectFormSubmitInfo submitInfo = new DirectFormSubmitInfo();
						JSONObject jsoninfo = jsonArray.getJSONObject(j);
						int type = jsoninfo.getInt("type");
						String name = jsoninfo.getString("name");
						String value = jsoninfo.getString("value");
						submitInfo.type_ = type;
						submitInfo.name_ = name;
						if (type == 1) {
							if (value.length() > 0) {
								if (value.startsWith("file:")) {
									value = value.substring(5);
								}
							}
						}
						submitInfo.value_ = value;
						ajaxInfo.directSubmitDatas_.add(submitInfo);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			// A single type-1 field is enough to switch the whole task to multipart.
			int i = 0;
			boolean isMultipartFormData = false;
			for (; i < ajaxInfo.directSubmitDatas_.size(); i++) {
				if (ajaxInfo.directSubmitDatas_.get(i).type_ == 1) {
					ajaxInfo.isMultiPartSubmit = true;
					isMultipartFormData = true;
					break;
				}
			}

			if (isMultipartFormData) {
				// The body file name is derived from the md5 of the url, so tasks posting to the
				// same url share one body path.
				String uploadpath = Global.getFileRootPath() + "data/tmp/" + "uploadfile" + Utils.md5(url);
				File upfile = FileUtils.createFile(uploadpath);

				FileOutputStream httpBody = null;

				try {
					httpBody = new FileOutputStream(upfile);
				} catch (FileNotFoundException e) {
					Log.e(e.getMessage());
				}

				// Each part is written as CRLF, then the part header from boundaryInfo_, then the
				// file bytes or the UTF-8 value; the last part also gets the closing boundary. A
				// write error in one part is swallowed and the loop continues.
				for (i = 0; i < ajaxInfo.directSubmitDatas_.size(); i++) {
					DirectFormSubmitInfo info = ajaxInfo.directSubmitDatas_.get(i);
					info.boundaryInfo_.append("--");
					info.boundaryInfo_.append(info.boundary_).append("\r\n");
					info.boundaryInfo_.append("Content-Disposition: form-data; name=\"").append(info.name_).append("\"");
					if (info.type_ == 1) {
						info.boundaryInfo_.append(";filename=\"").append(info.value_).append("\"\r\n");
						info.boundaryInfo_.append("Content-Type:").append(Utils.getContentTypeByFileName(info.value_));
					}
					info.boundaryInfo_.append("\r\n\r\n");

					try {
						httpBody.write("\r\n".getBytes());
						httpBody.write(info.boundaryInfo_.toString().getBytes());
						if (info.type_ == 1) {
							// The path is resolved with this service as context. A null stream
							// leaves the part with its header but no content.
							InputStream is = FileUtils.getFileInputStream(info.value_, UpLoadService.this);
							if (is != null) {
								byte[] buf = new byte[4096];
								int n;
								while ((n = is.read(buf)) > 0) {
									httpBody.write(buf, 0, n);
								}
							}
							if (is != null) {
								is.close();
								is = null;
							}
						} else {
							httpBody.write(info.value_.getBytes("UTF-8"));
						}
						if (i == (ajaxInfo.directSubmitDatas_.size() - 1)) {
							httpBody.write(("\r\n--" + info.boundary_ + "--\r\n").getBytes());
						}
					} catch (Exception e) {
						
					}
				}

				if (httpBody != null) {
					try {
						httpBody.close();
					} catch (IOException e) {
					}
					httpBody = null;
				}
				ajaxInfo.upLoadFilePath = uploadpath;
				// Runs after the body is written because it replaces each part's boundaryInfo_.
				// The id must stay the same across restarts for the server to match a resumed
				// upload.
				ajaxInfo.formsubmitid = getMultiPartSubmitFormId(ajaxInfo.directSubmitDatas_);
				taskitem.formsubmitid = ajaxInfo.formsubmitid;
				taskitem.isNotify = isNotify;
				// 再更新数据库
				UploadDbManager.getInstance().deleteTaskItems(taskitem);
				UploadDbManager.getInstance().updateTaskItem(taskitem);
			} else {
				// Fields become name=value pairs joined by "&", e.g. a=1&b=2, without URL
				// encoding; the form id is the md5 of that string.
				StringBuffer requestData_ = new StringBuffer();
				for (i = 0; i < ajaxInfo.directSubmitDatas_.size(); i++) {
					DirectFormSubmitInfo info = ajaxInfo.directSubmitDatas_.get(i);
					requestData_.append(info.name_).append("=").append(info.value_);
					if (i != ajaxInfo.directSubmitDatas_.size() - 1) {
						requestData_.append("&");
					}
				}

				if (requestData_.length() > 0) {
					ajaxInfo.directUploadData = requestData_.toString();
					ajaxInfo.formsubmitid = Utils.md5(requestData_.toString());
				}
			}

			// Content-type
			if (isMultipartFormData) {
				StringBuffer tmp = new StringBuffer();
				tmp.append("multipart/form-data;boundary=");
				tmp.append("-----------------------7d91e4315304ba");
				ajaxInfo.mRequestHeader.put("Content-type", tmp.toString());
			} else {
				ajaxInfo.mRequestHeader.put("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			}
		}
		return ajaxInfo;
	}

	public void setDirectDefaultHeard(HashMap<String, String> headerMaps_) {
		String tmpData = headerMaps_.get("Accept");
		if (tmpData == null || tmpData.length() <= 0) {
			headerMaps_.put("Accept", "*/*");
		}

		String tmpData1 = headerMaps_.get("Accept-Language");
		if (tmpData1 == null || tmpData1.length() <= 0) {
			headerMaps_.put("Accept-Language", "zh-cn");
		}

		String tmpData2 = headerMaps_.get("Accept-Encoding");
		if (tmpData2 == null || tmpData2.length() <= 0) {
			headerMaps_.put("Accept-Encoding", "gzip");
		}

		String tmpData3 = headerMaps_.get("Accept-Charset");
		if (tmpData3 == null || tmpData3.length() <= 0) {
			headerMaps_.put("Accept-Charset", "utf-8");
		}

		// directHttpUseAgent is public and static, so any caller may change this default before
		// the request is built.
		String tmpData4 = headerMaps_.get("User-Agent");
		if (tmpData4 == null || tmpData4.length() <= 0) {
			String userAgent = directHttpUseAgent;
			headerMaps_.put("User-Agent", userAgent);
		}

		String tmpData5 = headerMaps_.get("Connection");
		if (tmpData5 == null || tmpData5.length() <= 0) {
			headerMaps_.put("Connection", "Keep-Alive");
		}
	}

	/**
	 * Hashes text shaped like the multipart headers, with each file's length and lastModified
	 * appended to its name and file contents left out. A missing file counts as size 0 and time 0.
	 * A null or empty list returns "".
	 */
	private String getMultiPartSubmitFormId(ArrayList<DirectFormSubmitInfo> directSubmitDatas_) {
		if (directSubmitDatas_ != null) {
			long fileModifyDate = 0;
			long size = 0;
			StringBuffer requestData_ = new StringBuffer();
			for (int i = 0; i < directSubmitDatas_.size(); i++) {
				DirectFormSubmitInfo info = directSubmitDatas_.get(i);
				// The fresh buffer discards the headers the body writer appended, which is why
				// this must run after the body file is written.
				info.boundaryInfo_ = new StringBuffer();
				info.boundaryInfo_.append("--");
				info.boundaryInfo_.append(info.boundary_).append("\r\n");
				info.boundaryInfo_.append("Content-Disposition: form-data; name=\"").append("\"");
				if (info.type_ == 1) {
					// size+modifytime
					size = 0;
					fileModifyDate = 0;
					File fi = new File(info.value_);
					if (fi != null && fi.isFile()) {
						size = fi.length();
						fileModifyDate = fi.lastModified();
					}
					info.boundaryInfo_.append(";filename=\"").append(info.value_).append(size).append(fileModifyDate);
					info.boundaryInfo_.append("\"\r\n");
					info.boundaryInfo_.append("Content-Type:").append(Utils.getContentTypeByFileName(info.value_));
				}
				info.boundaryInfo_.append("\r\n\r\n");

				requestData_.append("\r\n");
				requestData_.append(info.boundaryInfo_.toString());
				if (info.type_ != 1) {
					requestData_.append(info.value_);
				}
				if (i == (directSubmitDatas_.size() - 1)) {
					requestData_.append("\r\n--" + info.boundary_ + "--\r\n");
				}
			}
			if (requestData_.toString().length() > 0) {
				return Utils.md5(requestData_.toString());
			}
		}
		return "";
	}

	/**
	 * Deletes the body file and saves the finished task's name, result, showtype and id before
	 * clearing it, then selects the next eligible task. With a next task it posts kind 2 and
	 * starts a new worker; without one it posts kind 0, which stops the service.
	 */
	private void startNextTask() {
		//文件传输完毕，删除本地文件
		File file = new File(upInfo.upLoadFilePath);
		if (file.exists()) {
			boolean isSuccess = file.delete();
			// A failed delete is retried once and then logged.
			if (!isSuccess) {
				file.delete();
				Logger.debugMessageUpload("删除本地文件" + upInfo.upLoadFilePath + " 失败");
			}
		}

		String uploadTaskName = "";
		String isNotify = "";
		String result = "";
		int showType = 0;
		int id = -1;
		if (taskitem != null) {
			isNotify = taskitem.isNotify;
			uploadTaskName = taskitem.name;
			showType = taskitem.showtype;
			// A non-numeric id parses to 0, so id stays -1 only when no task was active.
			id = Utils.parseToInt(taskitem.id, 0);
			result = taskitem.result;
		}
		taskitem = null;
		
		ArrayList<UpTaskDetailItem> itemList = UploadDbManager.getInstance(this).queryAllTaskItemSortByTime();
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				UpTaskDetailItem item = itemList.get(i);
				if (item.result.equals("0") || item.result.equals("1")) {
					continue;
				} else {
					if ((item.isUseWifi.equals("1") && isWifiNet) || item.isUseWifi.equals("0")) {
						taskitem = item;
						break;
					}
				}
			}
		}
		
		if (taskitem != null) {
			if (mNotificationManager != null) {
				// Cancelled first so the next task's notification is built fresh under the same
				// id.
				mNotificationManager.cancel(R.drawable.exmobi_exmobi);
			}
			setUpNotification();
			
			if(id != -1){
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = showType;
				msg.arg2 = id;
				msg.obj = uploadTaskName;

				Bundle data = new Bundle();
				data.putString("result", result);
				// The name and result here belong to the finished task, while isNotify is taken
				// from the newly selected task.
				data.putString("isNotify", taskitem.isNotify);
				msg.setData(data);
				handler.sendMessage(msg);
			}
			
			
			new Thread() {
				public void run() {
					try {
						upLoadFile();
					} catch (Exception e) {
						Log.e(e.getMessage());
						Logger.debugMessageUpload("上传数据异常=" + e.getMessage());
						UpLoadService.this.stopSelf();
					}
				}
			}.start();
		} else {
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = showType;
			msg.arg2 = id;
			msg.obj = uploadTaskName;

			Bundle data = new Bundle();
			data.putString("result", result);
			data.putString("isNotify", isNotify);
			msg.setData(data);
			handler.sendMessage(msg);
			Logger.debugMessageUpload("没有数据需要上传,关闭上传服务");
		}
	}

	/**
	 * 
	 * 把Map<String,String> 转换成String型的参数 .
	 * 
	 * 
	 * 
	 * @param params
	 * 
	 *            参数名-值集合
	 * 
	 * @return 转换为String
	 */

	public static String mapToParamString(Map<String, String> params) {
		// Every pair, including the last, is followed by "&", e.g. {a=1} gives "a=1&". Pair order
		// follows the map's key iteration.
		StringBuffer sbParams = new StringBuffer();
		for (String key : params.keySet()) {
			sbParams.append(key).append("=").append(params.get(key)).append("&");
		}
		return sbParams.toString();
	}

	public static JSONObject readResponseString(HttpResponse response) throws Exception {
		// Reads the whole body as UTF-8 and parses it as JSON. A missing entity, an empty body or
		// non-JSON text yields an object with result 1, showtype 0 and a server-error text, so
		// callers treat it as a server failure.
		HttpEntity entity = response.getEntity();
		StringBuffer sb = new StringBuffer();
		if (entity != null) {
			InputStream instream = entity.getContent();
			InputStreamReader isr = new InputStreamReader(instream, "UTF-8");

			try {
				char[] buf = new char[1024];
				int charread;
				while ((charread = isr.read(buf)) != -1) {
					sb.append(buf, 0, charread);
				}
			} finally {
				isr.close();
				instream.close();
			}
		}

		JSONObject retJson;
		try {
			retJson = new JSONObject(sb.toString());
		} catch (JSONException e) {
			String tem = "{\"result\": 1,\"resulttext\": \"服务器响应异常！\",\"showtype\": 0}";
			retJson = new JSONObject(tem);
		}
		return retJson;
	}
	
	
	private void setUpNotification() {
		// Builds an ongoing notification with a custom layout, a cancel button and a tap action
		// that opens WelcomActivity. It is skipped when isNotify is "false" in any letter case,
		// and a null isNotify throws.
		WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(0);
		
		if (!taskitem.isNotify.equalsIgnoreCase("false")) {
			
			mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			int icon = R.drawable.exmobi_exmobi;
			CharSequence tickerText = taskitem.name;
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			
			// FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the
			// upload runs.
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.exmobi_bgservice_uploading_item);
			
			contentView.setTextViewText(R.id.exmobi_uploading_item_info_filename, taskitem.name);
			contentView.setTextViewText(R.id.exmobi_uploading_item_info_progress, "任务玩命上传中...       0%");
	
			mNotification.contentView = contentView;
			
			//点击退出进行广播
			Intent notificationIntent = new Intent(getApplicationInfo().packageName + ".upload.notify.delete");  
			notificationIntent.putExtra("ItemId", taskitem.id);
			
			// Using the task id as request code keeps each task's cancel PendingIntent distinct,
			// and FLAG_UPDATE_CURRENT refreshes extras when a code repeats. A non-numeric id falls
			// back to -1.
			int id = Utils.parseToInt(taskitem.id, -1);
	        PendingIntent cancelIntent = PendingIntent.getBroadcast(this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			contentView.setOnClickPendingIntent(R.id.exmobi_uploading_item_cancel, cancelIntent);
	
			Intent intent1 = new Intent(this, WelcomActivity.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
	        mNotification.contentIntent = contentIntent;
			mNotificationManager.notify(R.drawable.exmobi_exmobi, mNotification);
		}
	}
	
	
}

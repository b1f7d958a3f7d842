/*
 * A singleton Android Handler that runs a polling TCP push client. An alarm set by setTimer leads
 * to EVENT_CHECK_MSG messages that carry a held wake lock. On each check, handleTimerCheck opens a
 * TCPPushConnection if none exists, drains all waiting frames, and drops the connection when
 * nothing arrives before mShouldReceiveMsgTimestamp. "P" frames with three "##" fields are
 * confirmed and routed by type into package-scoped broadcasts, while shorter ones trigger a
 * document sync through EVENT_GET_PUSHLIST. mContext must be set before the first message or
 * setTimer call, since every path uses it.
 */
package com.welmerex.xpush.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.EventBroadcastReceiver;
import com.welmerex.xpush.valueobj.DirectPushInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TCPPushEventHandler extends Handler {
	public static final int EVENT_CHECK_MSG = 1;
	public static final int EVENT_CONNECTION_RESET = 2;

	public static final int EVENT_GET_PUSHLIST = 3;
	public static final int EVENT_SEND_BROACAST = 4;

	/**
	 * The no-argument Handler constructor binds to the Looper of whichever thread first
	 * initializes this class, so every message below, including the delayed broadcasts, runs on
	 * that thread.
	 */
	public static TCPPushEventHandler gInstance=new TCPPushEventHandler() ;

	/**
	 * Wall-clock deadline in milliseconds. If the stream is idle once this passes, the connection
	 * is released. A value of 0 makes the next idle check drop the connection.
	 */
	private long mShouldReceiveMsgTimestamp = 0;

	/**
	 * Seconds added to the deadline when a non-empty P frame arrives. It is replaced by the server
	 * value plus 30 from A/L frames.
	 */
	private int reLoginTime = 120;
	/**
	 * Holds the IDs seen in one drain of the stream. It is cleared at the start of each drain, so
	 * duplicates are filtered only within a batch. Its size also sets the broadcast stagger.
	 */
	private ArrayList<String> pushIdList = new ArrayList<String>();

	public Context mContext;
	private TCPPushConnection mConnection;

	private TCPPushEventHandler() {

	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case EVENT_CHECK_MSG:{
			// The wake lock is released in finally whatever happens, and the next alarm is armed
			// there too, so an exception does not stop the polling loop.
			PowerManager.WakeLock wakelock = (PowerManager.WakeLock) msg.obj;
			try {
				handleTimerCheck();
			} catch (Exception e) {
				Log.e("TCPPush", "fail", e);
			} finally {
				wakelock.release();
				setTimer(mContext, TCPPushConfig.TIMER_INTERVAL);
			}
			}break;
		case EVENT_CONNECTION_RESET:
			handleConnectionReset();
			break;
		case EVENT_GET_PUSHLIST:{
			synchronized (this) {
				if (Services.context != null) {
					if (!NetworkUtil
							.isNetworkAvailable(Services.context
									.getApplicationContext())) { // 判断当前网络是否可用
						com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
					}
				}
				// Initializes Services lazily, handing it this handler's context when no event
				// handler exists yet.
				if (Services.eventHandler == null) {
					Services.context = mContext;
					Services.initEventHandle();
				}
				// While progressinfolist is non-empty, the sync is postponed by re-posting every 6
				// s until the list empties.
				if (Services.progressinfolist != null
						&& Services.progressinfolist.size() > 0) {
					sendEmptyMessageDelayed(EVENT_GET_PUSHLIST, 6 * 1000);
					com.welmerex.xloc.location.Log.debugMessagePush("xpush==Delayed=6000ms==>TCPPushEventHandler.EVENT_GET_PUSHLIST");
				} else {
					Services.docMng.syncDoc(mContext);
				}
			}}break;
		case EVENT_SEND_BROACAST:{
			// The intent is built and delayed in handleTimerCheck and only sent here, so the
			// broadcasts in a batch go out spaced apart.
			Intent derectPushIntent =(Intent) msg.obj;
			mContext.sendBroadcast(derectPushIntent);
			
			}break;
			default:
				super.handleMessage(msg);
				break;
		}

		
	}

	public void handleTimerCheck() {

		// Zeroing the deadline means that once the network returns, a still-held idle connection
		// is dropped on the first check and rebuilt on the next.
		if (NetworkUtil.isNetworkAvailable(mContext)==false) {
			mShouldReceiveMsgTimestamp = 0;
			com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNetworkAvailable===false.");
		       }else{

			// A new connection gets RETRY_LOGIN_INTERVAL of grace before silence counts as
			// failure. A failed build leaves mConnection null, so the next tick retries.
			if (mConnection == null) {
				mConnection = new TCPPushConnection(this);
				if (!mConnection.buildConnection(mContext)) {
					mConnection = null;
					return;
				}
				mShouldReceiveMsgTimestamp = System.currentTimeMillis()
						+ TCPPushConfig.RETRY_LOGIN_INTERVAL ;
			}

			try {
				if (mConnection.mInputStream.available() == 0) {

					com.welmerex.xloc.location.Log.debugMessagePush("TCPPushcurrentTime()=="+System.currentTimeMillis()+"==No msg form server relogin time=="+mShouldReceiveMsgTimestamp);

					if (System.currentTimeMillis() > mShouldReceiveMsgTimestamp) {
						com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset.");
						mConnection.release();
						mConnection = null;
					}
					return;
				} else {

					String[] result;

					boolean isHasSameMsg=false;
					this.pushIdList.clear();
					do {

						// result[0] is the frame body and result[1] its type letter. A null result
						// ends the drain early.
						result = mConnection.receiveMsg();
						if (result == null) break;

						if (result[1].equalsIgnoreCase("P")) {

							if (result[0].length() > 0) {
								String[] pushMsg = result[0].split("##");
								// 最后字段为推送消息类型。
								if ((pushMsg.length <3)&&(isHasSameMsg==false)) {
									isHasSameMsg=true;
									sendEmptyMessage(TCPPushEventHandler.EVENT_GET_PUSHLIST);
									com.welmerex.xloc.location.Log.debugMessagePush("TCPPushTCPPushEventHandler.EVENT_GET_PUSHLIST");
								} else if (pushMsg.length == 3){
									boolean isHasDrectPush =false;
									String pushMsgContent = pushMsg[0];
									String pushMsgID = pushMsg[1];
									String pushMsgType = pushMsg[2];
									
									for(int i=0;i<pushIdList.size();i++){
										// 本批次已收到过此ID的消息则跳过
										if (pushMsgID.equals(pushIdList.get(i))) {
											isHasDrectPush=true;
											break;
										}	
									}
									// In a do-while, continue jumps to the available() test, so a
									// duplicate also skips the deadline refresh below.
									if(isHasDrectPush){
										continue;
									}
									// The ID is recorded before confirming, so a failed
									// confirmation is not retried within this batch. Only messages
									// that MessageConfirm accepts are dispatched.
									pushIdList.add(pushMsgID);
									// 对此条ID"消息进行确认"
									if( mConnection!=null&&mConnection.MessageConfirm(
											pushMsgID)) {

										/*
										 * 消息类型：
										 * Notify/App/appinstall/ark_event/bomb
										 * /location/mdm/uploadlog/im_message.
										 */
										if (pushMsgType
												.equalsIgnoreCase(
														"Notify")
												|| pushMsgType
														.equalsIgnoreCase("App")
												|| pushMsgType
														.equalsIgnoreCase("appinstall")
												|| pushMsgType
														.equalsIgnoreCase("ark_event")) {
											// The action is the package name with the suffix
											// appended, and setPackage keeps delivery inside this
											// app.
											Intent derectPushIntent = new Intent(
													mContext.getApplicationInfo().packageName
															+ "com.fh.xpush.derecttcppush");
											derectPushIntent.setPackage(mContext.getPackageName());
											derectPushIntent
													.putExtra(
															"pushmsgtype",
															pushMsgType);
											derectPushIntent
													.putExtra(
															"pushmsgcontent",
															pushMsgContent);
											derectPushIntent
													.putExtra(
															"drectpushid",
															pushMsgID);
											// 保存到本地
											this.handleSaveDirectPushMsg(
													pushMsgID, pushMsgType,
													pushMsgContent);
											 //每条消息延迟1.5s后开始发广播。
											 Message msg=new Message();
											 msg.what=EVENT_SEND_BROACAST;
											 msg.obj=derectPushIntent;
											 // Stagger by position among unique IDs in this batch:
											 // the first goes at 0 ms, the second at 1500, the
											 // third at 3000. Unconfirmed or non-broadcast IDs
											 // still count, so gaps can be larger.
											 sendMessageDelayed(msg, (pushIdList.size()-1)*1500);

										} else if (pushMsgType
												.equalsIgnoreCase("bomb")) {
											Intent derectPushIntent = new Intent(
													mContext.getApplicationInfo().packageName
															+ "com.fh.xpush.derecttcppush.bomb");
											derectPushIntent.setPackage(mContext.getPackageName());
											mContext.sendBroadcast(derectPushIntent);
										} else if (pushMsgType
												.equalsIgnoreCase("location")
												|| pushMsgType
														.equalsIgnoreCase("getlocationtask")
												|| pushMsgType
														.equalsIgnoreCase("uploadlog")) {
											Intent derectPushIntent = new Intent(
													mContext.getApplicationInfo().packageName
															+ "com.fh.xpush.derecttcppush.locationtask");
											derectPushIntent.setPackage(mContext.getPackageName());
											derectPushIntent
													.putExtra(
															"locationtasktype",
															pushMsgType);
											derectPushIntent
													.putExtra(
															"pushmsgcontent",
															pushMsgContent);
											derectPushIntent
													.putExtra(
															"drectpushid",
															pushMsgID);
											mContext.sendBroadcast(derectPushIntent);
										} else if (
												pushMsgType
														.startsWith("ark_")
														|| pushMsgType
																.equalsIgnoreCase("mdm")) {
											Intent derectPushIntent = new Intent(
													mContext.getApplicationInfo().packageName
															+ "com.fh.xpush.mdmtcppush.MAEngineManager");
											derectPushIntent.setPackage(mContext.getPackageName());
											derectPushIntent
													.putExtra(
															"locationtasktype",
															pushMsgType);
											derectPushIntent
													.putExtra(
															"pushmsgcontent",
															pushMsgContent);
											derectPushIntent
													.putExtra(
															"drectpushid",
															pushMsgID);
											mContext.sendBroadcast(derectPushIntent);
										} else if (pushMsgType
												.equalsIgnoreCase("im_message")) {
											Intent derectPushIntent = new Intent(
													mContext.getApplicationInfo().packageName
															+ "com.fh.xpush.fhimtcppush.fhimmessage");
											derectPushIntent.setPackage(mContext.getPackageName());
											derectPushIntent
													.putExtra(
															"locationtasktype",
															pushMsgType);
											derectPushIntent
													.putExtra(
															"pushmsgcontent",
															pushMsgContent);
											derectPushIntent
													.putExtra(
															"drectpushid",
															pushMsgID);
											mContext.sendBroadcast(derectPushIntent);
										}

									
									}
								}

							}
						}
						// The A/L body is a one-character prefix followed by seconds. For example
						// "F4200" gives 4200 + 30 = 4230 s, which becomes both reLoginTime and the
						// new deadline. The value 300 is passed to Utils.parseToInt as its
						// fallback.
						if (result[1].equalsIgnoreCase("A")
								|| result[1].equalsIgnoreCase("L")) {
							if (result[0].length() > 0) { // Server will set
								// reLoginTime value
								// in A-Message/L-Message
								// body from next login
								int interval = Utils.parseToInt(result[0]
										.substring(1),//"F4200"有前缀的
										300) + 30;
								reLoginTime = interval;
								mShouldReceiveMsgTimestamp=0;
								mShouldReceiveMsgTimestamp = System
										.currentTimeMillis()+ interval * 1000;

							}
						}
						//当收到服务器推送消息，那么需要重新更新重新登入时间。
						if (result[1].equalsIgnoreCase("P")) {
							if (result[0].length() > 0) { 
								mShouldReceiveMsgTimestamp=0;
								mShouldReceiveMsgTimestamp = System
										.currentTimeMillis()
										+ reLoginTime* 1000;
										
							}
						}

					} while (mConnection.mInputStream.available() > 0);

				}
			} catch (NumberFormatException ex) {
				Log.e(ex.getMessage());
			} catch (IOException ex) {
				// Any I/O error releases and forgets the connection, so the next tick builds a new
				// one.
				com.welmerex.xloc.location.Log.debugMessagePush("TCPPushNo msg received from server, connection maybe reset..");
				mConnection.release();
				mConnection = null;
				Log.e(ex.getMessage());
			}
			
		       }
		return;
	}

	public void handleConnectionReset() {
		com.welmerex.xloc.location.Log.debugMessagePush("TCPPushConnection reset.");
		// The connection is only forgotten, not released here; the next timer check builds a new
		// one.
		mConnection = null;
	}

	private void handleSaveDirectPushMsg(String pushid, String type,
			String pushContent) {
		String titlehead = "";
		String title = "";
		String app = "";
		String immediately = "0";
		String page = "";
		String param = "";
		String recordid = "";

		// Every field is optional. A missing key keeps its default: "" for most fields and "0" for
		// immediately. Unparseable content returns without saving anything.
		JSONObject json = null;
		try {
			json = new JSONObject(pushContent);
		} catch (JSONException e1) {
			Log.e(e1.getMessage());
			return;
		}

		if (json != null) {
			try {
				titlehead = json.getString("titlehead");
			} catch (JSONException e) {
			}
			try {
				title = json.getString("title");
			} catch (JSONException e) {
			}

			try {
				app = json.getString("app");
			} catch (JSONException e) {
			}

			try {
				page = json.getString("page");
			} catch (JSONException e) {
			}

			try {
				immediately = json.getString("immediately");
			} catch (JSONException e) {
			}

			try {
				// The notifyid key is stored as recordId.
				recordid = json.getString("notifyid");
			} catch (JSONException e) {
			}

			try {
				param = json.getString("param");
			} catch (JSONException e) {
			}
		}

		DirectPushInfo info = new DirectPushInfo();
		info.pushId = pushid;
		info.appId = app;
		info.immediately = immediately;
		info.page = page;
		info.parameterInfos = param;
		info.recordId = recordid;
		info.title = title;
		info.titleHead = titlehead;
		info.type = type;

		// Stored under the push ID, the same ID sent in the broadcast's drectpushid extra.
		Services.docMng.addDirectMessage(pushid, info);// 将整条消息保存到manager中

	}

	/**
	 * Arms a one-shot alarm that fires miliSec from now. The fixed request code 999 with
	 * FLAG_UPDATE_CURRENT reuses one PendingIntent, so re-arming replaces the pending alarm
	 * instead of adding another. Global is initialized first if it is not ready.
	 */
	public void setTimer(Context context, int miliSec) {
		if (!Global.is_ready_) {
			Global.getGlobal().init(context, 0, true);
		}
		long firstime = System.currentTimeMillis();
		Intent intent = new Intent(context, EventBroadcastReceiver.class);
		String sss = context.getApplicationInfo().packageName;
		intent.setAction(sss
				+ "com.fh.xpush.com.welmerex.timer");
		PendingIntent sender = PendingIntent.getBroadcast(context,
				999, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		long delaytime = firstime + miliSec;
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time and does not wake the device, so the check fires only when the
		// device is next awake.
		am.set(AlarmManager.RTC, delaytime, sender);
		com.welmerex.xloc.location.Log.debugMessagePush("TCPPush---Context.ALARM_SERVICE set..."+miliSec+"==firstime=="+firstime);

	}
}

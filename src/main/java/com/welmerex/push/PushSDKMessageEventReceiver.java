/*
 * Handles broadcasts from the push SDK and turns them into page events, system notifications, page
 * openings or a local data wipe. A pass-through message is text of the form content##pushid##type;
 * its JSON content is read into a Bundle. When the app's own activity is on top, the message is
 * first offered to the active page's webview and its "onpush" script listener, and the method
 * stops if either takes it. Otherwise the type picks a branch: Notify, App and appinstall post a
 * notification whose tap sends the package-prefixed action back to onReceive; App with immediately
 * "1" also runs openDrectPush; ark_event goes through showNotification; bomb deletes local folders
 * on a worker thread and then alerts. The progress field is shared between the bomb branch and its
 * handler, and onReceive raises GaeaMain.PushMessageCount on each broadcast.
 */
package com.welmerex.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.Notify;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.pushsdk.MessageChannelEventBReceiver;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Services;

import io.github.zhitaocai.toastcompat.util.OSJudgementUtil;

import java.io.File;
import java.util.HashMap;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class PushSDKMessageEventReceiver extends MessageChannelEventBReceiver{

	private static final String TAG = PushSDKMessageEventReceiver.class.getSimpleName();
	/**
	 * Type tag for pass-through messages that are parsed as a Notify and shown through
	 * showNotification.
	 */
	private static final String TYPE_EVENT = "ark_event";
	/**
	 * Fixed id for event notifications, so each new one replaces the last one shown.
	 */
	private static final int NOTIFY_EVENT_ID = 1;
	/**
	 * Suffix appended to the package name to form the broadcast action sent when an event
	 * notification is tapped.
	 */
	public static final String NOTIFY_EVENT_MAM_MESSAGE = "com.welmerex.notify.broadcast.flag.mamevent";

	/**
	 * Set only in the bomb branch when a top activity exists; the handler acts only while it is
	 * non-null and clears it after the alert.
	 */
	private ProgressDialog progress = null;

	/**
	 * 定向推送广播
	 */
	@Override
	public void onReceivePassThroughMessage(Context context, PushMessage messageinfo) {
		Log.i(TAG,"onReceivePassThroughMessage");
		super.onReceivePassThroughMessage(context,messageinfo);
		// The payload must split on "##" into exactly three parts (content JSON, push id, type),
		// or the message is dropped.
		String message = messageinfo.getMessageinfo();
		Log.e(message);
		if(TextUtils.isEmpty(message))
			return ;

		String[] s = message.split("##");
		if(null==s||s.length!=3){
			return ;
		}
		String drectPushContent = s[0];
		String typeString=s[2];
		String pushid=s[1];
		String titlehead="";
		String title="";
		String app="";
		// Defaults stay in place for any key missing from the JSON, so the Bundle always holds a
		// non-null string for each field.
		String immediately="0";
		String page="";
		String param="";
		String appid = "";
		String appversion = "";
		JSONObject json = null;
		try {
			json = new JSONObject(drectPushContent);
		} catch (JSONException e1) {
			Log.e(e1.getMessage());
		}
		Bundle data = new Bundle();
		if(json!=null){
			try {
				titlehead = json.getString("titlehead");
			} catch (JSONException e1) {
			}
			try {
				title = json.getString("title");
			} catch (JSONException e1) {
			}
			try {
				app =json.getString("app");
			} catch (JSONException e1) {
			}
			try {
				page =json.getString("page");
			} catch (JSONException e1) {
			}
			try {
				immediately =json.getString("immediately");
			} catch (JSONException e1) {
			}
			try {
				appid = json.getString("appid");
			} catch (JSONException e1) {
			}
			try {
				appversion = json.getString("appversion");
			} catch (JSONException e1) {
			}

			// param is a JSON array of "key=value" strings, split at the first '='. Example:
			// ["a=1","b=x=y","c","=v"] with title "Hi" gives {"a":"1","b":"x=y","title":"Hi"}; "c"
			// has no '=' and "=v" has an empty key, so both are skipped. If the array fails to
			// parse, param keeps the raw string read from the JSON.
			try {
				param =json.getString("param");
				HashMap<String, String> jsonMap = new HashMap<String, String>();
				String pushParam = null;
				String key = null;
				String value = null;
				JSONArray jsonArray = new JSONArray(param);
				for(int j=0;j<jsonArray.length();j++){
					pushParam=jsonArray.getString(j);
					if(pushParam.indexOf("=")<0)
						continue;
					key=pushParam.substring(0, pushParam.indexOf("="));
					value=pushParam.substring(pushParam.indexOf("=")+1);
					if(key!=null&&key.length()>0)
						jsonMap.put(key, value);
				}
				JSONObject paramJson = new JSONObject(jsonMap);
				if(titlehead!=null&&titlehead.length()>0)
					paramJson.put("titlehead", titlehead);
				if(title!=null&&title.length()>0)
					paramJson.put("title",title);
				param = paramJson.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		data.putString("titlehead", titlehead);
		data.putString("title", title);
		data.putString("app", app);
		data.putString("immediately", immediately);
		data.putString("page", page);
		data.putString("pushmsgtype", typeString);
		data.putString("param", param);
		// pushid must be a decimal integer: it becomes the notification id and the PendingIntent
		// request code in showDrectPushNotification.
		data.putInt("drectpushid", Integer.valueOf(pushid));

		// Delivery to the page is tried only when the processor activity is current and this app's
		// package is in the foreground.
		if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())&& GaeaMain.context_!=null&&Utils.isAppTop(GaeaMain.context_,GaeaMain.context_.getPackageName())){
			WinManagerModule wm = (WinManagerModule)EventManager.getInstance().getModule(0);
			HtmlPage page1 = (wm!=null && wm.getActiveWindow()!=null) ? wm.getActiveWindow().getActivePage() : null;
			// For a group page, status_ 0, 1 or 2 picks the main, left or right sub-page; if that
			// sub-page is null the group itself stays the target.
			if(page1!=null && page1 instanceof HtmlGroup){
				HtmlGroup group = (HtmlGroup)page1;
				if(group.status_==0 && group.mainPage_!=null)
					page1 = group.mainPage_;
				else if(group.status_==1 && group.leftPage_!=null)
					page1 = group.leftPage_;
				else if(group.status_==2 && group.rightPage_!=null)
					page1 = group.rightPage_;
			}
			JSONObject pJson = null;
			JSONArray pJsonA = null;
			// param is sent to the page as a JSON object if it parses as one, else as an array,
			// else as the plain string.
			if(param!=null){
				try {
					pJson = new JSONObject(param);
				} catch (JSONException ex) {
					pJson = null;
					if(param!=null){
						try {
							pJsonA = new JSONArray(param);
						} catch (JSONException e) {
							pJsonA = null;
						}
					}
				}
			}
			try {
				JSONObject info=new JSONObject();
				info.put("type", typeString);
				info.put("titlehead", titlehead);
				info.put("title", title);
				info.put("app", app);
				info.put("immediately", immediately);
				info.put("page", page);
				if(pJson!=null)
					info.put("param", pJson);
				else if(pJsonA!=null)
					info.put("param", pJsonA);
				else if(param!=null)
					info.put("param", param);

				boolean ret = false;
				// The webview always gets the event; it counts as consumed only when its
				// pushMonitor flag is set.
				if(page1.currentShowWebview!=null){
					page1.currentShowWebview.handleOnPushEvent(info.toString());
					if(page1.currentShowWebview.pushMonitor){
						ret=true;
					}
				}

				// A registered "onpush" script listener takes priority: it is called with the info
				// JSON and the method returns at once, even if the webview did not consume it.
				Function callback = page1.EventListenerMap_.get("onpush");
				if(page1!=null && page1.js_!=null && callback!=null){
					NativeJson nativeJson = new NativeJson(info.toString());
					page1.js_.callJSFunction(callback, new Object[]{nativeJson});
					return ;
				}
				if(ret){
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("onpush(): "+e.getMessage());
			}
		}
		// Reached when the page path did not consume the message or the app is not in the
		// foreground.
		if(typeString!=null && typeString.equalsIgnoreCase("Notify")){
			Log.e("zhang@@####===com.fh.xpush.derecttcppush==drectPushType=="+typeString);
			// With no activity on top and immediate delivery requested, the welcome screen is
			// started first; NEW_TASK is needed because this context is not an activity.
			if(GaeaMain.getTopActivity()==null&&data.getString("immediately").equalsIgnoreCase("1")){
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context.getApplicationContext(), WelcomActivity.class);
				context.startActivity(i);
			}
			showDrectPushNotification(data, context);	
		}else if(typeString!=null && typeString.equalsIgnoreCase("App")){
			if(GaeaMain.getTopActivity()==null&&data.getString("immediately").equalsIgnoreCase("1")){
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context.getApplicationContext(), WelcomActivity.class);
				context.startActivity(i);
			}
			// Only App messages open their target page at once; the notification is posted either
			// way.
			if(data.getString("immediately").equalsIgnoreCase("1")){
				Log.e("zhang@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+"immediately=="+immediately);
				openDrectPush(data,context);
			}
			showDrectPushNotification(data, context);
		}else if(typeString!=null && typeString.equalsIgnoreCase("appinstall")){
			// appinstall replaces param with a fresh JSON of title, appid, appversion and
			// pushnotifyid, dropping the key=value pairs parsed above.
			try {
				JSONObject paramJson = new JSONObject();
				if(title!=null&&title.length()>0)
					paramJson.put("title",title);
				if(appid!=null&&appid.length()>0)
					paramJson.put("appid",appid);
				if(appversion!=null&&appversion.length()>0)
					paramJson.put("appversion",appversion);
				paramJson.put("pushnotifyid",pushid);
				param = paramJson.toString();
			} catch (JSONException e1) {
				Log.e(e1.getMessage());
			}

			data.putString("param",param);
			showDrectPushNotification(data, context);
		}else if(typeString.equals(TYPE_EVENT)){
			// drectPushContent already holds no "##", so this split yields the whole content
			// string.
			Notify notify = Notify.parse(drectPushContent.split("##")[0]);
			if(notify!=null){
				notify.setPushid(pushid);
				notify.setNotifyType(Notify.NOTIFY_TYPE.EVENT);
				showNotification(notify, context);
			}
			// Called whether or not the content parsed into a Notify.
			ExMobMAMEngine.notifyRemind();
		}else if("bomb".equals(typeString)){
			Log.e("bomb短信收到");
			// The non-cancelable dialog blocks the top activity while files are deleted; with no
			// top activity no dialog is shown and the handler below does nothing.
			Activity activity = GaeaMain.getTopActivity();
			if(activity!=null){
				progress = new ProgressDialog(activity);
				progress.setIcon(R.drawable.exmobi_msgbox_tip);
				progress.setTitle(R.string.exmobi_res_msg_tip);
				progress.setMessage(activity.getText(R.string.exmobi_res_msg_deletedata));
				progress.setCancelable(false);
				progress.show();
			}
			// Handler is bound to the calling thread's looper, so the dismiss and alert run there
			// after the worker thread signals.
			Handler handler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					if(progress!=null){
						progress.dismiss();
						String title = "";
						// The alert names the specified app when one is set and known, else the
						// project name.
						if(Global.getGlobal().specifiedAppid_!=null&&Global.getGlobal().specifiedAppid_.length()>0){
							AppDataInfo info = AppManager.getInstance().getAppinfoByAppId(Global.getGlobal().specifiedAppid_);
							if(info!=null){
								title = info.name_;
							}
						} else {
							title = AppConstant.getProjectName(context);
						}
						// The alert carries the "script:forceexit" action; if showing it throws,
						// the process exits directly.
						try {
							Utils.showAlert(UIbase.AlertType.ALERT_INFO, context.getResources().getString(R.string.exmobi_res_msg_tip),
									context.getResources().getString(R.string.exmobi_message_bombexit)+title, "script:forceexit", null, 0, context);
						} catch (Exception e) {
							e.printStackTrace();
							System.exit(0);
						}
						progress=null;
					}
					return false;
				}
			});
			new Thread(new Runnable() {
				@Override
				public void run() {
					// AppConstant is initialised before Global.getFileRootPath is read, as this
					// branch can run with the app not started.
					AppConstant.init(context);
					Log.e("开始删除数据");
					// Removes the data/ and apps/ folders under the file root, each only if
					// present, then signals the handler with message 0.
					String path = Global.getFileRootPath()+"data/";
					File file = new File(path);
					if(file.exists()){
						FileUtils.deleteFolder(file);
					}
					path = Global.getFileRootPath()+"apps/";
					File file1 = new File(path);
					if(file1.exists()){
						FileUtils.deleteFolder(file1);
					}
					Log.e("删除数据结束");
					handler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/**
	 * 通知点击广播
	 */
	@Override
	public void onNotificationMessageClicked(Context context, PushMessage message) {
		Log.i(TAG,"onNotificationMessageClicked");
		super.onNotificationMessageClicked(context,message);
		// The sender tag picks the click handler; any tag other than the two listed falls through
		// to the XiaoMi handler.
		if ("XIOAMICLICK".equals(message.getFrom())) {//小米点击
			onNotificationMessageXiaoMiClicked(context, message.getMessageinfo());
		} else if ("HUWWEICLICK".equals(message.getFrom())) {//华为点击
			onNotificationMessageHuaWeiClicked(context, message.getMessageinfo());
		}else{
			onNotificationMessageXiaoMiClicked(context, message.getMessageinfo());
		}
	}

	/**
	 * 通知到达广播
	 */
	@Override
	public void onNotificationMessageArrived(Context context, PushMessage message) {
		Log.i(TAG,"onNotificationMessageArrived");
		// Arrival needs no local work beyond the base class.
		super.onNotificationMessageArrived(context,message);

	}

	/**
	 *
	 * 华为 点击回调
	 *
	 * */
	public static void onNotificationMessageHuaWeiClicked(final Context context, String miPushMessage) {
		Log.i(TAG,"onNotificationMessageHuaWeiClicked");
		String content="收到通知附加消息： " + miPushMessage;
		com.welmerex.pushsdk.utils.Log.d("HW  onEvent---"+content);

		ActivityUtil.clickNotifyRunForeground(context);

	}


	/**
	 * A null payload is only logged and does not bring the app forward; a payload that is not JSON
	 * still does, since parsing here only serves the log line.
	 */
	public void onNotificationMessageXiaoMiClicked(final Context context, final String miPushMessage) {
		Log.i(TAG,"onNotificationMessageXiaoMiClicked");
		if (miPushMessage == null) {
			Log.e("xm push message is null");
		} else {
			try {
				JSONObject pushContent = new JSONObject(miPushMessage);
				Log.d("xm push message = " + pushContent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ActivityUtil.clickNotifyRunForeground(context);
		}
	}

	/**
	 * 广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		// Matches the action built in showDrectPushNotification: the package name with the suffix
		// appended directly, no separator.
		if ((context.getApplicationInfo().packageName+"com.fh.xpush.pressderecttcppush").equals(action)) {
			ActivityUtil.clickNotifyRunForeground(context);

		}

		// Both branches raise the badge count by one for every broadcast this receiver gets, not
		// only push messages.
		if(OSJudgementUtil.isMIUI()){
			GaeaMain.PushMessageCount = GaeaMain.PushMessageCount+1;
			ShortcutBadger.applyCount(context, GaeaMain.PushMessageCount);
		}else {
			GaeaMain.PushMessageCount=GaeaMain.PushMessageCount+1;
			ShortcutBadger.applyCount(context, GaeaMain.PushMessageCount);
		}
	}


	/**
	 * Posts the notification for Notify, App and appinstall messages; tapping it broadcasts the
	 * Bundle fields back to this receiver's onReceive.
	 */
	public  void showDrectPushNotification(Bundle data, Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		String titlehead = data.getString("titlehead") ;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.exmobi_xpush_logo;
		// The push id serves as both notification id and request code, so each push id keeps its
		// own notification and PendingIntent.
		int notifyId = data.getInt("drectpushid");
		// titlehead is usually the empty string rather than null, in which case the ticker shows
		// empty text instead of the default resource.
		CharSequence tickerText = titlehead==null?context.getString(R.string.exmobi_NoticificationMessage):titlehead;
		long when = System.currentTimeMillis();
		
		Notification notification = null;
		Intent notificationIntent = new Intent(context.getApplicationInfo().packageName+"com.fh.xpush.pressderecttcppush");
		notificationIntent.removeExtra("titlehead");
		notificationIntent.removeExtra("title");
		notificationIntent.removeExtra("app");
		notificationIntent.removeExtra("immediately");
		notificationIntent.removeExtra("page");
		notificationIntent.removeExtra("pushmsgtype");
		notificationIntent.removeExtra("param");

		notificationIntent.putExtra("titlehead", data.getString("titlehead"));
		notificationIntent.putExtra("title", data.getString("title"));
		notificationIntent.putExtra("app", data.getString("app"));
		notificationIntent.putExtra("immediately",data.getString("immediately"));
		notificationIntent.putExtra("param", data.getString("param"));
		notificationIntent.putExtra("pushmsgtype", data.getString("pushmsgtype"));
		notificationIntent.putExtra("page", data.getString("page"));
		notificationIntent.putExtra("pushnotifyid", notifyId);
		
		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same push id, so the tap
		// delivers this message's extras.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, notificationIntent,PendingIntent.FLAG_CANCEL_CURRENT);
		CharSequence contentTitle = data.getString("title");
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentTitle(titlehead);
		builder.setContentText(contentTitle);
		builder.setSmallIcon(icon);
		builder.setTicker(tickerText);
		builder.setWhen(when);
		// Notification.Builder.build() exists only from API 16.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			notification = builder.build();
			notification.contentIntent = contentIntent;
			notification.flags |= Notification.FLAG_ONGOING_EVENT ;
		}
		// This assignment replaces the flags set above, leaving FLAG_AUTO_CANCEL alone, so a tap
		// removes the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 1;

		// Settings are loaded on demand, as the receiver can run before the app has initialised
		// Global.
		if (Global.getOaSetInfo() == null){
			init(context);
		}
		// Maps the user's push setting to notification defaults; Mute still flashes the lights,
		// and any other value falls back to sound.
		switch (Global.getOaSetInfo().pushManner) {
			case Vibrate:
				notification.defaults = Notification.DEFAULT_VIBRATE;
				break;
			case Ring:
				notification.defaults = Notification.DEFAULT_SOUND;
				break;
			case Mute:
				notification.defaults = Notification.DEFAULT_LIGHTS;
				break;
			case RingAndVibrate:
				notification.defaults = Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_SOUND;
				break;
			default:
				notification.defaults = Notification.DEFAULT_SOUND;
		}

		
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * Sets up the push event handling and Global state that getOaSetInfo depends on.
	 */
	public void init(Context context){
		Services.initEventHandle();

		Global.getGlobal().init(context, 0,true);
	}


	public void openDrectPush(Bundle data,final Context context){
		// Polls on the calling thread's looper: the first check runs after 10 ms, then every 500
		// ms until a non-welcome activity is on top and, when the window module exists, it has an
		// active window and page.
		new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(GaeaMain.getTopActivity()==null||(GaeaMain.getTopActivity()instanceof WelcomActivity)) {
					sendEmptyMessageDelayed(0, 500);
					return;
				}
				Activity acti = GaeaMain.getTopActivity();
				if(acti instanceof WelcomActivity){
					sendEmptyMessageDelayed(0, 500);
					return;
				}
				WinManagerModule wmodule = (WinManagerModule)EventManager.getInstance().getModule(0);
				if (wmodule != null) {
					
					if (wmodule.getActiveWindow() == null) {
						sendEmptyMessageDelayed(0, 500);
						return;
					}
					HtmlPage page = wmodule.getActiveWindow().getActivePage();
					if(page==null){
						sendEmptyMessageDelayed(0, 500);
						return;
					}
				}
				
				// Brings the current top activity's task to the front before the page event is
				// sent.
				final Intent it = new Intent(Intent.ACTION_VIEW, null,
						GaeaMain.getTopActivity(), GaeaMain.getTopActivity().getClass());
				it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				
				String appid = data.getString("app");
				String page = data.getString("page");
				String pushpageParam = data.getString("param");
				// Both app id and page name are required; otherwise a failure toast is shown and
				// nothing opens.
				if(appid != null && appid.length() > 0 && page != null && page.length() > 0){
					String path = Utils.getAppIdFilePath(appid, page, context);
					String xhtml = FileUtils.readFile(path, context);
					Log.e("zhang@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+path);	
					Log.e("zhang@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+xhtml);
					// A null read means the page file is missing or unreadable for that app, shown
					// as a link-failure toast.
					if (xhtml == null) {
						Toast.makeText(GaeaMain.getTopActivity(), R.string.exmobi_eventbroadcast_linkfail, Toast.LENGTH_LONG).show();
					} else {
						OpenPageEvent event = new OpenPageEvent();
						event.appId_ = appid;
						event.xhtml_ = xhtml;
						if(pushpageParam!=null&&pushpageParam.length()>0)
							event.pageParameters_.put("drectpushparam", pushpageParam);
						event.isNewWindow_ = true;// 是否需要新开webview 或者 新开应用
						event.target_ = 1;
						event.winPush_ = "pushidentifier";

						// Inside the processor activity the page normally opens in the current
						// window.
						if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity()) ){
							event.isNewWindow_ = false;// 是否需要新开webview 或者 新开应用
							// When no app is pinned and a different app is running, that app is
							// closed first (message on module 3, close event for the active window
							// index on module 0) and the target opens as a new window.
							if(Global.getGlobal().specifiedAppid_.length()<=0 &&
									Global.getGlobal().currentApp_.length()>0
									&&!appid.equalsIgnoreCase(Global.getGlobal().currentApp_)){
								WinManagerModule module = (WinManagerModule)EventManager.getInstance().getModule(0);
								SendCloseAppMsgEvent CloseAppEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
								CloseAppEvent.isNeedSendCloseMsg_=false;
								EventManager.getInstance().postEvent(3,CloseAppEvent,GaeaMain.getContext());

								CloseApplicationEvent closeevent = new CloseApplicationEvent();
								closeevent.closeAppIndex_ = module.activeWindowIndex_;
								closeevent.isNeedSendCloseMsg_=true;
								EventManager.getInstance().postEvent(0,closeevent,GaeaMain.getContext());
								event.isNewWindow_ = true;
								Utils.enterApp(event,GaeaMain.getTopActivity());
							}else{
								EventManager.getInstance().postEvent(0,event,GaeaMain.getTopActivity());
							}
						}else{
							Utils.enterApp(event,GaeaMain.getTopActivity());
						}
					}
				}else{
					Toast.makeText(GaeaMain.getTopActivity(),  context.getString(R.string.exmobi_eventbroadcast_msgfail), Toast.LENGTH_LONG).show();
				}
			};
		}.sendEmptyMessageDelayed(0, 10);
	}
	
	
	/**
	 * Builds notifications only for Notify data; the tap broadcasts the package name plus
	 * NOTIFY_EVENT_MAM_MESSAGE.
	 */
	public static void showNotification(Object data, Context context) {
		if (null == data) {
			return;
		}
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		int icon = R.drawable.exmobi_xpush_logo;

		String contentTitle = "您有新消息";
		String content = context.getString(R.string.exmobi_mam_push_noticification_title);
		long when = System.currentTimeMillis();
		int notifyId = (int)when;

		Notification notification =null;
		PendingIntent contentIntent = null;
		if(data instanceof Notify){
			Notify popInfo = (Notify)data;
			Intent notificationIntent = new Intent(context.getApplicationInfo().packageName+NOTIFY_EVENT_MAM_MESSAGE);

			notifyId = NOTIFY_EVENT_ID;
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for all event
			// notifications, updating it in place.
			contentIntent = PendingIntent.getBroadcast(context,0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Empty title or title head keep the built-in default text.
			if(StringUtils.isNotEmpty(popInfo.getTitle())){
				content = popInfo.getTitle();
			}

			if(StringUtils.isNotEmpty(popInfo.getTitleHead())){
				contentTitle = popInfo.getTitleHead();
			}
			Notification.Builder builder = new Notification.Builder(context);
			builder.setContentTitle(contentTitle);
			builder.setContentText(content);
			builder.setSmallIcon(icon);
			builder.setTicker(contentTitle);
			builder.setWhen(when);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				notification = builder.build();
			}
		}

		// The custom layout replaces the builder's standard content view.
		RemoteViews c = new RemoteViews(context.getPackageName(), R.layout.exmobi_pushnotification);
		notification.contentView = c;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 1;
		int pnt = pushNotifyType(context);
		notification.defaults = pnt ;
		mNotificationManager.notify(notifyId, notification);
	}

	/**
	 * Returns notification defaults from the user's push setting, starting with sound plus
	 * vibrate, which is kept when no case matches; unlike showDrectPushNotification, whose
	 * fallback is sound only.
	 */
	public static int pushNotifyType(Context context){
		int pnt = Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND;
		// Same on-demand setup as init, repeated here because this method is static.
		if (Global.getOaSetInfo() == null){
			Services.initEventHandle();
			Global.getGlobal().init(context, 0,true);
		}
		switch (Global.getOaSetInfo().pushManner) {
			case Vibrate:
				pnt = Notification.DEFAULT_VIBRATE;
				break;
			case Ring:
				pnt = Notification.DEFAULT_SOUND;
				break;
			case Mute:
				pnt = Notification.DEFAULT_LIGHTS;
				break;
			case RingAndVibrate:
				pnt = Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_SOUND;
				break;
		}
		return pnt;
	}

}

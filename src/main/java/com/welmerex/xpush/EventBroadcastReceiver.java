/*
 * Receives every push-related broadcast for the app and acts on it. onReceive first refreshes the
 * isUsePush and isUsePushNightMode flags, either from Global's settings object or from setting.xml
 * through loadPushSetting. It then compares the intent action with strings built from the package
 * name and runs exactly one branch. A branch may start, stop or restart BackgroundService,
 * TCPPushService or BGForPushService, post notifications, deliver a push to the active page, show
 * or hide the shared wait dialog, wipe local data, or record traffic counters in preferences.
 * Notifications built here carry pending broadcasts that return to this receiver under the
 * openmessage, pressderecttcppush and MAM actions. openPage(Context), openIMPush and openDrectPush
 * poll through a Handler every 500 ms until a usable, non-welcome top activity exists.
 */
package com.welmerex.xpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSBgLocationHolder;
import com.welmerex.gaea.client.html.js.JSPushInfo;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.fhim.ExMobFHIMEngine;
import com.welmerex.gaea.export.im.ExMobIMEngine;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.Notify;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.DocInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class EventBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Prefix for the log lines written when the onpush delivery fails and when dismissing the wait
	 * dialog throws.
	 */
	public static final String tag = "EventBroadcastReceiver---";
	/**
	 * Push type that routes a direct push to the MAM event notification; it is compared with
	 * case-sensitive equals, unlike the other types.
	 */
	private static final  String TYPE_EVENT = "ark_event";
	/**
	 * Only used as the message code for the delayed openPage call in the openmessage branch; the
	 * handler there ignores the code.
	 */
	private static final int NOTIFY_EVENT_ID = 1;
	/**
	 * Appended to the package name to form the action of the pending intent that the static
	 * showNotification attaches; the branch that answers it brings the app to the front.
	 */
	public static final String NOTIFY_EVENT_MAM_MESSAGE = "com.welmerex.notify.broadcast.flag.mamevent";
	/**
	 * Cleared after the openmessage branch launches WelcomActivity; openPage(Context) declares a
	 * local variable of the same name and does not read this field.
	 */
	boolean tostart = true ;
	/**
	 * Dialog shown while the bomb branch deletes data; the completion handler acts only while it
	 * is non-null and sets it back to null after dismissing it.
	 */
	private ProgressDialog progress = null;
	/**
	 * Static, so one spinner dialog is shared by every receiver instance: toshowdialog creates or
	 * reuses it and todismissdialog dismisses it and clears the reference.
	 */
	public static ProgressDialog wait ;
	/**
	 * Whether push is enabled; refreshed at the start of every onReceive and required before any
	 * branch starts a push service.
	 */
	public boolean isUsePush;
	/**
	 * When true, the 7-to-22 hour window used by the timer and repeating branches is ignored and
	 * push runs around the clock.
	 */
	public boolean isUsePushNightMode;
	/**
	 * Entry point for all actions; the settings refresh has to run before the dispatch because
	 * almost every branch reads isUsePush.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		// Every branch compares the action string, so a null intent or action is dropped before
		// anything is initialised.
		if(intent==null||intent.getAction()==null){
			return ;
		}
		AppConstant.init(context);
		Log.debugMessagePush("xpush---======EventBroadcastReceiver======> onReceive");
		final Context serviceContext = context;
		// With no settings object in Global yet, the flags come from setting.xml; otherwise the
		// flags are copied from the object already loaded.
		if(Global.getOaSetInfo()==null){
			loadPushSetting(context);
		}else{
			isUsePush=Global.getOaSetInfo().isUsePush;
			isUsePushNightMode=Global.getOaSetInfo().isUsePushNightMode;
		}
		
		// The composed string is tested with endsWith, so this branch matches when the received
		// action equals the full string or is any suffix of it; the boot broadcast is matched
		// exactly.
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || (context.getApplicationInfo().packageName+".com.welmerex.xpush.startBackgroundService").endsWith(intent.getAction())){
			Services.context = context.getApplicationContext();
			init(context);
			Log.debugMessagePush("xpush---======EventBroadcastReceiver======> onReceivepushBOOT_COMPLETED");
			// The Handler is tied to the looper of the thread running onReceive; after 30 s it
			// re-reads setting.xml and starts BackgroundService with the osboot action only if
			// push is enabled at that moment.
			Handler handler = new Handler(){
				public void handleMessage(Message msg) {
					loadPushSetting(context);						
					if(isUsePush){ 
					  Intent i = new Intent(Intent.ACTION_RUN);
					  i.setClass(serviceContext, BackgroundService.class);
					  i.setAction("osboot");
					  serviceContext.startService(i);
					}
				}
			};
			Message msg = new Message();
			handler.sendMessageDelayed(msg, 30000L);
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.com.welmerex.timer").equals(intent.getAction())){
			if(!isUsePush){
				Intent intents = new Intent(Intent.ACTION_RUN);
				intents.setClass(context, TCPPushService.class);
				intents.setAction("osboot");
				context.stopService(intents);
				return;
			}
			// HOUR is 0–11 and AM_PM is non-zero after noon, so this produces a 24-hour value. For
			// example, 3 PM gives HOUR 3 plus 12, which is 15. The test below accepts hours 7
			// through 22, so 6:59 is rejected, 22:30 is accepted and 23:00 is rejected.
			Calendar nowtime = Calendar.getInstance();
			int hour = nowtime.get(Calendar.HOUR);
			if(nowtime.get(Calendar.AM_PM)!=0){
				hour +=12;
			}
			if((hour<23 && hour >6) || isUsePushNightMode){
				Log.debugMessagePush("xpush---EventBroadcastReceiver===> com.fh.xpush.com.welmerex.timer="+isUsePush);
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(serviceContext, TCPPushService.class);
				i.setAction("osboot");
				// Extra that tells TCPPushService this start came from the timer rather than from
				// boot or a network change.
				i.putExtra("com.welmerex.timer", true);
				serviceContext.startService(i);
			}else{
				// Outside the window with night mode off, the same timer broadcast is re-armed 60
				// s ahead. Request code 999 with FLAG_UPDATE_CURRENT replaces any earlier alarm
				// intent instead of stacking another, so the check repeats once a minute through
				// the night.
				Intent intent1 = new Intent(context, EventBroadcastReceiver.class);
				intent1.setAction(context.getApplicationInfo().packageName+"com.fh.xpush.com.welmerex.timer");
				PendingIntent sender = PendingIntent.getBroadcast(context, 999, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
				long firstime = System.currentTimeMillis();
				long delaytime = 1000*60;
				AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				am.set(AlarmManager.RTC, firstime+delaytime, sender); 
				Log.debugMessagePush("xpush---====EventBroadcastReceiver==> com.fh.xpush.com.welmerex.timer=isUsePushNightMode="+isUsePushNightMode);
			}
			
		}else if((context.getApplicationInfo().packageName+".com.welmerex.xpush.repeating").endsWith(intent.getAction())){
			// Same 24-hour conversion and 7-to-22 window as the timer branch.
			Calendar nowtime = Calendar.getInstance();
			int hour = nowtime.get(Calendar.HOUR);
			if(nowtime.get(Calendar.AM_PM)!=0){
				hour +=12;
			}
			Log.debugMessagePush("xpush----==onReceive=============EventBroadcastReceiver======> com.welmerex.xpush.repeating111\n nowtime=="+hour);
			if((hour<23 && hour >6) || isUsePushNightMode){
				Log.debugMessagePush("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");
				
				// Up to 100 running services are scanned. BackgroundService counts as running only
				// if its component string contains the class name past index 0 and it runs in the
				// package's ":push" process.
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
				int sz = sv.size();
				
				boolean service = false;
				for (int i = 0; i < sz; i++) {
					ActivityManager.RunningServiceInfo rs = sv.get(i);
					if(rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0&&(context.getApplicationInfo().packageName+":push").equals(rs.process))
					{
					    service = true;
					    break;
					}
				}
				// If the service is missing, it is started and the branch returns, so
				// BGForPushService is started only on a later repeat once BackgroundService is up.
				if(!service && isUsePush){
					Intent i = new Intent(Intent.ACTION_RUN);
					i.setClass(context, BackgroundService.class);
					i.setAction("osboot");
					context.startService(i);
					return;
				}
				
				
				// BackgroundService is already alive, so only the BGForPushService step runs on
				// this repeat.
				if(isUsePush){
				   Intent ipush = new Intent(Intent.ACTION_RUN);
				   ipush.setClass(context, BGForPushService.class);
				   context.startService(ipush);
				}
			}else{
				// At night without night mode, BackgroundService still receives a start, carrying
				// the relesseWakeLock extra.
				if(isUsePush){
				     Intent i = new Intent(Intent.ACTION_RUN);
					 i.putExtra("relesseWakeLock", true);
					 i.setClass(context, BackgroundService.class);
					 i.setAction("osboot");
					 context.startService(i);
				}
			}
		}else if((context.getApplicationInfo().packageName+".restartpusherver").endsWith(intent.getAction())){
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
			int sz = sv.size();
			for (int i = 0; i < sz; i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				if(rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0||(context.getApplicationInfo().packageName+":push").equals(rs.process))
				{
					Services.pushPnsTCPUrl = "";
					
					Intent in = new Intent(Intent.ACTION_RUN);
                    in.setClass(context, BackgroundService.class);
                    in.setAction("osboot");
                    context.stopService(in);
                    
                    Intent inten = new Intent(Intent.ACTION_RUN);
                    inten.setClass(context, TCPPushService.class);
                    inten.setAction("osboot");
                    context.stopService(inten);
                    
                    //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                    android.os.Process.killProcess(rs.pid);		
                    // The loop stops after the first kill; the restart below runs whether or not
                    // any service matched.
                    break;

				}
			}
			
			
			if(isUsePush){
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(context, BackgroundService.class);
				i.setAction("osboot");
				context.startService(i);
			}
			return;
		}else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_USER_PRESENT)) {
			/**
			 * 当亮屏等事件会产生该广播，接受广播，判断推服务是否停止，以及是否并没有使用推服务功能，开启推服务功能
			 */			
			Log.debugMessagePush("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");
			
			// Liveness is checked in two stages: first the service list (class name or ":push"
			// process), then the running process list must contain the ":push" process itself.
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
			
			int sz = sv.size();
			boolean service = false;
			for (int i = 0; i < sz; i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				if(rs.service.toString().indexOf("com.welmerex.xpush.BackgroundService")>0||(context.getApplicationInfo().packageName+":push").equals(rs.process))
				{
				    service = true;
				    break;
				}
			}
			
			//判断进程是否存在
			if(true == service){
				// Reset so that a matching service entry without a live ":push" process still
				// counts as stopped.
				service = false;
				int cont = runningAppProcesses.size();
				for (int j = 0; j < cont; j++) {
					ActivityManager.RunningAppProcessInfo rp = runningAppProcesses.get(j);
					if(rp.processName.equalsIgnoreCase(context.getApplicationInfo().packageName+":push")){
						service = true;
						break;
					}
				}
			}
			
			// BackgroundService is started only when the check failed and push is enabled; a live
			// service is left untouched.
			if(!service && isUsePush){
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(context, BackgroundService.class);
				i.setAction("osboot");
				context.startService(i);
			}
			return;
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.openmessage").endsWith(intent.getAction())){
			Log.e("demo@@####===com.fh.xpush.openmessage");
			// Both extras default to -1, so any value above -1 means the extra was supplied.
			Long docid = intent.getLongExtra("docid", -1);
			int maxid = intent.getIntExtra("maxid", -1);
			
			if(docid>-1){
				Log.e("demo@@####===com.fh.xpush.openmessage==docid=="+docid); 
				DocInfo docInfo = new DocInfo();
				docInfo.title = intent.getStringExtra("title");
				docInfo.channelId = intent.getStringExtra("channel");
				docInfo.docId = intent.getLongExtra("docid", -1);
				Services.docShow.openGaeaFormDoc(docInfo, serviceContext.getApplicationContext());
			}else if(maxid>-1){
				Log.e("demo@@####===com.fh.xpush.openmessage==maxid=="+maxid); 
				// -1 selects the fixed id that showNotification(Bundle) posts under, so this
				// removes the summary notification.
				cancelNotification(-1, serviceContext);
				final Intent to = intent;
				Handler handler = new Handler(){
					public void handleMessage(Message msg) {
						openPage(to.getIntExtra("maxid", -1), to.getStringExtra("cookie"));
						              
					}
					
				};
				// The page opens 100 ms later on this thread's looper instead of directly inside
				// onReceive.
				handler.sendEmptyMessageDelayed(NOTIFY_EVENT_ID, 100);
				
			}else{
				cancelNotification(-1, serviceContext);
				// With no activity on top, the app is launched through WelcomActivity in a new
				// task before openPage starts polling for it.
				if( GaeaMain.getTopActivity()==null ){ 
					Intent i = new Intent(Intent.ACTION_MAIN);   
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        i.setClass(context.getApplicationContext(), WelcomActivity.class);
			        if(istoConsumerList(false,GaeaMain.getTopActivity())){
			        	i.putExtra("showpushlist", true);
			        	context.startActivity(i);
			        	return ;
			        }else { 
			        	 context.startActivity(i);
					}
			        tostart=false;
				}	
				Log.e("demo@@####startActivity openPage===com.fh.xpush.openmessage==openPage=="  );
				// openPage(Context) retries every 500 ms until the launched UI has an active
				// window and page.
				openPage(serviceContext);
			}
			
			
	    }else if((context.getApplicationInfo().packageName+"com.fh.xpush.derecttcppush").endsWith(intent.getAction())){
	    	
			// Handles a push delivered directly over TCP; the id extra is converted with a -1
			// fallback for later use as the notification id.
			Log.e("demo@@####===com.fh.xpush.derecttcppush");
			String drectPushType = intent.getStringExtra("pushmsgtype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			String drectPushID = intent.getStringExtra("drectpushid");
			int pushid =  Utils.parseToInt(drectPushID,-1);
			
			String titlehead ="";
			String title = "";
			String app = "";
			// Each field starts as an empty string (immediately as "0"), so the Bundle never
			// receives null for these keys even when the JSON lacks them.
			String immediately = "0";
			String page = "";
			String param = "";
			String appid = "";
			String appversion = "";
			
			JSONObject json = null;
			// Content that is not valid JSON leaves json null; the fields keep their defaults and
			// the push is still processed.
			try {
				json = new JSONObject(drectPushContent);
			} catch (JSONException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
			
			Bundle data = new Bundle();
			if(json!=null){
				// Each key has its own try so a missing key, which makes getString throw, leaves
				// only that field at its default.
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
					appid = json.getString("appid");
				} catch (JSONException e) {
				}
				
				try {
					appversion = json.getString("appversion");
				} catch (JSONException e) {
				}
				
				// The param key is expected to hold a JSON array of "key=value" strings, each
				// split at the first '='. For example, ["a=1","b=x=y"] becomes
				// {"a":"1","b":"x=y"}. Entries with an empty key such as "=v" are skipped, and
				// non-empty titlehead and title are added to the object.
				try {
					param = json.getString("param");
					HashMap<String,String> jsonMap = new HashMap<String,String>();
					JSONArray jsonArray = new JSONArray(param);
					for(int j=0;j<jsonArray.length();j++){
						String pushParam = jsonArray.getString(j);
						// An entry with no '=' makes indexOf return -1 and substring throw; the
						// outer catch(Exception) then leaves param as the raw string read from the
						// JSON.
						String key = pushParam.substring(0, pushParam.indexOf("="));
						String value = pushParam.substring(pushParam.indexOf("=")+1);
						if(key!=null&&key.length()>0){
							jsonMap.put(key, value);
						}
					}
					JSONObject paramJson = new JSONObject(jsonMap);
					if(titlehead!=null&&titlehead.length()>0)
						paramJson.put("titlehead", titlehead);
					if(title!=null&&title.length()>0)
						paramJson.put("title", title);
					param = paramJson.toString();
				} catch (JSONException e) {
					param = intent.getStringExtra("param");
					if(param!=null&&param.length()>0){
						try {
							JSONObject paramJson = new JSONObject(param);
							if(titlehead!=null&&titlehead.length()>0)
								paramJson.put("titlehead", titlehead);
							if(title!=null&&title.length()>0)
								paramJson.put("title", title);
							param = paramJson.toString();
						} catch (JSONException e1) {
							com.welmerex.gaea.client.util.Log.e(e1.getMessage());
						}	
					}else{
						// With no param anywhere, the result holds only the titles; for example,
						// title "Hi" gives {"title":"Hi"}.
						JSONObject paramJson = new JSONObject();
						try {
							if(titlehead!=null&&titlehead.length()>0)
								paramJson.put("titlehead", titlehead);
							if(title!=null&&title.length()>0)
								paramJson.put("title", title);
							param = paramJson.toString();
						} catch (JSONException e1) {
							com.welmerex.gaea.client.util.Log.e(e1.getMessage());
						}	
					}
				}catch(Exception e){
					
				}
			}
			// The Bundle is filled whether or not parsing succeeded; it feeds the notification and
			// page-opening steps below.
			data.putString("titlehead", titlehead);
			data.putString("title", title);
			data.putString("app", app);
			data.putString("immediately", immediately);
			data.putString("page", page);
			data.putString("pushmsgtype", drectPushType);
			data.putString("param", param);
			data.putInt("drectpushid", pushid);
			// The push is offered to the page only when the processor activity is current,
			// GaeaMain.context_ exists and the app is the top task.
			if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())&&GaeaMain.context_!=null&&Utils.isAppTop(GaeaMain.context_,GaeaMain.context_.getPackageName())){	
				HtmlPage topPage = null;
				WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(0);
				topPage = (winModule!=null && winModule.getActiveWindow()!=null) ? winModule.getActiveWindow().getActivePage() : null;
				// For an HtmlGroup, status_ 0, 1 or 2 selects the main, left or right sub-page
				// when that page exists; any other status keeps the group itself.
				if((topPage != null) && (topPage instanceof HtmlGroup)){
					HtmlGroup group = (HtmlGroup)topPage;
					switch (group.status_) {
					case 0:
						if(group.mainPage_ != null){
							topPage = group.mainPage_;
						}
						break;
					case 1:
						if(group.leftPage_ != null){
							topPage = group.leftPage_;
						}
						break;
					case 2:
						if(group.rightPage_ != null){
							topPage = group.rightPage_;
						}
						break;
					}
				}
				JSONObject pJson = null;
				JSONArray pJsonA = null;
				// param is tried as a JSON object, then as an array, and otherwise stays a plain
				// string, so the page receives it in its natural JSON form.
				if(param!=null){
					try {
						pJson = new JSONObject(param);
					} catch (JSONException e) {
						pJson = null;
						if(param!=null){
							try {
								pJsonA = new JSONArray(param);
							} catch (JSONException e1) {
							}		
						}
					}		
				}
				
				try {
					JSONObject info = new JSONObject();
					info.put("type", drectPushType);
					info.put("titlehead", titlehead);
					info.put("title", title);
				    info.put("app", app);
					info.put("immediately", immediately);
					info.put("page", page);
					if(pJson!=null){
						info.put("param", pJson);
					}else if(pJsonA!=null){
						info.put("param", pJsonA);
					}else if(param!=null){
						info.put("param", param);
					}
					// ret is set when the current web view has pushMonitor on, meaning the web
					// view consumes the push.
					boolean ret = false;
					if(topPage.currentShowWebview!=null){
						topPage.currentShowWebview.handleOnPushEvent(info.toString());
						if (topPage.currentShowWebview.pushMonitor)
							ret = true;
					}
					// A registered "onpush" script listener takes priority: it is called with the
					// push as a NativeJson and the branch returns without posting any
					// notification.
					Function callback = topPage.EventListenerMap_.get("onpush");
					if ((topPage != null) && (topPage.js_ != null) && (callback != null)){
						final NativeJson nativeJson = new NativeJson(info.toString());
						topPage.js_.callJSFunction(callback, new Object[] { nativeJson });
						return;
					}
					// If the web view consumed the push, no notification is posted; an exception
					// is logged and falls through to the notification handling below.
					if(ret){
						return;
					}
				    
				} catch (Exception e) {
					Log.e(tag + "onpush(): " + e.getMessage());
				}
			}
			// Type names match case-insensitively. A Notify push launches the app only when it is
			// not running and immediately is "1", and it always posts a notification.
			if(drectPushType!=null&&drectPushType.equalsIgnoreCase("Notify")){
				Log.e("demo@@####===com.fh.xpush.derecttcppush==drectPushType=="+drectPushType);
				if(GaeaMain.getTopActivity()==null && data.getString("immediately").equalsIgnoreCase("1")){ 
					Intent i = new Intent(Intent.ACTION_MAIN);   
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        i.setClass(context.getApplicationContext(), WelcomActivity.class);
			        context.startActivity(i);					 
				}				
				showDrectPushNotification(data,serviceContext);
			}else if(drectPushType!=null&&drectPushType.equalsIgnoreCase("App")){
				if(GaeaMain.getTopActivity()==null && data.getString("immediately").equalsIgnoreCase("1")){ 
					Intent i = new Intent(Intent.ACTION_MAIN);   
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        i.setClass(context.getApplicationContext(), WelcomActivity.class);
			        context.startActivity(i);					 
				}
				if(data.getString("immediately").equalsIgnoreCase("1")){
					Log.e("demo@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==immediately=="+immediately );	
					openDrectPush(data,serviceContext);
				}
				showDrectPushNotification(data,serviceContext);
			}else if(drectPushType!=null&&drectPushType.equalsIgnoreCase("appinstall")){
				try {
					JSONObject paramJson = new JSONObject();
				    if(title!=null&&title.length()>0)
						paramJson.put("title", title);
				    if(appid!=null&&appid.length()>0){
						paramJson.put("appid", appid);
				    }
					if(appversion!=null&&appversion.length()>0){
						paramJson.put("appversion", appversion);
				    }
					paramJson.put("pushnotifyid", pushid);
					param = paramJson.toString();
					
				} catch (JSONException e1) {
					com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				}	
				data.putString("param", param);
				showDrectPushNotification(data,serviceContext);
			}else if(drectPushType.equals(EventBroadcastReceiver.TYPE_EVENT)){
                Notify notify = Notify.parse(drectPushContent.split("##")[0]);
                if(notify!=null){
                    notify.setPushid(drectPushID);
                    notify.setNotifyType(Notify.NOTIFY_TYPE.EVENT);
                    showNotification(notify, context);
                }
				ExMobMAMEngine.notifyRemind();
			}
			
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.pressderecttcppush").endsWith(intent.getAction())){
	    	
			// Runs when the user taps a notification from showDrectPushNotification; its extras
			// mirror what that method stored.
			Log.e("demo@@####===com.fh.xpush.pressderecttcppush");
			String drectPushType = intent.getStringExtra("pushmsgtype");
			
			Bundle data = new Bundle();
			String titlehead = "";
			String title = "";
			String app = "";
			String page = "";
			String immediately = "0";
			String param = "";
			// cleartype "0" keeps the notification in the tray; any other value, including the
			// default "1", removes it.
			String cleartype="1";
			int notifyid = -1;
			
			if(intent.getStringExtra("titlehead")==null){
				titlehead="";
			}else{
				titlehead = intent.getStringExtra("titlehead");
			}
			if(intent.getStringExtra("title")==null){
				title="";
			}else{
				title = intent.getStringExtra("title");
			}
			if(intent.getStringExtra("app")==null){
				app="";
			}else{
				app = intent.getStringExtra("app");
			}
			if(intent.getStringExtra("page")==null){
				page="";
			}else{
				page = intent.getStringExtra("page");
			}
			if(intent.getStringExtra("immediately")==null){
				immediately="0";
			}else{
				immediately = intent.getStringExtra("immediately");
			}
			if(intent.getStringExtra("param")==null){
				param="";
			}else{
				param = intent.getStringExtra("param");
			}
			
			if(intent.getStringExtra("cleartype")==null){
				cleartype="1";
			}else{
				cleartype = intent.getStringExtra("cleartype");
			}
			
			// The id defaults to -1, which makes cancelNotification fall back to the fixed summary
			// id.
			notifyid = intent.getIntExtra("pushnotifyid", -1);
			
			data.putString("titlehead", titlehead);
			data.putString("title", title);
			data.putString("app", app);
			data.putString("immediately", immediately);
			data.putString("page", page);
			data.putString("pushmsgtype", drectPushType);
			data.putString("param", param);
			if(!cleartype.equals("0")){
				cancelNotification(notifyid, serviceContext);
			}
			// The stored direct message with the same id is deleted whether or not the
			// notification was cleared.
			Services.docMng.deleteDirectMessage(notifyid);
			// A Notify tap only launches or brings forward the app; an App tap also opens the
			// pushed page through openDrectPush.
			if(drectPushType!=null&&drectPushType.equalsIgnoreCase("Notify")){
				if( GaeaMain.getTopActivity()==null ){ 
					Intent i = new Intent(Intent.ACTION_MAIN);   
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        i.setClass(context.getApplicationContext(), WelcomActivity.class);
			        context.startActivity(i);					 
				}else if(!Utils.isAppTop(serviceContext,serviceContext.getPackageName())){
					putAppToFront(context);
				}
			}else if(drectPushType!=null&&drectPushType.equalsIgnoreCase("App")){
				if( GaeaMain.getTopActivity()==null ){ 
					Intent i = new Intent(Intent.ACTION_MAIN);   
			        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        i.setClass(context.getApplicationContext(), WelcomActivity.class);
			        context.startActivity(i);					 
				}else if(!Utils.isAppTop(serviceContext,serviceContext.getPackageName())){
					putAppToFront(context);
				}	
				openDrectPush(data,serviceContext);
			}	
			
			
	    }else if((context.getApplicationInfo().packageName+"com.fh.xpush.derecttcppush.bomb").equals(intent.getAction())){
	    	// Remote wipe: a blocking dialog is shown if an activity is on top, the data/ and
	    	// apps/ folders are deleted on a worker thread, and the user is then told the app will
	    	// exit.
	    	Log.debugMessagePush("bomb短信收到");
	    	Activity activity = GaeaMain.getTopActivity();
	    	
	    	if (activity!=null) {
	    		progress = new ProgressDialog(activity);
				progress.setIcon(R.drawable.exmobi_msgbox_tip);
				progress.setTitle(R.string.exmobi_res_msg_tip);
				progress.setMessage(activity.getText(R.string.exmobi_res_msg_deletedata));
				progress.setCancelable(false);
				progress.show();
			}
	    	// Created on the receiving thread so the dismissal and alert run there; the worker
	    	// only posts message 0 to it when deletion is finished.
	    	Handler handler = new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					// Without a top activity no dialog was created, so progress is null and
					// neither the dismissal nor the alert happens.
					if(progress!=null) {
						progress.dismiss();
						String title = "";
						// The alert names the specified app when specifiedAppid_ is set, otherwise
						// the project name; its action "script:forceexit" is passed to
						// Utils.showAlert.
						if(Global.getGlobal().specifiedAppid_!=null
								&& Global.getGlobal().specifiedAppid_.length () > 0){
							AppDataInfo info = AppManager.getInstance().getAppinfoByAppId(Global.getGlobal().specifiedAppid_);
							title = info.name_;

						}else{
							title = AppConstant.getProjectName(context);
						}
						Utils.showAlert(UIbase.AlertType.ALERT_INFO, context.getResources().getString(R.string.exmobi_res_msg_tip), context.getResources().getString(R.string.exmobi_message_bombexit)+title,
								"script:forceexit", null, 0, context);
						progress = null;
					}
					return false;
				}
	    		
	    	});
	    	
	    	
	    	new Thread(new Runnable(){
				@Override
				public void run() {			
					// AppConstant is initialised again on this thread before
					// Global.getFileRootPath is used to build the paths.
					AppConstant.init(context);
					Log.debugMessagePush("开始删除数据");
                    String path = Global.getFileRootPath()+"data/";
					
					File file = new File(path);
					if(file.exists()){
						FileUtils.deleteFolder(file);
					}
					
					path = Global.getFileRootPath()+"apps/";	
					file = new File(path);
					if(file.exists()){
						FileUtils.deleteFolder(file);
					} 
					Log.debugMessagePush("删除数据结束");
					handler.sendEmptyMessage(0);
				}
	    		
	    	}).start();
		}else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
			//mobile Traffic process
			Long mobileRTbytes = TrafficStats.getMobileRxBytes()+TrafficStats.getMobileTxBytes();
		    // TrafficStats counts mobile bytes since boot, so at shutdown the current total is
		    // added to the stored incMobileRTbytes to keep a running sum across reboots.
		    Long incMobileByte = (Long)ActivityUtil.getPreference(context.getApplicationContext(),
					"incMobileRTbytes", (long)0);
		    ActivityUtil.savePreference(context.getApplicationContext(),"incMobileRTbytes", mobileRTbytes+incMobileByte);
		    Log.d("TCPPUSH正在关机...."+(mobileRTbytes+incMobileByte));
		}else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// On a connectivity change, an already running TCPPushService is told about it, the
			// app's traffic is accounted by network type, and push registration may be renewed.
			boolean isConnectNetSuccess = false;
			Log.d("TCPPUSH网络状态已经改变");
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
			int sz = sv.size();
			boolean service = false;
			for (int i = 0; i < sz; i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				// Only TCPPushService is looked for; the start below is sent only when it is
				// already running and push is enabled, never to bring it up fresh.
				if(rs.service.toString().indexOf("com.welmerex.xpush.TCPPushService")>0)
				{
				    service = true;
				    break;
				}
			}
			
			if(isUsePush && service){
				Intent i = new Intent(Intent.ACTION_RUN);
				i.setClass(serviceContext, TCPPushService.class);
				i.setAction("osboot");
				i.putExtra("com.welmerex.tcppush.net.change", true);
				serviceContext.startService(i);
			}
			
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			// A device with no mobile network type yields null here, so mobileState stays null and
			// only the Wi-Fi case below can apply.
			NetworkInfo.State mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)==null?null:cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			
			PackageManager pm = context.getPackageManager();  
			// The app's uid is looked up so its own byte counters can be read; if the lookup
			// fails, uid 0 is used.
			int mobilearkUid = 0;
			try {
				ApplicationInfo info = pm.getApplicationInfo(context.getApplicationInfo().packageName,
					PackageManager.GET_ACTIVITIES );
				mobilearkUid = info.uid;
			} catch (PackageManager.NameNotFoundException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
			
			Long myUidRTbytes = TrafficStats.getUidRxBytes(mobilearkUid)+TrafficStats.getUidTxBytes(mobilearkUid);
			Long incBytes = (long)0;
			// The stored baseline defaults to the current counter, so the first run yields a delta
			// of 0.
			Long lastmyUidRTbytes = (Long)ActivityUtil.getPreference(context.getApplicationContext(), "myUidRTbytes",myUidRTbytes);
			String lastNetType = ActivityUtil.getPreference(context.getApplicationContext(),"myUidNetworkStatus", "");
			String netType = "";
			// Only growth counts: a baseline of 10000 and a current value of 12500 give incBytes
			// 2500, while a lower current value, as after a reboot, gives 0.
			if(myUidRTbytes!=lastmyUidRTbytes && (myUidRTbytes-lastmyUidRTbytes)>0){
				incBytes = myUidRTbytes-lastmyUidRTbytes;
			}
			// The current counter becomes the baseline for the next connectivity broadcast.
			ActivityUtil.savePreference(context.getApplicationContext(),"myUidRTbytes", myUidRTbytes);
			 // 判断网络连接状态
			if (wifiState!=null&&mobileState!=null&&NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {
				isConnectNetSuccess = true;
				Log.d("TCPPUSH手机2G/3G网络连接成功");
				netType = "GPRS";
				ActivityUtil.savePreference(context.getApplicationContext(),"myUidNetworkStatus", "GPRS");
			} else if (wifiState != null &&mobileState != null &&NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
				Log.d("TCPPUSH没有任何的网络");
			}else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
				isConnectNetSuccess = true;
				Log.d("TCPPUSHWifi网络连接成功");
				netType = "WIFI";
				ActivityUtil.savePreference(context.getApplicationContext(),"myUidNetworkStatus", "WIFI");
			}
			
			// Only when the stored type changes to WIFI is this broadcast's delta added to the
			// incUidRTbytes running total.
			if(!lastNetType.equals(netType) && netType.equals("WIFI")){
				Long incUIdByte = (Long)ActivityUtil.getPreference(context.getApplicationContext(),
						"incUidRTbytes", incBytes);
			    ActivityUtil.savePreference(context.getApplicationContext(),"incUidRTbytes", incBytes+incUIdByte);
			    Log.d("TCPPUSH---totalGPRSUIdByte==="+(incBytes+incUIdByte));
			}
			
			// Baseline plus delta: with 10000 and 12500 this stores 12500, and if the counter went
			// down it stores the old baseline of 10000.
			ActivityUtil.savePreference(context.getApplicationContext(),"incTotalUidRTbytes", incBytes+lastmyUidRTbytes);
			Log.d("TCPPUSH---totalUIdByte==="+(incBytes+lastmyUidRTbytes));
			Log.d("TCPPUSH---netStatus==wifiState=="+wifiState+"-mobileState-"+mobileState+"=netType="+netType);
			//判断用户是否更换apn
            if(isConnectNetSuccess){
            	boolean isNeedStartPush = false;
            	Global.getGlobal().loadApn(context);
            	String currentApn = ActivityUtil.getPreference(context, "apnName"+Global.apnname, "");
				if(Global.apnname!=null&&Global.apnname.length()>0&& currentApn.length()>0&&Global.apnname.equals(currentApn))
				{
					isNeedStartPush = true;
					ActivityUtil.savePreference(context, "isApnPush", "true");
				}else{
					String isApnPush =  ActivityUtil.getPreference(context, "isApnPush", "false");
					if(isApnPush.equals("true")){
						isNeedStartPush = true;
					}
				}
                if(isNeedStartPush){
                	// Runs on a separate thread: the three cached push server URLs are cleared and
                	// then WizardSubscribePage registers again over TCP.
                	new Thread() {
						@Override
						public void run() {
							Services.pushPNSUrl = "";
							Services.pushSslPNSUrl = "";
							Services.pushPnsTCPUrl = "";
							WizardSubscribePage wizrdPage = new WizardSubscribePage(context);
							wizrdPage.toPushServerRegister("TCP", null, false);
						}
                	}.start();
                }
            }
			return ;
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.openmessage.deleteall").endsWith(intent.getAction())){
			// Cancelling the summary notification and deleting messages run on a worker thread;
			// all messages are deleted only when no docid extra was supplied.
			final Intent del = intent;
			new Thread(new Runnable() {
				public void run() {
					cancelNotification(-1, serviceContext);
					if(del.getLongExtra("docid", -1) <0){
						Services.docMng.deleteAllMessage();
					}
				} 
			}).start();
			
	    }else if((context.getApplicationInfo().packageName+"com.fh.xpush.tonotification").endsWith(intent.getAction())){
	    	// Forwards the broadcast's extras to showNotification(Bundle) unchanged.
	    	Bundle data = intent.getExtras();
	    	showNotification(data,context);
	    }else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) { 
	    	// Storage became available: BackgroundService is stopped and, when push is enabled,
	    	// started again with the same intent.
	    	Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(context, BackgroundService.class);
			i.setAction("osboot");
			context.stopService(i);
			
			if(isUsePush){
			   i.setClass(context, BackgroundService.class);
			   i.setAction("osboot");
			   context.startService(i);
			}
		}else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {  
			// Storage went away, so BackgroundService is stopped and not restarted.
			Intent i = new Intent(Intent.ACTION_RUN);
			i.setClass(context, BackgroundService.class);
			i.setAction("osboot");
			context.stopService(i);
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.toshowdialog").endsWith(intent.getAction())){
			// The shared dialog is reused only if it belongs to the current top activity;
			// otherwise the old one is dismissed and a new spinner is built on the top activity,
			// or on the receiver context when there is none.
			if(wait==null||!wait.getContext().equals(GaeaMain.getTopActivity())){
				if(wait!=null){
					wait.dismiss();
					wait = null;
				}
				wait = new ProgressDialog(GaeaMain.getTopActivity()!=null?GaeaMain.getTopActivity():context);
				wait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				wait.setCancelable(false);
				wait.setMessage(context.getString(R.string.exmobi_backgroundservice_pleasewait));
			}
			// It is shown only when an activity is on top; a dialog built on the receiver context
			// is kept but not shown.
			if(GaeaMain.getTopActivity()!= null && !wait.isShowing()){
				wait.show();
			}
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.todismissdialog").endsWith(intent.getAction())){
			if(wait != null){
				// dismiss can throw IllegalArgumentException once the owning window is gone;
				// finally clears the reference in either case so the next show builds a fresh
				// dialog.
				try {
					wait.dismiss();
				} catch (IllegalArgumentException e) {
					Log.debugMessagePush(tag + "onReceive():line 202,java.lang.IllegalArgumentException!");
				} finally {
					wait = null;
				}
			}
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.derecttcppush.locationtask").endsWith(intent.getAction())){
			Log.e("demo@@####===com.fh.xpush.derecttcppush.locationtask");
			String drectPushType = intent.getStringExtra("locationtasktype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			String drectPushID = intent.getStringExtra("drectpushid");
			
			// LocTaskInfo is initialised before any location command. "location" starts an
			// immediate fix for the taskId in the JSON content, and a parse failure or missing
			// taskId logs the error and returns.
			if(drectPushType!=null&&drectPushType.length()>0){
				LocTaskInfo taskInfo = LocTaskInfo.getGlobal();
				taskInfo.init(context);
				if(drectPushType.equalsIgnoreCase("location")){
					if(drectPushContent!=null&&drectPushContent.length()>0){
						JSONObject info;
						try {
							info = new JSONObject(drectPushContent);
						} catch (JSONException e) {
							com.welmerex.gaea.client.util.Log.e(e.getMessage());
							return ;
						}
						String taskId ;
						try {
							taskId = info.getString("taskId");	
						} catch (JSONException e) {
							com.welmerex.gaea.client.util.Log.e(e.getMessage());
							return ;
						}
						JSBgLocationHolder.getInstance().startImmediateLocation(taskId,context, null, true);
					}
				}else if(drectPushType.equalsIgnoreCase("getlocationtask")){
					// The content string is passed unparsed to the location holder for querying
					// tasks or uploading the log.
					JSBgLocationHolder.getInstance().queryTask(drectPushContent,context);
				}else if(drectPushType.equalsIgnoreCase("uploadlog")){
					JSBgLocationHolder.getInstance().uploadXLocLog(drectPushContent,context);
				}
			}
			
		}else if((context.getApplicationInfo().packageName+"com.fh.xpush.impressderectpush").endsWith(intent.getAction())){
			String nofification_type = intent.getStringExtra("nofification_type");
			// Intro_Is_Muti_Talker defaults to true and the message type to 0 when the extras are
			// missing.
			boolean Intro_Is_Muti_Talker = intent.getBooleanExtra("Intro_Is_Muti_Talker", true);
			String Main_FromUserName = intent.getStringExtra("Main_FromUserName");
			String Main_Session = intent.getStringExtra("Main_Session");
			int MainUI_User_Last_Msg_Type = intent.getIntExtra("MainUI_User_Last_Msg_Type", 0);
			
			// The app is launched if needed, then openIMPush waits for the UI before handing the
			// Bundle to ExMobIMEngine.
			if( GaeaMain.getTopActivity()==null ){ 
				Intent i = new Intent(Intent.ACTION_MAIN);   
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        i.setClass(context.getApplicationContext(), WelcomActivity.class);
		        context.startActivity(i);					 
			}
			Bundle data = new Bundle();
			data.putString("nofification_type", nofification_type);
			data.putBoolean("Intro_Is_Muti_Talker", Intro_Is_Muti_Talker);
			data.putString("Main_FromUserName", Main_FromUserName);
			data.putString("Main_Session", Main_Session);
			data.putInt("MainUI_User_Last_Msg_Type", MainUI_User_Last_Msg_Type);
			openIMPush(data,serviceContext);
		}else if((context.getApplicationInfo().packageName+NOTIFY_EVENT_MAM_MESSAGE).endsWith(intent.getAction())){
			// A running app is brought to the front only when it is not already the top task.
			if( GaeaMain.getTopActivity()==null ){ 
				Intent i = new Intent(Intent.ACTION_MAIN);   
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        i.setClass(context.getApplicationContext(), WelcomActivity.class);
		        context.startActivity(i);					 
			}else if(!Utils.isAppTop(serviceContext,serviceContext.getPackageName())){
				putAppToFront(context);
			}
			
		}else if ((context.getApplicationInfo().packageName+".openmessage").equals(intent.getAction())){
			if(GaeaMain.getTopActivity()==null){
				Intent i = new Intent(Intent.ACTION_MAIN);
			    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    i.setClass(context.getApplicationContext(), WelcomActivity.class);
			    context.startActivity(i);
			}else{
				putAppToFront(context);
				WinManagerModule winModule = (WinManagerModule) EventManager.getInstance()
						.getModule(0);
				if(winModule!=null){
					Window win = winModule.getActiveWindow();
					if(win!=null&&win.stringSession_!=null&&win.stringSession_.size()>0){
						String islogin = win.stringSession_.get("ISLOGIN");
						if(islogin!=null&&islogin.length()>0&&islogin.equalsIgnoreCase("YES")){
							
							Class<?> localClass = null;
					    	Object instance = null;
					    	try {
								// The class may be absent; in that case the lookup failure is
								// logged and nothing more happens.
								localClass = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
							} catch (ClassNotFoundException e1) {
								com.welmerex.gaea.client.util.Log.e(e1.getMessage());
							}
			    			
			    			if(null!=localClass){
			    				try {
			    					Method method = localClass.getMethod("startMainView", Context.class);
			    					method.setAccessible(true);
			    					// The method is invoked with a null target, which works only
			    					// for a static method; any failure is logged.
			    					method.invoke(instance, GaeaMain.getTopActivity());
			    					
								} catch (Exception e) {
									com.welmerex.gaea.client.util.Log.e(e.getMessage());
								}
			    			}
							
						}
					}
				}
			}
		}else if ((context.getApplicationInfo().packageName+"com.fh.xpush.mdmtcppush.MAEngineManager").endsWith(intent.getAction())){
			String drectPushType = intent.getStringExtra("locationtasktype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			String drectPushID = intent.getStringExtra("drectpushid");
			// The pushed content is handed to the MAM engine as a command.
			ExMobMAMEngine.exeCommand(drectPushContent, context);
		}else if ((context.getApplicationInfo().packageName+"com.fh.xpush.fhimtcppush.fhimmessage").endsWith(intent.getAction())){
			String drectPushType = intent.getStringExtra("locationtasktype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			String drectPushID = intent.getStringExtra("drectpushid");
			// IM messages are passed on with the application context and all three extras.
			ExMobFHIMEngine.processImMessage(context.getApplicationContext(),drectPushType, drectPushContent, drectPushID);
		}

	}
	
	/**
	 * Reads sys/setting.xml. Each flag changes only when its node exists, and Boolean.valueOf
	 * returns true only for "true" in any case, so "TRUE" gives true and "yes" gives false. An
	 * unreadable file leaves both flags unchanged.
	 */
	private void loadPushSetting(Context context){
		String path = Utils.getSysFilePath("sys","setting.xml");
		DomElement setting = DomParser.parseXmlFile(path, context);
		Log.debugMessagePush("xpush---======loadPushSetting======> onReceive=="+setting);
		if(setting!=null){
			DomElement pushportDom = setting.selectChildNode("isusepush");
			if(pushportDom!=null){
				isUsePush =  Boolean.valueOf(pushportDom.getText()).booleanValue();
			}
			
			pushportDom = setting.selectChildNode("isusepushnightmode");
			if(pushportDom!=null){
				isUsePushNightMode =  Boolean.valueOf(pushportDom.getText()).booleanValue();
			}
            Log.debugMessagePush("xpush---======loadPushSetting======> onReceive=="+isUsePush);
		}
	}

	/**
	 * Negative ids select the fixed id that showNotification(Bundle) uses; non-negative ids match
	 * the per-push ids of showDrectPushNotification.
	 */
	public void cancelNotification(int notifyid, Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		// Cancelling an id that is not shown has no effect, so callers may cancel without
		// checking.
		if(notifyid>=0)
			mNotificationManager.cancel(notifyid);
		else
			mNotificationManager.cancel(R.drawable.exmobi_xpush_logo);
	}

	/**
	 * Posts one summary notification counting the unread messages, under the fixed id
	 * R.drawable.exmobi_xpush_logo, so each call replaces the previous one. It then runs the
	 * page's onpush callback.
	 */
	public void showNotification(Bundle data,Context context) {

		String ns = Context.NOTIFICATION_SERVICE;
		Long docid = data.getLong("docid", -1);
		int maxid = data.getInt("maxid", -1);
		String pushid = data.getString("pushid");

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.exmobi_xpush_logo;
		CharSequence tickerText = context.getString(R.string.exmobi_NoticificationMessage); 
		long when = System.currentTimeMillis();

		CharSequence contentTitle = new String();
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		// English text gets spaces around the count, for example "<has> 3 <new messages>"; other
		// languages join the parts directly.
		if (config.locale != null && config.locale.getLanguage() != null && config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			contentTitle = context.getString(R.string.exmobi_eventbroadcast_has) + " " + Services.docMng.getUnReaded() + " " + context.getString(R.string.exmobi_eventbroadcast_newmessage);
		} else {
			contentTitle = context.getString(R.string.exmobi_eventbroadcast_has) + Services.docMng.getUnReaded() + context.getString(R.string.exmobi_eventbroadcast_newmessage);
		}

		Notification notification = null;
		Notification.Builder  builder = new Notification.Builder(context);
		builder.setContentTitle(contentTitle);
		builder.setContentText("");
		builder.setSmallIcon(icon);
		builder.setTicker(tickerText);
		builder.setWhen(when);
		if(Build.VERSION.SDK_INT>=16){
			notification = builder.build();
		}

		RemoteViews c = new RemoteViews(context.getPackageName(), R.layout.exmobi_xpushnotification);

		notification.contentView = c;

		// A tap broadcasts the openmessage action carrying this Bundle as its extras.
		Intent notificationIntent =new Intent(context.getApplicationInfo().packageName+"com.fh.xpush.openmessage");
		// maxid is removed from the extras but still used as the request code; otherwise the docid
		// is used, and -1 when neither is set.
		if(maxid>-1){
			data.remove("maxid");
		}  
		notificationIntent.replaceExtras(data);
		PendingIntent contentIntent =null;
		if(maxid>-1){
			// FLAG_CANCEL_CURRENT discards any earlier pending intent with the same request code,
			// so the tap always carries the latest extras.
			contentIntent = PendingIntent.getBroadcast(context, maxid,notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}else{
			contentIntent = PendingIntent.getBroadcast(context, docid.intValue(),notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		}
		
		notification.flags = Notification.FLAG_AUTO_CANCEL | 0x08000000 ;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;//闪光时间，毫秒
		notification.ledARGB  = 1;
		// pushManner lives in Global's settings object, so it is loaded first when it is missing.
		if(Global.getOaSetInfo()==null){
			init(context);
		}
		// Vibrate, Ring, Mute and RingAndVibrate map to vibration, sound, lights only, and sound
		// plus vibration; anything else gets sound.
		switch(Global.getOaSetInfo().pushManner){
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
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}

		Services.docMng.getUnReaded();

		mNotificationManager.notify(R.drawable.exmobi_xpush_logo, notification);
		// 每接收到消息时，都会执行回调onpush
		onPushCallback(pushid);
	}

	/**
	 * Runs the onpush script of the foreground page. When a pushid is given, the first stored
	 * record with that pushid is attached to the JSPushInfo passed to it.
	 */
	public void onPushCallback(String pushid){
		//判断是否在前台运行
		if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())&&GaeaMain.context_!=null&&Utils.isAppTop(GaeaMain.context_,GaeaMain.context_.getPackageName())){	
			// The page is resolved the same way as in the direct-push branch: the active page, or
			// the group's current sub-page.
			WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(0);
			HtmlPage page = (winModule!=null && winModule.getActiveWindow()!=null) ? winModule.getActiveWindow().getActivePage() : null;
			try{
				if((page != null) && (page instanceof HtmlGroup)){
					HtmlGroup group = (HtmlGroup)page;
					switch (group.status_) {
					case 0:
						if(group.mainPage_ != null){
							page = group.mainPage_;
						}
						break;
					case 1:
						if(group.leftPage_ != null){
							page = group.leftPage_;
						}
						break;
					case 2:
						if(group.rightPage_ != null){
							page = group.rightPage_;
						}
						break;
					}
				}
				if((page != null) && (page.js_ != null)){
					// Only pages whose onpush script name is non-empty are called.
					if((page.onpush != null) && (page.onpush.length() > 0)){
						JSPushInfo jsPushInfo = new JSPushInfo();
						if(pushid != null && pushid.length() > 0){
							DocInfo docInfo;
							// Single quotes are doubled for the SQL literal, so ab'c becomes where
							// pushid='ab''c'.
							String where = "where pushid='"+pushid.replace("'", "''")+"'";
							ArrayList<DocInfo> pushInfoList  = Services.docMng.getPushInfoList(where);
							if(pushInfoList !=null&&pushInfoList.size()>0){
								docInfo = pushInfoList.get(0);
								jsPushInfo.pushInfo = docInfo;
							}
						}
						// If no record matched, the script still receives a JSPushInfo, just
						// without pushInfo set.
						page.js_.callJSFunction(page.onpush, new Object[]{jsPushInfo});
					}
				}
			}catch(Exception e){
				Log.e(tag + "onpush(): " + e.getMessage());
			}
		}
	}

	/**
	 * Posts one notification per direct push, using drectpushid as both the notification id and
	 * the request code, so separate pushes stay separate and a repeat of the same id replaces the
	 * earlier one.
	 */
	public void showDrectPushNotification(Bundle data,Context context) {

		String ns = Context.NOTIFICATION_SERVICE;
		CharSequence titlehead = data.getString("titlehead");
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);

		int icon = R.drawable.exmobi_xpush_logo;
		CharSequence tickerText = ""; 
		// getInt returns 0 when the key is missing, so pushes without an id share id 0.
		int notifyId = data.getInt("drectpushid"); 
		// The ticker uses titlehead, or the default message text when titlehead is null.
		if(titlehead==null){
			tickerText = context.getString(R.string.exmobi_NoticificationMessage);
		}else{
			tickerText = titlehead;
		}
		long when = System.currentTimeMillis();
		
		// A tap broadcasts pressderecttcppush carrying every field plus the id, which is exactly
		// what that branch reads back.
		Intent notificationIntent =new Intent(context.getApplicationInfo().packageName+"com.fh.xpush.pressderecttcppush");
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
		notificationIntent.putExtra("immediately", data.getString("immediately"));
		notificationIntent.putExtra("param", data.getString("param"));
		notificationIntent.putExtra("pushmsgtype", data.getString("pushmsgtype"));
		notificationIntent.putExtra("page", data.getString("page"));
		notificationIntent.putExtra("pushnotifyid", notifyId);
		
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId,notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
		CharSequence title = data.getString("title");

		Notification notification = null;
		Notification.Builder  builder = new Notification.Builder(context);
		builder.setContentTitle(titlehead);
		builder.setContentText(title);
		builder.setSmallIcon(icon);
		builder.setTicker(tickerText);
		builder.setWhen(when);
		if(Build.VERSION.SDK_INT>=16){
			notification = builder.build();
			notification.contentIntent=contentIntent;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		
		// Assigning rather than OR-ing leaves FLAG_AUTO_CANCEL as the only flag, so the
		// notification disappears when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;//闪光时间，毫秒
		notification.ledARGB  = 1;
		
		if(Global.getOaSetInfo()==null){
			init(context);
		}
		
		// Same mapping from pushManner to defaults as in showNotification(Bundle).
		switch(Global.getOaSetInfo().pushManner){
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
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}

		mNotificationManager.notify(notifyId, notification);
	}

	
	/**
	 * Sets up event handling and then Global; called whenever Global's settings object is missing.
	 */
	public void init(Context context) {
		Services.initEventHandle();
		Global.getGlobal().init(context, 0, true);
	}

	public void initNotification(Context context){
		
		// Each stored document goes through showNotification, and all share the fixed id, so only
		// the last one stays visible while onPushCallback runs for each.
		List<DocInfo> list = Services.docMng.getDocInfoList(" ", -1);
		if(list!=null && list.size()>0){
			for (DocInfo doc : list) {
				Bundle data = new Bundle();
				data.putLong("docid", doc.docId);
				data.putCharSequence("title", doc.title);
				data.putCharSequence("channel", doc.channelId);
				showNotification(data,context);
			}
		}	
	}

	/**
	 * Waits 10 ms, then polls every 500 ms until a non-welcome activity is on top and, if a window
	 * module exists, its active window and page exist. It then brings the app forward and opens
	 * the push list.
	 */
	public void openPage(final Context context) {
		Handler handle = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if( GaeaMain.getTopActivity()!=null && (!(GaeaMain.getTopActivity() instanceof WelcomActivity)) ){
					Activity acti = GaeaMain.getTopActivity();
					if( !(acti instanceof WelcomActivity) ){
						WinManagerModule wmodule = (WinManagerModule) EventManager.getInstance().getModule(0);
						if(wmodule!=null){
							Window window = wmodule.getActiveWindow();
							if(window==null){
								sendEmptyMessageDelayed(0, 500);
								return ;
							}
							HtmlPage page = window.getActivePage();
							if( page==null ){
								sendEmptyMessageDelayed(0, 500);
								return ;
							}
						}
						// CLEAR_TOP with NEW_TASK on the top activity's own class brings the
						// existing instance forward instead of stacking a new one.
						Intent it = new Intent(Intent.ACTION_VIEW, null,
								GaeaMain.getTopActivity(), GaeaMain.getTopActivity().getClass());
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
						boolean tostart = true;
						// If a PushListActivity already exists, only a toast pointing to it is
						// shown, and only when that activity is not on top.
						for(Activity wind:GaeaMain.getActivitys()){
							if(wind instanceof  PushListActivity){
								tostart = false;
								if ( ! (GaeaMain.getTopActivity() instanceof PushListActivity) ) {
									Toast broadToast = Toast.makeText(context, R.string.exmobi_eventbroadcast_gotomessage, Toast.LENGTH_LONG);
									broadToast.setGravity(Gravity.CENTER, 0, 0);
									broadToast.show();
								}			        	 
								return ;
							}
						}
						// istoConsumerList(true, …) may open the specified app's own push-list
						// page; PushListActivity is started only when it did not.
						if(tostart && !istoConsumerList(true,GaeaMain.getTopActivity()) ){
							Intent intent1 = new Intent(GaeaMain.getTopActivity(),
									PushListActivity.class);
							GaeaMain.getTopActivity().startActivity(intent1);
						}
					}else{
						sendEmptyMessageDelayed(0, 500);
					}
				}else{
					sendEmptyMessageDelayed(0, 500);
				}					
			};
		};
		// The first attempt runs 10 ms later; each retry reschedules the same handler.
		handle.sendEmptyMessageDelayed(0, 10);		
	} 
	
	public void openIMPush(final Bundle data,final Context context) {
		Handler handle = new Handler(){
			public void handleMessage(android.os.Message msg) {
				// Waits like openPage but without the window checks, then brings the app forward
				// and lets ExMobIMEngine open the page for the Bundle.
				if( GaeaMain.getTopActivity()!=null && (!(GaeaMain.getTopActivity() instanceof WelcomActivity)) ){
					Activity acti = GaeaMain.getTopActivity();
					if( (acti instanceof WelcomActivity) ){
						sendEmptyMessageDelayed(0, 500);
					}else{
						Intent it = new Intent(Intent.ACTION_VIEW, null,
								GaeaMain.getTopActivity(), GaeaMain.getTopActivity().getClass());
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
						ExMobIMEngine.openNotifyPage(data,context);
						
					}
				}else{
					sendEmptyMessageDelayed(0, 500);
				}					
			};
		};
		handle.sendEmptyMessageDelayed(0, 10);		
	} 
	
	/**
	 * After the same polling as openPage(Context), opens the page named by the push's app and page
	 * fields, passing param as the drectpushparam page parameter.
	 */
	public void openDrectPush(final Bundle data,final Context context) {
		Handler handle = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if( GaeaMain.getTopActivity()!=null && (!(GaeaMain.getTopActivity() instanceof WelcomActivity)) ){
					Activity acti = GaeaMain.getTopActivity();
					if( !(acti instanceof WelcomActivity) ){
						WinManagerModule wmodule = (WinManagerModule) EventManager.getInstance().getModule(0);
						if(wmodule!=null){
							Window window = wmodule.getActiveWindow();
							if(window==null){
								sendEmptyMessageDelayed(0, 500);
								return ;
							}
							HtmlPage page = window.getActivePage();
							if( page==null ){
								sendEmptyMessageDelayed(0, 500);
								return ;
							}
						}
						Intent it = new Intent(Intent.ACTION_VIEW, null,
								GaeaMain.getTopActivity(), GaeaMain.getTopActivity().getClass());
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
						
					}else{
						sendEmptyMessageDelayed(0, 500);
						return ;
					}
					// Both app and page must be non-empty, otherwise a failure toast is shown.
					String appid = data.getString("app");
					String page = data.getString("page");
					String pushpageParam = data.getString("param");
					if(appid!=null && appid.length()>0&&page!=null&&page.length()>0){
						String path = Utils.getAppIdFilePath(appid, page, context);
						// The page file is read from the app's folder; when it cannot be read, a
						// link-failure toast is shown and nothing is opened.
						String xhtml = FileUtils.readFile(path,context); 
						Log.e("demo@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+path );
						Log.e("demo@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage=="+xhtml );
						if(xhtml==null){
							Toast.makeText(GaeaMain.getTopActivity(),R.string.exmobi_eventbroadcast_linkfail, Toast.LENGTH_LONG  ).show();
							return;
						}
						OpenPageEvent event = new OpenPageEvent();
						event.appId_ = appid;
						event.xhtml_ = xhtml; 
						if(pushpageParam!=null&&pushpageParam.length()>0)
							event.pageParameters_.put("drectpushparam", pushpageParam);
						event.isNewWindow_ = true ;
						event.target_ = 1;
						event.winPush_ = "pushidentifier";
						// Inside the processor activity, the page opens in the current window
						// unless the target differs from the current app and no app is specified.
						// In that case the current app is closed through two posted events and the
						// target is entered in a new window.
						if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())){
							event.isNewWindow_ = false ;
							// 如果要打开的应用不是当前选中的应用。就需要把当前所有应用关闭。
							if(Global.getGlobal().specifiedAppid_.length() <= 0&&Global.getGlobal().currentApp_.length()>0&&!appid.equalsIgnoreCase(Global.getGlobal().currentApp_)){
								WinManagerModule module = (WinManagerModule) EventManager.getInstance().getModule(0);
								SendCloseAppMsgEvent CloseAppEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
								CloseAppEvent.isNeedSendCloseMsg_ = false ;
								EventManager.getInstance().postEvent(3, CloseAppEvent, GaeaMain.getContext());
								
								CloseApplicationEvent closeevent = new CloseApplicationEvent();
								closeevent.closeAppIndex_ = module.activeWindowIndex_;
								closeevent.isNeedSendCloseMsg_ = true ;
								EventManager.getInstance().postEvent(0, closeevent, GaeaMain.getContext());
								event.isNewWindow_ = true ;
								Utils.enterApp(event, GaeaMain.getTopActivity());
							}else{
								EventManager.getInstance().postEvent(0, event, GaeaMain.getTopActivity());
							}
						}else{
							// Outside the processor activity, the app is entered directly with a
							// new window.
							Utils.enterApp(event,GaeaMain.getTopActivity());
						}					   
				    }else{
				    	Toast.makeText(GaeaMain.getTopActivity(), R.string.exmobi_eventbroadcast_msgfail, Toast.LENGTH_LONG  ).show();
				    }
				}else{
					sendEmptyMessageDelayed(0, 500);
				}					
			};
		};
		handle.sendEmptyMessageDelayed(0, 10);		
	}
	
	/**
	 * seleteMessage returns the app id and xhtml at indices 0 and 1. The page is posted only if
	 * isHasApp confirms the app, and the processor activity is brought forward in either case.
	 */
	public void openPage(int pageid,String cookie) {
		String []result = Services.docMng.seleteMessage(pageid); 
		if(result != null){ 		
			OpenPageEvent event = new OpenPageEvent();
			event.appId_ = result[0]; 		
			event.xhtml_ = result[1];
			Log.e("demo@@####===com.fh.xpush.openmessage==xhtml_=="+event.xhtml_);
			event.isNewWindow_ = false ;
			event.target_ = 1;
			OpenPageEvent gaeaEvent = event;
		    // When the app is missing, isHasApp also starts its unsubscription before this toast
		    // appears.
		    if(isHasApp(gaeaEvent.appId_, GaeaMain.getTopActivity())) 
		        EventManager.getInstance().postEvent(0, gaeaEvent, GaeaMain.getTopActivity()); 
		    else
		    	Toast.makeText(GaeaMain.getTopActivity(), R.string.exmobi_eventbroadcast_noapp, Toast.LENGTH_LONG  ).show();
			Intent it = new Intent(Intent.ACTION_VIEW, null, GaeaMain.getTopActivity(), GaeaAndroid.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			GaeaMain.getTopActivity().startActivity(it);
		} 
	}
	
	/**
	 * A blank appid returns false at once. Otherwise the local list is scanned, and if no entry
	 * matches, or the list is empty, the app is unsubscribed and false is returned.
	 */
	public boolean isHasApp(String appid,Context context){
		
		ArrayList<AppDataInfo> new_installedAppList = new ArrayList<AppDataInfo>();
		ArrayList<AppDataInfo> installedAppList = SrvManager.getLocalServiceList();
		if(appid==null||appid.trim().length()==0){
			return false;
		}else if(!installedAppList.isEmpty()){
			for(int i=0;i<installedAppList.size();i++){
				if(appid.equals(installedAppList.get(i).appid_))
					return true;
			}
		}
		WizardSubscribePage page=new WizardSubscribePage(GaeaMain.getTopActivity());
		page.aotoUnSubscribes(GaeaMain.getTopActivity(), appid);
		return false;
		
	}
	
	/**
	 * Returns true only when openlist is true and the specified app has a non-empty pushfile; that
	 * file is then posted as a page with winType "pushlist". With openlist false it never posts
	 * and returns false.
	 */
	boolean istoConsumerList(boolean openlist, Context context){
		ArrayList<AppDataInfo> new_installedAppList = new ArrayList<AppDataInfo>();
		ArrayList<AppDataInfo> installedAppList = SrvManager.getLocalServiceList();

        if(installedAppList!=null&&!installedAppList.isEmpty()){
            int count=installedAppList.size();
            for (int i = 0; i < count; i++) {
                if (installedAppList.get(i).pushfile != null
                        && installedAppList.get(i).pushfile.length() > 0) {
                    if (openlist==true && installedAppList.get(i).appid_.equals(Global.getGlobal().specifiedAppid_)){
                        OpenPageEvent event = new OpenPageEvent();
                        event.appId_ = installedAppList.get(i).appid_;
                        event.xhtml_ = FileUtils.readTxtFile(installedAppList.get(i).pushfile,new HashMap<String,String>(),context); 
                        event.isNewWindow_ = false ;
                        event.target_ = 1;
                        event.winType = "pushlist";
                        OpenPageEvent gaeaEvent = event;
                        EventManager.getInstance().postEvent(0, gaeaEvent, GaeaMain.getTopActivity());
                        return true;
                    }
                }
            }
        }
		return false;
		
	  }	
	
	//　将应用切换到前台
	private void putAppToFront(Context context) {
		// Up to 20 running tasks are checked. For each task whose top activity belongs to the
		// project package, GaeaMain's top activity is relaunched with CLEAR_TOP and NEW_TASK and
		// made visible.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task_info = activityManager.getRunningTasks(20); 
		for (int i = 0; i < task_info.size(); i++) {
			if(AppConstant.getProjectPackage(context).equals( task_info.get(i).topActivity.getPackageName()) ){
				String className = task_info.get(i).topActivity.getClassName() ;
				Activity topActivity = GaeaMain.getTopActivity();
				if(topActivity != null){	
					Intent it = new Intent(Intent.ACTION_VIEW, null, topActivity, topActivity.getClass());
					it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					topActivity.startActivity(it);
					topActivity.setVisible(true);
				}
		    }
	     }
	}
	
	/**
	 * Only a Notify object produces a notification: its non-empty title head and title replace the
	 * default texts, and a tap broadcasts the MAM message action.
	 */
	public static void showNotification(Object data,Context context) {
    	if(data!=null){
    		String ns = Context.NOTIFICATION_SERVICE;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
            int icon = R.drawable.exmobi_xpush_logo;
            CharSequence contentTitle = "您有新消息";
            CharSequence contentText = context.getString(R.string.exmobi_mam_push_noticification_title);
            long when = System.currentTimeMillis();
            // The truncated timestamp is the initial id; Notify data sets it to 1, so successive
            // MAM notifications replace each other.
            int when2 = (int)when;
            
            Notification notification = null;
            
            PendingIntent contentIntent = null;
            if(data instanceof Notify){
            	
				Notify notify = (Notify)data;

                Intent notificationIntent =new Intent(context.getApplicationInfo().packageName+NOTIFY_EVENT_MAM_MESSAGE);
                when2 = 1;
                // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent for this action
                // and updates it in place.
                contentIntent = PendingIntent.getBroadcast(context, 0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                if(StringUtils.isNotEmpty(notify.getTitle())){
                	
                	contentText = notify.getTitle();
                }
                if(StringUtils.isNotEmpty(notify.getTitleHead())){
                	
                	contentTitle = notify.getTitleHead();
                }
                
                Notification.Builder  builder = new Notification.Builder(context);
        		builder.setContentTitle(contentTitle);
        		builder.setContentText(contentText);
        		builder.setSmallIcon(icon);
        		builder.setTicker(contentTitle);
        		builder.setWhen(when);
                if(Build.VERSION.SDK_INT>=16){
    				notification = builder.build();
    			}
            }
            
            RemoteViews c = new RemoteViews(context.getPackageName(), R.layout.exmobi_pushnotification);
            notification.contentView = c;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = contentIntent;
			notification.ledOnMS = 5000;//闪光时间，毫秒
			notification.ledARGB  = 1;
			// Sound, vibration or lights come from the user's push manner through pushNotifyType.
			int pushNotifyType = pushNotifyType(context);
			notification.defaults = pushNotifyType;
			mNotificationManager.notify(when2, notification);
    	}
	}	
	
	/**
	 * Maps pushManner to Notification defaults, for example Mute to DEFAULT_LIGHTS. Values not
	 * listed keep sound plus vibration, unlike the instance methods, which fall back to sound
	 * alone.
	 */
	public static int pushNotifyType(Context context){
		int type = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Performs the same initialisation as init(), inlined because this method is static.
		if(Global.getOaSetInfo()==null){
			Services.initEventHandle();
			Global.getGlobal().init(context, 0, true);
		}
		switch(Global.getOaSetInfo().pushManner){
		case Vibrate:
			type = Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			type = Notification.DEFAULT_SOUND;
			break;
		case Mute: 
			type = Notification.DEFAULT_LIGHTS;
			break;
		case RingAndVibrate:
			type = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			break;
		default:
			break;
		}
		return type;
	}

}

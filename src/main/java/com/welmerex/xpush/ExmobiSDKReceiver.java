/*
 * Handles broadcasts whose action is the app's package name joined to a fixed suffix, and branches
 * on that action. A direct push arrives as a JSON payload. It is copied into a Bundle and posted
 * as a notification. Tapping the notification broadcasts the "press" action back to this receiver,
 * which cancels the notification, deletes the stored message and launches or raises the app. For
 * App pushes it then opens the target page through a Handler that polls until GaeaMain.context_
 * and rootActivity are ready. Other actions wipe local data, clear all messages, show an
 * unread-count notification or dismiss the shared static wait dialog.
 */
package com.welmerex.xpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.welmerex.gaea.client.html.js.JSPushInfo;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.DocInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExmobiSDKReceiver extends BroadcastReceiver {
	public static final String tag = "ExmobiSDKReceiver---";
	boolean tostart = true;//是否启动应用
    
    /**
     * Progress dialog used only by the bomb branch. It is shown over GaeaMain.context_ while
     * deletion runs, and the handler sets it back to null after the alert so the alert appears
     * once.
     */
    private ProgressDialog progress = null;
	
	/**
	 * Shared across receiver instances because it is static. The todismissdialog action dismisses
	 * it and then always clears it.
	 */
	public static ProgressDialog wait;
	
	/**
	 * Class name of the activity to launch by ComponentName. It starts as the empty literal, and
	 * openDrectPush keeps re-polling while it is still that literal.
	 */
	public String rootActivity = "";
	/**
	 * AppConstant.init runs before anything else. rootActivity is then resolved on every call,
	 * from the global settings when they exist and otherwise from setting.xml.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
    	AppConstant.init(context);
		Log.debugMessagePush("xpush---======ExmobiSDKReceiver======> onReceive");
		if(Global.getOaSetInfo() == null) {
			loadPushSetting(context);
		} else {
			rootActivity = Global.getOaSetInfo().rootActivityName;
		}
		
		// The package name is prefixed with no separator, so package "a.b" listens for
		// "a.bcom.fh.exmobisdk.derecttcppush", which keeps each app's actions distinct.
		if((context.getApplicationInfo().packageName + "com.fh.exmobisdk.derecttcppush").equals(intent.getAction())) {
			Log.e("pushdbg@@####===com.fh.exmobisdk.derecttcppush");
			String push = intent.getStringExtra("pushmsgtype"); //推送类型，有：Notify、App
			String pushcontent = intent.getStringExtra("pushmsgcontent");
			String drectpushid = intent.getStringExtra("drectpushid");
			// -1 is passed as the fallback value. That id later becomes the notification id and
			// the PendingIntent request code.
			int drectpushid_int = Utils.parseToInt(drectpushid, -1);
			String titlehead = "";
			String title = "";
			String app = "";
			String immediately = "0";//是否立即启动app 默认0不立即启动
			String pageurl = "";
			String param = "";
			String appid = "";
			String appversion = "";
			JSONObject jsonobj = null;//pushcontent  是一个string类型包含json的格式。需要取值
			// If pushcontent does not parse, jsonobj stays null and every field keeps its default.
			// The notification is still built, with empty strings and immediately "0".
			try {
				jsonobj = new JSONObject(pushcontent);
			} catch (JSONException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
			Bundle bundle = new Bundle();
			if(jsonobj != null) {
				// Each key is read in its own try because getString throws JSONException for a
				// missing key. One absent key therefore only leaves that field at its default.
				try {
					titlehead = jsonobj.getString("titlehead");
				} catch (JSONException e) {
				}
				try {
					title = jsonobj.getString("title");
				} catch (JSONException e) {
				}
				try {
					app = jsonobj.getString("app");
				} catch (JSONException e) {
				
				}
				try {
					pageurl = jsonobj.getString("page");
				} catch (JSONException e) {
				}
				try {
					immediately = jsonobj.getString("immediately");
				} catch (JSONException e) {
				}
				try {
					appid = jsonobj.getString("appid");
				} catch (JSONException e) {
				}
				try {
					appversion = jsonobj.getString("appversion");
				} catch (JSONException e) {
				}
				// param is expected to be a JSON array of "key=value" strings, split at the first
				// '='. For example, ["id=7","t=a=b"] becomes {"id":"7","t":"a=b"}. An entry like
				// "=x" is skipped for its empty key, and a repeated key keeps its last value.
				try {
					param = jsonobj.getString("param");
					HashMap<String, String> paramMap = new HashMap<String, String>();
					JSONArray jsonArray = new JSONArray(param);
					for (int j = 0; j < jsonArray.length(); j++) {    
	                    String jstring = jsonArray.getString(j);
	                    String k = jstring.substring(0, jstring.indexOf("="));
	                    // An entry without '=' makes indexOf return -1, and substring throws. The
	                    // generic catch then leaves param as the raw string read at the start of
	                    // this try.
	                    String v = jstring.substring(jstring.indexOf("=")+1);
	                    if(k != null && k.length() > 0 ){
	                    	 paramMap.put(k, v);
	                    }
					}
					// titlehead and title are added to the page parameters so the opened page can
					// read them. They override keys of the same name from the array.
					JSONObject pagerParamObj = new JSONObject(paramMap);
					if(titlehead != null && titlehead.length()>0){
						pagerParamObj.put("titlehead", titlehead);
					}
					if(title != null && title.length()>0){
						pagerParamObj.put("title", title);
					}
					param = pagerParamObj.toString();
	            } catch (JSONException e) {
	            } catch (Exception e) {
	            }
			}
			// The keys put here are the ones showDrectPushNotification copies into the tap intent
			// and openDrectPush reads back.
			bundle.putString("titlehead", titlehead);
			bundle.putString("title", title);
			bundle.putString("app", app);
			bundle.putString("immediately", immediately);
			bundle.putString("page", pageurl);
			bundle.putString("pushmsgtype", push);
			bundle.putString("param", param);
			bundle.putInt("drectpushid", drectpushid_int);
			
			if(push != null && push.equalsIgnoreCase("Notify")) {
				Log.e("pushdbg@@####===com.fh.exmobisdk.derecttcppush==drectPushType=="+ push);
				// Receivers are not activities, so FLAG_ACTIVITY_NEW_TASK is needed to start one
				// from this context. The launch happens only when no main context exists and
				// immediately is "1". The notification is posted in either case.
				if(GaeaMain.context_ == null && bundle.getString("immediately").equalsIgnoreCase("1")){
					Intent lauchIntent = new Intent("android.intent.action.MAIN"); 
					lauchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					lauchIntent.setClass(context.getApplicationContext(), WelcomActivity.class);
					context.startActivity(lauchIntent);
				}
				showDrectPushNotification(bundle, context);
			} else if(push != null && push.equalsIgnoreCase("App")) {
				// For an App push with immediately "1", the root activity is started if the app is
				// not running. openDrectPush then waits for it before opening the page, and a
				// notification is still posted so the user can reopen it.
				if(GaeaMain.context_ == null && bundle.getString("immediately").equalsIgnoreCase("1")){
					String[] s = {context.getApplicationInfo().packageName, rootActivity, ""};
					// rootActivity must be a fully qualified class name inside this package for
					// the ComponentName to resolve.
					ComponentName cn = new ComponentName(s[0],s[1]); 
					Intent componentIntent = new Intent(); 
					componentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					componentIntent.setComponent(cn); 
					context.startActivity(componentIntent); 
				}
				if(bundle.getString("immediately").equalsIgnoreCase("1")){
					Log.e("pushdbg@@####startActivity openPage===com.fh.exmobisdk.derecttcppush==openPage==immediately=="+ immediately);
					openDrectPush(bundle, context);
					
				}
				showDrectPushNotification(bundle, context);
			}  else if(push != null && push.equalsIgnoreCase("appinstall")) {
					// For appinstall, param is replaced with a fresh JSON object. For example,
					// title "X", appid "7" and id 3 give
					// {"title":"X","appid":"7","pushnotifyid":3}. Empty fields are omitted.
					try {
						JSONObject newobj = new JSONObject();
						if(title != null && title.length()>0){
							newobj.put("title", title);
						}
						if(appid != null && appid.length()>0){
							newobj.put("appid", appid);
						}
						if(appversion != null && appversion.length()>0){
							newobj.put("appversion", appversion);
						}
						// pushnotifyid is written even when it is the -1 fallback.
						newobj.put("pushnotifyid", drectpushid_int);
						param = newobj.toString();
					} catch (JSONException e) {
						com.welmerex.gaea.client.util.Log.e(e.getMessage());
					}
					bundle.putString("param", param);
					showDrectPushNotification(bundle, context); //生成pushnotice
			}
		} else if((context.getApplicationInfo().packageName + "com.fh.exmobisdk.pressderecttcppush").equals(intent.getAction())) {
			// Fires when the user taps a direct push notification. Each field is read back from
			// the extras written by showDrectPushNotification, with "" defaults and "0" for
			// immediately.
			Log.debugMessagePush("pushdbg@@####===com.fh.exmobisdk.pressderecttcppush");
			String push = intent.getStringExtra("pushmsgtype"); //推送类型，有：Notify、App
			Bundle bundle = new Bundle();
			String titlehead = intent.getStringExtra("titlehead") == null ? "" : intent.getStringExtra("titlehead");
			String title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");
			String app = intent.getStringExtra("app") == null ? "" : intent.getStringExtra("app");
			String pageurl = intent.getStringExtra("page") == null ? "" : intent.getStringExtra("page");
			String immediately = intent.getStringExtra("immediately") == null ? "0" : intent.getStringExtra("immediately");
			String param = intent.getStringExtra("param") == null ? "" : intent.getStringExtra("param");
			// A missing id gives -1. cancelNotification then cancels the shared summary id instead
			// of a direct push id.
			int notifyId = intent.getIntExtra("pushnotifyid", -1);
			
			bundle.putString("titlehead", titlehead);
			bundle.putString("title", title);
			bundle.putString("app", app);
			bundle.putString("immediately", immediately);
			bundle.putString("page", pageurl);
			bundle.putString("pushmsgtype", push);
			bundle.putString("param", param);
			// Cancel and delete happen before any launch, so the stored message is removed even if
			// opening the page later fails.
			this.cancelNotification(notifyId, context);
			Services.docMng.deleteDirectMessage(notifyId); 
			
			if(push != null && push.equalsIgnoreCase("Notify")) {
				// A Notify tap only brings the app up. The root activity is started when no main
				// context exists; otherwise the existing task is moved forward.
				if(GaeaMain.context_ == null){
					String[] s = {context.getApplicationInfo().packageName, rootActivity, ""};
					ComponentName cn = new ComponentName(s[0],s[1]); 
					Intent componentIntent = new Intent(); 
					componentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					componentIntent.setComponent(cn); 
					context.startActivity(componentIntent); 
				} else {
					putAppToFront(context);
				}
			} else if(push != null && push.equalsIgnoreCase("App")) {
				if(GaeaMain.context_ == null){
					String[] s = {context.getApplicationInfo().packageName, rootActivity, ""};
					ComponentName cn = new ComponentName(s[0],s[1]); 
					Intent componentIntent = new Intent(); 
					componentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					componentIntent.setComponent(cn); 
					context.startActivity(componentIntent); 
				} else {
					putAppToFront(context);
				}
				// This runs after either launch path. openDrectPush re-posts itself until
				// GaeaMain.context_ is set, so a cold start is covered.
				openDrectPush(bundle, context);
			}
		} else if((context.getApplicationInfo().packageName + "com.fh.exmobisdk.derecttcppush.bomb").equals(intent.getAction())) {
			// Wipes the data/ and apps/ folders on a worker thread. A non-cancelable progress
			// dialog is shown only when a main activity context exists.
			Log.debugMessagePush("bomb短信收到");
			final Context activity = GaeaMain.context_;
			if(activity != null) {
				progress = new ProgressDialog(activity);
                progress.setIcon(R.drawable.exmobi_msgbox_tip);
                progress.setTitle(R.string.exmobi_res_msg_tip);
                progress.setMessage(activity.getText(R.string.exmobi_res_msg_deletedata));
                progress.setCancelable(false);
                progress.show();
			}
			
			// The Handler is bound to the Looper of the thread running onReceive, so the callback
			// runs there. It acts only if progress is non-null, so no alert appears when no
			// activity was available. Returning false lets the Handler's own handleMessage run
			// too.
			final Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if(progress != null) {
						progress.dismiss();
						String appname = null;
		            	// The alert names the specified app when specifiedAppid_ is set, and the
		            	// project otherwise.
		            	if(Global.getGlobal().specifiedAppid_ != null && Global.getGlobal().specifiedAppid_.length()>0)
		            	{
		            		AppDataInfo appdata = AppManager.getInstance().getAppinfoByAppId(Global.getGlobal().specifiedAppid_);
		            		appname = appdata.name_;
		            	}
		            	else
		            	{
		            		appname = AppConstant.getProjectName(context);
		            	}
		            	// The message is the bomb-exit text followed by the app name. The string
		            	// "script:forceexit" is passed along with it.
		            	Utils.showAlert(UIbase.AlertType.ALERT_INFO, context.getResources().getString(R.string.exmobi_res_msg_tip), context.getResources().getString(R.string.exmobi_message_bombexit) + appname, "script:forceexit", null, 0, context);
		            	progress = null;
					}
					return false;
				}
			});
			
			// Deletion runs off the receiver thread because deleteFolder may be slow. Each folder
			// is deleted only if it exists. Message 0 is sent afterwards so the dialog closes once
			// both are gone.
			Thread thread = new Thread(new Runnable() {     
	            public void run() {     
	                AppConstant.init(context);
	                Log.debugMessagePush("开始删除数据");
	                
	                String path = Global.getFileRootPath()+"data/";
	            	File file = new File(path);
	            	if(file.exists())
				    {
	        			FileUtils.deleteFolder(file);
				    }
				    path = Global.getFileRootPath()+"apps/";
				    file = new File(path);
				    if(file.exists())
				    {
	        			FileUtils.deleteFolder(file);
				    }
				    Log.debugMessagePush("删除数据结束");
	                handler.sendEmptyMessage(0);
	            }
	        });
			thread.start();
        } else if((context.getApplicationInfo().packageName + "com.fh.xpush.openmessage.deleteall").equals(intent.getAction())) {//消息列表清除关联
        	// The intent is captured in a final local so the worker thread can read its docid
        	// extra.
        	final Intent del = intent;
        	Thread thread = new Thread(new Runnable() {     
	            public void run() {
	            	// -1 cancels the shared summary notification. All stored messages are deleted
	            	// only when docid is missing or negative; a non-negative docid only clears the
	            	// notification.
	            	cancelNotification(-1, context);
	            	if(del.getLongExtra("docid", -1) < 0)
	        		{
	        			Services.docMng.deleteAllMessage();
	        		}
	            }
	        });
	        thread.start();
        } else if((context.getApplicationInfo().packageName + "com.fh.xpush.tonotification").equals(intent.getAction())) {
        	// The extras are forwarded unchanged, so they must contain the docid, maxid and pushid
        	// keys that showNotification reads.
        	Bundle bundle = intent.getExtras();
            showNotification(bundle, context);
        } else if((context.getApplicationInfo().packageName + "com.fh.xpush.todismissdialog").equals(intent.getAction())) {
           // dismiss can throw IllegalArgumentException when the dialog's window is no longer
           // attached. The finally clears wait either way, so a repeated broadcast does nothing.
           if(wait != null) {
        	   try {
        		   wait.dismiss();
        	   } catch (IllegalArgumentException e) {
        		   Log.debugMessagePush("ExmobiSDKReceiver---onReceive():"+"line 202,java.lang.IllegalArgumentException!");
				} finally {
					wait = null;;
				}
           }
        }
	}
	
	/**
	 * Reads the text of the rootactivity node from sys/setting.xml. If the file or node is
	 * missing, rootActivity stays empty and openDrectPush keeps rescheduling.
	 */
	private void loadPushSetting(Context context) {
		String oasetpath = Utils.getSysFilePath("sys", "setting.xml");
		DomElement settingDom = DomParser.parseXmlFile(oasetpath,context);
		Log.debugMessagePush("xpush---======loadPushSetting======> onReceive==" + settingDom);
		if(settingDom!=null)
		{
			DomElement pushportDom = settingDom.selectChildNode("rootactivity");
			if(pushportDom!=null)
			{
				this.rootActivity = pushportDom.getText();
			}
		}
	}
	
	/**
	 * Non-negative ids cancel one direct push notification. Any negative id cancels the summary
	 * notification, which showNotification posts under the id R.drawable.exmobi_xpush_logo.
	 */
	public void cancelNotification(int notifyId, Context context) {
		String ns = Context.NOTIFICATION_SERVICE;   
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns); 
        if(notifyId >= 0) {
        	mNotificationManager.cancel(notifyId);
        } else {
        	mNotificationManager.cancel(R.drawable.exmobi_xpush_logo);
        }
	}
	
	/**
	 * Posts a single summary notification titled with the unread count, always under the same id,
	 * so each call replaces the previous one. Tapping it broadcasts the openmessage action with
	 * the given extras, and the current page's onpush handler is then notified.
	 */
	public void showNotification(Bundle bundle, Context context) {
		String ns = Context.NOTIFICATION_SERVICE; 
        // Both docid and maxid default to -1 and decide the PendingIntent request code below.
        Long docId = bundle.getLong("docid", -1);
        int maxId = bundle.getInt("maxid", -1);
        String pushid = bundle.getString("pushid");
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);   
        
        //消息通知栏  
        //定义通知栏展现的内容信息  
        int icon = R.drawable.exmobi_xpush_logo;  
        CharSequence tickerText = context.getString(R.string.exmobi_NoticificationMessage); 
        long when = System.currentTimeMillis();         
        Notification notification = null;
        Notification.Builder builder = new  Notification.Builder(context);
        String titleStr = new String();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // In English, spaces are placed around the count. With 3 unread this gives "<has> 3
        // <newmessage>" instead of "<has>3<newmessage>".
        if(config.locale != null
        	&& config.locale.getLanguage() != null
        	&& config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
        {
        	// titleStr is still empty here, so titleStr + count only turns the count into a
        	// string.
        	titleStr = context.getString(R.string.exmobi_eventbroadcast_has) + " " + (titleStr + Services.docMng.getUnReaded()) + " " + context.getString(R.string.exmobi_eventbroadcast_newmessage);
        }
        else
        {
        	titleStr = context.getString(R.string.exmobi_eventbroadcast_has) + (titleStr + Services.docMng.getUnReaded()) + context.getString(R.string.exmobi_eventbroadcast_newmessage);
        }
        
        builder.setContentTitle(titleStr);	
        builder.setContentText("");
        builder.setWhen(when);
        builder.setSmallIcon(icon);
        builder.setTicker(tickerText);
        if(Build.VERSION.SDK_INT >= 16)
        {
            notification = builder.build();
        }
        
        // The custom layout replaces the content view the builder produced.
        RemoteViews c = new RemoteViews(context.getPackageName(), R.layout.exmobi_xpushnotification);
        notification.contentView = c;
        
        Intent notificationIntent = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.openmessage");   
        // maxid is stripped before forwarding the extras. The request code is maxid when present
        // and otherwise docid cut to int, so maxid 12 gives 12 and docid 5 with no maxid gives 5.
        if(maxId > -1)
        {
        	bundle.remove("maxid");
        }
        notificationIntent.replaceExtras(bundle);
        // With flags 0, an existing PendingIntent for the same action and request code is returned
        // unchanged, keeping its earlier extras.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, maxId>-1 ? maxId : docId.intValue(), notificationIntent, 0);
        notification.flags = Notification.FLAG_AUTO_CANCEL | 0x08000000;      
        notification.contentIntent = contentIntent;
       //	设置通知显示的灯
       notification.ledOnMS = 5000;
       notification.ledARGB = 1; 
       
       // Global settings may be absent when the process starts for a broadcast. init runs first so
       // that pushManner can be read.
       if(Global.getOaSetInfo() == null)
       {
    	   this.init(context);
       }
       
       // Vibrate gives vibration, Ring gives sound, Mute gives lights only, RingAndVibrate gives
       // both, and any other value gives sound. Each case overwrites defaults.
       switch (Global.getOaSetInfo().pushManner) {
		case Vibrate: {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		}
		case Ring: {
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}
		case Mute: {
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		}
		case RingAndVibrate: {
			notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
			break;
		}
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
	   }
       mNotificationManager.notify(R.drawable.exmobi_xpush_logo, notification);
       onPushCallback(pushid);
	}
	
	/**
	 * Runs only when the Gaea processor activity is current. It takes the active page of window
	 * manager module 0 and calls that page's onpush JavaScript function with a JSPushInfo.
	 * Exceptions are logged and swallowed.
	 */
	public void onPushCallback(String pushid) {
		if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())) {
			WinManagerModule mMode = (WinManagerModule) EventManager.getInstance().getModule(0);
			HtmlPage activePage = (mMode!=null && mMode.getActiveWindow()!=null) ? mMode.getActiveWindow().getActivePage() : null;
			try {
				if(activePage!=null){
					if(activePage instanceof HtmlGroup){
						HtmlGroup group = (HtmlGroup)activePage;
						// status_: 0 main, 1 left, 2 right
						switch (group.status_) {
						case 0: {
							if(group.mainPage_!=null){
								activePage = group.mainPage_;
							}
							break;
						}
						case 1: {
							if(group.leftPage_!=null){
								activePage = group.leftPage_;
							}
							break;
						}
						case 2: {
							if(group.rightPage_!=null){
								activePage = group.rightPage_;
							}
							break;
						}
						default:
							break;
						}
					}
				}
				if(activePage!=null && activePage.js_ != null && activePage.onpush!=null && activePage.onpush.length()>0){
					JSPushInfo pushJSObj = new JSPushInfo();
					if (pushid != null && pushid.length() > 0) {
						// Single quotes are doubled so the id stays one SQL literal: a'b becomes
						// where pushid='a''b'.
						String where = "where pushid='" + pushid.replace("'", "''") + "'";
						ArrayList<DocInfo> docInfoList = Services.docMng.getPushInfoList(where);
						if (docInfoList != null && docInfoList.size() > 0) {
							// Only the first match is used. With no match, or a null or empty
							// pushid, pushInfo is left unset but the handler is still called.
							pushJSObj.pushInfo = docInfoList.get(0);
						}
					}
					activePage.js_.callJSFunction(activePage.onpush, new Object[]{pushJSObj});
				}
			} catch (Exception e) {
				Log.e(ExmobiSDKReceiver.tag + "onpush(): "+ e.getMessage());
			}
		}
	}
	
	/**
	 * Each direct push is posted under its own drectpushid, so separate pushes coexist and a later
	 * push with the same id replaces the earlier one.
	 */
	public void showDrectPushNotification(Bundle bundle, Context context) {
		String ns = Context.NOTIFICATION_SERVICE;   
		String titlehead = bundle.getString("titlehead");
       NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);   
       
       //消息通知栏  
       //定义通知栏展现的内容信息  
       int icon = R.drawable.exmobi_xpush_logo;
       // getInt returns 0 if the key is absent. onReceive always puts this key, with -1 when the
       // id did not parse.
       int notifyId = bundle.getInt("drectpushid");
       
       // Bundles from onReceive always hold a non-null titlehead, at least "", so the generic
       // ticker applies only to bundles lacking that key.
       CharSequence tickerText = titlehead == null ? context.getString(R.string.exmobi_NoticificationMessage) : titlehead; 
       long when = System.currentTimeMillis();   
       
      	//定义下拉通知栏时要展现的内容信息       
       CharSequence contentTitle = titlehead;
       CharSequence contentText = bundle.getString("title");        
       
       Notification notification = null;
       Notification.Builder builder = new  Notification.Builder(context);
       builder.setContentTitle(contentTitle);	
       builder.setContentText(contentText);
       builder.setSmallIcon(icon);
       builder.setTicker(tickerText);
       builder.setWhen(when);
       if(Build.VERSION.SDK_INT >= 16)
       {
           notification = builder.build();
       }
       
       Intent notificationIntent = new Intent(context.getApplicationInfo().packageName + "com.fh.exmobisdk.pressderecttcppush");
       notificationIntent.removeExtra("titlehead");
       notificationIntent.removeExtra("title");
       notificationIntent.removeExtra("app");
       notificationIntent.removeExtra("immediately");
       notificationIntent.removeExtra("page");
       notificationIntent.removeExtra("pushmsgtype");
       notificationIntent.removeExtra("param");
       
       // Each field is copied individually along with pushnotifyid. The press branch of onReceive
       // reads exactly these keys back.
       notificationIntent.putExtra("titlehead", bundle.getString("titlehead"));
       notificationIntent.putExtra("title", bundle.getString("title"));
       notificationIntent.putExtra("app", bundle.getString("app"));
       notificationIntent.putExtra("immediately", bundle.getString("immediately"));
       notificationIntent.putExtra("param", bundle.getString("param"));
       notificationIntent.putExtra("pushmsgtype", bundle.getString("pushmsgtype"));
       notificationIntent.putExtra("page", bundle.getString("page"));
       notificationIntent.putExtra("pushnotifyid", notifyId);
       
      // Using notifyId as the request code keeps pending intents for different pushes apart. With
      // flags 0, a repeat of the same id keeps the first intent's extras.
      PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, notificationIntent, 0);
      // 点击自动删除 Notification.FLAG_AUTO_CANCEL
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      notification.contentIntent = contentIntent;
      //	设置通知显示的灯
      notification.ledOnMS = 5000;
      notification.ledARGB = 1; 
      if(Global.getOaSetInfo() == null)
      {
   	   this.init(context);
      }
      switch (Global.getOaSetInfo().pushManner) {
		case Vibrate: {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		}
		case Ring: {
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		}
		case Mute: {
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		}
		case RingAndVibrate: {
			notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
			break;
		}
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
	   }
      mNotificationManager.notify(notifyId, notification);
	}
	
	/**
	 * Called only when Global.getOaSetInfo() is null, right before its pushManner is read.
	 */
	public void init(Context context) {
		Services.initEventHandle();
		Global.getGlobal().init(context, 0, true);
	}
	
	/**
	 * Calls showNotification once per stored document. Every call uses the same notification id,
	 * so only the last one stays visible. No pushid is put in the bundle, so onPushCallback runs
	 * without a document lookup.
	 */
	public void initNotification(Context context) {
		List<DocInfo> list = Services.docMng.getDocInfoList(" ", -1);
		if(list != null && list.size() > 0) {
			for(DocInfo doc : list) {
				Bundle bundle = new Bundle();
				bundle.putLong("docid", doc.docId);
				bundle.putCharSequence("title", doc.title);
				bundle.putCharSequence("channel", doc.channelId);
				showNotification(bundle, context);
			}
		}
	}
	
	/**
	 * The Handler binds to the caller's Looper. The first message fires after 10 ms, and it
	 * re-posts every 500 ms while GaeaMain.context_ is null or rootActivity is still the initial
	 * literal. Once both are ready, it needs a non-empty app and page; otherwise it shows the
	 * msgfail toast.
	 */
	public void openDrectPush(final Bundle bundle,final Context context) {
		final Handler open = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(GaeaMain.context_ == null || rootActivity == "") {
					this.sendEmptyMessageDelayed(0, 500);
				} else {
					String appid = bundle.getString("app");
					String pageurl = bundle.getString("page");
					String pushpageParam = bundle.getString("param");
					if(appid != null && appid.length() > 0 && pageurl != null && pageurl.length() > 0) {
						// The page file path is derived from the app id and page url. If the file
						// cannot be read, the linkfail toast is shown instead of opening anything.
						String filepath = Utils.getAppIdFilePath(appid, pageurl, context);
						String xhtml = FileUtils.readFile(filepath, context);
						Log.e("pushdbg@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==" + filepath);
						Log.e("pushdbg@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==" + xhtml);
						if (xhtml == null) {
							Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_linkfail, Toast.LENGTH_LONG)
									.show();
						} else {
							OpenPageEvent event = new OpenPageEvent();
							event.appId_ = appid;
							event.xhtml_ = xhtml;
							if(pushpageParam != null && pushpageParam.length() > 0) {
								// The push parameters reach the page under the single key
								// "drectpushparam" as one JSON string.
								event.pageParameters_.put("drectpushparam", pushpageParam);
							}
							event.isNewWindow_ = true;
							event.target_ = 1;
							event.winPush_ = "pushidentifier";
							// When the processor activity is current, the page opens in the
							// current window if an app is specified or the target is the current
							// app. Otherwise the current app is closed first and the page opens in
							// a new window.
							if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity()))
							{
								event.isNewWindow_ = false;
								if(Global.getGlobal().specifiedAppid_.length() > 0
									|| appid.equalsIgnoreCase(Global.getGlobal().currentApp_))
								{
									EventManager.getInstance().postEvent(0, event, GaeaMain.context_);
								}
								else
								{
									// close the current app before entering the pushed one
									WinManagerModule mWinManagerModule =  (WinManagerModule) EventManager.getInstance().getModule(0);
									// Two close events are posted: one to module 3 without the
									// close message, and one to module 0 for the active window
									// index with it. Both are posted before enterApp.
									SendCloseAppMsgEvent CloseAppEvent = new SendCloseAppMsgEvent(Global.getGlobal().currentApp_);
									CloseAppEvent.isNeedSendCloseMsg_ = false;
									EventManager.getInstance().postEvent(3, CloseAppEvent, GaeaMain.getContext());
									
									CloseApplicationEvent closeevent = new CloseApplicationEvent();
									closeevent.closeAppIndex_ = mWinManagerModule.activeWindowIndex_;
									closeevent.isNeedSendCloseMsg_ = true;
									EventManager.getInstance().postEvent(0, closeevent, GaeaMain.getContext());
									event.isNewWindow_ = true;
									Utils.enterApp(event, GaeaMain.context_);
								}
							}
							else
							{
								Utils.enterApp(event, GaeaMain.context_);
							}
						}
					} else {
						Toast.makeText(GaeaMain.context_, R.string.exmobi_eventbroadcast_msgfail, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		open.sendEmptyMessageDelayed(0, 10);
	}
	
	/**
	 * Checks up to 20 running tasks. For each one whose top activity belongs to the project
	 * package, that top activity class is restarted with REORDER_TO_FRONT so the existing instance
	 * comes forward. Every matching task triggers its own startActivity.
	 */
	private void putAppToFront(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task_info = am.getRunningTasks(20);
		for (int i = 0; i < task_info.size(); i++) {
			if (AppConstant.getProjectPackage(context).equals(task_info.get(i).topActivity.getPackageName())) {
				String classname = task_info.get(i).topActivity.getClassName();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);			
				try {
					intent.setComponent(new ComponentName(context, Class.forName(classname)));
				} catch (ClassNotFoundException e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		}
	}
	
}

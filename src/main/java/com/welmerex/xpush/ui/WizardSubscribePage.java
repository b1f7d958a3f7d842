/*
 * Sets up and drives push delivery for script callers. It loads cached push-server settings from
 * the app's SharedPreferences into the static fields of Services, then chooses TCP or UDP
 * registration or tears down background polling. Channel fetch, subscribe and unsubscribe requests
 * go to ExMobiMessageManager, which gets this instance and the shared progressDialog. Script
 * callbacks and option flags are kept in fields so they stay available after the call returns, and
 * init runs its fetch on a worker thread and posts the result back through a Handler.
 */
package com.welmerex.xpush.ui;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.manager.ExMobiMessageManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CustomDialog;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.TCPPushService;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.ChannelInfo;
import com.welmerex.xpush.valueobj.PushTypeInfo;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Function;

public class WizardSubscribePage {

	/**
	 * Filled by the worker thread in init with the result of getChannelList; stays null until that
	 * thread finishes.
	 */
	public List<ChannelInfo> channelinfos = null;
	/**
	 * Busy flags that other code can read; this class sets isGetChannelling, isSubscribeing,
	 * isRegistering and isUnRegistereing to true when those operations start and never sets any of
	 * them back to false.
	 */
	public boolean isSubscribeing;
	public boolean isUnSubscribeing;
	public boolean isGetChannelling;
	public boolean isRegistering;
	public boolean isUnRegistereing;
	public int pushtype;
	/**
	 * Rhino script callbacks stored per operation; init's handler calls onGetChannelCallback once
	 * the channel list is back.
	 */
	public Function onGetChannelCallback;
	public Function onSubscribeCallback;
	public Function onUnSubscribeCallback;

	private boolean isGetChannelShowProgress;
	private boolean isSubscribeShowProgress;
	private boolean isUnSubscribeShowProgress;
	/**
	 * One dialog shared by every operation: each call that asks for progress dismisses any current
	 * dialog before showing a new one on the top activity, or on the stored context when there is
	 * none.
	 */
	private CustomDialog progressDialog;
	private Context context;
	public static final String tag = "WizardSubscribePage---";

	/**
	 * The stored context backs preference reads, the dialog fallback and the manager calls;
	 * toStopAlarm's service scan also uses it rather than its own argument.
	 */
	public WizardSubscribePage(Context context) {
		this.context = context;
	}

	public void isStartPush(Context context) {
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
		// Defaults to false when the preference is absent; when it is false, the manager refreshes
		// the BCS URL and push parameters before the settings below are read.
		boolean vpnSatus = ((Boolean)ActivityUtil.getPreference(context, "vpnstatus", false)).booleanValue();
		Log.debugMessagePush("xpush---TCPPUSH===vpnSatus====" + vpnSatus);
		
		if (!vpnSatus) {
			ExMobiMessageManager manager = new ExMobiMessageManager();
			manager.getPushBCSUrl(context);
			manager.getPushParams(context);
		}

		// A null version means the statics have not been loaded in this process yet, so this block
		// runs once and later calls keep whatever values are already set.
		if (Services.pushServerVersion == null) {
			Services.pushServerVersion = settings.getString("pushServerVersion", "");
			String pushPnsStr = "";
			String pushSslPnsStr = "";

			// Keys are per APN: for an apnname of "net" the lookups are "apnPnsUrlnet" and
			// "apnSslPnsUrlnet".
			if ((Global.apnname != null) && (Global.apnname.length() > 0)) {
				pushPnsStr = settings.getString(new StringBuilder("apnPnsUrl")
						.append(Global.apnname).toString(), "");
				pushSslPnsStr = settings.getString(new StringBuilder("apnSslPnsUrl")
						.append(Global.apnname).toString(), "");
			}

			// A non-empty APN-specific URL wins, and its SSL partner is taken from the APN key
			// too, even if that one is empty; otherwise both fall back to the generic keys.
			if (pushPnsStr.length() > 0) {
				Services.pushPNSUrl = pushPnsStr;
				Services.pushSslPNSUrl = pushSslPnsStr;
			} else {
				Services.pushPNSUrl = settings.getString("pushPNSUrl", "");
				Services.pushSslPNSUrl = settings.getString("pushSslPNSUrl", "");
			}

			Services.pushSubscribed = settings.getBoolean("pushSubscribed", false);
		}

		boolean issuporttcppush = ((Boolean) ActivityUtil.getPreference(context, "issuporttcppush", false)).booleanValue();

		// TCP is chosen if either the runtime flag or the stored preference enables it.
		if ((Services.isSuportTCPPush) || (issuporttcppush)) {
			Log.debugMessagePush("xpush---TCPPUSH===toPushServerRegister==TCP==");
			toPushServerRegister("TCP", null, false);
		} else if ((!Global.getOaSetInfo().isUsePush) || (Services.isSuportTCPPush)) {
			toStopAlarm(context);
		} else {
			Log.debugMessagePush("xpush---TCPPUSH===toPushServerRegister==UDP==");
			toPushServerRegister("UDP", null, false);
		}
	}

	public void toPushServerRegister(String polltype, Function onRegisterCallback, boolean isRegisterShowProgress) {
	}

	public void init(final Function getChannelCallback,
			final boolean showGetChannelProgress) {
		// With push disabled nothing happens, and the callback is never called.
		if (Global.getOaSetInfo().isUsePush) {
			// Loads the same statics as isStartPush, except for the SSL URL, and only when they
			// have not been loaded yet.
			if (Services.pushServerVersion == null) {
				SharedPreferences settings = this.context.getSharedPreferences(
						this.context.getPackageName(), 0);

				Services.pushServerVersion = settings.getString(
						"pushServerVersion", "");

				String pushPnsStr = "";
				if ((Global.apnname != null) && (Global.apnname.length() > 0)) {
					pushPnsStr = settings.getString(
							new StringBuilder("apnPnsUrl")
									.append(Global.apnname).toString(), "");
				}

				if (pushPnsStr.length() > 0) {
					Services.pushPNSUrl = pushPnsStr;
				} else {
					Services.pushPNSUrl = settings
							.getString("pushPNSUrl", "");
				}

				Services.pushSubscribed = settings.getBoolean(
						"pushSubscribed", false);
			}
			this.isGetChannelling = true;
			this.onGetChannelCallback = getChannelCallback;
			this.isGetChannelShowProgress = showGetChannelProgress;

			if (this.isGetChannelShowProgress) {
				if (this.progressDialog != null) {
					this.progressDialog.dismiss();
					this.progressDialog = null;
				}

				this.progressDialog = new CustomDialog(
						GaeaMain.getTopActivity() != null ? GaeaMain
								.getTopActivity() : this.context);
				this.progressDialog.show();
			}

			// A Handler built without a Looper binds to the calling thread, so init must run on a
			// thread that has one, and the callback and dismissal then run there instead of on the
			// worker.
			final Handler handlerShowProgress = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (WizardSubscribePage.this.onGetChannelCallback != null) {
						Utils.getPageButAlertPage();
						WizardSubscribePage.this.onGetChannelCallback
							.call();
					}

					// The dialog is dismissed but the field keeps its reference; the next
					// operation that shows progress dismisses it again before replacing it.
					if ((showGetChannelProgress)
							&& (WizardSubscribePage.this.progressDialog != null))
						WizardSubscribePage.this.progressDialog.dismiss();
				}
			};
			final WizardSubscribePage wsp = this;
			Thread server = new Thread() {
				@Override
				public void run() {
					String appid = "";
					// The app id comes from the active window of module 0 only when a top activity
					// exists; otherwise an empty id is sent.
					if (GaeaMain.getTopActivity() != null) {
						WinManagerModule wmg = (WinManagerModule) EventManager
								.getInstance().getModule(0);
						appid = wmg.getActiveWindow().appId_;
					}
					// getChannelList blocks on this worker thread; the list is stored before the
					// message is sent, so the callback runs after channelinfos is set.
					WizardSubscribePage.this.channelinfos = new ExMobiMessageManager()
							.getChannelList(wsp,WizardSubscribePage.this.context,
									getChannelCallback,
									showGetChannelProgress, appid);
					handlerShowProgress.sendEmptyMessage(0);
				}
			};
			server.start();
		}
	}

	public void channelsSubscribe(List<ChannelInfo> channelList,boolean istoSubscribe, String appid) {
		List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();
		// Each channel must have a non-null params list, since its size is read for every channel.
		for (final ChannelInfo channel : channelList) {
			SubscribeInfo subscribeInfo = new SubscribeInfo();
			subscribeInfo.channelId = channel.id;
			subscribeInfo.name = channel.name;
			subscribeInfo.logofile = channel.logofile;
			subscribeInfo.channelParams = channel.params;

			subscribeInfo.subParams = new ArrayList<LinkedHashMap<String, String>>();
			// Each parameter map is copied entry by entry into a new LinkedHashMap, which keeps
			// the source iteration order; a null key or value would throw NullPointerException at
			// toString.
			for (int i = 0; i < channel.params.size(); ++i) {
				LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
				Iterator<Map.Entry<String, String>> iter = channel.params.get(i)
						.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					param.put(entry.getKey().toString(), entry.getValue()
							.toString());
				}
				subscribeInfo.subParams.add(param);
			}

			subscribeInfos.add(subscribeInfo);
		}
		ExMobiMessageManager manager = new ExMobiMessageManager();
		// With istoSubscribe false the channel list becomes null, the same form jstoUnSubscribes
		// uses, and no callback or progress is requested.
		manager.Subscribe(istoSubscribe?channelList:null,context,null,false,appid,this,progressDialog);
	}

	/**
	 * Collects the subscribed channels that isAppToChannel maps to the app and unsubscribes them,
	 * where the first element of each mapping row is the channel id; for subscribed {A, B} and
	 * rows [[A], [C]], only A is sent.
	 */
	public void aotoUnSubscribes(Context mContext, String appid) {
		List<ChannelInfo> chanlist;
		List<SubscribeInfo> channelslist = Services.channelMng
				.getSubscribedChannels();
		List<String[]> channelapplist = Services.channelMng.isAppToChannel(appid);
		chanlist = new ArrayList<ChannelInfo>();
		// A null mapping means the app has no channels, and no request is made.
		if( channelapplist != null){
			for(SubscribeInfo subinfo : channelslist){
				for(String[] channel : channelapplist){
					// A channel id that appears in several mapping rows is added once per row.
					if(channel[0].equals(subinfo.channelId)){
						ChannelInfo channelinfo = new ChannelInfo();
						channelinfo.id = channel[0];
						chanlist.add(channelinfo);
					}
				}
			}
		}
		if(chanlist.size() > 0){
			channelsSubscribe(chanlist,false,appid);
		}
	}

	public void jstoSubscribes(Context mContext,List<ChannelInfo> channellist,
			Function onSubscribeCallback,
			boolean showSubscribeProgress) {
		List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();
		if (Global.getOaSetInfo().isUsePush) {
			this.isSubscribeing = true;
			this.onSubscribeCallback = onSubscribeCallback;
			this.isSubscribeShowProgress = showSubscribeProgress;
			
			// The loop condition guards against a null list, so a null or empty list builds no
			// entries and sends nothing; each entry shares its channel's params list instead of
			// copying it.
			for(int i = 0;channellist!=null && channellist.size()>0 &&
					i < channellist.size(); i++){
				SubscribeInfo subinfo = new SubscribeInfo();
				subinfo.channelId = channellist.get(i).id;
				subinfo.subParams = channellist.get(i).params;
				subscribeInfos.add(subinfo);
			}
			// The dialog and request happen only when at least one channel was given.
			if ((subscribeInfos.size() > 0)) {	
				String appid = "";
				if (GaeaMain.getTopActivity() != null) {
					WinManagerModule wmg = (WinManagerModule) EventManager
							.getInstance().getModule(0);
					appid = wmg.getActiveWindow().appId_;
				}
				if (isSubscribeShowProgress) {
					if (this.progressDialog != null) {
						this.progressDialog.dismiss();
						this.progressDialog = null;
					}

					this.progressDialog = new CustomDialog(GaeaMain
							.getTopActivity() != null ? GaeaMain
							.getTopActivity() : this.context);
					this.progressDialog.show();
				}

				new ExMobiMessageManager().Subscribe(channellist,this.context,
						onSubscribeCallback,showSubscribeProgress,appid,this,progressDialog);
			}
		}
	}

	/**
	 * Unlike jstoSubscribes, there is no isUsePush check, and the request is sent even when the
	 * list is null or empty.
	 */
	public void jstoUnSubscribes(Context mContext,List<String> channellist,
			Function unSubscribeCallback,
			boolean showUnSubscribeProgress){
		List<SubscribeInfo> subscribeInfos = new ArrayList<SubscribeInfo>();
		this.onUnSubscribeCallback = unSubscribeCallback;
		this.isUnSubscribeShowProgress = showUnSubscribeProgress;
		
		for(int i = 0;channellist!=null && channellist.size()>0 &&
				i < channellist.size(); i++){
			SubscribeInfo subinfo = new SubscribeInfo();
			subinfo.channelId = channellist.get(i);
			subscribeInfos.add(subinfo);
		}
		String appid = "";
		if (GaeaMain.getTopActivity() != null) {
			WinManagerModule wmg = (WinManagerModule) EventManager
					.getInstance().getModule(0);
			appid = wmg.getActiveWindow().appId_;
		}
		if (isUnSubscribeShowProgress) {
				if (this.progressDialog != null) {
						this.progressDialog.dismiss();
						this.progressDialog = null;
				}

			this.progressDialog = new CustomDialog(GaeaMain
								.getTopActivity() != null ? GaeaMain
								.getTopActivity() : this.context);
				this.progressDialog.show();
		}

		// A null channel list is the same unsubscribe form that channelsSubscribe uses when
		// istoSubscribe is false.
		new ExMobiMessageManager().Subscribe(null,this.context,
				unSubscribeCallback,showUnSubscribeProgress,appid,this,progressDialog);
	}

	public void jstoUnRegister(Context mContext,Function onUnRegisterCallback, boolean isUnRegisterShowProgress) {
		this.isUnRegistereing = true;
	}

	/**
	 * Shows progress if asked, then passes the selected type and callback on to
	 * toPushServerRegister.
	 */
	public void jstoRegister(Context mContext,String selectType, ArrayList<PushTypeInfo> pushTypeInfos, Function onRegisterCallback, boolean isRegisterShowProgress) {
		this.isRegistering = true;
		if (isRegisterShowProgress) {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}

			this.progressDialog = new CustomDialog(GaeaMain.getTopActivity() != null ? GaeaMain
					.getTopActivity() : this.context);
			this.progressDialog.show();
		}
		toPushServerRegister(selectType,onRegisterCallback,isRegisterShowProgress);
	}

	private void toStopAlarm(Context alramcontext) {
		Intent intent = new Intent();
		intent.setAction(alramcontext.getPackageName()
				+ ".com.welmerex.xpush.startBackgroundService");
		// Cancelling only matches a PendingIntent with the same action and request code, so code 0
		// here and code 999 below must match the ones used when the alarms were scheduled.
		PendingIntent sender = PendingIntent.getBroadcast(alramcontext, 0,
				intent, 0);
		SystemClock.elapsedRealtime();
		AlarmManager alrm = (AlarmManager) alramcontext
				.getSystemService(Context.ALARM_SERVICE);
		alrm.cancel(sender);

		Intent intent11 = new Intent();
		intent11.setAction(alramcontext.getPackageName()
				+ "com.fh.xpush.com.welmerex.timer");
		PendingIntent sender1 = PendingIntent.getBroadcast(alramcontext, 999,
				intent11, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alrm1 = (AlarmManager) alramcontext
				.getSystemService(Context.ALARM_SERVICE);
		alrm1.cancel(sender1);

		Log.debugMessagePush(
				"xpush============> toStopAlarm");
		EventMng eventMng = Services.eventMng;
		EventMng.isstartpoll = false; // 不需要轮询。
		// Scans the running services once and stops/kills the push services
		while (true) {
			// This loop runs a single scan of the running services and then returns to isStartPush.
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the first 100 running services reported by the system are checked.
			List<ActivityManager.RunningServiceInfo> sv = am.getRunningServices(100);
			int sz = sv.size();
			for (int i = 0; i < sz; i++) {
				ActivityManager.RunningServiceInfo rs = sv.get(i);
				Log.debugMessagePush(
						"xpush----running service name===" + rs.getClass().toString());

				Log.debugMessagePush(
						"xpush----running service name===" + rs.service.toString());

				// The ":push" suffix gives the process name in which the push services are
				// matched.
				String max = context.getApplicationInfo().packageName;
				String name = max + ":push";

				// A ComponentName string starts with "ComponentInfo{", so the class name can only
				// be found after position 0, and the greater-than-zero test still matches it.
				if (rs.service.toString().indexOf(
						"com.welmerex.xpush.BackgroundService") > 0
						|| (name.equals(rs.process))) {
					Intent intents = new Intent("android.intent.action.RUN");
					intents.setClass(context, BackgroundService.class);
					intents.setAction("osboot");
					context.stopService(intents);

					// The system lets an app kill only processes running under its own uid, so
					// this ends the push process and not other apps.
					android.os.Process.killProcess(rs.pid);
				}
				// A service in the ":push" process meets both conditions, so both services get
				// stop requests and killProcess runs twice for the same pid.
				if (rs.service.toString().indexOf(
						"com.welmerex.xpush.TCPPushService") > 0
						|| (name.equals(rs.process))) {
					Intent intents = new Intent("android.intent.action.RUN");
					intents.setClass(context, TCPPushService.class);
					intents.setAction("osboot");
					context.stopService(intents);

					android.os.Process.killProcess(rs.pid);
				}
			}
			break;
		}
	}
}

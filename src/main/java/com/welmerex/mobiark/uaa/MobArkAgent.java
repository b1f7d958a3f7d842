/*
 * Collects app usage analytics as JSON records and passes them to file writer and reader threads.
 * Static state is shared across calls: app key, session id, current page name, and start and end
 * times. Lifecycle and event methods post their work to one background Handler thread, so those
 * tasks run in posting order. onStart writes a client-info record and starts WriteFile and
 * ReadFile; onResume records the page and start time; onPause writes a normallog entry with the
 * end time; the onEvent variants write customlog entries. onError installs a crash handler before
 * starting.
 */
package com.welmerex.mobiark.uaa;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import com.welmerex.mobiark.uaa.util.CrashProcess;
import com.welmerex.mobiark.uaa.util.ReadAllFile;
import com.welmerex.mobiark.uaa.util.ReadFile;
import com.welmerex.mobiark.uaa.util.SystemBarTintManager;
import com.welmerex.mobiark.uaa.util.UaaConstants;
import com.welmerex.mobiark.uaa.util.Utils;
import com.welmerex.mobiark.uaa.util.WriteFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobArkAgent {

	/**
	 * Together with appkey, decides whether onStart builds and writes client info again.
	 */
	private static boolean done = false;

	private static String ecid = "welmerex";

	private static long start_millis;// 记录程序的 启动时间
	private static long end_millis; // 记录程序的 结束时间

	private static String session_id = null;// 会话id

	private static String activities = null;

	/**
	 * Set only by uaaStart; until uaaStart runs, getClientInfoJO reports appstartmillis as null.
	 */
	private static Long lastTimeAppstartmillis;

	public static String appkey = "";  //应用标识id
	public static String appVersion = ""; //应用版本号
	private static String deviceID = null; //设备ID
	private static String curVersion = null; //客户端版本号
	private static String reportPolicy = null; //上报方式
	private static String sdkVersion = null; //sdk版本号
	private static String duration = null; //间隔时间

	/**
	 * Creating the instance during class initialization runs the private constructor, so handler
	 * is set before any static method posts to it.
	 */
	private static MobArkAgent instance = new MobArkAgent();
	private static Handler handler;

	private MobArkAgent() {
		// A single looper thread runs posted runnables one at a time in posting order, so the
		// pause, resume and event tasks see the shared static fields in call order.
		HandlerThread handlerThread = new HandlerThread("MobArkAgent");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	public static void uaaStart(Context context) {
		// The previous launch time is read before it is overwritten with now, so client info
		// reports the prior launch; 0L is passed as the fallback for a first launch.
		lastTimeAppstartmillis = (Long) Utils.getPreference(context, "uaa_appstartmillis", 0L);
		Long appstartmillis = System.currentTimeMillis();
		//保存最新启动时间
		Utils.savePreference(context, "uaa_appstartmillis", appstartmillis);
		Utils.saveNetworkRTBytes(context);
	}

	private static void onStart(Context context, String appid, String appversion) {
		// Runs when start has not happened yet or the app id differs from the stored one; for
		// example, onStart("a") then onStart("a") runs once, while a later onStart("b") runs
		// again.
		if (!done || !appkey.equals(appid)) {
			appkey = appid;
			appVersion = appversion;
			JSONObject objToSend = new JSONObject();

			//参数传入onStart方法
			JSONObject obj = getClientInfoJO(context, appversion);
			try {
				objToSend.put("clientinfo", obj);
			} catch (Exception e) {
				Utils.printLog("e", "MobArkAgent", "client information exception");
			}
			// These run on threads of their own, not on the handler thread.
			new WriteFile(context, objToSend).start();
			new ReadFile(context).start();
			done = true;
		}
	}


	public static void uploadAllData(Context context, ArrayList<String> allAppid) {
		new ReadAllFile(context, allAppid).start();
	}


	public static void onPause(final Context context) {
		final Runnable postOnPauseRunnable = new Runnable() {
			@Override
			public void run() {
				// The end time is taken when the runnable executes on the handler thread, not when
				// onPause is called.
				end_millis = Utils.getTime_Long();
				//组装写文件所需参数
				JSONObject obj = getRunInfoJObj(context);
				JSONArray array = new JSONArray();
				array.put(obj);
				JSONObject objToSend = new JSONObject();
				try {
					objToSend.put("normallog", array);
				} catch (Exception e) {
				}
				// Posting the WriteFile back to the same handler makes it run after this runnable
				// and after any task queued earlier.
				handler.post(new WriteFile(context, objToSend));

			}
		};
		handler.post(postOnPauseRunnable);
	}

	public static void onPause(final Context context, final String htmlpageId) {
		final Runnable postOnPauseRunnable = new Runnable() {
			@Override
			public void run() {
				end_millis = Utils.getTime_Long();
				//组装写文件所需参数
				JSONObject obj = getRunInfoJObj(context);
				JSONArray array = new JSONArray();
				array.put(obj);
				JSONObject objToSend = new JSONObject();
				try {
					objToSend.put("normallog", array);
				} catch (Exception e) {
				}
				handler.post(new WriteFile(context, objToSend));
			}
		};
		handler.post(postOnPauseRunnable);
	}


	public static void onResume(final Context context) {
		// Passes the stored appkey and appVersion, so client info is written here only while done
		// is still false; those values are empty strings unless onError supplied them first.
		onStart(context, appkey, appVersion);//参数传入onResume
		final Runnable postOnResumeInfoRunnable = new Runnable() {
			@Override
			public void run() {
				activities = Utils.getActivityName(context);
				try {
					// The session id is generated once and reused on later resumes; if generation
					// throws, it stays null and the next resume tries again.
					if (session_id == null) {
						session_id = Utils.generateSeesion(context);
					}
				} catch (Exception e) {
				}
				start_millis = Utils.getTime_Long();
			}
		};
		handler.post(postOnResumeInfoRunnable);
	}

	public static void onResume(final Context context, final String htmlpageId) {
		onStart(context, appkey, appVersion);//参数传入onResume
		final Runnable postOnResumeInfoRunnable = new Runnable() {
			@Override
			public void run() {
				// Uses the page id supplied by the caller as the page name, in place of the
				// activity name.
				activities = htmlpageId;
				try {
					if (session_id == null) {
						session_id = Utils.generateSeesion(context);
					}
				} catch (Exception e) {
				}
				start_millis = Utils.getTime_Long();
			}
		};
		handler.post(postOnResumeInfoRunnable);
	}

	public static void onEvent(final Context context, final String eventid) {
		final Runnable postEventRunnable = new Runnable() {
			@Override
			public void run() {
				final long eventTime = Utils.getTime_Long();
				// The event is tagged with this page name, because getSelfDefineJObj reads the
				// shared activities field.
				activities = Utils.getActivityName(context);

				//创建自定义事件对象
				JSONObject obj = getSelfDefineJObj(eventid, "", eventTime);
				JSONArray array = new JSONArray();
				JSONObject objToSend = new JSONObject();
				array.put(obj);
				try {
					objToSend.put("customlog", array);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, objToSend));
			}
		};
		handler.post(postEventRunnable);
	}

	public static void onEventEx(final Context context, final String htmlpageId, final String eventid) {
		final Runnable postEventRunnable = new Runnable() {
			@Override
			public void run() {
				final long eventTime = Utils.getTime_Long();
				activities = htmlpageId;

				//创建自定义事件对象
				JSONObject obj = getSelfDefineJObj(eventid, "", eventTime);
				JSONArray array = new JSONArray();
				JSONObject objToSend = new JSONObject();
				array.put(obj);
				try {
					objToSend.put("customlog", array);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, objToSend));
			}
		};
		handler.post(postEventRunnable);
	}

	//自定义事件
	public static void onEvent(final Context context, final String eventid, final String label) {
		final Runnable postEventRunnable = new Runnable() {
			@Override
			public void run() {
				final long eventTime = Utils.getTime_Long();
				activities = Utils.getActivityName(context);

				//创建自定义事件对象
				JSONObject obj = getSelfDefineJObj(eventid, label, eventTime);
				JSONArray array = new JSONArray();
				JSONObject objToSend = new JSONObject();
				array.put(obj);
				try {
					objToSend.put("customlog", array);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, objToSend));
			}
		};
		handler.post(postEventRunnable);
	}

	public static void onEvent(final Context context, final String htmlpageId, final String eventid,
	                           final String lable) {
		final Runnable postEventRunnable = new Runnable() {
			@Override
			public void run() {
				final long eventTime = Utils.getTime_Long();
				activities = htmlpageId;

				//创建自定义事件对象
				JSONObject obj = getSelfDefineJObj(eventid, lable, eventTime);
				JSONArray array = new JSONArray();
				JSONObject objToSend = new JSONObject();
				array.put(obj);
				try {
					objToSend.put("customlog", array);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, objToSend));
			}
		};
		handler.post(postEventRunnable);
	}

	//应用错误日志
	public static void onError(final Context context, String appid, String appversion) {
		// 异常日志处理
		CrashProcess handler = CrashProcess.getInstance();
		handler.init(context);
		// The crash handler is installed before onStart runs, so an uncaught exception thrown
		// afterwards on any thread reaches it.
		Thread.setDefaultUncaughtExceptionHandler(handler);
		onStart(context, appid, appversion);//参数传入onError
	}

	public static void setDebugMode(Boolean debugMode) {
		UaaConstants.debugMode = debugMode;
	}

	public static void setReportUrl(String serverurl) {
		if (serverurl != null && !serverurl.equals("")) {
			// A non-empty base "s" becomes "s/uaaup"; a null or empty argument leaves the current
			// URL unchanged.
			UaaConstants.Url = serverurl + "/uaaup";
		}
	}

	public static String getReportUrl() {
		// Both an unset URL and an empty URL are reported as null.
		if (UaaConstants.Url == null || UaaConstants.Url.equals("")) {
			return null;
		} else {
			return UaaConstants.Url;
		}
	}

	public static void setReportPolicy(String value) {
	}

	//创建RunInfo对象
	private static JSONObject getRunInfoJObj(Context context) {
		JSONObject obj = new JSONObject();
		try {
			// Both times stay 0 until the first onResume and onPause set them.
			obj.put("startmillis", start_millis);
			obj.put("endmillis", end_millis);
			obj.put("activity", activities);
			obj.put("sessionid", session_id);
		} catch (Exception e) {
		}
		return obj;
	}

	//创建ClientInfo对象
	private static JSONObject getClientInfoJO(Context context, String appversion) {
		//获取设备 id
		deviceID = Utils.getDeviceID(context);
		//获取设备 OS 版本
		sdkVersion = Utils.getOsVersion(context);
		//获取 MCC
		String mcc = Utils.getMCC(context);
		//获取 MNC
		String mnc = Utils.getMNC(context);
		//获取网络类型
		String NetworkType = Utils.getNetworkType(context);
		//获取 客户端 GPRS 流量
		String clientgprsflow = Utils.getGPRSCount(context, "");
		//获取 客户端 wifi 流量
		String clientwififlow = Utils.getGPRSCount(context, "WIFI");
		//获取 app 启动时间
		Long lastAppstartmillis = lastTimeAppstartmillis;
		//获取版本号
		curVersion = Utils.getCurVersion(context);

		// deviceID, sdkVersion and curVersion were assigned to static fields above, so
		// getLogInfoJObj can reuse them later; mcc, mnc and the traffic counts stay local to this
		// call.
		JSONObject obj = new JSONObject();
		try {
			obj.put("requestsource", "exmobi"); //  请求源
			obj.put("ecid", ecid);
			obj.put("sdkversion", sdkVersion); // Android 设备 OS 版本

			obj.put("mcc", mcc);
			obj.put("mnc", mnc);
			obj.put("appkey", appkey);
			obj.put("network", NetworkType);
			obj.put("appversion", appversion);
			obj.put("clientversion", curVersion);
			obj.put("deviceid", deviceID);
			obj.put("clientgprsflow", clientgprsflow);
			obj.put("clientwififlow", clientwififlow);
			// Holds the launch time read by the latest uaaStart, not the current launch time.
			obj.put("appstartmillis", lastAppstartmillis);

		} catch (Exception e) {
		}

		return obj;
	}

	//创建自定义事件对象
	private static JSONObject getSelfDefineJObj(String eventid, String eventlable,
	                                            long eventTime) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("eventtime", eventTime);
			obj.put("eventid", eventid);
			// Records whatever page name the calling runnable stored just before building this
			// object.
			obj.put("activity", activities);
			obj.put("eventlable", eventlable);
		} catch (Exception e) {
		}
		return obj;
	}

	// 创建日志对象
	private static JSONObject getLogInfoJObj(String logTime, String logMsg) {
		// appversion and deviceid are null here until getClientInfoJO has run at least once.
		JSONObject obj = new JSONObject();
		try {
			obj.put("appkey", appkey);
			obj.put("logTime", logTime);
			obj.put("activity", activities);
			obj.put("logmsg", logMsg);
			obj.put("appversion", curVersion);
			obj.put("deviceid", deviceID);
		} catch (Exception e) {
		}
		return obj;
	}

	public static void setEcid(String ecid) {
		MobArkAgent.ecid = ecid;
	}


	/**
	 * 硬件加速
	 *
	 * @param context 必须传Activity的上下文
	 */
	public static void setHardwareAccelerated(Activity context) {
		int sdk_int = Build.VERSION.SDK_INT;
		// The hardware-acceleration window flag is set only on API level 11 and above; older
		// devices are left unchanged.
		if (sdk_int > 10) {
			context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	/**
	 * SystemBar染色工具
	 *
	 * @param color    Color的resource时，需要用resources.getColor()方法获取int值
	 * @param activity 当前activity
	 */
	public static void setSystemBarColor(int color, Activity activity, boolean isPad) {
		// Below KitKat nothing happens. Otherwise both system bars are made translucent, and the
		// tint manager colours the status bar and the navigation bar with the same colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity, isPad);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
			tintManager.setNavigationBarTintColor(color);
		}
	}
}

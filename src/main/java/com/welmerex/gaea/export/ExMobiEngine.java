/*
 * A static facade that lets a host Android app drive the embedded app engine: it checks start-up
 * state, installs, updates and removes apps, opens them with parameters, reads settings and app
 * metadata, and handles push messages delivered from outside. Install and update build a
 * GaeaRspEvent, and removal builds a script event; each is handed to the logic-manager module
 * through EventManager. Opening an app first stores its decoded parameters in Global's intentValue
 * under the appId, then calls Utils.openApp. Most entry points do nothing until
 * GaeaMain.isAppDataInited is true, so init must finish first. Opening a pushed page uses a
 * Handler that polls until GaeaMain.context_ is set.
 */
package com.welmerex.gaea.export;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseAllApplicationEvent;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.manager.Services;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no fields; state lives in GaeaMain, Global, Services
 * and the EventManager modules.
 */
public class ExMobiEngine {
	/**
	 * 初始化SDK
	 * 
	 * @param context Android上下文
	 * @param settingInfo ExMobi配置参数
	 * @param registerInfo 注册信息
	 */
	public static void init(Context context, ExMobiSettingInfo settingInfo,
			ExMobiRegisterInfo registerInfo) {
		GaeaMain.initExMobiEngine(context, settingInfo, registerInfo);
	}

	/**
	 * ExMobi SDK是否初始化完成
	 * 
	 * @return true为已完成初始化，false为未初始化完成
	 */
	public static boolean isInit() {
		// While this is false, setupApp, removeApp, upadateApp, both open methods and exit do
		// nothing and never call a listener. getDownloadInfos then returns an empty list,
		// clearDownload returns false and getAppPath returns null.
		return GaeaMain.isAppDataInited;
	}

	/**
	 * 安装应用
	 * 
	 * @param context Android上下文
	 * @param appId appid
	 * @param zipPath 安装包文件路径
	 * @param listener 回调接口
	 */

	public static void setupApp(Context context, String appId,
			String zipPath, ExMobiEngineListener listener) {
		if (GaeaMain.isAppDataInited) {
			GaeaRspEvent gaeaRspEvent = new GaeaRspEvent();
			gaeaRspEvent.appid_ = appId;
			// upadateApp sends the same command_/ct_ pair; a plain install differs only in leaving
			// isMobileArkAPPUdate unset and sending gettype 0.
			gaeaRspEvent.command_ = 5;
			gaeaRspEvent.ct_ = 9;
			gaeaRspEvent.tmpFilename_ = zipPath;
			gaeaRspEvent.isBgUpdateApp = false;
			gaeaRspEvent.isShowSDKStupAppProcess = false;
			gaeaRspEvent.listener = listener;
			gaeaRspEvent.hashMap_.add("appid", appId);
			gaeaRspEvent.hmHeader_.put("gettype", 0);
			// The event is dispatched from the window-manager module, addressed to the
			// logic-manager module. The listener travels inside the event.
			EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER)
					.aSend(Module.MODULE_LOGICMANAGER, gaeaRspEvent,
							context);
		}
	}

	/**
	 * 删除应用
	 * 
	 * @param context Android上下文
	 * @param appId appid
	 * @param listener 回调接口
	 */
	public static void removeApp(Context context, String appId,
			ExMobiEngineListener listener) {
		if (GaeaMain.isAppDataInited) {
			StringBuffer unstallScript = new StringBuffer();
			// Removal is expressed as a script string: appId "demo" yields
			// "script:srvmng.removeimmediate?id=demo". The trailing append("") adds nothing.
			unstallScript.append("script:srvmng.removeimmediate?id=")
					.append(appId).append("");
			ExecuteScriptEvent executeScriptEvent = new ExecuteScriptEvent();
			executeScriptEvent.script_ = unstallScript.toString();
			executeScriptEvent.listener = listener;
			executeScriptEvent.isShowSDKStupAppProcess = false;
			// Unlike install and update, this goes through postEvent straight to the logic-manager
			// module.
			EventManager.getInstance().postEvent(Module.MODULE_LOGICMANAGER,
					executeScriptEvent, context);
		}
	}

	/**
	 * 根据appid获取差异化文件存放路径
	 * 
	 * @param context Android上下文
	 * @param appId 应用appid
	 */
	public static String getDifferencePath(Context context, String appId) {
		String differencePath = null;
		// Null or empty appId returns null; otherwise the result is the app's MANIFEST.data path,
		// the same file isAppExist tests for.
		if (appId != null && appId.length() > 0) {
			String file = "MANIFEST.data";
			differencePath = Utils.getAppIdFilePath(appId, file);
		}
		return differencePath;
	}

	/**
	 * 更新应用
	 * 
	 * @param context Android上下文
	 * @param appId 应用appid
	 * @param updateType 更新类型
	 * @param differentialUrl 差异化文件路径
	 * @param listener 回调接口
	 */
	public static void upadateApp(Context context, String appId, int updateType,
			String differentialUrl, ExMobiEngineListener listener) {
		if (GaeaMain.isAppDataInited) {
			// Both a null or empty differentialUrl and a path with no file on disk end in
			// oncallBack, so the listener gets onError and no event is sent.
			if (differentialUrl != null && differentialUrl.length() > 0) {
				File downFilePath = new File(differentialUrl);
				if (!downFilePath.exists()) {
					oncallBack(context, appId, updateType, differentialUrl,
							listener);
				} else {
					GaeaRspEvent gaeaRspEvent = new GaeaRspEvent();
					gaeaRspEvent.appid_ = appId;
					gaeaRspEvent.command_ = 5;
					gaeaRspEvent.ct_ = 9;
					gaeaRspEvent.tmpFilename_ = differentialUrl;
					gaeaRspEvent.isBgUpdateApp = false;
					// This flag and the caller's updateType in the gettype header are what set an
					// update apart from setupApp, which sends gettype 0.
					gaeaRspEvent.isMobileArkAPPUdate = true;
					gaeaRspEvent.isShowSDKStupAppProcess = false;
					gaeaRspEvent.listener = listener;
					gaeaRspEvent.hashMap_.add("appid", appId);
					gaeaRspEvent.hmHeader_.put("gettype", updateType);
					EventManager
							.getInstance()
							.getModule(Module.MODULE_WINMANAGER)
							.aSend(Module.MODULE_LOGICMANAGER,
									gaeaRspEvent, context);
				}
			} else {
				oncallBack(context, appId, updateType, differentialUrl, listener);
			}
		}
	}

	private static void oncallBack(Context context, String appId, int updateType,
			String differentialUrl, ExMobiEngineListener listener) {
		// Every failure reported here is the same pair, onError(2, -1), whatever the cause.
		int operationType = 2;
		int errorCode = -1;
		listener.onError(operationType, errorCode);
	}

	/**
	 * 根据appid查找应用是否存在
	 * 
	 * @param context Android上下文
	 * @param appId 应用appid，应用唯一标识
	 * @return true为已存在此应用，false为未安装此应用
	 */
	public static boolean isAppExist(Context context, String appId) {
		// Starting from "" rather than null means a null or empty appId, or a null path from
		// Utils, falls through to false without touching the file system.
		String manifestPath = "";
		if (appId != null && appId.length() > 0) {
			String file = "MANIFEST.data";
			manifestPath = Utils.getAppIdFilePath(appId, file);
		}
		boolean isAppExist = false;
		if (manifestPath != null && manifestPath.length() > 0) {
			File file = new File(manifestPath);
			isAppExist = file.exists();
		}
		return isAppExist;
	}

	/**
	 * 当前是否有应用处于开启状态
	 * 
	 * @return true为有应用开启，false为无应用开启
	 */
	public static boolean isAppOpen() {
		boolean isOpen = false;
		// Any exception, including a ClassCastException if the module is not a WinManagerModule,
		// is swallowed and reported as "no app open".
		try {
			WinManagerModule winMrg = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (winMrg != null) {
				ArrayList<Window> windows = winMrg.getWindows();
				if (windows != null && windows.size() > 0) {
					isOpen = true;
				}
			}
		} catch (Exception e) {

		}

		return isOpen;
	}

	/**
	 * 获取当前已开启应用的appid，应用唯一标识
	 * 
	 * @return appid 应用唯一标识
	 */
	public static String getRunningApp() {
		try {
			WinManagerModule winMrg = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (winMrg != null && winMrg.getActiveWindow() != null) {
				Window win = winMrg.getActiveWindow();
				String appid = win.appId_;
				if (appid != null) {
					// The home workspace id and an empty id are both mapped to null. Callers
					// therefore see null both when no window is active and when only the home app
					// is showing.
					if (appid.equals("home_exmobi@welmerex")
							|| appid.length() <= 0)
						appid = null;
				}
				return appid;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 打开应用矩形码工作空间
	 * 
	 * @param context Android上下文
	 * @param appId appid
	 * @param param 参数格式为“param1=va1&param2=value2...”
	 * @param paramsMap 打开应用页面携带的参数
	 */
	public static void openExmoaiWorkSpaceApp(Context context, String appId,
			String param, HashMap<String, String> paramsMap) {
		if (GaeaMain.isAppDataInited) {
			if (param != null && param.length() > 0) {
				try {
					// A caller-supplied map is filled in place and then stored, so later changes
					// by the caller are visible through intentValue; a null map is replaced with a
					// new one.
					if (paramsMap == null) {
						paramsMap = new HashMap<String, String>();
					}

					// indexOf("&") > 0 means a string starting with '&' is treated as a single
					// pair. For "a=X&b=Y", keys a and b get the base64-decoded forms of X and Y.
					if (param.indexOf("&") > 0) {
						String params[] = param.split("&");
						for (int i = 0; i < params.length; i++) {
							// Pieces with no '=' or with '=' at position 0 (empty key) are
							// skipped. The value is everything after the first '=', so base64
							// padding such as "abc==" stays intact.
							if (params[i] != null && params[i].length() > 0 && params[i].indexOf("=") > 0) {
								int index = params[i].indexOf("=");
								String key = params[i].substring(0, index);
								String value = params[i]
										.substring(index + "=".length());
								value = Utils.base64Decode(value);
								paramsMap.put(key, value);
							}
						}
					}else{
						if (param != null && param.length() > 0 && param.indexOf("=") > 0) {
							int index = param.indexOf("=");
							String key = param.substring(0, index);
							String value = param.substring(index + "=".length());
							value = Utils.base64Decode(value);
							paramsMap.put(key, value);
						}
					}
					// The decoded map is published for the target app through Global's
					// intentValue, keyed by appId.
					Global.getGlobal().intentValue.put(appId, paramsMap);

				} catch (Exception e) {
					// A failure while parsing or decoding skips storing the map, but the app is
					// still opened below.
					Log.e(e.getMessage());
				}
			}
			// The caller's context is installed in GaeaMain before Utils.openApp runs.
			GaeaMain.setContext(context);
			Utils.openApp(appId, context, true);
		}
	}

	/**
	 * 打开应用
	 * 
	 * @param context Android上下文
	 * @param appId appid
	 * @param param 参数格式为“param1=va1&param2=value2...”
	 */
	public static void openApp(Context context, String appId, String param) {
		if (GaeaMain.isAppDataInited) {
			if (param != null && param.length() > 0) {
				try {
					// Parses the same "key=base64value&..." format as openExmoaiWorkSpaceApp, but
					// always into a fresh map.
					HashMap<String, String> paramsMap = new HashMap<String, String>();
					if (param.indexOf("&") > 0) {
						String params[] = param.split("&");
						for (int i = 0; i < params.length; i++) {
							if (params[i] != null && params[i].length() > 0 && params[i].indexOf("=") > 0) {
								int index = params[i].indexOf("=");
								String key = params[i].substring(0, index);
								String value = params[i]
										.substring(index + "=".length());
								value = Utils.base64Decode(value);
								paramsMap.put(key, value);
							}
						}
					}else{
						if (param != null && param.length() > 0 && param.indexOf("=") > 0) {
							int index = param.indexOf("=");
							String key = param.substring(0, index);
							String value = param.substring(index + "=".length());
							value = Utils.base64Decode(value);
							paramsMap.put(key, value);
						}
					}

					Global.getGlobal().intentValue.put(appId, paramsMap);

				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
			GaeaMain.setContext(context);
			Utils.openApp(appId, context, true);
		}
	}

	/**
	 * 获取应用下载信息
	 * 
	 * @param context Android上下文
	 * @param downloadState 应用下载状态
	 */
	public static ArrayList<ExMobiDownloadInfo> getDownloadInfos(Context context,
	        int downloadState) {
		ArrayList<ExMobiDownloadInfo> downloadInfos = new ArrayList<ExMobiDownloadInfo>();
		if (GaeaMain.isAppDataInited) {
			// Utils fills the list in place; the list is created before the init check so callers
			// never get null.
			Utils.getDownloadInfos(downloadState, null, downloadInfos);
		}
		return downloadInfos;
	}

	/**
	 * 清空下载缓存
	 * 
	 * @param context Android上下文
	 */
	public static boolean clearDownload(Context context) {
		boolean isClear = false;
		if (GaeaMain.isAppDataInited) {
			FileUtils.deleteFile(Global.getGlobal().getDownLoadDirectory());
			// true only means the init check passed and deleteFile was called; its outcome is not
			// examined.
			isClear = true;
		}
		return isClear;
	}

	/**
	 * 获取ExMobi配置参数信息
	 * 
	 * @param context Android上下文
	 * @return ExMobiSettingInfo
	 */
	public static ExMobiSettingInfo getSettingInfo(Context context) {
		// Settings not loaded yet are loaded first. The cache time falls back to 3 when
		// saveCacheDays_ is not a number.
		ExMobiSettingInfo exMobiSettingInfo = new ExMobiSettingInfo();
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		if (oaSetInfo == null) {
			Global.getGlobal().loadSetting(context);
			oaSetInfo = Global.getOaSetInfo();
		}
		// If loading still leaves no settings, an ExMobiSettingInfo with default field values is
		// returned, never null.
		if (oaSetInfo != null) {
			exMobiSettingInfo.cacheTime = Utils.parseToInt(
					oaSetInfo.saveCacheDays_, 3);
			exMobiSettingInfo.ip = oaSetInfo.mngIp_;
			exMobiSettingInfo.isSsl = oaSetInfo.isUseHttps_;
			// Both ports are numbers in OaSetInfo and are handed out as strings via
			// String.valueOf.
			exMobiSettingInfo.port = String.valueOf(oaSetInfo.mngPort_);
			exMobiSettingInfo.sslPort = String.valueOf(oaSetInfo.mngSslPort_);
			exMobiSettingInfo.rootActivityName = oaSetInfo.rootActivityName;
		}
		return exMobiSettingInfo;
	}

	/**
	 * 获取注册信息
	 * 
	 * @param context Android上下文
	 * @return ExMobiRegisterInfo
	 */
	public static ExMobiRegisterInfo getRegisterInfo(Context context) {
		ExMobiRegisterInfo exMobiRegisterInfo = new ExMobiRegisterInfo();
		OaSetInfo oaSetInfo = Global.getOaSetInfo();
		// Same lazy load as getSettingInfo: settings are read from storage only when none are
		// cached yet.
		if (oaSetInfo == null) {
			Global.getGlobal().loadSetting(context);
			oaSetInfo = Global.getOaSetInfo();
		}
		if (oaSetInfo != null) {
			exMobiRegisterInfo.ec = oaSetInfo.ec_;
			exMobiRegisterInfo.name = oaSetInfo.userName_;
			exMobiRegisterInfo.phone = oaSetInfo.userPhoneNum_;
		}

		return exMobiRegisterInfo;
	}

	/**
	 * 退出ExMobi
	 * 
	 * @param context Android上下文
	 */
	public static void exit(Context context) {
		if (GaeaMain.isAppDataInited) {
			GaeaMain.getInstance().exitExMobi(context, true);
		}
	}

	/**
	 * 退出当前正在运行的应用
	 * 
	 * @param context Android上下文
	 */

	public static void exitApp(Context context) {
		try {
			WinManagerModule winMrg = (WinManagerModule) EventManager
					.getInstance().getModule(Module.MODULE_WINMANAGER);
			if (winMrg != null) {
				ArrayList<Window> windows = winMrg.getWindows();
				// The close-all event is posted only when at least one window exists; errors are
				// logged, not thrown.
				if (windows != null && windows.size() > 0) {
					CloseAllApplicationEvent closeAppEvent = new CloseAllApplicationEvent();
					EventManager.getInstance().postEvent(
							Module.MODULE_WINMANAGER,
							closeAppEvent, context);
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 接收from外部TCP推送的消息 Description: 内部没有开启tcp push service，则开启service进行消息推送
	 * 
	 * @param context
	 *            Android上下文
	 * @param pushInfo
	 *            推送消息
	 */
	public static void pushNotify(Context context, ExMobiPushInfo pushInfo) {

		String pushMsgID = pushInfo.id;
		String pushMsgType = pushInfo.type;
		String pushMsgContent = pushInfo.message;

		// Two paths. If id, type and content are all non-empty, the message is rebroadcast by
		// type. If only the content is non-empty, a sync of the push list is triggered.
		if (pushMsgID.length() > 0 && pushMsgType.length() > 0
				&& pushMsgContent.length() > 0) {
			// 直接推送消息
			if (pushMsgType.equalsIgnoreCase("Notify")
					|| pushMsgType.equalsIgnoreCase("App")
					|| pushMsgType.equalsIgnoreCase("appinstall")) {
				// The action is the package name joined directly to the suffix with no separator,
				// e.g. "com.example" becomes "com.examplecom.fh.exmobisdk.derecttcppush".
				// Receivers must register that exact string.
				Intent derectPushIntent = new Intent(context
						.getApplicationInfo().packageName
						+ "com.fh.exmobisdk.derecttcppush");

				derectPushIntent
						.putExtra("pushmsgtype", pushMsgType);
				derectPushIntent.putExtra("pushmsgcontent",
						pushMsgContent);
				derectPushIntent.putExtra("drectpushid",
						pushMsgID);

				context.sendBroadcast(derectPushIntent);
			} else if (pushMsgType.equalsIgnoreCase("bomb")) {
				Intent derectPushIntent = new Intent(context
						.getApplicationInfo().packageName
						+ "com.fh.exmobisdk.derecttcppush.bomb");
				// 走销毁 不需要消息体
				context.sendBroadcast(derectPushIntent);
			}
			// 走消息列表获取的方式
		} else if (pushMsgContent.length() > 0) {
			com.welmerex.xloc.location.Log.debugMessagePush("TCPPushTCPPushEventHandler.EVENT_GET_PUSHLIST");

			// The network check only logs; the sync below still runs when the network is down.
			if (Services.context != null
					&& !NetworkUtil.isNetworkAvailable(Services.context
							.getApplicationContext())) {
				com.welmerex.xloc.location.Log.debugMessagePush("xpush============> NetworkAvailable==false");
			}
			// 进行一次push服务是否开启判断
			if (Services.eventHandler == null) {
				// 初始化常量
				Services.context = context;
				// Services.context is set to the caller's context just before this, so the handler
				// is built with it.
				Services.initEventHandle();
			}

			// While progressinfolist has entries, only a log line is written and no sync starts
			// from this call.
			if (Services.progressinfolist != null
					&& Services.progressinfolist.size() > 0) {
				com.welmerex.xloc.location.Log.debugMessagePush("xpush==Delayed=6000ms==>TCPPushEventHandler.EVENT_GET_PUSHLIST");
			} else {
				Services.docMng.syncDoc(context);
			}
		}
	}
	
	/**
	 * 打开外部TCP推送的应用页面
	 * @param context
	 * @param pushInfo
	 */
	public static void openPushPage(Context context, ExMobiPushInfo pushInfo) {
		String pushMsgID = pushInfo.id;
		String pushMsgType = pushInfo.type;
		String pushMsgContent = pushInfo.message;
		
		// Only "Notify" and "App" open pages here; "appinstall" is handled only by pushNotify's
		// broadcast.
		if (pushMsgID.length() > 0 && pushMsgType.length() > 0
				&& pushMsgContent.length() > 0) {
			// 直接推送消息
			if (pushMsgType.equalsIgnoreCase("Notify")
					|| pushMsgType.equalsIgnoreCase("App")) {
				// A non-numeric id becomes -1 in the bundle.
				int pushid = Utils.parseToInt(pushMsgID, -1);
				String titlehead = "";
				String title = "";
				String app = "";
				String immediately = "0";
				String page = "";
				String param = "";
				JSONObject json = null;
				try {
					// Content that is not JSON leaves every field at its default ("" and
					// immediately "0"); the bundle is still built and the app still brought up.
					json = new JSONObject(pushMsgContent);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				Bundle data = new Bundle();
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
						// appid and appversion are read, but their values are not kept.
						json.getString("appid");
					} catch (JSONException e) {
					}
					try {
						json.getString("appversion");
					} catch (JSONException e) {
					}
					try {
						// param holds a JSON array of "key=value" strings. ["x=1","y=2"] with
						// title "T" becomes an object with x "1", y "2" and title "T". Any item
						// lacking '=' makes substring throw, and the catch leaves param as the raw
						// array text.
						param = json.getString("param");
						HashMap<String, String> jsonMap = new HashMap<String, String>();
						JSONArray jsonArray = new JSONArray(param);
						for (int i = 0; i < jsonArray.length(); i++) {
							String pushParam = jsonArray.getString(i);
							String key = pushParam.substring(0, pushParam.indexOf("="));
							String value = pushParam.substring(pushParam.indexOf("=") + 1);
							if (key != null && key.length() > 0) {
								jsonMap.put(key, value);
							}
						}
						JSONObject paramJson = new JSONObject(jsonMap);

						if (titlehead != null && titlehead.length() > 0) {
							paramJson.put("titlehead", titlehead);
						}
						if (title != null && title.length() > 0) {
							paramJson.put("title", title);
						}
						param = paramJson.toString();
					} catch (JSONException e) {
					} catch (Exception e) {
					}
				}
				data.putString("titlehead", titlehead);
				data.putString("title", title);
				data.putString("app", app);
				data.putString("immediately", immediately);
				data.putString("page", page);
				data.putString("pushmsgtype", pushMsgType);
				data.putString("param", param);
				data.putInt("drectpushid", pushid);
				
				if (pushMsgType != null
						&& pushMsgType.equalsIgnoreCase("Notify")) {
					// A null GaeaMain.context_ means the engine UI is not running, so
					// WelcomActivity is launched in a new task. Otherwise the existing task is
					// brought forward.
					if (GaeaMain.context_ == null) {
						Intent i = new Intent("android.intent.action.MAIN");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setClass(context.getApplicationContext(),
								WelcomActivity.class);
						context.startActivity(i);
					} else {
						putAppToFront(context);
					}
				} else if (pushMsgType != null
						&& pushMsgType.equalsIgnoreCase("App")) {
					if (GaeaMain.context_ == null) {
						Intent i = new Intent("android.intent.action.MAIN");
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.setClass(context.getApplicationContext(),
								WelcomActivity.class);
						context.startActivity(i);
					} else {
						putAppToFront(context);
					}

					// Only "App" goes on to open a page; "Notify" just brings the app to the
					// screen.
					openDrectPush(data, context);
				}
			} else if (pushMsgType.equalsIgnoreCase("bomb")) {
				Intent derectPushIntent = new Intent(context
						.getApplicationInfo().packageName
						+ "com.fh.exmobisdk.derecttcppush.bomb");
				// 走销毁 不需要消息体
				context.sendBroadcast(derectPushIntent);
			}
		} 
	}

	public static void openDrectPush(Bundle data, final Context context) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 等待主界面就绪后再打开推送页面
				if (GaeaMain.context_ == null) {
					// Re-posts itself every 500 ms until GaeaMain.context_ is set, so the page
					// opens only after the startup above has produced a context.
					sendEmptyMessageDelayed(0, 500);
				} else {
					final String appid = data.getString("app");
					final String page = data.getString("page");
					String pushpageParam = data.getString("param");

					if (appid != null && appid.length() > 0 && page != null
							&& page.length() > 0) {
						String pagePath = Utils.getAppIdFilePath(appid, page,
								context);

						// The page is read only if its resolved path lies inside the app's own
						// folder; otherwise pageStr stays null and the link-failure toast is
						// shown.
						String pageStr = isInAppFolder(appid, pagePath, context)
								? FileUtils.readFile(pagePath, context)
								: null;
						com.welmerex.xloc.location.Log.e("alex@@####startActivity openPage===com.fh.xpush.derecttcppush=="
								+ "openPage==" + pagePath);
						com.welmerex.xloc.location.Log.e("alex@@####startActivity openPage===com.fh.xpush.derecttcppush=="
								+ "openPage==" + pageStr);

						if (pageStr == null) {
							Toast.makeText(GaeaMain.context_,
									R.string.exmobi_eventbroadcast_linkfail,
									Toast.LENGTH_LONG).show();
						} else {
							OpenPageEvent openUrlevent = new OpenPageEvent();
							openUrlevent.appId_ = appid;
							openUrlevent.xhtml_ = pageStr;
							if (pushpageParam != null
									&& pushpageParam.length() > 0) {
								openUrlevent.pageParameters_.put(
										"drectpushparam", pushpageParam);
							}
							openUrlevent.isNewWindow_ = true;
							openUrlevent.target_ = 1;
							openUrlevent.winPush_ = "pushidentifier";
							// Inside the engine's processor activity, the page goes into an
							// existing window when an app is pinned via specifiedAppid_ or the
							// push targets the current app. For any other app, the current app is
							// closed first and the target is entered in a new window.
							if (Utils.isGaeaProcessorActivity(GaeaMain
									.getGaeaAndroidActivity())) {
								openUrlevent.isNewWindow_ = false;

								if (Global.getGlobal().specifiedAppid_.length() > 0
										|| appid
												.equalsIgnoreCase(Global
														.getGlobal().currentApp_)) {
									EventManager.getInstance().postEvent(
											Module.MODULE_WINMANAGER,
											openUrlevent, GaeaMain.context_);

								} else {
									WinManagerModule modules = (WinManagerModule) EventManager
											.getInstance().getModule(Module.MODULE_WINMANAGER);
									// Two close events go out: one to the connect module with
									// isNeedSendCloseMsg_ false, and one to the window manager for
									// the active window index with it true.
									SendCloseAppMsgEvent CloseAppEvent = new SendCloseAppMsgEvent(
											Global.getGlobal().currentApp_);
									CloseAppEvent.isNeedSendCloseMsg_ = false;
									EventManager.getInstance().postEvent(
											Module.MODULE_CONNECT,
											CloseAppEvent,
											GaeaMain.getContext());

									CloseApplicationEvent closeevent = new CloseApplicationEvent();
									closeevent.closeAppIndex_ = modules.activeWindowIndex_;
									closeevent.isNeedSendCloseMsg_ = true;
									EventManager.getInstance().postEvent(
											Module.MODULE_WINMANAGER,
											closeevent, GaeaMain.getContext());

									openUrlevent.isNewWindow_ = true;
									Utils.enterApp(openUrlevent,
											GaeaMain.context_);
								}

							} else {
								Utils.enterApp(openUrlevent, GaeaMain.context_);
							}

						}

					} else {
						Toast.makeText(GaeaMain.context_,
								R.string.exmobi_eventbroadcast_msgfail,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		// The first check runs 10 ms after scheduling; later ones follow the 500 ms retry.
		handler.sendEmptyMessageDelayed(0, 10);
	}

	private static boolean isInAppFolder(String appid, String pagePath,
			Context context) {
		// Rejects "." and "..", and any appid containing a path separator, because File.getName
		// then differs from the input. "a/b" gives "b", so it returns false.
		if (pagePath == null || appid.equals(".") || appid.equals("..")
				|| !new File(appid).getName().equals(appid)) {
			return false;
		}
		try {
			String basePath = Utils.getAppIdFilePath(appid, "", context);
			if (basePath == null) {
				return false;
			}
			// Canonical paths resolve ".." segments and symbolic links before comparing, so a page
			// such as "../other/x" cannot reach outside the folder.
			File base = new File(basePath).getCanonicalFile();
			File target = new File(pagePath).getCanonicalFile();
			// Appending the separator keeps base "/r/apps/a" from matching "/r/apps/ab/p". It also
			// means the app folder itself does not count as inside.
			return target.getPath().startsWith(
					base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static void putAppToFront(Context context) {

		ActivityManager m = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 20 running tasks. Each task whose top activity is in this project's
		// package gets its own startActivity, so several can fire.
		List<ActivityManager.RunningTaskInfo> task_info = m.getRunningTasks(20);

		for (int i = 0; i < task_info.size(); i++) {
			boolean flag = AppConstant.getProjectPackage(context).equals(
					task_info.get(i).topActivity.getPackageName());
			if (flag) {

				String className = task_info.get(i).topActivity.getClassName();

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				try {
					intent.setComponent(new ComponentName(context, Class
							.forName(className)));

				} catch (ClassNotFoundException e) {
					Log.e(e.getMessage());
				}
				// REORDER_TO_FRONT brings an existing instance of that top activity forward
				// instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(intent);
			}
		}
	}

	
	/**
	 * 获取全部应用信息
	 * 
	 * @param context
	 * @return ArrayList<ExMobiAppInfo>
	 */
	public static ArrayList<ExMobiAppInfo> getAppInfos(Context context) {

		ArrayList<ExMobiAppInfo> exmobiAppInfo = new ArrayList<ExMobiAppInfo>();
		try {
			ArrayList<AppDataInfo> mInstalled = new ArrayList<AppDataInfo>();

			// Utils fills mInstalled in place. An exception partway through the loop returns the
			// entries built before it.
			Utils.getAllAppDataInfo(mInstalled);

			for (int i = 0; i < mInstalled.size(); i++) {
				AppDataInfo info = mInstalled.get(i);
				ExMobiAppInfo appInfo = new ExMobiAppInfo();
				appInfo.appId = info.appid_;
				appInfo.appName = info.name_;
				appInfo.date = info.date_;
				appInfo.description = info.description_;
				// Each path field is normalized by getUrlPath; a null field throws and ends the
				// loop through the catch.
				appInfo.homePageSrc = getUrlPath(info.homeurl_, info.appid_,
						context);
				appInfo.iconLogo = getUrlPath(info.icon_, info.appid_, context);
				appInfo.iconMain = getUrlPath(info.centerImage_, info.appid_,
						context);
				appInfo.iconSelectedLogo = getUrlPath(info.selecticon_,
						info.appid_, context);
				appInfo.version = info.version_;
				exmobiAppInfo.add(appInfo);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return exmobiAppInfo;
	}

	/**
	 * 格式化图片路径和页面路径
	 * 
	 * @param url
	 * @param appid
	 * @param context
	 * @return
	 */
	private static String getUrlPath(String url, String appid, Context context) {
		String newUrl = url;
		// "res:img/a.png" with appid "demo" becomes "apps/demo/img/a.png". The next step then
		// prefixes the root, giving root + "apps/demo/img/a.png".
		if (newUrl.startsWith("res:")) {
			StringBuffer path = new StringBuffer();
			path.append("apps");
			path.append("/").append(appid).append("/")
					.append(newUrl.substring(4));
			newUrl = path.toString();
		}
		if (newUrl.startsWith("apps")) {
			String rootPath = Global.getFileRootPath();
			// The root is joined with no separator added, so getFileRootPath must end with one for
			// the result to be a valid path. URLs starting with neither prefix are returned
			// unchanged.
			newUrl = rootPath + newUrl;
		}
		return newUrl;
	}

	/**
	 * 获取应用信息
	 * 
	 * @param context
	 * @return ExMobiAppInfo
	 */
	public static ExMobiAppInfo getAppInfo(Context context, String appid) {
		ExMobiAppInfo exmobiAppInfo = new ExMobiAppInfo();
		try {
			String configPath = Utils.getAppIdFilePath(appid,
					"config.xml");
			// Metadata comes from the app's config.xml. When it cannot be read, an empty
			// ExMobiAppInfo is returned, never null. Unlike getAppInfos, this also fills author.
			AppDataInfo info = Utils.getAppDataInfo(configPath, context);
			if (info != null) {
				exmobiAppInfo.appId = info.appid_;
				exmobiAppInfo.appName = info.name_;
				exmobiAppInfo.date = info.date_;
				exmobiAppInfo.description = info.description_;
				exmobiAppInfo.homePageSrc = getUrlPath(info.homeurl_,
						info.appid_, context);
				exmobiAppInfo.iconLogo = getUrlPath(info.icon_, info.appid_,
						context);
				exmobiAppInfo.iconMain = getUrlPath(info.centerImage_,
						info.appid_, context);
				exmobiAppInfo.iconSelectedLogo = getUrlPath(info.selecticon_,
						info.appid_, context);
				exmobiAppInfo.version = info.version_;
				exmobiAppInfo.author = info.authorText_;
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return exmobiAppInfo;
	}
	
	/**
	 * 获取指定应用的存放路径
	 * 
	 * @param context
	 * @param appId
	 * @return
	 */
	public static String getAppPath(Context context, String appId) {
		String path = null;
		if (GaeaMain.isAppDataInited) {
			// An empty file name yields the app's own folder path.
			path = Utils.getAppIdFilePath(appId,"");
		}
		return path;
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @param context
	 *            : activity的上下文
	 */
	public static String getSdkVersion(Context context) {
		// The version is read from the string resource named "exmobi_version", not from code.
		String version = Utils.getResourceString("exmobi_version", context);

		return version;
	}
	
	/**
	 * 初始化设置字体
	 * 
	 * @param context : activity的上下文
	 */
	public static void initExMobiFontSize(Context context)
	{
        GaeaMain.setExmobiSDKContext(context);
        GaeaMain.setContext(context);
        ResMng.createInstance();
	}
	

	/**
	 * 获取SDk当前顶层activity
	 * @return Activity:获取到的当前顶层activity
	 */
	public static Activity getTopActivity() {
		return GaeaMain.getTopActivity();
	}
}

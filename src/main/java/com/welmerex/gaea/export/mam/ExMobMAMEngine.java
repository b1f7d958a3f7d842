/*
 * Bridges script code running on Rhino to a mobile app management SDK that is loaded by class name
 * through reflection. Most methods look up the class named in packageName and invoke a method of
 * the same name, catching every exception, so a missing SDK turns them into no-ops. Asynchronous
 * operations first store the script Function in a static field. The SDK later calls the matching
 * response method, which wraps the JSON reply in NativeJson, calls the stored Function and usually
 * clears the field. The remaining methods act locally on the window manager, cache folders and
 * databases.
 */
package com.welmerex.gaea.export.mam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExMobMAMEngine {
	/**
	 * Every reflective call here loads this name, except invoke, which uses its own bridge class;
	 * renaming or removing the SDK class makes all of them fail into their catch blocks.
	 */
	static String packageName = "com.welmerex.exmobi.mam.exmobi.MamExmobiSdkEngine";

	/** 初始化MAM */
	public static void initMam(Context context) {
		// Any failure, including a missing class or missing method, is only logged; the caller
		// gets no signal.
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("initMam", Context.class);
			method.setAccessible(true);
			method.invoke(localClass, context);
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "initMam fail...");
		}
	}

	public static String getClientId() {
		return Utils.getClientID();
	}

	public static void closeRemindUndo() {
		// Returns without action when the window manager module, its active window or that
		// window's active page is absent.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);
		if (wmm != null && wmm.getActiveWindow() != null) {
			Window win = wmm.getActiveWindow();
			HtmlPage htmlPage = win.getActivePage();
			if (htmlPage != null)
				htmlPage.closeWindow(GaeaMain.getContext(), true);
		}
	}

	public static void openRemindUndo() {

		// Builds an open-page event from the RemindUndo.uixml asset and posts it to the window
		// manager; the new page copies location, app id, push identifier and channel id from the
		// current active page. Nothing is posted if the asset cannot be read.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER);

		Window win = wmm.getActiveWindow();
		HtmlPage htmlPage = win.getActivePage();
		OpenPageEvent event = new OpenPageEvent();
		String data = FileUtils.readFile("assets:/RemindUndo.uixml",
				GaeaMain.getContext());
		if (data != null) {
			HtmlDocument doc = new HtmlDocument(null);
			doc.loadXHtml(data);
			event.xhtml_ = data;
			event.target_ = 1;
			event.pageLocation_ = htmlPage.pageLocation_;
			event.appId_ = htmlPage.appid_;
			event.pushidentifier_ = htmlPage.pushidentifier_;
			event.channelid_ = htmlPage.channelid_;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
					event, GaeaMain.getContext());
		}
	}

	/** 获取宿主对象 */
	public static Activity getExmobiActivity() {
		Activity context = null;
		try {
			// If the host context is not an Activity, the ClassCastException is caught and logged,
			// and null is returned; a null context also yields null.
			context = (Activity) GaeaMain.getContext();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return context;
	}

	public static boolean setSettingInfo(String settingInfoJson, Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			// The SDK method takes the Context first and the JSON second, the reverse of this
			// method's parameters.
			Method method_loadSettingInfo = localClass.getMethod(
					"setSettingInfo", Context.class, String.class);
			method_loadSettingInfo.setAccessible(true);
			method_loadSettingInfo.invoke(localClass, context, settingInfoJson);
			return true;
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		return true;
	}

	public static void setMosAdress(String mosUrl, Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			// Same argument swap as setSettingInfo: the Context comes first, then the URL.
			Method method_loadSettingInfo = localClass.getMethod("setMosAdress",
					Context.class, String.class);
			method_loadSettingInfo.setAccessible(true);
			method_loadSettingInfo.invoke(localClass, context, mosUrl);

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/** 登录接口 */
	static Function monLoginFunction;

	public static void login(String loginDataJson, Function onLoginFunction,
			Context context) {
		// Stored before invoking, so onLoginResp finds it even if the SDK answers synchronously. A
		// second login before the response replaces the first callback, and the first one is then
		// never called.
		monLoginFunction = onLoginFunction;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_login = localClass.getMethod("loginMam", String.class,
					Context.class);
			method_login.setAccessible(true);
			method_login.invoke(localClass, loginDataJson, context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/** 登录回调函数 */
	public static void onLoginResp(String json) {
		try {
			NativeJson object = null;
			// A null or empty reply still calls the callback, with one null argument. The field is
			// cleared after the call, so each login fires at most once; if the call throws,
			// clearing is skipped and the callback stays stored.
			if (!StringUtil.isEmpty(json))
				object = new NativeJson(json);
			Object[] obj = { object };
			if (monLoginFunction != null) {
				monLoginFunction.call(obj);
			}
			monLoginFunction = null;
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "onLoginFunction " + e.getMessage());
		}

	}

	/** 登出接口 */
	static Function monLogoutFunction;

	public static void logout(String loginDataJson, Function onLogoutFunction,
			Context context) {
		// Same pattern as login: the callback is kept in monLogoutFunction, and the SDK's
		// logoutMam receives the JSON and Context.
		monLogoutFunction = onLogoutFunction;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_login = localClass.getMethod("logoutMam",
					String.class, Context.class);
			method_login.setAccessible(true);
			method_login.invoke(localClass, loginDataJson, context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/** 登出接口回调函数 */
	public static void onLogoutResp(String json) {
		try {
			NativeJson object = null;
			// Behaves like onLoginResp: one NativeJson or null argument, then the stored callback
			// is cleared unless the call throws.
			if (!StringUtil.isEmpty(json))
				object = new NativeJson(json);
			Object[] obj = { object };
			if (monLogoutFunction != null) {
				monLogoutFunction.call(obj);
			}
			monLogoutFunction = null;
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "monLogoutFunction " + e.getMessage());
		}

	}

	/** 解绑接口 */
	static Function monunBindFunction;

	public static void unBind(String loginDataJson, Function unBindFunction,
			Context context) {
		// The callback is kept in monunBindFunction until the SDK answers through unBindRsp.
		monunBindFunction = unBindFunction;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_login = localClass.getMethod("unBind", String.class,
					Context.class);
			method_login.setAccessible(true);
			method_login.invoke(localClass, loginDataJson, context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/** 解绑回调函数 */
	public static void unBindRsp(String json) {
		try {
			NativeJson object = null;
			// Same one-shot delivery as onLoginResp, using monunBindFunction.
			if (!StringUtil.isEmpty(json))
				object = new NativeJson(json);
			Object[] obj = { object };
			if (monunBindFunction != null) {
				monunBindFunction.call(obj);
			}
			monunBindFunction = null;
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "monunBindFunction " + e.getMessage());
		}
	}

	/***
	 * 启动搜索ui
	 * 
	 * @param context
	 */
	public static void startMamSearchUi(Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("startMamSearchUi",
					Context.class);
			method.setAccessible(true);
			method.invoke(localClass, context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/***
	 * 启动app列表ui
	 * 
	 * @param context
	 */
	public static void startMamListUi(Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("startMamListUi", Context.class);
			method.setAccessible(true);
			method.invoke(localClass, context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/** 获取基本设置信息 */
	public static Object getSettingInfo() {
		Object o = null;
		try {
			// Returns null when reflection fails, when the SDK returns null or a non-String, or
			// when the string is empty. For example, an SDK result of "{}" yields a NativeJson,
			// while a result of 5 leaves json as "" and returns null.
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("getSettingInfo");
			method.setAccessible(true);
			o = method.invoke(localClass);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		String json = "";
		if (o != null && o instanceof String) {
			json = String.valueOf(o);
		}
		NativeJson object = null;
		if (json != null && json.length() > 0)
			object = new NativeJson(json);
		return object;
	}

	public static void closeMamNativeActivity(Context context) {
		try {
			// Unlike most methods here, failures are swallowed without logging.
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("closeMamNativeActivity",
					Context.class);
			method.setAccessible(true);
			method.invoke(localClass, context);
		} catch (Exception e) {
		}
	}

	public static void notifyRemind() {
		try {
			Class<?> localClass = Class.forName(packageName);
			// Uses the host context from GaeaMain rather than a caller-supplied one; failures are
			// silent.
			Method method = localClass.getMethod("notifyRemind", Context.class);
			method.setAccessible(true);
			method.invoke(localClass, GaeaMain.getContext());
		} catch (Exception e) {
		}
	}

	/** 获取升級信息接口 */
	static Function getAppUpdateInfosFunction;

	public static void getAppUpdateInfos(Function function, Context context) {
		// The callback is kept until the SDK replies through getAppUpDateInfosResponse.
		getAppUpdateInfosFunction = function;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("getAppUpdateInfos",
					Context.class);
			method.setAccessible(true);
			method.invoke(localClass, context);
		} catch (Exception e) {
		}
	}

	public static void getAppUpDateInfosResponse(String json) {
		try {
			NativeJson object = null;
			// One-shot delivery like onLoginResp: called with NativeJson or null, then cleared
			// unless the call throws.
			if (!StringUtil.isEmpty(json))
				object = new NativeJson(json);
			Object[] obj = { object };
			if (getAppUpdateInfosFunction != null) {
				getAppUpdateInfosFunction.call(obj);
			}
			getAppUpdateInfosFunction = null;
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "getAppUpDateInfosResponse "
					+ e.getMessage());
		}
	}

	public static void openApp(String jsonData, Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("openApp", String.class,
					Context.class);
			method.setAccessible(true);
			// Failures are silent; the JSON is passed unchanged.
			method.invoke(localClass, jsonData, context);
		} catch (Exception e) {
		}
	}

	public static ArrayList<Object> getAppInfos(Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass
					.getMethod("getAppInfos", Context.class);
			method.setAccessible(true);
			// The cast is checked at run time against ArrayList, so a result of another type
			// throws ClassCastException, which is caught, and null is returned. Null is also
			// returned on any reflection failure or a null result.
			Object obj = method.invoke(localClass, context);
			if (obj != null) {
				return (ArrayList<Object>) obj;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String getFileRoot(Context context) {
		// Removes every occurrence of the project name from the root path. For example, a root of
		// "/sdcard/demo/" with project name "demo" gives "/sdcard//".
		return Global.getFileRootPath().replace(AppConstant.getProjectName(context), "");
	}

	/**
	 * Base name of the cache database deleted by cleanExmobiData.
	 */
	private static String CACHE_DB_NAME = "cacheData.db";

	public static void cleanExmobiData() {
		// Steps run in order inside one try block. Any exception silently skips every later step,
		// including the final exit.
		try {
			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/downloadcache/app/");
			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/downloadcache/normal/");
			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/downloadcache/client/");

			FileUtils
					.clearFolder(Global.getFileRootPath()
							+ "data/previewcache/excel/");
			FileUtils
					.clearFolder(Global.getFileRootPath()
							+ "data/previewcache/filebox/");
			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/previewcache/img/");
			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/previewcache/text/");
			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/previewcache/zip/");

			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/openedcache/");

			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/imagecache/");

			FileUtils.clearFolder(Global.getFileRootPath()
					+ "data/photoupload/");

			FileUtils.clearFolder(Global.getFileRootPath() + "apps/");

			HandWritingCacheManager.getInstance(null).clearAllData();

			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();

			// The database is looked for first under /data/data/<package>/, then under the app
			// files directory. The older copy under the file root's data/db/ is deleted only when
			// neither newer location holds the file.
			String newpath = "/data/data" + "/" + AppConstant.packageName
					+ "/" + CACHE_DB_NAME;
			File newdbFile = new File(newpath);

			if (!newdbFile.exists()) {
				newpath = GaeaMain.getContext().getFilesDir().getAbsolutePath()
						+ "/" + CACHE_DB_NAME;
				newdbFile = new File(newpath);
			}

			if (!newdbFile.exists()) {
				String oldpath = Global.getFileRootPath() + "data/db/"
						+ CACHE_DB_NAME;
				File olddbFile = new File(oldpath);
				if (olddbFile.exists()) {
					olddbFile.delete();
				}
			} else {
				newdbFile.delete();
			}

			// Ends the client after clearing, so no state remains that still refers to the deleted
			// caches.
			if (GaeaMain.getContext() != null) {
				GaeaMain.getInstance().exitExMobi(GaeaMain.getContext(), false);
			}
		} catch (Exception e) {
		}
	}

	public static void exeCommand(String msg, Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("exeCommand", String.class,
					Context.class);
			method.setAccessible(true);
			// Failures are silent, and no result is returned to the caller.
			method.invoke(localClass, msg, context);
		} catch (Exception e) {
		}
	}

	public static void onActivityResult(Integer requestCode,
			Integer resultCode, Intent data) {
		try {
			Class<?> localClass = Class.forName(packageName);
			// Parameters are boxed Integers because the lookup uses Integer.class, not int.class;
			// the SDK's fourth parameter, the Context, comes from GaeaMain.
			Method method = localClass.getMethod("onActivityResult",
					Integer.class, Integer.class, Intent.class, Context.class);

			method.setAccessible(true);
			method.invoke(localClass, requestCode, resultCode, data,
					GaeaMain.getContext());
		} catch (Exception e) {
		}
	}

	
	public static void stopMDM(Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("stopMDM",Context.class);
			method.setAccessible(true);
			// Failures are logged only.
			method.invoke(localClass,context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	
	public static void startMamAppUi(String jaonData,Context context) {
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method = localClass.getMethod("startMamAppUi", String.class,Context.class);
			method.setAccessible(true);
			// The JSON and context are passed unchanged; failures are logged.
			method.invoke(localClass, jaonData,context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	static Function checkAppInfoFunction;
	//安全中心获取应用详情
	public static void checkAppInfo(String jsonData,  Function callback,Context context) {
		// The callback stays stored until the next checkAppInfo call replaces it.
		checkAppInfoFunction = callback;
		try {
			Class<?> localClass = Class.forName(packageName);
			Method method_login = localClass.getMethod("checkAppInfo", String.class,Context.class);
			method_login.setAccessible(true);
			method_login.invoke(localClass, jsonData, context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/** 安全中心获取应用详情回调函数 */
	public static void checkAppInfoRsp(String json) {
		try {
			NativeJson object = null;
			// Unlike the other response methods, the stored callback is not cleared, so each later
			// response also reaches it.
			if (!StringUtil.isEmpty(json))
				object = new NativeJson(json);
			Object[] obj = { object };
			if (checkAppInfoFunction !=null) {
				checkAppInfoFunction.call(obj);
			}
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "checkAppInfoFunction " + e.getMessage());
		}
	}
	
	
	/*用于主动回调JS函数*/
	public static int invoke(String jsonData,  Function callback,Context context) {
		
		// Returns -1 when the bridge class or method cannot be reached, when it throws, or when it
		// returns anything other than an Integer. The callback is handed to the bridge as a plain
		// Object rather than stored here; it comes back through invokeRsp.
		int ret=-1;
		try {
			String tmpPackageName="com.welmerex.client.gaea.exmobi.mplusbridge.SdkMplusBridgeEngine";
			Class<?> localClass = Class.forName(tmpPackageName);
			Method method_login = localClass.getMethod("invoke", String.class,Context.class,Object.class);
			method_login.setAccessible(true);
			Object tmpRet=method_login.invoke(localClass, jsonData, context,callback);
			
			// Only Integer results are converted, with -1 as the fallback value given to
			// parseObjToInt.
			if(tmpRet!=null && tmpRet instanceof Integer)
			{
				ret=Utils.parseObjToInt(tmpRet,-1);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		
		return ret;
	}
	
	/**invoke  回调函数 */
	public static void invokeRsp(Object functionObj, String json) {
		// The callback travels with each response instead of sitting in a static field, so
		// overlapping invoke calls do not overwrite each other. A non-Function object throws
		// ClassCastException, which is caught and logged.
		try {
			NativeJson object = null;
			if (!StringUtil.isEmpty(json))
				object = new NativeJson(json);
			Object[] obj = { object };
			if (functionObj !=null) {
				Function callBack=(Function) functionObj;
				callBack.call(obj);
			}
		} catch (Exception e) {
			Log.e("AppExmobiSdkEngine", "invokeRsp Function " + e.getMessage());
		}
	}
}

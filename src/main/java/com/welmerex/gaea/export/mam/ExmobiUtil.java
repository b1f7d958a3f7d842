/*
 * Wraps a static app-management engine API for the host client. init turns one or two server URLs
 * into engine settings and starts the engine; later calls install, update, remove, query and open
 * apps through it. Install, update and remove results arrive on engine listener callbacks and are
 * forwarded by reflection to a class loaded by name at runtime, so when that class is absent the
 * exception is only logged. HTML5 apps are opened by posting an OpenPageEvent to the window
 * manager module, optionally appending the parameters kept in the global mamIntentValue map to the
 * URL.
 */
package com.welmerex.gaea.export.mam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.ExMobiAppInfo;
import com.welmerex.gaea.export.ExMobiEngine;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExmobiUtil {
	private static final String TAG = ExmobiUtil.class.getSimpleName();
	
	public static void init(Context context,String normalUrl,String sslUrl,
			Boolean isPad, String ec,String name) {
		if ((StringUtils.isEmpty(normalUrl))
				&& (StringUtils.isEmpty(sslUrl))) {
		} else {
			ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
			settingInfo.cacheTime = 3;
			String[] ipport = formatUrl(sslUrl);
			if(ipport!=null){
				settingInfo.isSsl = true;
				settingInfo.ip = ipport[0];
				settingInfo.sslPort = ipport[1];
			}
			ipport = formatUrl(normalUrl);
			if(ipport!=null){
				settingInfo.isSsl = false;
				settingInfo.ip = ipport[0];
				settingInfo.port = ipport[1];
			}

			settingInfo.rootActivityName = "com.welmerex.mobileark.client.activity.WelcomActivity";
			// The client id is the application's package name, which is also logged once the
			// engine is started.
			settingInfo.clientid = context.getApplicationContext().getPackageName();
			ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();
			registerInfo.ec = ec;
			registerInfo.name = name;
			registerInfo.phone = "";
			settingInfo.isPad = isPad;
			
			ExMobiEngine.init(context, settingInfo, registerInfo);
			Log.d(TAG, settingInfo.clientid);
		}
	}
	
	public static String[] formatUrl(String url){
		String[] ipPort = null;
		if(StringUtils.isNotEmpty(url)){
			String[] urlArray = url.split(":");
			if(urlArray!=null && urlArray.length==3){
				String ip = urlArray[1].replace("/", "");
				String portAndOther = urlArray[2];
				String port = portAndOther;
				if ( portAndOther.contains("/"))
					port = urlArray[2].substring(0,portAndOther.indexOf("/"));
				Log.d(TAG, ip+"---"+port);
				ipPort = new String[2];
				ipPort[0] = ip;
				ipPort[1] = port;
			}else if((urlArray!=null && urlArray.length==2)){
				// "scheme://host[/path]" has no port: the host follows "//" and the scheme's default port is used.
				boolean scheme = urlArray[1].startsWith("//");
				String ip = scheme ? urlArray[1].substring(2).split("/")[0] : urlArray[0].replace("/", "");
				String port = scheme ? ("https".equalsIgnoreCase(urlArray[0]) ? "443" : "80") : urlArray[1].replace("/", "");
				Log.d(TAG, ip+":"+port);
				ipPort = new String[2];
				ipPort[0] = ip;
				ipPort[1] = port;
			}
		}
		return ipPort;
	}

	public static Boolean isInit() {
		return ExMobiEngine.isInit();
	}
	
	public static Boolean isAppExist(Context context,String appId) {
		// Before the engine is initialized this returns false without asking the engine.
		if(isInit()){
			return ExMobiEngine.isAppExist(context, appId);
		}
		return false;
	}

	/**
	 * 获取应用所在的差分包的，zip文件的解压路径
	 * @param context	 android的 Contet
	 * @param appid		应用ID
	 * @return
	 */
	public static String getDifferencePath(Context context, String appid){
		return ExMobiEngine.getDifferencePath(context, appid);
	}
	
	public static void exit(Context context) {
		// Any exception from the engine is logged and swallowed, so callers never see a failure
		// here.
		try {
			ExMobiEngine.exit(context);
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
	public static void initExMobiFontSize(Context context){
		try {
			// As with exit, engine exceptions are only logged.
			ExMobiEngine.initExMobiFontSize(context);
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
    }

	public static String getSdkVersion(Context context) {
		return ExMobiEngine.getSdkVersion(context);
	}

	public static void openApp(Context context, String appId,String xHtml){
		ExMobiEngine.openApp(context, appId, xHtml);
	}

	/**
	 * 获取mam应用中传递的参数
	 * @return
	 */
	public static HashMap<String, String> getActivityAppParams(){
		// Returns the shared global map itself, the same one processUrl reads, so changes made
		// through it show up in later HTML5 URLs.
		return Global.getGlobal().mamIntentValue;
	}
	
	/**
	 * 打开基于WebView的HTML5应用
	 * @param 
	 * 		context:android的 Contet
	 * 		appid:应用ID
	 * 		url:基于WebView的HTML5应用的地址
	 * 		hiddenbackbutton:是否隐藏支持返回按钮，1为不隐藏，0为隐藏
	 * 		hiddenmenubutton:是否隐藏支持菜单按钮，1为不隐藏，0为隐藏
	 * 		hiddenclosebutton:是否隐藏支持关闭按钮，1为不隐藏，0为隐藏
	 * 		homeTypeButton:显示首页按钮的模式，1为右箭头模式，2为显示首页模式
	 * 		isBridge:是否显示返回首页按钮，1为显示，0为隐藏
	 * 		isPostMamParams: 是否传递自应用中配置的双方约定的参数，将数据追加到url后面
	 * */
	public static void openHtml5App(Context context, String appid, String url,
			Integer hiddenbackbutton, Integer hiddenmenubutton, Integer hiddenclosebutton,
			Integer homeTypeButton, Integer isBridge, Boolean isPostMamParams){

		// Receives the suffix that processUrl appended; it stays empty when parameters are not
		// posted, so the mamParam extra is then "".
		StringBuffer sb = new StringBuffer();
		// 是否传递自应用中配置的双方约定的参数
		String URL;
		// isPostMamParams is unboxed here, so null throws NullPointerException; the Integer flags
		// are likewise unboxed by putInt below.
		if (isPostMamParams) {
			URL = Utils.urlEncode(processUrl(url, sb), "UTF-8");
		} else {
			URL = url;
		}

		// The page markup comes from a bundled asset template, filled in with the final URL.
		String xHtml = Utils.readHtmlFile("assets:/ExMobiHtml5page.uixml", URL,
				GaeaMain.getContext());


		OpenPageEvent event = new OpenPageEvent();
		event.xhtml_ = xHtml;
		event.target_ = 1;
		event.pageType_ = 32;

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("hiddenbackbutton", hiddenbackbutton);
		bundle.putInt("hiddenmenubutton", hiddenmenubutton);
		bundle.putInt("hiddenclosebutton", hiddenclosebutton);
		bundle.putInt("isShowProgress", 1);
		bundle.putInt("isShowErrorPage", 1);
		bundle.putInt("homeType", homeTypeButton);
		bundle.putInt("isBridge", isBridge);
		bundle.putString("mamParam",sb.toString());
		intent.putExtras(bundle);
		event.intent_ = intent;
		// Posted with the application-wide context from GaeaMain rather than the context argument.
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());

	}

	/**
	 * For each name=value pair after the first '?', turns full-width '＆' and '＝' back into ASCII
	 * and URL-encodes the result; e.g. "p.html?q=a＆b" becomes "p.html?q=a%26b". Empty input
	 * returns "", and a URL without '?' is returned unchanged.
	 */
	public static String replaceValue(String url){
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		String[] partStr = url.split("\\?");
		if(partStr.length>1){
			String paramStr = partStr[1];
			String[] itemStr = paramStr.split("\\&");
			for(int j = 0 ; j < itemStr.length ; j++){
				String[] itemValue = itemStr[j].split("\\=");
				if(itemValue.length>1){
					String value = itemValue[1];
					value = decodePassBeforeValue(value);
					try {
						// String.replace swaps every occurrence of the raw value anywhere in the
						// URL, not only inside this parameter.
						url = url.replace(itemValue[1], URLEncoder.encode(value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// On an encoding failure the URL is returned with the replacements made so
						// far.
						return url;
					}
				}
			}
		}
		return url;
	}
	public static String decodePassBeforeValue(String value){
		return value.replaceAll("＆", "&").replaceAll("＝", "=");
	}
	//处理的url参数
	public static String processUrl(String URL, StringBuffer buffer) {
		// Appends each global mamIntentValue entry that has a non-empty key as key=value joined by
		// '&', led by '&' if the URL already has '?' and by '?' otherwise, and writes that same
		// suffix into buffer. E.g. "a.html?x=1" with {u=7} returns "a.html?x=1&u=7" and buffer
		// gets "&u=7". Order follows the map's iteration, values are not encoded, and an empty URL
		// or empty map leaves the URL as it is and appends "".
		String mamParam = "";
		if(!StringUtils.isEmpty(URL)){
			if (Global.getGlobal().mamIntentValue != null&& Global.getGlobal().mamIntentValue.size() > 0) {
				StringBuffer buf = new StringBuffer();
				Iterator<Map.Entry<String, String>> iter = Global.getGlobal().mamIntentValue.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					if(entry!=null){

						String key = entry.getKey();
						String value = entry.getValue();
						if (key != null && key.length() > 0) {
							buf.append(key + "=" + value);
								if (iter.hasNext()) {
									buf.append("&");
								}
						}
					}
				}

				if (buf.length() > 0) {
					if (URL.indexOf("?") >= 0) {
						mamParam = "&" + buf.toString();
						URL = URL  + mamParam;
					} else {
						mamParam = "?" + buf.toString();
						URL = URL + mamParam;
					}

				}
			}
		}
		buffer.append(mamParam);
		return URL;
	}

	/**
	 * 卸载应用
	 * @param context
	 * @param appid
	 */
	public static void removeApp(Context context,String appid) {
		// The engine reports the outcome through this listener; both branches hand the int
		// operation type to the static forwarders below.
		ExMobiEngine.removeApp(context, appid, new ExMobiEngineListener() {
			@Override
			public void onSuccess(int operationType) {
				onRemoveAppSuccess(operationType);
			}
			@Override
			public void onError(int operationType, int errorCode) {
				onRemoveAppError(operationType, errorCode);
			}
		});
	}
	/**
	 * Loads the runtime class by name, looks up its public static method with the same name and
	 * Integer parameter, and invokes it; the receiver argument is ignored for static methods. If
	 * the class or method is missing, or the call throws, the exception is only logged.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onRemoveAppSuccess(Integer operationType) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("onRemoveAppSuccess",new Class[]{Integer.class });
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{operationType});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}
	
	/**
	 * Forwards by reflection like onRemoveAppSuccess, passing the operation type and error code.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onRemoveAppError(Integer operationType,Integer errorCode) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("onRemoveAppError",new Class[]{Integer.class,Integer.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{operationType,errorCode});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}

	/**
	 * 获取指定应用信息，包括应用id，应用名称，描述，版本，发布日期以及图标
	 * @param context
	 * @param appid
	 * @return
	 */
	public static HashMap getAppInfo(Context context,String appid){
		// Returns an empty map when the engine has no info for appid, and null only if filling the
		// map throws.
		HashMap map = new HashMap<String,String>();
		ExMobiAppInfo appInfo = ExMobiEngine.getAppInfo(context, appid);
		try {
			if(appInfo!=null){
				map.put("appId", appInfo.appId);
				map.put("appName", appInfo.appName);
				map.put("description", appInfo.description);
				map.put("version", appInfo.version);
				map.put("date", appInfo.date);
				map.put("homePageSrc", appInfo.homePageSrc);
				map.put("iconMain", appInfo.iconMain);
				map.put("iconLogo", appInfo.iconLogo);
				map.put("iconSelectedLogo", appInfo.iconSelectedLogo);
			}
		} catch (Exception ex) {
			map = null;
			Log.e(ex.getMessage());
		}
		return map;
	}

	/**
	 * 安装指定的应用
	 * @param context
	 * @param appid
	 * @param zipPath
	 */
	public static void setupApp(Context context,final String appid,String zipPath) {
		// appid is final so the anonymous listener can pass it along to the forwarders.
		ExMobiEngine.setupApp(context, appid, zipPath, new ExMobiEngineListener() {
			@Override
			public void onSuccess(int operationType) {
				onSetupAppSuccess(operationType,appid);
			}

			@Override
			public void onError(int operationType, int errorCode) {
				onSetupAppError(operationType, errorCode,appid);
			}
		});
	}
	
	/**
	 * Forwards by reflection like onRemoveAppSuccess, matching a method that takes (Integer,
	 * String).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onSetupAppSuccess(Integer operationType,String appid) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("onSetupAppSuccess",new Class[]{Integer.class,String.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{operationType,appid});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}
	
	/**
	 * Forwards by reflection, matching a method that takes (Integer, Integer, String): operation
	 * type, error code and appid.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onSetupAppError(Integer operationType,Integer errorCode,String appid) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("onSetupAppError",new Class[]{Integer.class,Integer.class,String.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{operationType,errorCode,appid});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}

	/**
	 * 更新指定应用
	 * @param context
	 * @param appid
	 * @param updateState
	 * @param fileAbsPath
	 */
	public static void upadateApp(Context context,final String appid,Integer updateState,String fileAbsPath) {
		// updateState and fileAbsPath go to the engine unchanged; results return through the
		// listener with the captured appid.
		ExMobiEngine.upadateApp(context, appid, updateState, fileAbsPath, new ExMobiEngineListener() {
			@Override
			public void onSuccess(int operationType) {
				onUpadateAppSuccess(operationType,appid);
			}

			@Override
			public void onError(int operationType, int errorCode) {
				onUpadateAppError(operationType, errorCode,appid);
			}
			
		});
	}
	
	/**
	 * Forwards by reflection, matching a method that takes (Integer, String).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onUpadateAppSuccess(Integer operationType,String appid) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("onUpadateAppSuccess",new Class[]{Integer.class,String.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{operationType,appid});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}
	
	/**
	 * Forwards by reflection, matching a method that takes (Integer, Integer, String).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void onUpadateAppError(Integer operationType,Integer errorCode,String appid) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("onUpadateAppError",new Class[]{Integer.class,Integer.class,String.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{operationType,errorCode,appid});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}
	
	/**
	 * Hands an install broadcast's context and intent to the same-named method on the runtime
	 * class; failures are only logged.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void processAppInstallBroadCastReceiver(Context context, Intent intent) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("processAppInstallBroadCastReceiver",new Class[]{Context.class,Intent.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{context,intent});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}
	
	/**
	 * Hands an uninstall broadcast's context and intent to the same-named method on the runtime
	 * class; failures are only logged.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void processAppUninstallBroadCastReceiver(Context context, Intent intent) {
		try{
		Class localClass =Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
		Method method = localClass.getMethod("processAppUninstallBroadCastReceiver",new Class[]{Context.class,Intent.class});
		method.setAccessible(true);
		method.invoke(localClass, new Object[]{context,intent});
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}

	}
	
}

/*
 * Forwards page statistics calls from scripts to ExmobiSdkMobileArkUaaSdk: init hands the SDK its
 * server settings and the identity of the calling app, and onPageStart, onPageEnd and onEvent
 * report page views and events. Object arguments arrive as JSON text from Context.jsonToString and
 * are unpacked with org.json. Parse and key-lookup errors are logged instead of being thrown to
 * the script.
 */
package com.welmerex.gaea.client.html.js;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.MobileArkuaasdk.ExmobiSdkMobileArkUaaSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSFhMtjUtil extends ScriptableObject {

	public JSFhMtjUtil(JSWindowValue glob) {
		glob_ = glob;
	}

	public JSFhMtjUtil(JSWindowValue glob, Object[] args) {
		glob_ = glob;
		if (args != null && args.length != 2) {
		}
	}

	public void jsFunction_init(Object[] args) {
		if(args!=null && args.length == 1){
			String appId;
			String appVersion;
			String appType;
			// The app identity depends on the run mode: when GaeaMain.isSDKInit is false the host
			// package name is used, with the installed versionName (or Utils.getVersion if the
			// package lookup fails) and type "2"; otherwise the active page's appid, its
			// registered version and type "1".
			if (!GaeaMain.isSDKInit) {
				appId = AppConstant.packageName;
				String pName = GaeaMain.context_.getPackageName();
				PackageManager pm = GaeaMain.context_.getPackageManager();
				PackageInfo pinfo = null;
				try {
					pinfo = pm.getPackageInfo(pName,
							PackageManager.GET_CONFIGURATIONS);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(e.getMessage());
				}
				if (pinfo != null) {
					appVersion = pinfo.versionName;
				} else {
					appVersion = Utils.getVersion(GaeaMain.context_);
				}
				appType = "2";
			} else {
				// Module 0 of the event manager is cast to the window manager, so this branch
				// needs that module to be the WinManagerModule and a window with an active page to
				// exist.
				WinManagerModule wm = (WinManagerModule) EventManager
						.getInstance().getModule(0);
				HtmlPage page = wm.getActiveWindow().getActivePage();
				appId = page.appid_;
				appVersion = AppManager.getInstance()
						.getAppinfoByAppId(appId).version_;
				appType = "1";
			}
			String params = Context.jsonToString(args[0]);
			JSONObject json = null;
			try {
				if (params != null && params.length() > 0) {
					json = new JSONObject(params);
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

			String ip = "";
			if (json != null) {
				try {
					ip = json.getString("ip");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			String port = "";
			if (json != null) {
				try {
					port = json.getString("port");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			String ec = "";
			if (json != null) {
				try {
					ec = json.getString("ec");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			// isSsl falls back to "0" and sessionTimeOut to "30" when the JSON lacks those keys,
			// whereas missing ip, port or ec keys are logged and left as empty strings.
			String isSslString = "";
			if (json != null) {
				isSslString = "0";
				try {
					isSslString = json.getString("isSsl");
				} catch (JSONException e) {
				}
			}
			// A supplied isSsl text that is not an integer, for example "true", makes this throw
			// NumberFormatException.
			int isSsl = Integer.parseInt(isSslString);

			String sessionTimeOutString = "";
			if (json != null) {
				sessionTimeOutString = "30";
				try {
					sessionTimeOutString = json.getString("sessionTimeOut");
				} catch (JSONException e) {
				}
			}
			int sessionTimeOut = Integer.parseInt(sessionTimeOutString);

			android.content.Context context = GaeaMain.getContext();
			ExmobiSdkMobileArkUaaSdk.init(ip, port, ec, isSsl,sessionTimeOut, context,
					appId, appVersion, appType);
		}
	}

	public void jsFunction_onPageStart(Object[] args) {
		if(args!=null && args.length == 1){
			String params = Context.jsonToString(args[0]);
			// The single argument is used directly as the page id, with no JSON parsing.
			String pageId = params;
			ExmobiSdkMobileArkUaaSdk.onPageStart(pageId);
		}
	}

	public void jsFunction_onPageEnd(Object[] args) {
		String pageId = "";
		String pageName = "";
		// One argument gives the page id with an empty name; two give id and name; any other
		// length reports two empty strings.
		if(args.length==1){
			pageId = Context.jsonToString(args[0]);
		}else if(args.length==2){
			pageId = Context.jsonToString(args[0]);
			pageName = Context.jsonToString(args[1]);
		}
		ExmobiSdkMobileArkUaaSdk.onPageEnd(pageId, pageName);
	}

	public void jsFunction_onEvent(Object[] args) {
		if(args!=null && args.length == 1){
			String params = Context.jsonToString(args[0]);
			JSONObject json = null;
			try {
				if (params != null && params.length() > 0) {
					json = new JSONObject(params);
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}

			String eventId = "";
			if (json != null) {
				try {
					eventId = json.getString("id");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			String eventLabel = "";
			if (json != null) {
				try {
					eventLabel = json.getString("label");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			// A missing pageId is left empty without logging, unlike id and label.
			String activityName = "";
			if (json != null) {
				try {
					activityName = json.getString("pageId");
				} catch (JSONException e) {
				}
			}

			ExmobiSdkMobileArkUaaSdk.onEvent(eventId, eventLabel,
					activityName);
		}
	}
}

/*
 * Exposes QQ login, user info and sharing to page scripts as a Rhino host object, and each script
 * call is forwarded to the static ExmobiSdkQQEngine. The constructors that take a window
 * initialize the engine with the page's Android context before any other call. Login, getUserInfo
 * and the three share methods act only when called with exactly two arguments. The first argument
 * is read as a JSON options object, and any missing field falls back to a default. The second
 * argument is the callback function handed to the engine. isQQInstalled checks the device's
 * installed packages and does not use the engine.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.qq.ExmobiSdkQQEngine;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSQqUtil extends ScriptableObject {
	/**
	 * Window that created this object; the share methods use its page_ to resolve relative image
	 * paths.
	 */
	JSWindowValue glob_;
	public static String mAppid;
	
	/**
	 * Leaves glob_ unset and does not initialize the engine; only the constructors that take a
	 * window do both.
	 */
	public JSQqUtil() {
	}
	
	/**
	 * args is ignored, so this builds the same object as the window-only constructor.
	 */
	public JSQqUtil(JSWindowValue window, Object[] args) {
		this.glob_ = window;
		init(glob_.getWindow().page_.getContext());
	}
	
	public JSQqUtil(JSWindowValue window) {
		this.glob_ = window;
		init(glob_.getWindow().page_.getContext());
	}
	

	private void init(Context paramContext) {
			ExmobiSdkQQEngine.init(paramContext);
	}
	
	public boolean jsFunction_isQQInstalled(Object[] args)
	{
		boolean ret=false;
		// The package compared here is QQ's, not read from the arguments; any
		// argument passed in is ignored.
		String packageName="com.tencent.mobileqq";
		PackageManager localPackageManager = GaeaMain.getContext().getPackageManager();
		// Flag 0 asks for the installed package list with no extra details; the loop stops at the
		// first package whose name matches and returns false if none does.
		List<PackageInfo> localList = localPackageManager.getInstalledPackages(0);
		Iterator<PackageInfo> iterator = localList.iterator();
		while(iterator.hasNext()) {
		   PackageInfo localPackageInfo = iterator.next();
		   if(packageName != null && packageName.equals(localPackageInfo.packageName)) {
		       ret = true;
		       break;
		   }
		}
		return ret;
	} 
	
	public void jsFunction_login(Object[] args)
	{
		if(args==null)
			return;
		// Any argument count other than two does nothing; case 2 falls into default, which only
		// breaks.
		switch(args.length){
			case 2:{
				String optionStr = null;
    			// The options argument is turned into JSON text; empty text or a parse failure
    			// leaves optionJson null, so scope stays empty.
    			optionStr = org.mozilla.javascript.Context.jsonToString(args[0]);
    			JSONObject optionJson = null;
    			if (optionStr != null && optionStr.length() > 0) {
    				try {
    					optionJson = new JSONObject(optionStr);
    				} catch (JSONException e) {
    					Log.e(e.getMessage());
    				}
    			}
    			
    			String scope = "";
    			if (optionJson != null) {
    				try {
    					// getString throws when "scope" is absent; the exception is logged and an
    					// empty scope is passed on.
    					scope = optionJson.getString("scope");
    				} catch (JSONException e) {
    					Log.e(e.getMessage());
    				}
    			} 
    			// The second argument is taken as a Function and handed to the engine together
    			// with the scope.
    			Function onLoginFunction = JSUtil.getParamFunction(args, 1);
    			ExmobiSdkQQEngine.login(scope,onLoginFunction);
			}
			default:
				break;
		}		
	}		

	public void jsFunction_logout(Object[] args)
	{
		ExmobiSdkQQEngine.logout(); 
	}
	
	/**
	 * The answer comes from engine state, not from anything held by this object.
	 */
	public boolean jsFunction_isLogin(Object[] args)
	{
		return ExmobiSdkQQEngine.isLogin(); 
	}
	
	public void jsFunction_getUserInfo(Object[] args) {
		if(args==null)
			return;
		switch (args.length) {
		case 2: {
			String optionStr = null;
			optionStr = org.mozilla.javascript.Context.jsonToString(args[0]);
			JSONObject optionJson = null;
			if (optionStr != null && optionStr.length() > 0) {
				try {
					optionJson = new JSONObject(optionStr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			String token = "";
			if (optionJson != null) {
				try {
					// A missing "token" is logged and leaves the token empty, and the engine is
					// still called.
					token = optionJson.getString("token");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			Function function = JSUtil.getParamFunction(args, 1);
			ExmobiSdkQQEngine.getUserInfo(token, function);	
		}
		default:
			break;
		}
	}
	
	public void jsFunction_shareImage(Object[] args)
	{
		if(args==null)
			return;
		switch(args.length){
		case 2:{
			String optionStr = null;
			optionStr = org.mozilla.javascript.Context.jsonToString(args[0]);
			JSONObject optionJson = null;
			if (optionStr != null && optionStr.length() > 0) {
				try {
					optionJson = new JSONObject(optionStr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			// Without a "type" option the image share uses "QFriend"; shareNews and shareMusic
			// default to "QZone" instead.
			String type = "QFriend";
			if (optionJson != null) {
				try {
					type = optionJson.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			} 
			
			String imgPath = "";
			if (optionJson != null) {
				try {
					// If "imgPath" is missing, getString throws before resolution and imgPath
					// stays empty. Otherwise the path is resolved with the appid_, location and
					// push identifier of this window's page, or of Utils.getPageButAlertPage()
					// when that page is null.
					imgPath = optionJson.getString("imgPath");
					HtmlPage wp;
					if (glob_.page_ != null)
						wp = glob_.page_;
					else 
						wp = Utils.getPageButAlertPage();
					imgPath = Utils.getFileFullPath(wp.appid_,
							imgPath, wp.pageLocation_, wp.pushidentifier_);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}

			Function shareFunction = JSUtil.getParamFunction(args, 1);
			// Each share method passes its own fixed content type: 1 here, 2 for news and 3 for
			// music. The image share sends title, target URL and summary empty.
			int contentType = 1;
			String targetUrl = "";
			String title = "";
			String summary = "";
			ExmobiSdkQQEngine.shareQQMessage(type, imgPath, contentType, title, targetUrl, summary, shareFunction, null);
		}
		default:
			break;
		}
	}
	
	public void jsFunction_shareNews(Object[] args)
	{
		if(args==null)
			return;
		switch(args.length){
		case 2:{
			String optionStr = null;
			optionStr = org.mozilla.javascript.Context.jsonToString(args[0]);
			JSONObject optionJson = null;
			if (optionStr != null && optionStr.length() > 0) {
				try {
					optionJson = new JSONObject(optionStr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			String type = "QZone";
			if (optionJson != null) {
				try {
					type = optionJson.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			} 
			
			String imgPath = "";
			if (optionJson != null) {
				try {
					imgPath = optionJson.getString("imgPath");
					HtmlPage wp;
					if (glob_.page_ != null)
						wp = glob_.page_;
					else 
						wp = Utils.getPageButAlertPage();
					imgPath = Utils.getFileFullPath(wp.appid_,
							imgPath, wp.pageLocation_, wp.pushidentifier_);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			Function shareFunction = JSUtil.getParamFunction(args, 1);
			// For news, type, imgPath, title, url and description are each read on their own, so a
			// missing key affects only that value: type falls back to "QZone" and the others to
			// empty.
			int contentType = 2;
			String title = "";
			if (optionJson != null) {
				try {
					title = optionJson.getString("title");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			String targetUrl = "";
			if (optionJson != null) {
				try {
					targetUrl = optionJson.getString("url");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			String summary = "";
			if (optionJson != null) {
				try {
					summary = optionJson.getString("description");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			ExmobiSdkQQEngine.shareQQMessage(type, imgPath, contentType, title, targetUrl, summary, shareFunction, null);
		}
		default:
			break;
		}
	}
	
	public void jsFunction_shareMusic(Object[] args)
	{
		if(args==null)
			return;
		switch(args.length){
		case 2:{
			String optionStr = null;
			optionStr = org.mozilla.javascript.Context.jsonToString(args[0]);
			JSONObject optionJson = null;
			if (optionStr != null && optionStr.length() > 0) {
				try {
					optionJson = new JSONObject(optionStr);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			String type = "QZone";
			if (optionJson != null) {
				try {
					type = optionJson.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			} 
			
			String imgPath = "";
			if (optionJson != null) {
				try {
					imgPath = optionJson.getString("imgPath");
					HtmlPage wp;
					if (glob_.page_ != null)
						wp = glob_.page_;
					else 
						wp = Utils.getPageButAlertPage();
					imgPath = Utils.getFileFullPath(wp.appid_,
							imgPath, wp.pageLocation_, wp.pushidentifier_);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			Function shareFunction = JSUtil.getParamFunction(args, 1);
			// Apart from contentType 3, this builds the same call as shareNews.
			int contentType = 3;
			String title = "";
			if (optionJson != null) {
				try {
					title = optionJson.getString("title");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			String targetUrl = "";
			if (optionJson != null) {
				try {
					targetUrl = optionJson.getString("url");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			String summary = "";
			if (optionJson != null) {
				try {
					summary = optionJson.getString("description");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			
			ExmobiSdkQQEngine.shareQQMessage(type, imgPath, contentType, title, targetUrl, summary, shareFunction, null);
		}
		default:
			break;
		}
	}
	
}

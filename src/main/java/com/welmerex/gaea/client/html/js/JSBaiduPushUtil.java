/*
 * Bridges page scripts to the Baidu push service through PushManager, always using the application
 * context from GaeaMain. Before issuing its PushManager request, each call that takes a callback
 * stores it in a field of the shared Global object, replacing the previous one. The app, channel
 * and user ids come from preferences under "baidupush" keys. They return "" until something has
 * stored them.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.taltaren.UtilsBaiduPush;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.os.Global;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduPushUtil extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;

	/**
	 * 构造函数
	 */
	public JSBaiduPushUtil() {
		super();
	}

	/**
	 * 主构造函数
	 * @param _glob
	 * @param params	JSON格式{}
	 */
	public JSBaiduPushUtil(JSWindowValue _glob, Object[] params){
		glob_ = _glob;
	}

	/**
	 * 构造函数，同时初始化GLB对象
	 * @param _glb
	 */
	public JSBaiduPushUtil(JSWindowValue _glb) {
		glob_ = _glb;
	}

	/**
	 * 返回模块名称
	 * @return
	 */
	public String getClassName() {
		return "JSBaiduPushUtil";
	}
	
	public void jsFunction_startWork(Object[] params){
		Function onBind = JSUtil.getParamFunction(params, 0);
		// Stored even when the argument is not a function, so an earlier bind callback is
		// replaced.
		Global.getGlobal().baidupushonBind = onBind;
		
		// The page's own context is not used; the push service is bound to the application
		// context.
		Context context = GaeaMain.getContext();
		
		// 0: 以api_key方式登录
		PushManager.startWork(context.getApplicationContext(),
        0, 
        UtilsBaiduPush.getMetaValue(context, "api_key"));
	}
	
	public void jsFunction_stopWork(Object[] params){
		Function onBind = JSUtil.getParamFunction(params, 0);
		Context context = GaeaMain.getContext();
		// The unbind callback is stored before stopWork is called so it is already in place when
		// the service responds.
		Global.getGlobal().baidupushonUnBind = onBind;
		PushManager.stopWork(context.getApplicationContext());
	}
	
	public boolean jsFunction_isPushEnabled(){
		Context context = GaeaMain.getContext();
		return PushManager.isPushEnabled(context.getApplicationContext());
	}
	
	public void jsFunction_enableDebugMode(Object[] params){
		boolean debugMode = JSUtil.getParamBoolean(params, 0);
		Context context = GaeaMain.getContext();
		PushSettings.enableDebugMode(context, debugMode);
	}
	
	public void jsFunction_setTags(Object[] params){
		NativeArray arr = JSUtil.getParamArray(params, 0);
		// When the first argument is not an array, nothing is sent and the tag callback is left
		// unchanged.
		if(arr != null){
			Function onSetTagsFun = JSUtil.getParamFunction(params, 1);
			Global.getGlobal().onSetTagsFun = onSetTagsFun;
			List<String> tags = new ArrayList<String>();
			for (int i = 0; i < arr.getLength(); i++) {
				// Each element is cast directly to String, so a non-string element raises a
				// ClassCastException and no tags are sent.
				String tag = (String) arr.get(i);
				tags.add(tag);
			}
			Context context = GaeaMain.getContext();
			PushManager.setTags(context.getApplicationContext(), tags);
		}
	}
	
	public void jsFunction_delTags(Object[] params){
		NativeArray arr = JSUtil.getParamArray(params, 0);
		if(arr != null){
			Function onDelTagsFun = JSUtil.getParamFunction(params, 1);
			Global.getGlobal().onDelTagsFun = onDelTagsFun;
			List<String> tags = new ArrayList<String>();
			for (int i = 0; i < arr.getLength(); i++) {
				String tag = (String) arr.get(i);
				tags.add(tag);
			}
			Context context = GaeaMain.getContext();
			PushManager.delTags(context.getApplicationContext(), tags);
		}
	}

	public void jsFunction_listTags(Object[] params){
		Function onListTagsFun = JSUtil.getParamFunction(params, 0);
		// listTags takes no result here, so the tag list reaches the script only through the
		// stored callback.
		Global.getGlobal().onListTagsFun = onListTagsFun;
		Context context = GaeaMain.getContext();
		PushManager.listTags(context.getApplicationContext());
	}
	
	public String jsFunction_getAppId(){
		// Returns "" until a value has been saved under this preference key.
		return ActivityUtil.getPreference(GaeaMain.getContext(),
				"baidupushappid", "");
	}
	
	public String jsFunction_getChannelId(){
		return ActivityUtil.getPreference(GaeaMain.getContext(),
				"baidupushchannelId", "");
	}
	
	public String jsFunction_getUserId(){
		return ActivityUtil.getPreference(GaeaMain.getContext(),
				"baidupushuserId", "");
	}
}

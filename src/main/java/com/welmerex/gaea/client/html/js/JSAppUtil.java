/*
 * Script-facing wrappers over static AppMAMEngine calls, most of which pass the window page's
 * Android context. Functions that read arguments act only on the exact count they expect, one or
 * two for checkAppInfo. A null array or any other count returns with no call made, or with false
 * for setSettingInfo. Script objects are turned into JSON text with Context.jsonToString before
 * being passed on, and getAppInfos returns its entries as NativeJson objects in a NativeArray.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.ExmobiApp.AppMAMEngine;
import com.selrelio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSAppUtil extends ScriptableObject {
	
	/**
	 * Leaves glob_ unset, so only getSettingInfo works on an instance built this way; every other
	 * function dereferences glob_.
	 */
	public JSAppUtil() {
		super();
	}

	/**
	 * args is ignored; this behaves like the one-argument constructor.
	 */
	public JSAppUtil(JSWindowValue glob, Object[] args) {
		this.glob_ = glob;
	}

	public JSAppUtil(JSWindowValue glob) {
		this.glob_ = glob;
	}

	@Override
	public String getClassName() {
		return "JSAppUtil";
	}
	public void jsFunction_startMamSearchUi(Object[] params){
		AppMAMEngine.startMamSearchUi(glob_.getPageWindow().getContext());
	}
	public void jsFunction_startMamListUi(Object[] params){
		AppMAMEngine.startMamListUi(glob_.getPageWindow().getContext());
	}
	public Object jsFunction_getAppInfos(Object[] params){
		ArrayList<Object> jsApplicationValues = new ArrayList<Object>();
		try {
			ArrayList<Object> loApplicationValues = AppMAMEngine.getAppInfos(glob_.getPageWindow().getContext());
			// A null result gives an empty array. Null entries are skipped, and each remaining
			// entry is cast to JSONObject and converted through its text into a NativeJson.
			if(loApplicationValues==null){
				return  new NativeArray();
			}
			for(Object obj:loApplicationValues){
				if(obj!=null){
					JSONObject jsobj = (JSONObject)obj;
					NativeJson JSON = new NativeJson(jsobj.toString());
					jsApplicationValues.add(JSON);
				}
			}
		} catch (Exception e) {
			// A failed cast or an engine error is logged, and the entries converted so far are
			// returned.
			Log.e(e.getMessage());
		}
		
	   return new NativeArray(jsApplicationValues);
	}
	
	public void jsFunction_getAppUpdateInfos(Object[] params){
		if(params == null){
			return ;
		}
		switch(params.length){
		case 1:
			// The single argument must be a script Function, which is handed to the engine
			// together with the page context.
			Function unBindFunction = JSUtil.getParamFunction(params, 0);
			AppMAMEngine.getAppUpdateInfos(unBindFunction, glob_.getPageWindow().getContext());
			break;
		}
	}
	
	public void jsFunction_openApp(Object[] params){
		if(params == null){
			return ;
		}
		switch(params.length){
		case 1:
			// The argument is serialized to JSON text, so a script object arrives at the engine as
			// its JSON string.
			String appInfo=Context.jsonToString(params[0]);
			AppMAMEngine.openApp(appInfo,glob_.getPageWindow().getContext());
			break;
		}
		
	}
	
	public void jsFunction_startMamAppUi(Object[] params){
		if(params == null){
			return ;
		}
		switch(params.length){
		case 1:
			String appInfo=Context.jsonToString(params[0]);
			AppMAMEngine.startMamAppUi(appInfo, glob_.getPageWindow().getContext());
			break;
		}	
		
	}
	
	public void jsFunction_checkAppInfo(Object[] params){
		
		if(params == null){
			return ;
		}
		switch(params.length){
		case 2:
			// The first argument is serialized to JSON text and the second must be a script
			// Function.
			String properties=Context.jsonToString(params[0]);
			Function checkAppInfoFunction = JSUtil.getParamFunction(params, 1);
			AppMAMEngine.checkAppInfo(properties, checkAppInfoFunction, glob_.getPageWindow().getContext());
			break;
		}	
	}
	 public boolean jsFunction_setSettingInfo(Object[] params){
		 if(params == null){
				return false;
			}
			switch(params.length){
			case 1:
				String  appjsonData = Context.jsonToString(params[0]);
				// Empty JSON text returns false without calling the engine.
				if(StringUtil.isNotEmpty(appjsonData)){
					return AppMAMEngine.setSettingInfo(appjsonData, glob_.getPageWindow().getContext());
				}
				break;
			}
			return false;
	 }
	 public Object jsFunction_getSettingInfo(Object[] params){
			// Reads no arguments and passes no page context, so it works even without glob_.
			return AppMAMEngine.getSettingInfo();
	 } 
}

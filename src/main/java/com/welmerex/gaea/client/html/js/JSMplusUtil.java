/*
 * Bridges scripts to the MAM engine. Each function checks the exact number of arguments with a
 * switch. It turns the first argument into JSON text, takes a callback from the next position
 * where one is expected, and calls the engine with the Android context of the page window held in
 * glob_. A call with the wrong number of arguments does nothing and returns false, -1 or nothing,
 * depending on the function. Results come back either as the direct return value or later through
 * the callback.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.selrelio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSMplusUtil extends ScriptableObject {

	public JSMplusUtil() {

	}

	public JSMplusUtil(JSWindowValue window, Object[] args) {
		glob_ = window;
	}
	public JSMplusUtil(JSWindowValue window) {
		glob_ = window;
	}
	/*********************************************** 固定属性，系统调用 *******************************************************/
	// 返回类的名称，为Rhino的要求
	public String getClassName() {
		return "JSMplusUtil";
	}
	/*********************************************** jsFunction*******************************************************/
	public boolean jsFunction_setSettingInfo(Object[] args) {
		if(args != null){
			int len = args.length;
			// Only a single argument is accepted; any other count, or empty JSON text, returns
			// false without calling the engine.
			switch (len) {
			case 1: {
				String jsinfo = Context.jsonToString(args[0]);
				if (StringUtil.isNotEmpty(jsinfo)) {
					return ExMobMAMEngine.setSettingInfo(jsinfo,glob_.getPageWindow().getContext());
				}
				break;
			}
			default:
				break;
			}
		}
		return false;
	}
	public void jsFunction_login(Object[] args) {
		if(args != null){
			int len = args.length;
			switch (len) {
			// Needs exactly the info and a callback. Empty info skips the engine, so the callback
			// is never called and the script gets no reply.
			case 2: {
				String jsinfo = Context.jsonToString(args[0]);
				if (StringUtil.isNotEmpty(jsinfo)) {
					Function onLoginFunction = JSUtil.getParamFunction(args, 1);
					ExMobMAMEngine.login(jsinfo,onLoginFunction,glob_.getPageWindow().getContext());
				}
				break;
			}
			default:
				break;
			}
		}
	}
	public void jsFunction_logout(Object[] args) {
		if(args != null){
			int len = args.length;
			switch (len) {
			case 2: {
				// Unlike login, empty info is still passed on to the engine here.
				String jsinfo = Context.jsonToString(args[0]);
				Function onLogoutFunction = JSUtil.getParamFunction(args, 1);
				ExMobMAMEngine.logout(jsinfo,onLogoutFunction,glob_.getPageWindow().getContext());
				break;
			}
			default:
				break;
			}
		}
	}
	public void jsFunction_unBind(Object[] args) {
		if(args != null){
			int len = args.length;
			switch (len) {
			case 2: {
				String jsinfo = Context.jsonToString(args[0]);
				Function unBindFunction = JSUtil.getParamFunction(args, 1);
				ExMobMAMEngine.unBind(jsinfo,unBindFunction,glob_.getPageWindow().getContext());
				break;
			}
			default:
				break;
			}
		}
	}
	/**
	 * Any arguments are ignored; only the page context is passed.
	 */
	public void jsFunction_startMamSearchUi(Object[] args) {
		ExMobMAMEngine.startMamSearchUi(glob_.getPageWindow().getContext());
	}
    
	public void jsFunction_startMamListUi(Object[] args) {
		ExMobMAMEngine.startMamListUi(glob_.getPageWindow().getContext());
	}
	
	/**
	 * Returns whatever the engine holds, unchanged, with no argument checks.
	 */
	public Object jsFunction_getSettingInfo(Object[] args) {
		return  ExMobMAMEngine.getSettingInfo();
	}
    public Object jsFunction_getAppInfos(Object[] args) {
    	ArrayList<Object> list = new ArrayList<Object>();
		try {
			ArrayList<Object> loApplicationValues = ExMobMAMEngine.getAppInfos(glob_.getPageWindow().getContext());
			// A null result from the engine gives scripts an empty array rather than null.
			if (loApplicationValues == null) {
				return new NativeArray();
			}
			for(Object obj : loApplicationValues){
				// Null entries are skipped, so the array can be shorter than the engine's list.
				if(obj == null)
				{
					continue;
				}
				JSONObject jsobj = (JSONObject)obj;
				// Each entry is taken as a JSONObject and wrapped as script JSON built from its
				// text; an entry of another type throws.
				NativeJson JSON = new NativeJson(jsobj.toString());
				
				list.add(JSON);
			}
		} catch (Exception e) {
			// Any failure is only logged, and the entries converted before it are still returned;
			// for example, a failure on the third entry returns the first two.
			Log.e(e.getMessage());
		}
		return new NativeArray(list);
	}
    public void jsFunction_getAppUpdateInfos(Object[] args) {
    	if(args != null){
			int len = args.length;
			switch (len) {
			case 1: {
				// Unlike the other callbacks, this one is the first and only argument.
				Function unBindFunction = JSUtil.getParamFunction(args,0);
				ExMobMAMEngine.getAppUpdateInfos(unBindFunction,glob_.getPageWindow().getContext());
				break;
			}
			default:
				break;
			}
		}
	}
    public void jsFunction_openApp(Object[] args) {
    	if(args != null){
			int len = args.length;
			switch (len) {
			case 1: {
				String jsinfo = Context.jsonToString(args[0]);
				ExMobMAMEngine.openApp(jsinfo,glob_.getPageWindow().getContext());
				break;
			}
			default:
				break;
			}
		}
	}
    public void jsFunction_startMamAppUi(Object[] args) {
    	if(args != null){
			int len = args.length;
			switch (len) {
			case 1: {
				String jsinfo = Context.jsonToString(args[0]);
				// Takes exactly one argument, the JSON text, and returns nothing to the script.
				ExMobMAMEngine.startMamAppUi(jsinfo, glob_.getPageWindow().getContext());;
				break;
			}
			default:
				break;
			}
		}
	}
    public void jsFunction_checkAppInfo(Object[] args) {
    	if(args != null){
			int len = args.length;
			switch (len) {
			case 2: {
				String jsinfo = Context.jsonToString(args[0]);
				Function checkAppInfoFunction = JSUtil.getParamFunction(args, 1);
				// Any count other than two does nothing, and no callback is made.
				ExMobMAMEngine.checkAppInfo(jsinfo,checkAppInfoFunction,glob_.getPageWindow().getContext());
				break;
			}
			default:
				break;
			}
		}
	}
    public int jsFunction_invoke(Object[] args) {
    	if(args != null){
    		int len = args.length;
    		switch (len) {
    		// With one argument the engine gets a null callback; with two it gets the callback.
    		// Any other count, or null args, returns -1 without calling the engine.
    		case 1: {
    			String jsinfo = Context.jsonToString(args[0]);
    			return ExMobMAMEngine.invoke(jsinfo,null,glob_.getPageWindow().getContext());
    		}
    		case 2: {
    			String jsinfo = Context.jsonToString(args[0]);
    			Function invokeFuction = JSUtil.getParamFunction(args, 1);
    			return ExMobMAMEngine.invoke(jsinfo,invokeFuction,glob_.getPageWindow().getContext());
    		}
    		default:
    			break;
    		}
    	}
    	return -1;
    }

}

/*
 * Passes a route-planning request from page script to the Baidu navigation engine. The first
 * argument is serialized to JSON and sent with the page window's Android context, and any further
 * arguments are ignored.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.baidunavi.ExmobiSdkBaiduNaviEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * @project Baidu Navigation JS EXTEND
 */
public class JSBaiduNavigationUtil extends ScriptableObject {

	private static final long serialVersionUID = 7184917521283517643L;
	
	public JSBaiduNavigationUtil() {
	}
	
	/**
	 * 主构造函数
	 * @param _glob
	 * @param params	JSON格式{}
	 */
	public JSBaiduNavigationUtil(JSWindowValue _glob, Object[] params){
		glob_ = _glob;
	}
	
	public JSBaiduNavigationUtil(JSWindowValue _glob) {
		glob_ = _glob;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 启动路径规划
	 * @param params
	 */
	public void jsFunction_start(Object[] params) {
		// When no argument is given, or it serializes to empty text, nothing is started.
		if (params != null && params.length > 0) {
			String data = Context.jsonToString(params[0]);
			if (data != null && data.length() > 0) {
				ExmobiSdkBaiduNaviEngine.start(glob_.getPageWindow().getContext(), data);
			}
		}
	}
	
	/**
	 * 获取对象名
	 * @return
	 */
	public String jsGet_objName() {
		return "baidunavigationutil";
	}
	
	public String getClassName() {
		return "BaiduNavigationUtil";
	}

}

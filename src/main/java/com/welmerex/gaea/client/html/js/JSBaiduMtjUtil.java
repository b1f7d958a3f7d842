/*
 * Forwards page-script calls to the Baidu mobile statistics engine, passing the page window's
 * Android context. Each function acts only on a call with exactly one argument. init and onEvent
 * serialize that argument to JSON text. The page start and end functions take it as a plain title
 * string. A null or empty result is dropped without calling the engine.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.BaiduMTJ.ExMobBaiduMTJSdkEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * 用来处理百度移动统计
 */
public class JSBaiduMtjUtil extends ScriptableObject {
	
	/**
	 * 构造函数
	 */
	public JSBaiduMtjUtil() {
		super();
	}
	
	/**
	 * 主构造函数
	 * @param _glob
	 * @param params	JSON格式{}
	 */
	public JSBaiduMtjUtil(JSWindowValue _glob, Object[] params){
		glob_ = _glob;
	}
	
	/**
	 * 构造函数，同时初始化GLB对象
	 * @param _glb
	 */
	public JSBaiduMtjUtil(JSWindowValue _glb) {
		glob_ = _glb;
	}
	
	/**
	 * 返回模块名称，调试使用
	 */
	@Override
	public String getClassName() {
		return "JSBaiduMtjUtil";
	}
	
	/**
	 * 百度统计初始化
	 * @param params 以ContentValues结构的appkey、channel
	 */
	public void jsFunction_init(Object[] params) {
		if(params == null) return;

		// Only a single argument is acted on; calls with none or several arguments do nothing.
		switch(params.length) {
		case 1:
			// The script object, for example one holding appkey and channel, is serialized to JSON
			// text before it is handed to the engine.
			String sParams = Context.jsonToString(params[0]);
			if(StringUtil.isNotEmpty(sParams)) {
				ExMobBaiduMTJSdkEngine.initBaiduMTJ(sParams,glob_.getPageWindow().getContext());
			}
			break;

		default: break;
		}
	}

	/**
	 * 统计页面启动时长
	 * @param params HTML页面标题
	 */
	public void jsFunction_onPageStart(Object[] params) {
		if(params == null) return;

		switch(params.length) {
		case 1:
			// The title is read as a plain string rather than serialized, so a non-string argument
			// is handled as JSUtil converts it.
			String sParams = JSUtil.getParamString(params, 0);
			if(StringUtil.isNotEmpty(sParams)) {
				ExMobBaiduMTJSdkEngine.onPageStart(sParams,glob_.getPageWindow().getContext());
			}
			break;

		default: break;
		}
	}

	/**
	 * 统计页面浏览时长
	 * @param params HTML页面标题
	 */
	public void jsFunction_onPageEnd(Object[] params) {
		if(params == null) return;

		switch(params.length) {
		case 1:
			String sParams = JSUtil.getParamString(params, 0);
			if(StringUtil.isNotEmpty(sParams)) {
				ExMobBaiduMTJSdkEngine.onPageEnd(sParams,glob_.getPageWindow().getContext());
			}
			break;

		default: break;
		}
	}
	
	/**
	 * 统计HTML自定义事件
	 * @param params 以ContentValues结构的事件统计所需的参数
	 */
	public void jsFunction_onEvent(Object[] params) {
		if(params == null) return;
		
		switch(params.length) {
		case 1:
			// The whole event object is passed as JSON text, and the engine reads the event fields
			// from it.
			String sParams = Context.jsonToString(params[0]);
			if(StringUtil.isNotEmpty(sParams)) {
				ExMobBaiduMTJSdkEngine.onEvent(sParams,glob_.getPageWindow().getContext());
			}
			break;

		default: break;
		}		
	}

}

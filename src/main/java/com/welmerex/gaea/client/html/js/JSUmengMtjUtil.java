/*
 * Bridges page scripts to ExmobiSdkUmengMtjEngine statistics: page start and end by page name,
 * custom events given as a script object, and a switch for catching uncaught exceptions. Every
 * method acts only when exactly one argument is passed, and ignores any other call shape.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * 统计接口：onPageStart(pageName)、onPageEnd(pageName)、onEvent(obj)、
 * setCatchUncaughtExceptions(flag)
 */
public class JSUmengMtjUtil extends ScriptableObject {

	public JSUmengMtjUtil() {
		super();
	}

	public JSUmengMtjUtil(JSWindowValue globValue) {
		super();
		this.glob_ = globValue;
	}

	/**
	 * 页面开始统计
	 * 
	 * @param arg 仅一个参数：pageName 页面名称，不能为空
	 */
	public void jsFunction_onPageStart(Object[] arg) {
		// A missing or empty name skips reporting, and so does a call with two arguments, such as
		// onPageStart("home", x).
		if (arg != null && arg.length == 1) {
			// 获取第一个参数（pageName）
			String pageName = JSUtil.getParamString(arg, 0);
			if (StringUtil.isNotEmpty(pageName)) {
				ExmobiSdkUmengMtjEngine.onPageStart(pageName);
			}

		}
	}

	/**
	 * 页面结束统计，参数同 onPageStart
	 * 
	 * @param arg
	 */
	public void jsFunction_onPageEnd(Object[] arg) {
		if (arg != null && arg.length == 1) {
			// 获取第一个参数(pageName)
			String pageName = JSUtil.getParamString(arg, 0);
			if (StringUtil.isNotEmpty(pageName)) {
				ExmobiSdkUmengMtjEngine.onPageEnd(pageName);
			}
		}
	}

	/**
	 * 收集自定义事件
	 * 
	 * @param arg 仅一个参数：obj 一个 JavaScript 对象，转为 JSON 字符串后上报
	 */
	public void jsFunction_onEvent(Object[] arg) {
		if (arg != null && arg.length == 1) {
			// 获取第一个参数(obj)
			String json = Context.jsonToString(arg[0]);

			if (StringUtil.isNotEmpty(json)) {
				ExmobiSdkUmengMtjEngine.onEvent(json, glob_.getPageWindow().getContext());
			}
		}
	}

	/**
	 * 设置是否捕获未处理的异常
	 * 
	 * @param arg
	 */
	public void jsFunction_setCatchUncaughtExceptions(Object[] arg) {
		if (arg != null && arg.length == 1) {
			// 获取第一个参数(openCaughtExceptions)
			Boolean openCaughtExceptions = JSUtil.getParamBoolean(arg, 0);
			ExmobiSdkUmengMtjEngine.setCatchUncaughtExceptions(openCaughtExceptions);
		}
	}

	@Override
	public String getClassName() {
		return "JSUmengMtjUtil";
	}

}

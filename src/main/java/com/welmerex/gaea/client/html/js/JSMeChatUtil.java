/*
 * Gives scripts a MeChat object whose show function turns its first argument into JSON text and
 * passes that text, with the Android context of the page window stored in glob_ by the
 * constructors, to the MeChat engine.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.mechat.ExmobiSdkMechatEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSMeChatUtil extends ScriptableObject {

	private static final long serialVersionUID = 7184917521283517643L;

	public JSMeChatUtil() {

	}

	// 类似java中的构造函数，初始化变量值
	public JSMeChatUtil(JSWindowValue window, Object[] args) {

		// Any extra constructor arguments are ignored; only the window is kept, and show needs it
		// to reach the page context.
		glob_ = window;
	}

	public JSMeChatUtil(JSWindowValue window) {

		glob_ = window;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	public void jsFunction_show(Object[] args) {
		if (args != null && args.length >0) {
			String params = Context.jsonToString(args[0]);
			// A missing first argument, or empty JSON text, skips the engine call, so show() with
			// no arguments does nothing.
			if(params!=null&&params.length()>0){
				ExmobiSdkMechatEngine.show(
					glob_.getPageWindow().getContext(),params);
			}
		}
	}
	

	/*********************************************** 固定属性，系统调用 *******************************************************/
	// 返回类的名称，为Rhino的要求
	@Override
	public String getClassName() {
		return "MeChatUtil";
	}

	// 返回JavaScript对象的名称
	public String jsGet_objName() {
		return "mechatutil";
	}

}

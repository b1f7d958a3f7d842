/*
 * Script object for a decode control. Display properties such as id, value, disabled, readonly and
 * className forward to the DecodeView attached through setView. Scan results, decode time, the
 * success flag and the result callback come from a JSDecodeHolder kept per instance. The result
 * getters check for a missing holder and fall back to "0", an empty array, false or null.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.DecodeView;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSDecodeValue extends JSCtrlValue {
	private static final long serialVersionUID = 5976590326274424719L;
	public static final String tag = "JSDecodeValue";
	private DecodeView decodeView;
	private JSDecodeHolder jsDecodeHolder;// 保存扫描的返回值

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast requires a DecodeView; the view-backed accessors below all need this to have
		// run first.
		decodeView = (DecodeView) view;
	}

	/**
	 * Only this constructor creates a holder; objects built with the no-argument constructor keep
	 * it null.
	 */
	public JSDecodeValue(JSWindowValue glob, Object[] o2) {
		super();
		glob_ = glob;
		if (jsDecodeHolder == null) {
			jsDecodeHolder = new JSDecodeHolder();
		}
	}
	
	public JSDecodeValue() {
		super();
	}

	public String jsGet_id() {
		return decodeView.getId();
	}

	public String jsGet_name() {
		return decodeView.getName();
	}

	public String jsGet_value() {
		return decodeView.getValue();
	}

	public void jsSet_value(String value) {
		decodeView.setValue(value);
	}

	public String jsGet_result() {
		if (jsDecodeHolder != null) {
			return jsDecodeHolder.resultText();
		} else {
			return "0";
		}
	}

	public Object jsGet_multipleResult() {
		if (jsDecodeHolder != null) {
			return new NativeArray(jsDecodeHolder.getMultipleResult());
		} else {
			return new NativeArray();
		}
	}

	public String jsGet_time() {
		if (jsDecodeHolder != null) {
			return jsDecodeHolder.decodeTime();
		} else {
			return "0";
		}
	}

	public boolean jsGet_disabled() {
		return decodeView.getDisabled();
	}

	public void jsSet_disabled(boolean disabled) {
		decodeView.setDisabled(disabled);
	}

	public boolean jsGet_readonly() {
		return decodeView.getReadOnly();
	}

	public void jsSet_readonly(boolean readOnly) {
		decodeView.setReadOnly(readOnly);
	}
	
	public void jsSet_isneededit(boolean isneededit) {
		decodeView.setNeededit(isneededit);
	}

	public boolean jsGet_isneededit() {
		return decodeView.isNeededit();
	}

	public String getClassName() {
		return "Decode";
	}

	public String jsGet_className() {
		return decodeView.getCssClassName();
	}

	public void jsSet_className(String css) {
		decodeView.setCssClassName(css);
	}

	public String jsGet_objName() {
		return "decodewindow";
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}

	/**
	 * Unlike the startDecode functions, click starts the scan through the view rather than the
	 * holder.
	 */
	public void jsFunction_click() {
		decodeView.startDecode("0");
	}

	public void jsFunction_startDecord() {
		// Same single-code scan as startDecode with no arguments: every option is zero or empty.
		jsDecodeHolder.startDecode(0, 0, "", "");
	}

	public void jsFunction_startDecode() {
		jsDecodeHolder.startDecode(0, 0, "", "");
	}

	/**
	 * 调用解码模块,若解析到字符，则返回
	 * 
	 * @param iParams
	 *            第一个参数表示是否解析多个二维码
	 */
	public void jsFunction_startDecode(Object[] iParams) {
		// Only a one-argument call reads the flag; calls with any other argument count scan for a
		// single code. The flag becomes 1 or 0 in the first startDecode slot, the one
		// JSDecodeUtil.scan fills from "type".
		boolean is_mutiple = false;
		switch (iParams.length) {			
		case 1: {
			is_mutiple = JSUtil.getParamBoolean(iParams, 0);			
			break;
		}
		}
		int is_mutiple_int = is_mutiple ? 1 : 0;
		jsDecodeHolder.startDecode(is_mutiple_int, 0, "", "");
	}

	/**
	 * 对解析结果的回调方法
	 */
	public Function jsGet_onCallback() {
		if (jsDecodeHolder != null) {
			return jsDecodeHolder.onCallback;
		} else {
			return null;
		}
	}

	public void jsSet_onCallback(Function onchange) {
		if (jsDecodeHolder != null) {
			jsDecodeHolder.onCallback = onchange;
			// This object is stored as the callback's scope only when a callback is assigned, and
			// the assignment is dropped when there is no holder.
			jsDecodeHolder.thisObj = this;// 赋予其作用域
		}
	}

	public boolean jsFunction_isSuccess() {
		if (jsDecodeHolder != null) {
			return jsDecodeHolder.isSuccess();
		} else {
			return false;
		}
	}

	/***
	 * 调用后控件会失去焦点
	 */
	public void jsFunction_blur() {
		decodeView.setFocus(false);
	}

	/***
	 * 调用后控件会获得焦点
	 */
	public void jsFunction_focus() {
		decodeView.setFocus(true);
	}
}

package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

/**
 * The script functions an alert or confirm dialog calls when it is confirmed or cancelled, and
 * the page script they belong to.
 */
public class JsCallBack {
	public Function okCallBackFun_;
	public Function cancelCallBackFun_;
	public JScript jsScript_;
}

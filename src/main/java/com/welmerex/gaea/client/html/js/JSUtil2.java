package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Second script utility object ("Util2"). It keeps the state of the client update query: 3 while
 * a query runs, then the code the query gave (-1 failed, 1 forced update, 2 optional update).
 */
public class JSUtil2 extends ScriptableObject {

	private static final long serialVersionUID = 112312321321L;

	public static int clientUpdateStatus = 0;

	/** The script callback getClientUpdateStatusCallBack reports to. */
	static Function clientUpdateCallBack_;

	public JSUtil2() {
	}

	public JSUtil2(JSWindowValue win) {
		this.glob_ = win;
	}

	@Override
	public String getClassName() {
		return "JSUtil2";
	}

	@Override
	public void onDestroy() {
		glob_ = null;
	}

	public static void getClientUpdateStatusCallBack(int code) {
		clientUpdateStatus = code;
		if (clientUpdateCallBack_ != null) {
			clientUpdateCallBack_.call(new Object[]{code});
		}
	}
}

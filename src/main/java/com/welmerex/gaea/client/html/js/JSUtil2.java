package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Second script utility object ("Util2"). It keeps the state of the client update query: 3 while
 * a query runs, then the code the query gave (-1 failed, 0 none, 1 forced update, 2 optional update).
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

	/** Util2.clientUpdateStatus: the status above. */
	public int jsGet_clientUpdateStatus() {
		return clientUpdateStatus;
	}

	/** Util2.getClientUpdateStatusCallBack: a function that gets each status a query ends with. */
	public Function jsGet_getClientUpdateStatusCallBack() {
		return clientUpdateCallBack_;
	}

	public void jsSet_getClientUpdateStatusCallBack(Function callBack) {
		clientUpdateCallBack_ = callBack;
	}

	/** Keeps the status and calls the script back on the page thread (callers may be on a network thread). */
	public static void getClientUpdateStatusCallBack(final int code) {
		clientUpdateStatus = code;
		final Function callBack = clientUpdateCallBack_;
		if (callBack != null) {
			Utils.getOpenPageHander().post(new Runnable() {
				@Override
				public void run() {
					callBack.call(new Object[]{code});
				}
			});
		}
	}
}

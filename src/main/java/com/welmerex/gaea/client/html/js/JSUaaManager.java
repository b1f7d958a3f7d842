/*
 * Exposes three analytics calls to page scripts: page resume, page pause and named events, each
 * forwarded to MobArkAgent with the application context and the unique identifier of a page. Each
 * call finds that page the same way: from the window value given at construction, or, when there
 * is none, from Utils.getPageButAlertPage().
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

import org.mozilla.javascript.ScriptableObject;

public class JSUaaManager extends ScriptableObject {

	private static final long serialVersionUID = 112312321313L;

	public JSUaaManager() {
		super();
	}

	public JSUaaManager(JSWindowValue globValue, Object[] args) {
		super();
		this.glob_ = globValue;
	}

	public JSUaaManager(JSWindowValue globValue) {
		super();
		this.glob_ = globValue;
	}

	@Override
	public String getClassName() {
		return "JSUaaManager";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void jsFunction_onResume() {

		Context context = GaeaMain.getContext();

		HtmlPage page = null;
		// A window value set by a constructor takes precedence over the global lookup.
		if (glob_ != null) {
			page = this.glob_.getPageWindow();
		} else {
			page = Utils.getPageButAlertPage();
		}
		String pageId = page.pageUniqueIdentifier_;

		MobArkAgent.onResume(context, pageId);
	}

	public void jsFunction_onPause() {

		Context context = GaeaMain.getContext();

		HtmlPage page = null;
		if (glob_ != null) {
			page = this.glob_.getPageWindow();
		} else {
			page = Utils.getPageButAlertPage();
		}
		String pageId = page.pageUniqueIdentifier_;

		MobArkAgent.onPause(context, pageId);

	}

	public void jsFunction_onEvent(Object[] args) {
		// A call without arguments reports nothing. A null label becomes an empty string, so
		// onEvent("share") reports event "share" with label "".
		if (args != null && args.length >= 1) {
			String event = JSUtil.getParamString(args, 0);

			String lable = JSUtil.getParamString(args, 1);
			if (lable == null) {
				lable = "";
			}

			Context context = GaeaMain.getContext();
			HtmlPage page = null;
			if (glob_ != null) {
				page = this.glob_.getPageWindow();
			} else {
				page = Utils.getPageButAlertPage();
			}
			String pageId = page.pageUniqueIdentifier_;

			MobArkAgent.onEvent(context, pageId, event, lable);

		}
	}
}

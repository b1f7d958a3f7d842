/*
 * A window value for scripts; the page constructor attaches it to an HtmlPage, reuses that page's
 * glob_ and starts a fresh hashMapTime_ map.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

public class JSWindowCopyValue extends JSWindowValue {

	public JSWindowCopyValue() {
	}

	public JSWindowCopyValue(HtmlPage page) {
		page_ = page;
		glob_ = page_.js_.glob_;
		this.hashMapTime_ = new HashMap<>();
	}

	public JSWindowCopyValue(Scriptable scope) {
		super(scope);
	}

	@Override
	public String getClassName() {
		return "JSWindowCopyValue";
	}

}

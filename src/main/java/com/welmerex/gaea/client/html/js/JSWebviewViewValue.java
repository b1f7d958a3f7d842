/*
 * Wraps a page's web view control for scripts. setView keeps the control as an ExmobiWebView, and
 * the other methods forward to it or to its inner webview. They cover running scripts, loading
 * URLs, history navigation, reloading, clearing the cache, visibility, and bridge replies. These
 * methods read browserView, which only setView assigns, so setView must run first.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSWebviewViewValue extends JSCtrlValue {

	private static final long serialVersionUID = -8780686488363014032L;

	private ExmobiWebView browserView;

	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast requires that this value is bound to an ExmobiWebView control.
		this.browserView = (ExmobiWebView) view;
	}

	/**
	 * executeScript函数 在 webview 中执行指定的javaScript脚本
	 * 
	 * @param args args[0] 要执行的脚本
	 */
	public void jsFunction_executeScript(Object[] args) {
		browserView.executeScript(JSUtil.getParamString(args, 0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.mozilla.javascript.ScriptableObject#getClassName()
	 */
	@Override
	public String getClassName() {
		return "JSWebviewViewValue";
	}

	public String jsGet_objName() {
		return "webview";
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public void jsFunction_bridgeReturnStr(Object[] args) {
		// Requires exactly two arguments: an id as a decimal string and a return value. For ("42",
		// "ok"), 42 and "ok" are passed on. Long.parseLong throws on an id that is not a number.
		if (args.length == 2) {
			long id = Long.parseLong(JSUtil.getParamString(args, 0));
			String retValue = JSUtil.getParamString(args, 1);
			Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeReturnStr  id:" + id + " retValue:" + retValue);
			browserView.jsFunction_bridgeReturnStr(id, retValue);
		}
	}

	public void jsFunction_bridgeNotify(Object[] args) {
		StringBuilder sb = new StringBuilder();
		// Only the first argument is forwarded, turned into text by StringBuilder, so a null
		// becomes "null".
		sb.append(args[0]);
		Log.i("webviewtest", "JSHtmlViewValue----jsFunction_bridgeNotify  parameters:" + sb.toString());
		browserView.jsFunction_bridgeNotify(sb.toString());
	}

	public void jsFunction_loadUrl(Object[] args) {
		String url = JSUtil.getParamString(args, 0);
		browserView.loadJsUrl(url);
	}

	public void jsFunction_setVisibility(Object[] args) {
		String visibility = JSUtil.getParamString(args, 0);
		// Only "visible" and "invisible" are recognized. Any other string, such as "gone", leaves
		// the visibility as it is.
		if ("visible".equals(visibility)) {
			browserView.webview.setVisibility(android.view.View.VISIBLE);
		} else if ("invisible".equals(visibility)) {
			browserView.webview.setVisibility(android.view.View.INVISIBLE);
		}
	}

	/**
	 * 获取webview是否可向回跳转
	 * 
	 * @return true 可以后退 false 不可以后退
	 */
	public boolean jsFunction_canBack() {
		return browserView.webview.canGoBack();
	}

	/**
	 * 获取webview是否可向前跳转
	 * 
	 * @return true 可以向前 false 不可以向前
	 */
	public boolean jsFunction_canForward() {
		return browserView.webview.canGoForward();
	}

	/**
	 * webview 返回上一页
	 */
	public void jsFunction_back() {
		browserView.webview.goBack();
	}

	/**
	 * webview向前跳转
	 */
	public void jsFunction_forward() {
		browserView.webview.goForward();
	}

	/**
	 * webview刷新
	 */
	public void jsFunction_refresh() {
		browserView.webview.reload();
	}

	/**
	 * webview清除缓存
	 */
	public void jsFunction_clearCache() {
		browserView.clearCache();
	}

	/**
	 * 获取 webview 当前的 url
	 * 
	 * @return 类型为String webview当前的url
	 */
	public String jsFunction_getUrl() {
		return browserView.webview.getUrl();
	}

}

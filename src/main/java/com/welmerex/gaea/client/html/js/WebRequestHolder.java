package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.Function;

import java.util.HashMap;

/**
 * One script ajax request (an XMLHttpRequest's send) on its way through AjaxManager: what to
 * send, and the response AjaxManager fills in before it calls callBackFun.
 */
public class WebRequestHolder {

	public int dlgId_;
	public String url_ = "";
	public boolean isPost_ = false;
	public HashMap<String, String> headers_ = new HashMap<String, String>();
	public StringBuffer sendData_ = new StringBuffer();
	public boolean isShowProgress_ = false;

	public int readyState_ = 0;
	public int status_ = 0;
	public String statusText_ = "";
	public byte[] responseText_;

	/** Called when the response has arrived. */
	public Function callBackFun_;

	private JScript jscript_;
	private HtmlPage page_;

	public WebRequestHolder(JScript jscript) {
		jscript_ = jscript;
	}

	public JScript getJscript() {
		return jscript_;
	}

	public void setHtmlPage(HtmlPage page) {
		page_ = page;
	}

	public void callBackFun(WebRequestHolder request) {
		if (request.callBackFun_ != null && jscript_ != null) {
			jscript_.callJSFunction(request.callBackFun_, new Object[0]);
		}
	}
}

package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.logic.AjaxManager;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

import java.io.UnsupportedEncodingException;

/**
 * Script XMLHttpRequest: open, setRequestHeader and send hand one request to AjaxManager, which
 * fills in readyState, status, statusText and responseText and then calls onreadystatechange.
 */
public class XMLHttpRequest extends ScriptableObject {

	private static final long serialVersionUID = 112312321323L;

	WebRequestHolder request_;

	public XMLHttpRequest() {
	}

	public XMLHttpRequest(JSWindowValue win) {
		this.glob_ = win;
		request_ = new WebRequestHolder(win.getPageWindow().js_);
	}

	public XMLHttpRequest(JSWindowValue win, Object[] args) {
		this(win);
	}

	@Override
	public String getClassName() {
		return "XMLHttpRequest";
	}

	public void jsFunction_open(Object[] args) {
		String method = JSUtil.getParamString(args, 0);
		request_.isPost_ = "POST".equalsIgnoreCase(method);
		request_.url_ = JSUtil.getParamString(args, 1);
		request_.headers_.clear();
		request_.sendData_.setLength(0);
		request_.responseText_ = null;
		request_.status_ = 0;
		request_.statusText_ = "";
		request_.readyState_ = 1;
	}

	public void jsFunction_setRequestHeader(Object[] args) {
		String name = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		if (name != null && value != null) {
			request_.headers_.put(name, value);
		}
	}

	public void jsFunction_send(Object[] args) {
		String data = JSUtil.getParamString(args, 0);
		if (data != null) {
			request_.sendData_.append(data);
		}
		AjaxManager.getInstance().processAjaxRequest(request_);
	}

	public int jsGet_readyState() {
		return request_.readyState_;
	}

	public int jsGet_status() {
		return request_.status_;
	}

	public String jsGet_statusText() {
		return request_.statusText_;
	}

	public String jsGet_responseText() {
		if (request_.responseText_ == null) {
			return "";
		}
		try {
			return new String(request_.responseText_, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(request_.responseText_);
		}
	}

	public Function jsGet_onreadystatechange() {
		return request_.callBackFun_;
	}

	public void jsSet_onreadystatechange(Function callBack) {
		request_.callBackFun_ = callBack;
	}
}

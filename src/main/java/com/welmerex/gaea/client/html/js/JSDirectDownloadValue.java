/*
 * Builds a script-facing direct-download request from one JSON options argument. The constructor
 * reads each option into locals with defaults, then copies them into a fresh AjaxValueInfo,
 * resolving the request charset and the local download path against the page. send hands the whole
 * object to DirectConnectManager. The remaining getters and functions read from or add to that
 * same ajaxInfo, so scripts set callbacks and key data before send and read status and response
 * headers from it afterwards.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectDownloadValue extends ScriptableObject{

	private static final long serialVersionUID = -1322813710910679765L;
	/**
	 * Log tag used when the requestHeader option fails to parse.
	 */
	public final static String tag="JSAjaxValue";
	/**
	 * Holds every option and result for this request and reaches DirectConnectManager through
	 * send; the two-argument constructor creates it.
	 */
	public AjaxValueInfo ajaxInfo;
	public JSDirectDownloadValue(){
	}
	
	/**
	 * args[0] must be present; it is converted with Context.jsonToString and parsed, and an
	 * unparseable value is logged and replaced by an empty object so every option keeps its
	 * default.
	 */
	public JSDirectDownloadValue(JSWindowValue win, Object[] args){
		String str = Context.jsonToString(args[0]);
		this.glob_ = win;
		
		JSONObject jsonData = null;
		String url = "";
		String method = "GET";
		String data = "";
		String path = "";
		String successFunction = "";
		String failFunction = "";
		String requestHeader = "";
	
		String reqCharset_ = "";
		String rspCharset_ = "";
		boolean isCheckCert = false;
		String certPath = "";
		String certPassword = "";
		// Default timeouts come from the global settings, with 45 and 15 passed to
		// Utils.parseToInt as fallbacks; the same expressions are repeated below when the JSON has
		// no usable number.
		int timeout = Utils.parseToInt(Global.getOaSetInfo().timeout,45);
		int connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout,15);
		try {
			jsonData = new JSONObject(str);
		} catch (JSONException e) {
			jsonData = new JSONObject();
			Log.e(e.getMessage());
		}		
		try {
			// org.json getters throw JSONException for a missing or mistyped key, so each empty
			// catch leaves that option at the default set above.
			isCheckCert = jsonData.getBoolean("isCheckCert");
		} catch (JSONException e1) {
		}
		try {
			certPath = jsonData.getString("certPath");
		} catch (JSONException e1) {
		}
		try {
			certPassword = jsonData.getString("certPassword");
		} catch (JSONException e1) {
		}
		try {
			url = jsonData.getString("url");
		} catch (JSONException e1) {
		}
		try {
			// Stored upper-cased; a missing method stays GET.
			method = jsonData.getString("method").toUpperCase();
		} catch (JSONException e1) {
		}
		try {
			data = jsonData.getString("data");
		} catch (JSONException e1) {
		}
		try {
			successFunction = jsonData.getString("successFunction");
		} catch (JSONException e1) {
		}
		try {
			failFunction = jsonData.getString("failFunction");
		} catch (JSONException e1) {
		}
		boolean isShowProgress = true;
		try {
			// The script's isBlock option sets isShowProgress, which defaults to true.
			isShowProgress = jsonData.getBoolean("isBlock");
		} catch (JSONException e1) {
		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = jsonData.getBoolean("isUrlEncode");
		} catch (JSONException e1) {
		}
		try {
			path = jsonData.getString("path");
		} catch (JSONException e1) {
		}
		try {
			requestHeader = jsonData.getString("requestHeader");
		} catch (JSONException e1) {
		}
		try {
			reqCharset_ = jsonData.getString("reqCharset");
		} catch (JSONException e1) {

		}
		try {
			rspCharset_ = jsonData.getString("rspCharset");
		} catch (JSONException e1) {
		}
		try {
			timeout = jsonData.getInt("timeout");
		} catch (JSONException e1) {
			timeout = Utils.parseToInt(Global.getOaSetInfo().timeout,45);
		}
		try {
			connectTimeout = jsonData.getInt("connectTimeout");
		} catch (JSONException e1) {
			connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout,15);
		}
		
		boolean exmobiHeader = false;
		try {
			exmobiHeader = jsonData.getBoolean("exmobiHeader");
		} catch (JSONException e1) {
		}
		HtmlPage page = win.getPageWindow();
		if(ajaxInfo == null){
			ajaxInfo = new AjaxValueInfo();
			ajaxInfo.exmobiHeader = exmobiHeader;
			
			ajaxInfo.isCheckCert = isCheckCert;
			ajaxInfo.certPath = certPath;
			ajaxInfo.certPassword = certPassword;
			// Without a page window the page from Utils.getPageButAlertPage is used, and every
			// later read of mPage (charset, download path) goes to it.
			ajaxInfo.mPage = (page == null) ? Utils.getPageButAlertPage() : page;
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.isUrlEncode = isUrlEncode;
			ajaxInfo.mData = data;
			// Request charset falls back from the reqCharset option to the page's charset_, then
			// to gb2312; an empty page charset counts as unset.
			if(reqCharset_==null || reqCharset_.length()<=0){
				if(ajaxInfo.mPage.charset_.length()>0)
					reqCharset_ = ajaxInfo.mPage.charset_;
				else
					reqCharset_ = "gb2312";	
			}
			ajaxInfo.rspCharset_ = rspCharset_;
			ajaxInfo.reqCharset_ = reqCharset_;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			// The download path is resolved from mPage, so the fallback page is used when there is
			// no page window.
			ajaxInfo.mDirectDownloadPath = Utils.getUrlPath(ajaxInfo.mPage.appid_, path, ajaxInfo.mPage.pageLocation_, ajaxInfo.mPage.pushidentifier_,ajaxInfo.mPage.pWindow_);
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if(failFunction != null)
				ajaxInfo.mDirectFailFunction = failFunction;
			
			// GET/DELETE carry the data as a query string
			if(ajaxInfo.mMethod != null && (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod.equalsIgnoreCase("DELETE"))){
					if(ajaxInfo.mData !=  null && ajaxInfo.mData.length() > 0) {
						StringBuffer s = new StringBuffer();
						s.append(ajaxInfo.mUrl);
						// A URL that already has a query gets '&', otherwise '?': /a?x=1 with data
						// y=2 becomes /a?x=1&y=2, and mData is cleared so the data is not also
						// sent as a body.
						if(ajaxInfo.mUrl.indexOf('?') >= 0)
							s.append('&');
						else
							s.append('?');
						s.append(ajaxInfo.mData);
						ajaxInfo.mUrl = s.toString();
						ajaxInfo.mData = "";
					}
			}

			// Only the literal string "undefined" skips header parsing; an absent option leaves
			// "", which fails to parse and is only logged. Each header value is cast to String.
			if(!"undefined".equals(requestHeader)){
				try {
					JSONObject jsonData2 = new JSONObject(requestHeader);
					Iterator iterator = jsonData2.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = (String)jsonData2.get(key);
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					Log.e(tag,"jsConstructor(): " + e.getMessage());
				}	
			}			
			
			ajaxInfo.isShowProcess = isShowProgress;
		}		
	}
	
	/**
	 * Reports ajaxInfo.mStatus as it stands at call time; Rhino's jsGet_ naming exposes it as the
	 * status property.
	 */
	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	/**
	 * Script-assigned callbacks are kept as Function objects, separate from the callback name
	 * strings read from the options.
	 */
	public void jsSet_failFunction(Function failFunction) {
		ajaxInfo.mFailFunction = failFunction;
	}

	public void jsSet_successFunction(Function successFunction) {
		ajaxInfo.mSuccessFunction = successFunction;
	}

	public String jsGet_objName() {
	   return "directdownload";
	}
	
	/**
	 * The path resolved in the constructor, not the raw path option.
	 */
	public String jsGet_path(){
	   return ajaxInfo.mDirectDownloadPath;
	}
	
	/**
	 * Passes this whole object, and with it ajaxInfo, to DirectConnectManager; callbacks and key
	 * data must be set before this call.
	 */
	public void jsFunction_send() {
		DirectConnectManager.Instance_.processDirectDownloadReq(this);
		
	}
	
	/**
	 * Stores nothing when JSUtil.getParamString yields null for either argument.
	 */
	public void jsFunction_setStringData(Object[] args){
		String key = JSUtil.getParamString(args,0);
		String value = JSUtil.getParamString(args,1);
		if(key!=null && value != null){
			ajaxInfo.mKeyData.put(key, value);
		}
	}
	
	public void jsFunction_setArrayData(Object[] args){
		String key = JSUtil.getParamString(args,0);
		NativeArray value = JSUtil.getParamArray(args, 1);
		if(key!=null && value!=null){
			ajaxInfo.mKeyArrayData.put(key, value);
		}
	}
	
	/**
	 * Returns null for a missing argument or an unknown key.
	 */
	public String jsFunction_getStringData(Object[] args){
		String key = JSUtil.getParamString(args,0);
		if(key!=null){
			String value = ajaxInfo.mKeyData.get(key);
			if(value == null)
				value = null;
			return value;
		}else{
			return null;
		}
	}
	
	/**
	 * Never returns null: a missing key or empty map yields a new empty NativeArray.
	 */
	public Object jsFunction_getArrayData(Object[] args){
		String key = JSUtil.getParamString(args,0);
		if(key!=null && ajaxInfo.mKeyArrayData.size() > 0 && ajaxInfo.mKeyArrayData.get(key) !=null ){
			return((NativeArray)ajaxInfo.mKeyArrayData.get(key));
		}else{
			return new NativeArray();
		}
	}

	/**
	 * Builds one JSON object from mRspHeader: a key that occurs more than once maps to a
	 * NativeArray of all its values, rewritten at each occurrence, and a key that occurs once maps
	 * to its single value. A JSON error stops the loop with the keys added so far kept; with no
	 * headers the result wraps an empty object.
	 */
	public Object jsFunction_getAllResponseHeaders() {
		
		JSONObject jObject = new JSONObject();
		if(ajaxInfo.mRspHeader != null){
			try {
				for(int i = 0 ; i < ajaxInfo.mRspHeader.size() ; i++){
					String key = ajaxInfo.mRspHeader.getKey(i);
					int length = ajaxInfo.mRspHeader.keyNumber(key);
					if(length > 1){
						NativeArray arr = new NativeArray(ajaxInfo.mRspHeader.getValuesByKey(key));
						jObject.put(key,arr);
					}else if(length == 1){
						jObject.put(ajaxInfo.mRspHeader.getKey(i), ajaxInfo.mRspHeader.getValue(i));
					}
				}
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		return new NativeJson(jObject.toString());
	}

	/**
	 * Returns mRspHeader.get(key), or null without a key or while mRspHeader is null.
	 */
	public String jsFunction_getResponseHeader(Object[] args) {
		String key = JSUtil.getParamString(args,0);
		if(key!=null && ajaxInfo.mRspHeader != null){
			return ajaxInfo.mRspHeader.get(key);
		}else{
			return null;
		}
	}

	/**
	 * Rhino uses this name as the script-visible class name.
	 */
	public String getClassName() {
		return "DirectDownload";
	}

	

}

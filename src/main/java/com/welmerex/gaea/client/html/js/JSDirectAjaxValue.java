/*
 * Builds a direct HTTP request from script. The constructor parses a JSON options object into a
 * new AjaxValueInfo. Missing keys keep their defaults, GET and DELETE data move into the query
 * string, a request charset is chosen and request headers are copied. send hands the whole object
 * to DirectConnectManager. The remaining methods read the response bytes, status and headers held
 * in ajaxInfo, turn the body into text, XML or a file, and store Function callbacks and key data.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * DirectAjax js对象类，供用户直接在JS中调用
 */
public class JSDirectAjaxValue extends ScriptableObject {

	private static final long serialVersionUID = -1322813710910679765L;
	
	 /**
	  * Log tag used by the header-parsing error below.
	  */
	 public static final String tag="JSAjaxValue";
	 
	 // ajax元素的信息对象
	 public AjaxValueInfo ajaxInfo;

	@Override
	public String getClassName() {
		return "DirectAjax";
	}

	public JSDirectAjaxValue(JSWindowValue glob, Object[] o1) {
		super();
		// The first argument must be present; it is serialized back to JSON text before parsing.
		String o1_ = Context.jsonToString(o1[0]);
		glob_ = glob;
		JSONObject jd = null;
		String url = "";
		String method = "GET";
		String data = "";
		String successFunction = "";
		String failFunction = "";
		String requestHeader = "";
		String reqCharset_ = "";
		String rspCharset_ = "";
		boolean isUrlEncode;
		boolean isCheckCert = false;
		String certPath = "";
		String certPassword = "";		
		// Timeouts start from the global settings, with 45 and 15 passed as parse fallbacks, and
		// are replaced by the "timeout" and "connectTimeout" keys when those are present.
		int timeout = Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		int connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
		boolean isShowProcess;
		boolean exmobiHeader = false;
		try {
			jd = new JSONObject(o1_);
		} catch (JSONException e) {
			// Unparsable options become an empty object, so every default applies: method GET,
			// isUrlEncode true, isBlock false and no headers.
			jd = new JSONObject();
        	Log.e(e.getMessage());
		}
		try {
			isCheckCert = jd.getBoolean("isCheckCert");
		} catch (JSONException e) {
		}
		try {
			certPath = jd.getString("certPath");
		} catch (JSONException e) {
		}
		try {
			certPassword = jd.getString("certPassword");
		} catch (JSONException e) {
		}
		try {
			url = jd.getString("url");
		} catch (JSONException e) {
		}
		try {
			// The method is upper-cased, so "post" is stored as "POST".
			method = jd.getString("method").toUpperCase();
		} catch (JSONException e) {
		}
		try {
			data = jd.getString("data");
		} catch (JSONException e) {
		}
		try {
			successFunction = jd.getString("successFunction");
		} catch (JSONException e) {
		}
		try {
			failFunction = jd.getString("failFunction");
		} catch (JSONException e) {
		}
		try {
			// The "isBlock" key feeds isShowProcess, defaulting to false.
			isShowProcess = jd.getBoolean("isBlock");
		} catch (JSONException e) {
			isShowProcess = false;
		}
		try {
			isUrlEncode = jd.getBoolean("isUrlEncode");
		} catch (JSONException e) {
			isUrlEncode = true;
		}
		try {
			requestHeader = jd.getString("requestHeader");
		} catch (JSONException e) {
		}
		try {
			reqCharset_ = jd.getString("reqCharset");
		} catch (JSONException e) {
		}
		try {
			rspCharset_ = jd.getString("rspCharset");
		} catch (JSONException e) {
		}
		try {
			timeout = jd.getInt("timeout");
		} catch (JSONException e) {
		}
		try {
			connectTimeout = jd.getInt("connectTimeout");
		} catch (JSONException e) {
		}
		try {
			exmobiHeader = jd.getBoolean("exmobiHeader");
		} catch (JSONException e) {
		}
		
		HtmlPage page = glob_.getPageWindow();

		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();
			ajaxInfo.exmobiHeader = exmobiHeader;
			ajaxInfo.isCheckCert = isCheckCert;
			ajaxInfo.certPath = certPath;
			ajaxInfo.certPassword = certPassword;
			// Without a page on this window, the request is tied to the page from
			// Utils.getPageButAlertPage, whose charset and location are used later.
			ajaxInfo.mPage = (page != null ? page : Utils.getPageButAlertPage());
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.mData = data;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			ajaxInfo.isUrlEncode = isUrlEncode;

			// 设置请求字符集类型
			if (reqCharset_ != null && reqCharset_.length() > 0) {
				ajaxInfo.reqCharset_ = reqCharset_;
			} else {
				if (ajaxInfo.mPage.charset_.length() > 0) {
					ajaxInfo.reqCharset_ = ajaxInfo.mPage.charset_;
				} else {
					ajaxInfo.reqCharset_ = "gb2312";
				}
			}			
			ajaxInfo.rspCharset_ = rspCharset_;
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}

			// 如果是get或者delete方式，将参数换到URL上
			if (ajaxInfo.mMethod != null
					&& (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod
							.equalsIgnoreCase("DELETE"))) {
				// Example: a GET with url "/a?x=1" and data "y=2" becomes "/a?x=1&y=2" with empty
				// data, while url "/a" becomes "/a?y=2". The data is appended as is.
				if (ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
					StringBuffer strBuff = new StringBuffer();
					strBuff.append(ajaxInfo.mUrl);
					if (ajaxInfo.mUrl.indexOf('?') >= 0) {
						strBuff.append('&');
					} else {
						strBuff.append('?');
					}
					strBuff.append(ajaxInfo.mData);
					ajaxInfo.mUrl = strBuff.toString();
					ajaxInfo.mData = "";
				}
			}
			// A missing requestHeader leaves "", which fails JSON parsing and is only logged. Each
			// header value must be a JSON string, or the cast throws.
			if (!"undefined".equals(requestHeader)) {
				JSONObject reqJo;
				try {
					reqJo = new JSONObject(requestHeader);
					Iterator<?> it = reqJo.keys();
					while (it.hasNext()) {
						String key = (String) it.next();
						String value = (String) reqJo.get(key);
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					Log.e(tag, "jsConstructor(): " + e.getMessage());
				}
			}
			ajaxInfo.isShowProcess = isShowProcess;
		}
	}
	
	public JSDirectAjaxValue() {
		super();
	}

	public String jsGet_objName() {
		return "directajax";
	}

	/**
	 * 获取ajax请求的响应文本
	 */
	public String jsGet_responseText() {
	    // The stored bytes decode with the platform default charset, not rspCharset_. If that runs
	    // out of memory, the method requests garbage collection, logs and returns "".
	    byte[] data = this.ajaxInfo.mResponseText;
	    if (data != null) {
	        try {
	            return new String(data);
	        } catch (OutOfMemoryError e) {
	            System.gc();
	            Log.e(e.getMessage());
	        }
	    }
        return "";
	}

	/**
	 * 发起ajax请求
	 */
	public void jsFunction_send() {
		DirectConnectManager.Instance_.processDirectAjaxReq(this);
	}
	
	public boolean jsFunction_responseToFile(Object[] iParams) {
		boolean bret = false;
		String filePath = JSUtil.getParamString(iParams, 0);
		// Nothing is written, and false is returned, when no path is given or the response is
		// empty.
		if (filePath != null && this.ajaxInfo.mResponseText != null && 
				this.ajaxInfo.mResponseText.length > 0) {
			filePath = Utils.getFileFullPath( this.ajaxInfo.mPage.appid_, filePath, 
					this.ajaxInfo.mPage.pageLocation_, this.ajaxInfo.mPage.pushidentifier_ );
			// The resolved path is normalised: "//" collapses to "/" and backslashes become "/".
			filePath = filePath.replace("//", "/");
			filePath = filePath.replace("\\", "/");
			int sIndex = -1;	
	 		// The directory part keeps its trailing slash, so "/data/x/out.txt" creates "/data/x/"
	 		// if it is absent before the bytes are written; the write's result is returned.
	 		if (filePath != null && (sIndex = filePath.lastIndexOf('/')) >= 0) {
	 			String path = filePath.substring(0, sIndex + 1);
	 			File file = new File(path);
	 			if (!file.exists()) {
	 				file.mkdirs();
	 			}
	 		}
			bret = FileUtils.writeFile(filePath, this.ajaxInfo.mResponseText);
		}
		return bret;
	}

	public JSXMLDocumentValue jsFunction_responseToXml() {
		JSXMLDocumentValue xmlDoc = null;
		// Returns null when the body is empty or DomParser returns null; like responseText, the
		// bytes decode with the default charset.
		if (this.ajaxInfo.mResponseText != null && this.ajaxInfo.mResponseText.length > 0) {
			DomElement rspDom = DomParser.parseXmlDocumentText(new String(this.ajaxInfo.mResponseText));
			if (rspDom != null) {
				xmlDoc = new JSXMLDocumentValue(this.glob_,rspDom);
			}
		}
		return xmlDoc;
	}
	
	public int jsGet_status() {
		return this.ajaxInfo.mStatus;
	}

	/**
	 * These Function callbacks are stored apart from the successFunction and failFunction names
	 * that the constructor keeps as strings.
	 */
	public void jsSet_successFunction(Function successFunction) {
		this.ajaxInfo.mSuccessFunction = successFunction;
	}

	public void jsSet_failFunction(Function failFunction) {
		this.ajaxInfo.mFailFunction = failFunction;
	}
	
	public void jsFunction_setStringData(Object[] iParams) {
		String key = JSUtil.getParamString(iParams, 0);
		String value = JSUtil.getParamString(iParams, 1);
		// A pair with a missing key or value is ignored.
		if (key != null && value != null) {
			this.ajaxInfo.mKeyData.put(key, value);
		}
	}

	public void jsFunction_setArrayData(Object[] iParams) {
		String key = JSUtil.getParamString(iParams, 0);
		NativeArray value = JSUtil.getParamArray(iParams, 1);
		if (key != null && value != null) {
			this.ajaxInfo.mKeyArrayData.put(key, value);
		}
	}
	
	public String jsFunction_getStringData(Object[] iParams) {
		String key = JSUtil.getParamString(iParams, 0);
		if (key != null) {
			return this.ajaxInfo.mKeyData.get(key);
		}
		return null;
	}
	
	public Object jsFunction_getArrayData(Object[] iParams) {
		String key = JSUtil.getParamString(iParams, 0);
		if (key != null) {
			// An absent key gives a new empty array rather than null, unlike getStringData.
			if (this.ajaxInfo.mKeyArrayData.size() > 0 && this.ajaxInfo.mKeyArrayData.get(key) != null) {
				return this.ajaxInfo.mKeyArrayData.get(key);
			}
			return new NativeArray();
		} 
		return new NativeArray();
	}
	
	/**
	 * 获取所有responseHeader，以json对象返回
	 * @return
	 */
	public Object jsFunction_getAllResponseHeaders() {
		// The JSON text is built by hand. A key with one value maps to that value with double
		// quotes turned into single quotes, and a key with several values maps to an array of
		// their toString forms. With no headers, the result is "{}".
		StringBuffer jsonStr = new StringBuffer();
		jsonStr.append("{");
		if(this.ajaxInfo.mRspHeader != null){
			for(int i=0;i<this.ajaxInfo.mRspHeader.size();i++){
				if(i != 0){
					jsonStr.append(",");
				}
				String key = this.ajaxInfo.mRspHeader.getKey(i);
				int keyNum = this.ajaxInfo.mRspHeader.keyNumber(key);
				jsonStr.append("\"" + key + "\":");
				if(keyNum > 1){
					List<Object> strList = this.ajaxInfo.mRspHeader.getValuesByKey(key);
					jsonStr.append("[");
					boolean isFirst = true;
					for(Object obj: strList){
						if(isFirst){
							isFirst = false;
						}else{
							jsonStr.append(",");
						}
						jsonStr.append("\"" + obj.toString() + "\"");
					}
					jsonStr.append("]");
				}else if(keyNum == 1){
					String value = this.ajaxInfo.mRspHeader.getValue(i);
					jsonStr.append("\"" + value.replace("\"", "\'") + "\"");
				}
			}
		}
		jsonStr.append("}");
		return new NativeJson(jsonStr.toString(), true);
	}

	public String jsFunction_getResponseHeader(Object[] iParams) {
		String key = JSUtil.getParamString(iParams, 0);
		if (key != null && this.ajaxInfo.mRspHeader != null) {
			// Returns null when no key is given or the header table is null.
			return this.ajaxInfo.mRspHeader.get(key);
		}
		return null;
	}
}

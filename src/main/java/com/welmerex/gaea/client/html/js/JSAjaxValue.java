/*
 * Exposes an HTTP request object to scripts and carries its whole state in ajaxInfo. The
 * constructor fills ajaxInfo from one of two forms: a single script object read as JSON, or
 * positional arguments. Scripts can then set callbacks and extra key data, and send passes the
 * whole object to AjaxManager. Once response bytes sit in ajaxInfo.mResponseText, the getters turn
 * them into a string, a file or an XML document. Both init methods do nothing when ajaxInfo
 * already exists, so only the first initialization takes effect.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.logic.AjaxManager;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSAjaxValue extends ScriptableObject {
	private static final long serialVersionUID = -1322813710910679765L;
	public static final String tag = "JSAjaxValue";
	public AjaxValueInfo ajaxInfo;

	public JSAjaxValue() {
		
	}

	/**
	 * Exactly one argument selects the object form. Anything else, including null args, is read by
	 * position: url, method, data, success function, fail function, header JSON string and
	 * show-progress flag.
	 */
	public JSAjaxValue(JSWindowValue jswv, Object[] args) {
		if (args != null && args.length == 1) {
			initAjaxValue(jswv, args[0]);
		} else {
			initAjaxValue(jswv, JSUtil.getParamString(args, 0), JSUtil
					.getParamString(args, 1),
					JSUtil.getParamString(args, 2), JSUtil.getParamFunction(
							args, 3), JSUtil.getParamFunction(args, 4), JSUtil
							.getParamString(args, 5), JSUtil.getParamBoolean(
							args, 6));
		}

	}

	/**
	 * Positional form, with callbacks given as Function objects. Every step is guarded by ajaxInfo
	 * == null, so calling it again on an initialized object changes nothing.
	 */
	public void initAjaxValue(JSWindowValue jswv, String urlStr,
			String methodStr, String dataStr, Function successFun,
			Function failFun, String headStr, Boolean isShowProgress) {
	
		glob_ = jswv;
		HtmlPage page = glob_.getPageWindow();
		
		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();
			// A window with no page falls back to Utils.getPageButAlertPage(), so mPage is set
			// either way.
			ajaxInfo.mPage = (page == null) ? Utils.getPageButAlertPage()
					: page;
			ajaxInfo.mUrl = urlStr;
			ajaxInfo.mMethod = methodStr;
			ajaxInfo.mData = dataStr;
			ajaxInfo.mSuccessFunction = successFun;
			// A null fail function leaves mFailFunction at whatever AjaxValueInfo starts with.
			if (failFun != null) {
				ajaxInfo.mFailFunction = failFun;
			}

			// isPost compares case-insensitively and is computed once; each header branch below
			// uses it to add the form Content-Type.
			boolean isPost = "POST".equalsIgnoreCase(methodStr);
			// For GET, the data moves into the query string and mData is cleared. For example, url
			// "a.do?x=1" with data "y=2" becomes "a.do?x=1&y=2", and url "a.do" becomes
			// "a.do?y=2".
			if (ajaxInfo.mMethod != null
					&& ajaxInfo.mMethod.equalsIgnoreCase("GET")) {
				if (ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
					StringBuffer s = new StringBuffer();
					s.append(ajaxInfo.mUrl);
					if (ajaxInfo.mUrl.indexOf('?') >= 0) {
						s.append('&');
					} else {
						s.append('?');
					}
					s.append(ajaxInfo.mData);
					ajaxInfo.mUrl = s.toString();
					ajaxInfo.mData = "";

				}
			}
			// Header rules: an empty header string or the literal "undefined" only adds the form
			// Content-Type for POST. A JSON string copies each key into mRequestHeader, and POST
			// gets the form Content-Type only when the JSON has no Content-Type key.
			if (headStr == null || headStr.length() <= 0) {
				if (isPost) {
					ajaxInfo.mRequestHeader.put("Content-Type",
							"application/x-www-form-urlencoded");
				}
			} else {
				if (!"undefined".equals(headStr)) {
					JSONObject jsonData;
					try {
						jsonData = new JSONObject(headStr);
						Iterator<?> it = jsonData.keys();
						boolean hasContent = jsonData.has("Content-Type");
						while (it.hasNext()) {
							String key = (String) it.next();
							// Header values are expected to be JSON strings, since each one is
							// cast to String.
							String value = (String) jsonData.get(key);
							ajaxInfo.mRequestHeader.put(key, value);
						}
						if (isPost && !hasContent) {
							ajaxInfo.mRequestHeader.put("Content-Type",
									"application/x-www-form-urlencoded");
						}
					} catch (JSONException e) {
						// In this form, unparsable header text still gives POST the default
						// Content-Type.
						if (isPost) {
							ajaxInfo.mRequestHeader.put("Content-Type",
									"application/x-www-form-urlencoded");
						}
						Log.e(tag, "jsConstructor(): " + e.getMessage());
					}

				} else {
					if (isPost) {
						ajaxInfo.mRequestHeader.put("Content-Type",
								"application/x-www-form-urlencoded");
					}
				}
			}
			// A null flag keeps the default isShowProcess.
			if (isShowProgress != null) {
				ajaxInfo.isShowProcess = isShowProgress;
			}

		}

	}
    /**
     * 
     * 参数信息为json结构
     * 
     * 1.url:地址(String)
     * 
     * 2.method:请求类型(String) //GET POST
     * 
     * 3.data:传输数据(String)
     * 
     * 4.successFunction:成功回调函数名(String)
     * 
     * 5.failFunction:失败回调函数名(String)
     * 
     * 6.isBlock:是否显示进度条(boolean)
     * 
     * 7.requestHeader:头部信息(String)
     * 
     * 8.timeout / connectTimeout:超时时间(int)
     *
     */
	public void initAjaxValue(JSWindowValue jswv, Object json) {
		// Object form. Context.jsonToString turns the script object into JSON text, and text that
		// will not parse becomes an empty JSONObject. Each key below is read in its own try, so a
		// missing or mistyped key leaves only that value at its default.
		String objString = org.mozilla.javascript.Context.jsonToString(json);
		JSONObject jsonData;
		glob_ = jswv;
		String urlStr = "";
		String methodStr = "";
		String dataStr = "";
		String successFun = "";
		String failFunction = "";
		String headerStr = "";

		// Default timeouts come from the Global.getOaSetInfo() settings, with 45 and 15 used when
		// those don't parse as ints. A "timeout" or "connectTimeout" key in the request object
		// overrides them.
		int timeout = Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		int connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
		  try{
			  jsonData = new JSONObject(objString);
		}catch(JSONException e){
			jsonData = new JSONObject();
			Log.e(e.getMessage());
		}
		try {
			urlStr = jsonData.getString("url");
		} catch (JSONException e1) {
		}
		try {
			methodStr = jsonData.getString("method");
		} catch (JSONException e1) {
		}
		try {
			dataStr = jsonData.getString("data");
		} catch (JSONException e1) {
		}
		try {
			successFun = jsonData.getString("successFunction");
		} catch (JSONException e1) {
		
		}
		try {
			failFunction = jsonData.getString("failFunction");
		} catch (JSONException e1) {
		}
		
		// A missing "isBlock" means no progress display.
		boolean isShow = false;
		try {
			isShow= jsonData.getBoolean("isBlock");
		} catch (JSONException e1) {
			
		}
		try {
			headerStr = jsonData.getString("requestHeader");
		} catch (JSONException e1) {
		}
		
		try {
			timeout = jsonData.getInt("timeout");
		} catch (JSONException e1) {
		}
		
		try {
			connectTimeout = jsonData.getInt("connectTimeout");
		} catch (JSONException e1) {
		}
	
		HtmlPage page = glob_.getPageWindow();
		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();
			ajaxInfo.mPage = (page == null) ? Utils.getPageButAlertPage()
					: page;
			ajaxInfo.mUrl = urlStr;
			ajaxInfo.mMethod = methodStr;
			ajaxInfo.mData = dataStr;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			// This form stores callback names as strings in the mDirect* fields, not as Function
			// objects like the positional form.
			ajaxInfo.mDirectSuccessFunction = successFun;
			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}

			// 生成请求静态参数数据
			boolean isPost = "POST".equalsIgnoreCase(methodStr);
			if (ajaxInfo.mMethod != null
					&& ajaxInfo.mMethod.equalsIgnoreCase("GET")) {
				if (ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
					StringBuffer s = new StringBuffer();
					s.append(ajaxInfo.mUrl);
					if (ajaxInfo.mUrl.indexOf('?') >= 0) {
						s.append('&');
					} else {
						s.append('?');
					}
					s.append(ajaxInfo.mData);
					ajaxInfo.mUrl = s.toString();
					ajaxInfo.mData = "";

				}
			}
			if (headerStr == null || headerStr.length() <= 0) {
				if (isPost) {
					ajaxInfo.mRequestHeader.put("Content-Type",
							"application/x-www-form-urlencoded");
				}
			} else {
				if (!"undefined".equals(headerStr)) {
				
					try {
				
						// jsonData is reused for the header object, since every request key has
						// already been read.
						jsonData = new JSONObject(headerStr);
						Iterator<?> it = jsonData.keys();
						boolean hasContent = jsonData.has("Content-Type");
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = (String) jsonData.get(key);
							ajaxInfo.mRequestHeader.put(key, value);
						}
						if (isPost && !hasContent) {
							ajaxInfo.mRequestHeader.put("Content-Type",
									"application/x-www-form-urlencoded");
						}
					} catch (JSONException e) {
						// Unlike the positional form, a malformed header string here adds no
						// default Content-Type for POST.
						Log.e(tag, "jsConstructor(): " + e.getMessage());
					}

				} else {
					if (isPost) {
						ajaxInfo.mRequestHeader.put("Content-Type",
								"application/x-www-form-urlencoded");
					}
				}
			}
				// Always assigned, so a missing isBlock sets false rather than keeping a default.
				ajaxInfo.isShowProcess = isShow;

		}

	}

	/**
	 * The bytes are decoded with the platform default charset. If decoding runs out of memory, a
	 * GC is requested and "" is returned.
	 */
	public String jsGet_responseText() {
		String rspText = "";
		if (ajaxInfo.mResponseText != null) {
			try {
				rspText = new String(ajaxInfo.mResponseText);
			} catch (OutOfMemoryError err) {
				System.gc();
				Log.e(err.getMessage());
			}
		}
		return rspText;
	}
	
	/**
	 * Stored as UTF-8 bytes, while the getter decodes with the default charset, so text reads back
	 * unchanged only where those two match.
	 */
	public void jsSet_responseText(String value) {
		byte[] data;
		try {
			data = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		ajaxInfo.mResponseText = data;
	}

	/**
	 * These setters replace the Function callbacks and leave the mDirect* callback names from the
	 * object form untouched.
	 */
	public void jsSet_successFunction(Function value) {
		ajaxInfo.mSuccessFunction = value;
	}

	public void jsSet_failFunction(Function value) {
		ajaxInfo.mFailFunction = value;
	}

	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	public String jsGet_objName() {
		return "exmobiajax";
	}

	/**
	 * The whole object is handed over, so ajaxInfo must already be initialized and any data or
	 * callbacks must be set before this call.
	 */
	public void jsFunction_send() {
		com.welmerex.xloc.location.Log.debugMessageAjax("ajaxStart====jsFunction_send");
		AjaxManager.getInstance().processAjaxReq(this);
	}

	/**
	 * Returns false when no path is given or the response is empty. Otherwise the path is resolved
	 * against the page's app id, location and push identifier, and the result of
	 * FileUtils.writeFile is returned.
	 */
	public boolean jsFunction_responseToFile(Object[] args) {
		String filepath = JSUtil.getParamString(args, 0);
		if (filepath != null && ajaxInfo.mResponseText != null
				&& ajaxInfo.mResponseText.length > 0) {
			boolean retValue = false;
			filepath = Utils.getFileFullPath(ajaxInfo.mPage.appid_, filepath,
					ajaxInfo.mPage.pageLocation_,
					ajaxInfo.mPage.pushidentifier_);
			// Slashes are normalized and the parent directory is created before writing. For
			// example, "doc\\a.txt" becomes "doc/a.txt" and "doc/" is made if missing.
			filepath = filepath.replace("//", "/");
			filepath = filepath.replace("\\", "/");
			if (filepath.lastIndexOf('/') >= 0) {
				String dirPath = filepath
						.substring(0, filepath.lastIndexOf('/') + 1);
				File file = new File(dirPath);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			retValue = FileUtils.writeFile(filepath, ajaxInfo.mResponseText);
			return retValue;
		}
		return false;
	}

	/**
	 * Returns null for an empty response or when DomParser yields no document.
	 */
	public JSXMLDocumentValue jsFunction_responseToXml() {
		if (ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0) {
			DomElement rspDom = DomParser
					.parseXmlDocumentText(new String(ajaxInfo.mResponseText));
			if (rspDom != null) {
				return new JSXMLDocumentValue(glob_, rspDom);
			}
		}
		return null;
	}

	/**
	 * The pair is stored only when both key and value are present.
	 */
	public void jsFunction_setStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		if (key != null && value != null) {
			ajaxInfo.mKeyData.put(key, value);
		}
	}

	public void jsFunction_setArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		NativeArray arrays = JSUtil.getParamArray(args, 1);
		if (key != null && arrays != null) {
			ajaxInfo.mKeyArrayData.put(key, arrays);
		}
	}

	public String jsFunction_getStringData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		return (key != null) ? ajaxInfo.mKeyData.get(key) : null;
	}

	/**
	 * A missing key gives an empty NativeArray, never null. getStringData, by contrast, returns
	 * null.
	 */
	public Object jsFunction_getArrayData(Object[] args) {
		String key = JSUtil.getParamString(args, 0);
		if (key != null && ajaxInfo.mKeyArrayData.size() > 0
				&& ajaxInfo.mKeyArrayData.get(key)!=null) {
			return (NativeArray) ajaxInfo.mKeyArrayData.get(key);
		}
		return new NativeArray();
	}
	
	/**
	 * Rhino uses this as the class name scripts see.
	 */
	@Override
	public String getClassName() {
		return "Ajax";
	}
}

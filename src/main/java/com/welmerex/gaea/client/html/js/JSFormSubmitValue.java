/*
 * Wraps one asynchronous form-submit request as a Rhino script object. The constructor reads a
 * JSON options object from the first script argument into a new AjaxValueInfo and fills a default
 * for every missing key. send and cancel hand this whole object to AjaxManager, which works on
 * that same record. The response bytes and status stored on the record are then read back through
 * responseText, status, responseToFile and responseToXml. setStringData, setArrayData and their
 * getters keep extra key/value data on the same record.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSFormSubmitValue extends ScriptableObject{
	private static final long serialVersionUID = -1322813710910679765L;

	/**
	 * Used as the log tag when the requestHeader option cannot be parsed in the constructor.
	 */
	public static final String tag = "JSAjaxValue";
  
	/**
	 * Only the JSON constructor creates this record; an instance built with the no-argument
	 * constructor keeps it null, so every jsGet_, jsSet_ and jsFunction_ member on it throws
	 * NullPointerException.
	 */
	public AjaxValueInfo ajaxInfo;//每个JSFormSubmit实例对应一个ajaxInfo
	/**
	 * Copied into each new ajaxInfo as FormSubmitValueFlag; being static and not final, a change
	 * to it affects every instance constructed afterwards.
	 */
	public static int JSFormSubmitValueFlag = 1000;

	/**
	 * Rhino's ScriptableObject.defineClass needs a public no-argument constructor; this one leaves
	 * ajaxInfo null.
	 */
	public JSFormSubmitValue() {

	}

	/**
	 * args[0] is turned into text with Context.jsonToString and parsed as a JSON object, so a
	 * script can pass {url:'a.do', method:'post', isBlock:false}, which stores method POST and
	 * isShowProcess false; calling with no arguments throws ArrayIndexOutOfBoundsException at
	 * args[0].
	 */
	public JSFormSubmitValue(JSWindowValue window, Object[] args) {
		String str = Context.jsonToString(args[0]);	
		glob_ = window;
		JSONObject info=null;
		String url = "";
		String method = "GET";
		String data = "";
		String id = "";
		String successFunction = "";
		String failFunction = "";
		String progressFunction = "";
		String requestHeader = "";
	    String reqCharset_ = "";
	    String rspCharset_ = "";
	    int timeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
		try {
			// Text that is not a JSON object is logged and replaced by an empty object, so every
			// option below keeps its default.
			info = new JSONObject(str);
		} catch (JSONException e) {
			info = new JSONObject();
			Log.e(e.getMessage());
		}
		// Each key is read in its own try block because org.json's getString throws JSONException
		// for an absent key; one missing or mistyped key keeps only that key's default.
		try {
			url = info.getString("url");
		} catch (JSONException e) {

		}
		try {
			method = info.getString("method").toUpperCase();
		} catch (JSONException e) {

		}
		try {
			data = info.getString("data");
		} catch (JSONException e) {

		}
		try {			
			id = info.getString("id");
		} catch (JSONException e) {

		}		
		try {
			successFunction = info.getString("successFunction");
		} catch (JSONException e) {

		}		
		try {
			failFunction = info.getString("failFunction");
		} catch (JSONException e) {

		}
		try {
			progressFunction = info.getString("progressFunction");
		} catch (JSONException e) {

		}
		// Stored as isShowProcess; it stays true when isBlock is absent or not a boolean.
		boolean isShowProgress = true;
		try {
			isShowProgress = info.getBoolean("isBlock");
		} catch (JSONException e) {

		}
		try {
			requestHeader = info.getString("requestHeader");
		} catch (JSONException e) {

		}
		try {
			reqCharset_ = info.getString("reqCharset");
		} catch (JSONException e) {

		}
		try {
			rspCharset_ = info.getString("rspCharset");
		} catch (JSONException e) {

		}
		// A missing timeout takes the global timeout setting, with 45 as the default passed to
		// Utils.parseToInt; a missing connectTimeout takes the global connectTimeout setting, with
		// 15.
		try {
			timeout = info.getInt("timeout");
		} catch (JSONException e) {
			timeout=Utils.parseToInt(Global.getOaSetInfo().timeout, 45);
		}
		int connectTimeout;
	    try {
	       connectTimeout = info.getInt("connectTimeout");
		} catch (JSONException e) {
		   connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout, 15);
		}
		// When the window has no page, Utils.getPageButAlertPage() is used, and the rest of the
		// constructor reads charset, app id and location from whichever page ends up in mPage.
		HtmlPage page = glob_.getPageWindow();
		// The field has no initializer and this is the constructor, so the test passes on every
		// construction.
		if (ajaxInfo == null) {
			ajaxInfo = new AjaxValueInfo();
			ajaxInfo.mPage = page == null?Utils.getPageButAlertPage() : page;
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			// 请求编码
			if (reqCharset_ == null || reqCharset_.length() <= 0) {
				// 请求编码
				if(ajaxInfo.mPage.charset_.length() > 0){
					// Request charset order: the reqCharset option, then the page's charset_, then
					// gb2312; for example, no option on a page whose charset_ is utf-8 gives
					// utf-8.
					reqCharset_ = ajaxInfo.mPage.charset_;
				}else{
					reqCharset_ = "gb2312";
				}
			}
			// The response charset is stored as given, possibly empty, in which case
			// jsGet_responseText decodes with the platform default.
			ajaxInfo.rspCharset_ = rspCharset_ ;
			ajaxInfo.reqCharset_ = reqCharset_ ;
			ajaxInfo.timeout_ = timeout;
			ajaxInfo.connectTimeout = connectTimeout;
			ajaxInfo.id = id;
			// 回调方法
			ajaxInfo.mDirectSuccessFunction = successFunction;
			// These strings start as "", so an absent option stores an empty name rather than
			// leaving the field untouched.
			if (failFunction != null) {
				ajaxInfo.mDirectFailFunction = failFunction;
			}
			if (progressFunction != null) {
				ajaxInfo.mDirectProgressFunction = progressFunction;
			}
			
			// 如果是get方法或delete方法，原有的data数据加入到url
			if (ajaxInfo.mMethod != null
					&& (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod
							.equalsIgnoreCase("DELETE"))) {
				// For GET and DELETE, a body already in mData moves onto the query string: url
				// a.do?x=1 with mData y=2 becomes a.do?x=1&y=2, a url without '?' gets '?'
				// instead, and mData is then emptied.
				if (ajaxInfo.mData != null && ajaxInfo.mData.length() > 0) {
					StringBuffer urlBuilder = new StringBuffer();
					urlBuilder.append(ajaxInfo.mUrl);
					if(ajaxInfo.mUrl.indexOf('?') >= 0){
						urlBuilder.append('&');
					}else{
						urlBuilder.append('?');
					}
					urlBuilder.append(ajaxInfo.mData);
					ajaxInfo.mUrl = urlBuilder.toString();
					ajaxInfo.mData = "";
				}
			}

			// requestHeader defaults to "", which is not "undefined", so it is still parsed; empty
			// or invalid text only logs the JSONException and adds no headers.
			if (!"undefined".equals(requestHeader)) {
				try {
					JSONObject jsonData = new JSONObject(requestHeader);
					Iterator keys = jsonData.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						String value = (String) jsonData.get(key);
						ajaxInfo.mRequestHeader.put(key, value);
					}
				} catch (JSONException e) {
					
					Log.e(JSFormSubmitValue.tag, "jsConstructor()"
							+ ": " + e.getMessage());
				}
			}
			
			// data must be a JSON array of objects carrying type, name and value; a non-object
			// entry or a missing key throws JSONException, which is logged, and entries already
			// added to directSubmitDatas_ stay.
			if(data.length() > 0){
				JSONObject jsoninfo ;
				try {
					JSONArray jsonArray = new JSONArray(data);
					int type;
					for (int j = 0; j < jsonArray.length(); j++) {
						jsoninfo = jsonArray.getJSONObject(j);
						type = jsoninfo.getInt("type");
						if (type == 1) {
							break;
						}
					}
					// Each array entry becomes one DirectFormSubmitInfo, appended in array order.
					for (int j = 0; j < jsonArray.length(); j++) {
						DirectFormSubmitInfo submitInfo = new DirectFormSubmitInfo();
						jsoninfo = jsonArray.getJSONObject(j);
						type = jsoninfo.getInt("type");
						String name = jsoninfo.getString("name");
						String value = jsoninfo.getString("value");
						submitInfo.type_ = type;
						submitInfo.name_ = name;
						submitInfo.value_ = value;
						
						// 如果是包含文件的情况，则需要拼路径
						if (submitInfo.type_ == 1) {
							// This uses ajaxInfo.mPage, which holds the fallback page when
							// the window has no page.
							submitInfo.value_ = "tempfilepath:" + Utils.getUrlPath(ajaxInfo.mPage.appid_,
									submitInfo.value_, ajaxInfo.mPage.pageLocation_, ajaxInfo.mPage.pushidentifier_, ajaxInfo.mPage.pWindow_);
						}
						
						ajaxInfo.directSubmitDatas_.add(submitInfo);
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			// Set after the data block, whose JSONException is caught, so both are filled in even
			// when data is malformed.
			ajaxInfo.isShowProcess = isShowProgress;
			ajaxInfo.FormSubmitValueFlag = JSFormSubmitValueFlag;
		}
	}
	
	/**
	 * Returns "" until response bytes are stored in mResponseText, and rebuilds the string from
	 * those bytes on every read.
	 */
	public String jsGet_responseText(){
		String xml = "";
		if (ajaxInfo.mResponseText != null) {
			try {
				// Decodes the raw response bytes with rspCharset_ when set, else with the
				// platform default charset. On running out of memory it returns "".
				if (ajaxInfo.rspCharset_ != null && ajaxInfo.rspCharset_.length() > 0) {
					try {
						xml = new String(ajaxInfo.mResponseText, ajaxInfo.rspCharset_);
					} catch (UnsupportedEncodingException e) {
						xml = new String(ajaxInfo.mResponseText);
					}
				} else {
					xml = new String(ajaxInfo.mResponseText);
				}
			}catch (OutOfMemoryError e) {
				System.gc();
				Log.e(e.getMessage());
			}
		}
		return xml;
	}
	
	public int jsGet_status(){
		return ajaxInfo.mStatus;
	}
	
	/**
	 * These setters keep Function objects, separate from the callback names taken from the
	 * constructor's successFunction, failFunction and progressFunction options; both sit on the
	 * same ajaxInfo.
	 */
	public void jsSet_failFunction(Function failFunction){
		ajaxInfo.mFailFunction = failFunction;
	}
	
	public void jsSet_successFunction(Function successFunction){
		ajaxInfo.mSuccessFunction = successFunction;
	}
	
	public void jsSet_progressFunction(Function progressFunction){
		ajaxInfo.mProgressFunction = progressFunction;
	}
	
	public String jsGet_objName(){
		return "formsubmit";
	}
	
	/**
	 * Passes this object, not just ajaxInfo, to the AjaxManager singleton; cancel passes the same
	 * object, so it has to be called on the instance that was sent.
	 */
	public void jsFunction_send() {
		 AjaxManager.getInstance().processFormSubmitReq(this);
		
	}
	
	public void jsFunction_cancel() {
		 AjaxManager.getInstance().processFormSubmitReqCancel(this);
		
	}
	
	/**
	 * Writes the raw response bytes without decoding and returns false when the path argument or
	 * response bytes are missing. The path is resolved against the page's app and location, "//"
	 * is collapsed and backslashes become '/', so a resolved x\y//z.txt becomes x/y/z.txt and
	 * folder x/y/ is created before writing.
	 */
	public boolean jsFunction_responseToFile(Object[] args){
		//参数
		//1.文件路径
		//返回值
		//true 成功
		//false 失败
		boolean success = false;
		String path = JSUtil.getParamString(args, 0);
		if(path != null && ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0){
			path = Utils.getFileFullPath(ajaxInfo.mPage.appid_, path,ajaxInfo.mPage.pageLocation_, ajaxInfo.mPage.pushidentifier_);
			path = path.replace("//", "/");
			path = path.replace("\\", "/");
			if(path.lastIndexOf('/') >= 0){
				String parentPath = path.substring(0, path.lastIndexOf('/') + 1);
				File file = new File(parentPath);
				if(!file.exists())
					file.mkdirs();
			}
			success = FileUtils.writeFile(path, ajaxInfo.mResponseText);
		}
		return success;
	}
	
	/**
	 * Unlike responseText, this decodes with the platform default charset and ignores rspCharset_;
	 * it returns null when there is no response or DomParser returns null.
	 */
	public JSXMLDocumentValue jsFunction_responseToXml(){
		//返回值
		//XML Document One    xml 格式对象    接口处理错误时候为null
		JSXMLDocumentValue value = null;
		if(ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length > 0){
			DomElement rspDom = DomParser.parseXmlDocumentText(new String(ajaxInfo.mResponseText));
			if(rspDom != null){
				value = new JSXMLDocumentValue(this.glob_, rspDom);
			}
		}
		return value;
	}
	
	public void jsFunction_setStringData(Object[] args){
		//参数
		//1.键值 <字符串>
		//2.数据（string <字符串>）
		//
		//功能
		//保存 ajax请求需要发送的数据   也可以用于post提交
		//
		//例子
		//Var formvalue = new Formsubmit(); //定义formsubmit值的实例，或者其他回调函数获取的formsubmit值的实例
		//formvalue.setStringData(“username”,”admin”);
		//formvalue.setStringData(“role”,”administrator”);
		String key = JSUtil.getParamString(args, 0);
		String value = JSUtil.getParamString(args, 1);
		// The pair is stored only when both arguments are present; otherwise the call does
		// nothing.
		if(key != null && value != null ){
			ajaxInfo.mKeyData.put(key, value);
		}
	}
	
	public void jsFunction_setArrayData(Object[] args){
		//参数
		//1.键值 <字符串>
		//2.数据 array  <数组>
		//
		//功能
		//保存数组索引的数据
		//
		//例子
		//var array = new Array();
		//array[0] = 1230;
		//array[1] = 1567;
		//array[2] = 1678;
		//var formvalue = new Formsubmit(); //定义formsubmit值的实例，或者其他回调函数获取的formsubmit值的实例
		//formvalue.setArrayData(“key”,array);
		String key = JSUtil.getParamString(args, 0);
		NativeArray value = JSUtil.getParamArray(args, 1);
		if(key != null && value != null){
			ajaxInfo.mKeyArrayData.put(key, value);
		}
	}
	
	public String jsFunction_getStringData(Object[] args){
		//参数
		//1.键值 <字符串>
		//
		//返回值
		//string 字符串    无匹配返回null值
		//
		//功能
		//获取字符串数据
		//
		//例子
		//alert(formvalue.getStringData("username"));
		//alert(formvalue.getStringData("role"));
		String data = null;
		String key = JSUtil.getParamString(args, 0);
		if(key != null){
			data = ajaxInfo.mKeyData.get(key);
		}
		return data;
	}
	
	public Object jsFunction_getArrayData(Object[] args){
		//参数
	    //1.键值 <字符串>
		//
		//返回值
		//array 数据      无匹配返回空数组，数组长度为0
		//
		//功能
		//获取数组索引的数据
		//
		//例子
		//Var array = formvalue.getArrayData(“key”);
		Object result;
		String key = JSUtil.getParamString(args, 0);
		if(key != null){
			// Each miss creates a new empty NativeArray, so two misses never return the same
			// object.
			if(ajaxInfo.mKeyArrayData.size() > 0 && ajaxInfo.mKeyArrayData.get(key) != null){
				result = ajaxInfo.mKeyArrayData.get(key);
			}else{
				result = new NativeArray();
			}
		}else{
			result = new NativeArray();
		}
		return result;
	}
	
	/**
	 * Rhino uses this as the class name scripts see for this object.
	 */
	@Override
	public String getClassName() {
		return "FormSubmit";
	}
}

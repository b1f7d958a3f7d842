/*
 * Builds a script-facing direct form submission from one JSON options argument, parsing the same
 * options as the direct-download object. The data option, a JSON array of {type, name, value}
 * fields, becomes DirectFormSubmitInfo entries on ajaxInfo.directSubmitDatas_. send hands the
 * object to DirectConnectManager; afterwards the response held in ajaxInfo can be read as text,
 * written to a file or parsed as XML, and headers read as with the download object. The request
 * charset is resolved before the fields are built because their encoding uses it.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectFormSubmitValue extends ScriptableObject{
	private static final long serialVersionUID = -1322813710910679765L;
	public final static String tag="JSAjaxValue";
	public AjaxValueInfo ajaxInfo;
	public JSDirectFormSubmitValue(){
	}
	
	public JSDirectFormSubmitValue(JSWindowValue win, Object[] args){
		// Options come from args[0] as JSON; a parse error is logged and leaves every option at
		// its default.
		String str = Context.jsonToString(args[0]);
		this.glob_ = win;
		
		JSONObject jsonData = null;
		String url = "";
		String method = "GET";
		String data = "";
		String successFunction = "";
		String failFunction = "";
		String requestHeader = "";
	
		String reqCharset_ = "";
		String rspCharset_ = "";
		boolean isCheckCert = false;
		String certPath = "";
		String certPassword = "";
		int timeout = Utils.parseToInt(Global.getOaSetInfo().timeout,45);
		int connectTimeout = Utils.parseToInt(Global.getOaSetInfo().connectTimeout,15);
		try {
			jsonData = new JSONObject(str);
		} catch (JSONException e) {
			jsonData = new JSONObject();
			Log.e(e.getMessage());
		}		
		try {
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
			isShowProgress = jsonData.getBoolean("isBlock");
		} catch (JSONException e1) {
		}
		boolean isUrlEncode = true;
		try {
			isUrlEncode = jsonData.getBoolean("isUrlEncode");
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
			// A missing or non-numeric timeout falls back to the global setting, with 45 (and 15
			// for connectTimeout) as the Utils.parseToInt fallback.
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
			// Without a page window the fallback page from Utils.getPageButAlertPage is used for
			// the charset and for resolving file paths below.
			ajaxInfo.mPage = (page == null) ? Utils.getPageButAlertPage() : page;
			ajaxInfo.mUrl = url;
			ajaxInfo.mMethod = method;
			ajaxInfo.isUrlEncode = isUrlEncode;
			
			// reqCharset_ must be settled here, before the data fields are URL-encoded with it:
			// the option, else the page charset_, else gb2312.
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
			ajaxInfo.mDirectSuccessFunction = successFunction;
			if(failFunction != null)
				ajaxInfo.mDirectFailFunction = failFunction;
			
			// GET/DELETE carry the data as a query string
			if(ajaxInfo.mMethod != null && (ajaxInfo.mMethod.equalsIgnoreCase("GET") || ajaxInfo.mMethod.equalsIgnoreCase("DELETE"))){
					if(ajaxInfo.mData !=  null && ajaxInfo.mData.length() > 0) {
						StringBuffer s = new StringBuffer();
						s.append(ajaxInfo.mUrl);
						if(ajaxInfo.mUrl.indexOf('?') >= 0)
							s.append('&');
						else
							s.append('?');
						s.append(ajaxInfo.mData);
						ajaxInfo.mUrl = s.toString();
						ajaxInfo.mData = "";
					}
			}

			// Only the literal "undefined" skips parsing; an absent option leaves "", which fails
			// to parse and is only logged. Header values are cast to String.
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
			
			// An absent data option stays "" and adds no fields. Each array element needs type,
			// name and value; a missing one throws, so fields read before it stay added while the
			// rest are dropped.
			if(data.length()>0){
				
				try {
					JSONArray dataInfo = new JSONArray(data);
					// any file field (type 1) makes the form multipart, so fields are not URL-encoded
					boolean isMuilttype = false;
					// This first pass only decides multipart, so the encoding choice covers every
					// field, including those listed before the file field.
					for(int i=0;i<dataInfo.length();i++){
						JSONObject jsoninfo =dataInfo.getJSONObject(i);
						int type = jsoninfo.getInt("type");
						if(type==1){
							isMuilttype=true;
							break;
						}
					}
					
					for(int i=0;i<dataInfo.length();i++){
						DirectFormSubmitInfo submitInfo = new DirectFormSubmitInfo();
						JSONObject jsoninfo =dataInfo.getJSONObject(i);
						int type = jsoninfo.getInt("type");
						String name = jsoninfo.getString("name");
						String vaue = jsoninfo.getString("value");
						// Plain forms encode name and value with reqCharset_; multipart forms keep
						// them raw, so a file path is never encoded before it is resolved below.
						if(!isMuilttype){
							name = Utils.urlEncode(name, ajaxInfo.reqCharset_);
							vaue = Utils.urlEncode(vaue, ajaxInfo.reqCharset_);
						}
						submitInfo.type_ = type;
						submitInfo.name_ = name;
						submitInfo.value_ = vaue;
						if(submitInfo.type_ == 1){
							// For file fields the value is a script path, resolved against the
							// page, or the fallback page, so it names a real file.
							submitInfo.value_ = Utils.getUrlPath(ajaxInfo.mPage.appid_, submitInfo.value_, ajaxInfo.mPage.pageLocation_, ajaxInfo.mPage.pushidentifier_,ajaxInfo.mPage.pWindow_);
						}
						ajaxInfo.directSubmitDatas_.add(submitInfo);
						
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}	
			}
			
			ajaxInfo.isShowProcess = isShowProgress;
		}		
	}
	
	/**
	 * Builds the text from the mResponseText array with new String; returns "" when there is no
	 * response or when the conversion runs out of memory.
	 */
	public String jsGet_responseText() {
		String s = "";
		if(ajaxInfo.mResponseText != null){
			try{
				s = new String(ajaxInfo.mResponseText);
			}
			catch(java.lang.OutOfMemoryError e){
				System.gc();				
				Log.e(e.getMessage());
			}
		}
		return s;
	}

	
	public int jsGet_status() {
		return ajaxInfo.mStatus;
	}

	
	public void jsSet_failFunction(Function failFunction) {
		ajaxInfo.mFailFunction = failFunction;
	}

	
	public void jsSet_successFunction(Function successFunction) {
		ajaxInfo.mSuccessFunction = successFunction;
	}

	
	public String jsGet_objName() {
	   return "directformsubmit";
	}
	
	
	/**
	 * Passes this object to DirectConnectManager; ajaxInfo must already hold any callbacks and key
	 * data.
	 */
	public void jsFunction_send() {
		DirectConnectManager.Instance_.processDirectFormSubmitReq(this);
		
	}
	
	/**
	 * Returns false unless a path is given and the response is non-empty. The path is resolved for
	 * the page, "//" collapsed and backslashes turned into '/', so the last '/' marks the
	 * directory to create before FileUtils.writeFile reports the result.
	 */
	public boolean jsFunction_responseToFile(Object[] args){
		boolean rlt = false;
		String path = JSUtil.getParamString(args, 0);		
		if(path != null && ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length> 0){
			path = Utils.getFileFullPath(ajaxInfo.mPage.appid_, path, ajaxInfo.mPage.pageLocation_, ajaxInfo.mPage.pushidentifier_);
			path = path.replace("//", "/");
			path = path.replace("\\", "/");
			if( path.lastIndexOf('/')>= 0) {
				String dir = path.substring(0, path.lastIndexOf('/') + 1);
				File dirFile = new File(dir);
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
			}
			
			rlt = FileUtils.writeFile(path, ajaxInfo.mResponseText);
		}				
		return rlt;
	}
	
	/**
	 * Returns null for an empty response or when DomParser cannot parse it; the document is tied
	 * to this object's glob_.
	 */
	public JSXMLDocumentValue jsFunction_responseToXml() {
		JSXMLDocumentValue rlt = null;
		if( ajaxInfo.mResponseText != null && ajaxInfo.mResponseText.length> 0){			
			DomElement rspDom = DomParser.parseXmlDocumentText( new String(ajaxInfo.mResponseText) );
			if(rspDom != null)
				rlt = new JSXMLDocumentValue(this.glob_, rspDom);
		}
		return rlt;
	}
	
	/**
	 * Stores nothing unless JSUtil gives both key and value.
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
			return ajaxInfo.mKeyData.get(key);
		}else{
			return null;
		}
	}
	
	/**
	 * A missing key gives an empty NativeArray rather than null.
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
	 * Repeated keys map to a NativeArray of their values and single keys to the value; a JSON
	 * error keeps the keys added so far.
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
	 * Null without a key or while mRspHeader is null.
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
	 * Script-visible class name used by Rhino.
	 */
	public String getClassName() {
		return "DirectFormSubmit";
	}

}

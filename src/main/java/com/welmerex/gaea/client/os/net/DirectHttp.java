/*
 * Runs one direct HTTP request for a request record held in pHttpReqInfo_ and reports the outcome
 * back to that record and to the logic-manager module. Set-up happens in order: clearAllDatas
 * creates the header maps, connectServer creates the shared Apache client if none was given
 * through setHttpClient, and putHttpHead and setHttpBody fill the request. execute then calls work
 * on the current thread. work runs requestDirectURL, reads the status and headers with
 * recvHttpHead, and hands the results to the record. Completion callbacks and queue clean-up are
 * posted to Utils.openPageHander. The cancel flag stops the sequence at several checkpoints.
 */
package com.welmerex.gaea.client.os.net;

import android.content.Context;

import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.apppluginauth.TokenWRLock;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.HttpRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public  class DirectHttp {
	
	public final static String tag = "Http";
	
	/**
	 * Read-timeout in milliseconds. It is static, so the last setTimeout call on any instance is
	 * the stored value.
	 */
	private static int timeOut_;
	public static int CONNECTION_TIMEOUT = 15; // 默认为15s
	/**
	 * Shared defaults for clients made by connectServer; the static block sets a 15 * 1000 = 15000
	 * ms connect timeout.
	 */
	public static HttpParams params = new BasicHttpParams();
	static {
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT * 1000);
	}
	private static TrustAllSSLSocketFactory socketFactory = null;
	public HttpReqInfo pHttpReqInfo_ = null;
	/**
	 * Holds either the real HTTP status stored by recvHttpHead or an internal code from
	 * setHttpStatus; recvDirectData and the completion callback receive it.
	 */
	private int httpState_ = 0;
	public int recvContentLength_ = 0;
	/**
	 * Outgoing headers. They stay null until clearAllDatas runs, so putHttpHead and
	 * requestDirectURL need that call first.
	 */
	private HashMap<String, String> sHeaders_;
	private LinkeHashMap rHeaders_;
	private int connectManagerType_;
	private String httpMethod_;
	/**
	 * Body for POST or PUT; work clears it after each request so it is not sent again.
	 */
	private HttpEntity bodyStr_;
	public boolean isCancel_ = false;
	
	public static class FileInfo {
		public String filepath_;

		public String req_;
	}
	
	public DefaultHttpClient mHttpClient = null;
	
	protected HttpPost postMethod = null;
	protected HttpGet getMethod = null;
	protected HttpPut putMethod = null;
	protected HttpDelete deleteMethod = null;
	
	public byte[] lock = new byte[]{};
	
	public enum HttpMethod {
		POST, GET
	};
	
	/**
	 * 直链请求设置请求超时时间
	 * @param time 秒
	 */
	public void setTimeout(int time){
		// Converts seconds to milliseconds and sets the socket read timeout on the current client,
		// so mHttpClient must already exist; for example, 30 becomes 30000.
		timeOut_ = time*1000;
		mHttpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut_);
	}
	
	/**
	 * 直链请求设置连接超时时间
	 * @param time 秒
	 */
	public void setConnectTimeout(int time){
		// Stores the millisecond value, for example 20 becomes 20000, and applies it only to the
		// current client's connect timeout.
		CONNECTION_TIMEOUT = time*1000;
		mHttpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
	}

	/**
	 * Returns 17 when cancelled, otherwise 200, after making a client from the shared params the
	 * first time.
	 */
	public int connectServer(){
		if (isCancel_) {
			return 17;
		}
		if(mHttpClient == null)
			mHttpClient = new DefaultHttpClient(params); 
		return 200;
	}
	
	/**
	 * Blocking request cycle. It returns 200 on success, 10 on connect or read timeout, 9, 15 or
	 * 17 from header handling, a code from getHttpHeadersSuccess, or 23 for other failures.
	 */
	public int work(Context context) {
		int httpState = 23;

		try {
				// Only commands 104–107 and 109 send a request; for any other command response_
				// remains as it was. The verb comes from the record's "method" entry and replaces
				// any value from setReqMethod.
				if(pHttpReqInfo_.command_==104||pHttpReqInfo_.command_==105||
					pHttpReqInfo_.command_==109||pHttpReqInfo_.command_==106
					||pHttpReqInfo_.command_==107){
					String url = pHttpReqInfo_.url_;
					String method = pHttpReqInfo_.hashMap_.get("method");
					this.httpMethod_ = method;
					Log.d("Direct---------requestDirectURL== ",url);
					requestDirectURL(httpMethod_, url,sHeaders_, bodyStr_,true);
				}
			bodyStr_ = null;

			if (isCancel_)
				return 17;

			// Success is judged by whether a response object exists, not by requestDirectURL's
			// return value. A -1 from TLS set-up or an unknown verb leaves response_ null and
			// reaches this failure path, which reports 404.
			if (response_ == null) {
				pHttpReqInfo_.setComplete(true);
				sendReqFail(404, context);
				if (pHttpReqInfo_.isShowProgress) {
					pHttpReqInfo_.closeProgressMsgToNcView();
				}
				return 23;
			}

			// 200 here means the headers were read, not that the server answered 200; the real
			// status is in httpState_.
			httpState = recvHttpHead();
			if (httpState != 200) {
				if (httpState == 9) {
					// 网络链接失败
					setHttpStatus(9);
					return 9;
				}
				else
				if (httpState == 17) {
					setHttpStatus(17);
					return 17;
				}
				else {
					setHttpStatus(15);
					return 15;
				}
			}

			// The request record can still reject the response after the headers are read, and its
			// code is returned as is.
			httpState = pHttpReqInfo_.getHttpHeadersSuccess();
			if (httpState != 200) {
				setHttpStatus(httpState);
				return httpState;
			}

			pHttpReqInfo_.recvDirectData(this.httpState_);
			// Delivery of the headers and status is posted to the handler, so it runs after work
			// has returned 200.
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					pHttpReqInfo_.recvDirectDataComplete(httpState_, rHeaders_ , context);
				}
			});
			
			return 200;
		} catch (ConnectTimeoutException e1){
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 10;
		}catch (SocketTimeoutException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 10;
		} catch (ClientProtocolException e2){
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;			
		} catch (InterruptedIOException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		} catch (SocketException e){
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;			
		} catch (IllegalStateException e) {
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			return 23;
		} catch (Exception e){
			pHttpReqInfo_.setComplete(true);
			sendReqFail(404, context);
			if (pHttpReqInfo_.isShowProgress) {
				pHttpReqInfo_.closeProgressMsgToNcView();
			}
			Log.e(e.getMessage());
			return 23;			
		}
	}

	
	
	
	/**
	 * Failure is reported only for the same five commands that work sends; for others the message
	 * is only logged. The event copies the record's routing fields, uses -1 as content type and
	 * puts the reason in resultcode_.
	 */
	public void sendReqFail(int reason,Context context){
		Log.e(tag,"sendReqFail-----"+reason);
		if(pHttpReqInfo_.command_ == 105 || pHttpReqInfo_.command_ == 104 
				|| pHttpReqInfo_.command_ == 106
				|| pHttpReqInfo_.command_ == 107
				|| pHttpReqInfo_.command_ == 109){
			GaeaRspEvent msg = new GaeaRspEvent();
			msg.dlgid_ = pHttpReqInfo_.dlgid_;
			msg.command_ = pHttpReqInfo_.command_;
			msg.pData_ = pHttpReqInfo_.pData_;
			msg.ct_ = -1;
			msg.resultcode_ = reason;
			msg.ctrlView_ = pHttpReqInfo_.ctrlView_;
			msg.body_ = pHttpReqInfo_.data_;
			msg.appid_ = pHttpReqInfo_.appId;
			msg.wParam_ = pHttpReqInfo_.wParam_;
			msg.mark = pHttpReqInfo_.mark;
			ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER, msg, context);
		}
	}
	
	//http状态
	public void setHttpStatus(int reason){
		this.httpState_ = reason;
	}
	
	private HttpResponse response_ = null;
	private HttpEntity httpEntry_ = null;
	public InputStream is = null;
	/**
	 * 请求直链地址
	 * @param url	请求地址
	 */
	public int requestDirectURL(String method, String url,HashMap<String, String> headers, HttpEntity httpbody,boolean first) 
			throws ClientProtocolException,SocketTimeoutException,InterruptedIOException,ConnectTimeoutException,Exception {
		
		// Clearing the previous response first means a failed set-up cannot leave an older
		// response for work to read.
		this.response_ = null;
		if (url.startsWith("https://")) {

			int port = Utils.parseToInt(url.split(":")[1], 443);
			URL u = new URL(url);
			port = u.getPort() > 0 ? u.getPort() : 443;

			// 是否验证证书
			try {
				// With certificate checking on, a BKS trust store is loaded from a file found from
				// the current app, the record's cert path and the page location, and opened with
				// the record's password. Hostnames are checked strictly, and the scheme is
				// registered on the client for this port.
				if(pHttpReqInfo_.isCheckCert){
					KeyStore trustStore = KeyStore.getInstance("BKS");
					String currentApp = Global.getGlobal().currentApp_;
					HtmlPage page = Utils.getPageButAlertPage();
					String filepath = Utils.getFileFullPath(currentApp, pHttpReqInfo_.certPath,page.pageLocation_,page.pushidentifier_);
					InputStream is =FileUtils.getFileInputStream(filepath,GaeaMain.getContext());
					trustStore.load(is,pHttpReqInfo_.certPassword.toCharArray());
					SSLSocketFactory socketFactory = new SSLSocketFactory(trustStore);
					socketFactory
									.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
					Scheme sch = new Scheme("https", socketFactory, port);
					// TODO 未判空
					mHttpClient.getConnectionManager().getSchemeRegistry()
									.register(sch);					
				}
				else{
					Scheme sch = new Scheme("https", SSLSocketFactory.getSocketFactory(), port);
					mHttpClient.getConnectionManager().getSchemeRegistry()
							.register(sch);
				}

			} catch (Exception e) {
				// Any error in trust-store or scheme set-up ends the call with -1 before a request
				// is sent.
				return -1;
			}
		}else{
			// Plain URLs still register the default https scheme on 443 on the client.
			try {
				Scheme sch = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
				mHttpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);
			} catch (Exception e) {
				return -1;
			}
			
		}
		// Service URLs get an appplugin_token header while the global flag is on; the token is
		// read under TokenWRLock, and the lock is released straight after.
		if (url.contains("/process/service/")
				&& Global.getGlobal().getappplugintoken) {
			String token = "";
			try {
				token = TokenWRLock.getTokenWithLock();
				TokenWRLock.unLockToken();
			} catch (Exception e1) {
				Log.e(e1.getMessage());
			}

			// Renews the token 60 seconds before it expires: with tokendexpiresIn = 3600, renewal
			// starts once more than 3,540,000 ms have passed since setTokendTime.
			if ((System.currentTimeMillis() - AppPluginAuthAgent.setTokendTime) > (AppPluginAuthAgent.tokendexpiresIn - 60L) * 1000L) {

				StringBuffer url_ = new StringBuffer();
				url_.append(Global.getOaSetInfo().isUseHttps_ ? "https://" : "http://").append(Global.getOaSetInfo().mngIp_)
						.append(":").append(Global.getOaSetInfo().isUseHttps_ ? Global.getOaSetInfo().mngSslPort_ : Global.getOaSetInfo().mngPort_);
				AppPluginAuthAgent.getTokenEx(GaeaMain.context_,
						url_.toString());

				token = "";
				try {
					token = TokenWRLock.getTokenWithLock();
					TokenWRLock.unLockToken();
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
			// If reading the token failed, an empty value is sent. The entry stays in sHeaders_
			// for later requests until clearAllDatas replaces the map.
			sHeaders_.put("appplugin_token", token);

		}
		
		// Verbs match case-insensitively, so "get" from setReqMethod works. Only POST and PUT
		// attach a body, and only when it is non-null.
		if (method.equalsIgnoreCase("POST")) {
			 postMethod = new HttpPost(url);
			 Iterator<Map.Entry<String, String>> iter = sHeaders_.entrySet().iterator();
			 while (iter.hasNext()) {
	         Map.Entry<String, String> entry = iter.next();
	         postMethod.addHeader(entry.getKey(),entry.getValue());
			 }  
			 if(httpbody!=null)
			 postMethod.setEntity(httpbody);
			try {
				response_ = mHttpClient.execute(postMethod);

				// A non-200 status is returned as the result, but response_ stays set, so work
				// still reads its headers and body.
				if (response_.getStatusLine().getStatusCode() != 200)
					return response_.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				throw e;
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (ConnectTimeoutException e) {
				throw e;
			} catch (InterruptedIOException e) {
				throw e;
			} catch (Exception e) {
				throw e;
			}
		} else if(method.equalsIgnoreCase("get")){
			getMethod = new HttpGet(url);
			Iterator<Map.Entry<String, String>> iter = sHeaders_.entrySet().iterator();
			 while (iter.hasNext()) {
	         Map.Entry<String, String> entry = iter.next();
	         getMethod.addHeader(entry.getKey(),entry.getValue());
			 }  
			 try {
				response_ = mHttpClient.execute(getMethod);

				if (response_.getStatusLine().getStatusCode() != 200)
					return response_.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				throw e;
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (ConnectTimeoutException e) {
				throw e;
			} catch (InterruptedIOException e) {
				throw e;
			} catch (Exception e) {
				throw e;
			}
		} else if(method.equalsIgnoreCase("PUT")){
			putMethod = new HttpPut(url);
			Iterator<Map.Entry<String, String>> iter = sHeaders_.entrySet().iterator();
			 while (iter.hasNext()) {
	         Map.Entry<String, String> entry = iter.next();
	         putMethod.addHeader(entry.getKey(),entry.getValue());
			 }  
			 if(httpbody!=null)
			 putMethod.setEntity(httpbody);
				 try {
				response_ = mHttpClient.execute(putMethod);

				if (response_.getStatusLine().getStatusCode() != 200)
					return response_.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				throw e;
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (ConnectTimeoutException e) {
				throw e;
			} catch (InterruptedIOException e) {
				throw e;
			} catch (Exception e) {
				throw e;
			}
		} else if(method.equalsIgnoreCase("DELETE")){
			deleteMethod = new HttpDelete(url);
			Iterator<Map.Entry<String, String>> iter = sHeaders_.entrySet().iterator();
			 while (iter.hasNext()) {
	         Map.Entry<String, String> entry = iter.next();
	         deleteMethod.addHeader(entry.getKey(),entry.getValue());
			 } 
			 try {
				response_ = mHttpClient.execute(deleteMethod);

				if (response_.getStatusLine().getStatusCode() != 200)
					return response_.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				throw e;
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (ConnectTimeoutException e) {
				throw e;
			} catch (InterruptedIOException e) {
				throw e;
			} catch (Exception e) {
				throw e;
			}
		}
		// Also reached when no verb matches: nothing is sent, response_ stays null, and the result
		// is 0.
		return 0;
	}
	
	
	
	
	/**
	 * pHttp must be a DirectHttp, or the cast throws. Queue removal is posted after work returns,
	 * whatever the result.
	 */
	public int HttpProc(Object pHttp,Context context) {

		DirectHttp pHttpSvc = (DirectHttp) pHttp;
		int ret = pHttpSvc.work(context);
		Utils.openPageHander.post(new Runnable() {
			
			@Override
			public void run() {
				DirectConnectManager.Instance_.removeReq();
			}
		});
		return ret;
	}

	private boolean isCancel() {
		return isCancel_;
	}
	
	/**
	 * The flag is set before aborting, so the checks in work and recvHttpHead also stop a request
	 * that has already returned.
	 */
	public void cancel(){
		isCancel_ = true;
		cancelConnection();
	}
	
	/**
	 * Needs mHttpClient to be non-null. Aborted requests are set to null so a second cancel skips
	 * them.
	 */
	public void cancelConnection() {
		Log.e(tag, "direct---------cancelConnection");
		if(postMethod != null && !postMethod.isAborted()){
			postMethod.abort();
			postMethod = null;
		}
		if(getMethod != null && !getMethod.isAborted()){
			getMethod.abort();
			getMethod = null;
		}
		mHttpClient.getConnectionManager().closeExpiredConnections();
	}

	/**
	 * Resets per-request state. It must run before headers are added, because it creates the
	 * outgoing and incoming header maps.
	 */
	public void clearAllDatas() {
		isCancel_ = false;
		recvContentLength_ = -1;
		sHeaders_ = new HashMap<String, String>();
		rHeaders_ = new LinkeHashMap();
		connectManagerType_ = -1;
	}

	/**
	 * Any value other than GET selects "post".
	 */
	public void setReqMethod(HttpMethod method) {
		if (method == HttpMethod.GET)
			httpMethod_ = "get";
		else
			httpMethod_ = "post";
	}

	public void putHttpHead(String key, String value) {
		
		sHeaders_.put(key, value);
	}
	
	public void setConnectManagerType(int connectType) {
		connectManagerType_ = connectType;
	}
	
	public void setHttpBody(HttpEntity sendBodyData){
		bodyStr_ = sendBodyData;
	}
	
	public int execute(Context context) {
		return HttpProc(this,context);
	}

	/**
	 * Copies every response header name and value into a new map in response order.
	 */
	public LinkeHashMap getHttpReponseHead(HttpResponse response) {
		LinkeHashMap hm = new LinkeHashMap();
		Header[] headers = response.getAllHeaders();
		int hsz = headers.length;
		for (int i = 0; i < hsz; i++) {
			hm.put(headers[i].getName(), headers[i].getValue());
		}
		return hm;
	}
	
	/**
	 * On success it stores the entity, the numeric status and the header map, and keeps the body
	 * stream in is for the request record to read.
	 */
	public int recvHttpHead() {
		if (isCancel_)
			return 17;

		if(response_ != null){
			httpEntry_ = response_.getEntity();
			httpState_ = response_.getStatusLine().getStatusCode();
			Log.d("Direct---------httpState_== ",httpState_+"");
			rHeaders_ = getHttpReponseHead(response_);
			try {
				if (httpEntry_ != null) {
					is = httpEntry_.getContent();
					// HttpEntity reports -1 when the length is unknown, and the value is cast to
					// int.
					recvContentLength_ = (int) httpEntry_.getContentLength();
					HttpRspEvent msg = new HttpRspEvent();
					msg.ct_ = Utils.getContentType(rHeaders_.get("Content-Type".toLowerCase()));
				}
				
				return 200;

			} catch (IllegalStateException e) {

				return 15;
			} catch (IOException e) {

				return 15;
			} catch (Exception e) {

				return 15;
			}
				
		}
			
		// Without a response this reports 15, which work turns into status 15.
		return 15;
	}

	
	public LinkeHashMap getHeaders(){
		return rHeaders_;
	}
	
	/**
	 * Replaces the client, letting instances share one; connectServer then keeps it instead of
	 * making a new one.
	 */
	public void setHttpClient(DefaultHttpClient httpClient){
		mHttpClient = httpClient;
	}
	
}

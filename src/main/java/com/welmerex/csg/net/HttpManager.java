/*
 * Performs one blocking HTTP request described by a ReqEvent and turns the outcome into an
 * RspEvent. doPostGcEvent and doGetGcEvent build a fresh client on the shared timeout params and
 * send the request. The response then passes through recvHttpHead (headers, status, body stream),
 * processData (reads the body into bytes) and the RspEvent's JSON parser. The state code is 200
 * for HTTP 200, 205 for other statuses, 202 for a socket timeout, 201 for an unknown host, 203 for
 * other I/O errors and 204 for anything else; every non-200 code marks the event invalid.
 */
package com.welmerex.csg.net;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpManager {
	private static DefaultHttpClient httpClient = null;
	/**
	 * Shared by every client built here; the static block sets 60000 ms connect and read timeouts
	 * and an 8192-byte socket buffer before first use.
	 */
	private static HttpParams params = new BasicHttpParams();
	
	public static int CONNECTION_TIMEOUT = 60*1000;
	public static int SO_TIMEOUT = 60*1000;
	static{
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
	}
	
	/**
	 * Created on the first https request and reused by later ones.
	 */
	private static SSLSocketFactory socketFactory=null;
	private HttpManager(){
		
	}
	
	private static void addCommonHeader(HttpPost postMethod,Context mContext){
		postMethod.setHeader("Accept-Language","zh-cn");
		postMethod.setHeader("Accept-Charset","utf-8");
	}
	
	private static void addCommonHeader(HttpGet postMethod,Context mContext){
		postMethod.setHeader("Accept-Language","zh-cn");
		postMethod.setHeader("Accept-Charset","utf-8");
	}
	
	public static RspEvent doPostGcEvent(ReqEvent event,boolean backip,Context context)
	{
		RspEvent responseEvt = null;
		// A new client is built for each call and kept local to it, so concurrent calls do not
		// share one.
		DefaultHttpClient httpClient = new DefaultHttpClient(params);

		// SocketTimeoutException and UnknownHostException are subclasses of IOException, so their
		// catch clauses must come before the IOException one or they would never be reached.
		try {
			
			HttpPost postMethod = null;
			String url = event.url_;
			
			// For https URLs the scheme is registered with the URL's own port, which URL.getPort
			// gives as -1 when none is written; any exception while building or registering the
			// scheme is ignored and the client's default registry stays as it was.
			if (url.startsWith("https://")) {
				   URL  ur = new URL(url);
				   int port=ur.getPort();
				   try {
					   if (socketFactory == null) {
							socketFactory = SSLSocketFactory.getSocketFactory();
					   }
					   Scheme sch = new Scheme("https", socketFactory, port);
					   httpClient.getConnectionManager().getSchemeRegistry().register(sch);
				   } catch (Exception e2) {
				   }
			 }
			postMethod = new HttpPost(url);
			
			addCommonHeader(postMethod, context);
						
			// Both command types send the event JSON as a UTF-8 body.
			if(event.getCmdType() == 1){
				StringEntity httpEntry = new StringEntity(event.getEventJson(),
						"UTF-8");
				postMethod.setEntity(httpEntry);
			} else {
				StringEntity httpEntry = new StringEntity(event.getEventJson(),
						"UTF-8");
				postMethod.setEntity(httpEntry);
			}
	
			httpClient.setCookieStore(null);  // 将httpClient中的cookie清空
			HttpResponse response = httpClient.execute(postMethod);

			if (response != null) {
				int statuscode = response.getStatusLine().getStatusCode();
				// Order matters: recvHttpHead opens the body stream, processData drains it into
				// httpBody, and only then can parserResponseJson read the body.
				RspInfo rsp = recvHttpHead(response);

				rsp.command_ = event.getCmdType();
				
					responseEvt = buildRspEvent(event.getCmdType());
					processData(rsp);
					printLog(rsp);
	
					responseEvt.parserResponseJson(rsp);
			
				// The parsed content is kept even for non-200 statuses; only the state code and
				// validity change.
				if (statuscode == HttpStatus.SC_OK) {
					responseEvt.setReqStateCode(200);
				} else{
					responseEvt.setReqStateCode(205);
					responseEvt.setisValid(false);
				}
			}

		} catch (SocketTimeoutException ce) {
			//网络连接超时
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setReqStateCode(202);
			responseEvt.setisValid(false);
		} catch (UnknownHostException ce1) {
			//网络不可用
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setisValid(false);
			responseEvt.setReqStateCode(201);
		} catch (IOException ce) {
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setReqStateCode(203);
			responseEvt.setisValid(false);
		} catch (Exception te) {
			String strerr = te.toString();
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setReqStateCode(204);
			responseEvt.setisValid(false);
		} finally {
			// Clears any default proxy from the client's params whatever the outcome.
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		responseEvt.mContext=context;

		return responseEvt;
	}
	
	public static RspEvent doGetGcEvent(ReqEvent event,boolean backip,Context context){
		RspEvent responseEvt = null;
		// Same flow as doPostGcEvent, but with a GET and no body.
		DefaultHttpClient httpClient = new DefaultHttpClient(params);

		try {
			
			HttpGet getMethod = null;
			String url = event.url_;
			
			if (url.startsWith("https://")) {
				   URL  ur = new URL(url);
				   int port=ur.getPort();
				   try {
					   if (socketFactory == null) {
							socketFactory = SSLSocketFactory.getSocketFactory();
					   }
					   Scheme sch = new Scheme("https", socketFactory, port);
					   httpClient.getConnectionManager().getSchemeRegistry().register(sch);
				   } catch (Exception e2) {
				   }
			 }
			getMethod = new HttpGet(url);
			
			addCommonHeader(getMethod, context);
			
			httpClient.setCookieStore(null);  // 将httpClient中的cookie清空
			HttpResponse response = httpClient.execute(getMethod);

			if (response != null) {
				int statuscode = response.getStatusLine().getStatusCode();
				RspInfo rsp = recvHttpHead(response);
				rsp.command_ = event.getCmdType();
				
					responseEvt = buildRspEvent(event.getCmdType());
					processData(rsp);
					printLog(rsp);
	
					responseEvt.parserResponseJson(rsp);
			
				if (statuscode == HttpStatus.SC_OK) {
					responseEvt.setReqStateCode(200);
				} else{
					responseEvt.setReqStateCode(205);
					responseEvt.setisValid(false);
				}
			}

		} catch (SocketTimeoutException ce) {
			//网络连接超时
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setReqStateCode(202);
			responseEvt.setisValid(false);
		} catch (UnknownHostException ce1) {
			//网络不可用
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setisValid(false);
			responseEvt.setReqStateCode(201);
		} catch (IOException ce) {
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setReqStateCode(203);
			responseEvt.setisValid(false);
		} catch (Exception te) {
			String strerr = te.toString();
			responseEvt = buildRspEvent(event.getCmdType());
			responseEvt.setReqStateCode(204);
			responseEvt.setisValid(false);
		} finally {
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		}
		responseEvt.mContext=context;

		return responseEvt;
	}

	private static void printLog(RspInfo rsp) {
		if (rsp != null && rsp.httpBody != null) { // 参数检查
			// 接收响应消息内容
			if (rsp.httpBody != null && rsp.httpBody.length > 0) {
				String bodys = new String(rsp.httpBody);
			}
		}

	}

	/**
	 * Reads the body stream in 4096-byte chunks until read returns 0 or less, then closes and
	 * clears the stream and returns 200; with no stream it returns -200. Callers here ignore the
	 * result.
	 */
	private static int processData(RspInfo rsp) {
		int code = -200;
		try {
			try {
				if (rsp.rspInputStream != null) {
					byte[] data = new byte[4096];
					int len;
					byte[] strByte = null;   
					ByteArrayBuffer buf = new ByteArrayBuffer(4096);
					do {
							len = rsp.rspInputStream.read(data);
							if (len > 0) {
								buf.append(data, 0, len);
							} else {
								strByte = buf.toByteArray();
								break;
							}
					} while (true);
					// gzip 内容不写入 httpBody
					if (rsp.enc_ != 1){
						rsp.httpBody = strByte;
					}
					rsp.rspInputStream.close();
					rsp.rspInputStream = null;
					return HttpStatus.SC_OK;
				}
			} catch (IOException ie) {
				// After a read failure the stream is still closed; a failing close reaches the
				// outer handler and is only printed.
				rsp.rspInputStream.close();
				rsp.rspInputStream = null;
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return code;
	}

	/**
	 * Returns null only for a null response; any exception while reading the entity is swallowed
	 * and the partly filled RspInfo is returned.
	 */
	public static RspInfo recvHttpHead(HttpResponse response_) {
		if (response_ == null) {
			return null;
		}
		RspInfo httpRsp = new RspInfo();
		try {
			HttpEntity httpEntry_ = response_.getEntity();
			httpRsp.rHeaders_ = getHttpReponseHead(response_);
			// 2.get status
			httpRsp.resultcode_ = response_.getStatusLine().getStatusCode();
			
			//3.get body
			httpRsp.rspInputStream = httpEntry_.getContent();
			// getContentLength is negative when the length is unknown, so contentLength can be -1.
			httpRsp.contentLength = (int)httpEntry_.getContentLength();
			// Header names are stored lowercased, so the lookup uses "content-encoding"; enc_ is 1
			// only for the exact value "gzip".
			String contentcoding = httpRsp.rHeaders_
					.get("Content-Encoding".toLowerCase());
			if (contentcoding != null && contentcoding.equals("gzip")) {
				httpRsp.enc_ = 1;
			} else {
				httpRsp.enc_ = 0;
			}

		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		return httpRsp;
	}

	public static LinkeHashMap getHttpReponseHead(HttpResponse response) {
		LinkeHashMap hm = new LinkeHashMap();
		Header[] headers = response.getAllHeaders();
		for (int i = 0, hsz = headers.length; i < hsz; i++) {		
				hm.put(headers[i].getName().toLowerCase(),
						headers[i].getValue());
		}
		return hm;
	}

	/**
	 * Case 1 and the default both build a plain RspEvent.
	 */
	public static RspEvent buildRspEvent(int cmdtype) {
		RspEvent evt = null;
		
		switch(cmdtype){
		case 1:
			evt = new RspEvent();
			break;
		default:
			evt = new RspEvent();
			
		}
		return evt;
	}


}

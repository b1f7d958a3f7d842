/*
 * Performs the push client's network calls: a UDP probe of the poll server, an HTTP GET that
 * returns text or saves a file, and an HTTP POST. Each HTTP call builds its own DefaultHttpClient
 * with its own timeouts, picks a proxy route from global settings, copies the response headers
 * into a WebResponse with lower-cased keys, and shuts the client down in a finally block. Failures
 * come back as numeric codes in statusCode instead of exceptions: 1000 for a timeout, 1001 for a
 * refused connection, and 7001 or 500 for other errors. A failed UDP probe, and every GET to a URL
 * ending in "/poll", stops BGForPushService and, when push is enabled, restarts BackgroundService.
 * cancel sets a flag that doGet and doPost check before sending, and it aborts the POST held in
 * postMethod.
 */
package com.welmerex.xpush.framework.network;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BGForPushService;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * http访问管理类,针对api接口API，文档下载
 */
public class Ajax {

	/**
	 * A static flag shared by all instances. doGetUdp and poll GETs reset it to false inside
	 * synchronized(this).
	 */
	public static boolean isPollConnetted = false;

	private static TrustAllSSLSocketFactory socketFactory = null;

	/**
	 * A one-way flag. Once it is true, cancel does nothing more, and doGet and doPost return
	 * cancelCode before sending.
	 */
	private boolean canceled = false;

	private DefaultHttpClient httpClient = null;

	private HttpGet getMethod = null;

	/**
	 * Set by doPost for the length of one request so that cancel, called from another thread, can
	 * abort it. It is cleared in doPost's finally.
	 */
	private HttpPost postMethod = null;
	
	/**
	 * The status given to cancelled requests and to GET URLs that have no host. It stays 1002
	 * until cancel supplies another value.
	 */
	private int cancelCode = 1002;
	

	/**
	 * 取消当前http访问
	 */
	public void cancel(int cancelCode) {
		// Only the first call to cancel records its code. Later calls leave cancelCode as it is.
		if (canceled == false) {
			this.cancelCode = cancelCode;
			this.canceled = true;
			// Aborting the request makes a blocked execute or stream read throw. doPost's catch
			// then reports cancelCode, because canceled is already true.
			try {
				if (this.getMethod != null)
					this.getMethod.abort();
				if (this.postMethod != null)
					this.postMethod.abort();
			} catch (Exception e) {
			}
			if (this.httpClient != null) {
				this.httpClient.getParams().removeParameter(
						ConnRoutePNames.DEFAULT_PROXY);
				this.httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 将pushclient的信息例如ESN，IMSI，MAX_DOCID等信息封装，转byte数组
	 * 
	 * @return
	 */
	private byte[] setUdpdate(){
		// Builds the payload "esn#imsi#clientId##maxDocId", with an empty field before the doc id.
		// For example, esn "A", imsi "B", client "C" and max id 7 give "A#B#C##7". A fixed string
		// replaces a null or empty IMEI, and getBytes uses the platform's default charset.
		String esn = Global.getGlobal().imei_;
		if (esn == null || esn.length() == 0) {
			esn = "s00000000000004";
		}
		StringBuffer sb = new StringBuffer(esn).append("#")
											.append(Global.getGlobal().imsi_).append("#")
											.append(Utils.getClientID()).append("#")
											.append("#").append(Services.docMng.getMaxDocId());
		return sb.toString().getBytes();
	}
	
	public WebResponse doGetUdp(String url){
		WebResponse response = new WebResponse();
		DatagramSocket client = null;
		
		try {
			// The request object is used only to parse the host and port out of the URL.
			HttpGet getMethodstemp = new HttpGet(url);
			client = new DatagramSocket();
			int outTime = Global.getOaSetInfo().pushTimeout * 1000;
			client.setSoTimeout(outTime);  //receive 超时时间
			// A reply longer than 2000 bytes is cut to the buffer size. trim removes the unused
			// zero bytes at the end of the buffer, because it strips every char up to a space.
			byte[] inData =  new byte[2000];
			byte[] outData =  new byte[2000];
			DatagramPacket send = new DatagramPacket(outData, outData.length);
			DatagramPacket received = new DatagramPacket(inData, inData.length);
			try {
				InetAddress ia = InetAddress.getByName(getMethodstemp.getURI().getHost());
				send.setAddress(ia);
			} catch (UnknownHostException e1) {
				Log.debugMessagePush("xpush---"+e1.getMessage());
				// This early return skips the isPollConnetted reset at the end. The finally still
				// closes the socket.
				return response;
			}
			int port = getMethodstemp.getURI().getPort()+10000;
			Log.debugMessagePush("xpush---doGetUdp--url--port==="+url+":"+port);
			send.setPort(port);
			send.setData(setUdpdate());
			client.send(send);
			client.receive(received);
			String str = new String(inData,"utf-8").trim();
			response.statusCode = 200;
			response.body = str;
			response.bodyLength = (str != null)? str.length() : 0;
			
			client.close();
		} catch (Exception e) {
			// Any failure, including a receive timeout, scans up to 100 running services. There is
			// no break, so every matching entry repeats the cancel, stop and restart sequence.
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
			ActivityManager manager = (ActivityManager) Services.context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
			int size = serviceList.size();
			for (int i = 0; i < size; i++) {
				RunningServiceInfo runningService = serviceList.get(i);
				if (runningService.service.toString().indexOf(
						"com.welmerex.xpush.BackgroundService") > 0 || (Services.context.getApplicationInfo().packageName + ":push").equals(runningService.process)) {
					Log.debugMessagePush("running service name" + runningService.getClass().toString());
					Log.debugMessagePush("running service name" + runningService.service.toString());
					
					Services.ajaxMng.cancelAll(); // 取消所有的ajax请求

					Intent rscIntent = new Intent("android.intent.action.RUN");
					rscIntent.setClass(Services.context, BGForPushService.class);
					rscIntent.setAction("osboot");
					Services.context.stopService(rscIntent);

					Intent restart = new Intent("android.intent.action.RUN");
					restart.putExtra("relesseWakeLock", true);
					restart.setClass(Services.context, com.welmerex.xpush.BackgroundService.class);
					restart.setAction("osboot");
					if (Global.getOaSetInfo().isUsePush) {
						Services.context.startService(restart);
					}

					Services.ajaxMng.cancelAll();// 取消所有的ajax请求
				}
			}
		} finally {
			if (client != null)
				client.close();
		}
		// Reached after a reply or after a handled exception, but not after the unknown-host
		// return.
		synchronized (this) {
			isPollConnetted = false;
		}
		return response;
	}
	
	/**
	 * 从服务器获取内存,图片等文件
	 * 
	 * @param url
	 *            文件下载URL
	 * @param headers
	 *            http头
	 * @param saveFile
	 *            是否保存成文件，如果不保存，直接返回字符串内容
	 * @param time
	 *            访问失败时候重连次数
	 */
	public WebResponse doGet(String url, LinkedHashMap<String, String> headers,
			boolean saveFile, int time) {
		
		// Allows 60 s to connect and 120 s between reads.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
		HttpConnectionParams.setSoTimeout(httpParameters, 120000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
	
		WebResponse response = new WebResponse();
		
		try {
			HttpGet getMethod = new HttpGet(url);

			// headers must not be null. Its entries are added in map order.
			Iterator<Map.Entry<String, String>> iter = headers.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				getMethod.addHeader(entry.getKey(), entry.getValue());
			}

			// This return still passes through the finally block, so poll handling and client
			// shutdown run. Because cancelCode is not 1001 unless the caller passes it, no retry
			// happens.
			if (this.canceled) {
				response.statusCode = cancelCode;
				return response;
			}

			// A relative or hostless URL returns cancelCode without connecting.
			if (getMethod.getURI().getHost() == null) {
				response.statusCode = cancelCode;
				return response;
			}

			String proxyip = Global.getOaSetInfo().proxyip;
			int proxyport = Global.getOaSetInfo().proxyport;
			boolean proxyen = Global.getOaSetInfo().proxyenable;
			// When the APN is "wap" on the listed handset models, the configured proxy is ignored.
			String model = Global.getGlobal().phoneModel_;
			if("wap".equals(Global.apnname) &&( (null != model &&model.toUpperCase().contains("MT810")) 
					|| "OMS1_5".equalsIgnoreCase(model))){
				proxyen = false;
			}
			HttpHost target = null;
			HttpHost proxy = null;
			// Routes through the configured proxy when it is enabled. Otherwise, certain WAP APN
			// names route through a fixed gateway. In all other cases the request goes direct.
			// When target is set, the request is sent to that host.
			if (proxyen == true) {
				proxy = new HttpHost(proxyip, proxyport,"http");
				target = proxy;
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			}else if(Global.apnname != null && Global.apnname.length()>0
					&&(Global.apnname.equalsIgnoreCase("cmwap")
					||Global.apnname.equalsIgnoreCase("3gwap")||Global.apnname.equalsIgnoreCase("uniwap"))){//cmwap,3gwap
				proxy = new HttpHost("10.0.0.172", 80,"http");
				target = new HttpHost("10.0.0.172",80,"http");
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse httpResponse;
			if (target != null)
				httpResponse = httpClient.execute(target, getMethod);
			else
				httpResponse = httpClient.execute(getMethod);

			// A non-200 status keeps the headers but leaves the body and bodyLength unset.
			response.statusCode = httpResponse.getStatusLine().getStatusCode();

			response.headers = new LinkedHashMap<String, String>();
			Header[] rspHeaders = httpResponse.getAllHeaders();
			for (int i = 0; i < rspHeaders.length; i++) {
				// Lower-casing the names lets the lookups below match any case. If a header name
				// repeats, the last value wins.
				response.headers.put(rspHeaders[i].getName().toLowerCase(),
						rspHeaders[i].getValue());
			}

			if (response.statusCode == 200) {
				String tmp = response.headers.get("content-length");
				// A malformed Content-Length makes parseInt throw, which the generic catch reports
				// as 7001. A length of 0 returns with no body.
				if (tmp != null) {
					response.bodyLength = Integer.parseInt(tmp);

					if (response.bodyLength == 0) {
						httpClient.getConnectionManager().shutdown();
						return response;
					}
				}

				String contentType = response.headers.get("content-type");
				// File mode applies when saveFile is set and the type is zip, or, even without
				// saveFile, when the URL holds "/getdoc" or "/getDoc" past index 5.
				if ((saveFile && "application/zip".equals(contentType)) || url.indexOf("/getdoc")>5 || url.indexOf("/getDoc")>5 ) {
					// 获取HTTP请求的输入流
					InputStream is = httpResponse.getEntity().getContent();

					String tmp_da_file = Global.getFileRootPath()
							+ "newpushfile/tmp.download";
					// The file name gets a suffix. For "/getDoc" it is the last path segment. For
					// "/getdoc" it is the text after "id=", so ".../getdoc?id=42" saves to
					// "tmp.download42".
					if(url.indexOf("/getDoc") > 5)
						tmp_da_file = tmp_da_file + url.substring(url.lastIndexOf("/") +1);
					if(url.indexOf("/getdoc") > 5)
						tmp_da_file = tmp_da_file + url.substring(url.indexOf("id=") +3);
					File tmpf = new File(tmp_da_file);
					if (tmpf.exists())
						tmpf.delete();

					// Replaces the Content-Length value with the number of bytes actually written.
					response.bodyLength = downloadStreamToFile(is, tmp_da_file);
					response.bodyFilepath = tmp_da_file;

					is.close();

				} else {
					// 获取HTTP请求的输入流
					InputStream is = httpResponse.getEntity().getContent();
					int receivedLength = 0;
					ByteArrayBuffer buf = new ByteArrayBuffer(1024);
					byte[] data = new byte[1024];
					int num;

					// 读取HTTP请求内容
					while ((num = is.read(data, 0, data.length)) > 0) {
						buf.append(data, 0, num);
						receivedLength += num;
					}

					is.close();

					// Drops a leading UTF-8 byte order mark. A body of exactly three bytes keeps
					// them, because the check needs more than three.
					if(buf.length() > 3)
					{
						if((buf.byteAt(0)== (byte)0xef)
								&&(buf.byteAt(1)==(byte)0xbb)
								&&(buf.byteAt(2)==(byte)0xbf))
							{
								response.body = new String(buf.toByteArray(),3,buf.length()-3,"UTF-8");
							}
						else
						{
							response.body = new String(buf.toByteArray(),"UTF-8");
						}
					}
					else
					{
						response.body = new String(buf.toByteArray(),"UTF-8");
					}
					
					response.bodyLength = buf.length();
				}
			}
			
		} catch (ClientProtocolException e) {
			// Errors are tested in order, with ConnectException caught before the broader
			// SocketException. Only 1001 results drive the retry loop below. Timeouts (1000) are
			// not retried.
			com.welmerex.gaea.client.util.Log.w("xpush", "http get fail ClientProtocolException", e);
			response.statusCode = 7001;
		} catch (ConnectException e) {
			com.welmerex.gaea.client.util.Log.w("xpush","http get fail ConnectException", e);
			response.statusCode = 1001;// 被拒绝
		}catch (java.net.SocketTimeoutException e) {
			com.welmerex.gaea.client.util.Log.w("xpush","http get fail SocketTimeoutException", e);
			response.statusCode = 1000;// 超时
		}catch(SocketException e){
			com.welmerex.gaea.client.util.Log.w("xpush","http get fail SocketException", e);
			response.statusCode = 1001;// 被拒绝
		} catch (ConnectTimeoutException e) {
			com.welmerex.gaea.client.util.Log.w("xpush","http get fail ConnectTimeoutException", e);
			response.statusCode = 1001;// 被拒绝
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.w("xpush","http get fail", e);
			response.statusCode = 7001;
		} finally {
			// Every poll GET, whether it succeeded or failed, restarts the push service when a
			// matching service is running. It cancels all ajax requests first only on 1001, and
			// stops at the first match.
			if (url.endsWith("/poll")) {
				
				synchronized (this) {
					isPollConnetted = false;
				}
				
				ActivityManager manager = (ActivityManager) Services.context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(100);
				int size = serviceList.size();
				for (int i = 0; i < size; i++) {
					RunningServiceInfo runningService = serviceList.get(i);

					Log.debugMessagePush("running service name"+ runningService.getClass().toString());
					Log.debugMessagePush("running service name"+ runningService.service.toString());

					if (runningService.service.toString().indexOf(
							"com.welmerex.xpush.BackgroundService") > 0
							|| (Services.context.getApplicationInfo().packageName + ":push")
									.equals(runningService.process)) {
						Intent intent = new Intent(Intent.ACTION_RUN);
						if (response != null
								&& response.statusCode == 1001) {
							Services.ajaxMng.cancelAll(); // 取消所有的ajax请求
						}
						intent.setClass(Services.context,
								BGForPushService.class);
						intent.setAction("osboot");
						Services.context.stopService(intent);
						Intent restartIntent = new Intent(Intent.ACTION_RUN);
						restartIntent.putExtra("relesseWakeLock", true);
						restartIntent.setClass(Services.context,
								BackgroundService.class);
						restartIntent.setAction("osboot");
						if (Global.getOaSetInfo().isUsePush) {
							Services.context.startService(restartIntent);
						}

						Services.ajaxMng.cancelAll();// 取消所有的ajax请求
						break;
					}
				}
			}
			
			// Runs even after the early returns in the try block, which shut the client down a
			// second time.
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			httpClient.getConnectionManager().shutdown();

			// Retries apply only to non-poll URLs with a 1001 status: each attempt waits 30 s, and
			// the nested doGet is called with time 0 so it does not retry again. If the last retry
			// still fails, the method sleeps one hour and tries once more, with one further
			// retry 30 s later. The whole loop blocks the calling thread.
			if(!url.endsWith("/poll")){
				while (response.statusCode == 1001  && time>0 && !url.endsWith("/poll")) {
					// With time 2 and every attempt refused, the steps are: wait 30 s and retry,
					// wait 30 s and retry, wait 1 h and retry, then wait 30 s and retry. That is
					// five requests over about 61.5 minutes.
					time --;
					try {
						if(url.endsWith("/poll")) {
						}
						Thread.sleep(30000L);
						Log.debugMessagePush("xpush---============>Ajax.doget()------time="+time);
						
						response = doGet(url,headers,saveFile,0);
						
						if(time == 0 && response.statusCode == 1001){
							Thread.sleep(60*1000*60); // 休息一小时，再来去试一次
							response = doGet(url,headers,saveFile,0);
							if (response.statusCode == 1001) {
								Thread.sleep(30000L);
								response = doGet(url,headers,saveFile,0);
							}
						}
					} catch (InterruptedException ee) {
						// An interrupt is logged and swallowed. time has already been decremented,
						// so the loop carries on.
						com.welmerex.gaea.client.util.Log.e(ee.getMessage());
					}
				}
			}
		}

		return response;
	}

	/**
	 * 提交到服务器
	 */
	public WebResponse doPost(String url,
			LinkedHashMap<String, String> headers, String body, boolean saveFile) {

		// Logs the full URL and request body.
		Log.debugMessagePush("Xpush---@@@@##### == URL==="+url);
		Log.debugMessagePush("Xpush---@@@@##### == body==="+body);
		
		HttpParams httpParameters = new BasicHttpParams();
		// Allows 15 s to connect and 2,000,000 ms (about 33 minutes) between reads.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
		HttpConnectionParams.setSoTimeout(httpParameters, 2000000);
		
		// A concurrent doPost on the same instance would replace this reference, so cancel only
		// reaches the latest request.
		this.postMethod = null;
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		HttpHost target = null;
		this.postMethod = new HttpPost(url);

		// A null body sends the POST with no entity. If UTF-8 is unavailable, the platform charset
		// is used.
		if (body != null) {
			byte[] bytes;
			try {
				bytes = body.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				bytes = body.getBytes();
			}

			InputStreamEntity reqEntity = new InputStreamEntity(
					new ByteArrayInputStream(bytes), bytes.length);

			this.postMethod.setEntity(reqEntity);
		}

		Iterator<Map.Entry<String, String>> iter = headers.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			this.postMethod.addHeader(entry.getKey(), entry.getValue());
		}

		WebResponse response = new WebResponse();
		try {

			if (this.canceled) {
				response.statusCode = cancelCode;
				return response;
			}
			
			// For https, the mngSslPort_ setting becomes the scheme's default port, used when the
			// URL gives none. The proxy settings are skipped, so HTTPS goes direct. If
			// registration fails, the response returns with its status never set.
			if(url.startsWith("https://"))
			{
				int port = Global.getOaSetInfo().mngSslPort_;
				try {
					Scheme sch = new Scheme("https",SSLSocketFactory.getSocketFactory(),port);
					httpClient.getConnectionManager().getSchemeRegistry().register(sch);
				} catch (Exception e) {
					// SSL 注册失败时直接返回，不发送请求
					return response;
				}
			}
			else
			{
				String proxyip = Global.getOaSetInfo().proxyip;
				int proxyport = Global.getOaSetInfo().proxyport;
				boolean proxyen = Global.getOaSetInfo().proxyenable;
				String model = Global.getGlobal().phoneModel_;
				if("wap".equals(Global.apnname) &&( (null != model &&model.toUpperCase().contains("MT810")) 
						|| "OMS1_5".equalsIgnoreCase(model))){
					proxyen = false;
				}
				HttpHost proxy = null;
				if (proxyen == true) {
					proxy = new HttpHost(proxyip, proxyport,"http");
					target = proxy;
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
							proxy);
				}else if(Global.apnname != null && Global.apnname.length()>0
						&&(Global.apnname.equalsIgnoreCase("cmwap")
						||Global.apnname.equalsIgnoreCase("3gwap")||Global.apnname.equalsIgnoreCase("uniwap"))){//cmwap,3gwap
					proxy = new HttpHost("10.0.0.172", 80,"http");
					target = new HttpHost("10.0.0.172",80,"http");
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}

			HttpResponse httpResponse;
			if (target != null)
				httpResponse = httpClient.execute(target,this.postMethod);
			else
				httpResponse = httpClient.execute(this.postMethod);

			response.statusCode = httpResponse.getStatusLine()
					.getStatusCode();

			response.headers = new LinkedHashMap<String, String>();
			Header[] rspHeaders = httpResponse.getAllHeaders();
			for (int i = 0; i < rspHeaders.length; i++) {
				response.headers.put(rspHeaders[i].getName().toLowerCase(),
						rspHeaders[i].getValue());
			}

			// Uses the same header and zero-length handling as doGet. The early return still
			// reaches the finally and its shutdown.
			if (response.statusCode == 200) {
				String tmp = response.headers.get("content-length");
				if (tmp != null) {
					response.bodyLength = Integer.parseInt(tmp);

					if (response.bodyLength == 0)
						return response;
				}

				// Only saveFile chooses file mode here. Every download reuses the same fixed path,
				// replacing the previous file.
				if (saveFile) {
					InputStream is = httpResponse.getEntity().getContent();
					String tmp_da_file = Global.getFileRootPath()
							+ "xpush/tmp.download";

					File tmpf = new File(tmp_da_file);
					if (tmpf.exists())
						tmpf.delete();

					response.bodyLength = downloadStreamToFile(is,
							tmp_da_file);
					response.bodyFilepath = tmp_da_file;

					is.close();

				} else {
					// 获取HTTP请求的输入流
					InputStream is = httpResponse.getEntity().getContent();
					int receivedLength = 0;
					ByteArrayBuffer buf = new ByteArrayBuffer(1024);
					byte[] data = new byte[1024];
					int num;

					// 读取HTTP请求内容
					while ((num = is.read(data, 0, data.length)) > 0) {
						buf.append(data, 0, num);
						receivedLength += num;
					}

					is.close();

					// Unlike doGet, this keeps any leading byte order mark in the body.
					response.body = new String(buf.toByteArray(), "UTF-8");
					response.bodyLength = buf.length();
				}
			}
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e("Ajax", "http post fail",	e);

			// A request aborted by cancel reports cancelCode. Any other failure reports 500.
			response.statusCode = this.canceled ? this.cancelCode : 500;
		} finally {
			// Cleared so that a later cancel does not try to abort a finished request.
			this.postMethod = null;
			httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			httpClient.getConnectionManager().shutdown();
		}

		return response;
	}

	/**
	 * 从网络流中读取到文件中
	 * 
	 * @param is
	 * @param filepath
	 * @throws IOException
	 */
	private int downloadStreamToFile(InputStream is, String filepath)
			throws IOException {
		// Copies the stream in 2 KB chunks and returns the number of bytes written. A read of 0 or
		// -1 ends the copy. The output is closed even on failure, while the caller closes the
		// input.
		int totalDownload = 0;
		OutputStream os = null;
		try {
			int num = 0;

			os = new FileOutputStream(new File(filepath));
			byte[] data = new byte[2048];

			while ((num = is.read(data, 0, data.length)) > 0) {
				os.write(data, 0, num);

				totalDownload += num;
			}

			return totalDownload;
		} finally {
			if (os != null)
				os.close();
		}
	}

}

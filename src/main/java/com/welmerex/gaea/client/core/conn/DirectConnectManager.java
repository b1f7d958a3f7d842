/*
 * Queues HTTP requests raised by page scripts and request events, starts them one at a time
 * through a shared pooled Apache HttpClient, and routes the responses back to page script
 * callbacks. The process*Req methods turn a script-side ajax, download or form-submit value, or a
 * plain URL, into a request event. Every variant except the plain URL one also records a session
 * under a fresh dialog id. handleDirectHttpReqEvent and handleDirectFormSubmitRequest copy such
 * events into HttpReqInfo entries in requestList_, and sendRequest prunes finished entries and
 * starts the first unstarted one, either on the calling thread or on a looper thread that also
 * shows progress. The process*Rsp methods find the session by dialog id, fill in status, headers,
 * cookies, body or file path, call the page's success or fail functions and drop the session.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSDirectAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.js.JSDirectFormSubmitValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.ExmobiNotification;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.DirectHttp;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * A single instance is normally reached through getInstance. The static managerType_ that every
 * instance method reads decides queue order, progress display and cancellation cleanup, and each
 * getInstance call overwrites it.
 */
public class DirectConnectManager 
{
	/**
	 * 日志的标识.
	 */
	public static final String tag = "ConnectManager";
	//是否退出线程
	public boolean isQuit_;
	/**
	 * Worker thread with its own Looper. Its handler performs each send synchronously, so requests
	 * routed to it run strictly one after another in message order.
	 */
	class HttpTaskThread extends Thread
	{
		/**
		 * EVENT_EXIT makes the handler quit the looper; EVENT_DIRECTSENDREQUEST carries an
		 * HttpReqInfo in obj.
		 */
		public static final int EVENT_EXIT = 100;
		public static final int EVENT_DIRECTSENDREQUEST = 101;
		private Handler mHandler;
		/**
		 * True from the moment the handler is ready until the looper quits; sendMessage and
		 * sendMessageDelayed post to the handler only while it is set.
		 */
		private boolean inited_;
		private final Object pendingLock_ = new Object();
		/**
		 * Buffers messages that arrive before run() has built the handler. It is set to null once
		 * they are flushed, which is how sendMessage tells that the handler is ready.
		 */
		private ArrayList<Message> pending_ = new ArrayList<Message>();
		public HttpTaskThread()
		{
		}
		
		public void stopThread()
		{
			android.os.Process.killProcess(Long.valueOf(getId()).intValue());
		}

		/**
		 * Messages sent before run() has created the handler are held and delivered once it is
		 * ready. After the looper quits, inited_ is false again and messages are dropped silently.
		 */
		public void sendMessage( Message msg )
		{
			// This check and the flush in run() take the same lock, so a message cannot arrive
			// between the flush and pending_ becoming null and be lost.
			synchronized (pendingLock_)
			{
				if (pending_ != null)
				{
					pending_.add( msg );
					return;
				}
			}
			// Reached only after the flush. If the looper has already quit, inited_ is false again
			// and the message is not posted.
			if (inited_ && mHandler != null) 
			{
				mHandler.sendMessage( msg );
			}
		}
		
		public void sendMessageDelayed( Message msg, long delayMillis )
		{
		// Unlike sendMessage, nothing is buffered here: a delayed message sent before the handler
		// exists is not posted.
		if (inited_ && mHandler != null ) 
			{
				mHandler.sendMessageDelayed( msg, delayMillis );
			}
		}
		
		public void run()
		{
			try {
				// prepare must come before the Handler is built, because a Handler created without
				// a looper argument binds to the looper of the thread that creates it.
				Looper.prepare();
				mHandler = new Handler() {
					//handleMessage为处理消息的方法
					public void handleMessage( Message msg )
					{
						if( EVENT_EXIT == msg.what )
						{ 
							// Quitting makes Looper.loop() below return, which ends run().
							Looper.myLooper().quit();
						}
						else if( EVENT_DIRECTSENDREQUEST == msg.what )
						{
							try {
								if( msg.obj != null )
								{
									HttpReqInfo httpReqInfo = (HttpReqInfo)msg.obj;
									// A request cancelled or completed while its message waited in
									// the queue is skipped here, without sending and without
									// progress.
									if( httpReqInfo != null && !httpReqInfo.isComplete_ )
									{
										// Progress is started before the blocking send, so the
										// view is updated while the connection is still in
										// progress.
										showProgress(httpReqInfo);
										//连接网络
										synchronized (httpReqInfo) 
										{
											// context_ is the context stored by the most recent
											// sendRequest call. Locking the request object
											// serializes this send with any other code that
											// synchronizes on the same HttpReqInfo.
											httpReqInfo.sendDirectHttpRequest( context_ );
										}
									}
								}
							} catch (Throwable e) 
							{
								// The failure is logged and swallowed, so one failing request does
								// not end the looper thread and later messages are still handled.
								Log.e(e.getMessage());
							}
						}
						else{
			                super.handleMessage(msg);
			            }
					}
				};
				// inited_ is set and the backlog is flushed under the lock that sendMessage uses,
				// so buffered messages reach the handler in their arrival order and before any
				// newer message.
				synchronized (pendingLock_)
				{
					inited_ = true;
					for (Message m : pending_)
					{
						mHandler.sendMessage( m );
					}
					pending_ = null;
				}
				Looper.loop();
				// Runs only after the looper has quit, so later sends are no longer posted to a
				// handler whose loop has ended.
				inited_ = false;
			} catch (Throwable e) {
				Log.e(e.getMessage());
			}
			
		}
	}

	/**
	 * Both values are in seconds. CONNECTION_TIMEOUT is multiplied by 1000 for the millisecond
	 * connection parameter below, and SO_TIMEOUT is given unchanged as the timeout of requests
	 * built by processDirectUrlReq.
	 */
	public static final int CONNECTION_TIMEOUT = 15;
	public static final int SO_TIMEOUT = 45;

	/**
	 * Values for managerType_. BackGround changes where new requests are inserted and makes
	 * cancellation update the download cache; ForeGround enables progress display; DownLoad is
	 * only compared in clearAllReqs.
	 */
	public static final int DownLoad = 1;
	public static final int BackGround = 2;
	public static final int ForeGround = 3;
	/**
	 * Suffix for temporary upload file names. It is used and then incremented, and reset once it
	 * passes 100, so the names cycle through uploadfile0 to uploadfile100.
	 */
	private static int filenum = 0;
	
	/**
	 * Static, so one value is shared by every caller, and each getInstance call replaces it.
	 */
	public static int managerType_ = 0;//连接管理类型,区分下载和应用网络连接

	/**
	 * Shared by every client built in the constructor; the connection timeout is set once here and
	 * the protocol version in the constructor.
	 */
	public static HttpParams params = new BasicHttpParams();
	static
	{
		// 15 seconds becomes 15000 milliseconds.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT*1000);
	}
	/**
	 * Used only as a monitor; adds, removals and clear on requestList_ are done while holding it.
	 */
	public Object[] lock=new Object[0]; 
	/**
	 * While true, sendRequest prunes finished requests but starts none. handleInterruptEvent
	 * resets it to false after removing cancelled requests from a non-empty list.
	 */
	public static boolean isGetClient = false;

	/**
	 * Created lazily by getInstance and then reused for every later call.
	 */
	public static DirectConnectManager Instance_ = null;

	/**
	 * Replaced on each sendRequest call and read by the worker thread when it sends.
	 */
	public Context context_; // 保存系统环境上下文
	/**
	 * Pooled client shared by every DirectHttp that sendRequest creates.
	 */
	public DefaultHttpClient mHttpClient = null;
	public ConnectModule pConnectModule_;
	HttpReqInfo httpReqInfo = null;


	public HttpTaskThread hThread_ = null;
	/**
	 * Send order is index order: sendRequest starts the first entry that has no DirectHttp
	 * attached and is not complete.
	 */
	public ArrayList<HttpReqInfo> requestList_;//保存请求
	/**
	 * 默认的User-Agent模板.
	 */
	public static String directHttpUseAgent = "Mozilla/5.0 (Linux; U; "+"OS_VESION" + 
		"; zh-cn; "+"PHONE_MODEL" +
		" Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	/**
	 * 清除请求等待队列和当前执行的请求(服务器切换时调用).
	 */
	public void clearAllReqs() {
		// 遍历所有请求并中止
		if(managerType_ == DownLoad){
			// Only the live connection of each request is cancelled here; the entries themselves
			// are removed by the clear below.
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo httpReq = requestList_.get(i);
				if (httpReq.directHttp_ != null) {
					httpReq.directHttp_.cancel();
				}
				
			}
		}else{
			for (int i = 0; i < requestList_.size(); i++) {
				HttpReqInfo httpReq = requestList_.get(i);
				if (httpReq.directHttp_ != null) {
					httpReq.directHttp_.cancel();
				}
				
			}
		}
			
		//清空列表
		if (requestList_ != null) {
			// Cleared while holding lock so it does not interleave with setReqInfo or removeReq
			// changing the list.
			synchronized (lock) {
				requestList_.clear();
			}
		}
		
	}

	
	/**
	 * 服务器信息改变后重新初始化(切换服务器时调用).
	 */
	public void changeConnect(){
		// 如果现在处于连接状态，中止连接
		clearAllReqs();
		
	}
	
	/**
	 * 退出客户端.
	 */
	public void exitClient() {
		// 中止现有请求
		clearAllReqs();
		if( hThread_ != null )
		{
			// The field is nulled, so the next sendRequest that needs the worker creates and
			// starts a new thread.
			hThread_.stopThread();
			hThread_ = null;
		}
	}
    
	/**
	 * Copies the request event into a new HttpReqInfo with a fresh transaction id and queues it.
	 * In BackGround mode the insert position depends on which page owns the head of the queue; in
	 * other modes the request is appended. Returns false only when the head request or one of the
	 * page identifiers is missing, and in that case the request is still queued at index 0.
	 */
	public boolean handleDirectHttpReqEvent( EventObj msg )
	{
		boolean ret = false;
		GaeaReqEvent request = (GaeaReqEvent)msg;
	    HttpReqInfo reqInfo = new HttpReqInfo();
	    reqInfo.transactionID_ = getTransactionID();
	    reqInfo.dlgid_ = request.dlgid_;
		reqInfo.directRqHeader_ = request.headerMaps_;
		reqInfo.command_ = request.command_;
		reqInfo.directReqdata_ = request.data_;
		reqInfo.hashMap_ = request.hashMap_;
		reqInfo.appId = request.appId_;
		reqInfo.downloadFilename_ = request.downloadFilename_;
		// new String throws a NullPointerException for a null identifier, so every event reaching
		// here must carry a page identifier.
		reqInfo.htmlPageUniqueIdentifier_ = new String(request.htmlPageUniqueIdentifier_);
		reqInfo.pData_ = request.pData_;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.isAjaxShowProgress_ = request.isShowProgress_;
		reqInfo.dstPath=request.dstPath;
		reqInfo.isBlock_ = request.isBlock;
		reqInfo.charset_ = request.charset_;
		reqInfo.successCallBack_ = request.suceessCallBack;
		reqInfo.errorCallBack_ = request.errorCallBack;
		reqInfo.jsRspInfo = request.jsRspInfo;
		reqInfo.page_ = request.page_;
		reqInfo.wParam_ = request.wParam_;
		reqInfo.url_ = request.url_;
		reqInfo.directDefaultUrl_ = request.defaulturl_;
		reqInfo.httpMethod_ = request.httpMethod_;
		reqInfo.lParam_ = request.lParam_;
		reqInfo.showNCViewType_ = request.showNCViewType_;
		reqInfo.pCallBack_ = request.pCallBack_;
		reqInfo.requestData = request.requestData;
		reqInfo.isShowAppProgress = request.isShowAppProgress;
		reqInfo.timeOut = request.timeOut;
		reqInfo.connectTimeout = request.connectTimeout;
		reqInfo.ctrlView_ = request.ctrlView_;
		reqInfo.mark = request.mark;
		reqInfo.notificationManger = request.notificationManger;
		reqInfo.isCheckCert = request.isCheckCert;
		reqInfo.certPath = request.certPath;
		reqInfo.certPassword = request.certPassword;
		
		// Command 105 requests that show no progress in the page get a notification set up with a
		// connecting message and the transaction id as text.
		if(!reqInfo.isAjaxShowProgress_&&reqInfo.command_ == 105){
			reqInfo.notificationManger = new ExmobiNotification(GaeaMain.context_); 
			reqInfo.notificationManger.setUpNotification("连接中...",""+ reqInfo.transactionID_);
		}
 		//直接执行直接发送请求的状态
		if( managerType_ == BackGround )
		{
			// An empty queue simply takes the request at the end.
			if( requestList_.size() <= 0 ){
				setReqInfo(reqInfo,-1);
				ret = true;
			}else{
				HttpReqInfo ReqInfo = requestList_.get(0);
				
				// Without identifiers the page comparison below cannot run, so the request is
				// inserted at the front and false is returned.
				if(ReqInfo == null || ReqInfo.htmlPageUniqueIdentifier_ == null  || request.htmlPageUniqueIdentifier_ == null){
					setReqInfo(reqInfo,0);
					return false;
				}
				// If the head comes from the same page, the request goes right after the run of
				// same-page requests at the front. Example: queue A,A,B with an incoming A gives
				// index 2, so the queue becomes A,A,A',B; queue A,A has no differing entry, index
				// stays -1 and the request is appended. A head from another page puts the request
				// at index 0, ahead of it.
				if(ReqInfo.htmlPageUniqueIdentifier_.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)){
					//插中间
					int index = -1;
			        for (int i = 0; i < requestList_.size(); i++) {
						HttpReqInfo req = requestList_.get(i);
						if(req.htmlPageUniqueIdentifier_ == null || !req.htmlPageUniqueIdentifier_.equalsIgnoreCase(request.htmlPageUniqueIdentifier_)){
							index = i;
							break;
						}
					}
					if(index != -1 ){   
						setReqInfo(reqInfo,index);
						ret = true;
					}else{
						setReqInfo(reqInfo,-1);
						ret = true;
					}
				}else{
					//插到当前位置
					setReqInfo(reqInfo,0);
					ret = true;
				}
			}
		}
		else
		{
			// Non-background managers keep strict first-in, first-out order.
			setReqInfo(reqInfo,-1);
			ret = true;
		}
		return ret;
	}
	/**
	 * location -1 appends; a non-negative location inserts there and shifts later entries back. An
	 * index beyond the list size throws, and the exception is logged, so the request is not
	 * queued.
	 */
	private void setReqInfo(HttpReqInfo reqInfo,int location){
		synchronized (lock) {
			 try {
				 if(location >= 0){
					 requestList_.add(location, reqInfo); 
				 }else{
					 requestList_.add(reqInfo); 
				 }
			 } catch (Exception e) {
				 Log.e("ConnectManager setReqInfo(): "+e.getMessage());
			 }
		}
	}
	
	
	/**
	 * Walks from the end so that removing index i does not shift the entries that are still to be
	 * visited.
	 */
	public void removeReq() {
		// 清除已经完成的请求
		HttpReqInfo pReqInfo = null;
		for (int i = requestList_.size() - 1; i >= 0; i--) {
			pReqInfo = (HttpReqInfo) requestList_.get(i);
			if (pReqInfo.isComplete()) {
				synchronized (lock) {
					requestList_.remove(i); 
				}
			}
		}
		
	}
	/**
	 * Starts at most one request per call: the first entry with no DirectHttp attached that is not
	 * complete. Entries that already have one are treated as started and skipped. Returns 0 on
	 * every path.
	 */
	public int sendRequest( Context context ) 
	{
		// Stored for the worker thread, which passes context_ to sendDirectHttpRequest.
		context_ = context;
		removeReq();
		// Finished entries are still pruned above before this early return.
		if (isGetClient) {
			return 0;
		}
		
		int reqSize = requestList_.size();
		if ( reqSize > 0 ) 
		{
			for (int i = 0; i < reqSize; i++) {

				HttpReqInfo HttpReq = requestList_.get(i);

				DirectHttp pHttp = new DirectHttp();
				// setDirectHttp below attaches the transport, which is what makes the next call
				// pass over this entry and move on to the next one.
				if (HttpReq.directHttp_ == null && !HttpReq.isComplete()) {
					pHttp.setHttpClient(mHttpClient);
					pHttp.setTimeout(HttpReq.timeOut);
					pHttp.setConnectTimeout(HttpReq.connectTimeout);
					//设置默认Header后创建请求待发送的套接请求内容
					ByteArrayEntity httpentity = addNormalHttpBody(HttpReq,GaeaMain.getContext());
					pHttp.setHttpBody(httpentity);
					HttpReq.setDirectHttp(pHttp);
					
					// For these five commands, a request that shows no progress in the page is
					// sent on the calling thread through sendDirectBackgroundHttpRequest. Requests
					// that show progress, and every other command, go to the worker thread.
					if( HttpReq.command_ == 104 
							|| HttpReq.command_ == 105
							|| HttpReq.command_ == 109
							|| HttpReq.command_ == 106 
							|| HttpReq.command_ == 107 ){
						// Command 106 replaces the body with the multipart file built from its
						// submit parts when that file could be created.
						if(HttpReq.command_ == 106){
							FileEntity httpbody = addDirectFromSubmitFileHttpBody( HttpReq );
							if(httpbody != null)
								pHttp.setHttpBody(httpbody);
						}
						HttpReq.setHttpDirectDatas();
						if(!HttpReq.isAjaxShowProgress_)
						{
							HttpReq.sendDirectBackgroundHttpRequest( context );
						}else{
							if( hThread_ != null )
							{
								Message msg = new Message();
								msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
								msg.obj = HttpReq;
								hThread_.sendMessage( msg );
							}
							else
							{
								// The worker is recreated if it was stopped. A message sent before
								// its handler exists is buffered by HttpTaskThread.sendMessage and
								// delivered once run() has built the handler.
								hThread_ = new HttpTaskThread();
								hThread_.start();
								Message msg = new Message();
								msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
								msg.obj = HttpReq;
								hThread_.sendMessage( msg );
							}
						}
					}else{
						if( hThread_ != null )
						{
							Message msg = new Message();
							msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
							msg.obj = HttpReq;
							hThread_.sendMessage( msg );
						}
						else
						{
							hThread_ = new HttpTaskThread();
							hThread_.start();
							Message msg = new Message();
							msg.what = HttpTaskThread.EVENT_DIRECTSENDREQUEST;
							msg.obj = HttpReq;
							hThread_.sendMessage( msg );
						}
					}
					// Stops after the first request started, so each call starts at most one.
					break;
				}
			}
		}
		return 0;

	}
 	
	public int getTransactionID() 
	{
		// Transaction ids come from the connect module, so that module must be registered before
		// any request is queued.
		return pConnectModule_.getTransactionID();
	}
	/**
	 * Every call overwrites the shared managerType_, even when it returns the existing instance,
	 * so the type reflects the most recent caller for every user of the instance.
	 */
	public static DirectConnectManager getInstance(int ManagerType) 
	{
		
		managerType_ = ManagerType;
		if( Instance_ == null ) 
		{
			Instance_ = new DirectConnectManager();
		}
		return Instance_;
	}


	/**
	 * Builds one thread-safe pooled client whose scheme registry holds only http on port 80. It
	 * then looks up the connect module and starts the worker thread at once, so the worker is
	 * usually running before the first request arrives.
	 */
	public DirectConnectManager()
	{
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));

		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				schemeRegistry);
		// Set on the shared static params, which the client built on the next line uses.
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		mHttpClient = new DefaultHttpClient( cm, params );
		

		// Looked up once here; getTransactionID depends on it for every queued request.
		pConnectModule_ = (ConnectModule)EventManager
								.getInstance().getModule(Module.MODULE_CONNECT);
		
		if (requestList_ == null) {
			requestList_ = new ArrayList<HttpReqInfo>();
		}
		if( hThread_ == null){
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		// Sessions are appended by the process*Req methods and removed by the matching process*Rsp
		// method; findSession searches them from the end.
		if(mSessions ==  null){
			mSessions = new ArrayList<DirectHttpSession>();
		}

	}
	
	
	/**
	 * Links a dialog id to the script value waiting for its response. Each process*Req method sets
	 * exactly one of directajax, directDownload or directFormSubmit, and each response handler
	 * reads only its own field.
	 */
	class DirectHttpSession{

		/**
		 * 本次处理会话的id.
		 */
		public int dlgId = 0;
		
		/**
		 * ajax场景.
		 */
		public JSDirectAjaxValue directajax = null;

		public JSDirectDownloadValue directDownload = null;
		
		public JSDirectFormSubmitValue directFormSubmit = null;
		/**
		 * ajax 参数.
		 */
		public AjaxValueInfo ajaxInfo = null;


	}
	
	/**
	 * 当前的会话.
	 */
	public ArrayList<DirectHttpSession> mSessions;
	
	/**
	 * Later headers with the same name overwrite earlier ones, so for a repeated header such as
	 * Set-Cookie only the last value is kept in the map.
	 */
	public HashMap<String, String>  getHttpReponseHead( HttpResponse response )
	{
		HashMap<String, String> hm = new HashMap<String, String>();
		
		Header[] headers = response.getAllHeaders();
		
		int hsz = headers.length;
		for (int i = 0; i < hsz; i++) {
			hm.put(headers[i].getName(), headers[i].getValue());
		}
		
		return hm;
	}
	
	

	/**
	 * Queues a form submission, always appended, whatever the manager type. If any part has type_
	 * 1 (its value_ is a file path), every part gets its multipart header text built in
	 * boundaryInfo_ and is kept for addDirectFromSubmitFileHttpBody. Otherwise the parts are
	 * joined into name=value pairs and encoded as UTF-8.
	 */
	public void handleDirectFormSubmitRequest(EventObj msg) {
		// gaearequest
		GaeaReqEvent request = (GaeaReqEvent) msg;
		HttpReqInfo reqInfo = new HttpReqInfo();
		reqInfo.transactionID_ = getTransactionID();
		reqInfo.dlgid_ = request.dlgid_;
		reqInfo.directRqHeader_ = request.headerMaps_;
		reqInfo.command_ = request.command_;
		reqInfo.srcModule_ = request.srcModule_;
		reqInfo.hashMap_ = request.hashMap_;
		reqInfo.isAjaxShowProgress_ = request.isShowProgress_;
		reqInfo.isBlock_ = request.isBlock;
		reqInfo.charset_ = request.charset_;

		reqInfo.wParam_ = request.wParam_;
		reqInfo.url_ = request.url_;
		reqInfo.connectManagerType_ = managerType_;
		reqInfo.httpMethod_ = request.httpMethod_;
		reqInfo.showNCViewType_ = EventObj.ShowViewState.ShowNcView;
		reqInfo.isShowAppProgress = request.isShowAppProgress;
		reqInfo.timeOut = request.timeOut;
		reqInfo.connectTimeout = request.connectTimeout;
		reqInfo.isCheckCert = request.isCheckCert;
		reqInfo.certPath = request.certPath;
		reqInfo.certPassword = request.certPassword;
		
		boolean isMultipartFormData = false;
		for(int i = 0 ; i < request.directSubmitDatas_.size() ; i++){
			DirectFormSubmitInfo info = request.directSubmitDatas_.get(i);
			if(info.type_ == 1){
				isMultipartFormData = true;
				break;
			}
		}
		if(isMultipartFormData){
			for(int i = 0 ; i < request.directSubmitDatas_.size() ; i++){
				DirectFormSubmitInfo info = request.directSubmitDatas_.get(i);
				
				// Builds, for boundary B and name photo: --B, CRLF, Content-Disposition:
				// form-data; name="photo", then for a file part ;filename="a.jpg", CRLF,
				// Content-Type: followed by the type, and finally a blank line. boundaryInfo_ is
				// appended to and never reset, so each part object must pass through here only
				// once.
				info.boundaryInfo_.append("--");
				info.boundaryInfo_.append(info.boundary_).append("\r\n");
				info.boundaryInfo_.append("Content-Disposition: form-data; name=\""
							).append(info.name_).append("\"");
				if(info.type_ == 1){
					File file = new File(info.value_);
					// A missing or empty path still gets an empty filename attribute, keeping the
					// part header in the same shape as for a real file.
					if(StringUtils.areNotEmpty(info.value_) && file.exists()){
						info.boundaryInfo_.append(";filename=\"").append(file.getName()).append("\"\r\n");
					}else{
						info.boundaryInfo_.append(";filename=\"").append("").append("\"\r\n");
					}
					info.boundaryInfo_.append("Content-Type:").append(Utils.getContentTypeByFileName(info.value_));
				}
				info.boundaryInfo_.append("\r\n\r\n");
				
				reqInfo.directSubmitDatas_.add(info);
			}
		}else{
			StringBuffer requestData_ = new StringBuffer();
			for(int i = 0 ; i < request.directSubmitDatas_.size() ; i++){
				DirectFormSubmitInfo info = request.directSubmitDatas_.get(i);
				// Names and values are joined as given, without encoding: a=1 and b=2 become
				// a=1&b=2.
				requestData_.append(info.name_).append("=").append(info.value_);
				if(i != request.directSubmitDatas_.size()-1){
					requestData_.append("&");
				}
					
			}
			// With no parts the buffer stays empty and directReqdata_ is left unset.
			if(requestData_.length() > 0){
				try {
					reqInfo.directReqdata_ =requestData_.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(e.getMessage());
				}
			}
			
		}

		
		// 添加到请求
		synchronized (lock) {
			try {
				requestList_.add(reqInfo); 
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
			
	}
	/**
	 * Shows progress only for ForeGround managers. Commands 104 and 106 post a progress message to
	 * the network view; command 105 also marks the window manager's view as spinning for this
	 * transaction before posting. Any other command shows nothing.
	 */
	public void showProgress( final HttpReqInfo httpReqInfo ) {
		if( managerType_ == ForeGround )
		{
			switch(httpReqInfo.command_)
			{
			case 104:
			case 106:
				// Posted through the page handler because this method is called from the worker
				// thread.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						httpReqInfo.postProgressMsgToNcView(true);
					}
				});
				break;
			case 105:
				WinManagerModule pWinManagerModule_ = (WinManagerModule)EventManager
				.getInstance().getModule(Module.MODULE_WINMANAGER);
				NetConnentView pView = pWinManagerModule_.ncView_;
				if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView)
					pView.iswhirling_ = false;
				pView.iswhirling_  = true;
				pView.directCurrentTransactionID_ = httpReqInfo.transactionID_;
				
				httpReqInfo.ispostProgressMsgToNcView_ = true;
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						httpReqInfo.postProgressMsgToNcView(false);
					}
				});
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Interrupts and stops the worker and clears the field, so the next request that needs it
	 * starts a new thread.
	 */
	public void stopHttpThread()
	{
		if(hThread_ != null)
		{
			hThread_.interrupt();
			hThread_.stopThread();
			hThread_ = null;
		}

	}
	/**
	 * 中止请求首先判断当前会话是否在请求队列中，如果在，则中止该会话，移出该会话的队列。
	 * 当前的会话执行到连接网络时，循环当中检测会话的中止标志.
	 * 
	 * @param msg
	 * @param context
	 * @return 是否找到对应的请求
	 */
	public boolean handleInterruptEvent( EventObj msg, Context context )
	{
		//判断id存不存在
		InterruptEvent event = (InterruptEvent)msg;
		int TransID = event.transId_;
		boolean flag = false;
		// Matches are collected here and removed after the loop, since removing through the list
		// during iteration would break the iterator.
		ArrayList<HttpReqInfo> tmpHttpList = new ArrayList<HttpReqInfo>();
		Iterator<HttpReqInfo> iterator = requestList_.iterator();
		while(iterator.hasNext()){
			HttpReqInfo httpReq;
			// A change to requestList_ made elsewhere during this loop makes next() throw; the
			// loop then stops, and only the matches found so far are cancelled and removed.
			try {
				httpReq = iterator.next();
			} catch (Exception e) {
				Log.e(e.getMessage());
				break;
			}
			
			// Every queued request with this transaction id is handled, not only the first, unless
			// the notification branch below breaks out.
			if (httpReq.transactionID_ != TransID) {
				continue;
			}
			flag = true;
			httpReq.cancelByUser = true;//手动取消标志
			switch( managerType_ )
			{
				// A cancelled background download keeps what it has fetched. With a cache record
				// whose file exists, the record is updated to the file's length; with no record, a
				// non-empty partial file is stored as a new cache entry with the expected total
				// size. Otherwise the downloaded file is removed.
				case BackGround:
				{
					if( httpReq.directHttp_ != null )
					{
						httpReq.directHttp_.cancel();//直接取消
					}
					String urlkey = httpReq.url_;
					String type = new String(DownLoadManager.DOWNLOADCACHETYPE_NORMAL);
					DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlkey,type);
					if(data != null){
						int len;
						File fi = new File(data.fileCachePath_);
						if(fi.exists()){
							len = (int) fi.length();
							DownLoadManager.getInstance(null).upDateDataBase(httpReq.url_, len);
							DownLoadManager.getInstance(null).removeTask(TransID,context);
						}else{
							DownLoadManager.getInstance(null).removeFile(TransID,context);
						}

					}else{
						File fi = new File(httpReq.downloadFilename_);
						if(fi.exists() && fi.length() >0 ){
							String cacheFilePath = httpReq.downloadFilename_;
							type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
							DownLoadManager.getInstance(null).insertDataBase(0,httpReq.transactionID_
									, httpReq.url_, type,cacheFilePath,httpReq.totalBytes_);
							DownLoadManager.getInstance(null).removeTask(TransID,context);
						}else{
							DownLoadManager.getInstance(null).removeFile(TransID,context);
						}
					}
					// Marked complete so the worker skips it if its message is still queued and
					// removeReq prunes it.
					httpReq.setComplete(true);
					tmpHttpList.add(httpReq);
					break;
				}
				case ForeGround:
				{	
					if( httpReq.directHttp_ != null )
					{
						httpReq.directHttp_.cancel();//直接取消
					}
					httpReq.setComplete(true);
					tmpHttpList.add(httpReq);
					break;
				}
			}
			//从通知点过来的，清除通知
			if( event.isRemoveFromNotify_ )
			{
				// A cancel coming from a notification stops after the first match. A DownLoad
				// manager matches no case of the switch, so this branch is its only cancel path.
				// The entry may be added to tmpHttpList twice; removeAll handles that.
				if( httpReq.directHttp_ != null )
				{
					httpReq.directHttp_.cancel();//直接取消
				}
				httpReq.setComplete(true);
				tmpHttpList.add(httpReq);
				break;
			}
				
			
		}
		try {
			if(requestList_.size() > 0){
				synchronized (lock) {
					// removeAll drops every entry of the list that equals one of the collected
					// requests.
					requestList_.removeAll(tmpHttpList);
				}
				
				// Reset only when the list still held entries at this point.
				isGetClient = false;
			}
		} catch (ConcurrentModificationException e) {
		} catch (Exception e) {
		}
		
		// True when any queued request carried the transaction id.
		return flag;
	}
	
	public static ByteArrayEntity addNormalHttpBody( HttpReqInfo httpReqInfo ,Context context)
	{
		ByteArrayOutputStream httpBody = new ByteArrayOutputStream();
		ByteArrayEntity reqEntity = null;
		if( httpBody != null && httpBody.size() > 0 )
		{
			reqEntity = new ByteArrayEntity(httpBody.toByteArray());
			try{
				httpBody.close();
			}catch(IOException e){
				
			}
		}
		
		return reqEntity;
	}
	
	/**
	 * Writes the multipart body to a temporary file and wraps it as a FileEntity; returns null
	 * when there are no parts or the file does not exist after creation. Each part is written as
	 * CRLF, its prepared header, then its data, and the closing delimiter follows the last part.
	 * Example with one text part a=1 and boundary B: CRLF, header, 1, CRLF, --B--, CRLF.
	 */
	public FileEntity addDirectFromSubmitFileHttpBody( HttpReqInfo info )
	{
		FileEntity entity = null;
		
		if( info.directSubmitDatas_ != null && info.directSubmitDatas_.size() > 0  )
		{
			// The numeric suffix cycles, so at most 101 distinct temporary names are used and an
			// older file can be written over.
			String uploadpath = Global.getFileRootPath() + "data/tmp/uploadfile" + (filenum++);
			if( filenum > 100 ) filenum = 0;
			
			File upfile = FileUtils.createFile( uploadpath );
			
			if( upfile.exists() ){
				InputStream is;
				FileOutputStream httpBody = null;
	
				try {
					httpBody = new FileOutputStream( upfile );
					
					int j = info.directSubmitDatas_.size();
					for( int i = 0; i < j; i++ )
					{
						httpBody.write("\r\n".getBytes());
						
						httpBody.write(info.directSubmitDatas_.get(i).boundaryInfo_.toString().getBytes());
						
						if( info.directSubmitDatas_.get(i).type_ == 1 )
						{
							is = FileUtils.getFileInputStream( info.directSubmitDatas_.get(i).value_, GaeaMain.getContext());
							// A file part whose stream cannot be opened contributes only its
							// header.
							if( is != null )
							{
								byte[] buf = new byte[1024];
								int n;
								while ((n = is.read(buf)) > 0) 
								{
									httpBody.write(buf, 0, n);
								}
							}
						}
						else
							httpBody.write(info.directSubmitDatas_.get(i).value_.getBytes("UTF-8"));
						if(i == info.directSubmitDatas_.size()-1)
							httpBody.write(("\r\n--"+info.directSubmitDatas_.get(i).boundary_+"--\r\n").getBytes());
					}
				} catch (Exception e){}
				
				// Any exception while writing ends the writing; the file is still closed and
				// wrapped as the entity with whatever was written.
				if(httpBody != null){
					try{
						httpBody.close();
					}catch(IOException e){
						
					}
				}
				
				entity =new FileEntity(upfile,"multipart/form-data");
			}
		}
		
		return entity;
	}
	/**
	 * State 17 marks the first request with the transaction id complete. State 9 does the same and
	 * also posts an information alert to the window manager. Other states change nothing.
	 */
	public void handleSendHttpReqEvent(SendHttpReqEvent event, Context context) {
		if( event.httpState_ ==  17)
		{
			for( int i = 0; i < requestList_.size(); ++ i )
			{
				HttpReqInfo reqInfo = requestList_.get(i);
				if( reqInfo.transactionID_ ==  event.transID_ )
				{
					reqInfo.setComplete(true);
					break;
				}
			}

		}else if(event.httpState_ ==  9 )
		{
			for( int i = 0; i < requestList_.size(); ++ i )
			{
				HttpReqInfo reqInfo = requestList_.get(i);
				if( reqInfo.transactionID_ ==  event.transID_ )
				{
					reqInfo.setComplete(true);
					AlertShowEvent even = new AlertShowEvent(UIbase.AlertType.ALERT_INFO,
							Utils.getString(R.string.exmobi_res_msg_tip),
							Utils.getString(R.string.exmobi_res_wmm_nosupport),
							"", "", null);
					EventManager.getInstance().postEvent(
							Module.MODULE_WINMANAGER, even, context);
					break;
				}
			}
		}
	}
	/**
	 * Records a session under a new dialog id and builds a command 104 request: method upper-cased
	 * or GET by default, script headers, then default headers, and a urlencoded content type for
	 * POST without one. The URL is encoded when isUrlEncode is set and the body is encoded in the
	 * request charset. The event goes to the connect module through the logic manager.
	 */
	public void processDirectAjaxReq(JSDirectAjaxValue ajax){
		if(ajax != null){
			DirectHttpSession session = new DirectHttpSession();
			session.ajaxInfo = ajax.ajaxInfo;
			session.directajax = ajax;

			session.dlgId = Utils.getDlgId();
			mSessions.add(session);

			HtmlPage page = session.ajaxInfo.mPage;
			String appId = page.appid_;
	
			GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 104);
		

			ajaxtR.hashMap_.add("appid", appId);
			if(session.ajaxInfo.exmobiHeader){
				Utils.setHttpCommonHeader(ajaxtR.headerMaps_, false, false);
			}
			

			//设置默认的请求方式
			if (session.ajaxInfo.mMethod != null
					&& session.ajaxInfo.mMethod.length() > 0) {
				ajaxtR.hashMap_.add("method", session.ajaxInfo.mMethod.toUpperCase());
			} else {
				ajaxtR.hashMap_.add("method", "GET");
			}

			//设置请求头
			for (Iterator<String> iterator = session.ajaxInfo.mRequestHeader.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				String value = session.ajaxInfo.mRequestHeader.get(key);
				ajaxtR.headerMaps_.add(key, value);
			}
			setDirectDefaultHeard(ajaxtR.headerMaps_);
			//修改content-type
			String tmpData = ajaxtR.headerMaps_.get("Content-type");
			// Only a POST whose headers have no Content-type of their own gets the urlencoded
			// UTF-8 default.
			if(tmpData.length() <= 0 && session.ajaxInfo.mMethod.equalsIgnoreCase("POST")){
				ajaxtR.headerMaps_.put("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			}
			
			
			//设置 URL
			String url_ ;
			if(session.ajaxInfo.isUrlEncode){
				 url_ = Utils.urlEncoding(session.ajaxInfo.mUrl,session.ajaxInfo.reqCharset_,page);
			}else{
				url_ = session.ajaxInfo.mUrl;
			}
			
			if(url_ != null && url_.length() > 0){
				ajaxtR.url_ = url_;
			}else{
				
			    // With no usable URL nothing is sent: the page's direct fail function, if set, is
			    // called at once with a generic failure body when there is no response text yet.
			    if(ajax.ajaxInfo.mDirectFailFunction != null && ajax.ajaxInfo.mDirectFailFunction.length()>0){
			    	if(ajax.ajaxInfo.mResponseText == null || ajax.ajaxInfo.mResponseText.length <=0){
			    		ajax.ajaxInfo.mResponseText = Utils.getRequestFailXml().getBytes();
			    	}
			    	
					ajax.ajaxInfo.mPage.js_.callJSFunction(ajax.ajaxInfo.mDirectFailFunction,new Object[]{ajax})	;				    	
			    }
				return ;
			}
			
			ajaxtR.appId_ = appId;
			ajaxtR.dlgid_ = session.dlgId;
			ajaxtR.timeOut = session.ajaxInfo.timeout_;
			ajaxtR.connectTimeout = session.ajaxInfo.connectTimeout;
			ajaxtR.isCheckCert = session.ajaxInfo.isCheckCert;
			ajaxtR.certPath = session.ajaxInfo.certPath;
			ajaxtR.certPassword = session.ajaxInfo.certPassword;
			if( session.ajaxInfo != null && session.ajaxInfo.mData !=  null ){
				//设置请求体
				ajaxtR.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData, session.ajaxInfo.reqCharset_,page);
			}
			// A configured response charset becomes GB2312 when it classifies as ANSI and utf-8
			// for anything else.
			if( session.ajaxInfo.rspCharset_ != null && session.ajaxInfo.rspCharset_.length() > 0 ){ // 配置了xml的表，那么请求返回的表要和这个表一致
				if(Utils.getCharsetType(session.ajaxInfo.rspCharset_,page)==Utils.CharSet.CHARSET_ANSI)
					ajaxtR.rspCharset_ = "GB2312";
				else
					ajaxtR.rspCharset_ = "utf-8";
			}
			ajaxtR.isDirectReq = true; 
			ajaxtR.charset_ = session.ajaxInfo.reqCharset_;
			ajaxtR.isShowProgress_ = session.ajaxInfo.isShowProcess;
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
			.aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
		}
	
	}
	
	/**
	 * Builds a GET request with the given command for a plain URL and registers no session. The
	 * URL is encoded in the control's charset, or gb2312 when the control has none; a directurl:
	 * prefix is kept and only the rest is encoded.
	 */
	public void processDirectUrlReq(String url , View ctrl , String mark , HtmlPage page,int cmd){
		if(url != null && url.length() > 0){
			
			String appId = page.appid_;
					
			GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, cmd);
			
			ajaxtR.hashMap_.add("appid", appId);
			ajaxtR.hashMap_.add("method", "GET");
			ajaxtR.defaulturl_ = url;
			
			setDirectDefaultHeard(ajaxtR.headerMaps_);
			
			{
				String charset = "gb2312";
				if(ctrl != null)
				{
					if(ctrl.charset_ != null && ctrl.charset_.length() > 0)
					{
						charset = ctrl.charset_;
					}
				}
				String s = "";
				// substring(10) skips exactly the 10 characters of directurl:.
				if(url.length() > 0 && url.startsWith("directurl:"))
				{
					s =  "directurl:" +Utils.urlEncoding(url.substring(10), charset, page);
				}
				else
				{
					s = Utils.urlEncoding(url, charset, page);
				}
				ajaxtR.ctrlView_ = ctrl;
				ajaxtR.mark = mark;
				ajaxtR.url_ = s;
				ajaxtR.appId_ = appId;
				ajaxtR.page_ = page;
				ajaxtR.isDirectReq = true;
				// The page identifier is what BackGround queueing compares to group requests from
				// the same page.
				ajaxtR.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
				// Uses the fixed SO_TIMEOUT instead of a script-supplied value.
				ajaxtR.timeOut = SO_TIMEOUT;
				ajaxtR.isShowProgress_ = false;
				EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
				.aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
			}
			

			
		}
	
	}
	
	
	
	
	/**
	 * Download variant that builds command 109 with the control attached when the control is an
	 * AudioPlayView, and 105 otherwise. It always adds a Range header and sets no common header
	 * and no certificate fields.
	 */
	public void processDirectDownloadReq(JSDirectDownloadValue ajax , View ctrlView){
		if(ajax != null){
			DirectHttpSession session = new DirectHttpSession();
			session.ajaxInfo = ajax.ajaxInfo;
			session.directDownload = ajax;

			session.dlgId = Utils.getDlgId();
			mSessions.add(session);

			HtmlPage page = session.ajaxInfo.mPage;
			String appId = page.appid_;
	
			GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 105);
			if( ctrlView instanceof AudioPlayView ){
				ajaxtR = new GaeaReqEvent(appId, 109);
				ajaxtR.ctrlView_ = ctrlView;
			}
		

			ajaxtR.hashMap_.add("appid", appId);
			ajaxtR.hashMap_.add("method", session.ajaxInfo.mMethod);
			
			
			
			//设置请求头
			for (Iterator<String> iterator = session.ajaxInfo.mRequestHeader.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				String value = session.ajaxInfo.mRequestHeader.get(key);
				ajaxtR.headerMaps_.add(key, value);
			}
			StringBuffer s = new StringBuffer();
			s.append("bytes=");
			s.append(session.ajaxInfo.range).append('-');
			
			// Open-ended range: with range 75000 the header is bytes=75000-, asking for everything
			// from byte 75000 to the end.
			ajaxtR.headerMaps_.add("Range", s.toString());//"bytes=75000-"
			//设置默认请求头
			setDirectDefaultHeard(ajaxtR.headerMaps_);
			//修改content-type
			String tmpData = ajaxtR.headerMaps_.get("Content-type");
			if(tmpData.length() <= 0 && session.ajaxInfo.mMethod.equalsIgnoreCase("POST")){
				ajaxtR.headerMaps_.put("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			}
			
			//设置 URL
			String url_ ;
			if(session.ajaxInfo.isUrlEncode){
				 url_ = Utils.urlEncoding( session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
			}else{
				url_ = session.ajaxInfo.mUrl;
			}
			
			
			if(url_ != null && url_.length() > 0){
				ajaxtR.url_ = url_;
			}else{
				
			    if(ajax.ajaxInfo.mDirectFailFunction != null && ajax.ajaxInfo.mDirectFailFunction.length()>0){
			    	if(ajax.ajaxInfo.mResponseText == null || ajax.ajaxInfo.mResponseText.length <=0){
			    		ajax.ajaxInfo.mResponseText = Utils.getRequestFailXml().getBytes();
			    	}
					ajax.ajaxInfo.mPage.js_.callJSFunction(ajax.ajaxInfo.mDirectFailFunction,new Object[]{ajax})	;				    	
			    }
				return ;
			}
			
			ajaxtR.appId_ = appId;
			ajaxtR.dlgid_ = session.dlgId;
			ajaxtR.timeOut = session.ajaxInfo.timeout_;
			ajaxtR.connectTimeout = session.ajaxInfo.connectTimeout;
			

			// processDirectDownloadRsp moves the downloaded file to this path when it is
			// non-empty.
			ajaxtR.downloadFilename_ = session.ajaxInfo.mDirectDownloadPath;
			//设置请求体
			if( session.ajaxInfo != null && session.ajaxInfo.mData !=  null ){
				ajaxtR.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData, session.ajaxInfo.reqCharset_,page);
			}
			//设置响应编码
			if( session.ajaxInfo.rspCharset_ != null && session.ajaxInfo.rspCharset_.length() > 0 ){ 
				if(Utils.getCharsetType(session.ajaxInfo.rspCharset_,page)==Utils.CharSet.CHARSET_ANSI)
					ajaxtR.rspCharset_ = "GB2312";
				else
					ajaxtR.rspCharset_ = "utf-8";
			}
			ajaxtR.charset_ = session.ajaxInfo.reqCharset_;
			ajaxtR.isDirectReq = true; 
			ajaxtR.isShowProgress_ = session.ajaxInfo.isShowProcess;

			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
			.aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
		}
	}
	/**
	 * Command 105 download with no control and no Range header; unlike the other variant, PUT as
	 * well as POST gets the default urlencoded content type.
	 */
	public void processDirectDownloadReq(JSDirectDownloadValue ajax){
		if(ajax != null){
			DirectHttpSession session = new DirectHttpSession();
			session.ajaxInfo = ajax.ajaxInfo;
			session.directDownload = ajax;

			session.dlgId = Utils.getDlgId();
			mSessions.add(session);

			HtmlPage page = session.ajaxInfo.mPage;
			String appId = page.appid_;
	
			GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 105);


			ajaxtR.hashMap_.add("appid", appId);
			ajaxtR.hashMap_.add("method", session.ajaxInfo.mMethod);
			if(session.ajaxInfo.exmobiHeader){
				Utils.setHttpCommonHeader(ajaxtR.headerMaps_, false, false);
			}
			
			
			//设置请求头
			for (Iterator<String> iterator = session.ajaxInfo.mRequestHeader.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				String value = session.ajaxInfo.mRequestHeader.get(key);
				ajaxtR.headerMaps_.add(key, value);
			}
			//设置user-agent
			setDirectDefaultHeard(ajaxtR.headerMaps_);
			//修改content-type
			String tmpData = ajaxtR.headerMaps_.get("Content-type");
			if(tmpData.length() <= 0 && (session.ajaxInfo.mMethod.equalsIgnoreCase("POST")
					||session.ajaxInfo.mMethod.equalsIgnoreCase("PUT"))){
				ajaxtR.headerMaps_.put("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			}
			
			//设置 URL
			String url_ ;
			if(session.ajaxInfo.isUrlEncode){
				 url_ = Utils.urlEncoding( session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
			}else{
				url_ = session.ajaxInfo.mUrl;
			}
			
			
			if(url_ != null && url_.length() > 0){
				ajaxtR.url_ = url_;
			}else{
				
			    if(ajax.ajaxInfo.mDirectFailFunction != null && ajax.ajaxInfo.mDirectFailFunction.length()>0){
			    	if(ajax.ajaxInfo.mResponseText == null || ajax.ajaxInfo.mResponseText.length <=0){
			    		ajax.ajaxInfo.mResponseText = Utils.getRequestFailXml().getBytes();
			    	}
					ajax.ajaxInfo.mPage.js_.callJSFunction(ajax.ajaxInfo.mDirectFailFunction,new Object[]{ajax})	;				    	
			    }
				return ;
			}
			
			ajaxtR.appId_ = appId;
			ajaxtR.dlgid_ = session.dlgId;
			ajaxtR.timeOut = session.ajaxInfo.timeout_;
			ajaxtR.isCheckCert = session.ajaxInfo.isCheckCert;
			ajaxtR.certPath = session.ajaxInfo.certPath;
			ajaxtR.certPassword = session.ajaxInfo.certPassword;
			ajaxtR.connectTimeout = session.ajaxInfo.connectTimeout;
			
			//设置请求体
			if( session.ajaxInfo != null && session.ajaxInfo.mData !=  null ){
				ajaxtR.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData, session.ajaxInfo.reqCharset_,page);
			}
			if( session.ajaxInfo.rspCharset_ != null && session.ajaxInfo.rspCharset_.length() > 0 ){ // 配置了xml的表，那么请求返回的表要和这个表一致
				if(Utils.getCharsetType(session.ajaxInfo.rspCharset_,page)==Utils.CharSet.CHARSET_ANSI)
					ajaxtR.rspCharset_ = "GB2312";
				else
					ajaxtR.rspCharset_ = "utf-8";
			}
			ajaxtR.charset_ = session.ajaxInfo.reqCharset_;
			ajaxtR.isDirectReq = true; 
			ajaxtR.isShowProgress_ = session.ajaxInfo.isShowProcess;
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
			.aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
		}
	}

	/**
	 * Builds a command 106 request. The first file part (type_ 1) supplies the boundary and forces
	 * a multipart Content-type, replacing any value set by the script; without a file part the
	 * type is urlencoded. With a file part the raw data is converted with the platform default
	 * charset, without one in the request charset.
	 */
	public void processDirectFormSubmitReq(JSDirectFormSubmitValue ajax) {
		if(ajax != null){
			DirectHttpSession session = new DirectHttpSession();
			session.ajaxInfo = ajax.ajaxInfo;
			session.directFormSubmit = ajax;

			session.dlgId = Utils.getDlgId();
			mSessions.add(session);

			HtmlPage page = session.ajaxInfo.mPage;
			String appId = page.appid_;
	
			GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 106);

			ajaxtR.hashMap_.add("appid", appId);
			ajaxtR.hashMap_.add("method", session.ajaxInfo.mMethod);
			if(session.ajaxInfo.exmobiHeader){
				Utils.setHttpCommonHeader(ajaxtR.headerMaps_, false, false);
			}			
			//设置请求头
			for (Iterator<String> iterator = session.ajaxInfo.mRequestHeader.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				String value = session.ajaxInfo.mRequestHeader.get(key);
				ajaxtR.headerMaps_.add(key, value);
			}
			//设置默认请求头
			setDirectDefaultHeard(ajaxtR.headerMaps_);
			//修改content-type
			boolean isHasAttachment = false;
			String boundary = "";
			for(int i = 0 ; i < ajax.ajaxInfo.directSubmitDatas_.size() ; i++){
				DirectFormSubmitInfo info = ajax.ajaxInfo.directSubmitDatas_.get(i);
				if(info.type_ == 1){
					isHasAttachment = true;
					boundary = info.boundary_;
					break;
				}
			}
			// Example: boundary xyz gives multipart/form-data;boundary=xyz.
			if(isHasAttachment){
				StringBuffer tmp = new StringBuffer();
				tmp.append("multipart/form-data;boundary=");
				tmp.append(boundary);
				ajaxtR.headerMaps_.put("Content-type", tmp.toString());
			}else{
				ajaxtR.headerMaps_.put("Content-type", "application/x-www-form-urlencoded; charset=utf-8");
			}
				
			//设置 URL
			

			String url_ ;
			if(session.ajaxInfo.isUrlEncode){
				 url_ = Utils.urlEncoding( session.ajaxInfo.mUrl, session.ajaxInfo.reqCharset_,page);
			}else{
				url_ = session.ajaxInfo.mUrl;
			}
			if(url_ != null && url_.length() > 0){
				ajaxtR.url_ = url_;
			}else{
				
			    if(ajax.ajaxInfo.mDirectFailFunction != null && ajax.ajaxInfo.mDirectFailFunction.length()>0){
			    	if(ajax.ajaxInfo.mResponseText == null || ajax.ajaxInfo.mResponseText.length <=0){
			    		ajax.ajaxInfo.mResponseText = Utils.getRequestFailXml().getBytes();
			    	}
					ajax.ajaxInfo.mPage.js_.callJSFunction(ajax.ajaxInfo.mDirectFailFunction,new Object[]{ajax})	;				    	
			    }
				return ;
			}
			
			
			ajaxtR.appId_ = appId;
			ajaxtR.dlgid_ = session.dlgId;
			ajaxtR.timeOut = session.ajaxInfo.timeout_;
			ajaxtR.connectTimeout = session.ajaxInfo.connectTimeout;
			ajaxtR.isCheckCert = session.ajaxInfo.isCheckCert;
			ajaxtR.certPassword = session.ajaxInfo.certPassword;
			ajaxtR.certPath = session.ajaxInfo.certPath;
			// The same part objects are passed on, and handleDirectFormSubmitRequest appends their
			// multipart headers to them.
			ajaxtR.directSubmitDatas_ = ajax.ajaxInfo.directSubmitDatas_;
			if( session.ajaxInfo != null && session.ajaxInfo.mData !=  null ){
				if(isHasAttachment){
					ajaxtR.data_ = session.ajaxInfo.mData.getBytes();			
				}else{
					ajaxtR.data_ = Utils.stringtoByteStream(session.ajaxInfo.mData, session.ajaxInfo.reqCharset_,page);
				}
			}
			if( session.ajaxInfo.rspCharset_ != null && session.ajaxInfo.rspCharset_.length() > 0 ){ // 配置了xml的表，那么请求返回的表要和这个表一致
				if(Utils.getCharsetType(session.ajaxInfo.rspCharset_,page)==Utils.CharSet.CHARSET_ANSI)
					ajaxtR.rspCharset_ = "GB2312";
				else
					ajaxtR.rspCharset_ = "utf-8";
			}
			ajaxtR.isDirectReq = true; 
			ajaxtR.isShowProgress_ = session.ajaxInfo.isShowProcess;
			EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER)
			.aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
		}
	}

	/**
	 * Finds the session by dialog id, copies headers, status and body into the ajax info, sends
	 * cookies to the web view, converts GB text, then calls the direct and the plain success or
	 * fail functions chosen by Utils.checkDirectHttpReq. The session is removed even when it holds
	 * no ajax value; an unknown dialog id is ignored.
	 */
	public void processDirectAjaxRsp(GaeaRspEvent response , Context context) {

		int index = findSession(response.dlgid_);
		
		if(index >= 0){
		
			DirectHttpSession session = mSessions.get(index);
			
			JSDirectAjaxValue ajax = session.directajax;
			

			if(ajax != null){
				
				AjaxValueInfo info = session.ajaxInfo;
		
				info.mRspHeader = response.hmHeader_;
				// Example: two headers a=1 and b=2 become a=1;b=2, set on the web view for the
				// request URL.
				List<Object> cookieStr = response.hmHeader_.getValuesByKey( "Set-Cookie");
				// 多个Set-Cookie用分号拼接
				StringBuffer sb =new StringBuffer();
				for(int i=0;i<cookieStr.size();i++){
					if(i>0){
						sb.append(";");
					}
					sb.append(cookieStr.get(i).toString());
				}
				String cookie = sb.toString();
				
				
				if( cookie != null && cookie.length() > 0  ){
					
					Utils.setWebviewCookie(info.mUrl, cookie);
				}
			
				
				info.mStatus = response.resultcode_;
				
				// Charset precedence: the script's own setting, then the server's charset, then
				// gb2312.
				if(info.rspCharset_.length() <= 0){
					if(response.charset_ != null && response.charset_.length() > 0){
						info.rspCharset_ = response.charset_;
					}else{
						info.rspCharset_ = "gb2312";
					}
				}
				// For anything other than GB2312 or utf-8, the charset parameter is read from the
				// contenttype header. Example: text/html; charset=gbk; q=1 puts pos just past
				// charset=, pos2 at the next semicolon, giving gbk after trimming.
				String charset = new String();
				if( info.rspCharset_.equalsIgnoreCase("GB2312") )
					charset = new String("GB2312");
				else if( info.rspCharset_.equalsIgnoreCase("utf-8") )
					charset = new String("utf-8");
				else 
				{
					String contenttype = response.hmHeader_.get("contenttype");
					if (  contenttype.length() > 0 ) {
						
						int pos = contenttype.indexOf("charset");
						if (pos >= 0 ) {
							pos += "charset".length() + 1;
							int pos2 = contenttype.indexOf(';',pos);
							String tmp;
							if( pos2 > 0 ){
								tmp = contenttype.substring(pos,pos2);
							}
							else{
								tmp = contenttype.substring(pos);
							}
							charset = tmp.trim();
						}
					}
				}
				      
				// GB text is decoded as GB2312 and re-encoded in the platform default charset, so
				// scripts receive bytes in that default; other bodies pass through unchanged.
				if (charset.equalsIgnoreCase("GBK")||charset.equalsIgnoreCase("GB2312") ){
					
					try {
						if(response.body_!=null){
							info.mResponseText= new String(response.body_,"GB2312").getBytes();
						}
						else
							info.mResponseText=response.body_;
						
					} catch (UnsupportedEncodingException e) {
						Log.e(e.getMessage());
					}
				}else{
					info.mResponseText = response.body_;
				}
				JScript jscript = info.mPage.js_;
				if( jscript != null )
				{
					// When a direct and a plain callback are both set, both are called. On the
					// fail path an absent body is replaced by an empty array before each fail
					// callback runs.
					if(Utils.checkDirectHttpReq(info.mStatus)){
						if(info.mDirectSuccessFunction != null && info.mDirectSuccessFunction.length() > 0 ){
							jscript.callJSFunction(info.mDirectSuccessFunction,new Object[]{ajax});
						}
						
						if(info.mSuccessFunction != null){
							jscript.callJSFunction(info.mSuccessFunction,new Object[]{ajax});
						}
					}else{
						if(info.mDirectFailFunction != null && info.mDirectFailFunction.length() > 0 ){
                            if(info.mResponseText == null || info.mResponseText.length <= 0){
                                info.mResponseText = "".getBytes();
                            }							
							jscript.callJSFunction(info.mDirectFailFunction,new Object[]{ajax});
						}
						if(info.mFailFunction != null){
                            if(info.mResponseText == null || info.mResponseText.length <= 0){
                                info.mResponseText = "".getBytes();
                            }                           
							jscript.callJSFunction(info.mFailFunction,new Object[]{ajax});
						}					
					}
				}
			}
			// Removed after the callbacks, so a callback still finds the session by dialog id.
			mSessions.remove(index);
		}
	}



	
	/**
	 * Same flow as processDirectAjaxRsp for form-submit sessions. In the GB branch a null body
	 * leaves the previous response text in place instead of clearing it.
	 */
	public void processDirectFormSibumitRsp(GaeaRspEvent response,
			Context context) {
		int index = findSession(response.dlgid_);
		
		if(index >= 0){
		
			DirectHttpSession session = mSessions.get(index);
			
			JSDirectFormSubmitValue ajax = session.directFormSubmit;
			

			if(ajax != null){
				
				AjaxValueInfo info = session.ajaxInfo;
		
				info.mRspHeader = response.hmHeader_;
				List<Object> cookieStr = response.hmHeader_.getValuesByKey( "Set-Cookie");
				// 多个Set-Cookie用分号拼接
				StringBuffer sb =new StringBuffer();
				for(int i=0;i<cookieStr.size();i++){
					if(i>0){
						sb.append(";");
					}
					sb.append(cookieStr.get(i).toString());
				}
				String cookie = sb.toString();
				
				
				if( cookie != null && cookie.length() > 0  ){
					
					Utils.setWebviewCookie(info.mUrl, cookie);
				}
			
				
				info.mStatus = response.resultcode_;
				
				if(info.rspCharset_.length() <= 0){
					if(response.charset_ != null && response.charset_.length() > 0){
						info.rspCharset_ = response.charset_;
					}else{
						info.rspCharset_ = "gb2312";
					}
				}
				
				String charset = new String();
				if( info.rspCharset_.equalsIgnoreCase("GB2312") )
					charset = new String("GB2312");
				else if( info.rspCharset_.equalsIgnoreCase("utf-8") )
					charset = new String("utf-8");
				else 
				{
					String contenttype = response.hmHeader_.get("contenttype");
					if (  contenttype.length() > 0 ) {
						
						int pos = contenttype.indexOf("charset");
						if (pos >= 0 ) {
							pos += "charset".length() + 1;
							int pos2 = contenttype.indexOf(';',pos);
							String tmp;
							if( pos2 > 0 ){
								tmp = contenttype.substring(pos,pos2);
							}
							else{
								tmp = contenttype.substring(pos);
							}
							tmp.trim();
							charset = tmp.toString();
						}
					}
				}
				      
				if ( charset.equalsIgnoreCase("GBK")||charset.equalsIgnoreCase("GB2312") ){
					try {
						if(response.body_!=null)
						{
							info.mResponseText= new String(response.body_,"GB2312").getBytes();
						}

					} catch (UnsupportedEncodingException e) {
						Log.e(e.getMessage());
					}
				}else{
					info.mResponseText = response.body_;
				}

				JScript jscript = info.mPage.js_;
				if( jscript != null )
				{
					if(Utils.checkDirectHttpReq(info.mStatus)){
						if(info.mDirectSuccessFunction != null && info.mDirectSuccessFunction.length() > 0 ){
							jscript.callJSFunction(info.mDirectSuccessFunction,new Object[]{ajax});
						}
						
						if(info.mSuccessFunction != null){
							jscript.callJSFunction(info.mSuccessFunction,new Object[]{ajax});
						}
					}else{
						if(info.mDirectFailFunction != null && info.mDirectFailFunction.length() > 0 ){
                            if(info.mResponseText == null || info.mResponseText.length <= 0){
                                info.mResponseText = "".getBytes();
                            }                           
							jscript.callJSFunction(info.mDirectFailFunction,new Object[]{ajax});
						}
						if(info.mFailFunction != null){
                            if(info.mResponseText == null || info.mResponseText.length <= 0){
                                info.mResponseText = "".getBytes();
                            }                           
							jscript.callJSFunction(info.mFailFunction,new Object[]{ajax});
						}					
					}
				}
			}
			mSessions.remove(index);
		
		}
		
	}



	/**
	 * On success moves the downloaded temporary file either to the path the script asked for or
	 * into the system download directory, under a name taken from Content-Disposition or the URL,
	 * and reports the final path in mDirectDownloadPath. The body is handed on without charset
	 * conversion.
	 */
	public void processDirectDownloadRsp(GaeaRspEvent response, Context context) {
		int index = findSession(response.dlgid_);
		
		if(index >= 0){
		
			DirectHttpSession session = mSessions.get(index);
			
			JSDirectDownloadValue ajax = session.directDownload;
			

			if(ajax != null){
				
				AjaxValueInfo info = session.ajaxInfo;
		
				info.mRspHeader = response.hmHeader_;
				List<Object> cookieStr = response.hmHeader_.getValuesByKey( "Set-Cookie");
				// 多个Set-Cookie用分号拼接
				StringBuffer sb =new StringBuffer();
				for(int i=0;i<cookieStr.size();i++){
					if(i>0){
						sb.append(";");
					}
					sb.append(cookieStr.get(i).toString());
				}
				String cookie = sb.toString();
				
				
				if( cookie != null && cookie.length() > 0  ){
					
					Utils.setWebviewCookie(info.mUrl, cookie);
				}
			
				
				info.mStatus = response.resultcode_;
				
				if(info.rspCharset_.length() <= 0){
					if(response.charset_ != null && response.charset_.length() > 0){
						info.rspCharset_ = response.charset_;
					}else{
						info.rspCharset_ = "gb2312";
					}
				}
				
				if(Utils.checkDirectHttpReq(info.mStatus)){
					if(info.mDirectDownloadPath.length() > 0){
						String path = info.mDirectDownloadPath;
						File fi = new File(response.filename_);
						if(fi.exists()){
							Utils.moveTo(response.filename_, path);
							response.filename_ = path;
						}
						
						
					}else{
						StringBuffer path = new StringBuffer();
						String cd = response.hmHeader_.get("Content-Disposition");
						// Example: attachment; filename=report.pdf gives report.pdf after
						// trimming, URL-decoding in the response charset and
						// Utils.getEffectFileName.
						int index_ = cd.indexOf("filename=");
						String filename = "";
						if(index_ >= 0){
							String tmp = cd.substring(index_+"filename=".length());
							tmp = tmp.trim();
							tmp = Utils.getEffectFileName(Utils.urlDecode(tmp,info.rspCharset_));
							filename = tmp;
						}
					
						// Fallback: the file name from the decoded URL, with anything up to a
						// filename= marker cut away.
						if(filename.length()<=0){
							String url_ = Utils.urlDecode(info.mUrl,info.reqCharset_);
			            	filename =Utils.getFileName(url_);
							index_ = filename.indexOf("filename=");
							if(index_ >= 0){
								filename = filename.substring(index_+"filename=".length());
							}
						}
						// getName drops any directory parts, so ../x.txt becomes x.txt.
						filename = new File(filename).getName();
						path.append(Utils.getSysDirectory("download"));
						File downloadDir = new File(path.toString());
						path.append("/").append(filename);
						File fi = new File(response.filename_);
						// The move happens only when the target resolves strictly inside the
						// download directory; otherwise the file stays at its temporary path, and
						// that path is reported.
						if(fi.exists() && isInsideDirectory(downloadDir, new File(path.toString()))){
							Utils.moveTo(response.filename_, path.toString());
							response.filename_ = path.toString();
						}
					}
					
				}
				// When the request failed or the move was skipped, the temporary file name from
				// the response is what the script receives.
				if(response.filename_ != null && response.filename_.length() > 0 ){
					info.mDirectDownloadPath = response.filename_;
				}
				
				try {
							info.mResponseText = response.body_;
					
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				JScript jscript = info.mPage.js_;
				if( jscript != null )
				{
					if(Utils.checkDirectHttpReq(info.mStatus)){
						if(info.mDirectSuccessFunction != null && info.mDirectSuccessFunction.length() > 0 ){
							jscript.callJSFunction(info.mDirectSuccessFunction,new Object[]{ajax});
						}
						
						if(info.mSuccessFunction != null){
							jscript.callJSFunction(info.mSuccessFunction,new Object[]{ajax});
						}
					}else{
						if(info.mDirectFailFunction != null && info.mDirectFailFunction.length() > 0 ){
                            if(info.mResponseText == null || info.mResponseText.length <= 0){
                                info.mResponseText = "".getBytes();
                            }							
							jscript.callJSFunction(info.mDirectFailFunction,new Object[]{ajax});
						}
						if(info.mFailFunction != null){
                            if(info.mResponseText == null || info.mResponseText.length <= 0){
                                info.mResponseText = "".getBytes();
                            }                           
							jscript.callJSFunction(info.mFailFunction,new Object[]{ajax});
						}					
					}
				}
			}
			
			mSessions.remove(index);
		}
	}



	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The prefix
	 * ending in a separator keeps /data/dl2/x from matching the base /data/dl, and the length
	 * check rejects the directory itself. An IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String p = target.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return p.startsWith(prefix) && p.length() > prefix.length();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Searches from the newest session backwards and returns the index of the last one with this
	 * dialog id, or -1 when none matches.
	 */
	public int findSession(int dlgId){
		int index = -1;
		for(int i = mSessions.size()-1 ; i >=0 ; i--){
			DirectHttpSession as = mSessions.get(i);
			if(as.dlgId == dlgId){
				index = i;
				break;
			}
		}
		
		return index;
	}


	/**
	 * Sets Accept, Accept-Language, Accept-Encoding, Accept-Charset, User-Agent and Connection
	 * only where the map's value for that name is empty, so headers supplied by the script are
	 * kept.
	 */
	public void setDirectDefaultHeard(LinkeHashMap headerMaps_) {

		String tmpData = headerMaps_.get("Accept");
		
		if(tmpData.length()<=0){
			headerMaps_.put("Accept", "*/*");
			

		}
		tmpData = headerMaps_.get("Accept-Language");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept-Language", "zh-cn");
			

		}
		tmpData = headerMaps_.get("Accept-Encoding");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept-Encoding", "gzip");
			

		}
		
		tmpData = headerMaps_.get("Accept-Charset");
		if(tmpData.length()<=0){
			headerMaps_.put("Accept-Charset", "utf-8");
			

		}
		tmpData = headerMaps_.get("User-Agent");
		if(tmpData.length()<=0)
		{
			String userAgent;
			// The OS name and version are joined without a space: OS A with version 1.0 and model
			// M give (Linux; U; A1.0; zh-cn; M Build/GINGERBREAD).
			userAgent = directHttpUseAgent.replace("OS_VESION", Global.getGlobal().os_+Global.getGlobal().osVersion_);
			userAgent = userAgent.replace("PHONE_MODEL", Global.getGlobal().phoneModel_);
			headerMaps_.put("User-Agent", userAgent);
			
			
		}
		tmpData = headerMaps_.get("Connection");
		if(tmpData.length()<=0)
		{
			headerMaps_.put("Connection", "Keep-Alive");
			
			
		}
		
	}
	
}

/*
 * Starts queued download-side HTTP requests and keeps the DownloadCaches table in the system
 * database in step with files on disk. sendRequest first drops completed entries from
 * requestList_, then gives every request without an Http object a new one; command_ decides the
 * URL, body, progress view and send path. The cache methods build SQL text with single quotes
 * doubled and read result rows by fixed column indices, skipping row 0. One shared instance comes
 * from getInstance, and exitClient or handleExitAppEvent clear it so a later call builds a new
 * one.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.Context;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.manager.DownLoadDataInfo;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.db.BasicDataBase;
import com.welmerex.gaea.client.os.net.Http;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadConnectManager extends ConnectManager {

	public static final String DOWNLOADCACHEDIR = "downloadcache";
	public static final String DOWNLOADCACHEDIR_NORMAL = "normal";
	public static final String DOWNLOADCACHEDIR_CLIENT = "client";
	public static final String DOWNLOADCACHEDIR_APP = "app";
	
	public static final String DOWNLOADCACHETYPE_NORMAL = "0";
	public static final String DOWNLOADCACHETYPE_CLIENT = "1";
	public static final String DOWNLOADCACHETYPE_APP = "2";
	public static final String DOWNLOADCACHETYPE_OPENFILE = "3";
	
	
	/**
	 * Fetched once when the instance is built; every cache query, update and delete below runs on
	 * this database.
	 */
	private BasicDataBase sysDb_ = DataBaseManager.getInstance(GaeaMain.getContext()).getSysDb();
	/**
	 * Fetched once when the instance is built; sendRequest uses its ncView_ and showView_ to put
	 * up the network progress view.
	 */
	private WinManagerModule pWinManagerModule_=(WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);

	
	private static DownLoadConnectManager dlInstance_ = null;
	/**
	 * Column positions within one row returned by sysDb_.executeQuery, read through
	 * getValueByIndex so that a short row gives null instead of an exception; position 0 is never
	 * read here.
	 */
	private static final int DOWNLOADURL = 1;
	private static final int DOWNLOADTYPE = 2;
	private static final int DOWNLOADFILENAME = 3;
	private static final int DOWNLOADEDFILESIZE = 4;
	
	private static final int DOWNLOADTOTALFILESIZE = 5;
	private static final int DOWNLOADEDFILEPATH = 6;
	private static final int DOWNLOADUPDATETIME = 7;
	
	/**
	 * Creates the instance on first call with no locking, then returns the same object until
	 * exitClient or handleExitAppEvent resets it.
	 */
	public static DownLoadConnectManager getInstance(){
		if (dlInstance_ == null){
			dlInstance_ = new DownLoadConnectManager();
		}
		return dlInstance_;
	}

	/**
	 * Clearing the static after super.exitClient makes the next getInstance build a fresh manager
	 * with its own thread and client.
	 */
	public void exitClient() {
		super.exitClient();
		dlInstance_ = null;
	}
	
	/**
	 * Passes 1 to the ConnectManager constructor, then starts a task thread and creates an HTTP
	 * client from the inherited params only if the superclass left them null. Every Http built in
	 * sendRequest shares this one client.
	 */
	public DownLoadConnectManager() {
		super(1);

		if (hThread_ == null) {
			hThread_ = new HttpTaskThread();
			hThread_.start();
		}
		
		if(mHttpClient == null){
			mHttpClient = new DefaultHttpClient(params);
		}
	}
	
	/**
	 * Counts requests still held in requestList_, which means ones not yet removed as complete by
	 * a later sendRequest pass.
	 */
	public int getHttpRequestCount() {
		return this.requestList_.size();
	}
	
	/**
	 * Always returns 0, because reqState is never changed. It can be called repeatedly: the second
	 * loop skips any request whose http_ is already set, so each request is started only once.
	 */
	public int sendRequest(Context context) {

		int reqState = 0;
		this.context_ = context;
		
		int i = 0;
		// Walks backwards so that removing index i does not shift entries not yet visited; with
		// three entries where index 2 and index 1 are complete, index 2 is removed first and index
		// 1 is still correct afterwards.
		for(i=requestList_.size()-1; i>=0; i--) {
			HttpReqInfo pReqInfo = (HttpReqInfo) requestList_.get(i);
			if(pReqInfo.isComplete() == true) {
				synchronized (lock) {
					requestList_.remove(i);
				}
				// The connection is closed and its data cleared after the entry leaves the list,
				// outside the lock.
				if (pReqInfo.http_ != null) {
					pReqInfo.http_.closeHttpConn();
					pReqInfo.http_.clearAllDatas();
				}
			}
		}
		
		String url = null;
		for (i = 0; i < requestList_.size(); i++) {
			HttpReqInfo HttpReq = (HttpReqInfo) requestList_.get(i);
			if (HttpReq.http_ == null) {
				switch(HttpReq.command_){
				// Both branches of the downLoadType_ check build and send the request in the same
				// way; type 5 only adds the progress view first, and only when the request asks
				// for the network view and is blocking.
				case 9:
					{
						if(HttpReq.downLoadType_ == 5)
						{		
							if(HttpReq.showNCViewType_ == EventObj.ShowViewState.ShowNcView && HttpReq.isBlock_ )
							{
								// When another view is showing, the network view is switched to a
								// progress bar (not whirling) that starts at 0 of 0.
								NetConnentView pView = pWinManagerModule_.ncView_;
								// 如果原view为非联网进度圈view，就显示进度条
								if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView) {
									pView.iswhirling_ = false;
									pView.showProgress(0,0,EventObj.NetStatus.RevcData,context);
								}
								
								// Binds the view to this transaction, resets its cancel flag and
								// marks it as the shown view, then sends a page invalidation with
								// rc left null.
								pView.transactionID_ = HttpReq.transactionID_;
								HttpReq.ispostProgressMsgToNcView_ = true;
								pView.isCancel_ = false;
								pWinManagerModule_.showView_ = EventObj.ShowViewState.ShowNcView;
								
								EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
								initEvent.rc = null;
								GaeaMain.getInstance().invalidate(initEvent);
								
								
							}
							// The Http gets the shared client, a back-reference to the request and
							// the manager type; its URL comes from the server URL for the command,
							// not from the request's own url_.
							HttpReq.http_ = new Http();
							HttpReq.http_.setDefaultHttpClient(mHttpClient);
							HttpReq.http_.pHttpReqInfo_ = HttpReq;
							HttpReq.http_.setConnectManagerType(managerType_);
							url = Global.getGlobal().getServerUrl(
									HttpReq.http_.pHttpReqInfo_.command_);
							HttpReq.http_.setUrl(url);

							HttpReq.http_.setTimeout(45*1000);

							// A null specialFormDataMap_ counts as empty; only a non-empty map
							// makes the body a file entity, and otherwise the body is a byte-array
							// entity.
							int len = 0;
							if (HttpReq.specialFormDataMap_ != null)
								len = HttpReq.specialFormDataMap_.size();
							if (len > 0) {
								FileEntity httpbody = addFileHttpBody(HttpReq,
										GaeaMain.getContext());
								HttpReq.http_.setHttpBody(httpbody);
							} else {
								ByteArrayEntity httpentity = addNormalHttpBody(
										HttpReq, GaeaMain.getContext());
								HttpReq.http_.setHttpBody(httpentity);
							}
							HttpReq.setHttpDatas();

							// The file is registered with DownLoadManager under the request's
							// filename, transaction id and url_ before the request is sent.
							DownLoadManager.getInstance(null).downLoadNewFile(
									HttpReq.downloadFilename_,
									HttpReq.transactionID_, HttpReq.url_, 
									context);
							// 发送下载请求
							HttpReq.sendDownHttpRequest(context);
						}
						else{
							HttpReq.http_ = new Http();
							HttpReq.http_.setDefaultHttpClient(mHttpClient);
							HttpReq.http_.pHttpReqInfo_ = HttpReq;
							HttpReq.http_.setConnectManagerType(managerType_);
							url = Global.getGlobal().getServerUrl(
									HttpReq.http_.pHttpReqInfo_.command_);
							HttpReq.http_.setUrl(url);

							HttpReq.http_.setTimeout(45*1000);

							int len = 0;
							if (HttpReq.specialFormDataMap_ != null)
								len = HttpReq.specialFormDataMap_.size();
							if (len > 0) {
								FileEntity httpbody = addFileHttpBody(HttpReq,
										GaeaMain.getContext());
								HttpReq.http_.setHttpBody(httpbody);
							} else {
								ByteArrayEntity httpentity = addNormalHttpBody(
										HttpReq, GaeaMain.getContext());
								HttpReq.http_.setHttpBody(httpentity);
							}
							HttpReq.setHttpDatas();

							DownLoadManager.getInstance(null).downLoadNewFile(
									HttpReq.downloadFilename_,
									HttpReq.transactionID_, HttpReq.url_, 
									context);
							// 发送下载请求
							HttpReq.sendDownHttpRequest(context);
						}
						
						}
					break;
					// Preview requests overwrite url_ with the preview server address. Unlike
					// commands 9 and default, they do not set the manager type and do not register
					// a file with DownLoadManager.
					case 15:
					case 26:
					case 27:
						{
							if(HttpReq.isAjaxShowProgress_){//是否显示进度圈
								NetConnentView pView = pWinManagerModule_.ncView_;
								// 如果原view为非联网进度圈view，就设为whirling
								if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView) {
									pView.iswhirling_ = true;
								}
								
								pView.iswhirling_ = true;
								pView.transactionID_ = HttpReq.transactionID_;
								HttpReq.ispostProgressMsgToNcView_ = true;
								pView.isCancel_ = false;
								pWinManagerModule_.showView_ = EventObj.ShowViewState.ShowNcView;
								HttpReq.postProgressMsgToNcView(true);
							}
							HttpReq.http_ = new Http();
							HttpReq.http_.setDefaultHttpClient(mHttpClient);
							HttpReq.http_.pHttpReqInfo_ = HttpReq;
							HttpReq.url_ = Global.getGlobal().getPreviewServer();//预览请求地址
							HttpReq.http_.setUrl(HttpReq.url_);

							HttpReq.http_.setTimeout(45*1000);

							// The form-event data is checked only when the map is null and the
							// command is 27. For example, command 27 with a null map and two
							// entries in specialFormData_ gives len 2 and a file body.
							int len = 0;
							if (HttpReq.specialFormDataMap_ != null)
								len = HttpReq.specialFormDataMap_.size();
							else if(HttpReq.command_ == 27){
								if(HttpReq.subMitFormEvent_!=null)
									len = HttpReq.subMitFormEvent_.specialFormData_.size();
							}
							if (len > 0) {
								FileEntity httpbody = addFileHttpBody(HttpReq,
										GaeaMain.getContext());// 封装数据
								HttpReq.http_.setHttpBody(httpbody);
							} else {
								ByteArrayEntity httpentity = addNormalHttpBody(
										HttpReq, GaeaMain.getContext());// 封装结构体数据
								HttpReq.http_.setHttpBody(httpentity);
							}
							HttpReq.setHttpDatas();
							// 发送下载请求
							HttpReq.sendDownHttpRequest(context);
						}
					break;
				case 16:
					{
						// No URL or body is built here; setStandardHttpDatas prepares the request
						// and it is sent at once with the same 45 s timeout.
						HttpReq.http_ = new Http();
						HttpReq.http_.setDefaultHttpClient(mHttpClient);
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						HttpReq.setStandardHttpDatas();
						HttpReq.http_.setTimeout(45*1000);
						HttpReq.sendDownHttpRequest(context);
					}
					break;
					
					// 自定义类型请求
					case 18:
					{
						// Custom requests keep their own url_ and send with the GET or POST method
						// held in httpMethod_; the progress view, when requested, is always set to
						// whirling.
						if(HttpReq.showNCViewType_ == EventObj.ShowViewState.ShowNcView && HttpReq.isShowAppProgress)
                    	{
                    		NetConnentView pView = pWinManagerModule_.ncView_;
                    		// 如果原view为非联网进度圈view，就设为whirling
                    		if(pWinManagerModule_.showView_ != EventObj.ShowViewState.ShowNcView) {
                    			pView.iswhirling_ = true;
                    		}
                    		
                    		pView.iswhirling_ = true;
                    		
                    		pView.transactionID_ = HttpReq.transactionID_;
                    		HttpReq.ispostProgressMsgToNcView_ = true;
                    		pView.isCancel_ = false;
                    		pWinManagerModule_.showView_ = EventObj.ShowViewState.ShowNcView;
                    		HttpReq.postProgressMsgToNcView(true);
                    	}
						HttpReq.http_ = new Http();
						HttpReq.http_.setDefaultHttpClient(mHttpClient);
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						url = HttpReq.url_;
						HttpReq.url_ = url;
						HttpReq.http_.setUrl(HttpReq.url_);

						HttpReq.http_.setTimeout(45*1000);

						Http.HttpMethod method = HttpReq.httpMethod_;//获取请求方式是get还是post
						//给请求设置method类型
						HttpReq.http_.setReqMethod(method);
	
							HttpReq.setCustomHttpDatas();
							
						    // The EXITCLIENT command is sent directly from here; every other
						    // custom request goes to the task thread as message 2 carrying the
						    // request.
						    if(HttpReq.hashMap_.get("cmd")=="EXITCLIENT"){
						    	HttpReq.sendDownHttpRequest(context);
						    }else{
						    	 // 开启线程发送请求
	    						if(hThread_ != null){
	    							// 发送消息
	    							Message msg = new Message();
	    							msg.what = 2;
	    							msg.obj = HttpReq;
	    							hThread_.sendMessage(msg);
	    						}else{
	    							// If no task thread exists, one is created and started before
	    							// the message is posted, so the request is not dropped.
	    							hThread_ = new HttpTaskThread();
	    							hThread_.start();
	    							Message msg = new Message();
	    							msg.what = 2;
	    							msg.obj = HttpReq;
	    							hThread_.sendMessage(msg);
	    						}
						    }
	
					}
					
					
					break;
					default:
					{
						// Handles every other command the same way as command 9 without the
						// progress view: server URL by command, body chosen by the form-data map,
						// file registration, then send.
						HttpReq.http_ = new Http();
						HttpReq.http_.setDefaultHttpClient(mHttpClient);
						HttpReq.http_.pHttpReqInfo_ = HttpReq;
						HttpReq.http_.setConnectManagerType(managerType_);
						url = Global.getGlobal().getServerUrl(
								HttpReq.http_.pHttpReqInfo_.command_);
						HttpReq.http_.setUrl(url);

						HttpReq.http_.setTimeout(45*1000);

						int len = 0;
						if (HttpReq.specialFormDataMap_ != null)
							len = HttpReq.specialFormDataMap_.size();
						if (len > 0) 
						{
							FileEntity httpbody = addFileHttpBody(HttpReq,
									GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpbody);
						} 
						else
						{
							ByteArrayEntity httpentity = addNormalHttpBody(
									HttpReq, GaeaMain.getContext());
							HttpReq.http_.setHttpBody(httpentity);
						}
						HttpReq.setHttpDatas();

						DownLoadManager.getInstance(null).downLoadNewFile(
								HttpReq.downloadFilename_,
								HttpReq.transactionID_, HttpReq.url_, 
								context);
						// 发送下载请求
						HttpReq.sendDownHttpRequest(context);
					}
					break;
				}
			}
		}
		return reqState;
	}
	
	/**
	 * Looks up cache rows by url and, when type is non-empty, by type, and reads only the first
	 * data row (index 1). Returns null when there is no row or no path. If the file is gone, the
	 * matching rows are deleted and null is returned.
	 */
	public DownLoadDataInfo getCacheFile(String url, String type) {
		DownLoadDataInfo data = null;
		
		String sql = getSQLQueryScript(url, type);
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if(list != null && list.size()>1) {
			String[] item = list.get(1);
			String path = getValueByIndex(item, DOWNLOADEDFILEPATH);
			if(path != null) {
				File fi = new File(path);
				if(fi.exists()) {
					data = new DownLoadDataInfo();
					data.fileCachePath_ = path;					
					data.downloadtype_ = getValueByIndex(item, DOWNLOADTYPE);
					data.url_ = getValueByIndex(item, DOWNLOADURL);
					// Sizes that are missing or not numeric become 0 instead of failing the
					// lookup.
					try{
						data.totalSize_ = Integer.parseInt(getValueByIndex(item, DOWNLOADTOTALFILESIZE));
					}catch (Exception fisnf) {
						data.totalSize_ = 0;
					}	
					try{
						data.downloadedSize_ = Integer.parseInt(getValueByIndex(item, DOWNLOADEDFILESIZE));
					}catch (Exception fisnf) {
						data.downloadedSize_ = 0;
					}
					data.updatetime_ = getValueByIndex(item, DOWNLOADUPDATETIME);
					data.fileName_ = getValueByIndex(item, DOWNLOADFILENAME);
					
					// The file on disk is the authority: if the table says 1000 bytes were
					// downloaded but the file holds 1500, the row is updated to 1500 and the
					// returned info shows 1500.
					int len =(int) fi.length();
					if(len != data.downloadedSize_) {
						// The update matches on url only, so it changes every row with that url
						// whatever its type.
						upDateDataBase(data.url_,len,data.totalSize_);
						data.downloadedSize_ = len;
					}
					
				}else{
					sql = getSQLDeleteScript(url, type);
					sysDb_.executeUpdate(sql);
				}
			}
		}
		
		return data;
	}
	
	public boolean handleGaeaReqEvent(EventObj msg) {

		// Unlike the background manager, this returns the superclass result instead of always
		// true.
		return super.handleGaeaReqEvent(msg);
	}

	/**
	 * Finds the last cached row whose url matches, ignoring case. It deletes that row's file if
	 * present and then the rows with its exact stored url and type. Only the first match found is
	 * handled.
	 */
	public void deleteData(String url) {
		
		String sql = null;
		DownLoadDataInfo data = null;
		
		ArrayList<DownLoadDataInfo> cachelist = getAllCacheDatas();
		for(int i=cachelist.size()-1; i>=0; i--){
			data = cachelist.get(i);
			if(data.url_.equalsIgnoreCase(url)) {
				File fi = new File(data.fileCachePath_);
				if(fi.exists()) {
					fi.delete();
				}
				sql = getSQLDeleteScript(data.url_, data.downloadtype_);
				sysDb_.executeUpdate(sql);
				break;
			}
		}
		
	}
	
	/**
	 * Returns every row with a non-null path, skipping row 0; it returns an empty list, not null,
	 * when the table has no data rows.
	 */
	ArrayList<DownLoadDataInfo> getAllCacheDatas() {
		ArrayList<DownLoadDataInfo> caches = new ArrayList<DownLoadDataInfo>();
		DownLoadDataInfo data = null;
		String sql = "select * from DownloadCaches;";
		ArrayList<String[]> list = sysDb_.executeQuery(sql);
		if(list != null && list.size()>1) {
			for(int i=1; i<list.size(); i++) {
				String[] item = list.get(i);
				String path = getValueByIndex(item, DOWNLOADEDFILEPATH);
				if(path != null) {
					data = new DownLoadDataInfo();
					data.fileCachePath_ = path;					
					data.downloadtype_ = getValueByIndex(item, DOWNLOADTYPE);
					data.url_ = getValueByIndex(item, DOWNLOADURL);
					data.fileName_ = getValueByIndex(item, DOWNLOADFILENAME);
					try{
						data.totalSize_ = Integer.parseInt(getValueByIndex(item, DOWNLOADTOTALFILESIZE));
					}catch (Exception fisnf) {
						data.totalSize_ = 0;
					}	
					try{
					    data.downloadedSize_ = Integer.parseInt(getValueByIndex(item, DOWNLOADEDFILESIZE));
					}catch (Exception fisnf) {
						data.downloadedSize_ = 0;
					}
					data.updatetime_ = getValueByIndex(item, DOWNLOADUPDATETIME);
					caches.add(data);
					data = null;
				}
			}
		}
		
		return caches;
	}
	
	/**
	 * Both sizes are written as quoted text, and the url is escaped; the WHERE clause matches on
	 * url alone.
	 */
	public void upDateDataBase(String url, int len,int totallen) {
		StringBuffer s = new StringBuffer();
		s.append("UPDATE DownloadCaches SET ");
		s.append("downloadedfilesize = '" ).append(len).append("'");
		s.append(',');
		s.append("totalfilesize = '" ).append(totallen).append("'");
		s.append("WHERE url = '" ).append(escapeSqlValue(url)).append("';");
		String sql = s.toString();
		sysDb_.executeUpdate(sql);
		
	}
	
	/**
	 * The type filter is added only for a non-null, non-empty type. For example, url a'b with type
	 * 1 gives select * from DownloadCaches where url = 'a''b'  and downloadtype = '1';
	 */
	public String getSQLQueryScript(String url, String type) {

		StringBuffer s = new StringBuffer();
		s.append("select * from DownloadCaches where ");
		s.append("url = '").append(escapeSqlValue(url)).append("' ");
		if (type != null && type.length()>0) {
			s.append(" and downloadtype = ").append("'").append(escapeSqlValue(type)).append("'");
		}
		s.append(';');
		return s.toString();
	}

	/**
	 * Builds the same filter as getSQLQueryScript for a delete, so a null or empty type removes
	 * every row for the url.
	 */
	public String getSQLDeleteScript(String url, String type) {
		StringBuffer s = new StringBuffer();
		s.append("delete from DownloadCaches where ");
		s.append("url='").append(escapeSqlValue(url)).append("'");
		if (type != null && type.length()>0) {
			s.append(" and downloadtype=").append("'").append(escapeSqlValue(type)).append("'");
		}
		s.append(';');
		return s.toString();
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSqlValue(String value) {
		// Doubling each quote keeps the value inside its SQL literal: it''s stays one string. A
		// null value stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns null for a null row or an index outside it; for example, a row of 5 columns read at
	 * DOWNLOADEDFILEPATH (6) gives null.
	 */
	public String getValueByIndex(String[] list, int index) {

		String value = null;
		if (list != null && index >= 0 && index < list.length) {
			value = list[index];
		}
		return value;
	}

	/**
	 * Only clears the static instance; unlike exitClient, it does not call super.exitClient.
	 */
	public void handleExitAppEvent() {

		dlInstance_ = null;
	}
}

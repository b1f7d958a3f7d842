/*
 * Tracks outgoing ajax and form-submit requests from HTML pages and routes their asynchronous
 * responses back to them. Each request method creates an AjaxSession with a fresh dialog id from
 * Utils.getDlgId and appends it to mSessions. It then sends a request event carrying that id to
 * the connect or data module through EventManager. When a response event arrives, the matching
 * response method finds the session by the event's dlgid_, writes status and body into the stored
 * request object, and calls the page's success or fail callback or shows a fallback error, then
 * drops the session. A response must be handled by the method that matches how its request was
 * sent, because each method reads a different session field.
 */
package com.welmerex.gaea.client.core.logic;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.AjaxValueInfo;
import com.welmerex.gaea.client.html.js.JSAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectAjaxValue;
import com.welmerex.gaea.client.html.js.JSDirectDownloadValue;
import com.welmerex.gaea.client.html.js.JSDirectFormSubmitValue;
import com.welmerex.gaea.client.html.js.JSFormSubmitValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.js.WebRequestHolder;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.mozilla.javascript.Function;

/**
 * Process-wide manager obtained through getInstance. All request and response methods share the
 * single mSessions list, so a session added by a request method stays there until a response
 * method or deleteWebRequestHolder removes it.
 */
public class AjaxManager {
	/**
	 * 单例对象
	 */
	private static AjaxManager instance;
	
	/**
	 * Ajax回话集合，处理多个xajax请求时，多个回话处理异步的Ajax请求
	 */
    ArrayList<AjaxSession> mSessions = new ArrayList<AjaxSession>();
    
	/**
	 * 获取单例对象实例，线程安全
	 * 
	 * @return 单例对象实例
	 */
	public static synchronized AjaxManager getInstance(){
		// Created lazily on the first call; the method is synchronized, so two threads calling at
		// once still get the same instance.
		if(instance == null){
			instance = new AjaxManager();
		}
		return instance;
	}
	
	/**
	 * 处理Ajax请求
	 * 
	 * 为本次Ajax请求分配一个会话，取得该Ajax请求所属页面，
	 * 设置该Ajax请求的appId_,url_,method_,headers_,data_,
	 * 将该Ajax请求及相应数据发送出去，不需管返回。
	 * 
	 * @param pWebRequest Ajax请求
	 */
	public void processAjaxRequest(WebRequestHolder pWebRequest) {
		// The owning page is reached through the request's script window; its appid_, context_ and
		// push and channel fields feed the event built below.
		HtmlPage page = pWebRequest.getJscript().getWindowValue().getPageWindow();
		AjaxSession session = new AjaxSession();
		session.dlgId = Utils.getDlgId();
		// The same id is stored on both the request and the session so processAjaxResponse can
		// find this session from the response's dlgid_.
		pWebRequest.dlgId_ = session.dlgId;
		session.webRequestHolder = pWebRequest;
		pWebRequest.setHtmlPage(page);
		mSessions.add(session);

        String appId = page.appid_;
        
		GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 8);
		
		// Push identifier and channel id are added only when non-empty, so pages without them send
		// no such keys.
		if(page != null && page.pushidentifier_.length() > 0)
			ajaxtR.hashMap_.put("pushidentifier", page.pushidentifier_);
		if(page != null && page.channelid_.length() > 0)
			ajaxtR.hashMap_.put("channelid", page.channelid_);
		
		ajaxtR.hashMap_.put("appid", appId);
		// Relative URLs are resolved against the page by getUrl; URLs starting with http pass
		// unchanged.
		ajaxtR.hashMap_.put("url", getUrl(pWebRequest.url_,page));
		
		// The method is sent as a digit: "2" when isPost_ is set, "1" otherwise.
		ajaxtR.hashMap_.put("method", pWebRequest.isPost_ ? "2" : "1");
		
		// Headers are copied under their own names, unlike processAjaxReq, which prefixes them
		// with c_.
		Iterator<String> iter = pWebRequest.headers_.keySet().iterator();
		while (iter.hasNext()) {
	        String key = iter.next();
	        String value = pWebRequest.headers_.get(key);
	        ajaxtR.hashMap_.put(key, value);
		}
		
		ajaxtR.appId_ = appId;
		ajaxtR.dlgid_ = pWebRequest.dlgId_;
		// The body is the text of sendData_, encoded with the platform default charset by
		// String.getBytes().
		ajaxtR.data_ = pWebRequest.sendData_.toString().getBytes();
		ajaxtR.isShowProgress_ = pWebRequest.isShowProgress_;
		// Sent asynchronously from the logic manager module to the connect module; the reply comes
		// back later as a GaeaRspEvent with the same dlgid_.
		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
	}
	
	/**
	 * Builds the URL handed to the connect module. A url starting with "http" (which also covers
	 * https) is returned as is. Otherwise Utils.getFileFullPath resolves it from the app id, the
	 * url and the page location, with null page fields replaced by empty strings. Without a page,
	 * it uses an empty app id and location and a null push identifier. A null url also goes to the
	 * resolver.
	 */
	public String getUrl(String url, HtmlPage page){
		String s = "";
		
		if(url != null && url.startsWith("http")){
			s = url;
		}else{
			if(page != null){
				String appid = (page.appid_ == null ? "":page.appid_);
				String pagelocation = (page.pageLocation_ == null ? "":page.pageLocation_);
				s = Utils.getFileFullPath(appid, url, pagelocation, page.pushidentifier_);
			}else{
				String appid = "";
				String pagelocation = "";
				s = Utils.getFileFullPath(appid, url, pagelocation, null);
			}
		}
		
		return s;
	}
	
	/**
	 * 处理Ajax返回
	 * 
	 * 根据dlgid查找Ajax请求会话，取得该会话的WebRequestHolder，设置WebRequestHolder的responseText_, readyState_, status_, statusText_等，
	 * 调用WebRequestHolder.callBackFun(WebRequestHolder)处理该请求。<p>
	 * 
	 * 如果Ajax请求的状态不为200，且body_为空或者body的长度<=0，则将请求失败的Xml作为responseText_。<p>
	 * 
	 * @param response Ajax回调
	 * @param context 上下文
	 */
	public void processAjaxResponse(GaeaRspEvent response, Context context) {
        // Uses the newest session with this dialog id; a response with no matching session is
        // ignored.
        int index = findSession(response.dlgid_);
        if (index>=0)
        {
        	AjaxSession session = mSessions.get(index);
        	WebRequestHolder pWebRequest = session.webRequestHolder;
        	if(pWebRequest != null){
	        	try{
	            	// A non-200 status with no body gets the generic failure XML from Utils, so
	            	// the callback sees a non-empty responseText_. Otherwise the raw body bytes
	            	// are used.
	            	if ((pWebRequest.status_!=200)&&(response.body_==null || response.body_.length<=0))
	            	{
	            		pWebRequest.responseText_ = Utils.getRequestFailXml().getBytes();
	            	}else{
	            		pWebRequest.responseText_ = response.body_;	
	            	}
	            }catch(Exception e){
	            	Log.e(e.getMessage());
	            } 
	            
	        	// readyState_ and status_ are set before the callback runs, so the callback sees
	        	// the final values.
	        	pWebRequest.readyState_ = 4;
	            pWebRequest.status_ = response.resultcode_;
	            // statusText_ comes from string resources keyed by result code. 412, 500 and 200
	            // each have their own message, 7001 uses the 404 message, 403 gets an empty text,
	            // and any other code gets the generic message.
	            if(pWebRequest.status_ == 412){
	            	pWebRequest.statusText_ =context.getString(R.string.exmobi_msg_ajax_412);
	            }else if(pWebRequest.status_ == 500){
	            	pWebRequest.statusText_ =context.getString(R.string.exmobi_msg_ajax_500);
	            }else if(pWebRequest.status_ == 200){
	            	pWebRequest.statusText_ =context.getString(R.string.exmobi_msg_ajax_200);
	            }else if(pWebRequest.status_ == 7001){
	            	pWebRequest.statusText_ =context.getString(R.string.exmobi_msg_ajax_404);
	            }else if(pWebRequest.status_ == 403){
	            	pWebRequest.statusText_ ="";
	            }else{
	            	pWebRequest.statusText_ =context.getString(R.string.exmobi_msg_ajax_other);
	            }
	            // With a callback, the request object is handed to callBackFun. Without one, a 403
	            // or 7001 result with the progress bar shown posts a ConnectFailEvent to the
	            // connect module instead.
	            if(pWebRequest.callBackFun_ != null){
	            	pWebRequest.callBackFun(pWebRequest);	
	            }else{//ajax请求未指定回调函数时，需判断是否弹出提示框
	                if(response.isShowProcessBar && (response.resultcode_ == 403 || response.resultcode_ == 7001)){
	                	ConnectFailEvent event = new ConnectFailEvent(response.resultcode_);
	                	event.appId = response.appid_;
		            	EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event , context);
		            	return;
	                }
	            }
        	}
            // The session is dropped once handled, so a later response with the same id finds
            // nothing.
            mSessions.remove(index);
        }
	}
	
	/**
	 * Per-request record keyed by dlgId; only the fields for the request kind are set.
	 * processAjaxRequest sets webRequestHolder, processAjaxReq(JSAjaxValue) sets ajax and
	 * ajaxInfo, the AjaxValueInfo overload sets ajaxInfo alone, and form submits set formSubmit
	 * and ajaxInfo. Response methods pick their branch by which field is non-null.
	 */
	class AjaxSession	{
		public int dlgId = 0;								//会话ID
		public WebRequestHolder webRequestHolder = null;		//xjs库ajax请求参数保存处
		public JSAjaxValue ajax = null;							//ajax请求参数保存处
		public JSDirectAjaxValue directajax = null;				//directajax请求参数保存处
		public JSDirectDownloadValue directDownload = null;		//directDownload请求参数保存处
		public JSDirectFormSubmitValue directFormSubmit = null; //directFormSubmit请求参数保存处
		public JSFormSubmitValue formSubmit = null; 			//formSubmit请求参数保存处
		public AjaxValueInfo ajaxInfo = null;					//ajaxInfo请求参数保存处
	}
	
	/**
	 * XTP层返回数据后，UI层调用该方法对XTP层返回信息进行分析
	 * 
	 * @param response 请求响应事件
	 * @param context 上下文
	 */
	public void processAjaxRsp(GaeaRspEvent response, Context context) {
        // As in processAjaxResponse, the newest session with the response's dlgid_ is used, and
        // unknown ids are ignored.
        int index = findSession(response.dlgid_);
        if (index>=0)
        {
	    	AjaxSession session = mSessions.get(index);
	        // 新ajax请求
	        JSAjaxValue ajax = session.ajax;
	        // A session with ajax set came from processAjaxReq(JSAjaxValue). Its status and body
	        // are written into the shared AjaxValueInfo before any callback reads them through the
	        // ajax object.
	        if(ajax != null){
	        	AjaxValueInfo info = session.ajaxInfo;
	        	info.mStatus = response.resultcode_;
	        	try{
	            	info.mResponseText = response.body_;		
	            }catch(Exception e){
	            	Log.e(e.getMessage());
	            }
	            com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应 info:" + info.toString());
	            JScript jscript = info.mPage.js_;
	        	if(jscript != null){
	        		// On 200, a script Function callback takes precedence; a non-empty direct
	        		// callback name is used only when there is no Function.
	        		if(info.mStatus == 200){
	        			if (info.mSuccessFunction != null && info.mSuccessFunction instanceof Function)
			            {
	        				jscript.callJSFunction(info.mSuccessFunction, new Object[]{ajax});
	        				com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应 script成功回调执行完毕:");
			            }
        				else if(info.mDirectSuccessFunction!= null && info.mDirectSuccessFunction.length() > 0)
	        			{
        					jscript.callJSFunction(info.mDirectSuccessFunction, new Object[]{ajax});
	        			}
	        		}else{
	        			boolean flag = false;
	                    final StringBuffer code =new StringBuffer("-1"); 
	                    final StringBuffer sbmsg =new StringBuffer(); 
	                    final StringBuffer faultactor =new StringBuffer(); 
	                    final StringBuffer detail =new StringBuffer(); 
	                    
	                    // The body is checked for an HTML fault page. On a match,
	                    // Utils.isHtmlFault fills the message, actor and detail buffers, and code
	                    // starts as "-1".
	                    if(response.body_ != null && response.body_.length > 0){
		                    String htmlBody = new String(response.body_);
		    				flag = Utils.isHtmlFault(htmlBody, code, sbmsg, faultactor, detail);
	                    }
	    				
	        			if (info.mFailFunction != null && info.mFailFunction instanceof Function)
			            {
	        				// Only the script fail callback gets the failure XML in place of an
	        				// empty body; the direct fail callback receives the body as it came.
	        				if(info.mResponseText == null || info.mResponseText.length <= 0)
	        					info.mResponseText = Utils.getRequestFailXml().getBytes();
	        				jscript.callJSFunction(info.mFailFunction, new Object[]{ajax});
			            }else if(info.mDirectFailFunction != null && info.mDirectFailFunction.length() > 0){
		        			jscript.callJSFunction(info.mDirectFailFunction, new Object[]{ajax});
	        			}else{
		        			// With no fail callback at all, a shown progress bar plus a 403 or
		        			// 7001 code or an empty pData_ posts a ConnectFailEvent and returns.
		        			// Otherwise, a parsed HTML fault is shown to the user with its message
		        			// and code.
		        			if(response.isShowProcessBar && (response.resultcode_ == 403 || response.resultcode_ == 7001 || response.pData_ == null || response.pData_.length <= 0)){//连接失败或请求页面不存在时
			                	ConnectFailEvent event = new ConnectFailEvent(response.resultcode_);
			                	event.appId = response.appid_;
				            	EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event , context);
				            	return;
			                }else{
			                	if(flag && response.isShowProcessBar){
				                	Utils.showHtmlFault(sbmsg.toString(), code.toString(), response.appid_, GaeaMain.getContext(), "");
			                	}
			                }
	        			}
	        		}
	        	}
	        }else{
            	// This session has no JSAjaxValue, as from processAjaxReq(AjaxValueInfo). The
            	// response is passed to the info's page first or, if there is none, to its HTML
            	// view.
            	com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应 script回调为空:");
	        	// jsp 包内 ajax请求
            	AjaxValueInfo info = session.ajaxInfo;
				if (info.getPage() != null) {   
					info.getPage().processAjaxRsp(response);
					// The session is removed by object, and the early return keeps the index-based
					// removal below from running a second time.
					session.ajaxInfo = null;
					session.ajax = null;
					mSessions.remove(session);
					return;
				} else if (info.getHtmlView() != null) { 
					info.getHtmlView().processAjaxRsp(response);
					session.ajaxInfo = null;
					session.ajax = null;
					mSessions.remove(session);
					return;
				}
	        }
        	// Reached on the script path and when neither a page nor a view exists; in both cases
        	// the session is dropped.
        	mSessions.remove(index);
            com.welmerex.xloc.location.Log.debugMessageAjax("新ajax响应处理完毕:");
        }
	}
	/**
	 * 销毁AjaxSession对象
	 * 
	 * @param dlgId AjaxSession实例的唯一标识号
	 */
	public void deleteWebRequestHolder(int dlgId) {
		// Removes the newest session with this id; an unknown id changes nothing.
		int index = findSession(dlgId);
		if(index>=0){
			mSessions.remove(index);
		}
	}
	
	/**
	 * 根据dlgid查找AjaxSession实例
	 * 
	 * @param dlgId AjaxSession实例的唯一标识号
	 * @return AjaxSession实例的索引或者设置为-1
	 */
	public int findSession(int dlgId) {
		// Scanning from the end returns the most recently added session when ids repeat. For ids
		// [5, 9, 5] and dlgId 5 the result is index 2; no match gives -1.
		for (int i=mSessions.size()-1; i>=0; i--) {
	    	AjaxSession as = mSessions.get(i);
	        if (as.dlgId == dlgId) {
	            return i;
	        }
	    }
	    return -1;
	}
    
    /**
     * 未实现，始终返回空字符串
     * 
     * @param pWebRequest Ajax请求
     * @return 空字符串
     */
    public String getSubmitXml(WebRequestHolder pWebRequest) {
    	return "";
    }
    
    /**
     * 未实现，始终返回-1
     * 
     * @param pWebRequest Ajax请求
     * @return ajax请求类型
     */
    public int getReqType(WebRequestHolder pWebRequest) {
    	return -1;
    }
	
	/**
	 * Marker put into wParam_ of the events sent by both processAjaxReq overloads.
	 */
	public static final int NEWAJAX = 1;
	
    
    // 新ajax请求
    public void processAjaxReq(JSAjaxValue ajax){
    	// A null value sends nothing and adds no session.
    	if(ajax != null){
 			AjaxSession session = new AjaxSession();
 			session.ajaxInfo = ajax.ajaxInfo;
 			session.ajax = ajax;
 			session.dlgId = Utils.getDlgId();
 			mSessions.add(session);
 			
 			// The page comes from the ajax info; its app id, context and identifiers are read
 			// while building the event.
 			HtmlPage page = session.ajaxInfo.mPage;
            String appId = page.appid_;
            
    		GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 8);
    		
    		if(page != null && page.pushidentifier_.length() > 0)
    			ajaxtR.hashMap_.put("pushidentifier", page.pushidentifier_);
    		if(page != null && page.channelid_.length() > 0)
    			ajaxtR.hashMap_.put("channelid", page.channelid_);
    		
    		// Control keys here use add rather than put. Header names get a "c_" prefix, so header
    		// Accept is sent as c_Accept and cannot share a key with appid, url or method.
    		ajaxtR.hashMap_.add("appid", appId);
    		ajaxtR.hashMap_.add("url", getUrl(session.ajaxInfo.mUrl, page));
    		// The comparison ignores case: "POST" or "post" gives "2", and anything else,
    		// including null, gives "1".
    		ajaxtR.hashMap_.add("method", "post".equalsIgnoreCase(session.ajaxInfo.mMethod) ? "2":"1");
    		Iterator iter = session.ajaxInfo.mRequestHeader.keySet().iterator();
    		while (iter.hasNext()) {
    	        String key = (String) iter.next();
    	        String value = session.ajaxInfo.mRequestHeader.get(key);
    	        ajaxtR.hashMap_.add("c_"+key, value);
    		}
    		
    		ajaxtR.appId_ = appId;
    		// Read and connect timeouts come from the ajax info; the AjaxValueInfo overload does
    		// not set them.
    		ajaxtR.timeOut = ajax.ajaxInfo.timeout_;
    		ajaxtR.connectTimeout = ajax.ajaxInfo.connectTimeout;
    		ajaxtR.dlgid_ = session.dlgId;
    		// A body is sent only when mData is non-null, encoded with the default charset.
    		if (session.ajaxInfo != null && session.ajaxInfo.mData != null) {// 请求数据
    			ajaxtR.data_ = session.ajaxInfo.mData.getBytes();
    		}
    		ajaxtR.isShowProgress_ = session.ajaxInfo.isShowProcess;
    		ajaxtR.pushidentifier_ = page.pushidentifier_;
    		ajaxtR.wParam_ = NEWAJAX;
    		
    		// The response comes back as a GaeaRspEvent carrying this session's dlgId.
    		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
    	} 	
    }
    
    
    // 新ajax请求
    public void processAjaxReq(AjaxValueInfo ajax){
			 // Works like the JSAjaxValue overload but stores only ajaxInfo, so processAjaxRsp
			 // later takes its page or HTML view branch. The argument must not be null.
			 AjaxSession session = new AjaxSession();
 			session.ajaxInfo = ajax;
 			session.dlgId = Utils.getDlgId();
 			mSessions.add(session);
 			
 			HtmlPage page = session.ajaxInfo.mPage;
            String appId = page.appid_;
            
    		GaeaReqEvent ajaxtR = new GaeaReqEvent(appId, 8);
    		
    		if(page != null && page.pushidentifier_.length() > 0)
    			ajaxtR.hashMap_.put("pushidentifier", page.pushidentifier_);
    		if(page != null && page.channelid_.length() > 0)
    			ajaxtR.hashMap_.put("channelid", page.channelid_);
    		
    		ajaxtR.hashMap_.add("appid", appId);
    		ajaxtR.hashMap_.add("url", getUrl(session.ajaxInfo.mUrl, page));
    		ajaxtR.hashMap_.add("method", "post".equalsIgnoreCase(session.ajaxInfo.mMethod) ? "2":"1");
    		Iterator iter = session.ajaxInfo.mRequestHeader.keySet().iterator();
    		while (iter.hasNext()) {
    	        String key = (String) iter.next();
    	        String value = session.ajaxInfo.mRequestHeader.get(key);
    	        ajaxtR.hashMap_.add("c_"+key, value);
    		}
    		
    		ajaxtR.appId_ = appId;
    		ajaxtR.dlgid_ = session.dlgId;
    		if (session.ajaxInfo != null && session.ajaxInfo.mData != null) {// 请求数据
    			ajaxtR.data_ = session.ajaxInfo.mData.getBytes();
    		}
    		ajaxtR.isShowProgress_ = session.ajaxInfo.isShowProcess;
    		ajaxtR.pushidentifier_ = page.pushidentifier_;
    		ajaxtR.wParam_ = NEWAJAX;
    		
    		EventManager.getInstance().getModule(Module.MODULE_LOGICMANAGER).aSend(Module.MODULE_CONNECT, ajaxtR, page.context_);
    	
    }
    
    /**
     * Records a session for the form and asks the connect module to interrupt the transaction
     * mapped to the form id; no request event is sent.
     */
    public void processFormSubmitReqCancel(JSFormSubmitValue ajax)
	{
    	if(ajax != null){
 			AjaxSession session = new AjaxSession();
 			session.ajaxInfo = ajax.ajaxInfo;
 			session.formSubmit = ajax;
 			session.dlgId = Utils.getDlgId();
 			mSessions.add(session);
 			
 			int trasationId = getTrasationIdByFormId(ajax.ajaxInfo.id);
 			InterruptEvent ev = new InterruptEvent(trasationId);
 			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, ev, GaeaMain.getContext());
    	}
	}
    
    /**
     * Reads the transaction id stored under the form id in Global.formIdKeyMap. A missing or
     * non-integer entry makes getInt throw JSONException, which is logged, and 0 is returned.
     */
    public int getTrasationIdByFormId(String formId) {
     	int trasationId = 0;
     	try {
			trasationId = Global.formIdKeyMap.getInt(formId);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
     	return trasationId;
	}
    
    
 // 新FormSubmit请求
    public void processFormSubmitReq(JSFormSubmitValue ajax){
    	if(ajax != null){
    		AjaxSession session = new AjaxSession();
     		session.ajaxInfo = ajax.ajaxInfo;
     		session.formSubmit = ajax;
     		session.dlgId = Utils.getDlgId();
     		mSessions.add(session);
    		HtmlPage page = session.ajaxInfo.mPage;
    		
    		boolean isHasAttachment = false;
    		// Any submit item with type_ 1 marks the form as having an attachment, which selects
    		// enctype "2"; otherwise the enctype is "1".
    		for(int i=0; i<ajax.ajaxInfo.directSubmitDatas_.size(); i++){
    			if (ajax.ajaxInfo.directSubmitDatas_.get(i).type_ == 1)
    			{
    				isHasAttachment = true;
    				break;
    			}
    		}
    		
    		SubmitFormEvent event = new SubmitFormEvent();
    		event.url_ = session.ajaxInfo.mUrl;
    		event.progressFunction = session.ajaxInfo.mDirectProgressFunction;
    		event.progressWebFunction = session.ajaxInfo.mProgressFunction;
    		if (isHasAttachment)
    		{
    			event.enctype_ = "2";
    		}
    		else
    		{
    			event.enctype_ = "1";
    		}
    		
    		event.charset_ = ajax.ajaxInfo.reqCharset_;
    		event.method_ = ajax.ajaxInfo.mMethod;
    		
    		event.isHideProcessBar = !session.ajaxInfo.isShowProcess;
    		
    		event.appId_ = new String(page.appid_);
    		// The url is resolved by Utils.getUrlPath from the page's app id, location, push
    		// identifier and window, replacing the raw url set earlier.
    		event.url_ = Utils.getUrlPath(page.appid_,event.url_,page.pageLocation_,page.pushidentifier_,page.pWindow_);


    		StringBuffer dd = new StringBuffer();
    		
        	// dd is a scratch buffer reused for each derived value. It is cleared before each use,
        	// so the url appended here does not reach form_enctype.
        	dd.append(event.url_);
        	
        	dd.delete(0, dd.length());
    		// Maps the enctype to a digit: "multipart/form-data" or "2" gives "2", and empty or
    		// any other value gives "1". With enctype_ "2" from above, form_enctype is "2".
    		if(event.enctype_.length() <= 0){//默认是url编码
				dd.append(1);
			}else if(event.enctype_.equalsIgnoreCase("multipart/form-data") 
					|| event.enctype_.equalsIgnoreCase("2")){
				dd.append(2);//multipart编码
			}else{
				dd.append(1);//默认是url编码
			}
        	String form_enctype = dd.toString();
        	
        	dd.delete(0, dd.length());
    		// Same mapping for the method: "post" in any case gives "2", and empty or other values
    		// give "1".
    		if(event.method_.length() <= 0){
				dd.append(1);
			}else if(event.method_.equalsIgnoreCase("post")){
				dd.append(2);
			}else{
				dd.append(1);
			}
        	String form_method = dd.toString();
    		
        	dd.delete(0, dd.length());
        	// When the request charset is empty, the page charset is used if it is non-empty;
        	// otherwise event.charset_ keeps its empty value.
        	dd.append(event.charset_);
            if(dd.length() <= 0){
            	dd.delete(0, dd.length());
            	dd.append(page.charset_);
            	if(dd.length()> 0){
            		event.charset_ =  page.charset_;
            	}
            }
            
            // formData_ carries the control fields; each optional one is put only when non-empty.
            event.formData_.put("appid", event.appId_);
    		if(event.url_.length() >0)
    			event.formData_.put("url", event.url_);
    		if(form_enctype.length() >0)
    			event.formData_.put("enctype", form_enctype);
    		if(event.charset_.length() >0)
    			event.formData_.put("charset", event.charset_);
    		if(form_method.length() >0)
    			event.formData_.put("method", form_method);
    		
    		if(ajax.ajaxInfo.directSubmitDatas_ != null){
	    		for(int i=0; i<ajax.ajaxInfo.directSubmitDatas_.size(); i++){
	    			String key = ajax.ajaxInfo.directSubmitDatas_.get(i).name_;
	    			String value = ajax.ajaxInfo.directSubmitDatas_.get(i).value_;
	    			StringBuffer keydata = new StringBuffer();
	            	
	    			// Plain fields go to formData_ under "#" plus the name; for example, field
	    			// user becomes #user.
	    			keydata.append("#").append(key);
		             
		            // A value starting with "tempfilepath:" (13 characters) names a local file,
		            // and any text after ".@%#*" is a description. For
		            // "tempfilepath:/a/b.jpg.@%#*photo", the path is /a/b.jpg and the description
		            // is photo.
		            if (value!=null && value.startsWith("tempfilepath:")) {
		                String strvaluedata=value.substring(13);
		                String description="";
		                final int pos=strvaluedata.indexOf(".@%#*");
		                if(pos>=0){
		                	description= strvaluedata.substring(pos+".@%#*".length());
		                    strvaluedata= strvaluedata.substring(0,pos);
		                }
		                
		                File fi=new File(strvaluedata);
		                // An existing file adds @name.filename with the path and @name.description
		                // when one is given. It also adds a key @name.data= followed by the byte
		                // length, holding the path; a 2048-byte file gives key @name.data=2048.
		                if(fi.exists()){
		                    String FileName=strvaluedata;   
		                    keydata.setLength(0);
		                    keydata.append("@").append(key).append(".filename");
		                    event.specialFormData_.add(keydata.toString(), FileName);
		                    if (StringUtils.areNotEmpty(description)) {
		                    	keydata.setLength(0);
			                    keydata.append("@").append(key).append(".description");
		                    	event.specialFormData_.add(keydata.toString(), description);
		                    } 
		                    keydata.setLength(0);
		                    keydata.append("@").append(key).append(".data=").append(fi.length());
		                    event.specialFormData_.add(keydata.toString(), strvaluedata);
		                }else{
		                	//文件不存在时发送空数据
		                    keydata.setLength(0);
		                    // A missing file sends the same keys with an empty filename, data
		                    // length 0 and empty data, so the field is still submitted.
		                    keydata.append("@").append(key).append(".filename");
		                    event.specialFormData_.add(keydata.toString(), "");
		                    if (StringUtils.areNotEmpty(description)) {
		                    	keydata.setLength(0);
			                    keydata.append("@").append(key).append(".description");
		                    	event.specialFormData_.add(keydata.toString(), description);
		                    } 
		                    keydata.setLength(0);
		                    keydata.append("@").append(key).append(".data=").append("0");
		                    event.specialFormData_.add(keydata.toString(), "");
		                }
		            }else{
		            	event.formData_.add(keydata.toString(), value);
		            }
	    		}
    		}
    		
    		// Push and channel identifiers go to datas_, and only when non-empty.
    		if(page != null && page.pushidentifier_.length() > 0)
    			event.datas_.put("pushidentifier", page.pushidentifier_);
    		if(page != null && page.channelid_.length() > 0)
    			event.datas_.put("channelid", page.channelid_);
    		
    		
    		
    	    event.timeout_ = ajax.ajaxInfo.timeout_;
    	    event.connectTimeout = ajax.ajaxInfo.connectTimeout;
    	    event.datas_.put("appid", page.appid_);
    	    
    		event.datas_.put("appid", page.appid_);
    		
    		// The event carries the session's dlgId so processFormSubmitRsp can find the session.
    		// It is posted to the data manager module rather than the connect module.
    		event.cmd_ = 108;
    		event.dlgid_ = session.dlgId;
    		event.progressFunction = ajax.ajaxInfo.mDirectProgressFunction;
    		event.formId = ajax.ajaxInfo.id;
    		event.htmlPage = ajax.ajaxInfo.mPage;
    		event.sumbmitFlag = ajax.ajaxInfo.FormSubmitValueFlag;
    		EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event, GaeaMain.context_);
    		
    		
    	}
    		
    	
    }
   
    //form submit返回
    public void processFormSubmitRsp(GaeaRspEvent response, Context context) {
        int index = findSession(response.dlgid_);
        if (index>=0)
        {
	    	AjaxSession session = mSessions.get(index);
	        JSFormSubmitValue ajax = session.formSubmit;
	        // Only sessions from processFormSubmitReq or processFormSubmitReqCancel have
	        // formSubmit set; other sessions are removed without a callback.
	        if(ajax != null){
	        	AjaxValueInfo info = session.ajaxInfo;
	        	info.mStatus = response.resultcode_;
	        	// Result code 7001 is reported to scripts as 404.
	        	if(info.mStatus == 7001)
	        		info.mStatus = 404;
	        	try{
	            	info.mResponseText = response.body_;		
	            }catch(Exception e){
	            	Log.e(e.getMessage());
	            }
	            JScript jscript = info.mPage.js_;
	        	if(jscript != null){
	        		// On 200, both success callbacks run when present: the direct one first, then
	        		// the script one, each given the form submit value.
	        		if(info.mStatus == 200){
	        			if(info.mDirectSuccessFunction != null && info.mDirectSuccessFunction.length() > 0)
	        			{
	        				jscript.callJSFunction(info.mDirectSuccessFunction, new Object[]{ajax});
	        			}
	        			if (info.mSuccessFunction != null)
			            {
	        				jscript.callJSFunction(info.mSuccessFunction, new Object[]{ajax});
			            }
	        		}else{
	                    boolean flag = false;
	                    final StringBuffer code =new StringBuffer("-1"); 
	                    final StringBuffer sbmsg =new StringBuffer(); 
	                    final StringBuffer faultactor =new StringBuffer(); 
	                    final StringBuffer detail =new StringBuffer(); 
	                    
	                    if(response.body_ != null && response.body_.length > 0){
		                    String htmlBody = new String(response.body_);
		    				flag = Utils.isHtmlFault(htmlBody, code, sbmsg, faultactor, detail);
	                    }
	        			// Fail callbacks are exclusive, with the direct one preferred. An empty
	        			// body becomes the failure XML for the direct callback and empty bytes for
	        			// the script callback.
	        			if(info.mDirectFailFunction != null && info.mDirectFailFunction.length() > 0)
	        			{
	        				if(info.mResponseText == null || info.mResponseText.length <= 0)
	        					info.mResponseText = Utils.getRequestFailXml().getBytes();
		        			jscript.callJSFunction(info.mDirectFailFunction, new Object[]{ajax});
	        			}else if(info.mFailFunction != null){//form提交失败回调
	        				if(info.mResponseText == null || info.mResponseText.length <= 0)
	        					info.mResponseText = "".getBytes();
	        				jscript.callJSFunction(info.mFailFunction, new Object[]{ajax});
	        			}else{
		        			// Without any fail callback, the same fallback as processAjaxRsp
		        			// applies. A shown progress bar with 403, 7001 or an empty pData_
		        			// posts a ConnectFailEvent; otherwise a parsed HTML fault is shown.
		        			if(response.isShowProcessBar && (response.resultcode_ == 403 || response.resultcode_ == 7001 || response.pData_ == null || response.pData_.length <= 0)){//连接失败或请求页面不存在时
			                	ConnectFailEvent event = new ConnectFailEvent(response.resultcode_);
			                	event.appId = response.appid_;
				            	EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event , context);
				            	return;
			                }else{
			                	if(flag && response.isShowProcessBar){
				                	Utils.showHtmlFault(sbmsg.toString(), code.toString(), response.appid_, GaeaMain.getContext(), "");
			                	}
			                }
	        			}
	        		}
	        	}
	        }
        	// Reached for every handled case except the ConnectFailEvent return above.
        	mSessions.remove(index);
        }
	}
		
	}

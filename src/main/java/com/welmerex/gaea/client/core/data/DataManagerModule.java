/*
 * Routes network work for the client. Each outgoing request gets an HttpSession, stored in
 * httpSessions_ under a fresh or reused dialog id, and the request event goes to the connect
 * module. When a GaeaRspEvent comes back, handleGaeaRsp finds the session by that id and hands the
 * body to the right place: the window manager, PreviewManager, a page's JavaScript callbacks or
 * the module that asked. It then drops the session. Because httpSessions_ is only created by the
 * init event, that event must arrive before any handler that records a session. The module also
 * downloads, prunes and picks startup images through ImageManager.
 */
package com.welmerex.gaea.client.core.data;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.CloseSpecialPageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EmpRspEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetClientStartupImageEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.GetLicenseEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.LogUpLoadRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.QueryFormSubmitStatEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SignatureSubmitEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.event.UserRegisterEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ImageManager.StartUpImageInfo;
import com.welmerex.gaea.client.html.view.SignatureView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DataManagerModule extends Module {

    public static final String tag = "DataManagerModule";
 
    public static int SendMail = 0;
    public static int RecvMail = 1;
    public static int UpLoadFile = 2;
    public static int SendNormalMail = 3;  

    /**
     * Requests still waiting for a reply, in send order. A handler appends one before sending, and
     * handleGaeaRsp removes it when the matching response arrives. The list is null until
     * handleInitEvent runs.
     */
    public ArrayList<HttpSession> httpSessions_;

    /**
     * Context saved for one request: page, view, target, app id, callbacks and file details.
     * handleGaeaRsp reads it to rebuild what the response event alone does not carry.
     */
    public static class HttpSession
    {
        /**
         * Matched against a response's dlgid_ by findSession. It is a fresh Utils.getDlgId()
         * value, or the caller's id for submit command 108.
         */
        public int dlgId_;


        public String id_="";   //發送請求對應的ID;
        public View ctrlView_=null;
        public HtmlPage htmlPage_ = null;
        public boolean isNewWindow_ = false;
        public String htmlPageUniqueIdentifier_ = "";
        public String url_;
        public int command_;
        public int wndId_;
        public String text_;
        public int action_;	

        /**
         * Passed back unchanged in the GaeaRspEvent that handleHttpresponseEvent sends for wParam_
         * 2 or 3.
         */
        public ArrayList<String> changlist_ = new ArrayList<String>();
        /**
         * Window target for the opened page. It is copied from the triggering event, or converted
         * from the form's "target" string in processSubmitFormEvent.
         */
        public int  target_=0;
        /**
         * Module id that handleHttpresponseEvent sends the rebuilt response to. It stays -1 unless
         * handleHttpRequsetEvent sets it.
         */
        public int   srcMode_=-1;

        public String appId_="";//当前页面所属的appid
        public String pageLocation_="";
        public Module pCallBack_;
        
        /**
         * When true, a command 6/7/11 response is delivered as an image to the window manager
         * instead of opening a page.
         */
        public boolean isGetImgReq_ = false;
        public boolean isPreview_=false;
        public boolean isHomepageUseNet_ = false;
        public String fileMd5_;

        public String path_="";//用于下载文件的保存路径
        public String parentUrl;                                         //用于预览图片时给预览框架传ParentUrl参数
        public String pageNum_ = "";
        public String type_ = "";
        public String previewType_ = "";
        
        public boolean isNeedOpenNewPage_=true;//是否需要打开预览框架页
        
        public boolean isTextToImg_=false;//是否是text转成的图片
        public boolean isSignaturePrivew = true;
        
        /**
         * lParam_ and wParam_ are echoed into image responses. In handleHttpresponseEvent, wParam_
         * 2 or 3 picks the forwarding path, and the default -1 forwards nothing.
         */
        public int lParam_ = -1;
        public int wParam_ = -1;
        public String pushidentifier_="";
        public String channelid_="";
        /**
         * Holds the request's "url" post parameter. It becomes hrefFilename_ of the page opened
         * from the response.
         */
        public String jsErrorUrl_="";
              
        public static final int ACTION_SUBMITFORM=1;
        public static final int ACTION_GETIMAGE=2;  
        public static final int ACTION_REFLASH=3;         

        /**
         * The constructor is package-private, so code outside this package cannot create sessions
         * directly.
         */
        HttpSession() {}
    }
   

    /**
     * The same id that several request builders below put into srcModule_.
     */
    @Override
    public short getModuleId() {
        return MODULE_DATAMANAGER;
    }


    /**
     * Dispatches on the numeric event type and casts the event to the class its handler takes. A
     * type not listed leaves the result true. Types 112 to 114 are only relayed to the logic
     * manager and report false.
     */
    @Override
    public boolean handleEvent(EventObj evt, Context cxt) {

        boolean bRst =true;
        int  evtType = evt.getEventType();
        switch(evtType)
        {
        case 1:
            bRst =handleInitEvent(evt,cxt);
            break;
        case 12:
            bRst =handleOpenLinkEvent((OpenLinkEvent) evt,cxt);
            break;
        case 30:
            bRst =processSubmitFormEvent((SubmitFormEvent)evt,cxt);
            break;
        case 64:
            bRst =handleHttpRequsetEvent((HttpRequestEvent) evt);
            break;
        case 45:
            bRst =handleGaeaRsp((GaeaRspEvent)evt,cxt);
            break;
        case 22:
            bRst =handleConnentURLEvent((ConnentURLEvent)evt,cxt);
            break;
        case 3:
            bRst =clearTmpDir();
            break;
        case 32:
            bRst =handleQueryLatestAppEvent((QueryLatestAppEvent)evt,cxt);
            break;
        case 112:
        case 113:
        case 114:
        	aSend(Module.MODULE_LOGICMANAGER, (EmpRspEvent)evt, cxt);
        	bRst =false;
        	break;
        case 47:
            bRst =handlePreviewFileEvent((PreviewFileEvent)evt,cxt);
            break;
        case 73:
            bRst =handleUserRegisterEvent((UserRegisterEvent)evt,cxt);
            break;
        case 77:
            bRst =handleGetClientStartupImage((GetClientStartupImageEvent)evt);
            break;
        case 117:
            bRst =handleGetLicense((GetLicenseEvent)evt);
            break;
        case 78:
            bRst =handleSignatureFileEvent((SignatureFileEvent)evt,cxt);
            break;    
        case 79:
            bRst =handleSignatureSubmitFileEvent((SignatureSubmitEvent)evt,cxt);
            break;    
        case 83:
            bRst =handleLogUpLoadRsp((LogUpLoadRspEvent)evt,cxt);
            break; 
        }

        return bRst;

    }

 /**
  * Only command 529 is processed. Command 28 and every other command are accepted with no action,
  * and the method returns true in each case.
  */
 private boolean handleLogUpLoadRsp(LogUpLoadRspEvent evt, Context cxt) {
     if (evt.command_ == 529){
         handleEmpLogUpLoadRsp(evt);
     }else if (evt.command_ == 28){
     	
     }
     
	return true;
}

/**
 * Decodes the body as UTF-8. If decoding fails, recdata stays empty and the non-200 branch does
 * nothing. A result of 200 deletes the local error-log file. Any other result with text runs
 * Utils.isHtmlFault over it into the local buffers.
 */
private void handleEmpLogUpLoadRsp(LogUpLoadRspEvent evt) {
 	if (evt.body_!=null && evt.body_.length > 0){
		String recdata = "";
		try {
			recdata = new String(evt.body_, "utf-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(e.getMessage());
		}
	    if(evt.resultcode_ == 200){
	        // Path made from the "data" folder and the "emperrorlog_" name. The file is deleted
	        // only if it exists, so a missing file is not an error.
	        String path = Utils.getSysFilePath("data","emperrorlog_");
	        File file = new File(path);
	        if(file.exists()){
	            file.delete();
	        }
	    }else{
	        if (recdata!=null && recdata.length() > 0){
	 	       	String htmlBody = new String(recdata);
   		       	StringBuffer code = new StringBuffer("-1");
		       	StringBuffer sbmsg = new StringBuffer();
            	StringBuffer faultactor = new StringBuffer();
            	StringBuffer detail = new StringBuffer();
	    	   	Utils.isHtmlFault(htmlBody, code, sbmsg, faultactor, detail);
	        }
	    }
    }

}

/**
 * Records a session that carries only a new dialog id, then sends command 23 with the user's ec,
 * name and phone number. handleGaeaRsp matches the reply by that id and runs
 * handleUserRegisterRspEvent before dropping the session.
 */
private boolean handleUserRegisterEvent(UserRegisterEvent evt, Context cxt) {

     HttpSession Session = new HttpSession();
     Session.dlgId_ = Utils.getDlgId();
        httpSessions_.add(Session);//保存用户请求跟踪数据

        // App id priority: the page's own appid_ if the page is still registered with
        // CallBackManager, else a non-empty Global.homeappid_, else the fixed home id.
        String appid ="";
        if (Global.homeappid_!=null && Global.homeappid_.length() > 0){
            appid = Global.homeappid_;
        }else{
            appid = "home_exmobi@welmerex";
        }
    if (CallBackManager.getInstance().isExist(evt.page)==true){
            appid = evt.page.appid_;
        }
    GaeaReqEvent Reqevent = new GaeaReqEvent(appid, 23);
    Reqevent.dlgid_ = Session.dlgId_;
    Reqevent.isShowProgress_ = evt.isShowProcessBar;
    Reqevent.hashMap_.put("ec", evt.userEc);
    Reqevent.hashMap_.put("name", evt.userName);
    Reqevent.hashMap_.put("msisdn", evt.userPhone);
    Reqevent.srcModule_ = Module.MODULE_DATAMANAGER;
    Reqevent.page_ = evt.page;
    // The JavaScript success and failure callbacks and the response holder travel on the request.
    // handleUserRegisterRspEvent later reads them from the response event.
    Reqevent.suceessCallBack = evt.successFunction;
    Reqevent.errorCallBack = evt.fileFailFunction;
    Reqevent.jsRspInfo = evt.jsRspInfo;
    
    aSend(Module.MODULE_CONNECT, Reqevent,cxt);
    
    return true;
}


/**
 * Tracks a raw HTTP request. cmd_ 606 keeps its number, and any other cmd_ is stored as 18, so its
 * reply reaches handleHttpresponseEvent. A 606 reply matches no command branch in handleGaeaRsp
 * and only removes the session.
 */
private boolean handleHttpRequsetEvent(HttpRequestEvent evt) {

    HttpSession Session = new HttpSession();
    Session.dlgId_ = Utils.getDlgId();
    Session.htmlPage_ = null;
    Session.ctrlView_ = null;
    Session.isNewWindow_ =false;
    Session.isPreview_ = false;
    Session.target_=-1;
    if (evt.cmd_ == 606){
    Session.command_ = 606;    	
    }else{
      Session.command_ = 18;    	
    }
    Session.appId_=evt.appid_;
    Session.htmlPageUniqueIdentifier_= evt.htmlPageUniqueIdentifier_;
    Session.pageLocation_ = "";
    Session.isGetImgReq_ = false;
    Session.wParam_ = evt.wParam_;
    Session.lParam_ = evt.lParam_;
    Session.srcMode_ = evt.srcModule_;
    // The session shares the event's change list and callback objects by reference. Later changes
    // to them are seen when the response is handled.
    Session.changlist_ = evt.changlist_;
    Session.pCallBack_ = evt.pCallBack_;
    
     httpSessions_.add(Session);//保存用户请求跟踪数据
    
     // The request goes out as a copy of the event that carries the session's dialog id, which
     // lets the reply be matched.
     HttpRequestEvent GaeaPv = new HttpRequestEvent(evt);
     GaeaPv.dlgid_ = Session.dlgId_;

    aSend(Module.MODULE_CONNECT, GaeaPv, GaeaMain.getContext());

    return true;
}

/**
 * First asks PreviewManager to handle the file, keyed by the URL's md5. Only when it returns false
 * does the method record a command 15 session and send a download request. It returns false on
 * both paths.
 */
private boolean handlePreviewFileEvent(PreviewFileEvent evt,Context cxt) {

    // A null or empty page number becomes "1". Both the request's "pagenum" and the session's
    // pageNum_ then carry "1".
    if (evt.pageNum_==null || evt.pageNum_.length() <= 0){
      evt.pageNum_ = "1";
    }
    // The md5 of the URL is the file key. It is passed to PreviewManager, sent as "md5" and kept
    // as fileMd5_ for the response.
    String md5 = Utils.md5(evt.url_);
    boolean flag = PreviewManager.getInstance().processPreviewFileEvent(evt,md5,cxt,evt.fileName_,"");
    if (!flag){
        HttpSession Session = new HttpSession();
        Session.dlgId_ = Utils.getDlgId();
        Session.htmlPage_ = null;
        Session.ctrlView_ = null;
        Session.isNewWindow_ =false;
        Session.isPreview_ = false; 
        Session.target_=evt.target_;
        Session.command_ = 15;
        // new String(...) needs non-null appid_ and htmlPageUniqueIdentifier_ on the event,
        // because a null argument throws NullPointerException here.
        Session.appId_=new String(evt.appid_);
        Session.htmlPageUniqueIdentifier_= new String(evt.htmlPageUniqueIdentifier_);
        Session.pageLocation_ = "";
        Session.isGetImgReq_ = false;
        Session.type_ = evt.type_;
        Session.path_ = evt.path_;
        Session.pageNum_ = evt.pageNum_;
        Session.url_ = evt.url_;
        Session.fileMd5_=md5;
        Session.isNeedOpenNewPage_=evt.isNeedOpenNewPage_;
        Session.isTextToImg_=evt.isTextToImg_;
        Session.parentUrl = evt.parentUrl;

        //保存用户请求跟踪数据
            httpSessions_.add(Session);
        GaeaReqEvent httpReq = new GaeaReqEvent(evt.appid_,15);
        httpReq.downLoadType_=4;
        httpReq.hashMap_.put("url", evt.url_);
        httpReq.hashMap_.put("pagenum", evt.pageNum_);
        httpReq.hashMap_.put("type", evt.type_);
        httpReq.hashMap_.put("method", evt.method_);
        httpReq.hashMap_.put("charset", evt.charset_);
        httpReq.hashMap_.put("md5", md5);
        httpReq.hashMap_.put("datatype", "1");
        // The parent URL and its md5 are sent only when parentUrl is non-empty. The session keeps
        // parentUrl either way for the preview response.
        if (evt.parentUrl != null && evt.parentUrl.length() > 0){
          httpReq.hashMap_.put("srcfileurl", evt.parentUrl);
          httpReq.hashMap_.put("srcfilemd5", Utils.md5(evt.parentUrl));
        }
        if (evt.fileName_ != null && evt.fileName_.length() > 0){  
          httpReq.hashMap_.put("filename", evt.fileName_);  
        }
        if (evt.path_ != null && evt.path_.length() > 0){  
          httpReq.hashMap_.put("path", evt.path_);  
        }
        httpReq.charset_ = evt.charset_;
        httpReq.dlgid_ = Session.dlgId_;
        httpReq.srcModule_ = Module.MODULE_DATAMANAGER;
        httpReq.isGetImgReq_ = false;
        httpReq.htmlPageUniqueIdentifier_=evt.htmlPageUniqueIdentifier_;        
        // The event's own submit event is handed to the request and then cleared from the event,
        // so it is attached only once. Without one, the static FormView.previewSubmit is used if
        // set.
        if(evt.subMitFormEvent_ != null){                    
            httpReq.submitFormEvent_ = evt.subMitFormEvent_;
          evt.subMitFormEvent_ = null;
        }
        else if(FormView.previewSubmit != null){                    
            httpReq.submitFormEvent_ = FormView.previewSubmit;
        }
        
        // The progress indicator simply mirrors isShowNCView_.
        if (evt.isShowNCView_){
            httpReq.isShowProgress_=true;	
        }else{
            httpReq.isShowProgress_=false;
        }
            aSend(Module.MODULE_CONNECT, httpReq,cxt);
    }
       
    return false;
}

//给表单签名的接口
private boolean handleSignatureSubmitFileEvent(SignatureSubmitEvent evt,Context cxt) {

    // Builds a command 27 request like the preview download, but it skips the PreviewManager
    // check. It sends no datatype or srcfileurl and has no FormView.previewSubmit fallback. The
    // reply is handled by the command 27 branch of handleGaeaRsp. Returns false.
    if (evt.pageNum_==null || evt.pageNum_.length() <= 0){
      evt.pageNum_ = "1";
    }
    String md5 = Utils.md5(evt.url_);
    HttpSession Session = new HttpSession();
    Session.dlgId_ = Utils.getDlgId();
    Session.htmlPage_ = null;
    Session.ctrlView_ = null;
    Session.isNewWindow_ =false;
    Session.isPreview_ = false; 
    Session.target_=evt.target_;
    Session.command_ = 27;
    Session.appId_=new String(evt.appid_);
    Session.htmlPageUniqueIdentifier_= new String(evt.htmlPageUniqueIdentifier_);
    Session.pageLocation_ = "";
    Session.isGetImgReq_ = false;
    Session.type_ = evt.type_;
    Session.path_ = evt.path_;
    Session.pageNum_ = evt.pageNum_;
    Session.url_ = evt.url_;
    Session.fileMd5_=md5;
    Session.isNeedOpenNewPage_=evt.isNeedOpenNewPage_;
    Session.isTextToImg_=evt.isTextToImg_;

    //保存用户请求跟踪数据
        httpSessions_.add(Session);
    GaeaReqEvent httpReq = new GaeaReqEvent(evt.appid_,27);
    httpReq.downLoadType_=4;
    httpReq.hashMap_.put("url", evt.url_);
    httpReq.hashMap_.put("pagenum", evt.pageNum_);
    httpReq.hashMap_.put("type", evt.type_);
    httpReq.hashMap_.put("method", evt.method_);
    httpReq.hashMap_.put("charset", evt.charset_);
    httpReq.hashMap_.put("md5", md5);
    if (evt.fileName_ != null && evt.fileName_.length() > 0){  
      httpReq.hashMap_.put("filename", evt.fileName_);  
    }
    if (evt.path_ != null && evt.path_.length() > 0){  
      httpReq.hashMap_.put("path", evt.path_);  
    }
    httpReq.dlgid_ = Session.dlgId_;
    httpReq.srcModule_ = Module.MODULE_DATAMANAGER;
    httpReq.isGetImgReq_ = false;
    httpReq.htmlPageUniqueIdentifier_=evt.htmlPageUniqueIdentifier_;        
    if(evt.subMitFormEvent_ != null){                    
        httpReq.submitFormEvent_ = evt.subMitFormEvent_;
      evt.subMitFormEvent_ = null;
    }
    
    if (evt.isShowNCView_){
        httpReq.isShowProgress_=true;  
    }else{
        httpReq.isShowProgress_=false;
    }
        aSend(Module.MODULE_CONNECT, httpReq,cxt);
       
    return false;
}

/**
 * Builds a command 26 signature-file request. Unlike the preview download it sends no type or
 * method. It adds the signature preview flag, the signature style and the page, which
 * handleGaeaRsp uses to choose the style. Returns false.
 */
private boolean handleSignatureFileEvent(SignatureFileEvent evt,Context cxt) {

    if (evt.pageNum_==null || evt.pageNum_.length() <= 0){
      evt.pageNum_ = "1";
    }
    String md5 = Utils.md5(evt.url_);
    HttpSession Session = new HttpSession();
    Session.dlgId_ = Utils.getDlgId();
    Session.htmlPage_ = null;
    Session.ctrlView_ = null;
    Session.isNewWindow_ =false;
    Session.isPreview_ = false; 
    Session.target_=evt.target_;
    Session.command_ = 26;
    Session.appId_=new String(evt.appid_);
    Session.htmlPageUniqueIdentifier_= new String(evt.htmlPageUniqueIdentifier_);
    Session.pageLocation_ = "";
    Session.isGetImgReq_ = false;
    Session.type_ = evt.type_;
    Session.path_ = evt.path_;
    Session.pageNum_ = evt.pageNum_;
    Session.url_ = evt.url_;
    Session.fileMd5_=md5;
    Session.isNeedOpenNewPage_=evt.isNeedOpenNewPage_;
    Session.isTextToImg_=evt.isTextToImg_;

    //保存用户请求跟踪数据
    httpSessions_.add(Session);
    GaeaReqEvent httpReq = new GaeaReqEvent(evt.appid_,26);
    httpReq.downLoadType_=4;
    httpReq.hashMap_.put("url", evt.url_);
    httpReq.hashMap_.put("pagenum", evt.pageNum_);
    httpReq.hashMap_.put("charset", evt.charset_);
    httpReq.hashMap_.put("md5", md5);
    if (evt.fileName_ != null && evt.fileName_.length() > 0){  
      httpReq.hashMap_.put("filename", evt.fileName_);  
    }
    if (evt.path_ != null && evt.path_.length() > 0){  
      httpReq.hashMap_.put("path", evt.path_);  
    }
    httpReq.dlgid_ = Session.dlgId_;
    httpReq.srcModule_ = Module.MODULE_DATAMANAGER;
    httpReq.isGetImgReq_ = false;
    httpReq.isSignaturePrivew = evt.isSignaturePrivew;
    httpReq.htmlPageUniqueIdentifier_=evt.htmlPageUniqueIdentifier_;        
    if(evt.subMitFormEvent_ != null){                    
        httpReq.submitFormEvent_ = evt.subMitFormEvent_;
        evt.subMitFormEvent_ = null;
    }
    
    if (evt.isShowNCView_){
        httpReq.isShowProgress_=true;  
    }else{
        httpReq.isShowProgress_=false;
    }
    // The style sent here is used in the reply only when the page has no non-empty sigatureStyle
    // of its own.
    httpReq.signatureStyle  =evt.style;
    httpReq.page_  = evt.page;
    aSend(Module.MODULE_CONNECT, httpReq,cxt);
       
    return false;
}

/**
 * Copies page, view, window, target and image flags into a session under a new dialog id. It then
 * sends a request whose command and parameters are the event's own. Commands 6, 7 and 11 come back
 * through the page-or-image branch of handleGaeaRsp.
 */
private boolean handleConnentURLEvent(ConnentURLEvent evt,Context cxt) {

    HttpSession Session = new HttpSession();    
    Session.dlgId_ = Utils.getDlgId();
    Session.htmlPage_ = evt.htmlPage_;
    Session.url_ = evt.url;
    Session.ctrlView_ = evt.ctrlView_;
    Session.isNewWindow_ =evt.isNewWindow_;
    Session.isPreview_ = evt.isPreview_;    
    Session.target_=evt.target_;
    Session.command_ = evt.command_;
    Session.appId_=evt.appId_;
    Session.htmlPageUniqueIdentifier_= evt.htmlPageUniqueIdentifier_;
    Session.pageLocation_ = evt.pageLocation_;
    Session.isGetImgReq_ = evt.isGetImgReq_;

    Session.lParam_  = evt.lParam_;
    Session.wParam_  = evt.wParam_;
    // For image requests, postParam_ must be non-null because it is read before the null check
    // below. Its "url" becomes the session's path_ and later imgFilePath_.
    if (Session.isGetImgReq_){
      Session.path_ = evt.postParam_.get("url");
    }
    
    if(evt.postParam_ != null){
        String pushid = evt.postParam_.get("pushidentifier");
        String channelId = evt.postParam_.get("channelid");
        Session.jsErrorUrl_ = evt.postParam_.get("url");

        // pushidentifier and channelid are dereferenced without a null check, so a non-null map is
        // expected to hold both. Only non-empty values replace the session's empty defaults.
        if (pushid.length() > 0){
            Session.pushidentifier_=pushid;
        }
        if (channelId.length() > 0){
            Session.channelid_=channelId;
        }
    }
    
     httpSessions_.add(Session);//保存用户请求跟踪数据
    
     GaeaReqEvent httpReq = new GaeaReqEvent(evt.appId_,evt.command_);
     // The request takes the event's parameter map object itself, not a copy.
     httpReq.hashMap_ = evt.postParam_;

     httpReq.dlgid_ = Session.dlgId_;
    httpReq.isHtmlGroupReq = evt.isHtmlGroupReq;
    httpReq.htmlGroupxhtml_=evt.htmlGroupxhtml_;
     httpReq.srcModule_ = evt.srcModule_;
    httpReq.isGetImgReq_ = evt.isGetImgReq_;
    httpReq.lParam_  = evt.lParam_;
    httpReq.wParam_  = evt.wParam_;
    httpReq.url_ = evt.url;
    httpReq.ctrlView_ = evt.ctrlView_;
    httpReq.page_ = evt.htmlPage_;
    httpReq.mark = evt.mark;
    httpReq.pCallBack_ = evt.pCallBack_;
    httpReq.isHomepageUseNet_ = evt.isHomepageUseNet_;
    httpReq.htmlPageUniqueIdentifier_= evt.htmlPageUniqueIdentifier_;
    aSend(Module.MODULE_CONNECT, httpReq,cxt);

    return true;
}


/**
 * Two paths. With breakpoint upload on, special (file) data present and no "Range" value yet, only
 * a QueryFormSubmitStatEvent is sent and the form is not submitted. Otherwise a session is
 * recorded and a copy of the submit event is sent.
 */
private boolean processSubmitFormEvent(SubmitFormEvent evt,Context cxt) {
    
    if (evt.datas_ == null){
        evt.datas_ = new LinkeHashMap();
    }
    if (evt.specialFormData_ != null && evt.specialFormData_.size() > 0
            && Global.getGlobal().breakpointupload_){
        String range=evt.datas_.get("Range");
        if (range == null || range.length() <= 0){//首次提交表单发送查询消息
            QueryFormSubmitStatEvent queryEv = new QueryFormSubmitStatEvent();
            // The id is an md5 over field names, values and file sizes. Resubmitting the same form
            // with the same files gives the same id.
            String md5=getFormsubmitid(evt);
            // The query event takes over the data, form and file maps, and the fields on evt are
            // nulled. The maps end up owned by the query event alone.
            queryEv.params_ = evt.datas_;
            evt.datas_ = null;
            queryEv.params_.put("formsubmitid", md5);  
            queryEv.params_.put("appid", evt.appId_);
            queryEv.formData_ = evt.formData_;
            evt.formData_ = null;
            queryEv.specialFormData_ = evt.specialFormData_;
            evt.specialFormData_ = null;  
            queryEv.pCallBack_ = evt.jsFormRsp;
            queryEv.isHideProcessBar = evt.isHideProcessBar;
            queryEv.connectTimeout = evt.connectTimeout;
            queryEv.progressFunction = evt.progressFunction;
            queryEv.progressWebFunction = evt.progressWebFunction;
            queryEv.sumbitFlag = evt.sumbmitFlag;
            queryEv.htmlPage = evt.htmlPage;
            queryEv.formId = evt.formId;
            // For cmd_ 108 the caller's dialog id is passed along and reused for the session below
            // instead of a fresh id.
            if (evt.cmd_ == 108){
                queryEv.cmd_ = evt.cmd_;
                queryEv.dlgId_ = evt.dlgid_;
            }
            aSend(Module.MODULE_CONNECT, queryEv,cxt);
            return true; 
        }
    }
    // formData_ must be non-null here. Its "url" gives the session's pageLocation_.
    String url = evt.formData_.get("url");
    String appid = "";
    // The form's own "appid" is honoured only with breakpoint upload on. A missing or empty value
    // falls back to evt.appId_.
    if (Global.getGlobal().breakpointupload_){
        appid = evt.datas_.get("appid");
    }
    String target = evt.datas_.get("target");
    if (appid == null || appid.length() <= 0){
          appid = evt.appId_;
    }
    HttpSession Session = new HttpSession();
    if (evt.cmd_ == 108){
        Session.dlgId_ = evt.dlgid_;
    }else{
        Session.dlgId_ = Utils.getDlgId();            
    }
    
    Session.pageLocation_ = Utils.getpageLocation(url);
    Session.appId_ = appid;
    // Converts the form's "target" string into the numeric target that OpenPageEvent uses.
    Session.target_ = Utils.getTargetTypebyString(target); 
    if(evt.datas_ != null){
        String pushid = evt.datas_.get("pushidentifier");
        if (pushid!=null && pushid.length()>0){
            Session.pushidentifier_=pushid;
        }
        String channelid = evt.datas_.get("channelid");
        if (channelid !=null && channelid.length()>0){
            Session.channelid_=channelid;
        }
    }
    
    httpSessions_.add(Session);
    
    SubmitFormEvent subevent = new SubmitFormEvent(evt);
    subevent.dlgid_ = Session.dlgId_;
    subevent.progressFunction = evt.progressFunction;
    subevent.progressWebFunction = evt.progressWebFunction;
    subevent.sumbmitFlag = evt.sumbmitFlag;
    subevent.htmlPage = evt.htmlPage;
    subevent.formId = evt.formId;
    subevent.isHideProcessBar = evt.isHideProcessBar;
    
     aSend(Module.MODULE_CONNECT, subevent,cxt);
    
    return true;
}

/**
 * Asks for the latest version with command 10, sending "appid" and "appversion". No HttpSession is
 * recorded and no dialog id is set here. The pending event moves to the request and is cleared on
 * evt.
 */
private boolean handleQueryLatestAppEvent(QueryLatestAppEvent evt,Context cxt) {
    GaeaReqEvent Reqevent = new GaeaReqEvent(evt.appId_, 10);
    
    Reqevent.appId_ = evt.appId_;
    Reqevent.hashMap_.put("appid", Reqevent.appId_);
    Reqevent.hashMap_.put("appversion", evt.version_);
    Reqevent.pEvent_ = evt.pEvent_;
    Reqevent.isHomepageUseNet_ = evt.isHomepageUseNet_;
    evt.pEvent_ = null;
    Reqevent.startAppUpdateCallBack = evt.startAppUpdateCallBack;
    aSend(Module.MODULE_CONNECT, Reqevent,cxt);
    
    return true;
}

/**
 * Scans from the newest entry back to the oldest and returns the first index whose dlgId_ matches.
 * If ids repeat, the latest session wins. Null entries are skipped, and no match gives -1.
 */
private int findSession(int dlgId)
{
    HttpSession Session = null;

    for (int i = httpSessions_.size()-1; i >= 0; i--)
    {
        Session = (HttpSession)(httpSessions_.get(i));
        if(Session==null){
            continue;
        }

        if (Session.dlgId_ == dlgId)
        {
            return i;
        }
    }

    return -1;
}

/**
 * A response whose dlgid_ matches no session returns false and does nothing else. Otherwise it
 * branches on command: 6/7/11 for pages or images, 15 for preview download, 26 for signature file,
 * 25 for startup images, 18 for raw HTTP, and 27 for signature submit. Any command, listed or not,
 * ends by removing the session, so a repeated response with the same id is ignored.
 */
private boolean handleGaeaRsp(final GaeaRspEvent evt, Context cxt) {

    int index = findSession(evt.dlgid_);
    if(index<0){
        return false;
    }
    // A registration reply is handled before the session is read. It still falls through to the
    // common removal at the end.
    if (23 == evt.command_) {
        handleUserRegisterRspEvent(evt,cxt);
    }
    HttpSession Session = httpSessions_.get(index);

    if (evt.command_ == 6 || evt.command_ == 7
            ||evt.command_ == 11) {
        // ct_ 1 means a page or image reply. Other ct_ values go to preview handling for plain
        // sessions, or are delivered as an image for image and preview sessions.
        int CT = evt.ct_;
        if (CT == 1) {
            if (!Session.isGetImgReq_) {
                if (evt.isHtmlGroupReq){
                    handleHtmlGruopPageResponse(evt, Session, cxt);
                }else{
                    // The body is decoded with the platform default charset.
                    String xml = new String(evt.body_);
                    String pageid = evt.hmHeader_.get("pageid");

                    OpenPageEvent event = new OpenPageEvent();
                    event.hrefFilename_ = Session.jsErrorUrl_;
                    event.xhtml_ = xml;
                    event.appId_ = Session.appId_;
                    event.isNewWindow_ = Session.isNewWindow_;
                    event.target_ = Session.target_;
                    if (pageid != null && pageid.length() > 0) {
                        event.pageId_ = pageid.toString();
                    }
                    if (Session.pushidentifier_!=null && Session.pushidentifier_.length() > 0){
                        event.pushidentifier_=Session.pushidentifier_;
                    }
                    if (Session.channelid_!=null && Session.channelid_.length() > 0){
                        event.channelid_=Session.channelid_;
                    }
                    event.pageLocation_ = Session.pageLocation_;
                    // A new-window page opened while the app is outside its processor activity
                    // goes through Utils.enterApp. Every other case goes to the window manager.
                    if (Session.isNewWindow_ && !Utils.isGaeaProcessorActivity(GaeaMain.context_)){
                        Utils.enterApp(event,cxt);
                    }else {
                        aSend( Module.MODULE_WINMANAGER, event,cxt);
                    }
                }
            } else if(Session.isGetImgReq_){
                GetImageRspEvent imageRsp = new GetImageRspEvent();
                imageRsp.ctrlView_ = Session.ctrlView_;
                imageRsp.HtmlPage_ = Session.htmlPage_;
                imageRsp.htmlPageUniqueIdentifier_= Session.htmlPageUniqueIdentifier_;
                imageRsp.image_ = evt.body_;
                imageRsp.appid_ = Session.appId_;
                imageRsp.wParam_ = Session.wParam_;
                imageRsp.lParam_ = Session.lParam_;
                imageRsp.imgFilePath_ = Session.path_;
                imageRsp.mark = evt.mark;
                aSend(Module.MODULE_WINMANAGER, imageRsp,cxt);
            }else if(Session.isPreview_) {
                String xml = new String(evt.body_);
                String pageid = evt.hmHeader_.get("pageid");

                OpenPageEvent event = new OpenPageEvent();
                event.xhtml_ = xml;
                event.appId_ = Session.appId_;
                event.isNewWindow_ = Session.isNewWindow_;
                event.target_ = 0;
                if (pageid != null && pageid.length() > 0) {
                    event.pageId_ = pageid.toString();
                }
                event.pageLocation_ = Session.pageLocation_;
              
                aSend( Module.MODULE_WINMANAGER, event,cxt);
            }
        }else if (!Session.isGetImgReq_ && !Session.isPreview_){

            // Only ct_ 2, 3 or 4 with a non-empty body and a text, XML, HTML or image Content-Type
            // reach PreviewManager. Anything else is dropped.
            if (CT == 2 || CT == 3 || CT == 4){

                int len = evt.body_.length;
                if (len > 0) {
                    String httphead = evt.hmHeader_.get("filepreview");
                    // Header names are looked up in lower case, so this reads "content-type".
                    String ContentTpye=evt.hmHeader_.get("Content-Type".toLowerCase());
                    String []headValue = PreviewManager.getInstance().parseDataInfo(httphead);
                    String fileName=evt.hashMap_.get("filename");
                    if (ContentTpye!=null&&(ContentTpye.indexOf("text/plain")>=0||ContentTpye.startsWith("image")||ContentTpye.indexOf("text/xml")>=0
                            ||ContentTpye.indexOf("text/html")>=0 )){
                         PreviewManager.getInstance().processPreviewFileRsp(Session,evt.body_, headValue,cxt,evt.charset_,fileName,evt.signatureStyle);
                    }
                }

            }
        } else {
                // Image or preview sessions whose ct_ is not 1 still get the body as an image
                // response.
                GetImageRspEvent imageRsp = new GetImageRspEvent();

                imageRsp.ctrlView_ = Session.ctrlView_;
                imageRsp.HtmlPage_ = Session.htmlPage_;
                imageRsp.htmlPageUniqueIdentifier_= Session.htmlPageUniqueIdentifier_;
                imageRsp.image_ = evt.body_;
                imageRsp.appid_ = Session.appId_;
                imageRsp.wParam_ = Session.wParam_;
                imageRsp.lParam_ = Session.lParam_;
                imageRsp.imgFilePath_ = Session.path_;
                imageRsp.mark = evt.mark;
                aSend( Module.MODULE_WINMANAGER, imageRsp,cxt);
        }
    } else if (evt.command_ == 15){
    	// Preview download reply. Text, XML, HTML and image types go to PreviewManager. An
    	// "application/uixml+xml" type is instead opened as a page from the body.
    	String httphead = evt.hmHeader_.get("filepreview");
    	String ContentTpye=evt.hmHeader_.get("Content-Type".toLowerCase());
    	String []headValue = PreviewManager.getInstance().parseDataInfo(httphead);
    	String fileName=evt.hashMap_.get("filename");
        if (ContentTpye!=null && (ContentTpye.indexOf("text/plain")>=0
        		||ContentTpye.startsWith("image")
        		||ContentTpye.indexOf("text/xml")>=0
                ||ContentTpye.indexOf("text/html")>=0)){
        	 String text=new String(evt.body_);
        	 PreviewManager.getInstance().processPreviewFileRsp(Session,evt.body_, headValue,cxt,evt.charset_,fileName,evt.signatureStyle);
	    }else if (ContentTpye!=null && ContentTpye.indexOf("application/uixml+xml")>=0){    	
	    	 // The progress view is closed only if it is showing and
	    	 // HttpReqInfo.previewFileProgress is set. The flag is then cleared so the view is
	    	 // closed once.
	    	 WinManagerModule pModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        	 if (pModule.showView_==EventObj.ShowViewState.ShowNcView && pModule.ncView_ != null && HttpReqInfo.previewFileProgress){
        		 pModule.ncView_.close();
        		 HttpReqInfo.previewFileProgress = false;
        	 }
	    	String xml = new String(evt.body_);
	        String pageid = evt.hmHeader_.get("pageid");

	        OpenPageEvent event = new OpenPageEvent();
	        event.xhtml_ = xml;
	        event.appId_ = Session.appId_;
	        event.isNewWindow_ = Session.isNewWindow_;
	        event.target_ = Session.target_;
	        if (pageid != null && pageid.length() > 0) {
	            event.pageId_ = pageid.toString();
	        }
	        event.pageLocation_ = Session.pageLocation_;
	    
	        aSend( Module.MODULE_WINMANAGER, event,cxt);
        }
    }else if (evt.command_ == 26){
        String httphead = evt.hmHeader_.get("filepreview");
    	String ContentTpye=evt.hmHeader_.get("Content-Type".toLowerCase());
    	String [] headValue = PreviewManager.getInstance().parseDataInfo(httphead);
    	String fileName=evt.hashMap_.get("filename");

    	// A non-empty style on the response's page wins over the style carried by the event.
    	String st = "";
        if(evt.page != null && evt.page.sigatureStyle != null && evt.page.sigatureStyle.length() > 0){
            st = evt.page.sigatureStyle;
        }else{
            st = evt.signatureStyle;
        }
        
        if (ContentTpye!=null&&(ContentTpye.indexOf("text/plain")>=0
        		||ContentTpye.startsWith("image")
        		||ContentTpye.indexOf("text/xml")>=0
                ||ContentTpye.indexOf("text/html")>=0 )){
            PreviewManager.getInstance().processSignatureFileRsp(Session,evt.body_, headValue,evt.isSignaturePrivew,cxt,evt.charset_,fileName,st);
        }
    }else if (evt.command_ == 25){
          // Processes the startup image list on a new thread, because it downloads files over
          // HttpURLConnection. The session is removed right after the thread starts, not when it
          // finishes.
          new Thread(new Runnable() { 
              public void run() { 
          handleGetClientStartupImageRsp(evt);
              } 
          }).start(); 

    }else if(evt.command_ == 18){		    	
    	handleHttpresponseEvent(evt,Session);
    }else if(evt.command_ == 27){
         // Asks for the signature only when the focused view's page matches the session's app id
         // and page identifier, both compared ignoring case. The focused view must then be a
         // SignatureView.
         View view = PreviewManager.getInstance().foucsView_;
         if (view != null){
             HtmlPage page = PreviewManager.getInstance().foucsView_.getPage();
             String PageAppId = page.appid_;
             String pageUniqueIdentifier = page.uniqueIdentifier_;
             
             if ((Session.appId_).equalsIgnoreCase(PageAppId )&& pageUniqueIdentifier.equalsIgnoreCase(Session.htmlPageUniqueIdentifier_)) {
                 ((SignatureView)view).sendSignRequest();
             }
         }
    }

    // Removal uses the index found at the start. It relies on the branches above not adding to or
    // removing from httpSessions_.
    httpSessions_.remove(index);
    return true;
}

/**
 * With group xhtml present, the group markup becomes xhtml_ and the body becomes mainPageXhtml of
 * the opened page. Without it, the response is passed to evt.pCallBack_ only if that callback is
 * still registered.
 */
private void handleHtmlGruopPageResponse(GaeaRspEvent evt,
                                         HttpSession session, Context cxt) {
    if (evt.htmlGroupxhtml_ != null && evt.htmlGroupxhtml_.length() > 0){
      String xml = new String(evt.body_);
      String pageid = evt.hmHeader_.get("pageid");

      OpenPageEvent event = new OpenPageEvent();
      event.hrefFilename_ = session.jsErrorUrl_;
      event.xhtml_ = evt.htmlGroupxhtml_;
      event.mainPageXhtml = xml;
      event.appId_ = session.appId_;
      event.isNewWindow_ = session.isNewWindow_;
      event.target_ = session.target_;
      if (pageid != null && pageid.length() > 0) {
          event.pageId_ = pageid.toString();
      }
        if (session.pushidentifier_!=null && session.pushidentifier_.length() > 0){
            event.pushidentifier_ = session.pushidentifier_;
        }
        if (session.channelid_!=null && session.channelid_.length() > 0){
            event.channelid_=session.channelid_;
        }
      event.pageLocation_ = session.pageLocation_;
      if (session.isNewWindow_ && !Utils.isGaeaProcessorActivity(GaeaMain.context_)){
        Utils.enterApp(event,cxt);
      }else {
        aSend( Module.MODULE_WINMANAGER, event,cxt);
      }
    }else if (CallBackManager.getInstance().isExist(evt.pCallBack_)) {            
        evt.pCallBack_.handleEvent(evt, GaeaMain.getContext());         
    }
}

/**
 * wParam_ 2 or 3 sends a new GaeaRspEvent with the body, app id and change list back to the
 * requesting module. Type 3 also carries lParam_. Separately, a registered pCallBack_ receives the
 * raw bytes, so both can happen for one response.
 */
private boolean handleHttpresponseEvent(GaeaRspEvent evt,
		HttpSession session) {
 	if (session.wParam_ == 2) {
		GaeaRspEvent event = new GaeaRspEvent();
		event.body_ = evt.body_;
		event.appid_ = session.appId_;
		event.changlist_ = session.changlist_;
		event.wParam_ = 2;
		aSend(session.srcMode_, event, GaeaMain.getContext());
	 }else if (session.wParam_ == 3){
		GaeaRspEvent event = new GaeaRspEvent();
		event.body_ = evt.body_;
		event.appid_ = session.appId_;
		event.changlist_ = session.changlist_;
		event.wParam_ = 3;
		event.lParam_ = session.lParam_;
		aSend(session.srcMode_, event,GaeaMain.getContext());
     }

    if(session.pCallBack_ != null && CallBackManager.getInstance().isExist(session.pCallBack_) ){
    	EventObj.CallBackEvent event = new EventObj.CallBackEvent();
    	event.byteData_ = evt.body_;
    	session.pCallBack_.handleEvent(event,GaeaMain.getContext());
    }

	return true;
}

/**
 * Creates the list only when it is null, so a repeated init keeps any pending sessions.
 */
public boolean handleInitEvent(EventObj evt,Context cxt) {

    if(httpSessions_ == null){
        httpSessions_ = new ArrayList<HttpSession>();
    }
            
    return true;
}

/**
 * Opens a page from the local file at href_. If readFile returns null, it returns false and
 * nothing is opened. A null context falls back to GaeaMain.context_ only for the enterApp path.
 */
public boolean handleOpenLinkEvent(OpenLinkEvent evt,Context cxt) {
    String xhtml =FileUtils.readFile(evt.href_, cxt);

    if(xhtml != null){
        OpenPageEvent event = new OpenPageEvent();
        event.xhtml_  = xhtml;
        event.target_ = evt.target_;
        event.isNewWindow_ = evt.isNewWindow_;
        event.appId_ = evt.appId;
        event.pageLocation_ = evt.pageLocation_;
        event.pageParameters_ = evt.pageParameters_;
        event.hrefFilename_ = evt.href_;
        event.pushidentifier_=evt.pushidentifier_;
        event.channelid_=evt.channelid_;
        if (event.isNewWindow_ && !Utils.isGaeaProcessorActivity(GaeaMain.context_)){
              Utils.enterApp(event, cxt == null ? GaeaMain.context_ : cxt);
        }else {
              aSend( Module.MODULE_WINMANAGER, event,cxt);
        }
        return  true;
     }

    return false;
}

private boolean clearTmpDir()  {
    return true;
}

    /*
     * 处理用户注册情况
     */
    private int handleUserRegisterRspEvent(GaeaRspEvent evt,Context cxt) {
        // Works out a result code and then, in order: fault codes "1011" or "101" stop at once.
        // Otherwise the page's JavaScript success or fail callback runs if the page is registered
        // and a response holder exists. If no callback ran, a non-200 result shows the fault
        // message and a 200 result reloads the app. It always returns 0.
        String htmlBody="";
         if(evt.body_ != null){
             htmlBody = new String(evt.body_);
         }

        boolean ret;
        StringBuffer code = new StringBuffer();
        StringBuffer sbmsg = new StringBuffer();
        StringBuffer faultactor = new StringBuffer();
        StringBuffer detail = new StringBuffer();
        ret = Utils.isHtmlFault(htmlBody,code,sbmsg,faultactor,detail);

        // These two fault codes end handling with no callback, no message and no reload.
        if (code.toString().equals("1011") || code.toString().equals("101")){
            return 0 ;
        }

        if(ret == true){
            //一种错误
            evt.resultcode_=Utils.parseObjToInt(code.toString(),500);
        }else if (evt.resultcode_ == 403 || evt.resultcode_ == 7001){
            evt.resultcode_ = evt.resultcode_;
        }else{
            evt.resultcode_=200;

            code.append("0");
        }

        //JS中注册了成功调用的回调函数
        if (evt.successFunction != null || evt.failFunction != null){
            HtmlPage page = evt.page;
           if (CallBackManager.getInstance().isExist(page) == false){
             return 0;
            }
            JScript jscript  = page.getJS();
            if (evt.jsRspInfo == null){
                 return 0;
            }
            JSResponseInfoValue dv = evt.jsRspInfo;
            // status is parsed from the fault code, with -1 as the fallback. On the fail path it
            // is then overwritten with resultcode_.
            dv.status = Utils.parseObjToInt(code.toString(),-1);
            if (evt.body_ != null){
                dv.responseText = new String(evt.body_);
            }
            if (jscript != null) {
             if (evt.resultcode_ == 200 ) {
                if (evt.successFunction != null){
                    jscript.callJSFunction(evt.successFunction, new Object[]{dv});
                    return 0;
                }
              }else if (evt.resultcode_ != 200){
                if (evt.failFunction != null){
                    dv.status = evt.resultcode_;
                   // An empty failure body is replaced by Utils.getRequestFailXml(), so the fail
                   // callback always gets some response text.
                   if(dv.responseText == null || dv.responseText.length() <= 0){
                        dv.responseText = Utils.getRequestFailXml();
                    }
                    jscript.callJSFunction(evt.failFunction, new Object[]{dv});
                    return 0;
                }
              }
            }
         }


         if (evt.resultcode_ != 200){ //请求出错的情况
               // For 500 or 412, the special page of type 26 is closed before the fault message is
               // shown.
               if (evt.resultcode_ == 500 || evt.resultcode_ == 412){
                 CloseSpecialPageEvent ev = new CloseSpecialPageEvent();
                 ev.pagetype_ = 26;
                 aSend( Module.MODULE_WINMANAGER, ev, cxt);
               }
              Utils.showHtmlFault(sbmsg.toString(), code.toString(),evt.appid_, GaeaMain.getContext(), "");
         }else{//请求正常启动客户端
             if(evt.resultcode_ == 403 || evt.resultcode_ == 7001){
                ;
             }
             else {
                Utils.doReLoadApp(GaeaMain.getContext());
             }
         }
         return 0;
    }

    /**
     * Appends key then value for every form field, then for every special field. After each
     * odd-index special field (1, 3, …) it also appends that file's length when the file exists.
     * It returns the md5 of the result. Example: form {a:"1"} and special {k0:"x", k1:"/p.jpg"}
     * where /p.jpg is 2048 bytes hash "a1k0xk1/p.jpg2048".
     */
    public String getFormsubmitid(SubmitFormEvent evt) {
        StringBuffer tmp = new StringBuffer(500);
        for(int i=0;i<evt.formData_.size();i++){
            String key = evt.formData_.keyAt(i);
            String value = evt.formData_.valueAt(i);
            tmp.append(key).append(value);
        }
        for(int i=0;i<evt.specialFormData_.size();i++){
            String key = evt.specialFormData_.keyAt(i);
            String value = evt.specialFormData_.valueAt(i);
            tmp.append(key).append(value);
            if (i % 2 != 0){//仅仅取file文件
                File fi = new File(value);
                if(fi.exists()){
                    tmp.append(fi.length());
                }
            }
        }
        return Utils.md5(tmp.toString());
    }

    /**
     * Sends command 605 for the current app to module 3 without recording a session.
     */
    public boolean handleGetLicense(GetLicenseEvent evt) {
        String appid = Global.getGlobal().currentApp_;
        GaeaReqEvent ev = new GaeaReqEvent(appid, 605);
        aSend( 3, ev, GaeaMain.getContext()); 
        
      return true;
    }   


    /**
     * Fetches the startup image list only once the management address and server info are known.
     * An empty IP, a port of 0 or less, or server info not yet fetched instead schedules one-shot
     * timer 1005 with interval 5000 through the window manager. Otherwise it sends command 25
     * under a tracked session.
     */
    public boolean handleGetClientStartupImage(GetClientStartupImageEvent startupEvent)
    {
        OaSetInfo oaset = Global.getOaSetInfo();
        String ip = oaset.mngIp_;
        int port = oaset.mngPort_;
        boolean  isNeedStartTime =false;
        if(ip.length() <= 0 || port <= 0){
            isNeedStartTime =true;
        }
        if(!Global.getGlobal().isGetServerInfo() ){
            isNeedStartTime =true;
        }
        if (isNeedStartTime){
            SetTimerEvent event = new SetTimerEvent();
            
            event.timerID_ = 1005;
            event.isLoop_ = false;
            event.timeinterval_=5000;
            aSend( Module.MODULE_WINMANAGER,event,GaeaMain.getContext());
            
        }else{
            Log.e("startupimg","@@@@@@@@@@@startupimg###########=== isNeedStartTime=="+isNeedStartTime);
            HttpSession Session = new HttpSession();
            Session.dlgId_ = Utils.getDlgId();
            httpSessions_.add(Session);//保存用户请求跟踪数据

            String appid = Global.getGlobal().currentApp_;
            GaeaReqEvent ev = new GaeaReqEvent(appid, 25);
            ev.dlgid_ = Session.dlgId_;

            aSend( Module.MODULE_CONNECT, ev, GaeaMain.getContext()); 
        }
        return true;
    }   
    
	/**
	 * Acts only on result 200. For each <image> whose id is not yet stored, it inserts a record,
	 * downloads the file into sys:data/startupimg/<id>.jpg and saves the path. It then deletes
	 * stored images whose ids are absent from the reply and finally lets processStartUpImage pick
	 * the one to show.
	 */
	public boolean handleGetClientStartupImageRsp(GaeaRspEvent evt){		    	
		if (evt.resultcode_ == 200){
        	String xml = new String(evt.body_);
			Log.e("DataManagerModule","handleGetClientStartupImageRsp@@##==="+xml);
			DomElement root = DomParser.parseXmlText(xml);
	    	if (root != null){
				ArrayList<DomElement> list = root.selectChildNodes("image");
				if (list!=null && list.size() > 0){
					OaSetInfo oa = Global.getOaSetInfo();
					String ip = oa.mngIp_;
					int port = oa.mngPort_;
					for(int i=0;i<list.size();i++){
						DomElement el = list.get(i);
						StartUpImageInfo info = new StartUpImageInfo();
						
						DomElement dom = el.selectChildNode("id");
						if (dom != null){
							info.id = dom.getText();
						}
						dom = el.selectChildNode("starttime");
						if (dom != null){
							info.startTime = dom.getText();
						}
						dom = el.selectChildNode("endtime");
						if (dom != null){
							info.endTime = dom.getText();
						}
						dom = el.selectChildNode("msg");
						if (dom != null){
							info.msg = dom.getText();
						}
						dom = el.selectChildNode("url");
						if (dom != null){
							String text = dom.getText();
							StringBuffer tmp = new StringBuffer();
						    tmp.append("http://").append(ip).append(":").append(port);
							tmp.append("/");
							tmp.append(text);
							info.url = tmp.toString().replace("\\", "/"); 
						}

						// Ids already in the database are neither downloaded again nor updated.
						StartUpImageInfo imageInfo = ImageManager.getInstance().getStartUpImageInfoById(info.id);
						 if (imageInfo==null){
							 // The record is inserted before the download, so the catch below can
							 // delete it when the download fails.
							 ImageManager.getInstance().insertStartUpImageToDataBase(info);
							 URL url = null;
							 String path ="";
								try {
									url = new URL(info.url);
								} catch (MalformedURLException  e) {
									Log.e(e.getMessage());
								}
								FileOutputStream file = null;
								HttpURLConnection urlConn = null;
								try {
									if (url != null){
										urlConn = (HttpURLConnection) url.openConnection();
									}
								} catch (IOException  e)  {
									Log.e(e.getMessage());
								}
								 try{          
								        // A missing connection, from a malformed URL or a failed
								        // open, becomes an IOException. The same catch then
								        // removes the record.
								        if (urlConn == null){
								        	throw new IOException("startup image connection unavailable");
								        }
								        InputStream inputStream = urlConn.getInputStream();                   
								        if (inputStream!=null){
								        	path = Utils.getSysFilePath("sys:data/startupimg");
								        	File fi = new File(path);
								        	if (!fi.exists()){
								        		fi.mkdirs();
								        	}
								        	path =path+"/"+info.id+".jpg";
								        	File fipath = new File(path);
								        	// The id is used as a file name. An id such as "../x"
								        	// resolves outside the startup image folder, which
								        	// throws and drops the record.
								        	if (!isInsideDir(fi, fipath)){
								        		throw new IOException("invalid startup image id: " + info.id);
								        	}
								        	if (fipath.exists()){
								        		fipath.delete();
								        	}
								       
									        file = new FileOutputStream(path);
								            byte[] buf=  new byte[1024];
								            int n;
								            // Copies in 1 KB chunks until read returns 0 or -1.
								            while ((n = inputStream.read(buf)) > 0) {
								            	file.write(buf, 0, n);
								            }
								            if (file!=null){
								            	try{
								            		file.close();
								            	}catch(IOException e){
								            		
								            	}      	
								            }
								        }
								    }catch(IOException e){
								    	ImageManager.getInstance().deleteStartUpImage(info.id);
								    	Log.e(e.getMessage());
								    }
								// After a successful download the stored path is updated. After a
								// failure the record was already deleted, so this lookup finds
								// nothing.
								StartUpImageInfo info1 = ImageManager.getInstance().getStartUpImageInfoById(info.id);
								if (info1 != null){
									info1.path=path;
									ImageManager.getInstance().updateStartUpImageToDataBase(info1);
								} 
					}
				}
			}

	    	// Prunes every stored image whose id no longer appears among the reply's <image> ids.
	    	// It deletes its downloaded file, the copy in data/welcomeimage and its record.
	    	ArrayList<StartUpImageInfo> allCahce = ImageManager.getInstance().getAllStartUpImages();
	    	for(int i=0;i<allCahce.size();i++){
				StartUpImageInfo info = allCahce.get(i);
				boolean isFind = false;
				for(int j=0;j<list.size();j++){
					DomElement el = list.get(j);
					DomElement dom = el.selectChildNode("id");
					if (dom == null){
						break;
					}
					String id = dom.getText();
					if(id !=null && id.equalsIgnoreCase(info.id)){
						isFind = true;
						break;
					}
				}
				if (isFind==false){
					// The welcome-folder copy is removed only when the downloaded file exists. The
					// record is deleted either way.
					File fi = new File(info.path);
					if (fi.exists()){
						fi.delete();
						String dstPath = Global.getFileRootPath()+"data/welcomeimage/"+info.id+".jpg";
						File dstPathfi = new File(dstPath);
						if (dstPathfi.exists()){
							dstPathfi.delete();
						}
					}
					ImageManager.getInstance().deleteStartUpImage(info.id);
				}
	    	}
	    	}

	    	processStartUpImage();
        }
       return true;
   }
	
	/**
	 * Compares canonical paths with a separator appended to the base. A sibling such as
	 * "startupimg2" therefore does not match "startupimg", and the folder itself does not count as
	 * inside.
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String target = f.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Deletes expired images, then picks, among images whose window covers now, the one updated
	 * most recently. If it is not already in data/welcomeimage, that folder is emptied and the
	 * chosen file copied in.
	 */
	public void processStartUpImage(){
		ArrayList<StartUpImageInfo> list = ImageManager.getInstance().getAllStartUpImages();
		DateTime time = new DateTime();
		int currentTime = time.getSeconds();
		int index = -1;
		// min starts at the current time, so only an entry with a positive update time can be
		// chosen.
		int min = currentTime;
		for(int i=0;i<list.size();i++){
			StartUpImageInfo info = list.get(i);
			DateTime startDate      = DateTime.parseDateTime(info.startTime);//开始时间
			DateTime endDate    = DateTime.parseDateContineDay(info.endTime);//结束时间加1天
			DateTime updatetime = DateTime.parseDateTime(info.updateTime);//更新时间
			int n1 = startDate.getSeconds();
			int n2 = endDate.getSeconds();
			int n3 = updatetime.getSeconds();
			if(currentTime > n2){//比结束超过一天的时候直接删除
				File  fi = new File(info.path);
				if (fi.exists()){
					fi.delete();
					String dstPath = Global.getFileRootPath()+"data/welcomeimage/"+info.id+".jpg";
					File dstPathfi = new File(dstPath);
					if (dstPathfi.exists()){
						dstPathfi.delete();
					}
				}
				ImageManager.getInstance().deleteStartUpImage(info.id);
				continue;
			}
			// Picks the smallest currentTime minus update time. For example, at now=1000, an image
			// updated at 900 (100) loses to one updated at 950 (50).
			if (currentTime >= n1 && currentTime <= n2 && (currentTime-n3 < min)){
				index = i;
				min =currentTime-n3;
				continue;
			}
        } 
		
		
		if (index != -1){
			StartUpImageInfo info = list.get(index);
			File fi = new File(info.path);
			if (fi != null && fi.exists()){
				String startImgPath = Global.getFileRootPath()+"data/welcomeimage/"+info.id+".jpg";
				 File file = new File(startImgPath);
				 // 如果该启动图已经复制到内存卡上则更新后不需要删除重新复制
				 if(!file.exists()){
				 String dstPath = Global.getFileRootPath()+"data/welcomeimage/";
				 File file1 = new File(dstPath);
					if (file1!=null && file1.exists()){
						// Emptying the folder first leaves the copied image as the only welcome
						// image.
						File subdirs[] = file1.listFiles();
						if (subdirs != null && subdirs.length > 0){
							for(int i=0;i<subdirs.length;i++){
								subdirs[i].delete();
							}
						}
					}
					// The copy keeps the downloaded name <id>.jpg, the same name startImgPath
					// checks, so the next run skips copying again.
					FileUtils.copyFile(fi, new File(dstPath+fi.getName()));
				 }
			}
		}
	}
}

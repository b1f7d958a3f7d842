/*
 * Sends one application request per instance through Apache HttpClient and turns its outcome into
 * events, JavaScript callbacks and shared global settings. A caller fills pHttpReqInfo_, adds
 * headers with putHttpHead and a body with setHttpBody, then calls execute, which routes commands
 * 9, 15, 26 and 27 to DownLoadHttpProc and all others to HttpProc; both run work. work resolves
 * the server URL, adds cookie and token headers, and calls requestURL to build and send a POST, or
 * a GET for direct requests. recvHttpHead then reads the status, headers, content stream and
 * server feature flags. Failures go through sendReqFail, which picks a response event, a script
 * callback or a ConnectFailEvent by command number. The response, status, stream and header maps
 * are instance fields that each step writes for the next, while params and the timeout fields are
 * static and shared by every instance.
 */
package com.welmerex.gaea.client.os.net;

import android.content.Context;

import com.welmerex.gaea.client.apppluginauth.AppPluginAuthAgent;
import com.welmerex.gaea.client.apppluginauth.TokenWRLock;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.ConnectFailEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.HttpRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSFormSubmitValue;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.manager.TrustAllSSLSocketFactory;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.RSAUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xpush.manager.Services;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJson;

/**
 * Each instance carries the state of one request between work, requestURL and recvHttpHead;
 * clearHttpHeadDatas resets the header maps, content length and connection type between uses.
 */
public class Http {
    /**
     * Created lazily by setTimeout, setConnectTimeout or connectServer from the shared params;
     * requestURL dereferences it without a null check, so one of those methods or
     * setDefaultHttpClient must run first.
     */
    protected DefaultHttpClient mHttpClient = null; // 内核 request对象
    protected HttpPost postMethod = null;// post对象
    protected HttpGet getMethod = null; // get对象
    /**
     * Set to null at the start of each requestURL call, so it stays null whenever the request did
     * not complete; work and recvHttpHead use that null as the sign of failure.
     */
    private HttpResponse response_ = null;// 响应对象
    /**
     * Holds the request's command number, flags and callbacks; nearly every branch below reads it,
     * so it must be set before work or execute runs.
     */
    public HttpReqInfo pHttpReqInfo_; // request 业务对象
    public int upLoadFileLegth;//上传进度条的时候的文件总长度
    public String downloadUrl;
    public static final String tag = "Http";
    /** 发送的http 头信息 */
    private HashMap<String, String> sHeaders_ = new HashMap<String, String>();
    /** 收到的http 头信息 */
    private LinkeHashMap rHeaders_ = new  LinkeHashMap();
    /** 连接方式，是cmwap，cmnet,wifi等 */
    private int connectManagerType_;
    /** 请求状态 */
    private int httpState_;
    /**
     * Set by setHttpBody and cleared by work right after requestURL, so each body is sent only
     * once.
     */
    private HttpEntity bodyStr_;// 发送的数据

    public byte[] lock = new byte[0];// 线程的关闭锁定义
    private String httpMethod_;// 用户设置的方式，是post，还是get方式
    /**
     * Set by cancel; connectServer, work, recvHttpHead and both proc methods map it to result 17,
     * and sendReqFail uses it to stay silent.
     */
    public boolean isCancel_;// 是否用户取消，取消后退出线程
    
    
    /**
     * Static, so a setTimeout call on any instance changes the value stored for all of them.
     */
    private static  int timeOut_ = 45000;// 请求超时时间
    /**
     * The static block multiplies this by 1000, so the default 15 becomes a 15000 ms connect
     * timeout in params.
     */
    public static int CONNECTION_TIMEOUT = 15;// 连接超时时间
    /**
     * Every client built with new DefaultHttpClient(params) keeps this same object as its
     * parameters, so values set through mHttpClient.getParams() apply to every other client built
     * that way.
     */
    public static HttpParams params = new BasicHttpParams();
    /**
     * Written by recvHttpHead and sendWeiXinReq; the stream taken from it is stored in is and is
     * never read or closed in this class.
     */
    private HttpEntity httpEntry_ = null;// 收到的http实体
    public InputStream is = null; // 返回数据输入流
    static {
        // 设置request连接超时时间；
        HttpConnectionParams.setConnectionTimeout(params,
                CONNECTION_TIMEOUT * 1000);

    }
    /** 设置信任SSL套接字工厂类 
    */
    private static TrustAllSSLSocketFactory socketFactory = null;

    /** 设置超时时间
    */
    public void setTimeout(int time){
        // SO_TIMEOUT is the read timeout in milliseconds, so the default 45000 lets the socket
        // wait 45 seconds for data.
        timeOut_ = time;
        if(mHttpClient ==null){
            mHttpClient = new DefaultHttpClient(params);
        }
        mHttpClient.getParams().setIntParameter(
                HttpConnectionParams.SO_TIMEOUT, timeOut_);
    }
    /** 设置连接超时时间
    */
    public void setConnectTimeout(int time){
        // The value goes into the CONNECTION_TIMEOUT parameter exactly as given.
        CONNECTION_TIMEOUT = time;
        if(mHttpClient ==null){
            mHttpClient = new DefaultHttpClient(params);
        }
        mHttpClient.getParams().setIntParameter(
                HttpConnectionParams.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
    }
    /** 设置用户自定义的httpclient */
    public void setDefaultHttpClient(DefaultHttpClient httpclient) {
        mHttpClient = httpclient;
    }
    
    /**
     * Returns 17, the cancel code that work and HttpProc also use, when cancel already ran;
     * otherwise it makes sure a client exists and returns 200.
     */
    public int connectServer(){
        int ret = 200;
        // 连接初始化连接功能，建立一条连接
        if(isCancel_){
            ret = 17;
        }else{
            if (mHttpClient == null) {
                mHttpClient = new DefaultHttpClient(params);
            }
        }
        return ret;
    }

    /**
     * Sends a plain GET to pHttpReqInfo_.url_, records status, headers, content stream and length,
     * lets recvData consume them, then posts the completion callback; on any exception the status
     * is forced to 500 before the callback is posted.
     */
    public void sendWeiXinReq(final Context context){
		String url = pHttpReqInfo_.url_;
		try{
			requestWeiXinURL(url);
			httpEntry_ = response_.getEntity();
			httpState_ = response_.getStatusLine().getStatusCode();
			// Header names are stored lower-cased, so later lookups must use lower-case keys.
			rHeaders_ = getHttpReponseHead( response_);
			is = httpEntry_.getContent();
			// getContentLength returns -1 when the server sends no length, and that -1 is kept
			// after the int cast.
			recvContentLength_ = (int) httpEntry_.getContentLength();
			pHttpReqInfo_.recvData(httpState_);
		}catch(Exception ex){
			Log.e(ex.getMessage());
			httpState_ = 500;
			sendWeiXinRsp(context);
		}
		sendWeiXinRsp(context);
    }
    /** 微信回调 
    */
    public void sendWeiXinRsp(final Context context){
    	// The Runnable reads httpState_ when the handler runs it, not when it is posted, so a
    	// later status change on this instance is what the callback sees.
    	Utils.openPageHander.post(new Runnable() {
			public void run() {
				pHttpReqInfo_.recvWeixinDataComplete(httpState_,context);
			}
    	});
    }
    
	/** 单条指令的流程 
	 */
    public int work(final Context context) {
         try {
             // A one-shot flag: the first call clears it and returns 0 without sending anything,
             // which HttpProc turns into httpState_ 19; the next call sends the request.
             if(pHttpReqInfo_.isClientVersion_){
                 pHttpReqInfo_.isClientVersion_ = false;
                 return 0;
             }
             String reqUrl = null;
             reqUrl = Global.getGlobal().getServerUrl(
                     pHttpReqInfo_.command_);
            // Command 15 always goes to the preview server instead of the per-command URL.
            if (pHttpReqInfo_.command_ == 15) {
                reqUrl = Global.getGlobal().getPreviewServer();                 
            }else if(sHeaders_.get("cmd")!=null && sHeaders_.get("cmd").equalsIgnoreCase("EXITCLIENT")){
                //exitclient清空服务器地址        
                Global.getOaSetInfo().bcsSslUrl_ = "";
                // When the cmd header equals EXITCLIENT in any letter case, both stored server
                // addresses are blanked while this request still uses the URL already resolved
                // above.
                Global.getOaSetInfo().bcsUrl_ = "";
            }
            if(pHttpReqInfo_.hashMap_.get("url") != null && pHttpReqInfo_.hashMap_.get("url").length() > 0 && pHttpReqInfo_.hashMap_.get("url").startsWith("directurl:") && pHttpReqInfo_.command_ == 9){// 更新服务器内容跟地址直连
                reqUrl = pHttpReqInfo_.hashMap_.get("url").substring(10);
                pHttpReqInfo_.ct_ = 5;
                isDirectReq = true;
            }
             // Read before the request and recvData run; this copy decides below whether
             // completion runs inline or is posted.
             int priminalReqCommand = pHttpReqInfo_.command_;
             // The global session cookie is attached to every request whenever one is stored.
             if (Global.getGlobal().cookie_ != null
                     && Global.getGlobal().cookie_.length() > 0) {
                 sHeaders_.put("Cookie", Global.getGlobal().cookie_);
             }
             // 第三方鉴权，token从后台服务取
             if(reqUrl.contains("/process/service/") && Global.getGlobal().getappplugintoken){
                 String otherToken = "";
                 try{
                     // The lock is released right after reading; if reading throws, the error is
                     // only logged and the header gets an empty token.
                     otherToken = TokenWRLock.getTokenWithLock();
                     TokenWRLock.unLockToken();
                 }catch(Exception e){
                     Log.e(e.getMessage());
                 }
                 // Elapsed milliseconds are compared with tokendexpiresIn taken as seconds less a
                 // 60 s margin: with an expiry of 7200, a refresh starts once 7140 s have passed
                 // since setTokendTime.
                 if(System.currentTimeMillis()-AppPluginAuthAgent.setTokendTime > (AppPluginAuthAgent.tokendexpiresIn - 60L)*1000L){
                     StringBuffer url = new StringBuffer();
                     url.append(Global.getOaSetInfo().isUseHttps_ ? "https://" : "http://")
                             .append(Global.getOaSetInfo().mngIp_).append(":")
                             .append(Global.getOaSetInfo().isUseHttps_ ? Global.getOaSetInfo().mngSslPort_ : Global.getOaSetInfo().mngPort_);
                     // The token is read again from TokenWRLock right after this call, and that
                     // value replaces the one read before.
                     AppPluginAuthAgent.getTokenEx(GaeaMain.context_,url.toString());
                     otherToken = "";
                     try{
                         otherToken = TokenWRLock.getTokenWithLock();
                         TokenWRLock.unLockToken();
                     }catch(Exception e){
                         Log.e(e.getMessage());
                     }
                 }
                 
                 // The header is added even when the token is empty.
                 sHeaders_.put("appplugin_token", otherToken);
             }
             // WeiXin requests skip requestURL, recvHttpHead and the failure handling below, and
             // work returns 200 for them whatever the outcome.
             if (pHttpReqInfo_.isWeiXinReq) {
            	 sendWeiXinReq(context);
             }else{
            	 // The return value of requestURL is not used; success is judged from response_
            	 // and the headers instead.
            	 requestURL(httpMethod_, reqUrl, sHeaders_,
                         bodyStr_, true, isDirectReq);
                 bodyStr_ = null;
                 if (isCancel_) {
                     return 17;
                 }
                 // response_ is null here when requestURL returned early because registering the
                 // https scheme failed, or when it swallowed an InterruptedIOException.
                 if (response_ == null) {
                     pHttpReqInfo_.setComplete(true);
                     sendReqFail(11,context);
                     if(pHttpReqInfo_.isShowProgress){
                         pHttpReqInfo_.closeProgressMsgToNcView();
                     }
                     // 通知网络错误
                     return 23;
                 }
                 // recvHttpHead returns 17 on cancel, 15 for a missing response or a failure while
                 // reading headers, and 200 otherwise, even when the HTTP status itself is not
                 // 200.
                 int ret = recvHttpHead();
                 if (ret != 200) {
                     // This header path does not go through sendReqFail, so the update failure
                     // callbacks for commands 10 and 12 are repeated here.
                     if(pHttpReqInfo_.command_ == 10){
                         pHttpReqInfo_.processStartAppUpdateCallBack(2);
                     }
                     if(pHttpReqInfo_.command_ == 12){
                         JSUtil2.getClientUpdateStatusCallBack(-1);
                     }
                     if(ret == 9){
                         setHttpStatus(9);
                         return 9;
                     }else if(ret == 17){
                         setHttpStatus(17);
                         return 17;
                     }else{
                         setHttpStatus(15);
                         return 15;
                     }
                 /**获取接受http消息头，如果服务器返回的状态不对，立马重新发起请求*/
                 }else{
                     // The second check is delegated to the request object; any code other than
                     // 200 is stored as the status and returned unchanged.
                     ret = pHttpReqInfo_.getHttpHeadersSuccess();
                     if(ret != 200){
                         if(pHttpReqInfo_.command_ == 10){
                             pHttpReqInfo_.processStartAppUpdateCallBack(2);
                         }
                         if(pHttpReqInfo_.command_ == 12){
                             JSUtil2.getClientUpdateStatusCallBack(-1);
                         }
                         setHttpStatus(ret);
                         return ret;
                     }
                 }
                 // httpState_ may already hold the x-statuscode value rather than the HTTP status.
                 pHttpReqInfo_.recvData(httpState_);
                 // Command 12 completes inline on the calling thread and returns 100 on a non-200
                 // status; every other command posts its completion to the page handler, and work
                 // returns 200 without waiting for it.
                 if(priminalReqCommand == 12){
                     pHttpReqInfo_.recvDataComplete(httpState_, context);
                     if(httpState_ != 200){ // 版本更新失败直接退出
                         return 100;
                     }
                 }else{
                     Utils.openPageHander.post(new Runnable() {
                    	 public void run() {
	                         pHttpReqInfo_.recvDataComplete(httpState_,
	                                 context);
                    	 }
                     });
                 }
            }
             return 200;
         } catch (ConnectTimeoutException cte) {
             // The request is marked complete before sendReqFail, so the progress timer in
             // processProgress stops on its next tick.
             pHttpReqInfo_.setComplete(true);
             sendReqFail(10, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             return 10;
         } catch (SocketTimeoutException cte) {
             pHttpReqInfo_.setComplete(true);
             sendReqFail(10, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             return 10;
             
         } catch (ClientProtocolException cte) {
             pHttpReqInfo_.setComplete(true);
             sendReqFail(11, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             return 23;

         } catch (InterruptedIOException ioe) {
             pHttpReqInfo_.setComplete(true);
             sendReqFail(16, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             return 23;
         } catch (SocketException socketE) {
             pHttpReqInfo_.setComplete(true);
             sendReqFail(10, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             return 23;
         }catch( IllegalStateException ex ){
             pHttpReqInfo_.setComplete(true);
             sendReqFail(11, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             return 23;
         } catch (Exception ex) {
             pHttpReqInfo_.setComplete(true);
             sendReqFail(11, context);
             if(pHttpReqInfo_.isShowProgress){
                 pHttpReqInfo_.closeProgressMsgToNcView();
             }
             Log.e(ex.getMessage());
             return 23;
         }
    }
    
    private boolean processDefaultSrc(Context context){
    	boolean isSendConnectFail = false;
        if(pHttpReqInfo_.command_ == 12){
            if(pHttpReqInfo_.isDefaultQueryLatestClient_){
	            String appid = pHttpReqInfo_.appId;
	            String configfilepath = Utils.getAppIdFilePath(appid, "config.xml");
	            AppDataInfo pAppDataInfo = Utils.getAppDataInfo(configfilepath, context);
	            if(pAppDataInfo == null){
	                return false;
	            }
	            if(pAppDataInfo.homeurl_.startsWith("http://")){
	                if(pAppDataInfo.defaultSrc_.length() > 0 && pAppDataInfo.defaultSrc_.startsWith("res:")){
	                    final String filePath = Utils.getFileFullPath(appid, pAppDataInfo.defaultSrc_.substring(4), "", null);
	                    final OpenPageEvent openPage = new OpenPageEvent();
	                    openPage.isNewWindow_ = true;
	                    openPage.appId_ = appid;
	                    StringBuffer content = new StringBuffer();
	                    FileUtils.readTxtFile(filePath, content);
	                    openPage.xhtml_ = content.toString();
	                    // The page is opened on the page handler: through the window manager when
	                    // the processor activity is current, otherwise by entering the app with
	                    // it.
	                    Utils.openPageHander.post(new Runnable() {
                            public void run() {
		                        if(Utils.isGaeaProcessorActivity(GaeaMain.context_)){
		                        	EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, openPage,
		                                    context);
		                        }else{
		                        	Utils.enterApp(openPage,context);
		                        }
                            }
                        });
	                }else{
	                	isSendConnectFail = true;
	                }
	            }
            }
        }
     
        return isSendConnectFail;
     
    }
    /**发送请求失败*/
    public void sendReqFail(int errCode,final Context context) {
        if(pHttpReqInfo_.command_ == 10){
            pHttpReqInfo_.processStartAppUpdateCallBack(2);
        }
        if(pHttpReqInfo_.command_ == 12){
            JSUtil2.getClientUpdateStatusCallBack(-1);
        }
        /** 代表用户自己取消 */
        if (isCancel_) {
            return;
        }

        // 7001 is reported when a network connection exists and 403 when none does; the command 23
        // branch always uses 7001 regardless.
        int net_error = 7001;// 指令超时
        boolean isHaveNet = Utils.checkNetWorkInfoIsConnect(context);
        if(isHaveNet == false){
           net_error = 403;// 网络不可用  
        }
        // Commands 8 and 108 get a failed GaeaRspEvent with connection type -1, sent to the logic
        // manager.
        if (pHttpReqInfo_.command_ == 8
                || pHttpReqInfo_.command_ == 108) {
            GaeaRspEvent rsp = new GaeaRspEvent();
            rsp.dlgid_ = pHttpReqInfo_.dlgid_;
            rsp.command_ = pHttpReqInfo_.command_;
            rsp.pData_ = pHttpReqInfo_.pData_;
            rsp.ct_ = -1;/** 连接类型 */
            rsp.resultcode_ = net_error;
            rsp.body_ = pHttpReqInfo_.data_;
            rsp.isShowProcessBar = pHttpReqInfo_.isAjaxShowProgress_;
            rsp.appid_ = pHttpReqInfo_.appId;
            rsp.wParam_ = pHttpReqInfo_.wParam_;
            ConnectModule.getInstance().aSend(
                    Module.MODULE_LOGICMANAGER, rsp, context);
        } else  {
        	// Image requests are answered with a null image so the window manager can finish the
        	// view that asked for it.
        	if (pHttpReqInfo_.isGetImgReq_){
               GetImageRspEvent imgRsp = new GetImageRspEvent();
                imgRsp.ctrlView_ = pHttpReqInfo_.ctrlView_;
                imgRsp.HtmlPage_ = pHttpReqInfo_.page_;
                imgRsp.mark = pHttpReqInfo_.mark;
                imgRsp.htmlPageUniqueIdentifier_ = pHttpReqInfo_.htmlPageUniqueIdentifier_;
                imgRsp.image_ = null;
                imgRsp.appid_ = pHttpReqInfo_.appId;
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, imgRsp, context);
         }else if (pHttpReqInfo_.command_ == 23) {
                GaeaRspEvent rsp = new GaeaRspEvent();
                rsp.dlgid_ = pHttpReqInfo_.dlgid_;
                rsp.command_ = pHttpReqInfo_.command_;
                rsp.pData_ = pHttpReqInfo_.pData_;
                rsp.isSignaturePrivew = pHttpReqInfo_.isSignaturePrivew;
                rsp.appid_ = pHttpReqInfo_.appId;
                rsp.srcModule_ = pHttpReqInfo_.srcModule_;
                rsp.charset_ = pHttpReqInfo_.charset_;
                rsp.wParam_ = pHttpReqInfo_.wParam_;
                rsp.lParam_ = pHttpReqInfo_.lParam_;
                rsp.pCallBack_ = pHttpReqInfo_.pCallBack_;
                rsp.page = pHttpReqInfo_.page_;
                rsp.successFunction = pHttpReqInfo_.successCallBack_;
                rsp.failFunction = pHttpReqInfo_.errorCallBack_;
                rsp.jsRspInfo = pHttpReqInfo_.jsRspInfo;
                rsp.mark = pHttpReqInfo_.mark;
                rsp.isHtmlGroupReq = pHttpReqInfo_.isHtmlGroupReq;
                rsp.htmlGroupxhtml_ = pHttpReqInfo_.htmlGroupxhtml_;
                rsp.isBgUpdateApp = pHttpReqInfo_.isBgUpdateApp;
                
                rsp.ct_ = -1;/** 连接类型 */
                rsp.resultcode_ = 7001;// 指令超时
                rsp.body_ = pHttpReqInfo_.data_;
                ConnectModule pConnectModule = (ConnectModule) EventManager
                        .getInstance().getModule(Module.MODULE_CONNECT);
                pConnectModule.aSend(pHttpReqInfo_.srcModule_, rsp, context);
            } else if(!pHttpReqInfo_.cancelByUser 
                    && pHttpReqInfo_.command_ != 3
                    && pHttpReqInfo_.command_ != 14
                    && pHttpReqInfo_.command_ != 12
                    && pHttpReqInfo_.command_ != 10
                    && pHttpReqInfo_.command_ != 25){
            	if(pHttpReqInfo_.command_ == 605){
            		return;
            	}
                // A command 9 download of type 5 calls its script error callback with an empty
                // string on the request page, or on the page from getPageButAlertPage when none is
                // set; without a callback, only a blocking request posts a ConnectFailEvent, and
                // others report nothing.
                if(pHttpReqInfo_.command_ == 9 && pHttpReqInfo_.downLoadType_ == 5){
                    if(pHttpReqInfo_.errorCallBack_ != null){
                        /** js块级错误回调 */
                        HtmlPage page = pHttpReqInfo_.page_;
                        if(page == null){
                            page = Utils.getPageButAlertPage();
                        }
                        JScript jscript = page.getJS();
                        jscript.callJSFunction(pHttpReqInfo_.errorCallBack_,new Object[]{""});
                    }else if(pHttpReqInfo_.isBlock_){
                        ConnectFailEvent fail = new ConnectFailEvent(errCode);
                        fail.appId = pHttpReqInfo_.appId;
                        EventManager.getInstance().postEvent(Module.MODULE_CONNECT, fail, context);
                    }
                }else if((pHttpReqInfo_.command_ == 7 || pHttpReqInfo_.command_ == 24) && pHttpReqInfo_.jsFormRsp != null){
                    FormView fromView;
                    JSFormResponse formRsp = pHttpReqInfo_.jsFormRsp;
                    if(formRsp.getFail() != null || (formRsp.getFailStr() != null && formRsp.getFailStr().length() > 0)){
                        if(formRsp.getResponseText() == null || formRsp.getResponseText().length() <= 0){
                            formRsp.setResponseText(Utils.getRequestFailXml());
                        }
                        formRsp.setStatus(net_error);
                        fromView = formRsp.getForm();
                        if(fromView != null && formRsp.getFail() != null){
                       
                            JScript jscript = fromView.getPage().getJS();
                            jscript.callJSFunction(fromView.getFail(),new Object[]{formRsp});
                        	
                        }else if(fromView != null && fromView.getFailStr() != null && fromView.getFailStr().length() > 0){
                            JScript js = fromView.getPage().getJS();
                            js.callJSFunction(fromView.getFailStr(),new Object[]{formRsp});
                        }else{
	                        Utils.getOpenPageHander().post(new Runnable() {
                                public void run() {
		                            ConnectFailEvent fail = new ConnectFailEvent(errCode);
		                            fail.appId = pHttpReqInfo_.appId;
		                            EventManager.getInstance().postEvent(Module.MODULE_CONNECT, fail, context);
                                }
	                        });
                        }
                        
                    }else{
                    	Utils.getOpenPageHander().post(new Runnable() {
                            public void run() {
	                            ConnectFailEvent fail = new ConnectFailEvent(errCode);
	                            fail.appId = pHttpReqInfo_.appId;
	                            EventManager.getInstance().postEvent(Module.MODULE_CONNECT, fail, context);
                            }
                        });
                    }
                }else{
                	// All remaining commands report a ConnectFailEvent through the page handler,
                	// so the event is posted on that handler's thread.
                	Utils.getOpenPageHander().post(new Runnable() {
                   	 public void run() {
	                        ConnectFailEvent fail = new ConnectFailEvent(errCode);
	                        fail.appId = pHttpReqInfo_.appId;
	                        EventManager.getInstance().postEvent(Module.MODULE_CONNECT, fail, context);
	                }});
                }
            } else {
                // Here the ConnectFailEvent is posted directly, and only when processDefaultSrc
                // found no bundled page to show; command 12 also gets its update callback with
                // false.
                pHttpReqInfo_.setComplete(true);
                boolean isSendConnectFail = false;
                isSendConnectFail = processDefaultSrc(context);
                if(isSendConnectFail){
                	ConnectFailEvent fail = new ConnectFailEvent(errCode);
                    fail.appId = pHttpReqInfo_.appId;
                    EventManager.getInstance().postEvent(Module.MODULE_CONNECT, fail, context);
                }
                if (pHttpReqInfo_.command_ == 12) {
                    pHttpReqInfo_.callBackClientUpdate(false);
                }
            }
        }
        

    }

    /** 设置最后的请求结果 */
    public void setHttpStatus(int httpStatus) {
        httpState_ = httpStatus;
    }

    /**
     * Set from the entity length, so -1 means unknown; clearHttpHeadDatas also sets it to -1.
     */
    public int recvContentLength_;// 收到的内容长度
    public boolean isDirectReq = false;//是否是第三方接入，直接向第三方请求数据
    /**
     * Returns 0 for HTTP 200, the status code for any other status, -1 when the https scheme
     * cannot be registered, and -2 when an InterruptedIOException other than the timeout types was
     * swallowed. Protocol, timeout and other exceptions are rethrown to work.
     */
    public int requestURL(String httpMethod, String url,
            HashMap<String, String> headMap, HttpEntity httpbody,
            boolean isSafeConn, boolean isDirectReq) throws ClientProtocolException,
            SocketTimeoutException, InterruptedIOException,
            ConnectTimeoutException, Exception {
        int ret = -2;
        response_ = null;
        HttpHost proxy = null;
        HttpHost target = null;
        
        if (url.startsWith("https://")) {
            int port = Global.getOaSetInfo().mngSslPort_;        
            if(isDirectReq){// 如果是直连，从url获取端口号
                URL requestUrl = new URL(url);
                int temPort = requestUrl.getPort();
                if(temPort > 0){
                    port = temPort;
                }else{
                    port = 443;//默认https走443
                }
            }
            // 是安全连接，检测连接，使用https连接方式
            try {
            	  // 使用系统默认的SSL套接字工厂类, 用于创建SSL套接字层连接
				Scheme sch = new Scheme("https", SSLSocketFactory.getSocketFactory(), port);
				// Registering under the name "https" replaces any earlier https scheme in this
				// client's registry, so the port chosen for the last request applies to later ones
				// too.
				mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
            } catch (Exception ex) {
                return -1;
            }
        } else {
            /** 设置代理 */
        	String proxyip = Global.getOaSetInfo().proxyip;
        	int proxyport  = Global.getOaSetInfo().proxyport;
            boolean proxyen = Global.getOaSetInfo().proxyenable;
            String model_ = Global.getGlobal().phoneModel_;
            // On the "wap" APN, the listed phone models never use the configured proxy; because &&
            // binds tighter than ||, the OMS1_5 match alone is enough.
            if("wap".equals(Global.apnname)){
            	if(model_!=null && model_.toUpperCase().contains("MT810") || "OMS1_5".equalsIgnoreCase(model_) ){
            		proxyen = false;
            	}
            }
            // The proxy is set both as the default route and as the explicit execute target; it
            // stays in the client parameters until closeHttpConn removes it.
            if (proxyen) {
                // 设置默认代理
                proxy = new HttpHost(proxyip, proxyport, "http");
                target = new HttpHost(proxyip, proxyport, "http");
                mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
           } else {
                /** 设置CMWAP */
                if (Global.apnname != null
                        && Global.apnname.length() > 0
                        && (Global.apnname.equalsIgnoreCase("3gwap") || Global.apnname.equalsIgnoreCase("uniwap"))) {
                    // 设置默认代理
                    proxy = new HttpHost("10.0.0.172", 80, "http");
                    target = new HttpHost("10.0.0.172", 80, "http");
                    mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
        }
        if(!isDirectReq){
            postMethod = new HttpPost(url);
        }else {
            getMethod = new HttpGet(url);
        }
        /** 设置发送的http 头信息 */
        base64EncodeHttpHeard(sHeaders_);
        // The url and filename headers have just been replaced in sHeaders_ itself by base64
        // values under $url and $filename, so a repeated call finds no plain keys to encode again.
        // Direct GET requests receive none of the sHeaders_ entries.
        if (!isDirectReq) {
            Iterator<Map.Entry<String, String>> it = sHeaders_.entrySet().iterator();
            Map.Entry<String, String> entry = null;
            while (it.hasNext()) {
                entry = it.next();
                postMethod.addHeader(entry.getKey(), entry
                        .getValue());
            }
            // recvHttpHead sets this flag when the previous plain HTTP response echoed
            // session-keepcookie, so each request offers a fresh seed while encryption is on.
            if(Global.RsaEncrypt){
                postMethod.addHeader("session-keepcookie", RSAUtil.createSeed());
            }
            // The header reads celluar-data when the check with argument 0 passes, wifi when the
            // check with 1 passes, and is left out when neither does.
            if(NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 0)){
                String netType = "celluar-data";// 网络类型: 枚举值：“wifi","celluar-data“
                postMethod.addHeader("network", netType);
            }else if(NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)){
                String netType = "wifi";// 网络类型: 枚举值：“wifi","celluar-data“
                postMethod.addHeader("network", netType);
            }
            // Encryption is switched off globally before the body is wrapped, so the exit request
            // itself is sent without it.
            if("EXITCLIENT".equals(sHeaders_.get("cmd"))){
                Log.e("退出客户端不加密了");
                Global.RsaEncrypt = false;
                pHttpReqInfo_.rsaEncrypted = false;
            }
            /*
            * 对请求数据包进行rsa加密
            */
            if(Global.RsaEncrypt && httpbody != null){
                RsaFileEntity rfE = new  RsaFileEntity(httpbody, new RsaFileEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // The total is the original body length, so it is -1 when that length is
                        // unknown.
                        int totalSize = (int) httpbody.getContentLength();
                        pHttpReqInfo_.currentBytes_ = (int) num;
                        if (pHttpReqInfo_.command_ == 7 && 
                                pHttpReqInfo_.ispostProgressMsgToNcView_) {//对接收区数据进行进度条
                            pHttpReqInfo_.postProgressMsgToNcView(pHttpReqInfo_.currentBytes_,
                                    totalSize, EventObj.NetStatus.RevcData,
                                    GaeaMain.getContext());
                        }
                    }
                });  
                postMethod.setEntity(rfE); 
            }else{
                processProgress(httpbody);
            }
        }
        
        try {
            // With no cookie store the client neither saves nor adds cookies itself; every Cookie
            // header is built by hand.
            mHttpClient.setCookieStore(null);
            HttpParams params = mHttpClient.getParams();
            if (!isDirectReq) {
                // target is non-null only when a proxy was chosen above, and then the request is
                // sent to the proxy host directly.
                if (target != null) {
                    response_ = mHttpClient.execute(target,postMethod);
                } else {
                    response_ = mHttpClient.execute(postMethod);
                }
            }else{
                // The extra cookies are joined with ";" and the leading separator removed:
                // ["a=1","b=2"] gives ";a=1;b=2" and then "a=1;b=2", which is also stored in
                // sHeaders_.
                if(pHttpReqInfo_.appendCookies != null){
                    // This sets the charset on the client parameters, which are shared as
                    // described at params, so it stays set for later requests.
                    params.setParameter("http.protocol.content-charset", "UTF-8");
                    getMethod.removeHeaders("Cookie");
                    String tempCookie = "";
                    for(String str : pHttpReqInfo_.appendCookies){
                        tempCookie += ";" + str;
                    }
                    if(tempCookie.length() > 0){
                        tempCookie = tempCookie.substring(1);
                    }
                    sHeaders_.put("Cookie",tempCookie);
                    getMethod.addHeader("Accept-Encoding","gzip, deflate");
                    getMethod.addHeader("Accept-Language","zh-CN,en-US;q=0.8");
                    getMethod.addHeader("accept-charset","utf-8");
                    getMethod.addHeader("User-Agent"," Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.1; WOW64; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; .NET4.0C; .NET4.0E; InfoPath.3)");
                    getMethod.addHeader("Cookie",tempCookie);
                }else{
                    setDirectDefaultHeard(getMethod);
                }
                response_ = mHttpClient.execute(getMethod);
            }
            
            // Any status other than 200, including redirects the client did not follow, is
            // returned as the code itself.
            if (response_.getStatusLine().getStatusCode() != 200) {
                ret = response_.getStatusLine().getStatusCode();
            } else {
                ret = 0;/* 标记正常 */
            }
        } catch (ClientProtocolException cte) {
            throw cte;
        } catch (SocketTimeoutException cte) {
            throw cte;
        } catch (ConnectTimeoutException cte) {
            throw cte;
        } catch (InterruptedIOException ioe) {
        } catch (Exception ex) {
            throw ex;
        }
        // -2 remains here only when an InterruptedIOException was swallowed above, which also
        // leaves response_ null for work to report.
        return ret;
    }
    
    /**
     * Adds the fixed header set used for direct requests; the User-Agent template's OS_VESION and
     * PHONE_MODEL placeholders are filled from the global OS name, OS version and phone model.
     */
    public void setDirectDefaultHeard(HttpGet getMethod){
        getMethod.addHeader("Accept","*/*");
        getMethod.addHeader("Accept-Language","zh-cn");
        getMethod.addHeader("Accept-Encoding","gzip");
        getMethod.addHeader("Accept-Charset","gb2312");
        String userAgent = DirectConnectManager.directHttpUseAgent;
        userAgent = userAgent.replace("OS_VESION", Global.getGlobal().os_ + Global.getGlobal().osVersion_);
        userAgent = userAgent.replace("PHONE_MODEL",Global.getGlobal().phoneModel_);
        getMethod.addHeader("User-Agent",userAgent);
        getMethod.addHeader("Connection","Keep-Alive");
    }
    
    
    /**
     * Sets the POST entity: form-submit bodies and command 7 bodies are wrapped so byte counts
     * update pHttpReqInfo_.currentBytes_, and any other body is set unchanged. A null body leaves
     * the POST with no entity.
     */
    private void processProgress(final HttpEntity httpbody) {
        if(httpbody != null && pHttpReqInfo_.sumbmitFlag == JSFormSubmitValue.JSFormSubmitValueFlag){
            String range = pHttpReqInfo_.datas_.get("Range");
            // The Range value is the offset already uploaded, so progress counts from it: with
            // Range 1000 and a 4000-byte body, total is 5000.
            final int rangeIter = (int) Utils.parseToLong(range,0);
            final int total = (int) httpbody.getContentLength() + rangeIter;
            // The script progress timer runs only for command 108 with a page progress function
            // and bytes still to send.
            if (pHttpReqInfo_.currentBytes_ < total
                    && pHttpReqInfo_.command_ == 108
                    && isProgressFunction()) {
                final Timer patternTimer = new Timer();
                TimerTask patternTask = new TimerTask() {
                    // Runs on the Timer's own background thread, so the script callbacks below are
                    // called from that thread.
                    public void run() {
                        JSONObject info = new JSONObject();
                        try {
                            if (pHttpReqInfo_.formId != null
                                    && pHttpReqInfo_.formId.length() > 0) {
                                info.put("id", pHttpReqInfo_.formId);
                            }
                            // Progress is a fraction rounded half-up to two places: 1500 bytes
                            // sent with Range 1000 and total 5000 gives "0.50".
                            info.put( "progress", new BigDecimal((pHttpReqInfo_.currentBytes_ + rangeIter)* 1.0/ total* 1.0).setScale(2,
                                            BigDecimal.ROUND_HALF_UP).toString());
                        } catch (JSONException e) {
                        }
                        // The timer stops once all bytes are counted or the request is marked
                        // complete, yet this tick still reports its progress below.
                        if ((pHttpReqInfo_.currentBytes_ + rangeIter >= total)
                                || pHttpReqInfo_.isComplete_) {
                            if (patternTimer != null) {
                                patternTimer.purge();
                                patternTimer.cancel();
                            }
                            if (this != null) {
                                this.cancel();
                                try {
                                    this.finalize();
                                } catch (Throwable e) {
                                    Log.e(e.getMessage());
                                }
                            }
                        }
                        // The web progress function is used when present; the plain progress
                        // function is the fallback.
                        if (pHttpReqInfo_.page_ != null
                                && pHttpReqInfo_.page_.getJS() != null
                                && pHttpReqInfo_.progressWebFunction != null
                                && pHttpReqInfo_.progressWebFunction.toString().length() > 0) {
                            pHttpReqInfo_.page_.getJS().callJSFunction(
                                    pHttpReqInfo_.progressWebFunction,
                                    new Object[] { new NativeJson(info.toString()) });
                        } else if (pHttpReqInfo_.page_ != null
                                && pHttpReqInfo_.page_.getJS() != null
                                && pHttpReqInfo_.progressFunction != null
                                && pHttpReqInfo_.progressFunction.length() > 0) {
                            pHttpReqInfo_.page_.getJS().callJSFunction(
                                    pHttpReqInfo_.progressFunction,
                                    new Object[] { new NativeJson(info.toString()) });

                        }

                    }
                };
                // The first report comes after 2000 ms and then every 2000 ms.
                long time1 = Long.valueOf(2) * 1000;
                patternTimer.schedule(patternTask, time1, time1);
            }
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    httpbody,
                    new CustomMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            int totalSize = (int) httpbody
                                    .getContentLength() + rangeIter;
                            // The listener's count covers only this body, so the offset is added
                            // when reporting: 3000 bytes sent with Range 1000 reports 4000 of
                            // 5000.
                            pHttpReqInfo_.currentBytes_ = (int) num;
                            if (pHttpReqInfo_.ispostProgressMsgToNcView_) {
                                pHttpReqInfo_.postProgressMsgToNcView(
                                        pHttpReqInfo_.currentBytes_ + rangeIter,
                                        totalSize, EventObj.NetStatus.RevcData,
                                        GaeaMain.getContext());
                            }
                        }
            });
            postMethod.setEntity(multipartContent);
        }else if(httpbody != null && pHttpReqInfo_.command_ == 7){
            String range = pHttpReqInfo_.datas_.get("Range");
            final int rangeIter = (int) Utils.parseToLong(range,0);
            CustomMultipartEntity multipartContent = new CustomMultipartEntity(
                    httpbody,
                    new CustomMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            int totalSize = (int) httpbody
                                    .getContentLength() + rangeIter;
                            pHttpReqInfo_.currentBytes_ = (int) num;
                            if (pHttpReqInfo_.ispostProgressMsgToNcView_) {
                                pHttpReqInfo_.postProgressMsgToNcView(
                                        pHttpReqInfo_.currentBytes_ + rangeIter,
                                        totalSize, EventObj.NetStatus.RevcData,
                                        GaeaMain.getContext());
                            }
                        }
            });
            postMethod.setEntity(multipartContent);
        }else if (httpbody != null) {
            postMethod.setEntity(httpbody);
        }
    }
    /**
     * Uses the same two tests as the timer task, so the timer is started only when a tick can call
     * one of the functions.
     */
    private boolean isProgressFunction(){
        return (pHttpReqInfo_.page_ != null
                && pHttpReqInfo_.page_.getJS() != null
                && pHttpReqInfo_.progressWebFunction != null && pHttpReqInfo_.progressWebFunction.toString().length() > 0)
                || (pHttpReqInfo_.page_ != null
                        && pHttpReqInfo_.page_.getJS() != null
                        && pHttpReqInfo_.progressFunction != null 
                        && pHttpReqInfo_.progressFunction.length() > 0);
    }
  //微信发送请求
    public int requestWeiXinURL(String httpMethod)
            throws ClientProtocolException, SocketTimeoutException,
            InterruptedIOException, ConnectTimeoutException, Exception {

        // The parameter carries the full URL; unlike requestURL there is no proxy, scheme or
        // header setup, but the return codes and rethrown exceptions are the same.
        int ret = -2;
        response_ = null;
        getMethod = new HttpGet(httpMethod);
        try {
            mHttpClient.setCookieStore(null);
            response_ = mHttpClient.execute(getMethod);

            if (response_.getStatusLine().getStatusCode() != 200) {
                ret = response_.getStatusLine().getStatusCode();
            } else {
                ret = 0;/* 标记正常 */
            }
        } catch (ClientProtocolException cte) {
            throw cte;
        } catch (SocketTimeoutException cte) {
            throw cte;
        } catch (ConnectTimeoutException cte) {
            throw cte;
        } catch (InterruptedIOException ioe) {
        } catch (Exception ex) {
            throw ex;
        }
        return ret;
    }
    
    /**
     * Mutates and returns the map it is given: {"url":"x"} becomes {"$url": base64 of "x"}, and
     * filename is handled the same way.
     */
    private HashMap<String,String> base64EncodeHttpHeard(HashMap<String,String> hHashMap){
        if(hHashMap.containsKey("url")){
            String key = "$url";
            String value = Utils.base64Encode(hHashMap.get("url"));
            hHashMap.remove("url");
            hHashMap.put(key,value);
        }
        if(hHashMap.containsKey("filename")){
            String key = "$filename";
            String value = Utils.base64Encode(hHashMap.get("filename"));
            hHashMap.remove("filename");
            hHashMap.put(key,value);
        }
        return hHashMap;
    }
    /**
     * 处理http请求
     */
    public int HttpProc(Object pHttp,final Context context) {
        // Posts exactly one SendHttpReqEvent per call: success carries no httpState_, and a
        // failure keeps 18, 20, 9, 23 or 100, keeps 17 only when the request was cancelled, and
        // turns every other code into 19, such as 10, 15 or the 0 from a pending client-version
        // flag.
        Http http = (Http) pHttp;
        int ret = http.work(context);
        if (ret != 200) {
            SendHttpReqEvent event = new SendHttpReqEvent(
                    http.connectManagerType_);

            if (ret == 17 && http.isCancel_) {
                event.httpState_ = 17;
            } else if (ret == 18) {
                event.httpState_ = 18;

            } else if (ret == 20) {

                event.httpState_ = 20;
            } else if (ret == 9) {

                event.httpState_ = 9;
            } else if (ret == 23) {

                event.httpState_ = 23;
            } else if (ret == 100) {
                event.httpState_ = 100;
            }else {
                event.httpState_ = 19;
            }
            event.transID_ = http.pHttpReqInfo_.transactionID_;
            event.command_ = pHttpReqInfo_.command_;
            EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
                    event, context);
        }
        if (ret == 200) {
            SendHttpReqEvent event = new SendHttpReqEvent(
                    http.connectManagerType_);
            event.command_ = http.pHttpReqInfo_.command_;
            event.transID_ = http.pHttpReqInfo_.transactionID_;
            EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
                    event, context);
        }
        return ret;

    }

    /**
     * 是否取消
     */
    private boolean isCancel() {
        return this.isCancel_;
    }
    /**
     * 取消请求
     */
    public void cancel() {

        try {

            // The flag is set before closing so that an execute aborted by closeHttpConn reaches
            // sendReqFail, which then reports nothing, and a request that already returned makes
            // work return 17.
            this.isCancel_ = true;
            closeHttpConn();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null) {
                Log.e(ex.getMessage());
            }
        }

    }

    /**
     * 关闭连接
     */
    public void closeHttpConn() {

        try {
            // Pooled connections idle for over 10 seconds and expired ones are closed, and the
            // default proxy set by requestURL is removed. A pending POST is aborted, and the
            // request is marked complete so its progress timer stops.
            if (mHttpClient != null) {
                /** 关闭空闲超过10秒的连接并释放处于失效状态的连接 */
                mHttpClient.getConnectionManager()
                        .closeIdleConnections(10, TimeUnit.SECONDS);
                mHttpClient.getConnectionManager().closeExpiredConnections();
                mHttpClient.getParams().removeParameter("http.route.default-proxy");
            }
            /** 中止请求并设置为null */
            if (postMethod != null && !postMethod.isAborted()) {
                postMethod.abort();
                postMethod = null;
            }
            // 关闭各连接时的连接状态
            if (pHttpReqInfo_ != null) {
                pHttpReqInfo_.setComplete(true);
            }
        } catch (Exception ex) {
            Log.e(ex.getMessage());
        }
    }
    /** 设置请求的url地址 */
    public void setUrl(String url) {
        // 检测开头是否是http或是https
        int int_type = 0;
        if (url.startsWith("https://")) {
            int_type = 1;
        }
        int st_url = 0;
        // url
        String tempUrl = "";
        // 去掉http或是https，获取中间到目录
        int idxFlag = url.indexOf("://");
        int pos;
        if (idxFlag >= 4 && idxFlag <= 5) {
            st_url = idxFlag + 3;// 为了跳过://
            pos = idxFlag + 3;
        } else {
            pos = st_url;
        }
        // 查找目录级别
        int idxFlag2 = url.indexOf('/', pos);
        // Without a later slash, everything after the scheme is taken as the host part.
        if (idxFlag2 < 0) {
            tempUrl = url.substring(st_url);
            // 解析IP地址跟端口
            parseIpAndPort(tempUrl);
        } else {
            tempUrl = url.substring(st_url, idxFlag2);
            // 解析IP地址跟端口
            parseIpAndPort(tempUrl);
        }
    }

    // 端口号
    private void parseIpAndPort(String tempUrl) {
        String ip_url = "";
        // 检测是否有端口
        int idxFlag = tempUrl.indexOf(":");
        int port = 0;
        if (idxFlag >= 0) {
            ip_url = tempUrl;
            port = idxFlag + 1;
        }

    }

    /** 清空http头信息 */
    public void clearHttpHeadDatas() {
        // The body, response, cancel flag and status are not reset here.
        recvContentLength_ = -1;
        sHeaders_ = new HashMap<String, String>();
        rHeaders_ = new LinkeHashMap ();
        connectManagerType_ = -1;

    }

    public void clearAllDatas() {
    }

    public static enum HttpMethod {
        POST, GET
    }

    /** 设置请求方式 */
    public void setReqMethod(HttpMethod method) {
        if (method == HttpMethod.GET) {
            httpMethod_ = "get";
        } else {
            httpMethod_ = "post";
        }
    }

    /**
     * 设置http头信息
     * 
     */
    public void putHttpHead(String key, String value) {

        // Recreated if null so headers can be added before the first request.
        if (sHeaders_ == null) {
            sHeaders_ = new HashMap<String, String>();
        }
        sHeaders_.put(key, value);
    }

    /** 设置连接方式 */
    public void setConnectManagerType(int ct) {
        this.connectManagerType_ = ct;
    }

    /** 发送http数据 */
    public void setHttpBody(HttpEntity s) {
        bodyStr_ = s;
    }

    public int execute(Context context) {
        int ret = 0;
        // Download commands always return 0 here, whatever the outcome; their failures reach the
        // connect module only as events.
        if (pHttpReqInfo_.command_ == 9
                || pHttpReqInfo_.command_ == 15
                || pHttpReqInfo_.command_ == 26
                || pHttpReqInfo_.command_ == 27) {
            DownLoadHttpProc(this,context);
        } else {
            ret = HttpProc(this,context);
        }
        return ret;

    }

    /**
     * Keys are lower-cased so the lookups in recvHttpHead and getHeaders can use fixed lower-case
     * names.
     */
    public LinkeHashMap getHttpReponseHead(HttpResponse response) {
        LinkeHashMap hm = new LinkeHashMap();
        Header[] heads = response.getAllHeaders();
        int hsz = heads.length;
        for (int i = 0; i < hsz; i++) {
            hm.put(heads[i].getName().toLowerCase(), heads[i].getValue());
        }
        return hm;
    }
    
    /**
     * Returns 17 on cancel and 15 for a missing response or any exception while reading; otherwise
     * 200 even for a non-200 status, which is stored in httpState_ for getHttpHeadersSuccess to
     * judge. It also updates the global cookie, license, feature flags and RSA state.
     */
    public int recvHttpHead() {
        int ret = 200;
        String x_statuscode = null;
        if( isCancel_ ){
            return 17;
        }else if( response_ == null ){    
            return 15;
        }else{ 
            httpEntry_ = response_.getEntity();
            httpState_ = response_.getStatusLine().getStatusCode();
            rHeaders_ = getHttpReponseHead( response_);
            try {
                if(rHeaders_ != null){
                    x_statuscode = rHeaders_.get("x-statuscode".toLowerCase());
                    if(x_statuscode!=null && x_statuscode.length()>0){
                        // A parseable x-statuscode replaces the HTTP status, so HTTP 200 with
                        // "302" gives 302; an unparseable value keeps the HTTP status as the
                        // default.
                        httpState_ = Utils.parseToInt(x_statuscode, httpState_);
                    }
                }
                is = httpEntry_.getContent();
                recvContentLength_ = (int) httpEntry_.getContentLength();

                Object obj = rHeaders_.get("Content-Type".toLowerCase());
                
                HttpRspEvent httpRsp = new HttpRspEvent();
                httpRsp.ct_ = Utils.getContentType((String)obj);
                obj = rHeaders_.get("Set-Cookie".toLowerCase());
                String cookie = "";
                // With a new server that is not an mbuilder server, the listed commands never
                // change the stored cookie; otherwise every response may.
                if(Global.getOaSetInfo().isNewServer_ && !Global.getGlobal().isMbuilderServer){// 新服务器时以下指令不处理cookie
                    if (4 == pHttpReqInfo_.command_
                            || 10 == pHttpReqInfo_.command_
                            || 5 == pHttpReqInfo_.command_
                            || 22 == pHttpReqInfo_.command_
                            || 23 == pHttpReqInfo_.command_
                            || 25 == pHttpReqInfo_.command_
                            || 529 == pHttpReqInfo_.command_ || 28 == pHttpReqInfo_.command_) {
                    }else{
                        cookie = (String)obj;
                    }
                }else{
                     cookie = (String)obj;
                }
                long sysTime = System.currentTimeMillis();
                // Only the part before the first ";" is kept: "SID=abc; Path=/" stores "SID=abc";
                // an index of 0 or -1 stores nothing, and command 3 never changes the cookie.
                if(cookie != null && cookie.length() > 0 && pHttpReqInfo_.command_ != 3){
                    int index = cookie.indexOf(";");
                    if(index>0){                        
                        Global.getGlobal().setCookie(cookie.substring(0,index));
                        if(Global.getGlobal().cookie_!=null){
                            Services.docMng.updatePushCookie(Global.getGlobal().cookie_,sysTime);
                        }        
                    }
                }else if(pHttpReqInfo_.command_ != 3){
                }
                //licence信息
                String licenseStr = (String)rHeaders_.get("license");
                // Empty or missing values leave the stored license, log setting and features as
                // they were.
                if(licenseStr!=null && licenseStr.length()>0){
                    Global.getGlobal().license_ = licenseStr;
                }
                String acceptFeature = rHeaders_.get("accept-feature");
                //开启是否上传日志
                String logUploadStr = rHeaders_.get("logupload");
                   if(logUploadStr!=null && logUploadStr.length()>0){
                       Global.getGlobal().logupload = logUploadStr;
                   }
                   
                // The features are split on ";" and matched ignoring case; flags are only ever set
                // to true here, so a feature once announced stays on.
                if(acceptFeature!=null && acceptFeature.length()>0){
                    Global.getGlobal().acceptFeature = acceptFeature;
                    ArrayList<String> stringList = Utils.splitStr(acceptFeature, ';');
                    for(int i=0;i<stringList.size();i++){
                        String temp = stringList.get(i);
                        if(temp.equalsIgnoreCase("breakpointupload")){
                            //断点续传 
                            Global.getGlobal().breakpointupload_ = true;
                        }
                        if(temp.equalsIgnoreCase("appdiffupdate")){
                            //更新
                            Global.getGlobal().appdiffupdate_ = true;
                        }
                        if (temp.equalsIgnoreCase("tcppush")) {
                            Global.getGlobal().tcppush = true;
                            ActivityUtil.savePreference(GaeaMain.context_, "issuporttcppush", true);
                        }
                        if (temp.equalsIgnoreCase("uploadstatisticaldata")) {
                            Global.getGlobal().uploadstatisticaldata = true;
                        }
                        if (temp.equalsIgnoreCase("pushpage")) {
                            Global.getGlobal().getPushPage_ = true;
                        }
                    }
                }
                // Only a command 12 response decides whether work fetches and sends the app plugin
                // token on later requests.
                if(12 == pHttpReqInfo_.command_){
                	if(acceptFeature.contains("getappplugintoken")){
                	    Global.getGlobal().getappplugintoken = true;
                	}else{
                		Global.getGlobal().getappplugintoken = false;
                	}
                }
            }catch (IllegalStateException ex) {
                return 15;
            }catch (IOException ex) {
                return 15;
            }catch (Exception ex) {
                return 15;
            } 
            // The flag is cleared first; over plain HTTP it is set again only when the response
            // echoes session-keepcookie and the request was not EXITCLIENT, while over HTTPS it
            // stays off and pHttpReqInfo_.rsaEncrypted is left unchanged.
            Global.RsaEncrypt = false;
            if(!Global.getOaSetInfo().isUseHttps_){
                String rsaEncrypted = getHeaders().get("session-keepcookie");
                if(rsaEncrypted!=null && rsaEncrypted.length()>0 && !"EXITCLIENT".equals(sHeaders_.get("cmd"))){
                    Global.RsaEncrypt = true;
                    pHttpReqInfo_.rsaEncrypted = true;
                }else{
                    Global.RsaEncrypt = false;
                    pHttpReqInfo_.rsaEncrypted = false;
                }
            }
        }
        return ret;
    }
    
    /** 下载数据 */
    public int DownLoadHttpProc(Object pHttp,final Context context) {
        // Always returns 0; nothing runs if the request is already cancelled, and nothing is
        // posted on success. A failure event gets 17 when the code is 17 or the request is
        // cancelled, keeps 20 or 23, and otherwise gets 19; it is posted with the global context
        // instead of the one passed in.
        final Http http = (Http) pHttp;
        if (!http.isCancel()) {
            int ret = http.work(context);
            if (ret == 200) {
                return 0;
            } else {
                SendHttpReqEvent event = new SendHttpReqEvent(
                        http.connectManagerType_);
                
                if (ret == 17 || http.isCancel_) {
                    event.httpState_ = 17;
                } else if (ret == 20) {
                    event.httpState_ = 20;
                    event.transID_ = http.pHttpReqInfo_.transactionID_;
                }else if(ret == 23){
                    event.httpState_ = 23;
                } else {
                    event.httpState_ = 19;
                }
                event.transID_ = http.pHttpReqInfo_.transactionID_;
                EventManager.getInstance().postEvent(
                        Module.MODULE_CONNECT, event,GaeaMain.getContext());
            }
        }
        return 0;
    }
    
    /**
     * 文件信息，包括请求文件，存储路径
     */
    public static class FileInfo {
        /**
         * 请求内容
         */
        public String req_;
        /**
         * 文件存储路径
         */
        public String filepath_;
    }

    /**
     * 获取http头
     */
    public LinkeHashMap getHeaders() {
        // Returns the live map with lower-case keys; recvHttpHead and clearHttpHeadDatas replace
        // it with a new map rather than clearing it.
        return rHeaders_;
    }
}

/*
 * Holds the state of one client HTTP request and carries it from request building to response
 * dispatch: a command code, request parameters, resume and download bookkeeping, progress-view
 * handles and JavaScript callbacks. setHttp or setDirectHttp binds a transport object and points
 * it back at this instance. One of setHttpDatas, setCustomHttpDatas, setStandardHttpDatas or
 * setHttpDirectDatas fills that transport's headers and body, and a send method runs it on the
 * calling thread or on a new thread. getHttpHeadersSuccess checks response headers and prepares
 * download names and resume state. recvData or recvDirectData reads the body into data_ or into a
 * file. recvDataComplete or recvDirectDataComplete then switches on command_ to post events
 * through EventManager and ConnectModule, or to call JavaScript functions, while progress goes to
 * the shared NetConnentView and to the notification bar.
 */
package com.welmerex.gaea.client.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.BackGroundConnectManager;
import com.welmerex.gaea.client.core.conn.ConnectModule;
import com.welmerex.gaea.client.core.conn.DownLoadConnectManager;
import com.welmerex.gaea.client.core.conn.ForeGroundConnectManager;
import com.welmerex.gaea.client.core.conn.QueryLatestClientRspEvent;
import com.welmerex.gaea.client.core.event.AlertShowEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.EmpRspEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.ExitEvent;
import com.welmerex.gaea.client.core.event.GaeaRspEvent;
import com.welmerex.gaea.client.core.event.GetImageRspEvent;
import com.welmerex.gaea.client.core.event.InterruptEvent;
import com.welmerex.gaea.client.core.event.LogUpLoadRspEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.core.event.SetTimerEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.js.JSUtil2;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.NetConnentView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.logupload.ums.common.UmsAgent;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.net.DirectHttp;
import com.welmerex.gaea.client.os.net.Http;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.APPTimeoutManager;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.RSAUtil;
import com.welmerex.gaea.client.util.XorUtil;
import com.welmerex.gaea.client.view.OpenFileManager;
import com.welmerex.push.PushUtil;
import com.welmerex.shortvideo.VideoPlayNewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Mutable, per-request record whose fields are public and are read and written directly by the
 * modules that create and run the request. Fields such as command_, hashMap_, ct_ and
 * downLoadType_ select the branches taken in almost every method below, so they must be set before
 * the header-building and receive methods run.
 */
public class HttpReqInfo {
    public static final String tag = "HttpReqInfo";
    /**
     * Static flag shared by every instance. recvDataComplete sets it instead of closing the
     * progress view when a preview request (command 15) had posted progress, so the view stays
     * visible for later handling.
     */
    public static boolean previewFileProgress = false;
    /**
     * Besides cancellation, this id keys DownLoadManager cache paths and task records, the
     * InterruptEvent sent on close, the progress view's current transaction and the notification
     * removed when a download ends.
     */
    public int transactionID_;                    //唯一标识，用于取消交易
    public String htmlPageUniqueIdentifier_;      //获取图片请求中加入的htmlPage的唯一标识

    /**
     * Copied into every response event as dlgid_ so the receiver can match the reply to its
     * dialog.
     */
    public int dlgid_;

    public String pushidentifier_;

    public String appId;
    public String appVersion_;
    public String serverVersion_;

    public String version_;
    /**
     * Command code of the request. setHttpDatas maps it to a "cmd" header, for example 8 to
     * AJAXREQ and 9 to DOWNLOAD. recvData uses it to choose the body reader, and recvDataComplete
     * uses it to choose the completion handler. Command 108 is built like a form submit (7) but
     * completed like an ajax reply (8).
     */
    public int command_;

    public Http http_;
    public DirectHttp directHttp_;
    /**
     * Passed to the transport by each set*Datas method. getHttpHeadersSuccess also uses it to
     * choose a cache type: 1 gives the normal download cache and 3 gives the open-file cache.
     */
    public int connectManagerType_;             //选择RequestManager

    /**
     * Taken from the window-manager module in the constructor and left null when that module is
     * not registered. The progress post and close methods check it before touching the view.
     */
    public NetConnentView pNCView_;             // 网络交互动画处理句柄
    public ArrayList<String> setList_;

    /**
     * Set by setHttpDatas for command 5 from the "action" parameter. It stays 2 for a package
     * download and becomes 1 for any other non-null action, and processSrvmngListRsp and
     * recvSrvmngListRspComplete branch on it.
     */
    public int action_;                         //<br> 0: 无<br>1: 获取App列表<br>2: 获取App安装包<br>
    /**
     * Target module for aSend in processRspEvent. recvNativeAppDataComplete and
     * recvLogUploadDataComplete overwrite it with the data manager, and
     * recvQueryLatestClientComplete sets it to the logic manager.
     */
    public int srcModule_;                      //响应数据来源
    public byte[] pData_;                       //recive data

    /**
     * Content-type code. 0 means not yet known, and recvData or recvDirectData fills it from the
     * Content-Type header through Utils.getContentType. Later branches compare it with -1, 1, 5
     * and 6. recvSrvmngListRspComplete sets 9 or 11 before dispatching.
     */
    public int ct_;                             //content type

    /**
     * The constructor sets -1, meaning the encoding is not yet read. Once it is set to 1, the
     * transport's input stream has already been wrapped in a GZIPInputStream, so all later reads
     * see decompressed bytes.
     */
    public int enc_;                        //encoding type
    //0  正常
    //1  gzip

    public String charset_;

    /**
     * Set by recvSrvmngListRspComplete to the final package path and passed on unchanged in every
     * response event built here.
     */
    public String tmpFilename_;                 //文件名称，用户做缓存
    public boolean isTestNet;

    /**
     * Copied into response events as wParam_ so the receiving module can find the control that
     * issued the request.
     */
    public int wParam_;                             //回调函数的控件句柄
    public int lParam_;                             //各命令作用不同

    /**
     * Set through setComplete at the start of each completion method, before any cancellation
     * check, so a cancelled request also reads as complete.
     */
    public boolean isComplete_;                     //当前http请求是否接收完成

    public EventObj msg;

    /**
     * Filled only on the paths that reach dispatch (recvDataComplete's success branch and
     * recvDirectDataComplete). Events built by processRspEvent and the native or log events report
     * it as resultcode_.
     */
    public int httpResultCode;                      //http请求返回码

    public HashMap<String, String> headers;         //http请求头信息

    /**
     * Kept for image requests so the view can be refreshed once the picture arrives.
     */
    public View refreshImg;                         //为获取图片的请求保存控件句柄，用于获取图片后刷新

    /**
     * Copied into GaeaRspEvent and GetImageRspEvent so the receiving module knows which named
     * module issued the request.
     */
    public String mark;//用于标识模块请求名,只要在空间初始化时赋值(适用于：FileUpload、Http)

    /**
     * Running byte count of the current read loop. Every reader except the audio download resets
     * it to 0 before reading. The offset of a resumed download therefore does not show here;
     * postProgressMsgToNcView adds it back from currentBytes_.
     */
    public int recvBytes_;        //已接收数据大小
    public int fileTotalSize_;    //文件总大小
    public String picUrl;
    public String certPath;		//证书地址
    public String certPassword;	//证书密钥

    /**
     * Local file that receives a downloaded body. An empty value makes downLoadRsp and
     * directDownLoadRsp ask DownLoadManager for a cache path keyed by url_ and transactionID_.
     * Resumed command 9 requests reuse the cached path.
     */
    public String downloadFilePath_;            //数据下载到本地的路径
    /**
     * getHttpHeadersSuccess chooses this from Content-Disposition, the URL or a fallback, and it
     * names the file under data/download that callBackDownload copies to dstPath.
     */
    public String downloadFilename_;           //保存文件名字
    public int preModule;
    public ArrayList<String> param_;
    /**
     * Cookies sent with the request.
     */
    public String[] appendCookies;              //请求中发送的cookie
    /**
     * Name of the JavaScript function that receives upload progress for a form submit. It is
     * carried into the SubmitFormEvent that recvQueryFormSubmitStatComplete re-posts.
     */
    public String progressFunction;             //表单提交显示上传进度的回调函数名
    public Function progressWebFunction;
    public AudioPlayView audioPlayView_;
    /**
     * Flag that marks whether the downloaded file has to be moved into the common directory.
     */
    public boolean isNeedMoveToCmm_;            //决定是否要移动到公共目录

    /**
     * Reports whether a completion handler has run for this request; setComplete sets the flag.
     */
    public boolean isComplete() {
        return isComplete_;
    }

    /**
     * Copied into the failure events for commands 8 and 108 as isShowProcessBar.
     */
    public boolean isAjaxShowProgress_;         //标识ajax请求是否显示进度条
    public EventObj.ShowViewState showNCViewType_;

    /**
     * Value 5 marks a download driven by JavaScript callbacks. Failures go to errorCallBack_ or to
     * a video view, success goes through callBackDownload, and progress also goes to
     * DownLoadManager and the notification bar.
     */
    public int downLoadType_;                   //标识下载类型，1为下载成功保存在SD卡，2下载成功打开，3下载完成浏览图片
    /**
     * Also holds the target control of a direct download. Command 109 writes audio only when this
     * is an AudioPlayView, and callBackDownload reports to it when it is a VideoPlayNewView.
     */
    public View ctrlView_;                      //下载完成浏览图片中保存view
    public HtmlPage page_;                      //请求页面page

    public String url_;                         //请求地址
    /**
     * For direct image requests (command 107) this, when non-empty, becomes the cache path key
     * "directurl:" plus the value. Otherwise url_ is used.
     */
    public String directDefaultUrl_;            //该项bitmap获取可能缓存的key

    /**
     * Applied to the transport only by setStandardHttpDatas; the other builders leave the
     * transport's method unchanged.
     */
    public Http.HttpMethod httpMethod_;
    public int httpPort_;

    /**
     * True when this is the client version check that recvQueryLatestClientComplete parses itself.
     * When false the reply is only forwarded. It also decides whether command 12 and 22 bodies are
     * XOR-decoded.
     */
    public boolean isDefaultQueryLatestClient_;
    public boolean isDefaultLatestClient_;
    /**
     * Marks image requests. Their failures post a GetImageRspEvent with no image instead of an
     * error alert, and recvOpenUrlComplete and getHttpHeadersSuccess treat them differently.
     */
    public boolean isGetImgReq_;
    /**
     * Its negation becomes EmpRspEvent.isBackgroud in recvNativeAppDataComplete.
     */
    public boolean isNeedCloseNCView_;
    public boolean isPreview;
    /**
     * One-shot skip flag. recvData, recvDirectData and recvDataComplete each clear it and skip
     * their normal work when they find it set. recvQueryLatestClientComplete sets it just before
     * forwarding an update reply.
     */
    public boolean isClientVersion_;
    public boolean isOpenFile;

    /**
     * Used by the preview and signature commands (15, 26, 27) only to look for an "appid" entry
     * that overrides the appid header.
     */
    public SubmitFormEvent subMitFormEvent_;    //提交表单中的全部数据

    /**
     * Bytes already on disk when a resumed download started. setHttpDatas sets it from the cache
     * record, and postProgressMsgToNcView adds it to the bytes of the current response to show
     * overall progress.
     */
    public int currentBytes_;                   //当前网络连接断开时下载到的位置
    public int totalBytes_;                     //下载文件的总大小
    /**
     * True once a cached partial file was found and a Range header sent. getHttpHeadersSuccess
     * clears it when the server's content-range does not match the cache.
     */
    public boolean isContinueDownLoad_;

    /**
     * Request body before sending and, after reading, the response body. Most completion handlers
     * set it to null after handing it on, so it must be read before they run.
     */
    public byte[] data_;

    /**
     * Form-submit side data. setHttpDatas reads pushidentifier and channelid from it,
     * processResumeSubmit reads Range and formsubmitid, and recvQueryFormSubmitStatComplete writes
     * Range into it.
     */
    public LinkeHashMap datas_;
    /**
     * Must be non-null for commands 7 and 108, because setHttpDatas loops over it without a null
     * check.
     */
    public LinkeHashMap formdata_;              //提交表单时的formdata
    public LinkeHashMap specialFormDataMap_;    //提交表单时的特殊表单
    /**
     * Raw body for a direct request; setHttpDirectDatas sends it unchanged when it is present.
     */
    public byte[] directReqdata_;
    /**
     * Header list copied unchanged onto the direct transport by setHttpDirectDatas.
     */
    public LinkeHashMap directRqHeader_;

    public Object spData_;                      //保存的内容dada

    /**
     * recvQueryLatestAppComplete casts this to ConnentURLEvent when isHomepageUseNet_ is true and
     * to OpenLinkEvent otherwise, re-sends it, and then clears it.
     */
    public Object pEvent_;                      //用于保存 OpenLinkEvent 和 ConnentURLEvent

    public com.welmerex.gaea.client.core.event.Module pCallBack_;                   //打开窗口的回调
    /**
     * Besides open-window replies, this function is called with 0 or 1 by callBackClientUpdate and
     * with a file path by callBackDownload.
     */
    public Function successCallBack_;           //成功对应的回调函数（针对打开者页面的控件）
    /**
     * Called with an empty string when a callback-driven download (command 9, type 5) fails or is
     * cancelled.
     */
    public Function errorCallBack_;             //失败对应的回调函数（针对打开者页面的控件）
    /**
     * Defaults to true. For command 9 type 5 it must be true for progress to reach the NC view. A
     * failed non-blocking download reports to a VideoPlayNewView instead.
     */
    public boolean isBlock_;

    /**
     * JavaScript information object for the network request, copied into the response events built
     * here.
     */
    public JSResponseInfoValue jsRspInfo;      //网络请求的JS信息对象

    /**
     * Copied into the SubmitFormEvent as cmd_ when a resumable submit is re-posted.
     */
    public int jSSubmitformcommand_;            //点表单提交时的各命令作用
    /**
     * When set, a failed form submit without a fail string returns without showing any fault
     * alert.
     */
    public boolean isHideProcessBar;            //是否显示网络请求进度条

    public int submitDataLenght;
    public String comment;
    public String email;
    public JSFormResponse jsFormRsp;

    /**
     * Marks data that came back as a grouped reply.
     */
    public boolean isHtmlGroupReq;              //标记是否是分组返回的数据
    /**
     * Source of the list XHTML for a grouped reply; it is passed on in the event built by
     * processRspEvent.
     */
    public String htmlGroupxhtml_;              //存放清单xhtml的源码
    /**
     * List of direct form submit entries; the constructor starts it empty.
     */
    public ArrayList<DirectFormSubmitInfo> directSubmitDatas_;
    /**
     * Signature style parameter, copied into the response event by processRspEvent.
     */
    public String signatureStyle;    //微信签名参数
    /**
     * Request and connect timeouts; the constructor sets 45 and 15. connectTimeout is also carried
     * into the re-posted SubmitFormEvent.
     */
    public int timeOut;
    public int connectTimeout;
    /**
     * Flag for the signature preview or user signature case, copied into the response event by
     * processRspEvent.
     */
    public boolean isSignaturePrivew;       //微信签名预览文件或用户签名
    /**
     * Category type, copied into the native-app response event.
     */
    public String categoryType;      //分类类型

    /**
     * Notification shown for background downloads. postDirectNotify updates it, and
     * callBackClientUpdate and callBackDownload remove it by transactionID_.
     */
    public ExmobiNotification notificationManger;    //后台下载时通知栏对象
    /**
     * Flag set to true when the user cancels the download.
     */
    public boolean cancelByUser;                     //用户取消下载置为true

    public String formId;
    /**
     * Decides which event type recvQueryLatestAppComplete casts pEvent_ to before re-sending it.
     */
    public boolean isHomepageUseNet_;           //是否是联网模式启动
    /**
     * Set by postProgressMsgToNcView and cleared by closeProgressMsgToNcView, even when no view is
     * present.
     */
    public boolean isShowProgress;              //是否显示进度条正在显示
    /**
     * Flag for a background connection.
     */
    public boolean bgconn_;
    /**
     * JSON body for log upload and app-catalog commands (28, 529, 100 to 102). setCustomHttpDatas
     * also sends its text when data_ is null.
     */
    public JSONObject requestData;  //处理数据
    public String phonenumber;  //手机号
    public String username;     //用户名
    public String password;     //用户密码
    public String loginName;    //登录成功后返回的用户名
    public int sumbmitFlag;     //表单提交类型
    /**
     * Set when postProgressMsgToNcView actually showed the NC view. Completion then closes the
     * view, byte progress is drawn on it, and postDirectNotify skips the notification bar.
     */
    public boolean ispostProgressMsgToNcView_;  //用于标记是否进行NC的模态框效果
    /**
     * When true, response bytes pass through RSAUtil.xorDecode before use. Command 12 and 22
     * replies are decoded only when they are not the default client query.
     */
    public boolean rsaEncrypted;      //为true时需要对响应数据进行解密
    /**
     * Target path for a finished callback-driven download. callBackDownload copies the file from
     * data/download to this path and deletes the source file after a successful copy.
     */
    public String dstPath;      //下载的目标路径
    public String ecid;         //用户单位的ecid
    public boolean isCheckCert;

    /**
     * Field initializers such as hashMap_ and bufa run before this body, so they are already
     * usable here. Fields declared further down, for example isBgUpdateApp, are still assigned
     * here because Java initializes all instance fields before the constructor body, whatever
     * their position in the file.
     */
    public HttpReqInfo() {
        // The window-manager module may be missing early in startup. In that case pNCView_ stays
        // null and progress display is skipped for this request.
        WinManagerModule pWinManagerModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
        if (pWinManagerModule != null) {
            pNCView_ = pWinManagerModule.ncView_;
        }
        action_ = 0;
        pData_ = null;
        pEvent_ = null;
        mark = "";

        headers = new HashMap<String, String>();
        refreshImg = null;

        param_ = new ArrayList<String>();
        isHomepageUseNet_ = false;
        isShowProgress = false;
        isGetImgReq_ = false;
        isNeedCloseNCView_ = false;
        isClientVersion_ = false;
        isSignaturePrivew = false;
        transactionID_ = 0;

        ispostProgressMsgToNcView_ = false;
        http_ = null;
        // -1 distinguishes "encoding not read yet" from 0, meaning plain, and 1, meaning gzip.
        enc_ = -1;
        ct_ = 0;
        charset_ = "";
        isComplete_ = false;
        downloadFilePath_ = "";
        downloadFilename_ = "";
        isNeedMoveToCmm_=false;
        isAjaxShowProgress_ = false;
        // Default download type 1: the file is saved to the cache, and processDownLoadFileRsp
        // opens the download manager.
        downLoadType_ = 1;
        ctrlView_ = null;
        page_ = null;
        url_ = "";
        directDefaultUrl_ = "";
        // Defaults to GET on port 80; setStandardHttpDatas applies httpMethod_ to the transport.
        httpMethod_ = Http.HttpMethod.GET;
        httpPort_ = 80;
        isDefaultQueryLatestClient_ = false;

        subMitFormEvent_ = null;
        currentBytes_ = 0;
        totalBytes_ = 0;
        isContinueDownLoad_ = false;
        data_ = null;
        directReqdata_ = null;
        pushidentifier_ = "";
        pCallBack_ = null;
        successCallBack_ = null;
        errorCallBack_ = null;
        // Downloads start in blocking mode, so their progress is drawn on the NC view unless a
        // caller clears this.
        isBlock_ = true;
        jsRspInfo = null;
        submitDataLenght =0;
        isHtmlGroupReq = false;
        htmlGroupxhtml_ = "";
        isBgUpdateApp = false;
        isForeReq = false;
        // Defaults to true. A failed command 18 request returns silently when this has been
        // cleared.
        isShowAppProgress = true;
        directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();

        signatureStyle = "";
        timeOut = 45;
        connectTimeout = 15;
        isWeiXinReq = false;

        startAppUpdateCallBack = null;
        getClientUpdateStatusCallBack = null;
    }
    /**
     * Accumulates every audio chunk across calls of directDownLoadAudioRsp. It is replaced by a
     * new empty buffer once the received count equals the content length.
     */
    ByteArrayBuffer bufa = new ByteArrayBuffer(4096);

    /**
     * Must be called before any set*Datas or send method. The back-pointer lets the read loops
     * call postProgressMsgToNcView through http_.pHttpReqInfo_, which is this object.
     */
    public void setHttp(Http http) {
        http_ = http;
        http_.pHttpReqInfo_ = this;
    }

    /**
     * Direct-request counterpart of setHttp. The direct readers report progress through
     * directHttp_.pHttpReqInfo_.
     */
    public void setDirectHttp(DirectHttp http) {
        directHttp_ = http;
        directHttp_.pHttpReqInfo_ = this;
    }

    /***************************************************************
     * <p>
     * 添加标准的http的消息头字段
     * </p>
     * 发送标准的Http请求时使用
     **************************************************************/
    public void setHttpDatas() {
        // Clears the head data first so a reused transport does not keep headers from an earlier
        // request before the new set is added.
        http_.clearHttpHeadDatas();
        http_.setConnectManagerType(connectManagerType_);

        OaSetInfo oa = Global.getOaSetInfo();

        int screenwidth = 0;
        int screenheight = 0;

        // Prefers the screen size stored with the phone model info and measures the screen only
        // when that info is absent.
        if (Global.getGlobal().phoneModleInfo_ != null) {
            screenwidth = Global.getGlobal().phoneModleInfo_.screenWidth_;
            screenheight = Global.getGlobal().phoneModleInfo_.screenHeight_;
        } else {
            screenwidth = Global.getGlobal().getScreenWidth();
            screenheight = Global.getGlobal().getRealScreenHeight();
        }

        // Starts true and is turned off for command 4, command 9 and command 5 with action "2",
        // the requests whose bodies are written straight to files. For those the Accept-Encoding
        // header is left out.
        boolean gzipSupport = true;
        String imsi = Global.getGlobal().imsi_;
        String esn = Global.getGlobal().imei_;

        String clientID = Utils.getClientID();
        // 拼接http请求头的字段
        http_.putHttpHead("User-Agent", "GAEA-Client");
        http_.putHttpHead("Connection", "keep-alive");

        // 拼http请求头信息时加上网络诊断需要的信息
        String network = "mobile";
        if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)) {
            network = "wifi";
        }
        http_.putHttpHead("network", network); // wifi or mobile

        String clientIp = Utils.getNetIp();
        http_.putHttpHead("clientip", network + "=" + clientIp); // IP address

        String packageName = GaeaMain.getContext().getApplicationInfo().packageName;
        http_.putHttpHead("appidentifier", packageName);
        // 下载类请求不使用gzip
        if (command_ == 5) {
            String tmp = hashMap_.get("action");
            if (tmp != null && tmp.equals("2")) {
                gzipSupport = false;
            }
        } else if (command_ == 4 || command_ == 9) {
            gzipSupport = false;
        }
        if (gzipSupport) {
            http_.putHttpHead("Accept-Encoding", "gzip");
        }
        // Demo mode sends an empty name. Otherwise a non-empty user name goes out base64-encoded
        // under two keys, and a missing name falls back to an empty "name" header.
        if (Global.getGlobal().isDemo) {
            http_.putHttpHead("name", "");
        } else if (oa.userName_ != null && oa.userName_.length() > 0) {
            //拼接http请求头以$开头的可能包含中文的字段，使用base64进行编码
            http_.putHttpHead("$name", Utils.base64Encode(oa.userName_));
            http_.putHttpHead("encname", Utils.base64Encode(oa.userName_));
        } else {
            http_.putHttpHead("name", "");
        }
        http_.putHttpHead("msisdn", oa.userPhoneNum_);

        // Same pattern for the enterprise code. Demo mode sends a fixed base64-encoded value, and
        // an empty code sends an empty "ec" header without the $ prefix.
        if (Global.getGlobal().isDemo) {
            http_.putHttpHead("$ec", Utils.base64Encode("fiberhomedemo"));
        } else if (oa.ec_ != null && oa.ec_.length() > 0) {
            http_.putHttpHead("$ec", Utils.base64Encode(oa.ec_));
            http_.putHttpHead("encec", Utils.base64Encode(oa.ec_));
        } else {
            http_.putHttpHead("ec", "");
        }

        if (oa.pin_ != null && oa.pin_.length() > 0) {
            http_.putHttpHead("pin", oa.pin_);
        }

        // On an emulator, whose model string contains "sdk", an empty IMSI is replaced with a
        // fixed 15-digit value so the imsi header is not empty.
        if (imsi.length() == 0 && Global.getGlobal().phoneModel_.toLowerCase().contains("sdk")) {
            imsi = "100000000000004";
        }
        http_.putHttpHead("imsi", imsi);
        http_.putHttpHead("customversion", Global.customSoftVersion_);
        http_.putHttpHead("mac", Global.getGlobal().getDeviceMac(
                GaeaMain.getContext()));
        http_.putHttpHead("Accept-Language", Global.getGlobal().getLanguage(GaeaMain.getContext()));
        http_.putHttpHead("esn", esn);
        http_.putHttpHead("os", Global.getGlobal().os_);

        String temp = Global.getGlobal().phoneModel_.toLowerCase();

        http_.putHttpHead("platformid", temp);// 手机型号
        http_.putHttpHead("clientversion", Utils.getVersion(GaeaMain.context_));// 版本号
        http_.putHttpHead("osversion", Global.getGlobal().getSdkVersion()); // 系统版本号
        http_.putHttpHead("dpi", Global.getGlobal().getDeviceDPI());// dpi
        http_.putHttpHead("devicetype", Global.getGlobal().getDeviceType());// 设备类型

        // 添加默认的http请求头
        if (Global.getGlobal().httpDefaultHeader_.size() > 0) {
            for (int i = 0; i < Global.getGlobal().httpDefaultHeader_.size(); i++) {
                String key = Global.getGlobal().httpDefaultHeader_.keyAt(i);
                String value = Global.getGlobal().httpDefaultHeader_.valueAt(i);

                http_.putHttpHead(key, value);
            }
        }
        http_.putHttpHead("clientid", clientID);

        http_.putHttpHead("screenwidth", String.valueOf(screenwidth));
        http_.putHttpHead("screenheight", String.valueOf(screenheight));
        // The global cookie is sent only when it is set and non-empty. A failed command 12 later
        // resets it to an empty string.
        if (Global.getGlobal().cookie_ != null
                && Global.getGlobal().cookie_.length() > 0) {
            http_.putHttpHead("Cookie", Global.getGlobal().cookie_);
        }
        // Each command adds its own "cmd" header and extra fields, and some also build a body.
        // Commands not listed add nothing beyond the common headers above.
        switch (command_) {
            case 3: {
                http_.putHttpHead("cmd", "EXITCLIENT");
                break;
            }
            case 4: { // 下载客户端
                http_.putHttpHead("cmd", "DOWNLOAD");
                String version = hashMap_.get("version");
                String type = "1";
                StringBuffer url = new StringBuffer();
                OaSetInfo oaset = Global.getOaSetInfo();
                url.append(oaset.mngIp_).append('_')
                        .append(oaset.mngPort_).append("gaeaclientdownload").append('_');
                url.append(version);
                url_ = url.toString();
                String urlKey = url_;

                // A cached partial file resumes the download. Its size becomes "Range: bytes=N-",
                // for example 20480 bytes gives "bytes=20480-", and the offset and total are kept
                // for progress.
                DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey, type);
                if (data != null) {
                    StringBuffer s = new StringBuffer();
                    s.append("bytes=");
                    s.append(data.downloadedSize_).append('-');
                    http_.putHttpHead("Range", s.toString());

                    isContinueDownLoad_ = true;
                    currentBytes_ = data.downloadedSize_;
                    totalBytes_ = data.totalSize_;
                } else {
                    // With no cache record, any file left at the computed cache path is deleted so
                    // the new download starts from an empty file.
                    String path = DownLoadManager.getInstance(null).getCacheFilePath(url_, transactionID_, type);
                    File fi = new File(path);
                    if (fi.exists()) {
                        fi.delete();
                    }
                }

                // The body uses "key:value" pairs, each ended by a NUL character, here a single
                // url entry.
                StringBuffer body = new StringBuffer();
                body.append("url");
                body.append(":").append(hashMap_.get("url")).append('\0');

                ByteArrayEntity httpentity = null;
                if (body != null) {
                    httpentity = new ByteArrayEntity(body.toString().getBytes());
                }
                http_.setHttpBody(httpentity);
                break;
            }
            case 14:
                http_.putHttpHead("cmd", "EXITAPP");
                // The appid header is left out for the home app id and otherwise sent in lower
                // case. Commands 9, 10, 6 and 8 use the same rule.
                if (appId != null && !appId.equalsIgnoreCase("home_exmobi@welmerex")) {
                    http_.putHttpHead("appid", appId.toLowerCase());
                }
                break;
            case 5: {
                String tmp = hashMap_.get("action");
                if (tmp != null) {
                    if (tmp.equalsIgnoreCase("2")) {
                        String version = hashMap_.get("version");
                        String appid = hashMap_.get("appid");
                        String native1 = hashMap_.get("native");
                        // The native and nativeurl headers are added only when the "native"
                        // parameter ends with "1".
                        if (native1.endsWith("1")) {
                            http_.putHttpHead("native", native1);
                            String nativeurl = hashMap_.get("nativeurl");
                            http_.putHttpHead("nativeurl", nativeurl);
                        }
                        String type = "2";
                        StringBuffer url = new StringBuffer();
                        OaSetInfo oaset = Global.getOaSetInfo();
                        url.append(oaset.mngIp_).append('_')
                                .append(oaset.mngPort_).append(appid).append('_');
                        url.append(version);
                        url_ = url.toString();

                        DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(url_, type);
                        if (data != null) {
                            StringBuffer s = new StringBuffer();
                            s.append("bytes=");
                            s.append(data.downloadedSize_).append('-');
                            String downLoadSize = s.toString();
                            http_.putHttpHead("Range", downLoadSize);

                            isContinueDownLoad_ = true;
                            totalBytes_ = data.totalSize_;
                            currentBytes_ = data.downloadedSize_;
                        }
                        // action_ 2 makes recvData save the body with downLoadRsp and makes
                        // completion move it to tmp/appinfo.dat.
                        action_ = 2;
                        http_.putHttpHead("cmd", "GETAPP");
                        if (appid != null
                                && !appid.equals("home_exmobi@welmerex")) {
                            http_.putHttpHead("appid", appid);
                        }
                        // Removes a previously downloaded appinfo.dat in the download directory
                        // before a new package is fetched.
                        String path = Utils.getSysFilePath("download", "appinfo.dat");
                        File fi = new File(path);
                        if (fi.exists()) {
                            fi.delete();
                        }
                        String gettype = hashMap_.get("gettype");
                        if (gettype.length() > 0) {
                            http_.putHttpHead("gettype", gettype);
                        }
                        // When a manifest path is given, its file bytes are sent as the body. If
                        // the read returns null, the body is set to null.
                        String manifestpath = hashMap_.get("manifes.data.path");
                        if(manifestpath.length()>0){
                            ByteArrayEntity httpentity = null;
                            byte[] filedata=FileUtils.readFileBytes(manifestpath, GaeaMain.getContext());
                            if (filedata!=null) {
                                httpentity = new ByteArrayEntity(filedata);
                            }
                            http_.setHttpBody(httpentity);
                        }
                        break;
                    }
                    // Any non-null action other than "2" requests the app list, with page size and
                    // number -1. A null action adds no cmd header at all.
                    action_ = 1;
                    http_.putHttpHead("cmd", "GETAPPLIST");
                    http_.putHttpHead("pagesize", "-1");
                    http_.putHttpHead("pagenumber", "-1");
                }
                break;
            }
            case 15: {
                http_.putHttpHead("cmd", "PREVIEW");
                http_.putHttpHead("appid", appId);
                String value = hashMap_.get("pushidentifier");
                if (value != null && value.length() > 0) {
                    http_.putHttpHead("pushidentifier", value);
                }

                String channelid = hashMap_.get("channelid");
                if (channelid != null && channelid.length() > 0) {
                    http_.putHttpHead("channelid", channelid);
                }
                // Form fields are scanned only for an "appid" entry, whose value (except the home
                // id) replaces the appid header. No other field is sent.
                if (subMitFormEvent_ != null) {
                    LinkeHashMap formData = subMitFormEvent_.formData_;
                    for (int i = 0; i < formData.size(); i++) {
                        String key = formData.keyAt(i);
                        String value1 = formData.valueAt(i);

                        if (key.indexOf('$') >= 0) {
                            key = key.replace("$", "$dollar");
                        }

                        if (key.indexOf(':') >= 0) {
                            key = key.replace("$", "$colon");
                        }

                        if (key.equals("appid")) {
                            if (value1 != null
                                    && !value1.equals("home_exmobi@welmerex")) {
                                http_.putHttpHead("appid", value1);
                            }
                        }
                    }
                }
                break;
            }
            case 9: {
                http_.putHttpHead("cmd", "DOWNLOAD");
                String url = hashMap_.get("url");
                String appid = hashMap_.get("appid");
                hashMap_.get("charset");
                String filename = hashMap_.get("filename");
                if (filename == null || filename.length() <= 0) {
                    filename = downloadFilename_;
                }
                if (url != null && url.length() > 0) {
                    // Cache type "3" is used for open-after-download requests (downLoadType_ 2)
                    // and "0" otherwise, and the matching cache record is looked up under that
                    // type.
                    String type = "0";
                    if (downLoadType_ == 2) {
                        type = "3";
                    }
                    String urlKey = url.toString();
                    DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey, type);
                    // When resuming, downloadFilePath_ is taken from the cache record, so
                    // downLoadRsp appends to the existing partial file instead of creating a new
                    // one.
                    if (data != null) {
                        StringBuffer s = new StringBuffer();
                        s.append("bytes=");
                        s.append(data.downloadedSize_).append('-');
                        String downLoadSize = s.toString();
                        http_.putHttpHead("Range", downLoadSize);

                        currentBytes_ = data.downloadedSize_;
                        totalBytes_ = data.totalSize_;
                        downloadFilePath_ = data.fileCachePath_;
                        isContinueDownLoad_ = true;
                    }

                    url_ = url;
                }
                if (appid != null && !appid.equals("home_exmobi@welmerex")) {
                    http_.putHttpHead("appid", appid);
                }
                break;
            }
            case 7:
            case 108: {
                http_.putHttpHead("cmd", "FORMSUBMIT");
                if (datas_ != null) {
                    String value = datas_.get("pushidentifier");
                    if (value != null && value.length() > 0) {
                        http_.putHttpHead("pushidentifier", value);
                    }

                    String channelid = datas_.get("channelid");
                    if (channelid != null && channelid.length() > 0) {
                        http_.putHttpHead("channelid", channelid);
                    }
                }

                // Field names are escaped before the comparison, for example "a:b" becomes
                // "a$colonb" and "p$" becomes "p$dollar". Only an "appid" field changes the
                // headers.
                for (int i = 0; i < formdata_.size(); i++) {
                    String key = formdata_.keyAt(i);
                    String value1 = formdata_.valueAt(i);

                    if (key.indexOf('$') >= 0) {
                        key = key.replace("$", "$dollar");
                    }
                    if (key.indexOf(':') >= 0) {
                        key = key.replace(":", "$colon");
                    }
                    if (key.equals("appid")) {
                        if (value1 != null && !value1.equalsIgnoreCase("home_exmobi@welmerex")) {
                            http_.putHttpHead("appid", value1.toLowerCase());
                        }
                    }
                }

                // Adds formsubmitid and Content-Range when a resumable upload file exists. datas_
                // therefore has to be non-null and hold Range and formsubmitid.
                processResumeSubmit();

                break;
            }
            case 8: {
                http_.putHttpHead("cmd", "AJAXREQ");
                String value = hashMap_.get("pushidentifier");
                if (value != null && value.length() > 0) {
                    http_.putHttpHead("pushidentifier", value);
                }

                String channelid = hashMap_.get("channelid");
                if (channelid != null && channelid.length() > 0) {
                    http_.putHttpHead("channelid", channelid);
                }
                // Every parameter except appid becomes a "key:value" pair ended by NUL, including
                // pushidentifier and channelid that were just sent as headers. For example
                // {url:/a, type:1} gives "url:/a\0type:1\0". data_, when non-empty, is appended as
                // a "content" pair.
                StringBuffer body = new StringBuffer();
                for (int i = 0; i < hashMap_.size(); i++) {
                    String key = hashMap_.keyAt(i);
                    String value1 = hashMap_.valueAt(i);

                    if (key.equals("appid")) {
                        if (value1 != null && !value1.equals("home_exmobi@welmerex")) {
                            http_.putHttpHead("appid", value1.toLowerCase());
                        }
                    } else {
                        body.append(key).append(":").append(value1).append("\0");
                    }
                }
                if (data_ != null && data_.length > 0) {
                    body.append("content").append(":")
                            .append(new String(data_)).append("\0");
                }

                ByteArrayEntity httpentity = null;
                if (body != null) {
                    httpentity = new ByteArrayEntity(body.toString().getBytes());
                }

                if (httpentity != null) {
                    http_.setHttpBody(httpentity);
                }
                break;
            }
            case 6: {
                http_.putHttpHead("cmd", "URLREQ");
                String url = hashMap_.get("url");
                String appid = hashMap_.get("appid");
                String charset = hashMap_.get("charset");
                if (appid != null && !appid.equalsIgnoreCase("home_exmobi@welmerex")) {
                    appid = appid.toLowerCase();
                    http_.putHttpHead("appid", appid);
                }
                String value = hashMap_.get("pushidentifier");
                if (value != null && value.length() > 0) {
                    http_.putHttpHead("pushidentifier", value);
                }

                String channelid = hashMap_.get("channelid");
                if (channelid != null && channelid.length() > 0) {
                    http_.putHttpHead("channelid", channelid);
                }

                // The body carries url, a charset that defaults to GB2312 when no parameter is
                // given, and method "1".
                StringBuffer body = new StringBuffer();

                body.append("url");
                body.append(":").append(url).append('\0');
                if (charset != null && charset.length() > 0) {
                    body.append("charset").append(':').append(charset)
                            .append('\0');
                } else {
                    body.append("charset").append(':').append("GB2312")
                            .append('\0');
                }

                body.append("method").append(':').append("1").append('\0');

                ByteArrayEntity httpentity = null;
                if (body != null) {
                    httpentity = new ByteArrayEntity(body.toString().getBytes());
                }
                http_.setHttpBody(httpentity);

                break;
            }
            case 12:
            case 22: {
                http_.putHttpHead("cmd", "QUERYLATESTCLIENT");
                // Sends the configured manager address so the server can reply with the current
                // service URLs and version.
                http_.putHttpHead("clientconfigurl", Global.getOaSetInfo().mngIp_);

                break;
            }
            case 10: {
                http_.putHttpHead("cmd", "QUERYLATESTAPP");
                if (appId != null
                        && !appId.equalsIgnoreCase("home_exmobi@welmerex")) {
                    http_.putHttpHead("appid", appId.toLowerCase());
                }
                String appversion = hashMap_.get("appversion");
                http_.putHttpHead("appversion", appversion);
                break;
            }
            case 23: {
                http_.putHttpHead("cmd", "USERREGISTER");
                break;
            }
            case 24: {
                http_.putHttpHead("cmd", "QUERYFORMSUBMITSTAT");
                // datas_ must be non-null here, and its formsubmitid is sent so the server can
                // report how many bytes of that upload it already has.
                String value = datas_.get("formsubmitid");
                Log.e("devtest@@@##", "submitId====Command_QueryFormSubmitStat==" + value);
                http_.putHttpHead("formsubmitid", value);

                break;
            }
            case 25: {
                http_.putHttpHead("cmd", "GETCLIENTSTARTUPIMAGE");
                break;
            }
            case 28: {
                http_.putHttpHead("cmd", "NORMALLOGUPLOAD");

                // When requestData is present, its JSON text is sent as the body. Commands 529 and
                // 100 to 102 do the same.
                if (requestData != null) {
                    String data = requestData.toString();
                    ByteArrayEntity httpentity = new ByteArrayEntity(data.toString().getBytes());
                    http_.setHttpBody(httpentity);
                }
                break;
            }
            case 529: {
                http_.putHttpHead("cmd", "ERRORLOGUPLOAD");

                if (requestData != null) {
                    String data = requestData.toString();
                    ByteArrayEntity httpentity = new ByteArrayEntity(data.toString().getBytes());
                    http_.setHttpBody(httpentity);
                }
                break;
            }
            case 100: {
                http_.putHttpHead("cmd", "GETAPPCATEGORYLIST");

                if (requestData != null) {
                    String data = requestData.toString();
                    ByteArrayEntity httpentity = new ByteArrayEntity(data.getBytes());
                    http_.setHttpBody(httpentity);
                }
                break;
            }
            case 101: {
                http_.putHttpHead("cmd", "GETCATEGORYAPPLIST");

                if (requestData != null) {
                    String data = requestData.toString();
                    ByteArrayEntity httpentity = new ByteArrayEntity(data.getBytes());
                    http_.setHttpBody(httpentity);
                }
                break;
            }
            case 102: {
                http_.putHttpHead("cmd", "GETOFFICEAPPLIST");

                if (requestData != null) {
                    String data = requestData.toString();
                    ByteArrayEntity httpentity = new ByteArrayEntity(data.getBytes());
                    http_.setHttpBody(httpentity);
                }
                break;
            }
            case 26: {
                http_.putHttpHead("cmd", "SIGNATURE");
                http_.putHttpHead("appid", appId);
                if (subMitFormEvent_ != null) {
                    LinkeHashMap formData = subMitFormEvent_.formData_;
                    for (int i = 0; i < formData.size(); i++) {
                        String key = formData.keyAt(i);
                        String value1 = formData.valueAt(i);

                        if (key.indexOf('$') >= 0) {
                            key = key.replace("$", "$dollar");
                        }

                        if (key.indexOf(':') >= 0) {
                            key = key.replace("$", "$colon");
                        }

                        if (key.equals("appid")) {
                            if (value1 != null
                                    && !value1.equals("home_exmobi@welmerex")) {
                                http_.putHttpHead("appid", value1);
                            }
                        }
                    }
                }
                break;
            }
            case 27: {
                http_.putHttpHead("cmd", "SIGNATURESUBMIT");
                http_.putHttpHead("appid", appId);
                if (subMitFormEvent_ != null) {
                    LinkeHashMap formData = subMitFormEvent_.formData_;
                    for (int i = 0; i < formData.size(); i++) {
                        String key = formData.keyAt(i);
                        String value1 = formData.valueAt(i);

                        if (key.indexOf('$') >= 0) {
                            key = key.replace("$", "$dollar");
                        }

                        if (key.indexOf(':') >= 0) {
                            key = key.replace("$", "$colon");
                        }

                        if (key.equals("appid")) {
                            if (value1 != null
                                    && !value1.equals("home_exmobi@welmerex")) {
                                http_.putHttpHead("appid", value1);
                            }
                        }
                    }
                }
                break;
            }
            case 605: {
                http_.putHttpHead("cmd", "GETPUSHPAGE");
                break;
            }
            case 606: {
                // Command 606 sends only the current app id and no cmd header.
                http_.putHttpHead("appid", Global.getGlobal().currentApp_);
                break;
            }
            case 17: {
                http_.putHttpHead("cmd", "EXITPUSHPROCESS");
                http_.putHttpHead("appid", appId);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Builds a direct request. gzip is requested in every case and the stored headers and body are
     * passed through unchanged.
     */
    public void setHttpDirectDatas() {
        directHttp_.clearAllDatas();
        directHttp_.setConnectManagerType(connectManagerType_);
        boolean gzip = true;
        if (gzip) {
            directHttp_.putHttpHead("Accept-Encoding", "gzip");
        }
        int size = 0;
        // directRqHeader_ may be null, and then no custom header is added.
        if (directRqHeader_ != null) {
            size = directRqHeader_.size();
        }
        for (int i = 0; i < size; i++) {
            String Key = directRqHeader_.getKey(i);
            String value = directRqHeader_.getValue(i);
            directHttp_.putHttpHead(Key, value);
        }
        if (directReqdata_ != null) {
            ByteArrayEntity httpentity = new ByteArrayEntity(directReqdata_);
            directHttp_.setHttpBody(httpentity);
        }
    }

    /**
     * Marks progress as shown even when no view exists. The view is shown only when pNCView_ is
     * set and the window manager reports its initialization map closed. In that case
     * ispostProgressMsgToNcView_ is set so completion closes the view.
     */
    public void postProgressMsgToNcView(boolean whirling) {
        isShowProgress = true;
        WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        if (pNCView_ != null) {
            if (pWinManagerModule.isCloseInitializationMap()) {
                NetConnentView pView = pWinManagerModule.ncView_;
                pView.iswhirling_ = whirling;
                ispostProgressMsgToNcView_ = true;
                pView.transactionID_ = transactionID_;
                pView.isCancel_ = false;
                pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNcView;
                EventObj.NetStatus status = EventObj.NetStatus.ConnectServer;
                // Form submits (7 and 108) show the form-submit status, and every other command
                // shows the connect status.
                if (command_ == 7 || command_ == 108) {
                    status = EventObj.NetStatus.FormSubimt;
                }
                pView.showProgress(0, 0, status, GaeaMain.getContext());
            }
        }
    }

    /**
     * The close itself is posted to the page handler, while the InterruptEvent for transactionID_
     * goes to the connect module even when no view is present.
     */
    public void closeProgressMsgToNcView() {
        isShowProgress = false;
        WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
                .getInstance().getModule(Module.MODULE_WINMANAGER);
        if (pNCView_ != null) {
            // Returns early, before the InterruptEvent, when the window manager reports the
            // initialization map still open.
            if (!pWinManagerModule.isCloseInitializationMap()) {
                return;
            }
            final NetConnentView pView = pWinManagerModule.ncView_;
            pWinManagerModule.showView_ = EventObj.ShowViewState.ShowNormal;

            Utils.openPageHander.post(new Runnable() {

                @Override
                public void run() {
                    pView.close();
                }
            });
        }
        InterruptEvent event = new InterruptEvent(transactionID_);
        EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, GaeaMain.getContext());
    }

    /**
     * 在新线程中发送网络请求
     *
     * @param context
     */
    public void sendDownHttpRequest(final Context context) {
        // Returns at once. Connect and execute run on a new thread, so the caller cannot see their
        // result or exceptions.
        new Thread() {
            @Override
            public void run() {
                http_.connectServer();
                http_.execute(context);
            }
        }.start();
    }

    /**
     * 发送网络请求，该方法调用的线程为原线程
     *
     * @param context
     */
    public void sendHttpRequest(final Context context) {
        // Blocks the calling thread until execute returns.
        http_.connectServer();
        http_.execute(context);
    }

    public int sendDirectHttpRequest(Context context) {
        directHttp_.connectServer();
        // Returns whatever code the direct transport's execute reports.
        return directHttp_.execute(context);
    }

    public void sendDirectBackgroundHttpRequest(final Context context) {
        new Thread() {
            @Override
            public void run() {
                directHttp_.connectServer();
                directHttp_.execute(context);
            }
        }.start();
    }

    /**
     * Request parameters. setHttpDatas reads named entries per command, setCustomHttpDatas and
     * setStandardHttpDatas send every entry as a header, and processRspEvent attaches the map to
     * the response event.
     */
    public LinkeHashMap hashMap_ = new LinkeHashMap();

    public void setCustomHttpDatas() {

        // Every hashMap_ entry becomes a header. The body is data_ when set; otherwise the JSON
        // text of requestData is sent; with neither, no body is set.
        http_.clearAllDatas();
        http_.setConnectManagerType(connectManagerType_);

        for (int i = 0; i < hashMap_.size(); i++) {
            String key = hashMap_.keyAt(i);
            String value = hashMap_.valueAt(i);
            http_.putHttpHead(key, value);
        }

        if(data_ != null){
            ByteArrayEntity httpentity = new ByteArrayEntity(data_);
            http_.setHttpBody(httpentity);
        }else if(requestData!=null){
            ByteArrayEntity httpentity = new ByteArrayEntity(requestData.toString().getBytes());
            http_.setHttpBody(httpentity);
        }
    }

    public boolean isBgUpdateApp;
    public boolean isForeReq;
    public boolean isShowAppProgress;
    public Function startAppUpdateCallBack;       //处理应用升级，调用native方法后的回调
    public Function getClientUpdateStatusCallBack; //处理客户端升级的回调

    //gzip处理后的文件替换原文件
    private void decompression(String FileName) {
        StringBuffer gzipfilename = new StringBuffer();
        gzipfilename.append(FileName);
        int index = gzipfilename.toString().lastIndexOf(46);
        if (index >= 0) {
            String gzipfile = gzipfilename.substring(0, index);
            gzipfilename.delete(0, gzipfilename.length());
            gzipfilename.append(gzipfile).append(".gzip");
        }
        if (FileUtils.gzipFile(FileName, gzipfilename.toString(),
                GaeaMain.context_)) {
            File f = new File(gzipfilename.toString());
            boolean renameTo = f.renameTo(new File(FileName));
            if (!renameTo) {
                FileUtils.copyFile(new File(gzipfilename.toString()),
                        new File(FileName));
            }
        }
    }

    /******************************************************
     * 接收完返回值后，根据命令类型，组织成事件，发给对应模块
     ******************************************************/
    public void processRspEvent(final Context context) {
        if(http_ != null && http_.isCancel_){
            return;
        }
        final GaeaRspEvent event = new GaeaRspEvent();
        event.isSignaturePrivew = isSignaturePrivew;
        event.dlgid_ = dlgid_;
        event.appid_ = appId;
        event.command_ = command_;
        // Command 108 replies go to the logic manager whatever srcModule_ holds.
        if(command_ == 108){
            event.srcModule_ = Module.MODULE_LOGICMANAGER;
        }else{
            event.srcModule_ = srcModule_;
        }
        event.pData_ = pData_;
        event.ct_ = ct_;
        event.charset_ = charset_;
        event.tmpFilename_ = tmpFilename_;
        event.wParam_ = wParam_;
        event.lParam_ = lParam_;
        event.resultcode_ = httpResultCode;
        event.pCallBack_ = pCallBack_;
        event.page = page_;
        event.successFunction = successCallBack_;
        event.failFunction = errorCallBack_;
        event.jsRspInfo = jsRspInfo;
        event.mark = mark;
        event.isHtmlGroupReq = isHtmlGroupReq;
        event.htmlGroupxhtml_ = htmlGroupxhtml_;
        event.isBgUpdateApp = isBgUpdateApp;
        event.hashMap_ = hashMap_;
        event.signatureStyle = signatureStyle;
        event.recvBytes_ = recvBytes_;
        LinkeHashMap rHeaders;
        // Without a transport, an empty header map is used so the copy loop still runs.
        if(http_ != null) {
            rHeaders = http_.getHeaders();
        }
        else{
            rHeaders = new LinkeHashMap();
        }
        for (int i = 0; i < rHeaders.size(); i++) {
            String key = rHeaders.keyAt(i);
            String value = rHeaders.valueAt(i);

            event.hmHeader_.put(key, value);
        }

        // The request's "native" parameter is echoed into the response headers for the receiver.
        if(hashMap_.containsKey("native")) {
            event.hmHeader_.put("native", hashMap_.get("native"));
        }
        event.body_ = data_;

        // Command 12 replies are sent from a runnable posted to the page handler. Every other
        // reply is sent directly on the current thread.
        if (command_ == 12) {
            Utils.getOpenPageHander().post(new Runnable() {
                @Override
                public void run() {
                    ConnectModule pConnectModule = (ConnectModule) EventManager
                            .getInstance().getModule(Module.MODULE_CONNECT);

                    pConnectModule.aSend(event.srcModule_, event, context);
                }
            });
        } else {
            ConnectModule pConnectModule = (ConnectModule) EventManager
                    .getInstance().getModule(Module.MODULE_CONNECT);

            pConnectModule.aSend(event.srcModule_, event, context);
        }
        data_ = null;
    }

    /**************************************************************
     * 作用：处理应用列表或应用安装包接收完成
     **************************************************************/
    public void recvSrvmngListRspComplete(final Context context) {
        if(action_ == 2){    // 应用安装包
            ct_ = 9;
            String path = Utils.getSysFilePath("tmp", "appinfo.dat");
            File out = new File(path);

            // The file is created if missing and then deleted, so moveTo gets a free target path.
            if (!out.exists()) {
                FileUtils.createFile(path);
            }

            File fi = new File(path);
            if (fi.exists()) {
                fi.delete();
            }

            File f = new File(downloadFilePath_);
            if (f.exists()) {
                Utils.moveTo(downloadFilePath_, path);
            }

            DownLoadManager.getInstance(null).deleteData(url_);
            tmpFilename_ = path;
            processRspEvent(context);
        }else if(action_ == 1){ // Exmobi APP列表
            ct_ = 11;
            processRspEvent(context);
        }

    }

    /*
     * 查询到最新的版本后的结果的返回
     */
    public void recvQueryLatestClientComplete() {
        if (isDefaultQueryLatestClient_) {
            if (data_ != null && data_.length >= 0) {
                srcModule_ = Module.MODULE_LOGICMANAGER;
                String xml = "";
                try {
                    xml = new String(data_, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(tag, "recvQueryLatestClientComplete(): "+ e.getMessage());
                }
                ((ConnectModule) EventManager.getInstance().getModule(
                        Module.MODULE_CONNECT)).isSendDefaultGetClientVersionReq_ = true;

                final QueryLatestClientRspEvent respose = new QueryLatestClientRspEvent();
                com.welmerex.xloc.location.Log.debugMessageLoc(xml);
                String serVersion = http_.getHeaders().get("interfaceversion");
                // Parsing depends on the server's interfaceversion header. Only a successful parse
                // updates the stored settings and starts timer 1005 with interval 1000, set not to
                // loop.
                if (Utils.parseQueryLatestClientRsp(serVersion, xml, respose)) {
                    Global.getGlobal().setGetServerInfo(true);
                    OaSetInfo oaSet_ = Global.getOaSetInfo();
                    if (respose.isNewServer) {
                        oaSet_.bcsUrl_ = respose.bcsUrl;
                        oaSet_.bcsSslUrl_ = respose.bcsSslUrl;
                        oaSet_.pnsUrl_ = respose.pnsUrl;
                        oaSet_.pnsSslUrl_ = respose.pnsSslUrl;
                        oaSet_.isNewServer_ = true;
                        if (respose.clientdownloadurl.length()>0) {
                            Global.getGlobal().clientdownloadurl = respose.clientdownloadurl;
                        }
                    } else {
                        // An older server gets all push and service URLs cleared, together with
                        // the push registration, polling state and document id.
                        oaSet_.bcsUrl_ = "";
                        oaSet_.bcsSslUrl_ = "";
                        oaSet_.pnsUrl_ = "";
                        oaSet_.pnsSslUrl_ = "";
                        oaSet_.isNewServer_ = false;
                        oaSet_.pnsPushIp_ = "";
                        oaSet_.pnsPollPort_ = 0;

                        oaSet_.isPnsRegister_ = false;
                        oaSet_.isPnsNeedPoll_ = false;
                        oaSet_.pnsUrlParam_ = "";
                        oaSet_.pnsServiceUrl_ = "";
                        oaSet_.pnsMaxDocid_ = 0;
                    }
                    Global.setOaSetInfo(oaSet_);

                    SetTimerEvent event = new SetTimerEvent();
                    event.timerID_ = 1005;
                    event.isLoop_ = false;
                    event.timeinterval_ = 1000;
                    EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event,
                            GaeaMain.getContext());
                }
                String localversion = Global.getGlobal().getSoftwareVersion(GaeaMain.context_);
                // The local version is compared with the server's. Only a newer server version
                // gives code 1 or 2 and forwards the reply, with isClientVersion_ set, to
                // processRspEvent. For example a newer version with force 1 gives code 1.
                int code = 0; //0表示无需升级，1表示强制升级，2表示可选升级
                if(Utils.compareVersion(localversion, respose.version) < 0){
                    if (respose.force == 1) { // 强制更新
                        code = 1;
                    } else {
                        code = 2;
                    }
                    isClientVersion_ = true;
                    processRspEvent(GaeaMain.getContext());
                }
                // The JavaScript update-status callback gets 0, 1 or 2 here. The failure paths in
                // recvDataComplete report -1.
                JSUtil2.getClientUpdateStatusCallBack(code);

                // Alerts are raised from the page handler: first the license check, then any
                // server-supplied alert text shown as a system information alert.
                Utils.getOpenPageHander().post(new Runnable() {

                    @Override
                    public void run() {
                        processLicenseAlert(respose.type, respose.licenseserveraddress, respose.msg);
                        if (respose.serveralertmsg != null && respose.serveralertmsg.length() > 0) {
                            AlertShowEvent event = new AlertShowEvent(
                                    UIbase.AlertType.ALERT_INFO,
                                    Utils.getString(R.string.exmobi_res_msg_tip),
                                    respose.serveralertmsg, null, "",
                                    null);
                            event.isSysAlert = true;
                            event.appId = appId;
                            EventManager.getInstance().getModule(
                                    Module.MODULE_CONNECT).aSend(Module.MODULE_WINMANAGER, event,
                                    GaeaMain.getContext());
                        }
                    }
                });

                // Push starts only when the is_new_push string resource reads "true" and the reply
                // carries both the HTTP and the TCP push URLs.
                if("true".equals(Global.context_.getString(R.string.is_new_push))){//使用新版推送
                    if (respose.pnsUrl != null && respose.pnsUrl.length() > 0
                            && respose.pnstcpurl != null
                            && respose.pnstcpurl.length() > 0) {
                        PushUtil.init(GaeaMain.getContext(), respose.pnsUrl, respose.pnstcpurl);
                        PushUtil.start(GaeaMain.getContext());
                    }
                }
            }
            // When the push page is wanted, timer 1006 is started with interval 180000, set not to
            // loop.
            if (Global.getGlobal().getPushPage_) {
                SetTimerEvent event = new SetTimerEvent();
                event.timerID_ = 1006;
                event.isLoop_ = false;
                event.timeinterval_ = 180000;
                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
            }
        } else {
            processRspEvent(GaeaMain.getContext());
        }
        callBackClientUpdate(true);
        data_ = null;

        UmsAgent.uploadLog(GaeaMain.getContext(), true);
    }

    /**
     * Shows a system information alert with the given text, tagged with this request's appId.
     */
    private void showLicenseAlert(String msg) {
        AlertShowEvent event = new AlertShowEvent(UIbase.AlertType.ALERT_INFO, Utils
                .getString(R.string.exmobi_res_msg_tip), msg, null,
                "", null);
        event.isSysAlert = true;
        event.appId = appId;
        EventManager.getInstance().getModule(3).aSend(0,
                event, GaeaMain.getContext());
    }

    private void processLicenseAlert(String type, String serverAddress, String msg) {
        if (type != null && (type.equals("0") || type.equals("2"))) {
            showLicenseAlert(msg);
        } else if (type != null && type.equals("1") && serverAddress != null) {
            OaSetInfo oaSet_ = Global.getOaSetInfo();
            if (oaSet_ != null) {
                String address = "";
                if (oaSet_.isUseHttps_) {
                    address = oaSet_.mngIp_ + ":" + oaSet_.mngSslPort_;
                } else {
                    address = oaSet_.mngIp_ + ":" + oaSet_.mngPort_;
                }
                if (serverAddress.indexOf(address) < 0) {
                    showLicenseAlert(msg);
                }
            }
        }
    }

    /*
     * 查询最新服务地址的结果的返回
     */
    public void recvQueryLatestUrlComplete() {
        if (data_ != null && data_.length >= 0) {
            String xml = "";
            try {
                xml = new String(data_, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(tag, "recvQueryLatestClientComplete(): "
                        + e.getMessage());
            }

            QueryLatestClientRspEvent respose = new QueryLatestClientRspEvent();
            String serVersion = http_.getHeaders().get("interfaceversion");
            if (Utils.parseQueryLatestClientRsp(serVersion, xml, respose)) {
                if (respose.isNewServer) {
                    OaSetInfo oaSet_ = Global.getOaSetInfo();
                    if (respose.bcsUrl.length() > 0) {
                        oaSet_.bcsUrl_ = respose.bcsUrl;
                    }
                    if (respose.bcsSslUrl.length() > 0) {
                        oaSet_.bcsSslUrl_ = respose.bcsSslUrl;
                    }
                    if (respose.pnsUrl.length() > 0) {
                        oaSet_.pnsUrl_ = respose.pnsUrl;
                    }
                    if (respose.pnsSslUrl.length() > 0) {
                        oaSet_.pnsSslUrl_ = respose.pnsSslUrl;
                    }
                    oaSet_.isNewServer_ = true;
                    Global.setOaSetInfo(oaSet_);
                }
            }
            data_ = null;
        }
    }

    /**
     * Reads the server's received byte count from the receivedlength element, defaulting to "-1".
     * The original submit is then re-posted to the data manager with that value as Range. datas_
     * must be non-null because Range is written into that same map.
     */
    public void recvQueryFormSubmitStatComplete() {
        if (data_ != null && data_.length >= 0) {
            String range = "-1";
            String xml = "";
            try {
                xml = new String(data_, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(tag, "recvQueryLatestClientComplete(): "
                        + e.getMessage());
            }

            DomElement root = DomParser.parseXmlText(xml);
            if (root != null) {
                DomElement rangeDom = root.selectChildNode("receivedlength");
                if (rangeDom != null) {
                    range = rangeDom.getText();
                    Log.e("devtest---===recvQueryFormSubmitStatComplete===range", range);
                }
            }
            SubmitFormEvent event = new SubmitFormEvent();
            event.datas_ = datas_;
            event.formData_ = formdata_;
            event.specialFormData_ = specialFormDataMap_;
            event.isHideProcessBar = isHideProcessBar;
            event.jsFormRsp = jsFormRsp;
            event.cmd_ = jSSubmitformcommand_;
            event.dlgid_ = dlgid_;
            event.connectTimeout = connectTimeout;
            event.progressFunction = progressFunction;
            event.sumbmitFlag = sumbmitFlag;
            event.progressWebFunction = progressWebFunction;
            event.formId = formId;
            event.htmlPage = page_;
            // processResumeSubmit later parses this value. "-1" parses as negative and adds no
            // resume headers, so the upload is sent from the start.
            event.datas_.put("Range", range);
            EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER,
                    event, GaeaMain.getContext());

            data_ = null;
        }
    }

    /*********************************************************
     * 作用：处理打开链接接收完后，考虑其他大类相应命令
     *********************************************************/
    public void recvOpenUrlComplete() {
        if (!isGetImgReq_ && ct_ == -1) {
            ct_ = 1;
        }
        processRspEvent(GaeaMain.getContext());
    }

    /***************************************************************
     * <p>
     * Form表单提交完成后的处理
     * </p>
     * 有success回调时调用JS回调，否则发送响应事件
     **************************************************************/
    public void recvSubmitComplete() {
        if(http_ != null && http_.isCancel_){
            return;
        }
        if (-1 == ct_)
        {
            ct_ = 1;
        }

        if (this.jsFormRsp != null && this.jsFormRsp.getSuccess() != null
                || (this.jsFormRsp != null && this.jsFormRsp.getSuccessStr() != null && this.jsFormRsp.getSuccessStr().length() > 0)) {
            pNCView_.close();

            if (data_ != null && data_.length > 0) {
                this.jsFormRsp.setResponseText(new String(data_));
            }

            this.jsFormRsp.setStatus(200);
            FormView form = this.jsFormRsp.getForm();

            // A success function takes precedence over the success string. Both are read from the
            // form and run in its page's script engine.
            if(this.jsFormRsp.getSuccess()!=null){
                if (form != null) {
                    if (form.getPage() != null) {
                        JScript jscript = form.getPage().getJS();
                        if (jscript != null) {
                            jscript.callJSFunction(form.getSuccess(), new Object[]{this.jsFormRsp});
                        }
                    }
                }
            }else{

                if (form != null){
                    if(form.getPage() != null){
                        JScript jscript = form.getPage().getJS();
                        if (jscript != null) {
                            jscript.callJSFunction(form.getSuccessStr(), new Object[]{this.jsFormRsp});
                        }
                    }
                }
            }

        } else {
            processRspEvent(GaeaMain.getContext());
        }
    }

    /**
     * Action 2 writes the package straight to the app cache file, and action 1 reads the app list
     * into data_.
     */
    private void processSrvmngListRsp() throws Exception {
        try {
            if(action_ == 2){ // 应用安装包直接保存到相应文件中
                downLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_APP);
            } else if (action_ == 1) { // Exmobi APP列表
                processData();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 处理license请求返回
     *
     */
    private int processLicenseData()
    {
        try {
            try {
                byte[] data = new byte[1024];
                final ByteArrayBuffer buf = new ByteArrayBuffer(4096);
                recvBytes_ = 0;
                while (true) {
                    // 增加http响应数据的进度值
                    int n = http_.is.read(data);
                    if (n <= 0) {
                        break;
                    }

                    buf.append(data, 0, n);
                    recvBytes_ += n;
                    // Reports the byte count after each 1 KB read so the progress view can
                    // advance.
                    http_.pHttpReqInfo_.postProgressMsgToNcView(recvBytes_, http_.recvContentLength_, EventObj.NetStatus.RevcData, GaeaMain.getContext());
                    if(http_.isCancel_) {
                        return 17;
                    }
                }

                byte[] strByte = buf.toByteArray();
                // XOR decoding runs for encrypted replies of any command except 12 and 22. Those
                // two are decoded only when they are not the default query. For example, encrypted
                // command 12 with isDefaultQueryLatestClient_ true stays undecoded.
                if (rsaEncrypted && command_ != 12 && command_ != 22) {//如果配置文件加密程度高，进行解密处理（解密时只去掉xor）
                    strByte = RSAUtil.xorDecode(strByte, strByte.length);
                }else if(rsaEncrypted && !isDefaultQueryLatestClient_){
                    strByte = RSAUtil.xorDecode(strByte, strByte.length);
                }

                if (strByte != null) {
                    data_ = strByte;
                }

                http_.is.close();
                http_.is = null;
                return 200;
            } catch (IOException e) {
                // A read failure checks the free storage (the argument is 10) with the no-space
                // message before the stream is closed.
                Utils.isAvaiableSpace(10, GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                http_.is.close();
                http_.is = null;
            }
        } catch (IOException e1) {
            Log.e(e1.getMessage());
        }

        return 16;
    }

    /**
     * Reads the whole response stream in 1 KB chunks into memory and stores it in data_. It
     * returns 200 on success, 17 on cancel and 16 after an I/O error.
     */
    private int processData() {
        try {
            try {
                byte[] data = new byte[1024];
                final ByteArrayBuffer buf = new ByteArrayBuffer(4096);

                recvBytes_ = 0;
                while (true) {
                    // 增加http响应数据的进度值
                    int n = http_.is.read(data);
                    if (n <= 0) {
                        break;
                    }

                    buf.append(data, 0, n);
                    recvBytes_ += n;

                    http_.pHttpReqInfo_.postProgressMsgToNcView(recvBytes_, http_.recvContentLength_, EventObj.NetStatus.RevcData, GaeaMain.getContext());

                    // Cancellation is checked after each chunk and stops the read without storing
                    // any data.
                    if(http_.isCancel_)
                    {
                        return 17;
                    }
                }

                byte[] strByte = buf.toByteArray();
                if (rsaEncrypted && command_ != 12 && command_ != 22) {//如果配置文件加密程度高，进行解密处理（解密时只去掉xor）
                    strByte = RSAUtil.xorDecode(strByte, strByte.length);
                }else if(rsaEncrypted && !isDefaultQueryLatestClient_){
                    strByte = RSAUtil.xorDecode(strByte, strByte.length);
                }

                if (strByte != null) {
                    data_ = strByte;
                }

                http_.is.close();
                http_.is = null;
                return 200;
            } catch (IOException e) {
                Utils.isAvaiableSpace(10, GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                http_.is.close();
                http_.is = null;
            }
        } catch (IOException e1) {
            Log.e(e1.getMessage());
        }

        return 16;
    }

    /**
     * Reads a direct response in 4 KB chunks into data_ without XOR decoding. Progress goes to the
     * NC view with the transfer coding. With no input stream it returns 200 and leaves data_
     * unchanged.
     */
    private int processDirectHttpData(String transferCoding, int resultCode) {
        try {
            try {
                if (Utils.checkDirectHttpReq(resultCode) && directHttp_ == null || directHttp_.is == null) {
                    return 200;
                }
                byte[] data = new byte[4096];

                final ByteArrayBuffer buf = new ByteArrayBuffer(4096);

                recvBytes_ = 0;
                while (true) {
                    int n = directHttp_.is.read(data);
                    if (n <= 0) {
                        break;
                    }

                    buf.append(data, 0, n);
                    recvBytes_ += n;

                    // 增加http响应数据的进度值
                    directHttp_.pHttpReqInfo_.postDirectProgressMsgToNcView(recvBytes_,
                            directHttp_.recvContentLength_, transferCoding, EventObj.NetStatus.RevcData,
                            GaeaMain.getContext());

                    if (directHttp_.isCancel_) {
                        return 17;
                    }
                }
                byte[] strByte = buf.toByteArray();

                if (strByte != null) {
                    data_ = strByte;
                }

                directHttp_.is.close();
                directHttp_.is = null;
                return 200;
            } catch (IOException e) {
                Utils.isAvaiableSpace(10, GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                directHttp_.is.close();
                directHttp_.is = null;
            }
        } catch (IOException e1) {
            Log.e(e1.getMessage());
        }

        return 16;
    }

    public boolean isWeiXinReq;
    /**
     * The isClientVersion_ flag is consumed here, and nothing is read while it is set. Otherwise
     * the connect module's failure flag is cleared, the content type and encoding are set up, and
     * the body reader for command_ is chosen.
     */
    public void recvData(int resultCode) throws Exception {
        try{
            if(isClientVersion_)  { // 如果是查询客户端版本，此处直接返回
                isClientVersion_ = false;
            }
            else {
                ((ConnectModule) EventManager.getInstance().getModule(Module.MODULE_CONNECT)).isConnectFailed_ = false;

                //进行contentType和enc的初始化处理
                if(ct_ == 0 || (http_.isDirectReq && command_ == 9)) {
                    // Header names are looked up in lower case, for example "content-type".
                    LinkeHashMap httpHeaders = http_.getHeaders();
                    String contentType = httpHeaders.get("Content-Type".toLowerCase());
                    String contentcoding = httpHeaders.get("Content-Encoding".toLowerCase());
                    // 区分直接下载和非直接下载的ct_处理
                    if(!http_.isDirectReq || command_ != 9) {
                        ct_ = Utils.getContentType(contentType);
                    }

                    if (contentcoding != null && contentcoding.equals("gzip")) {
                        enc_ = 1;
                        // The stream is wrapped before any reader runs, so every reader below gets
                        // decompressed bytes.
                        http_.is = new GZIPInputStream(http_.is);
                    } else {
                        enc_ = 0;
                    }
                }

                // Any non-200 reply is read into memory as an error page, whatever the command.
                if(resultCode != 200){
                    processData();
                }else{
                    switch (command_) {
                        case 4:
                        {
                            processDownLoadClientRsp();
                        }
                        break;
                        case 5:
                        {
                            processSrvmngListRsp();
                        }
                        break;
                        case 6:
                        {
                            processOpenUrlRsp();
                        }
                        break;
                        case 7:
                        case 108:
                        {
                            processSubmitRsp();
                        }
                        break;
                        case 8:
                        case 10:
                        case 12:
                        case 15:
                        case 18:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 100:
                        case 101:
                        case 102:
                        case 529: {
                            processData();
                        }
                        break;
                        case 9: {
                            processDownLoadFileRsp();
                        }
                        break;
                        case 605:
                        {
                            processLicenseData();
                        }
                        break;
                        default:
                        {
                            processData();
                        }
                        break;
                    }
                }

            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Direct-request counterpart of recvData. It sets up the type, charset and gzip once, while
     * ct_ is 0, and then reads the body into memory, into a file or into an audio file depending
     * on command_.
     */
    public void recvDirectData(final int resultCode) throws Exception {
        try{
            if(isClientVersion_)  { // 如果是查询客户端版本，此处直接返回
                isClientVersion_ = false;
            }
            else {
                ((ConnectModule) EventManager.getInstance().getModule(Module.MODULE_CONNECT)).isConnectFailed_ = false;

                // Stays empty when ct_ was already known, so the progress views then get no
                // transfer coding.
                String transferCoding = "";
                if(ct_ == 0) {
                    LinkeHashMap httpHeaders = directHttp_.getHeaders();
                    String contentType = httpHeaders.get("Content-Type".toLowerCase());
                    String contentcoding = httpHeaders.get("Content-Encoding".toLowerCase());
                    transferCoding = httpHeaders.get("transfer-encoding");

                    ct_ = Utils.getContentType(contentType);

                    //进行ct_和charset的初始化
                    if (contentType != null && contentType.length() > 0) {
                        // Takes everything after "charset=", which is 8 characters long. For
                        // example "text/html; charset=utf-8" gives "utf-8".
                        int index = contentType.indexOf("charset=");
                        if (index != -1) {
                            String charset = contentType.substring(index + 8);// 8是charset后面'='的位置
                            if (charset.length() > 0) {
                                charset_ = charset;
                            }
                        }
                    }
                    if (contentcoding != null && contentcoding.equals("gzip")) {
                        enc_ = 1;
                        directHttp_.is = new GZIPInputStream(directHttp_.is);
                    } else {
                        enc_ = 0;
                    }
                }

                switch (command_) {
                    case 104:
                    case 106:
                    case 107:
                    {
                        processDirectHttpData(transferCoding, resultCode);
                    }
                    break;
                    case 105: {
                        processDirectDownLoadFileRsp(transferCoding,resultCode);
                    }
                    break;
                    case 109://音频文件是边下边保存处理
                    {
                        // Audio data is saved only when the target control is an AudioPlayView;
                        // otherwise the body is not read.
                        if (ctrlView_ != null && ctrlView_ instanceof AudioPlayView)
                            processDirectDownLoadAudioRsp(transferCoding,ctrlView_);
                    }
                    break;
                    default:
                        break;
                }


            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Type -1 is read into memory as a page and type 5 is written to the client cache file. Any
     * other type reads nothing.
     */
    private void processDownLoadClientRsp() throws Exception {
        try {
            if (ct_ == -1) {
                processData();
            } else if (ct_ == 5) {
                // 直接保存到相应文件中。
                downLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_CLIENT);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Types -1 and 1 and any other unexpected type are read into memory. Type 5 goes to a file
     * unless downLoadType_ is 3, whose image bytes are read into memory. Downloads of type 2 use
     * the open-file cache; types 1 and 5 use the normal cache, and type 1 also opens the download
     * manager.
     */
    private void processDownLoadFileRsp() throws Exception {
        try {
            if (ct_ == -1 || ct_ == 1) {
                // 从http接受到数据流，并设置到data_中。
                processData();
            } else if (ct_ == 5) {
                if (downLoadType_ == 3) {
                    processData();
                } else {
                    // 直接保存到相应文件中。
                    String type;
                    if (downLoadType_ == 2) {
                        type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
                    } else if (downLoadType_ == 1) {
                        type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                        // The download manager is opened from a runnable that posts a second
                        // runnable, so it opens only after the handler reaches that second
                        // message.
                        Utils.openPageHander.post(new Runnable() {
                            @Override
                            public void run() {
                                Utils.openPageHander.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        Utils.gotoDownloadManager(GaeaMain.context_, true);
                                    }
                                });

                            }
                        });
                    } else if (downLoadType_ == 5) {
                        type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    } else {
                        // Other download types use their number as the cache type, for example 4
                        // gives "4".
                        type = String.valueOf(downLoadType_);
                    }

                    downLoadRsp(type);
                }
            } else {
                processData();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void processDirectDownLoadAudioRsp(String transferCoding,View ctrlView) throws Exception {
        try {
            directDownLoadAudioRsp(DownLoadManager.DOWNLOADCACHETYPE_NORMAL,transferCoding,ctrlView);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Saves a direct audio stream to downloadFilename_ in append mode and updates the audio view
     * and the notification. When the file and its cache record exist, the recorded total and the
     * file length are kept, so progress continues from the resumed size.
     */
    private void directDownLoadAudioRsp(String type,String transferCoding,View ctrlView) throws Exception {
        if (downloadFilename_ == null || downloadFilename_.length() <= 0) {
            url_ = Utils.urlDecode(url_,charset_);
            downloadFilename_ = DownLoadManager.getInstance(null).getCacheFilePath(url_, transactionID_,type);
        }
        FileOutputStream os = null;
        File fi = new File(downloadFilename_);
        try {

            if (!fi.exists()) {
                if (!fi.createNewFile()) {
                    return ;
                }
            } else {
                DownLoadDataInfo dataInfo = DownLoadManager.getInstance(null).getCacheFile(url_, type);
                if (dataInfo != null) {
                    directHttp_.recvContentLength_ = dataInfo.totalSize_;
                    recvBytes_ = (int) fi.length();
                } else {
                    // A file on disk with no cache record is stale, so it is deleted and created
                    // again empty.
                    fi.delete();

                    if (!fi.createNewFile()) {
                        // 文件创建失败
                        return ;
                    }
                }
            }
        } catch (IOException e1) {
            throw e1;
        }

        try {
            os = new FileOutputStream(fi, true);
            try {
                // 开始读取数据
                byte[] data = new byte[4096];
                int progtag = 0;
                while (true) {
                    int n = directHttp_.is.read(data);
                    if (n <= 0) {
                        // 读取数据完毕退出
                        break;
                    }
                    // 读取的数据累计
                    bufa.append(data, 0, n);
                    recvBytes_ += n;
                    byte[] strByte = bufa.toByteArray();
                    // 开始保存数据到指定文件
                    os.write(data, 0, n);
                    audioPlayView_ = (AudioPlayView)ctrlView_;
                    audioPlayView_.directCurrentTransactionID_ = transactionID_;
                    //更新进度条的值
                    directHttp_.pHttpReqInfo_.postDirectProgressMsgToAudioPlayView(
                                recvBytes_, directHttp_.recvContentLength_, transferCoding, EventObj.NetStatus.RevcData, GaeaMain.getContext());

                    totalBytes_ = directHttp_.recvContentLength_;
                    // The notification is updated on the 21st chunk, then every 20 chunks (41st,
                    // 61st and so on), and also when the count reaches the content length.
                    if (progtag >= 20 || recvBytes_ == directHttp_.recvContentLength_) {
                        progtag = 0;
                        //更新通知栏通知
                        postDirectNotify(recvBytes_, directHttp_.recvContentLength_, GaeaMain.getContext());
                    }
                    progtag++;

                }
                // The accumulated audio buffer is released only when the whole length arrived. A
                // partial read leaves it filled for a later call.
                if (recvBytes_ == directHttp_.recvContentLength_) {
                    bufa = new ByteArrayBuffer(4096);
                }

            } catch (IOException e) {
                os.close();
                directHttp_.is.close();
                closeProgressMsgToNcView();
                Utils.isAvaiableSpace(10, GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                throw e;
            } finally {
                if (os != null) {
                    os.close();
                    directHttp_.is.close();
                    directHttp_.is = null;
                }
            }
        } catch (Exception e) {
            try {
                if (directHttp_.is != null) {
                    directHttp_.is.close();
                    directHttp_.is = null;
                }
                throw e;
            } catch (IOException e1) {

                throw e;
            }
        }

    }

    private void processDirectDownLoadFileRsp(String transferCoding, int resultCode) throws Exception {
        try {
            directDownLoadRsp(DownLoadManager.DOWNLOADCACHETYPE_NORMAL,transferCoding,resultCode);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Writes a direct download to downloadFilePath_ in append mode, with progress on the NC view
     * and in the notification. recvBytes_ is reset to 0 before reading, so the progress here
     * counts only this response's bytes.
     */
    private void directDownLoadRsp(String type,String transferCoding, int resultCode) throws Exception {
        FileOutputStream os = null;

        // Returns without writing when the direct transport has no input stream.
        if (Utils.checkDirectHttpReq(resultCode) && directHttp_ == null || directHttp_.is == null) {
            return;
        }

        // 存到临时目录
        if (downloadFilePath_ == null || downloadFilePath_.length() <= 0) {
            url_ = Utils.urlDecode(url_,charset_);
            downloadFilePath_ = DownLoadManager.getInstance(null).getCacheFilePath(url_, transactionID_,type);
        }

        File fi = new File(downloadFilePath_);
        try {

            if (!fi.exists()) {
                if (!fi.createNewFile()) {
                    return;
                }
            } else {
                // An existing file keeps its data only when DownLoadManager still has a record for
                // url_. Otherwise it is recreated empty.
                DownLoadDataInfo dataInfo = DownLoadManager.getInstance(null).getCacheFile(url_, type);
                if (dataInfo != null) {
                    directHttp_.recvContentLength_ = dataInfo.totalSize_;
                    recvBytes_ = (int) fi.length();
                } else {
                    fi.delete();

                    if (!fi.createNewFile()) {
                        // 文件创建失败
                        return;
                    }
                }
            }
        } catch (IOException e1) {
            throw e1;
        }

        try {
            os = new FileOutputStream(fi, true);
            try {
                // 开始读取数据
                byte[] data = new byte[4096];
                int progtag = 0;
                recvBytes_ = 0;
                while (true) {
                    int n = directHttp_.is.read(data);
                    if (n <= 0) {
                        // 读取数据完毕退出
                        break;
                    }

                    recvBytes_ += n;

                    os.write(data, 0, n);

                    directHttp_.pHttpReqInfo_.postDirectProgressMsgToNcView(recvBytes_,
                            directHttp_.recvContentLength_, transferCoding, EventObj.NetStatus.RevcData,
                            GaeaMain.getContext());

                    // The notification uses the same 20-chunk spacing as the audio path, plus a
                    // final update at the full length.
                    if (progtag >= 20 || recvBytes_ == directHttp_.recvContentLength_) {
                        progtag = 0;
                        postDirectNotify(recvBytes_, directHttp_.recvContentLength_, GaeaMain.getContext());
                    }

                    progtag++;
                }
            } catch (IOException e) {
                os.close();
                directHttp_.is.close();
                closeProgressMsgToNcView();
                Utils.isAvaiableSpace(10, GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));
                throw e;
            } finally {
                if (os != null) {
                    os.close();
                    directHttp_.is.close();
                    directHttp_.is = null;
                }
            }
        } catch (Exception e1) {
            try {

                if (directHttp_.is != null) {
                    directHttp_.is.close();
                    directHttp_.is = null;
                }

                throw e1;

            } catch (IOException e) {

                throw e1;
            }
        }
    }

    /**
     * Writes the transport's response to the cache file in 1 KB chunks, XOR-decoding each chunk
     * first for encrypted replies. A file whose cache record exists is appended to; otherwise the
     * file is recreated.
     */
    private void downLoadRsp(String type) throws Exception {
        FileOutputStream os = null;
        if (downloadFilePath_ == null || downloadFilePath_.length() <= 0) {
            downloadFilePath_ = DownLoadManager.getInstance(null).getCacheFilePath(url_, transactionID_,type);
        }

        File fi = new File(downloadFilePath_);
        try {

            if (!fi.exists()) {
                if (!fi.createNewFile()) {
                    return;
                }
            } else {
                DownLoadDataInfo dataInfo = DownLoadManager.getInstance(null).getCacheFile(url_, type);

                if (dataInfo != null) {
                    http_.recvContentLength_ = dataInfo.totalSize_;
                    recvBytes_ = (int) fi.length();
                } else {
                    fi.delete();

                    if (!fi.createNewFile()) {
                        // 文件创建失败
                        return;
                    }
                }
            }
        } catch (IOException e1) {
            throw e1;
        }

        try {
            os = new FileOutputStream(fi, true);
            try {
                // 开始读取数据
                byte[] data = new byte[1024];
                int n = 0;
                int progtag = 0;
                recvBytes_ = 0;
                while (true) {
                    n = http_.is.read(data);
                    // Only -1 ends the loop; a read of 0 bytes writes nothing and goes round
                    // again.
                    if (n <= -1) {
                        break;
                    }
                    recvBytes_ += n;

                    //http数据解密保存文件
                    if (rsaEncrypted) {
                        // Each chunk is decoded on its own with its byte count n, so the XOR step
                        // must not depend on data from earlier chunks.
                        byte[] temp = RSAUtil.xorDecode(data, n);
                        os.write(temp, 0, n);
                    } else {
                        os.write(data, 0, n);
                    }

                    // Background app updates report a separate status so their progress is not
                    // drawn as a normal download.
                    if(isBgUpdateApp){
                        http_.pHttpReqInfo_
                                .postProgressMsgToNcView(recvBytes_,
                                        http_.recvContentLength_,
                                        EventObj.NetStatus.BGappDataRevc, GaeaMain.getContext());
                    }else{
                        http_.pHttpReqInfo_
                                .postProgressMsgToNcView(recvBytes_,
                                        http_.recvContentLength_,
                                        EventObj.NetStatus.RevcData, GaeaMain.getContext());
                    }

                    // Only callback-driven file downloads (command 9, type 5) update the
                    // notification bar.
                    if (command_ == 9 && downLoadType_ == 5) {
                        // 更新通知栏通知
                        if (progtag >= 20 || recvBytes_ == http_.recvContentLength_) {
                            progtag = 0;
                            postDirectNotify(recvBytes_, http_.recvContentLength_, GaeaMain.getContext());
                        }
                        progtag++;
                    }
                }
                // A cancel during the loop closes the progress bar here, once the stream ends.
                if (http_.isCancel_) { // 取消时关闭进度条
                    closeMsgToNcView();
                }
            } catch (IOException e) {
                Utils.isAvaiableSpace(10, GaeaMain.getContext(), Utils.getString(R.string.exmobi_res_msg_sdcard_nospace));

                os.close();
                http_.is.close();
                closeProgressMsgToNcView();

                // A callback-driven download that fails while writing reports a cancel through
                // callBackDownload before the exception is rethrown.
                if (command_ == 9 && downLoadType_ == 5) {
                    callBackDownload(true);
                }
                throw e;
            } finally {
                if (os != null) {
                    os.close();
                    http_.is.close();
                    http_.is = null;
                }
            }
        } catch (Exception e1) {
            try {
                if (http_.is != null) {
                    http_.is.close();
                    http_.is = null;
                }

                throw e1;

            } catch (IOException e) {
                throw e1;
            }
        }
    }

    private void processSubmitRsp() {
        processData();
    }

    /**********************************************************
     * 作用：处理打开链接的Http响应包的返回值
     ***********************************************************/
    private void processOpenUrlRsp() {
        processData();
    }

    /**
     * For the commands 601 to 604 a Message goes to JSWeixinUtil.handler with what set to
     * resultCode, arg1 set to command_ and obj set to the UTF-8 body or "" when there is none.
     * Other commands only mark the request complete.
     */
    public void recvWeixinDataComplete(int resultCode, Context context) {
        setComplete(true);
        switch (command_) {
            // 微信相关请求
            case 601:
            case 602:
            case 603:
            case 604:
            {
                Message msg = new Message();
                msg.what = resultCode;
                msg.arg1 = command_;
                String content = "";
                if (data_ != null && data_.length > 0) {
                    try {
                        content = new String(data_, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(e.getMessage());
                    }
                }
                msg.obj = content;
                JSWeixinUtil.handler.sendMessage(msg);
            }
            break;
            default:
                break;
        }
    }
    /**********************************************************
     * 作用：接收完数据，按命令类型处理
     ***********************************************************/
    public void recvDataComplete(final int resultCode, final Context context) {
        setComplete(true);
        // 处理进度信息的显示，注意特殊请求指令。
        if (ispostProgressMsgToNcView_) {
            // A preview (command 15) keeps its progress view open and sets the static
            // previewFileProgress flag instead.
            if(command_ != 15) {
                pNCView_.close();
            }else{
                previewFileProgress = true;
            }
        }

        // After a cancel, only the update callbacks hear of it: command 10 gets code 2 and command
        // 12 gets -1. Nothing else is dispatched.
        if(http_ != null && http_.isCancel_){
            if(command_ == 10) {
                processStartAppUpdateCallBack(2);
            }
            if(command_ == 12) {
                JSUtil2.getClientUpdateStatusCallBack(-1);
            }
            return;
        }
        if(resultCode != 200 && command_ == 12) {
            JSUtil2.getClientUpdateStatusCallBack(-1);
        }
        if(resultCode != 200 && command_ == 10) {
            processStartAppUpdateCallBack(2);
        }

        // Commands 23, 25, 529, 3 and 14 go to their handlers even on an error code.
        if (resultCode == 200 || command_ == 23
                || command_ == 25
                || command_ == 529
                || command_ == 3
                || command_ == 14) {
            httpResultCode = resultCode;
            if (isClientVersion_) { // 如果是查询客户端版本，此处直接返回
                isClientVersion_ = false;
            } else {

                switch (command_) {
                    case 3: {
                        // Command 3 returns from inside the switch, so the SendHttpReqEvent below
                        // is posted only for command 14.
                        recvExitComplete(context);
                        return;
                    }
                    case 4: {
                        recvDownLoadClientComplete(context);
                        break;
                    }
                    case 5: {
                        recvSrvmngListRspComplete(context);
                        break;
                    }
                    case 6: {
                        recvOpenUrlComplete();
                        break;
                    }
                    case 7: {
                        recvSubmitComplete();
                        break;
                    }
                    case 8:
                    // Command 108 is built like a form submit but completed like an ajax reply.
                    case 108: {
                        recvAjaxRspComplete(context);
                        break;
                    }
                    case 9: {
                        recvDownLoadFileComplete(context);
                        break;
                    }
                    case 10: {
                        recvQueryLatestAppComplete(context);
                        break;
                    }
                    case 12: {
                        recvQueryLatestClientComplete();
                        break;
                    }
                    case 15:
                    case 26:
                    case 27: {
                        recvPreviewFileComplete();
                        break;
                    }
                    case 18: {
                        recvUserCustomComplete();
                        break;
                    }
                    case 22: {
                        recvQueryLatestUrlComplete();
                        break;
                    }
                    case 23: {
                        processRspEvent(context);
                        break;
                    }
                    case 24: {
                        recvQueryFormSubmitStatComplete();
                        break;
                    }
                    case 25:{
                        recvGetClientStartupImageComplete(context);
                        break;
                    }
                    case 28:
                    case 529:{
                        recvLogUploadDataComplete(context);
                        break;
                    }
                    case 100:
                    case 101:
                    case 102:{
                        recvNativeAppDataComplete(context);
                        break;
                    }
                    case 605:{
                        recvGetLicenseComplete(context);
                        break;
                    }
                    default:
                        break;
                }

                if (command_ == 3 || command_ == 14) {
                    // Posts http state 17 for this transaction to the connect module after an exit
                    // reply.
                    SendHttpReqEvent event = new SendHttpReqEvent(connectManagerType_);
                    event.httpState_ = 17;
                    event.transID_ = transactionID_;
                    EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event,
                            context);

                }
            }
            return;
        }

        // 处理返回值为200以外的值
        if (command_ == 12) {
            Global.getGlobal().setCookie("");
            callBackClientUpdate(false);
        }
        if (command_ == 9) {
            DownLoadManager.gInstance_.deleteDownloadingTask(transactionID_);
        }

        // A failed form submit or submit-status query calls the form's fail function or fail
        // string with the reply and its status code. The condition runs as "(progress bar shown
        // and fail function present) or fail string non-empty". With neither, the method returns
        // here only when the progress bar is hidden.
        if ((jsFormRsp != null) && (command_ == 7 || command_ == 24)) {
            // 提交表单失败，回调fail的方法
            if (!isHideProcessBar && jsFormRsp.getFail() != null
                    || jsFormRsp.getFailStr() != null && jsFormRsp.getFailStr().length() > 0) {

                pNCView_.close();

                // The fail handler runs only when data_ is non-null. The method returns right
                // after this block either way.
                if (data_ != null && data_.length >= 0) {
                    this.jsFormRsp.setResponseText(new String(data_));

                    this.jsFormRsp.setStatus(resultCode);
                    FormView form = this.jsFormRsp.getForm();

                    if(this.jsFormRsp.getFail() != null){
                        if (form != null) {
                            if (form.getPage() != null) {
                                if (form.getPage().getJS() != null) {
                                    JScript jscript = form.getPage().getJS();
                                    jscript.callJSFunction(
                                            form.getFail(), new Object[]{this.jsFormRsp});
                                }
                            }
                        }
                    }else{
                        if (form != null) {
                            if (form.getPage() != null) {
                                if (form.getPage().getJS() != null) {
                                    JScript jscript = form.getPage().getJS();
                                    jscript.callJSFunction(
                                            form.getFailStr(), new Object[]{this.jsFormRsp});
                                }
                            }
                        }
                    }
                }
                return;
            }
            if (isHideProcessBar) {
                return;
            }
        }else if(command_ == 9 && downLoadType_ == 5){
            //处理下载失败的情况
            if(errorCallBack_!= null){
                HtmlPage page = page_;
                if (page == null) {
                    page = Utils.getPageButAlertPage();
                }
                JScript jscript = page.getJS();
                if (jscript != null) {
                    errorCallBack_.call(new Object[]{""});
                }
                return;
            }else if(!isBlock_){
                if(ctrlView_ != null && ctrlView_ instanceof VideoPlayNewView){
                    VideoPlayNewView video = (VideoPlayNewView) ctrlView_;
                    video.downloadCallback(false);
                }
                return;
            }

        }else if(isGetImgReq_){
            GetImageRspEvent imageRsp = new GetImageRspEvent();
            imageRsp.ctrlView_ = ctrlView_;
            imageRsp.HtmlPage_ = page_;
            imageRsp.htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier_;
            imageRsp.image_ = null;
            imageRsp.appid_ = appId;
            imageRsp.mark = mark;
            EventManager.getInstance().postEvent(
                    Module.MODULE_WINMANAGER, imageRsp,
                    context);
            return;
        }else if(command_ == 8){
            com.welmerex.xloc.location.Log.debugMessageAjax("ajaxRecvDataComplete resultCode(resultCode != 200):"+resultCode);
            GaeaRspEvent event = new GaeaRspEvent();
            event.dlgid_ = dlgid_;
            event.command_ = command_;
            event.pData_ = data_;
            event.body_ = data_;
            event.ct_ = -1;
            event.appid_ = appId;
            event.resultcode_ = resultCode;
            event.wParam_ = wParam_;
            event.isShowProcessBar = isAjaxShowProgress_;

            ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER, event, context);
            return;
        }else if(command_ == 108){
            GaeaRspEvent event = new GaeaRspEvent();
            event.dlgid_ = dlgid_;
            event.command_ = command_;
            event.pData_ = data_;
            event.body_ = data_;
            event.ct_ = -1;
            event.appid_ = appId;
            event.resultcode_ = resultCode;
            event.wParam_ = wParam_;
            event.isShowProcessBar = isAjaxShowProgress_;

            ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER, event, context);
            return;
        }else if(command_ == 18 && !isShowAppProgress || command_ == 605){
            return;
        }


        if (data_ != null && data_.length >= 0) { // 其它的请求
            String htmlBody = new String(data_);

            // A failed direct download of a "directurl:" address shows a fixed failure alert
            // instead of parsing the body.
            if(resultCode != 200 && url_.startsWith("directurl:") && command_ == 9){
                Utils.showSysAlertInfo(UIbase.AlertType.ALERT_INFO, Utils.getString(R.string.exmobi_res_msg_directdownload_fail), Utils.getString(R.string.exmobi_res_msg_tip), "", context);
                return;

            }

            StringBuffer code = new StringBuffer("-1");
            StringBuffer sbmsg = new StringBuffer();
            StringBuffer faultactor = new StringBuffer();
            StringBuffer detail = new StringBuffer();

            // Parses a fault document from the body into code, message, actor and detail. Only a
            // recognised fault leads to an alert.
            boolean flag = Utils.isHtmlFault(htmlBody, code, sbmsg, faultactor, detail);

            if (flag) // html fault error message
            {
                //需要提示的错误码
                if (command_ == 15 && (code.toString().equals("5013")
                        || code.toString().equals("5014")
                        || code.toString().equals("5015"))) {
                    Utils.showPreviewHtmlFault(sbmsg.toString(), code.toString(), appId, GaeaMain.getContext(), hashMap_);
                } else {
                    if (!isGetImgReq_ && command_ != 10) {
                        if (command_ == 606) {
                            APPTimeoutManager.showTimeOutHtmlFault(sbmsg.toString(), code.toString(), appId, GaeaMain.getContext(), "");
                        }else{
                            Utils.showHtmlFault(sbmsg.toString(), code.toString(), appId, GaeaMain.getContext(), "");
                        }

                    }

                    // A fault on the version check also resets the service URL to the manager
                    // server URL.
                    if (command_ == 12) {
                        OaSetInfo oaSet_ = Global.getOaSetInfo();
                        oaSet_.bcsUrl_ = Global.getGlobal().getMngServerUrl();
                        Global.setOaSetInfo(oaSet_);
                    }
                }
            }
        }
    }

    /**
     * Completion for direct requests. A cancel returns before the view is closed. A failed reply
     * is reported only for 104 or when its body is a fault. Any other failed reply, and every
     * accepted one, continues to the command switch with the same result code.
     */
    public void recvDirectDataComplete(int resultCode, final LinkeHashMap rHeaders, final Context context) {
        setComplete(true);
        if(directHttp_ != null && directHttp_.isCancel_){
            return;
        }

        if (ispostProgressMsgToNcView_) {
            pNCView_.close();
        }

        if (!Utils.checkDirectHttpReq(resultCode)) {
            // Command 104 sends every failed reply to the logic manager as an event with ct_ -1.
            if(command_ == 104) {
                GaeaRspEvent event = new GaeaRspEvent();
                event.dlgid_ = dlgid_;
                event.command_ = command_;
                event.pData_ = data_;
                event.body_ = data_;
                event.ct_ = -1;
                event.resultcode_ = resultCode;
                event.wParam_ = wParam_;

                ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER, event, context);
                return;
            }
            if(data_ != null && data_.length >= 0){
                String htmlBody = new String(data_);

                StringBuffer code = new StringBuffer("-1");
                StringBuffer sbmsg = new StringBuffer();
                StringBuffer faultactor = new StringBuffer();
                StringBuffer detail = new StringBuffer();

                boolean flag = Utils.isHtmlFault(htmlBody, code, sbmsg, faultactor, detail);
                if(flag) // html fault error message
                {
                    //需要提示的错误码
                    if (command_ == 15 && (code.toString().equals("5013")
                            || code.toString().equals("5014")
                            || code.toString().equals("5015"))) {
                        Utils.showPreviewHtmlFault(sbmsg.toString(), code.toString(), appId, GaeaMain.getContext(), hashMap_);
                        return;
                    }
                    if(!isGetImgReq_ && command_ != 10) {
                        Utils.showHtmlFault(sbmsg.toString(), code.toString(), appId, GaeaMain.getContext(), "");
                    }
                    if (command_ == 12) {
                        OaSetInfo oaSet_ = Global.getOaSetInfo();
                        oaSet_.bcsUrl_ = Global.getGlobal().getMngServerUrl();
                        Global.setOaSetInfo(oaSet_);
                    }
                    return;
                }
            }
        }

        httpResultCode = resultCode;
        if(isClientVersion_)  { // 如果是查询客户端版本，此处直接返回
            isClientVersion_ = false;
        }else{
            // 104 and 106 send the body, the headers and any charset to the logic manager. 105 and
            // 109 report the saved file path. 107 posts the image bytes to the window manager.
            switch(command_) {
                case 104:
                case 106: {
                    GaeaRspEvent event = new GaeaRspEvent();
                    event.dlgid_ = dlgid_;
                    event.hmHeader_ = rHeaders;
                    event.command_ = command_;
                    event.pData_ = data_;
                    event.body_ = data_;
                    event.ct_ = -1;
                    if (charset_.length() > 0) {
                        event.charset_ = charset_;
                    }
                    event.resultcode_ = resultCode;
                    event.wParam_ = wParam_;
                    ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER, event, context);

                }
                break;
                case 105:
                case 109: {
                    recvDirecetDownLoadFileComplete(context, rHeaders, resultCode);
                }
                break;
                case 107: {
                    GetImageRspEvent imageRsp = new GetImageRspEvent();
                    imageRsp.ctrlView_ = ctrlView_;
                    imageRsp.HtmlPage_ = page_;
                    imageRsp.htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier_;
                    imageRsp.image_ = data_;
                    imageRsp.appid_ = appId;
                    //设置其filePath来保存进缓存
                    String imgPath = directDefaultUrl_;
                    if (imgPath == null || imgPath.length() <= 0) {
                        imgPath = url_;
                    }

                    imageRsp.imgFilePath_ = "directurl:" + imgPath;
                    imageRsp.mark = mark;
                    EventManager.getInstance().postEvent(
                            Module.MODULE_WINMANAGER, imageRsp,
                            context);

                }
                break;
                default:
                    break;
            }
        }
    }

    /*
     * 收到原生控件的请求响应数据时回调
     *
     */
    public void recvNativeAppDataComplete(Context context) {
        srcModule_ = Module.MODULE_DATAMANAGER;
        if (http_ != null && http_.isCancel_) {
            return;
        }

        EmpRspEvent event = new EmpRspEvent();
        event.eventType = 112;
        event.dlgid_ = dlgid_;
        event.appid_ = appId;
        event.command_ = command_;
        event.srcModule_ = srcModule_;
        event.pData_ = pData_;
        event.ct_ = ct_;
        event.tmpFilename_ = tmpFilename_;
        event.resultcode_ = httpResultCode;
        event.pCallBack_ = pCallBack_;
        event.page = page_;
        event.successFunction = successCallBack_;
        event.failFunction = errorCallBack_;
        event.jsRspInfo = jsRspInfo;
        event.categoryType = categoryType;
        // A request that closes the NC view is marked as foreground; the others are marked
        // background.
        event.isBackgroud = !isNeedCloseNCView_;

        LinkeHashMap rHeaders;
        if (null != http_) {
            rHeaders = http_.getHeaders();
        } else {
            rHeaders = new LinkeHashMap();
        }
        for (int i = 0; i < rHeaders.size(); i++) {
            String key = rHeaders.keyAt(i);
            String value = rHeaders.valueAt(i);

            event.hmHeader_.put(key, value);
        }

        event.body_ = data_;

        ConnectModule pConnectModule = (ConnectModule) EventManager
                .getInstance().getModule(Module.MODULE_CONNECT);

        pConnectModule.aSend(event.srcModule_, event, context);
        data_ = null;
    }

    /**
     * Log upload replies (28 and 529) go to the data manager.
     */
    public void recvLogUploadDataComplete(Context context) {
        srcModule_ = Module.MODULE_DATAMANAGER;

        processLogUpLoadRspEvent(context);
    }

    /**
     * Same packing as recvNativeAppDataComplete, but as a LogUpLoadRspEvent and without the
     * category and background fields. A cancelled transport sends nothing.
     */
    public void processLogUpLoadRspEvent(final Context context) {
        if(http_ != null && http_.isCancel_){
            return;
        }
        LogUpLoadRspEvent event = new LogUpLoadRspEvent();
        event.dlgid_ = dlgid_;
        event.appid_ = appId;
        event.command_ = command_;
        event.srcModule_ = srcModule_;
        event.pData_ = pData_;
        event.ct_ = ct_;
        event.tmpFilename_ = tmpFilename_;
        event.resultcode_ = httpResultCode;
        event.pCallBack_ = pCallBack_;
        event.page = page_;
        event.successFunction = successCallBack_;
        event.failFunction = errorCallBack_;
        event.jsRspInfo = jsRspInfo;

        LinkeHashMap rHeaders;
        if (null != http_) {
            rHeaders = http_.getHeaders();
        } else {
            rHeaders = new LinkeHashMap();
        }
        for (int i = 0; i < rHeaders.size(); i++) {
            String key = rHeaders.keyAt(i);
            String value = rHeaders.valueAt(i);

            event.hmHeader_.put(key, value);
        }

        event.body_ = data_;

        ConnectModule pConnectModule = (ConnectModule) EventManager
                .getInstance().getModule(Module.MODULE_CONNECT);

        pConnectModule.aSend(event.srcModule_, event, context);
        data_ = null;
    }
    /*
     * 收到自定义请求响应数据时回调
     *
     */
    private void recvUserCustomComplete() {
        processRspEvent(GaeaMain.getContext());
    }

    /*
     * 收到预览文件请求响应数据后回调
     *
     */
    private void recvPreviewFileComplete() {
        processRspEvent(GaeaMain.getContext());
    }

    /*
     * 查询到最新的应用版本后的结果的返回
     */
    private void recvQueryLatestAppComplete(Context context) {
        int code = 1;
        if (ct_ == 6) {
            String xml = new String(data_);
            String[] recvQuery = new String[4];
            // msg starts as null, read from a new, unfilled array, and is replaced only when the
            // reply has a msg element.
            String msg = recvQuery[1];// 提示框的消息内容
            DomElement Root = DomParser.parseXmlText(xml);
            if (Root != null) {

                // 版本号
                DomElement DomLatestversion = Root
                        .selectChildNode("latestversion");
                DomElement DomMsg = Root
                        .selectChildNode("msg");
                if (DomLatestversion != null) {
                    String version = DomLatestversion.getText();
                    if (DomMsg != null) {
                        msg = DomMsg.getText();
                    }

                    String configXmlFilePath = Utils.getAppIdFilePath(appId,
                            "config.xml");
                    DomElement appDomElement = DomParser.parseXmlFile(
                            configXmlFilePath, context);
                    WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
                            .getInstance().getModule(Module.MODULE_WINMANAGER);

                    if (appDomElement != null) {
                        DomElement domVersion = appDomElement
                                .selectChildNode("version");
                        String Appversion = domVersion.getText();
                        // A positive compareVersion result means the server's latestversion sorts
                        // after the version in the app's config.xml, which triggers the update
                        // path.
                        int ret = Utils.compareVersion(version, Appversion);
                        if (ret > 0
                                && (version == null
                                || version.length() > 0)) {
                            if (ret > 0) {
                                code = 0;
                                processStartAppUpdateCallBack(code);

                                DomElement domShowAlert = Root
                                        .selectChildNode("updatepolicy");

                                // Update policy "2" marks the app as state 1 and runs the update
                                // script in the background without asking. The script has the form
                                // "script:srvmng.update?id=" + appId + ".@%#*" + version.
                                if (domShowAlert != null && domShowAlert.getText() != null
                                        && domShowAlert.getText().equals("2")) {
                                    pWinManagerModule.addAppUpdateState(appId, 1);
                                    StringBuffer s = new StringBuffer();
                                    s.append("script:srvmng.update?id=");
                                    s.append(appId);
                                    s.append(".@%#*");
                                    s.append(version);
                                    String script = s.toString();
                                    ExecuteScriptEvent event = new ExecuteScriptEvent();
                                    event.script_ = script;
                                    event.appId = this.appId;
                                    event.isBgUpdateApp = true;
                                    EventManager.getInstance().getModule(
                                            Module.MODULE_CONNECT).aSend(Module.MODULE_LOGICMANAGER,
                                            event, GaeaMain.context_);
                                    return;
                                }
                                // Other policies mark state 2 and show an alert that runs the same
                                // script. Policy "3" makes it a question alert, and an empty
                                // server message is replaced by the built-in new-version text.
                                pWinManagerModule.addAppUpdateState(appId, 2);
                                StringBuffer sb = new StringBuffer();
                                if (msg != null && msg.length() > 0) {
                                    sb.append(msg);
                                    sb.append("\r\n");
                                } else {
                                    sb.append(Utils
                                            .getString(R.string.exmobi_res_msg_newinfotip))
                                            .append("\r\n");
                                }
                                String info = sb.toString();

                                StringBuffer s = new StringBuffer();
                                s.append("script:srvmng.update?id=");
                                s.append(appId);
                                s.append(".@%#*");
                                s.append(version);
                                String script = s.toString();

                                UIbase.AlertType itype = UIbase.AlertType.ALERT_INFO;

                                if (domShowAlert != null && domShowAlert.getText() != null
                                        && domShowAlert.getText().equals("3")) {
                                    itype = UIbase.AlertType.ALERT_ASK;
                                }
                                AlertShowEvent event = new AlertShowEvent(
                                        itype,
                                        Utils.getString(R.string.exmobi_res_msg_tip), info, script,
                                        "", null);
                                event.isSysAlert = true;
                                event.appId = appId;
                                event.isAppUpdate = true;
                                EventManager.getInstance().getModule(
                                        Module.MODULE_CONNECT).aSend(Module.MODULE_WINMANAGER, event,
                                        context);
                                return;
                            }
                        } else {
                            // 是最新版本
                            pWinManagerModule.addAppUpdateState(appId, 0);
                            code = 1;
                        }
                    }
                }

            }
        } else if (pEvent_ != null && ct_ == -1) {
            if (isHomepageUseNet_) {
                ConnentURLEvent Event = (ConnentURLEvent) pEvent_;
                EventManager.getInstance().getModule(Module.MODULE_CONNECT)
                        .aSend(Module.MODULE_DATAMANAGER, Event, context);
            } else {
                OpenLinkEvent Event = (OpenLinkEvent) pEvent_;
                EventManager.getInstance().getModule(Module.MODULE_CONNECT)
                        .aSend(Module.MODULE_DATAMANAGER, Event, context);
            }
            pEvent_ = null;
        }
        // A log-upload flag of "1" triggers one upload and is then cleared.
        if (null != Global.getGlobal().logupload && Global.getGlobal().logupload.equals("1")) {
            UmsAgent.uploadLog(GaeaMain.getContext(), false);

            Global.getGlobal().logupload = "";
        }
        // processStartAppUpdateCallBack clears the callback after its first call, so in the update
        // branches that already reported 0 this final call reaches nothing.
        processStartAppUpdateCallBack(code);
    }

    /*
     * 客户端安装包下载完成后的处理（生成安装包至指定路径）
     */
    private void recvDownLoadClientComplete(Context context) {
        if (ct_ == -1 || ct_ == 6) {
            if (data_ != null) {
                String xml = new String(data_);

                OpenPageEvent event = new OpenPageEvent();
                event.xhtml_ = xml;
                event.target_ = 1;
                event.isNewWindow_ = false;

                EventManager.getInstance().getModule(Module.MODULE_CONNECT)
                        .aSend(Module.MODULE_WINMANAGER, event, context);

                DownLoadManager.getInstance(null).removeFile(transactionID_,
                        context);
            }
        } else if (ct_ == 5) {
            // 文件是直接下载到指定文件
            DownLoadManager.getInstance(null).deleteData(url_);
            // The folder is cut at the last backslash. A path without one, or with it at position
            // 0, keeps its cache name.
            int index = downloadFilePath_.lastIndexOf('\\');
            if (index > 0) {
                String version = hashMap_.get("version");
                StringBuffer tempname = new StringBuffer();
                tempname.append("ExMobi_version_").append(version).append(".apk");
                downloadFilename_ = tempname.toString();

                String path = downloadFilePath_.substring(0, index);
                StringBuffer s = new StringBuffer();
                s.append(path).append("/").append(downloadFilename_);
                String tmp = s.toString();
                s.delete(0, s.length());
                // The rebuilt path has doubled backslashes turned into forward slashes before the
                // old file at that name is deleted and the download renamed onto it.
                s.append(tmp.replace("\\\\", "/"));
                path = s.toString();

                File cab = new File(path);

                if (cab.exists()) {
                    cab.delete();
                }
                File fi = new File(downloadFilePath_);
                if (fi.exists()) {
                    if (fi.renameTo(cab)) {
                        downloadFilePath_ = path;
                    }
                }
            }

            ConnectModule pModule = (ConnectModule) EventManager.getInstance()
                    .getModule(Module.MODULE_CONNECT);
            pModule.clientPath_ = downloadFilePath_;

            ExitEvent event = new ExitEvent(4);
            EventManager.getInstance().getModule(Module.MODULE_CONNECT)
                    .aSend(Module.MODULE_CONNECT, event, context);
        }
    }

    /*
     * 收到ajax请求的返回值的处理。
     */
    private void recvAjaxRspComplete(Context context) {
        com.welmerex.xloc.location.Log.debugMessageAjax("ajaxRecvDataComplete recvAjaxRspComplete!!");

        processRspEvent(context);

    }

    /*
     * 收到退出命令返回：有客户端安装包时处理升级并退出，否则按退出类型发送退出事件
     */
    private void recvExitComplete(Context context) {
        ConnectModule pConnectModule = (ConnectModule) EventManager
                .getInstance().getModule(Module.MODULE_CONNECT);

        if (pConnectModule.clientPath_ != null
                && pConnectModule.clientPath_.length() > 0) {
            BackGroundConnectManager.getInstance().exitClient();
            ForeGroundConnectManager.getInstance().exitClient();
            DownLoadConnectManager.getInstance().exitClient();
            BackGroundConnectManager.getInstance().isQuit_ = true;
            ForeGroundConnectManager.getInstance().isQuit_ = true;
            DownLoadConnectManager.getInstance().isQuit_ = true;

            Utils.processAppUpdateFile(pConnectModule.clientPath_);

            pConnectModule.clientPath_ = "";
            EventManager.getInstance().exitClient(context);
        } else {
            if (pConnectModule.exitType_ == 2) {

                ExitEvent event = new ExitEvent(2);
                EventManager.getInstance()
                        .postEvent(Module.MODULE_CONNECT, event,
                                GaeaMain.getContext());
            } else {
                ExitEvent event = new ExitEvent(1);
                EventManager.getInstance()
                        .postEvent(Module.MODULE_CONNECT, event,
                                GaeaMain.getContext());
            }
        }
    }

    /**
     * Finishes a command 9 download according to ct_. A page body (-1 or 6) goes to JavaScript or
     * is shown. A file (5) is opened, shown as an image or completed in the cache. A type 1 reply
     * is treated as an error page. Other types do nothing.
     */
    private void recvDownLoadFileComplete(Context context) {
        if (ct_ == -1 || ct_ == 6) {
            if (data_ != null) {
                if(downLoadType_ == 5)
                {
                    //处理下载失败的情况
                    if(errorCallBack_!= null){
                        HtmlPage page = page_;
                        if (page == null) {
                            page = Utils.getPageButAlertPage();
                        }
                        JScript jscript = page.getJS();
                        jscript.callJSFunction(errorCallBack_, new Object[]{""});
                    }
                    else
                    {
                        //下载失败，弹出错误页面
                        String xml = new String(data_);
                        OpenPageEvent event = new OpenPageEvent();
                        event.xhtml_ = xml;
                        event.target_ = 1;
                        event.isNewWindow_ = false;

                        EventManager.getInstance().getModule(Module.MODULE_CONNECT).aSend(Module.MODULE_WINMANAGER,event, context);
                    }
                }
                else
                {
                    String xml = new String(data_);

                    // An empty page body shows a response-failed alert and returns before the
                    // temporary file is removed.
                    if (xml == null || xml.length() <= 0) {
                        String info = Utils.getString(R.string.exmobi_res_msg_responsefail);
                        AlertShowEvent event = new AlertShowEvent(UIbase.AlertType.ALERT_INFO, Utils
                                .getString(R.string.exmobi_res_msg_tip), info, "",
                                "", null);
                        event.isSysAlert = true;
                        EventManager.getInstance().getModule(Module.MODULE_CONNECT).aSend(Module.MODULE_WINMANAGER, event,
                                context);

                        return;
                    }
                    OpenPageEvent event = new OpenPageEvent();
                    event.xhtml_ = xml;
                    event.target_ = 1;
                    event.isNewWindow_ = false;

                    EventManager.getInstance().getModule(Module.MODULE_CONNECT)
                            .aSend(Module.MODULE_WINMANAGER, event, context);
                }

                DownLoadManager.getInstance(null).removeFile(transactionID_,
                        context);
                data_ = null;
            }
        } else if (ct_ == 5) {
            // Type 2 moves the file into the open-file directory, records it there, drops the
            // download record and opens the file. If the moved file is missing, the open-file
            // table is cleared and an open-failed alert is shown.
            if (downLoadType_ == 2) {
                String filename = downloadFilename_.toString();
                downloadFilePath_ = OpenFileManager.getInstance(context).moveFileToOpenFileDir(downloadFilePath_, filename);

                OpenFileManager.getInstance(context).insertDataBase(url_.toString(), downloadFilePath_);

                DownLoadManager.getInstance(null).deleteData(url_);

                downloadFilename_ = filename;

                File f = new File(downloadFilePath_);
                if (!f.exists()) {
                    OpenFileManager.getInstance(context).clearCacheTable();
                    Utils.showAlert(UIbase.AlertType.ALERT_INFO, Utils
                                    .getString(R.string.exmobi_res_msg_tip),
                            Utils.getString(R.string.exmobi_httpreqinfo_openfail),
                            "", null, 0, context);
                } else {
                    Utils.openFile(downloadFilePath_, context);
                }
            } else if (downLoadType_ == 3) {
                GetImageRspEvent imageRsp = new GetImageRspEvent();
                imageRsp.ctrlView_ = ctrlView_;
                imageRsp.HtmlPage_ = page_;
                imageRsp.htmlPageUniqueIdentifier_ = htmlPageUniqueIdentifier_;
                imageRsp.image_ = data_;
                imageRsp.appid_ = appId;

                EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, imageRsp, context);
            } else {
                // 完成下载的文件处理逻辑（缓存逻辑）
                DownLoadManager.getInstance(null).downloadComplete(transactionID_,
                        context);
                if (downLoadType_ == 5) {
                    DownLoadManager.getInstance(null).deleteData(url_);
                    callBackDownload(false);
                }
            }
        } else if (ct_ == 1) {
            DownLoadManager.getInstance(null).removeFile(transactionID_, context);

            if(downLoadType_ == 5){
                //处理下载失败的情况
                if(errorCallBack_!= null){
                    HtmlPage page = page_;
                    if (page == null) {
                        page = Utils.getPageButAlertPage();
                    }
                    JScript jscript = page.getJS();
                    jscript.callJSFunction(errorCallBack_, new Object[]{""});
                }else{
                    OpenPageEvent event = new OpenPageEvent();
                    event.xhtml_ = new String(data_);
                    event.target_ = 1;
                    event.isNewWindow_ = false;

                    EventManager.getInstance().getModule(
                            Module.MODULE_CONNECT).aSend(Module.MODULE_WINMANAGER,
                            event, context);
                }
            }else{
                OpenPageEvent event = new OpenPageEvent();
                event.xhtml_ = new String(data_);
                event.target_ = 1;
                event.isNewWindow_ = false;

                EventManager.getInstance().getModule(
                        Module.MODULE_CONNECT).aSend(Module.MODULE_WINMANAGER,
                        event, context);
            }
            data_ = null;
        }
    }

    /**
     * Reports a finished direct download to the logic manager, with the saved file path in
     * filename_ and the response headers.
     */
    private void recvDirecetDownLoadFileComplete(Context context, LinkeHashMap rHeaders, int resultCode) {
        GaeaRspEvent event = new GaeaRspEvent();
        event.dlgid_ = dlgid_;
        event.command_ = command_;
        event.hmHeader_ = rHeaders;
        event.pData_ = data_;
        event.body_ = data_;
        event.ct_ = -1;
        event.resultcode_ = resultCode;
        event.wParam_ = wParam_;
        event.filename_ = downloadFilePath_;

        ConnectModule.getInstance().aSend(Module.MODULE_LOGICMANAGER, event,
                    context);
        data_ = null;
    }

    /**
     * Calls the success callback with 0 for success or 1 for failure from the page handler, then
     * removes this transaction's notification. Nothing happens without a callback.
     */
    public void callBackClientUpdate(final boolean isSucess){
        try {
            if (successCallBack_ != null) {

                Utils.getOpenPageHander().post(new Runnable() {
                    @Override
                    public void run() {
                        int ret = isSucess?0:1;

                        successCallBack_.call(new Object[]{Integer.valueOf(ret)});

                        //删除notification
                        if(notificationManger != null){
                            notificationManger.removeNotification(transactionID_);
                        }
                    }
                });
            }
        }catch(Exception ex){
            Log.e(ex.getMessage());
        }
    }

    /**
     * Delivers a finished or cancelled callback-driven download. A VideoPlayNewView target gets
     * true only when the file under data/download was copied to dstPath. Other targets get their
     * JavaScript success or error callbacks.
     */
    public void callBackDownload(boolean isCancel) {
        if (ctrlView_ != null && ctrlView_ instanceof VideoPlayNewView) {
            VideoPlayNewView video = (VideoPlayNewView) ctrlView_;
            if (isCancel) {
                video.downloadCallback(false);
            } else {
                File destFile = new File(dstPath);
                // The source file is Global.getFileRootPath() + "data/download/" +
                // downloadFilename_. After a successful copy to dstPath it is deleted.
                String srcFilePath = Global.getFileRootPath() + "data/download/" + downloadFilename_;
                File srcFile = new File(srcFilePath);
                if (srcFile.exists()) {
                    if (destFile.exists()) { //如果已存在，直接覆盖
                        destFile.delete();
                    }
                    boolean ret = FileUtils.copyFile(srcFile, destFile);
                    if (ret) {
                        srcFile.delete();            //将下载的临时文件删除
                        video.downloadCallback(true);
                        return;
                    }
                }
                video.downloadCallback(false);
            }
        } else {
            if (isCancel) {
                // A cancel calls the error callback from the page handler and removes the
                // notification only when that callback exists.
                Utils.getOpenPageHander().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCallBack_ != null) {
                            errorCallBack_.call(new Object[]{""});
                            //删除notification
                            if (notificationManger != null) {
                                notificationManger.removeNotification(transactionID_);
                            }
                        }
                    }
                });
            } else {
                if(dstPath!=null && dstPath.length()>0){ //dstPath不为空，将下载的文件处理到这个目录下
                    File destFile = new File(dstPath);
                    String srcFilePath = Global.getFileRootPath() + "data/download/" + downloadFilename_;
                    File srcFile = new File(srcFilePath);

                    // The URL-decoded name is tried as well. For example "a%20b.pdf" is also
                    // looked up as "a b.pdf" when the raw name is not found.
                    String realFileName = Utils.urlDecode(downloadFilename_,"utf-8");
                    String realSrcFilePath = Global.getFileRootPath() + "data/download/" + realFileName;
                    File realSrcFile = new File(realSrcFilePath);
                    if(srcFile.exists()){
                        if (destFile.exists()) { //如果已存在，直接覆盖
                            destFile.delete();
                        }
                        boolean ret = FileUtils.copyFile(srcFile, destFile);
                        if (ret) {
                            if (successCallBack_ != null) {
                                successCallBack_.call(new Object[]{dstPath});
                            }

                            srcFile.delete();            //将下载的临时文件删除
                            return;
                        }
                    }

                    if(realSrcFile.exists()){
                        if (destFile.exists()) { //如果已存在，直接覆盖
                            destFile.delete();
                        }
                        boolean ret = FileUtils.copyFile(realSrcFile, destFile);
                        if (ret) {
                            if (successCallBack_ != null) {
                                successCallBack_.call(new Object[]{dstPath});
                            }

                            realSrcFile.delete();            //将下载的临时文件删除
                            return;
                        }
                    }
                }else{
                    // Without dstPath the file stays in data/download and its path goes to the
                    // success callback.
                    String srcFilePath = Global.getFileRootPath() + "data/download/" + downloadFilename_;
                    File srcFile = new File(srcFilePath);
                    if(srcFile.exists()){
                        if (successCallBack_ != null) {
                            successCallBack_.call(new Object[]{srcFilePath});
                        }
                        return;
                    }
                }

                // Reached when no file could be delivered. The error callback runs on the current
                // thread, and the notification is removed from the page handler.
                if (errorCallBack_ != null) {
                    errorCallBack_.call(new Object[]{""});
                    Utils.getOpenPageHander().post(new Runnable() {

                        @Override
                        public void run() {
                            //删除notification
                            if (notificationManger != null) {
                                notificationManger.removeNotification(transactionID_);
                            }
                        }
                    });

                }
            }
        }

    }

    public void setComplete(boolean flag){
        this.isComplete_ = flag;
    }

    /**
     * Closes the progress bar only for a cancelled transport; otherwise it does nothing.
     */
    public void closeMsgToNcView() {
        if (http_.isCancel_) {
            // 取消当前下载，关闭进度条
            if (pNCView_ != null) {
                pNCView_.closeProgress();
            }

        }
    }

    /**
     * Per-chunk progress for standard requests. A cancel closes the bar. Command 9 feeds
     * DownLoadManager and, for download types 2 or 5, the NC view. Other commands draw on the NC
     * view only when it was posted and is not whirling, adding the resumed offset for client and
     * package downloads.
     */
    public void postProgressMsgToNcView(int currentBytes, int totalBytes, final EventObj.NetStatus status, final Context context) {
        if (http_.isCancel_) {
            // 取消当前下载，关闭进度条
            if (pNCView_ != null) {
                pNCView_.closeProgress();
            }

        } else {
            LinkeHashMap headers = http_.getHeaders();
            int currentLen = currentBytes;
            int totalLen = totalBytes;
            String cr = headers.get("content-range".toLowerCase());
            if(cr != null && cr.length() > 0) {
                int cb = 0;
                int rangeStart = DownLoadManager.getInstance(null).parseContentRange(
                        cr, cb, totalBytes)[0];
            }

            if (command_ == 9) {
                // Download types other than 2, 3 and 5 record progress in DownLoadManager for
                // received data and draw nothing here.
                if(downLoadType_ != 2 && downLoadType_ != 5){
                    if (downLoadType_ != 3 && status == EventObj.NetStatus.RevcData) {
                        DownLoadManager.getInstance(null).setTransactionInfo(
                                transactionID_, currentLen, totalLen, context);
                    }
                }else if((ispostProgressMsgToNcView_ && !pNCView_.iswhirling_) || downLoadType_ == 5) {
                    if(isBlock_) {
                        if (isContinueDownLoad_
                                && status == EventObj.NetStatus.RevcData) {
                            // A resumed download adds the cached offset, for example 30000 cached
                            // bytes plus 5000 received are shown as 35000. The total passed in is
                            // kept. A fresh download stores its counts in currentBytes_ and
                            // totalBytes_.
                            int cb = currentBytes_ + currentBytes;
                            currentBytes = cb;
                        } else if (status == EventObj.NetStatus.RevcData) {
                            currentBytes_ = currentBytes;
                            totalBytes_ = totalBytes;
                        }

                        WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
                                .getInstance().getModule(Module.MODULE_WINMANAGER);
                        if (pWinManagerModule.isCloseInitializationMap()) {
                            final int current = currentBytes;
                            final int total = totalBytes;
                            Utils.openPageHander.post(new Runnable() {

                                @Override
                                public void run() {
                                    pNCView_.showProgress(current,
                                            total, status,
                                            context);
                                }
                            });
                        }
                    }
                    if(downLoadType_ == 5 && status == EventObj.NetStatus.RevcData){
                        DownLoadManager.getInstance(null).setTransactionInfo(transactionID_, currentLen, totalLen, context);
                    }
                }
            } else {
                if ((ispostProgressMsgToNcView_ && !pNCView_.iswhirling_)) {
                    // For client downloads (4) and package downloads (5 with action 2) a resumed
                    // transfer adds currentBytes_ to the count and uses the stored total as the
                    // total.
                    if((command_ == 5 && action_ == 2) ||
                            command_ == 4) { // 处理前台下载的续传进度
                        if (isContinueDownLoad_ && (status == EventObj.NetStatus.RevcData || status == EventObj.NetStatus.BGappDataRevc)) {
                            int cb = currentBytes_ + currentBytes;
                            totalBytes = totalBytes_;
                            currentBytes = cb;
                        } else if(status == EventObj.NetStatus.RevcData || status == EventObj.NetStatus.BGappDataRevc) {
                            currentBytes_ = currentBytes;
                            totalBytes_ = totalBytes;
                        }
                    }

                    WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
                            .getInstance().getModule(Module.MODULE_WINMANAGER);
                    if(pWinManagerModule.isCloseInitializationMap()) {
                        final int current = currentBytes;
                        final int total = totalBytes;
                        Utils.openPageHander.post(new Runnable() {

                            @Override
                            public void run() {
                                // A known total draws progress. An unknown total (0 or less)
                                // closes the view if it is active.
                                if(total > 0) {
                                    pNCView_.showProgress(current, total,
                                            status, context);
                                }
                                else if(pNCView_.isActive){
                                    pNCView_.close();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Draws direct audio progress on the page handler. audioPlayView_ must be set first, which
     * directDownLoadAudioRsp does before each call.
     */
    public void postDirectProgressMsgToAudioPlayView(int currentBytes, int totalBytes,
                                                     final String transferCoding,
                                                     final EventObj.NetStatus status,
                                                     final Context context) {
        final int current;
        final int total;
        current = currentBytes;
        total = totalBytes;
        Utils.openPageHander.post(new Runnable() {
            @Override

            public void run() {

                audioPlayView_.showDirectHttpProgress(current, total, transferCoding, status, context);

            }

        });

    }

    /**
     * Records this transaction on the view first. Progress is drawn only when the NC view was
     * posted, is not whirling and the window manager's initialization map is closed.
     */
    public void postDirectProgressMsgToNcView(int currentBytes,
                                              int totalBytes,
                                              final String transferCoding,
                                              final EventObj.NetStatus status,
                                              final Context context) {
        final int current;
        final int total;
        current = currentBytes;
        total = totalBytes;
        pNCView_.directCurrentTransactionID_ = transactionID_;

        if (ispostProgressMsgToNcView_ && !pNCView_.iswhirling_) {

            WinManagerModule pWinManagerModule = (WinManagerModule) EventManager
                    .getInstance().getModule(Module.MODULE_WINMANAGER);
            // 关闭进度条后，底层还在向上层返回包体数据，
            // 添加此判断避免progressView没有正常销毁
            if (pWinManagerModule.isCloseInitializationMap()) {
                Utils.openPageHander.post(new Runnable() {

                    @Override
                    public void run() {
                        pNCView_.showDirectHttpProgress(current, total,
                                transferCoding, status,
                                context);
                    }
                });
            }
        }
    }

    /**
     * Updates the notification only when the NC view was not posted and a notification exists. The
     * task name comes from the response headers on each update, and the notification is removed
     * when current equals total, for example 1048576 of 1048576.
     */
    public void postDirectNotify(int currentBytes,
                                              int totalBytes, Context context) {
        final int current;
        final int total;
        current = currentBytes;
        total = totalBytes;

        pNCView_.directCurrentTransactionID_ = transactionID_;

        if (!ispostProgressMsgToNcView_ && notificationManger != null) {

            Utils.openPageHander.post(new Runnable() {
                @Override
                public void run() {

                    notificationManger.taskName = getFileName();
                    notificationManger.changeNotificationText(current, total);

                    // 下载完成时，删除掉通知
                    if(current == total){
                        notificationManger.removeNotification(transactionID_);
                    }
                }
            });
        }
    }

    /**
     * Takes the name from Content-Disposition on the direct transport if there is one, otherwise
     * on the standard transport. The bytes are re-read from ISO-8859-1 as UTF-8, base64-decoded
     * when a standard transport exists, URI-decoded and cleaned. Without a filename= part, the
     * URL's file name is used, with any "filename=" prefix stripped.
     */
    private String getFileName(){
        String cd;
        if(directHttp_ != null){
            cd = directHttp_.getHeaders().get("Content-Disposition");
        }else{
            cd = http_.getHeaders().get("Content-Disposition");
        }
        try {
            cd = new String(cd.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(e.getMessage());
        }

        int index = cd.indexOf("filename=");
        String filename = "";

        if(index >= 0){
            String tmp = cd.substring(index + "filename=".length());

            if(http_ != null ) {
                tmp = Utils.base64Decode(tmp);
            }

            tmp.trim();
            tmp = tmp.toString();

            tmp = Utils.getEffectFileName(Uri.decode(tmp));

            tmp.trim();

            filename = tmp.toString();
        }

        if(filename.length() <= 0) {
            filename = Utils.getFileName(url_);
            int index_ = filename.indexOf("filename=");
            if (index_ >= 0) {
                filename = filename.substring(index_ + "filename=".length());
            }
        }

        return filename;
    }

    /**
     * Returns only the part after the last '/' or '\', for example "../x/../y.txt" gives "y.txt",
     * and turns "." or ".." into "". Directory parts in a header-supplied name therefore never
     * reach the path given to changeFileName. null stays null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(sep + 1);
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }
    /**********************************************************
     * 作用：处理接收到的Http响应包的消息头
     ***********************************************************/
    public int getHttpHeadersSuccess() {
        if (command_ == 9) {
            LinkeHashMap headers = http_.getHeaders();
            String ct = headers.get("Content-Type".toLowerCase());
            String cd = headers.get("Content-Disposition"
                    .toLowerCase());
            String cr = headers.get("content-range");
            if (cd != null) {
                try {
                    cd = new String(cd.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(e.getMessage());
                }
            }

            // An octet-stream reply with a Content-Disposition is an attachment. It is checked
            // against the cache, and its file name is taken from the header.
            if (ct != null
                    && cd != null
                    && ct.indexOf("application/octet-stream") >= 0
                    && cd.length() > 0) {
                String urlKey = hashMap_.get("url");
                if (cr != null && cr.length() > 0) {
                    // 需要处理失败情况
                    String type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    if (downLoadType_ == 2) {
                        type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
                    }

                    int cb = 0;
                    int tb = 0;
                    int[] tmpbytes = DownLoadManager.getInstance(null).parseContentRange(cr, cb, tb);
                    cb = tmpbytes[0];
                    tb = tmpbytes[1];

                    // checkFile compares the range start and total parsed from content-range with
                    // the cached download. A mismatch reports 20 instead of appending to the wrong
                    // file.
                    boolean flag = DownLoadManager.getInstance(null).checkFile(url_, type, cb, tb, 9);

                    if (!flag) {
                        // 错误
                        currentBytes_ = 0;
                        totalBytes_ = 0;
                        isContinueDownLoad_ = false;
                        return 20;

                    }
                }
                else {
                    // Without a content range the server sends the whole file, so any cached
                    // partial copy for connect types 1 or 3 is deleted together with its record.
                    String type = "";
                    if(connectManagerType_ == 1) {
                        type = DownLoadManager.DOWNLOADCACHETYPE_NORMAL;
                    } else if (connectManagerType_ == 3) {
                        type = DownLoadManager.DOWNLOADCACHETYPE_OPENFILE;
                    }

                    if(type != null) {
                        DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey, type);
                        if (data != null) { // 删除该文件
                            File fi = new File(data.fileCachePath_);
                            if (fi.exists()) {
                                fi.delete();
                            }

                            currentBytes_ = 0;
                            totalBytes_ = 0;
                            isContinueDownLoad_ = false;
                            DownLoadManager.getInstance(null).deleteData(urlKey);
                        }
                    }
                }

                String filename = "";
                int index = cd.indexOf("filename=");
                if (index >= 0) {
                    index += "filename=".length();
                    String s = cd.substring(index).toString();

                    try {
                        // The header's name is base64-decoded, cleaned and reduced to its last
                        // path segment. Any failure keeps downloadFilename_.
                        filename = baseFileName(Utils.getEffectFileName(Utils.base64Decode(s)));
                    }catch (Exception e){
                        filename = downloadFilename_;
                    }
                }
                if (downLoadType_ != 3) {
                    // A fixed fallback name or an empty name is replaced by the header's name,
                    // then by the URL's last segment, and finally by "temp.data". changeFileName
                    // then moves the cache path to that name.
                    if("temp.data".equals(downloadFilename_) || downloadFilename_.length() <= 0){
                        downloadFilename_ = filename;
                    }
                    if ((downloadFilename_ == null || downloadFilename_.length() <= 0) && url_ != null && url_.length() > 0) {
                        int fileindex = url_.lastIndexOf("/");
                        if (fileindex >= 0) {
                            downloadFilename_ = baseFileName(url_.substring(fileindex + 1));
                        }
                    }

                    //返回值头里面没有filename,而且url地址也没有filename的情况
                    if (downloadFilename_ == null || downloadFilename_.length() <= 0) {
                        downloadFilename_ = "temp.data";
                    }
                    downloadFilePath_ = DownLoadManager.getInstance(null).changeFileName(transactionID_, url_, downloadFilename_);
                }
            } else { //处理返回的xhtml格式文件，需要保存文件名
                // A non-attachment reply is named only when no name is set yet. The charset
                // defaults to gb2312 and is overridden first by Content-Type and then by the
                // request's charset parameter, and it is used to URL-decode the header's filename.
                if (downloadFilename_ == null || downloadFilename_.length() <= 0) {
                    String charset = "gb2312";
                    try {
                        String fileName = "";

                        String contentType = headers.get("Content-Type".toLowerCase());
                        if (contentType != null && contentType.length() > 0) {
                            int index = contentType.indexOf("charset=");

                            if (index != -1 && contentType.substring(index + 8).length() > 0) {
                                charset = contentType.substring(index + 8);// 8是charset后面'='的位置
                            }
                        }

                        String tempCharset = hashMap_.get("charset");
                        if (tempCharset != null && tempCharset.length() > 0) {
                            charset = tempCharset;
                        }

                        int index = cd != null ? cd.indexOf("filename=") : -1;
                        if (index >= 0) {
                            String tmp = cd.substring(index + "filename=".length());
                            tmp = tmp.trim();

                            String tfileName = Utils.urlDecode(tmp,charset);

                            tfileName = Utils.getEffectFileName(tfileName);

                            String filenameStr = tfileName.trim();
                            fileName = filenameStr.toString();
                        }
                        // Without a header filename, the name comes from the URL, which is
                        // URL-decoded first for direct requests, with any "filename=" prefix
                        // removed.
                        if (fileName.length() <= 0) {
                            charset = hashMap_.get("charset");
                            if (charset == null || charset.length() <= 0) {
                                charset = "gb2312";
                            }

                            String url = url_;
                            if(http_.isDirectReq) {
                                url = Utils.urlDecode(url_,charset);
                            }
                            fileName = Utils.getFileName(url);

                            int index_ = fileName.indexOf("filename=");
                            if (index_ >= 0) {
                                fileName = fileName.substring(index_ + "filename=".length());
                            }
                        }

                        fileName = baseFileName(fileName);
                        if (fileName != null && fileName.length() > 0) {
                            downloadFilename_ = fileName;
                        } else {
                            downloadFilename_ = "temp.data";
                        }
                        downloadFilePath_ = DownLoadManager.getInstance(null).changeFileName(transactionID_, url_, downloadFilename_);
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                    }
                }
            }
        } else if(command_ == 6){
            LinkeHashMap headers = http_.getHeaders();
            String ct = headers.get("Content-Type".toLowerCase());

            if (ct != null && ct.indexOf("application/octet-stream") >= 0 && !isGetImgReq_) {
                return 18;
            }
        } else if (command_ == 4) {
            LinkeHashMap headers = http_.getHeaders();
            String ct = headers.get("Content-Type".toLowerCase());
            String cd = headers.get("Content-Disposition"
                    .toLowerCase());
            String cr = headers.get("content-range");
            if (cd != null) {
                try {
                    cd = new String(cd.getBytes("ISO-8859-1"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.e(e.getMessage());
                }
            }

            // An empty content-range header (present but of length 0) drops the cached client
            // package and its record, so the download starts over.
            if(cr != null && cr.length() <= 0) {
                String version = hashMap_.get("version");
                String type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;

                StringBuffer url = new StringBuffer();
                OaSetInfo oaset = Global.getOaSetInfo();
                url.append(oaset.mngIp_).append('_')
                        .append(oaset.mngPort_).append("gaeaclientdownload").append('_');
                url.append(version);
                String urlKey = url.toString();

                DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey, type);
                if (data != null) { // 删除该文件
                    File fi = new File(data.fileCachePath_);
                    if (fi.exists()) {
                        fi.delete();
                    }

                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    downLoadType_ = 1;
                    isContinueDownLoad_ = false;
                    DownLoadManager.getInstance(null).deleteData(url.toString());
                }
            }

            if (cr != null && cr.length() > 0) {
                // 需要处理失败情况
                String type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
                int cb = 0;
                int tb = 0;
                int[] tmpbytes = DownLoadManager.getInstance(null).parseContentRange(cr, cb, tb);
                cb = tmpbytes[0];
                tb = tmpbytes[1];

                boolean flag = DownLoadManager.getInstance(null).checkFile(url_, type, cb, tb, 9);

                if (!flag) {

                    // 错误
                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    downLoadType_ = 1;
                    isContinueDownLoad_ = false;
                    return 20;
                }
            }

            if (ct != null && cd != null
                    && ct.indexOf("application/octet-stream") >= 0
                    && cd.length() > 0) {
                // The client package name comes from the base64 part after "filename=", and the
                // path is the client cache path for url_.
                int index = cd.indexOf("filename=");
                if (index >= 0) {
                    index += "filename=".length();
                    String filenameStr = Utils.base64Decode(cd.substring(index).toString());
                    downloadFilename_ = baseFileName(filenameStr);

                    String type = DownLoadManager.DOWNLOADCACHETYPE_CLIENT;
                    downloadFilePath_ = DownLoadManager.getInstance(null).getCacheFilePath(url_,
                            transactionID_, type);
                }
            }

        } else if ((command_ == 5) && (action_ == 2)) {
            // Package downloads use the same range check against the app cache. Without a range,
            // the cached package under the mngIp_/port/appid/version key is deleted.
            LinkeHashMap headers = http_.getHeaders();
            String cr = headers.get("content-range");

            if(cr != null && cr.length() > 0) {
                // 需要处理失败情况
                String type = DownLoadManager.DOWNLOADCACHETYPE_APP;
                int cb = 0;
                int tb = 0;
                int[] tmpbytes = DownLoadManager.getInstance(null).parseContentRange(cr, cb, tb);
                cb = tmpbytes[0];
                tb = tmpbytes[1];

                boolean flag = DownLoadManager.getInstance(null).checkFile(url_, type, cb, tb, 5);

                if (!flag) {
                    // 错误
                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    isContinueDownLoad_ = false;
                    downLoadType_ = 1;
                    return 20;
                }
            }
            else {
                String version = hashMap_.get("version");
                String appid = hashMap_.get("appid");
                String type = DownLoadManager.DOWNLOADCACHETYPE_APP;
                StringBuffer url = new StringBuffer();
                OaSetInfo oaset = Global.getOaSetInfo();

                url.append(oaset.mngIp_).append('_')
                        .append(oaset.mngPort_).append(appid).append('_');
                url.append(version);
                String urlKey = url.toString();
                DownLoadDataInfo data = DownLoadManager.getInstance(null).getCacheFile(urlKey, type);
                if (data != null) { // 删除该文件
                    File fi = new File(data.fileCachePath_);
                    if (fi.exists()) {
                        fi.delete();
                    }

                    currentBytes_ = 0;
                    totalBytes_ = 0;
                    downLoadType_ = 1;
                    isContinueDownLoad_ = false;
                    DownLoadManager.getInstance(null).deleteData(url.toString());
                }
            }
        }
        return 200;
    }

    /***************************************************************
     * <p>
     * 处理打开链接的Http标准请求的所需信息
     * </p>
     * 处理标准Http请求格式部分
     **************************************************************/
    public void setStandardHttpDatas() {
        http_.clearAllDatas();

        http_.setReqMethod(httpMethod_);

        for (int i = 0; i < hashMap_.size(); i++) {
            String key = hashMap_.keyAt(i);
            String value = hashMap_.valueAt(i);

            http_.putHttpHead(key, value);
        }

        if (data_ != null && data_.length > 0) {
            ByteArrayEntity httpentity = null;
            if (data_ != null) {
                httpentity = new ByteArrayEntity(data_);
            }
            http_.setHttpBody(httpentity);
        }

        http_.setUrl(url_);
    }

    /**
     * For a resumed upload, sends formsubmitid and a Content-Range that starts at the server's
     * received count. For example Range "1000" with a 5000-byte file in data/tmp gives "bytes
     * 1000-4999/5000". A negative Range or a missing file adds nothing.
     */
    public void processResumeSubmit() {
        String rangeText = datas_.get("Range");// 服务器端上次接收到的字节位置
        if (rangeText.length() >= 0) {
            // A value that cannot be parsed counts as 0, so the upload resumes from the first
            // byte.
            int range = Utils.parseToInt(rangeText, 0);
            if (range >= 0) {
                String submitId = datas_.get("formsubmitid");// 标识在本地保存上传文件的文件名
                if (submitId.length() > 0) {
                    String uploadpath = Global.getFileRootPath() + "data/tmp/" + submitId;
                    File fi = new File(uploadpath);
                    if (fi.exists()) {
                        long totalLen = fi.length();
                        Log.e("devtest222333###@@==processResumeSubmit= submitId==", "submitId=="+submitId+"time!!"+System.currentTimeMillis());
                        StringBuffer tmp = new StringBuffer();
                        tmp.append("bytes ").append(range).append('-').append(totalLen - 1).append('/').append(totalLen);
                        http_.putHttpHead("formsubmitid", submitId);
                        http_.putHttpHead("Content-Range", tmp.toString());
                        Log.e("devtest222333###@@==processResumeSubmit= tmp==", "tmp=="+tmp.toString()+"time!!"+System.currentTimeMillis());
                    }
                }
            }
        }
    }

    public void recvGetClientStartupImageComplete(Context context) {
        processRspEvent(context);
    }

    /**
     * Reads the body as UTF-8 text and passes it to XorUtil.decryptLicense. Any failure shows the
     * no-license alert and returns "".
     */
    private String decodeLicenseXml(byte[] licenseData)
    {
        String result = "";

        if(licenseData != null && licenseData.length > 0){
            try{
                String base64Str = new String(licenseData, "UTF-8");
                result = XorUtil.decryptLicense(base64Str);
            }catch(Exception e){
                showLicenseAlert(Utils.getString(R.string.exmobi_res_msg_nolicense));
                Log.e(e.getMessage());
            }
        }

        return result;
    }

    /**
     * Parses the decoded license. With a custom element, the licensed address (the SSL one under
     * HTTPS) is checked through processLicenseAlert with type "1". An unparsable document shows
     * the no-license alert, and any exception is only logged.
     */
    public void recvGetLicenseComplete(Context context)
    {
        try{
            if (data_ != null && data_.length > 0) {
                String htmlBody = decodeLicenseXml(data_);
                if (htmlBody != null && htmlBody.length() > 0) {
                    DomElement root = DomParser.parseXmlText(htmlBody);
                    if (root != null) {
                        DomElement customDom = root.selectChildNode("custom");
                        if (customDom != null) {
                            OaSetInfo oaSet_ = Global.getOaSetInfo();
                            if (oaSet_ != null && oaSet_.isUseHttps_) {
                                DomElement serverSslAddressDom = customDom
                                        .selectChildNode("ServerSslAddress");
                                String serverSslAddress = serverSslAddressDom
                                        .getText();
                                processLicenseAlert("1", serverSslAddress, Utils.getString(R.string.exmobi_res_msg_nolicense));
                            } else {
                                DomElement serverAddressDom = customDom
                                        .selectChildNode("ServerAddress");
                                String serverAddress = serverAddressDom.getText();
                                processLicenseAlert("1", serverAddress, Utils.getString(R.string.exmobi_res_msg_nolicense));
                            }
                        }
                    }else{
                        showLicenseAlert(Utils.getString(R.string.exmobi_res_msg_nolicense));
                    }
                }
            }
        }catch(Exception ex){
            Log.e(ex.getMessage());
        }
    }

    /**
     * Calls the start-update callback on the page handler with a JSON object {"code": n} and then
     * clears it. Only the first call for this request reaches JavaScript.
     */
    public void processStartAppUpdateCallBack(final int code){
        try {
            Utils.getOpenPageHander().post(new Runnable() {
                @Override
                public void run() {
                    if (startAppUpdateCallBack != null) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("code", code);
                        } catch (JSONException e) {
                            Log.e(e.getMessage());
                        }

                        NativeJson object = new NativeJson(jsonObj.toString());

                        startAppUpdateCallBack.call(new Object[]{object});
                        startAppUpdateCallBack = null;
                    }

                }
            });
        }catch(Exception ex){
            Log.e(ex.getMessage());
        }

    }

    /**
     * Plain holder that pairs a progress view with a network status and the current and total byte
     * counts.
     */
    public static class NetConnentRsp {
        public NetConnentView pNCView;
        public int totalLen;
        public int currentLen;
        public EventObj.NetStatus status;
    }
}

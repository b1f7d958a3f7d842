/*
 * Describes one network request in full. It holds the command number; the parameter, form and
 * header maps; direct form submissions, raw data, URL and HTTP method; download, certificate,
 * cookie and timeout settings; and the page, view, module and JavaScript functions to notify with
 * the result. The constructor takes an app id and a command number and gives most fields an empty
 * or neutral value, so senders set only what their request uses.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSResponseInfoValue;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.ExmobiNotification;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.net.Http;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Function;

public class GaeaReqEvent extends EventObj
{
    /*************** 信息属性 ******************/
    public int command_;
    public LinkeHashMap hashMap_;
    public LinkeHashMap formData_;
    public LinkeHashMap headerMaps_;
    public ArrayList<DirectFormSubmitInfo> directSubmitDatas_;
    public byte[] data_;
    public boolean isGetImgReq_;// 请求图片时用该字段进行标识
    public String charset_;
    public String mark;
    public String appId_;
    public boolean isHomepageUseNet_;
    public String downloadFilename_; // 文件名
    public String htmlPageUniqueIdentifier_; // 释放资源时使用
    public int downLoadType_; // 下载附件类型
    public boolean isShowProgress_;// 是否显示进度条
    public HtmlPage page_;
    
    /**************** 负面界面等 ***************/
    public View ctrlView_; // 当前使用到的控件view
    public Object pEvent_;
    public Http.HttpMethod httpMethod_;
    public String url_;
    public String defaulturl_;
    public int wParam_;
    public String dstPath;
    
    /****************** 推送相关 ********************/
    public String pushidentifier_;
    public String appVersion_;
    
    /******************仅限弹性域使用***********************/
    public EventObj.ShowViewState showNCViewType_;// 进度框的显示类型
    public boolean isSignaturePrivew;// 是否预览签章回传的文件
    public int lParam_;
    /******************------------***********************/
    
    public String apn_;// 仅限弹性域使用 当前网络标识 1、 cmwap 2、 #777
    public String rspCharset_;
    public boolean isDefaultQueryLatestClient_;// 仅限弹性域使用；查询最新客户端
    public boolean bgconn_;// 是否连接时间过长影响其他模块的正常接收
    
    public byte[] pData_;
    public boolean isCheckCert; // 是否校验服务端证书
    public String certPath; // 证书路径(含文件名)
    public String certPassword;// 证书口令
    public JSONObject requestData;
    public String[] appendCookies;// 需要追加到http请求header中的cookie
    public boolean isOpenFile;// 是否需要打开网络文件表示
    public String serverVersion_;// 服务器返回协议头信息
    public SubmitFormEvent submitFormEvent_;
    public Module pCallBack_; // 响应事件的模块回调
    public Function suceessCallBack;
    public Function errorCallBack;
    public Function startAppUpdateCallBack;//lib库升级Call back
    public Function getClientUpdateStatusCallBack;//获取客户端更新状态
    public JSResponseInfoValue jsRspInfo;
    public boolean isHtmlGroupReq;// 使用组页面xhtml发送请求
    public boolean isBlock; // 是否要造进度框阻塞页面请求，默认为true(JS端参数)
    public String htmlGroupxhtml_;
    public ExmobiNotification notificationManger;
    public AppDataInfo appinfo;
    public boolean isBgUpdateApp;//是否是后台升级
    public boolean isForeReq;//是否是前台请求
    public boolean isShowAppProgress;
    public String signatureStyle;
    public boolean isPreview;
    public int timeOut;//超时时间
    public int connectTimeout;//连接超时时间
    public GaeaReqEvent(String appid, int commandType)
    {
        super(46);
        // Fields not assigned in this constructor, such as isCheckCert, certPath, certPassword,
        // requestData, appendCookies, isOpenFile, pData_ and rspCharset_, keep the Java defaults
        // null, false or 0.
        command_ = commandType;
        hashMap_ = null;
        // All four collections are created new for each event, so adding parameters, form fields,
        // headers or direct submissions never needs a null check.
        hashMap_ = new LinkeHashMap();
        formData_ = new LinkeHashMap();
        headerMaps_ = new LinkeHashMap();
        directSubmitDatas_ = new ArrayList<DirectFormSubmitInfo>();
        data_ = null;
        isGetImgReq_ = false;
        charset_ = "";
        mark = "";
        // A null app id becomes an empty string.
        appId_ = (appid == null) ? "" : appid;
        isHomepageUseNet_ = false;
        downloadFilename_ = ""; // 文件名
        htmlPageUniqueIdentifier_ = ""; // 释放资源时使用
        downLoadType_ = 1; // 下载附件类型
        isShowProgress_ = false;
        page_ = null;
        ctrlView_ = null;
        pEvent_ = null;
        // The HTTP method defaults to GET, and downLoadType_ above defaults to 1.
        httpMethod_ = Http.HttpMethod.GET;
        url_ = "";
        defaulturl_ = "";
        apn_ = "";
        // -1 is the unset value for both wParam_ and lParam_.
        wParam_ = -1;
        dstPath = "";
        // Starts true, which matches its field comment that blocking with a progress box is the
        // default; isShowAppProgress below also starts true.
        isBlock = true;
        pushidentifier_ = "";
        isDefaultQueryLatestClient_ = false;
        lParam_ = -1;
        isSignaturePrivew = false;
        
        submitFormEvent_ = null;
        pCallBack_ = null;
        suceessCallBack = null;
        errorCallBack = null;
        jsRspInfo = null;
        isHtmlGroupReq = false;
        htmlGroupxhtml_ = "";
        appinfo = null;
        isBgUpdateApp = false;
        isForeReq =false;
        isShowAppProgress =true;
        signatureStyle = "";
        // The defaults are 45 for timeOut and 15 for connectTimeout, which the field comments
        // describe as the overall and the connection timeouts.
        timeOut = 45;
        connectTimeout = 15;
        startAppUpdateCallBack=null;
        getClientUpdateStatusCallBack = null;
    }
    
}

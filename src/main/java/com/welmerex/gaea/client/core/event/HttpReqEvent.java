/*
 * Describes an HTTP request: command and action numbers, app id and version, the page and view
 * involved, the download file name and the original request object, local XML, and the sending
 * module.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

public class HttpReqEvent extends EventObj
{
    /*************** 信息属性 ******************/
    public int         command_;
    public int action_;
    public String      appid_;
    public String      appVersion_;
    public boolean     isHomepageUseNet_;
    
    /**************** 负面界面等 ***************/
    public HtmlPage page_;
    public View ctrlView_; // 当前使用到的控件view
    
    /**************** 从文件下载等 ***************/
    public boolean     isOpenFile;
    public Object      pEvent_;     // 把原来的请求事件给放到这里面
    public String      downloadFilename_;  // 文件名
    
    public String htmlPageUniqueIdentifier_; // 释放资源时使用
    public boolean isShowProgress_;// 是否显示进度条
    public int downLoadType_; // 下载附件类型
	public Object pData_;  // 原始数据	
    /*****************从本地文件加载 ***********************/
    public String xml_;
    
    public int srcModule_;   // 发送请求的模块
    public boolean bgconn_; // 是否连接时间过长影响其他模块的正常接收
    
    
    public boolean isPreview;
    public int dlgid_;
    

    public HttpReqEvent(String appId, int commandType)
    {
        super(38);
        command_ = commandType;
        action_ = 0;
        // The app id is stored exactly as given, so a null appId stays null.
        appid_ = appId;
        appVersion_="";
        isHomepageUseNet_ = false;
        
        isOpenFile = false;
        isShowProgress_ = false;
        bgconn_ = false;
        // Fields not assigned here, including page_, ctrlView_, pEvent_, xml_, pData_, srcModule_,
        // dlgid_ and downLoadType_, keep the Java defaults null, 0 or false.
        downloadFilename_ = "";
    }
}

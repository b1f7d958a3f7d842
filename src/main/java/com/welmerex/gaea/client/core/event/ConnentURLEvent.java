/*
 * Describes one URL request raised from a page: method, charset, content type, body text, URL,
 * post parameters and form data, plus the page, view and module to call back with the response.
 * The constructor takes an app id and a command number and gives every other field it sets an
 * empty or neutral value, so a sender fills in only what its request needs. isPreview_ and
 * srcModule_ are not assigned and keep the Java defaults false and 0.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.LinkeHashMap;

public class ConnentURLEvent extends EventObj
{    
    /************************* 信息属性 *****************************/
    public String method_; // 方法
    public String charset_; // 编码方式
    public String contenttype_; // 网络请求方式
    public String text_; // 发送内容，字符串类型
    public String url; // 访问url
    public String mark;
    public String htmlPageUniqueIdentifier_; // 释放资源时使用
    public HtmlPage htmlPage_; // 响应事件后回调响应page的指针
    public View ctrlView_; // 监控事件
    public Module pCallBack_; // 响应事件的模块回调
    public boolean isNewWindow_; // 是否起新的page
    public boolean isBackGroundReq_; // 是否是后台请求
    
    public int target_;// 1--当前页面刷新 2--当前页面关闭重开 3--当前webview刷新 4--当前webview关闭重开
    
    public String appId_;
    public boolean isHomepageUseNet_;
    public boolean isHttpPage_;
    /**
     * Both maps are created new and empty for each event, so they never start null.
     */
    public LinkeHashMap postParam_;
    public LinkeHashMap formData_;
    public int command_;
    public String pageLocation_;
    public boolean isGetImgReq_;
    
    //异步推送列表请求
	public int lParam_;
	public int wParam_;
	
	public boolean isHtmlGroupReq;// 使用组页面xhtml发送请求
	public String htmlGroupxhtml_;
    
    public boolean isPreview_;
    public short srcModule_;
    
    public ConnentURLEvent(String appId,int command)
    {
        super(22);
        method_ = "";
        charset_ = "";
        contenttype_ = "";
        text_ = "";
	    url = "";
	    mark = "";
        htmlPageUniqueIdentifier_ = "";
        htmlPage_ = null;
        ctrlView_ = null;
        pCallBack_ = null;
        isNewWindow_ = false;
        isBackGroundReq_ = false;
        // Starts at 0, outside the 1-4 range in the field comment, until the sender picks a
        // refresh mode.
        target_ = 0;
        // A null app id is stored as an empty string.
        if (appId != null) {
			appId_ = appId;
		}else {
			appId_ = "";
		}
        isHomepageUseNet_ = false;
        isHttpPage_ = false;
        postParam_ = new LinkeHashMap();
        formData_ = new LinkeHashMap();
        command_ = command;
        
        pageLocation_ = "";
        isGetImgReq_ = false;
        
        // -1 is the unset value for both push-list parameters.
        lParam_ = -1;
        wParam_ = -1;
        isHtmlGroupReq = false;
        htmlGroupxhtml_="";
        
    }
    
}

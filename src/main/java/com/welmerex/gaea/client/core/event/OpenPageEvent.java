/*
 * Carries what is needed to open or switch a page: callbacks, the view XHTML, the window type, app
 * and page ids, locations, push and channel identifiers, the page type, parameters, a preview
 * image buffer and an Android Intent. Defaults come from field initialisers, so the constructor
 * only passes its fixed number to EventObj.
 */
package com.welmerex.gaea.client.core.event;

import android.content.Intent;

import com.welmerex.gaea.client.html.view.View;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class OpenPageEvent extends EventObj
{
    /************************* 信息属性 *****************************/
    public Object CallBack_; // 回调
    /**
     * This field, CallBack_ above it and the two report fields below have no initialiser and start
     * as null or 0; the remaining fields default to empty strings, false or the values shown.
     */
    public Object pCallBack_;
    public int reportType_;
    public View reportView_;
    public String xhtml_; // 视图数据
    public String winType="";
    public boolean isNewWindow_=false, isSwitchingApplications_=false, isClickGoHome_=false;
    public String appId_="";// 显示APP ID
    public int openType_ =0; // 打开类型 （0,不开启其他应用直接响应open page事件，1,开启其他应用，2,响应其他应用请求，推送）
    public String pageId_="";
    public String pageLocation_="";
    public String baseUrl_="";
    public String pushidentifier_="";
    public String channelid_="";// 页面渠道号，若是切换页面填写起始页渠道号
    public int pageType_ =-1;// 区分安全页面与普通页面-1：普通页面，默认值；0：普通帮助页面；1：安全框架中的摘要页面；2：安全框架页面；3：安全帮助页面
    // pda 模拟沙盒客户端需要，用于存储预览图形数据
    public ByteArrayOutputStream previewImgData_=new ByteArrayOutputStream();
    
    // EMP
    public String popupStyle=""; // 弹窗样式，多页面id，响应推送
    /**
     * Like the preview buffer, this map is created new and empty for each event, so callers can
     * write to either without creating it first.
     */
    public HashMap<String, String> pageParameters_=new HashMap<String, String>();
    public String winPush_=""; // 弹窗推送的窗口样式
    public int lParam = -1;
    public String hrefFilename_=""; // 超链接文件名，下载使用
    public String htmlGroupxhtml_ ="";// 组页面xhtml
    public String mainPageXhtml ="";// 应用首页xhtml
    /**
     * Defaults to 1, which the field comment lists as refreshing the current page.
     */
    public int target_=1;// 1--当前页面刷新 2--当前页面关闭重开 3--当前webview刷新 4--当前webview关闭重开
    public View inputFileView_ =null;
    public Intent intent_ =null;
    public OpenPageEvent()
    {
        super(4);
    }
    
}

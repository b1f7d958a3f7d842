/*
 * Event of type 30 describing a form submission: target URL, encoding, charset, three LinkeHashMap
 * payloads, timeouts, app id, and callbacks for progress and H5 responses. The no-argument
 * constructor fills in defaults. The copy constructor builds a new event from an existing one and
 * assigns references, so the maps, page and callback objects are shared rather than duplicated.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.os.LinkeHashMap;

import org.mozilla.javascript.Function;

public class SubmitFormEvent extends  EventObj{
	
	public String method_; 
	public int   datalength_ ;   // 数据包总大小
	public int   dlgid_ ;  
	public String appId_ ;
	public int   target_ ;  
	public int   cmd_ ;  
	public int   timeout_;
	
	public Function progressWebFunction;//网络请求进度回调
	
	/** 连接的超时时间 */
	public int connectTimeout;
	/**
	 * 是否需要关闭原生组件
	 */
	public boolean isNeedCloseNCView_;
	
	public LinkeHashMap datas_ ;   //底层处理
	
	public LinkeHashMap formData_ ;   //mimetype
	
	public LinkeHashMap specialFormData_ ;   //特殊字段信息
	
	public String url_ ;  
	public String enctype_ ;  
	public String charset_ ;  
	public boolean isregisterreq_ ;
	public String pushidentifier_;
	public boolean isPushOpen;
	
	public int sumbmitFlag;
	
	/**
	 * 是否隐藏进度条
	 */
	public boolean isHideProcessBar;
	
	/**
	 * H5webview提交表单时的回调函数
	 */
	public JSFormResponse jsFormRsp;
	
	/**
	 * H5form调用回调成功方法
	 */
	public String progressFunction;
	
	/**
	 * form表单的FormId
	 */
	public String formId;
	
	public HtmlPage htmlPage;
	
	/**
	 * Fields not assigned here keep Java defaults (null, 0, false): method_, datalength_, dlgid_,
	 * isregisterreq_, isPushOpen, sumbmitFlag and progressWebFunction. So dlgid_ is 0 here, not -1
	 * as in the other constructor.
	 */
	public SubmitFormEvent(SubmitFormEvent sfe){
		super(30);		
		formData_ = sfe.formData_;
		specialFormData_ = sfe.specialFormData_;
		url_ = sfe.url_;
		enctype_ = sfe.enctype_;
		charset_ = sfe.charset_;
		
		appId_ = sfe.appId_;
    	target_ = sfe.target_;
    	cmd_ = sfe.cmd_;
    	timeout_ = sfe.timeout_;
    	connectTimeout = sfe.connectTimeout;
		isNeedCloseNCView_ = sfe.isNeedCloseNCView_;
		
		datas_ =  sfe.datas_;
		pushidentifier_ = sfe.pushidentifier_;
		
		//进度条显示标志
		isHideProcessBar = sfe.isHideProcessBar;
		
		jsFormRsp = sfe.jsFormRsp;
		progressFunction = sfe.progressFunction;
		formId = sfe.formId;
		
		htmlPage = sfe.htmlPage;
	}
	
	/**
	 * 初始化
	 *
	 */
	public SubmitFormEvent( ){
		super(30);		
		datalength_ = 0;
		dlgid_ = -1;
		appId_ = "";
		target_ = 1;
		cmd_ = -1;
		timeout_ = 45;
		connectTimeout = 15;
		isregisterreq_ = false;//是否是注册请求专用
		isNeedCloseNCView_ = false;
	
		isPushOpen = false;// 是否是推送开通短信
		isHideProcessBar = false;
		// The three maps start empty and non-null, so callers can add entries without creating
		// them first.
		datas_ = new LinkeHashMap();
		
		formData_ = new LinkeHashMap();
		specialFormData_ = new LinkeHashMap();
		pushidentifier_ = "";
		progressFunction = "";
		formId = "";
	}
	
	
}

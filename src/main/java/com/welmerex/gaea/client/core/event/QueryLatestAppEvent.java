/*
 * Event of type 32 carrying an app id and version for a version query, with command 10 by default;
 * both flags start false and the callback null.
 */
package com.welmerex.gaea.client.core.event;

import org.mozilla.javascript.Function;

public class QueryLatestAppEvent  extends EventObj{
	
	// 版本查询服务的默认command
	public int command_ = 10;
	
	public String appId_;
	public String version_;
	
	public Object pEvent_;
	
	public boolean isHomepageUseNet_ ; // 是否以网络图标方式显示，且是否需要进行版本校验
	public boolean isBackGroundReq_ ;  
	public Function startAppUpdateCallBack ;
	
	public QueryLatestAppEvent(String appid, String version)
	{
		super(32);
		
		// A null id or version is stored as an empty string.
		if(appid != null)
			this.appId_ = appid;
		else
			appId_ = "";
		
		if(version != null)
			this.version_ = version;
		else
			version_ = "";
		
		pEvent_ = null;
		
		//是否以网络图片显示，且需要进行版本校验
		this.isHomepageUseNet_ = false;
		this.isBackGroundReq_ = false;
		this.startAppUpdateCallBack = null;
	}
	
	
	
	
}

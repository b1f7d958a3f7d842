/*
 * Carries one request's parameters: a command number, key/value and header maps, raw data, app id,
 * URL, a JSON request body, and account and version strings such as login name, password, email
 * and phone number.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

import org.json.JSONObject;

public class EmpReqEvent extends EventObj
{
    /*************** 信息属性 ******************/
    public int command_;
    public LinkeHashMap hashMap_;
    public LinkeHashMap headerMaps_;
    public byte[] data_;
    public String appId_;
    public String htmlPageUniqueIdentifier_; // 释放资源时使用
    public boolean isShowProgress_;// 是否显示进度条
    public String url_;
    
    public byte[] pData_;
    public int dlgid_;
    
    public JSONObject requestData = new JSONObject();
	public String ecId;
	public String loginName;
	public String password;
	public String username;
	public String phonenumber;
	public String email;
	public String comment;
	public String appVersion;
	public String version;
    public String categoryType;
    public boolean isTestNet;
    
    public EmpReqEvent(String appid,int command)
    {
        super(83);
        command_ = command;
        hashMap_ = null;
        // Both maps are created new for each event, so callers can add entries without a null
        // check.
        hashMap_ = new LinkeHashMap();
        headerMaps_ = new LinkeHashMap();
      
        data_ = null;
        // A null app id becomes an empty string.
        appId_ = (appid == null) ? "" : appid;
        
        htmlPageUniqueIdentifier_ = ""; 
        isShowProgress_ = false; 
        url_=""; 
        
        // The account and version strings start empty, except comment, which is not assigned and
        // stays null. data_, pData_ and dlgid_ also stay null or 0.
        ecId = "";
    	loginName = "";
    	password = "";
    	username = "";
    	phonenumber = "";
    	email = "";
    	appVersion = "";
    	version = "";
        categoryType = "";
        isTestNet = false;
    }
    
}

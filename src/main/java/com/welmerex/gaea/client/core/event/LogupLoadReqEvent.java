/*
 * Carries an upload request: a command number, parameter and header maps, raw data, an app id, a
 * URL and a Gson JSON body, plus version and category strings and a test-network flag.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;
import com.google.gson.JsonObject;

public class LogupLoadReqEvent extends EventObj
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
    
    public JsonObject requestData = new JsonObject();
	public String appVersion;
	public String version;
    public String categoryType;
    public boolean isTestNet;
    
    public LogupLoadReqEvent(String appid,int command)
    {
        super(82);
        command_ = command;
        hashMap_ = null;
        // Both maps are created new for each event and never start null. A null app id becomes an
        // empty string, the version strings start empty, and requestData is an empty JsonObject
        // from its field initialiser.
        hashMap_ = new LinkeHashMap();
        headerMaps_ = new LinkeHashMap();

        data_ = null;
        appId_ = (appid == null) ? "" : appid;
        htmlPageUniqueIdentifier_ = ""; 
        isShowProgress_ = false; 
        url_=""; 
       
    	appVersion = "";
    	version = "";
        categoryType = "";
        isTestNet = false;
    }
}

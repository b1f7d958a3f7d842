/*
 * Describes a file preview request: app id, URL, page number, type, path, charset, method, file
 * name, zip type, display flags, refresh target, data type, headers and parent URL. All of them
 * are set by field initialisers.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

public class PreviewFileEvent extends EventObj
{
	public String appid_="";
	public String url_="";
	public String pageNum_ ="";
	public String type_="";
	public String path_ = "";
	public String htmlPageUniqueIdentifier_ = "";
	public SubmitFormEvent subMitFormEvent_= null;
	
	/**
	 * Defaults to the GB2312 charset, and the method defaults to "1", which the field comment maps
	 * to POST.
	 */
	public String charset_="GB2312";
	public String method_="1"; // 0=GET,1=POST
	public String fileName_="";
	
	public String zipFileType_="";
	
	public boolean isShowNCView_= false;
	public boolean isHideProcess = false;
	
	public boolean isNeedOpenNewPage_ = true;
	public boolean isTextToImg_ = false;
	
	public int target_=1;// 1--当前页面刷新 2--当前页面关闭重开 3--当前webview刷新 4--当前webview关闭重开
	public String datatype="0";
	
	/**
	 * Headers start as a new empty map for each event; parentUrl is the only field here that
	 * starts null.
	 */
	public LinkeHashMap headerMaps_ =  new LinkeHashMap();
	public String parentUrl;
    public PreviewFileEvent()
    {
        super(47);
    }
}

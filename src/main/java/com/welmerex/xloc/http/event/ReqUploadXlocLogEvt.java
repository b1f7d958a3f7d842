package com.welmerex.xloc.http.event;

/**
 * 上传客户端日志请求 
 */
public class ReqUploadXlocLogEvt extends XLocEvent {

	public String uploadLogPath;
	public int logType;
	public int isOnlyWIFI;
	public String uploadUrl;
	/**
	 * 上传日志请求参数
	 * @param url 上传日志消息需要的url
	 * @param type 日志类型
	 * @param isonlywifi 是否仅在WiFi网络下上传
	 * @param path 需要上传日志的路径
	 */
	public ReqUploadXlocLogEvt(String url,int type,int isonlywifi,String path) {
		// Type code 6; isonlywifi is an int flag, not a boolean, and is stored unchanged.
		super(6);
		uploadUrl = url;
		uploadLogPath = path;
		logType = type;
		isOnlyWIFI =isonlywifi;
	}

}

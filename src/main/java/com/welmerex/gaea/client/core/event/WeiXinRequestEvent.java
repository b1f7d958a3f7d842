/*
 * Event of type 116 carrying a request command; the URL and page identifier start as empty
 * strings.
 */
package com.welmerex.gaea.client.core.event;

public class WeiXinRequestEvent extends EventObj{
	
	/**
	 * 请求类型
	 */
	public int command_;
	
	public String url_;
	
	public String htmlPageUniqueIdentifier_;
	
	public WeiXinRequestEvent(int command){
		super(116);
		command_ = command;
		url_ = "";
		htmlPageUniqueIdentifier_ = "";
	}

}

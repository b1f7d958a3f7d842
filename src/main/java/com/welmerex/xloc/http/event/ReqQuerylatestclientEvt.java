/*
 * Latest-client query request of type 3 that keeps the caller's version string.
 */
package com.welmerex.xloc.http.event;

/**
 * 获取最新客户端请求
 */
public class ReqQuerylatestclientEvt extends XLocEvent {
	
	private String version = "";
	
	public ReqQuerylatestclientEvt(String version_) {
		super(3);
		version = version_;
	}
}

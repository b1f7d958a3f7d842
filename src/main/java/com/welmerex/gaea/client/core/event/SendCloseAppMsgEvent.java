/*
 * Event of type 39 naming an app id and whether a close message should be sent; the one-argument
 * constructor sets that flag true.
 */
package com.welmerex.gaea.client.core.event;

public class SendCloseAppMsgEvent extends EventObj{
	
	public String appid_;
	
	public boolean isNeedSendCloseMsg_;

	public SendCloseAppMsgEvent(String appid){
		super(39);
		this.appid_ = appid;
		isNeedSendCloseMsg_ =true;
	}
	
	public SendCloseAppMsgEvent(String appid, boolean isNeedSendClose){
		super(39);
		this.appid_ = appid;
		isNeedSendCloseMsg_ = isNeedSendClose;
	}
	
}

/*
 * Event of type 48 tied to a connection manager type; state starts at 0, and transaction id and
 * command start at -1.
 */
package com.welmerex.gaea.client.core.event;

public class SendHttpReqEvent extends EventObj{

	public int connectManagerType_; //连接管理器的类型
	public int httpState_; //连接管理器的当前工作状态
	public int transID_;
	public int command_;
	public SendHttpReqEvent(int connectManagerType) {
		super(48);
		connectManagerType_ = connectManagerType;
		httpState_ = 0;
		transID_ = -1;
		command_ = -1;
		
	}
}

/*
 * Event of type 34 carrying a short status value.
 */
package com.welmerex.gaea.client.core.event;

/** 开启短连接的状态
 */
public class StartConnectEvent extends EventObj{
	
	public short status_;
	
	
	public StartConnectEvent(short status){
		super(34);
		status_ = status;
		
	}

}

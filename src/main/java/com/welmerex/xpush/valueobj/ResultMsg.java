package com.welmerex.xpush.valueobj;

/**
 * Result code and message of a push-server reply.
 */
public class ResultMsg {
	public int resultCode;
	public String msg;
}

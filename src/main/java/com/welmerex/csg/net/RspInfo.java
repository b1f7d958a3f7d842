package com.welmerex.csg.net;

import java.io.InputStream;

/**
 * One HTTP reply as HttpManager reads it: command, status, headers, body stream and body bytes.
 */
public class RspInfo {
	public int command_;
	public int resultcode_;
	public LinkeHashMap rHeaders_;
	public InputStream rspInputStream;
	public int contentLength;
	public int enc_;
	public byte[] httpBody;
}

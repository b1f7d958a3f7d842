package com.welmerex.gaea.client.apppluginauth.net;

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
	/** 1 when the body is gzip-encoded. */
	public int enc_;
	public byte[] httpBody;
}

package com.welmerex.xloc.http.event;

/**
 * The raw HTTP reply to a location request.
 */
public class LocRspEvent {
	public int statusCode;
	public byte[] httpBody;
}

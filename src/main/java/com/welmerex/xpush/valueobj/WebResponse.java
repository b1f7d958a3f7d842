package com.welmerex.xpush.valueobj;

import java.util.LinkedHashMap;

/**
 * Result of one push-server request made by Ajax: status code (or an error code such as 1000
 * time-out, 1001 refused, 7001 failure), headers with lower-case names, and the body as text or
 * as the file it was saved to.
 */
public class WebResponse {
	public int statusCode;
	public LinkedHashMap<String, String> headers;
	public String body;
	public int bodyLength;
	public String bodyFilepath;
}

package com.welmerex.xpush.valueobj;

/**
 * A message pushed directly over the TCP channel (one row of t_directpushinfo).
 */
public class DirectPushInfo {
	public String pushId;
	public String type;
	public String appId;
	public String titleHead;
	public String title;
	public String immediately;
	public String page;
	public String recordId;
	/** JSON array text of the message's parameters. */
	public String parameterInfos;
}

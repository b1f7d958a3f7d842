package com.welmerex.xpush.valueobj;

/**
 * A message listed by the push server's poll or list reply.
 */
public class PnsMessageinfo {
	public String msgid;
	public String hasattach;
	public String title;
	public String appid;
	public String pageUrl;
	public String channelid;
	public String operator;
	public String identifier;
	public String parameter;
}

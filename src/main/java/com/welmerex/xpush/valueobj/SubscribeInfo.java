package com.welmerex.xpush.valueobj;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A channel the client subscribes to: the channel's own parameters and the values chosen for it.
 */
public class SubscribeInfo {
	public String channelId;
	public String name;
	public String logofile;
	public List<LinkedHashMap<String, String>> channelParams;
	public List<LinkedHashMap<String, String>> subParams;
}

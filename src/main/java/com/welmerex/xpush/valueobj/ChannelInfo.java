package com.welmerex.xpush.valueobj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A push channel as the server lists it, with the parameters it may be subscribed with.
 */
public class ChannelInfo {
	public String id;
	public String name;
	public String description;
	public String logofile;
	public String subscribe;
	public boolean isSubscribed;
	public boolean isFixed;
	public List<LinkedHashMap<String, String>> params = new ArrayList<LinkedHashMap<String, String>>();
}

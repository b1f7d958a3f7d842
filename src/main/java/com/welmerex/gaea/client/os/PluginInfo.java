package com.welmerex.gaea.client.os;

/**
 * One installed plug-in as the plug-in list describes it (version, type, factoryname,
 * description, date, vendor with its email and url).
 */
public class PluginInfo {
	public String version;
	public String type;
	public String factoryname;
	public String description;
	public String date;
	public String vendor;
	public String email;
	public String url;
	public String objName;
}

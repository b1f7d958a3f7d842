/*
 * Gives scripts a read-only view of a ChannelInfo. Only the two-argument constructor creates info,
 * so an instance built with the no-argument constructor needs info assigned before any getter
 * runs.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.xpush.valueobj.ChannelInfo;

import org.mozilla.javascript.ScriptableObject;

public class JSChannelInfo extends ScriptableObject{
	private static final long serialVersionUID = -4102694498485789186L;
	
	public ChannelInfo info;
	
	public JSChannelInfo(){
		
	}
	public JSChannelInfo(JSWindowValue glob, Object[] args){
		info = new ChannelInfo();
	}
	
	public String getClassName()
	{
		return "ChannelInfo";
	}
	
	public String jsGet_objName()
	{
		return "channelinfo";
	}
	
	public String jsGet_id(){
		return info.id; 
	}
	public String jsGet_name(){
		return info.name; 
	}
	public String jsGet_description(){
		return info.description; 
	}
	public boolean jsGet_isFixed(){
		return info.isFixed; 
	}
	public boolean jsGet_isSubscribed(){
		return info.isSubscribed; 
	}
}

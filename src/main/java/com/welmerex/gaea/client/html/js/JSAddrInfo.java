/*
 * Read-only script view of one address: Java code fills the public fields and script reads them
 * through the jsGet_ getters, with objName fixed to 'addrinfo'.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * @description 地址信息
 */
public class JSAddrInfo extends ScriptableObject {
	/**
	 * longitude 经度
	 * latitude 纬度
	 */
	private static final long serialVersionUID = -7324192750515847035L;
	public final String objName = "addrinfo";
	public String longitude;
	public String latitude;
	public String name;
	public String address;
	public String city;

	/**
	 * Name this object reports to the script runtime.
	 */
	@Override
	public String getClassName() {
		return "JSAddrInfo";
	}
	
	public String jsGet_objName(){
		return objName;
	}

	public String jsGet_latitude() {
		return latitude;
	}

	public String jsGet_longitude() {
		return longitude;
	}

	public String jsGet_name() {
		return name;
	}
	
	public String jsGet_address() {
		return address;
	}
	
	public String jsGet_city() {
		return city;
	}
}

/*
 * Holds a URL together with its local storage path and change time; the no-argument constructor
 * sets all three to empty strings.
 */
package com.welmerex.gaea.client.manager;

public class OpenFileDataInfo {
	
	public String url;							// url
	public String path;							// 在本地存储的路径
	public String updatetime;					// 更改时间
	
	// 构造函数
	public OpenFileDataInfo(String theurl, String thepath, String  thetime) {
		url = theurl;
		path = thepath;
		updatetime = thetime;
	}
	
	// 构造函数
	public OpenFileDataInfo() {
		url = "";
		path = "";
		updatetime = "";
	}
}

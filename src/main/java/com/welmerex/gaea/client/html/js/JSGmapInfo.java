/*
 * Exposes a GMapActivity.GmapInfo to scripts as the host class GmapInfo. Each jsGet_/jsSet_ pair
 * reads or writes one field of the wrapped object in place, so whoever holds getGmapInfo() sees
 * script changes. The wrapped object comes from one of the argument constructors or from
 * setGmapInfo. The no-argument constructor leaves it unset, so the accessors need setGmapInfo
 * first.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * gmapinfo
 * 
 */
public class JSGmapInfo extends ScriptableObject {

	private static final long serialVersionUID = 7321159720019613727L;

	@Override
	public String getClassName() {
		return "GmapInfo";
	}

	public JSGmapInfo() {
	}

	/**
	 * Script-side constructor: the info starts with GmapInfo's no-argument default values.
	 */
	public JSGmapInfo(JSWindowValue window_, Object[] args) {
		gmapInfo = new GMapActivity.GmapInfo();
	}
	
	public JSGmapInfo(String storeName,double longitude,double latitude,String description,boolean isshow) {
		gmapInfo = new GMapActivity.GmapInfo(storeName, longitude, latitude, description, isshow);
	}

	private GMapActivity.GmapInfo gmapInfo;

	public String jsGet_storeName() {
		return gmapInfo.storeName;
	}

	public void jsSet_storeName(String storeName) {
		gmapInfo.storeName = storeName;
	}

	public String jsGet_description() {
		return gmapInfo.description;
	}

	public void jsSet_description(String description) {
		gmapInfo.description = description;
	}

	public Function jsGet_callback() {
		return gmapInfo.callback;
	}

	public void jsSet_callback(Function callback) {
		gmapInfo.callback = callback;
	}

	/**自定义图片路径*/
	public String jsGet_imgPath() {
		return gmapInfo.imgPath;
	}

	/**自定义图片路径*/
	public void jsSet_imgPath(String imgPath) {
		// A null, empty or whitespace-only path is ignored and the previous image path is kept;
		// for example, "  " leaves imgPath unchanged.
		if (imgPath != null && imgPath.trim().length() > 0) {
			gmapInfo.imgPath = imgPath;
		}
	}

	public double jsGet_longitude() {
		return gmapInfo.longitude;
	}

	public void jsSet_longitude(double longitude) {
		gmapInfo.longitude = longitude;
	}
	
	

	public double jsGet_latitude() {
		return gmapInfo.latitude;
	}

	public void jsSet_latitude(double latitude) {
		gmapInfo.latitude = latitude;
	}

	public boolean jsGet_isshow() {
		return gmapInfo.isshow;
	}

	public void jsSet_isshow(boolean isshow) {
		gmapInfo.isshow = isshow;
	}

	public GMapActivity.GmapInfo getGmapInfo() {
		return gmapInfo;
	}

	/**
	 * Replaces the wrapped object, so later accessor calls act on the new instance.
	 */
	public void setGmapInfo(GMapActivity.GmapInfo gmapInfo) {
		this.gmapInfo = gmapInfo;
	}

	@Override
	public String toString(){
		return "gmapInfo";
	}
}

/*
 * Gives scripts a MapMark object whose properties read and write the fields of a
 * GMapActivity.GmapInfo record. Java code gets the record through getGmapInfo, and can swap it
 * with setMarkInfo or setGmapInfo; the reference is shared, so later script writes change the
 * passed object. Some property names differ from their fields: name maps to storeName, icon to
 * imgPath, tiphref to href, and href to markhref. Coordinates travel as strings and are parsed to
 * double. The icon and link setters store null as "".
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.activity.GMapActivity;

import org.mozilla.javascript.ScriptableObject;

/**
 * js对象值，地图对象
 *
 */

public class JSMapMark extends ScriptableObject {
	@Override
	public String getClassName() {
		return "MapMark";
	}

	private static final long serialVersionUID = -2712781216296654784L;
	/**
	 * Each mark starts with its own fresh record until one is injected.
	 */
	private GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
	
	public JSMapMark() {
	}

	/**
	 * This constructor ignores both of its arguments.
	 */
	public JSMapMark(JSWindowValue wdinowval,Object[] params) {
	}
	
	/**
	 * This does the same as setGmapInfo: it replaces the record by reference.
	 */
	public void setMarkInfo(GMapActivity.GmapInfo gmapInfo){
		this.gmapInfo = gmapInfo;
	}
	
	/**
	 * 获取地图显示的名字
	 * @return 名字
	 */
	public String jsGet_name() {
		return gmapInfo.storeName;
	}
	
	public void jsSet_coorType(String coorType) {
		gmapInfo.coortype = coorType;
	}
	
	public String jsGet_coorType() {
		return gmapInfo.coortype;
	}
	
	/**
	 * 设置标注对象在地图上显示的名字
	 * @param name 名字
	 */
	public void jsSet_name(String name) {
		this.gmapInfo.storeName = name;
	}
	
	public String jsGet_description() {
		return gmapInfo.description;
	}
	
	public void jsSet_description(String description) {
		this.gmapInfo.description = description;
	}
	
	public String jsGet_id() {
		return gmapInfo.id;
	}
	
	/**
	 * This setter writes id, despite its parameter name.
	 */
	public void jsSet_id(String description) {
		this.gmapInfo.id = description;
	}
	
	/**
	 * 是否显示当前点对象
	 * @return true：显示；false：不显示
	 */
	public boolean jsGet_isShow() {
		return gmapInfo.isshow;
	}
	
	/**
	 * 设置当前标注对象是否显示在地图上
	 * @param isShow_ true：显示；false：不显示
	 */
	public void jsSet_isShow(boolean isShow_) {
		this.gmapInfo.isshow = isShow_;
	}
	
	public boolean jsGet_isdrag() {
		return gmapInfo.isdrag;
	}
	
	public void jsSet_isdrag(boolean isShow_) {
		this.gmapInfo.isdrag = isShow_;
	}
	
	/**
	 * 获取经度 
	 * @return 经度
	 */
	public String jsGet_longitude() {
		// The value is turned into text by string concatenation, so 0.0001 reads back as "1.0E-4".
		return gmapInfo.longitude + "";
	}
	/**
	 * 设置经度
	 * @param longitude 经度
	 */
	public void jsSet_longitude(String longitude) {
		try{
			// Text that is not a number leaves the old longitude unchanged. A null argument throws
			// NullPointerException, which is not caught.
			this.gmapInfo.longitude = Double.parseDouble(longitude);
		}catch(NumberFormatException ex){
		}
	}
	
	/**
	 * 获取纬度
	 * @return 纬度
	 */
	public String jsGet_latitude() {
		return gmapInfo.latitude +"";
	}
	/**
	 * 设置纬度
	 * @param latitude 纬度
	 */
	public void jsSet_latitude(String latitude) {
		try{
			// Behaves like the longitude setter: bad text is ignored and null throws.
			this.gmapInfo.latitude = Double.parseDouble(latitude);
		}catch(NumberFormatException ex){
		}
	}
	
	public GMapActivity.GmapInfo getGmapInfo() {
		return gmapInfo;
	}

	public void setGmapInfo(GMapActivity.GmapInfo gmapInfo) {
		this.gmapInfo = gmapInfo;
	}
	
	public String jsGet_objName(){
		 return "mapmark";
	}

	public String jsGet_city() {
		return gmapInfo.city;
	}

	public void jsSet_city(String city) {
		gmapInfo.city = city;
	}
	
	public String jsGet_icon() {
		return gmapInfo.imgPath;
	}

	public void jsSet_icon(String iconPath) {
		gmapInfo.imgPath = (iconPath==null)?"":iconPath;
	}
	
	public String jsGet_tipicon() {
		return gmapInfo.tipIcon;
	}

	public void jsSet_tipicon(String iconPath) {
		gmapInfo.tipIcon = (iconPath==null)?"":iconPath;
	}
	
	
	public String jsGet_tiphref() {
		return gmapInfo.href;
	}

	/**
	 * Writes the record's href field; the href property below writes markhref instead.
	 */
	public void jsSet_tiphref(String iconPath) {
		gmapInfo.href = (iconPath==null)?"":iconPath;
	}
	
	public String jsGet_href() {
		return gmapInfo.markhref;
	}

	public void jsSet_href(String iconPath) {
		gmapInfo.markhref = (iconPath==null)?"":iconPath;
	}
	
}

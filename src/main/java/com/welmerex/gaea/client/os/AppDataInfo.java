/*
 * Plain data holder for one installable application: identity, version, display texts, icons,
 * download and install state and error-page settings, all as public mutable fields with defaults.
 * toXml renders part of these fields as a config XML document, and toJsonObject emits only the id,
 * version and name. Neither method changes any field.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.core.event.EventObj;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppDataInfo {
	public boolean openSystembrowser = false;		//沙箱内置浏览器是否打开系统浏览器
	public boolean autoupdate = true;
	public boolean hasInstall = false;
	public boolean waitInstall = false;
	public boolean updaterestart = false;
	public String downloadurl;
	public String filesize;
	public String appentryreg;
	public String appactivity;
	public String updateflag;
	public String iscomponent;		//是否是组件
	public String[] screenshoturls;
	public String artworkurl = "";
	public String apptype = "1";
	public String starnumber = "0";
	public String comments = "";
	public String totaldowns = "";
	public String apppackage = "";
	public ArrayList<String> category = new ArrayList<String>();
	public boolean isDemo_ = false;					//是否是体验版
	public boolean installFail = false;
	public String exmobiwebviewFaultUrl = "";
	public String apprule;
	
	public String appid_ = "";						//应用ID
	public String name_ = "";				      //应用程序名称
	public String version_ = "";				 //应用程序版本号
	public String description_ = "";			     //应用程序描述信息
	public String date_ = "";						//应用程序发布时间
	public String email_ = "";
	public String href_ = "";
	public String authorText_ = "";	//作者信息
	public String icon_ = "";						  //应用程序ICON图标
	public String selecticon_ = "";			 //编辑时应用程序ICON图标
	public String centerImage_ = "";		   //背景图片
	public String homeurl_ = "";			     //应用的主页
	public String type_ = "";				  //应用的类型
	public String defaultSrc_ = "";//应用的起始传递的参数
	public String clientversion = "";
	public String timeout = "25";				   //客户端请求服务器超时时间，默认为25
	public boolean isPush_ = false;					//是否是推送应用
	public boolean isLand_ = true;
	public boolean islocal_ = true;
	public boolean isNewApp = false;	     //是否是新版本的应用
	public String pushfile = "";
	public String pushjsfile = "";
	/**
	 * Each status carries an explicit code that does not follow declaration order, so stored or
	 * compared statuses must use value, not ordinal(). For example, NOTSETUP has ordinal 0 but
	 * value 3, and REMOVEED has ordinal 5 but value 0.
	 */
	public enum SETUP_STATUS {
		NOTSETUP(3), 				//不需要安装 或者 远程引导（ROM）
		NEEDUPDATE(5),				//需要版本升级
		SETUPED(2),					//本地安装成功
		HIGHVERSION(4), 			//版本号大于当前工程的版本号需要升级
		LOCALSETUPED(1), 			//本地（ROM）安装成功
		REMOVEED(0);				//应用已被移除，例如备份的应用总列表
		public final int value;
		SETUP_STATUS(int value) {
			this.value = value;
		}
	};
	/**
	 * Defaults to NOTSETUP, whose value is 3.
	 */
	public SETUP_STATUS setupStatus_ = SETUP_STATUS.NOTSETUP;

	public String serversion_ = "";				//remote server version 服务器端返回的应用版本号
	public int appSize_  = 0;					//应用大小
	public String appSizeDescription_ = "";
    public long currentBytes_ = 0; //当前下载字节数
	
	public String themeID = "";
	
	public String faulteConfigPath = "";
	public String pagenoexistSrc = "";
	
	public ArrayList<EventObj.FaultConfigInfo> faultConfigInfos = new ArrayList<EventObj.FaultConfigInfo>();	// 错误配置信息集合
	
	public boolean landOrientation_ = false;
	/**
	 * Integer codes stored in defaultunit, which defaults to UNIT_DP.
	 */
	public static class UNIT{
		public static int UNIT_UNKOWN = 0;
		public static int UNIT_DP = 1;
		public static int UNIT_PX = 2;
	}
	public int defaultunit = UNIT.UNIT_DP;

	/**
	 * Builds the document by appending strings with CRLF line endings. The root config element
	 * always gets scope="all" and defaultunit. clientversion is added only when isNewApp is true,
	 * theme only when themeID is non-empty, and isdemo only when isDemo_ is true.
	 */
	public String toXml() {
		new String();
		StringBuffer s = new StringBuffer();
		s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		s.append("<config ");
		s.append("scope=\"all\" ");
		if(isNewApp) {
			s.append("clientversion=\"4\"  ");
			
		}
		if (themeID != null && themeID.length() > 0) {
			s.append("theme=\"").append(themeID).append("\" ");
		}
		// Any value other than UNIT_PX, including UNIT_UNKOWN, is written as dp.
		if(defaultunit == UNIT.UNIT_PX) {
		s.append("defaultunit=\"").append("px").append("\" ");
		} else {
			s.append("defaultunit=\"").append("dp").append("\" ");
		}
		if (isDemo_) {
			s.append("isdemo=\"true\" ");
		}
		s.append(" >\r\n");
		
		// Field values are appended verbatim; a null String field is written as the text null.
		s.append("  <appid>").append(appid_).append("</appid>\r\n");
		s.append("  <appname>").append(name_).append("</appname>\r\n");
		s.append("  <description>").append(description_).append("</description>\r\n");
		s.append("  <version>").append(version_).append("</version>\r\n");
		s.append("  <date>").append(date_).append("</date>\r\n");
		s.append("  <homepage src=\"").append(homeurl_).append("\"/>\r\n");
		s.append("  <vendor url=\"").append(href_).append("\"")
				.append(" email=\"").append(email_).append("\" >").append(authorText_).append("</vendor>\r\n");
		s.append("  <access ");
		// access carries two independent flags: land is the text of isLand_ (default true), and
		// orientation is land or port from landOrientation_ (default false, so port).
		s.append("land=\"").append(isLand_ ? "true" : "false").append("\" ");
		s.append("orientation=\"").append(landOrientation_ ? "land" : "port").append("\" ");
		s.append("/>\r\n");
		
		s.append("  <icon ");
		s.append("main=\"").append(centerImage_).append("\" ");
		s.append("logo=\"").append(icon_).append("\" ");
		s.append("selectedlogo=\"").append(selecticon_).append("\" ");
		s.append("  />\r\n");
		
		s.append("</config>\r\n");
		return s.toString();
	}
	
	/**
	 * Only three identity fields go into the JSON. If a put throws JSONException, the object is
	 * returned with whatever keys were added before it.
	 */
	public JSONObject toJsonObject() {
		JSONObject application = new JSONObject();
		try {
			application.put("applicationid" , appid_);
			application.put("applicationversion" , version_);
			application.put("applicationname" , name_);
		} catch (JSONException e) {}
	    return application;
	}
}

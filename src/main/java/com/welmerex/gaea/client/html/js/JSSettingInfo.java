/*
 * Exposes the client's OaSetInfo settings to Rhino scripts as a SettingInfo object, with
 * jsGet_/jsSet_ pairs for the management address, ports, HTTPS flag, push options and cache days.
 * Both constructors fetch the settings object from Global.getOaSetInfo(), and every accessor reads
 * or writes that object's fields, so this wrapper keeps no values of its own.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.ScriptableObject;

public class JSSettingInfo extends ScriptableObject {
	
	private static final long serialVersionUID = -1206543281877431195L;
	private OaSetInfo oaSet=null;
	public JSSettingInfo(){
		oaSet = Global.getOaSetInfo();
	}
	/**
	 * The parent window and arguments are ignored, so the result is the same as with the
	 * no-argument constructor.
	 */
	public JSSettingInfo(JSWindowValue parent, Object[] args){
		oaSet = Global.getOaSetInfo();
	}
	public String getClassName(){
		return "SettingInfo";
	}
	public String jsGet_objName(){
		return "settinginfo";
	}
	public String jsGet_ip(){
		return this.oaSet.mngIp_;
	}
	
	public void jsSet_ip(String setIP) {
		oaSet.mngIp_ = setIP;
	}
	public boolean jsGet_ispushopen(){
		return this.oaSet.isUsePush;
	}
	
	public void jsSet_ispushopen(boolean ispushopen) {
		oaSet.isUsePush = ispushopen;
	}
	
	public boolean jsGet_ispushvibrate(){
		return this.oaSet.ispushvibrate;
	}
	
	public void jsSet_ispushvibrate(boolean ispushopen) {
		oaSet.ispushvibrate = ispushopen;
	}
	public boolean jsGet_ispushsound(){
		return this.oaSet.ispushsound;
	}
	
	public void jsSet_ispushsound(boolean ispushopen) {
		oaSet.ispushsound = ispushopen;
	}
	
	/**
	 * Ports are kept as int but handed to scripts as text; the setter uses Integer.parseInt, so
	 * "8080" becomes 8080, while non-numeric text throws NumberFormatException and leaves the port
	 * unchanged.
	 */
	public String jsGet_port(){
		return ""+this.oaSet.mngPort_;
	}
	public void jsSet_port(String port) {
		this.oaSet.mngPort_ = Integer.parseInt(port);
	}
	public String jsGet_sslport(){
		return ""+this.oaSet.mngSslPort_;
	}
	public void jsSet_sslport(String sslport) {
		this.oaSet.mngSslPort_ = Integer.parseInt(sslport);
	}
	public boolean jsGet_isssl(){
		return this.oaSet.isUseHttps_;
	}
	public void jsSet_isssl(boolean isssl) {
		oaSet.isUseHttps_ = isssl;
	}
	/**
	 * Cache days are stored as text in the settings, so the getter converts them back through
	 * Utils.parseToInt and the setter writes the decimal form, e.g. 7 becomes "7".
	 */
	public int jsGet_cachetime(){
		return Utils.parseToInt(oaSet.saveCacheDays_,3);
	}	
	public void jsSet_cachetime(int cachetime) {
		oaSet.saveCacheDays_ = String.valueOf(cachetime);
	}
}

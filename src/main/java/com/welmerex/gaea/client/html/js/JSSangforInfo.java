/*
 * Holds connection and credential settings that page scripts set as plain string properties, and
 * returns each one through a matching getter. Only the certificate file setter does extra work: it
 * turns a non-empty value into a path through the current page view when one can be reached.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;

import org.mozilla.javascript.ScriptableObject;

public class JSSangforInfo extends ScriptableObject {

	/**
	 * All six fields start null and stay null until a script sets them; the getters return them
	 * unchanged.
	 */
	private String vpnIp_ = null ;
	private String vpnPort_ = null ;
	private String authName_ = null ;
	private String authPassword_ = null ;
	private String certFile_ = null ;
	private String certPassword_ = null ;
	
	public JSSangforInfo() {
		
	}
	
	/**
	 * The args array is not read; only the global window is kept, and jsSet_certFile later uses it
	 * to reach the page.
	 */
	public JSSangforInfo(JSWindowValue glob, Object[] args) {
		this.glob_ = glob ;

	}
	/**
	 * 重写getClassName方法是为了支持JS语言的typeof方法
	 * */
	
	@Override
	public String getClassName() {
		return "SangforInfo" ;
	}

	/**
	 * 获取js的对象的名称如： var SangforInfoObj = new SangforInfo();alert(SangforInfoObj.objName);<br>
	 * 打印的为sangforinfo,而不是实例名SangforInfoObj
	 */
	public String jsGet_objName() {
		return "sangforinfo";
	}
	
	public String jsGet_vpnIp() {
		return vpnIp_ ;
	}
	
	public void jsSet_vpnIp(String vpnIp) {
		vpnIp_ = vpnIp ;
	}

	public String jsGet_vpnPort() {
		return vpnPort_ ;
	}
	
	public void jsSet_vpnPort(String vpnPort) {
		vpnPort_ = vpnPort ;
	}
	
	public String jsGet_authName() {
		return authName_ ;
	}
	
	public void jsSet_authName(String authName) {
		authName_ = authName ;
	}
	
	public String jsGet_authPassword() {
		return authPassword_ ;
	}
	
	public void jsSet_authPassword(String authPassword) {
		authPassword_ = authPassword ;
	}
	
	public String jsGet_certFile() {
		return certFile_ ;
	}
	
	public void jsSet_certFile(String certFile) {
		// Each step from glob_ to the page window is checked, so an instance made with the
		// no-argument constructor stores the value as given.
		if(this.glob_ != null && this.glob_.getPageWindow() != null){
			HtmlPage page = this.glob_.getPageWindow();
			if(page.getView() != null && certFile != null && certFile.length()>0){
				// A non-empty name is resolved with getUrlPath; a null or empty value falls
				// through and is stored unchanged.
				certFile_ =page.getView().getUrlPath(certFile);
				return;
			}
		} 
		
		certFile_ = certFile;
	}
	
	public String jsGet_certPassword() {
		return certPassword_ ;
	}
	
	public void jsSet_certPassword(String certPassword) {
		certPassword_ = certPassword ;
	}
}

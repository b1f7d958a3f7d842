/*
 * Builds once, when the class is first used, a map of HTTP header values that describe the device
 * and the client, and copies request fields from a GaeaReqEvent into an HttpReqInfo.
 */
package com.welmerex.gaea.client.manager;

import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.util.HashMap;

public class ConnectUtil {
	private static HashMap<String, String> headerhashMap =null;
	static{
		// The values are read from Global at class load, so later changes to Global are not
		// reflected in the headers.
		headerhashMap = new HashMap<String, String>(16);
	    String esn = Global.getGlobal().imei_;
	    String osversion =Global.getGlobal().osVersion_;
	    String softversion =Global.softVersion_;
	    String platformid =Global.getGlobal().getPhoneModel();
	    String screenwidth =String.valueOf(Global.getGlobal().screenAllWidth_);
	    String screenheight =String.valueOf(Global.getGlobal().getRealScreenHeight());
	    String dpi = Global.getGlobal().getDeviceDPI();
	    
	    headerhashMap.put("customversion", Global.customSoftVersion_);
	   // The fixed entries name the client and ask for keep-alive connections.
	   headerhashMap.put("User-Agent", "GAEA-Client");
	   headerhashMap.put("Connection", "keep-alive");
	    headerhashMap.put("esn", esn);
	    headerhashMap.put("dpi", dpi);
	    headerhashMap.put("devicetype", "phone");
	    headerhashMap.put("osversion", osversion);
	    headerhashMap.put("platformid", platformid);
	    headerhashMap.put("clientid", Utils.getClientID());
	    headerhashMap.put("clientversion", softversion);
	    headerhashMap.put("screenwidth", screenwidth);
	    headerhashMap.put("screenheight", screenheight);
	}
	
	/**
	 * Returns the shared map itself, so a caller that adds or changes an entry alters the headers
	 * for every later user.
	 */
	public static HashMap<String, String> getHeaderHashMap() {
		return headerhashMap;
	}
	
	public static HttpReqInfo convertHttpReqEvent(GaeaReqEvent httpReqEvent){
		// Each field is assigned directly, so any object-typed fields are shared with the event
		// rather than copied.
		HttpReqInfo reqInfo=new HttpReqInfo();
		reqInfo.command_=httpReqEvent.command_;
		reqInfo.dlgid_=httpReqEvent.dlgid_;
		reqInfo.appId=httpReqEvent.appId_;
		reqInfo.appVersion_=httpReqEvent.appVersion_;
		reqInfo.pEvent_=httpReqEvent.pEvent_;
		reqInfo.isHomepageUseNet_=httpReqEvent.isHomepageUseNet_;
		reqInfo.hashMap_=httpReqEvent.hashMap_;
		reqInfo.formdata_=httpReqEvent.formData_;
		reqInfo.srcModule_=httpReqEvent.srcModule_;
		reqInfo.downloadFilename_=httpReqEvent.downloadFilename_;
		reqInfo.isPreview=httpReqEvent.isPreview;
		reqInfo.isOpenFile=httpReqEvent.isOpenFile;
		reqInfo.htmlPageUniqueIdentifier_=httpReqEvent.htmlPageUniqueIdentifier_;
		return reqInfo;
	}
}

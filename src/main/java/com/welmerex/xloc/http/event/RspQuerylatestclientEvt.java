/*
 * Parses the XML reply to a latest-client query into a VersionInfo holding the force flag, latest
 * version, message and URL.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.xml.XmlNode;

/**
 * 检查客户端版本返回
 */
public class RspQuerylatestclientEvt extends RspXLocEvent {

	/**
	 * Plain holder whose four fields start empty and are overwritten by parserResponse.
	 */
	public class VersionInfo {
		public String force = "";
		public String latestversion = "";
		public String msg = "";
		public String url = "";
	}
	
	private VersionInfo info = null;
	
	public RspQuerylatestclientEvt() {
		super(RSP_QUERYLATESTCLIENT_EVENT);
		info = new VersionInfo();
	}
	
	@Override
	public boolean parserResponse(String xml) {
		
		XmlNode xmlnode = new XmlNode();
		
		if (!xmlnode.loadXml(xml)) {
			isValid = false;
			return isValid;
		}

		try {
			// If a lookup throws, parsing stops at that field, so earlier fields are already
			// updated when isValid turns false.
			info.force = xmlnode.selectSingleNodeText("force");
			info.latestversion = xmlnode.selectSingleNodeText("latestversion");
			info.msg = xmlnode.selectSingleNodeText("msg");
			info.url = xmlnode.selectSingleNodeText("url");
			
		} catch (Exception e) {
			isValid = false;
		}		
		
		return isValid;
	}
	
	public VersionInfo getVersionInfo() {		
		return info;
	}
}

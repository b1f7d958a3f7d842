/*
 * Parses the XML reply to a log upload, keeping the resultcode text and putting the message in the
 * inherited detail field.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.xml.XmlNode;

/**
 * 上传客户端日志返回
 */
public class RspUploadXlocLogEvt extends RspXLocEvent {

	private String resultcode = "";
	
	public RspUploadXlocLogEvt() {
		super(RSP_CANCELLOCATION_EVENT);		
	}
	
	@Override
	public boolean parserResponse(String xml) {
						
		XmlNode xmlnode = new XmlNode();
		
		if (!xmlnode.loadXml(xml)) {
			isValid = false;
			return isValid;
		}
		
		try {
			resultcode = xmlnode.selectSingleNodeText("resultcode");
			// If the resultcode lookup throws, detail keeps its earlier value.
			detail = xmlnode.selectSingleNodeText("message");
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	public String getResultCode() {
		return resultcode;
	}
}

/*
 * Parses the XML reply to a cancel-report request and keeps its resultcode text.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.xml.XmlNode;

/**
 * 取消任务上报信息返回
 */
public class RspCancelLocationEvt extends RspXLocEvent {

	/**
	 * This String hides the inherited int resultcode, so getResultCode returns the raw XML text.
	 */
	private String resultcode = "";
	
	public RspCancelLocationEvt() {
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
		} catch (Exception e) {
			// If the lookup throws, only isValid changes and resultcode keeps its previous value.
			isValid = false;
		}
		
		return isValid;
	}

	public String getResultCode() {
		return resultcode;
	}
}

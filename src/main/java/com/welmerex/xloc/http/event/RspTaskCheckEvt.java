/*
 * Parses the XML reply to a task-check request and keeps its resultcode text.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.util.xml.XmlNode;

/**
 * 检查任务状态请求返回
 */
public class RspTaskCheckEvt extends RspXLocEvent {

	/**
	 * Hides the inherited int resultcode, so getResultCode returns the String read from the XML.
	 */
	private String resultcode = "";
	
	public RspTaskCheckEvt() {
		super(RSP_TASKCHECK_EVENT);		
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
			isValid = false;
		}
		
		return isValid;
	}

	public String getResultCode() {
		return resultcode;
	}
}

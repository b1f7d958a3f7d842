/*
 * Parses the unregistration reply by copying resultcode and msg, and returns false only when the
 * document fails to load or reading throws.
 */
package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.xml.XmlNode;

public class RspUnregPushEvt {
	
	public String resultcode = "";
	public String msg = "";
	
	private boolean isValid = false;
	public boolean parserResponse(String doc)
	{
		XmlNode root = new XmlNode();
		if (!root.loadXml(doc))
		{
			isValid = false;
			return isValid;
		}
		try {
			resultcode = root.selectSingleNodeText("resultcode");
			msg = root.selectSingleNodeText("msg");
			isValid = true;
		} catch (Exception ex) {
			isValid = false;
		}
		return isValid;
	}
}

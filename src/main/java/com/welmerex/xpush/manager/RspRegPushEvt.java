/*
 * Parses the push-registration reply by copying resultcode and msg, then reading the pushtype
 * element's default attribute and the non-blank text of each of its type children into infoList.
 * It returns true only when a pushtype element exists and no exception occurs. A reply without one
 * yields false even though resultcode and msg are already set.
 */
package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;

import java.util.ArrayList;

public class RspRegPushEvt {
	
	public String resultcode = "";
	public String msg = "";
	public String defaulttype = "";
	
	private boolean isValid = false;
	
	/**
	 * Entries accumulate across calls, since nothing clears the list before parsing.
	 */
	public ArrayList<String> infoList = new ArrayList<String>(0);
	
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
			XmlNode pushtypeItems = root.selectSingleNode("pushtype");
			
			if(pushtypeItems!=null){
				defaulttype = pushtypeItems.getAttribute("default");
				XmlNodeList typeList = pushtypeItems.selectChildNodes("type");
				int num = 0;
				// num stays 0 when no type children come back, so the loop is skipped.
				if(typeList!=null){
					num = typeList.count();
				}
				
				for(int i=0;i<num;i++)
				{
					XmlNode type = typeList.get(i);
					String info = type.getText();
					
					if(info!=null && info.trim().length()>0)
						infoList.add(info);
				}			
				isValid = true;
			}				
		} catch (Exception ex) {
			isValid = false;
		}
		return isValid;
	}
}

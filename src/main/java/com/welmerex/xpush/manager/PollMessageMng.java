/*
 * Parses one push-server XML reply into public fields that callers read after parserResponse
 * returns true. A load failure or any exception leaves isValid false. When resultcode is "0", or
 * the reply came over UDP, it also extracts the message body, id and attachment flag, and builds a
 * PnsMessageinfo when an id is present.
 */
package com.welmerex.xpush.manager;

import com.welmerex.gaea.client.util.xml.XmlNode;
import com.welmerex.gaea.client.util.xml.XmlNodeList;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.valueobj.PnsMessageinfo;

public class PollMessageMng {

	public String detail; 
	public PnsMessageinfo message;
	
	public int statuscode;
	
	protected int cmdType;
	
	protected boolean isValid = true;
	
	public int result = -1;
	
	public boolean hasattach = false ;
	public String resultcode = "";
	public String msg = "";
	public String msgcontent = "";
	public String msgid = "";
	
	public boolean parserResponse(String doc, boolean isUdp)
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
				
				// Extraction runs when resultcode is "0" or when isUdp is true; a non-zero non-UDP
				// reply only logs msg and still counts as valid.
				if (!"0".equals(resultcode) && !isUdp)
				{
					Log.debugMessagePush("PUSH msg------"+msg);
				}
				else
	            {		    
					msgcontent = root.selectSingleNodeText("msgcontent");
					XmlNodeList msgcontentList = root.selectChildNodes("msgcontent");
					// Falls back to the CDATA of the first msgcontent child when the plain text
					// value is null or blank.
					if((msgcontent==null || msgcontent.trim().length()<=0) && msgcontentList.count()>0){
						msgcontent = msgcontentList.get(0).getCDATA();
					}				
					
					msgid = root.selectSingleNodeText("id");
					
					if (msgcontent != null)
					{
						Log.debugMessagePush("PUSH MESSAGE------"+msgcontent);
						// Strips a $-wrapped tail: for "ab$body$" the first $ is at index 2, so
						// the result is "body"; a first $ at index 0 or 1 leaves the text
						// unchanged.
						if (msgcontent.indexOf("$")>1 && msgcontent.endsWith("$"))
						{
							msgcontent = msgcontent.substring(msgcontent.indexOf("$")+1,msgcontent.lastIndexOf("$"));
							Log.debugMessagePush("PUSH msgcontent------"+msgcontent);
						}
					}
					
					String hasattachStr = root.selectSingleNodeText("hasattach");
					
					if( msgid != null )
					{
						Log.e("push message miss id");
						message = new PnsMessageinfo();
						message.title = root.selectSingleNodeText("title");
						message.appid = root.selectSingleNodeText("appid");
						message.pageUrl = root.selectSingleNodeText("page");
						message.msgid = msgid;
						message.hasattach = hasattachStr;
						if( message.pageUrl!=null && message.pageUrl.length()>0 )
						{
							int pos = message.pageUrl.indexOf(":");
							// With id "7" and page "app:home" this yields "/7/home"; a page
							// without a colon is kept whole, because indexOf returns -1 and
							// substring starts at 0.
							message.pageUrl = "/"+msgid + "/" +message.pageUrl.substring(pos+1);
						}
						
						// The id is cleared once copied, so afterwards it is read from
						// message.msgid rather than from this field.
						msgid = "";
					}
					
					// True only when the hasattach text is exactly "true".
					hasattach =  !(hasattachStr==null || !"true".equals(hasattachStr));
					
	            }
				isValid = true;
		} catch (Exception ex) {
			isValid = false;
		}
		return isValid;
	}

}

package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

/**
 * Tells the push server that the message with this id has been received.
 */
public class RepNotifyPushStatusEvt {
	
	public String id = "";

	
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	
	public String getEventXML(){
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<notifypushstatus>");
		sb.append("<id>").append(id).append("</id>");
		sb.append("</notifypushstatus>");
		Log.i("RepNotifyPushStatusEvt--getEventXML()"+sb.toString());
		return sb.toString();
	}
}

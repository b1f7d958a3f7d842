/*
 * Serializes subappid and tag into a subunreg XML document for sub-application unregistration,
 * inserting both values verbatim without escaping.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

public class RepSubAppUnRegisterEvt {
	
	public String subappid = "";
	public String tag = "";

	
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	
	public String getEventXML(){
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<subunreg>");
		sb.append("<subappid>").append(subappid).append("</subappid>");
		sb.append("<tag>").append(tag).append("</tag>");
		sb.append("</subunreg>");
		Log.i("RepSubAppUnRegisterEvt--getEventXML()"+sb.toString());
		return sb.toString();
	}
}

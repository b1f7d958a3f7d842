/*
 * Serializes subappid and tag into a subreg XML document for sub-application registration,
 * inserting both values verbatim without escaping.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

public class RepSubAppRegisterEvt {
	
	public String subappid = "";
	public String tag = "";
	

	
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	
	public String getEventXML(){
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<subreg>");
		sb.append("<subappid>").append(subappid).append("</subappid>");
		sb.append("<tag>").append(tag).append("</tag>");
		sb.append("</subreg>");
		Log.i("RepSubAppRegisterEvt--getEventXML()"+sb.toString());
		return sb.toString();
	}
}

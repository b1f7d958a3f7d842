/*
 * Builds the XML registration body for one push type. It always lists a token of that type
 * carrying esn. It adds an SMS token carrying "msisdn:"+msisdn and a POLL token carrying esn,
 * except when the chosen type is already SMS or POLL. Field values are appended verbatim, without
 * XML escaping.
 */
package com.welmerex.xpush.manager;

import com.welmerex.xloc.location.Log;

public class RepRegpushServerEvt {
	
	public String pushtype = "";
	public String msisdn = "";
	public String esn = "";

	
	private String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
	
	public String getEventXML(){
		StringBuffer sb = new StringBuffer();
		sb.append(header);
		sb.append("<reg pushtype=\"").append(pushtype).append("\">");
		sb.append("<pushtoken  type=\"").append(pushtype).append("\">").append(esn).append("</pushtoken>");
		if(!"SMS".equals(pushtype)){
			sb.append("<pushtoken  type=\"SMS\">").append("msisdn:"+msisdn).append("</pushtoken>");
		}
		if(!"POLL".equals(pushtype)){
			sb.append("<pushtoken type=\"POLL\">"+esn+"</pushtoken>");
		}
		sb.append("</reg>");
		Log.i("RepRegpushServerEvt--getEventXML()"+sb.toString());
		return sb.toString();
	}
}

/*
 * Exposes a DirectPushInfo to scripts as read-only properties and turns its parameter list into an
 * array of JSParameterInfo key/value objects. Every getter reads the public pushInfo field, which
 * both constructors leave as a fresh DirectPushInfo.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.valueobj.DirectPushInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

public class JSDirectPushInfo  extends ScriptableObject{

	private static final long serialVersionUID = 1117211799187911059L;
	
	public DirectPushInfo pushInfo = new DirectPushInfo();
	
	public JSDirectPushInfo(){
	}
	
	/**
	 * Both arguments are ignored.
	 */
	public JSDirectPushInfo(JSWindowValue win, Object[] para){		
	}
	
	public String getClassName() {
		return "DirectPushInfo";
	}

   

	public String jsGet_objName() {
		return "directpushinfo";
	}
	
	public String jsGet_appId() {
		return pushInfo.appId;
	}
	
	public String jsGet_pushId() {
		return pushInfo.pushId;
	}
	
	public String jsGet_title() {
		return pushInfo.title;
	}
	
	public String jsGet_titleHead() {
		return pushInfo.titleHead;
	}
	
	public String jsGet_page() {
		return pushInfo.page;
	}
	
	public String jsGet_recordId() {
		return pushInfo.recordId;
	}
	
	/**
	 * Parses pushInfo.parameterInfos as a JSON array of "key=value" strings; entries with an empty
	 * key, such as "=x", are dropped, and a JSON error returns the entries read so far.
	 */
	public Object jsGet_parameterInfos() {
		
		ArrayList<JSParameterInfo> JSParameterInfos = new ArrayList<JSParameterInfo>();
		try {			
			JSONArray json = new JSONArray(pushInfo.parameterInfos);
			for(int j=0; j<json.length(); j++){
				// each entry is "key=value"
				String  pushParam = json.getString(j);
				// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c"; an entry with
				// no '=' is skipped.
				if(pushParam.indexOf("=")<0)
					continue;
				String  key       = pushParam.substring(0, pushParam.indexOf("="));
				String  value     = pushParam.substring(pushParam.indexOf("=") + 1);
				if(key!=null && key.length()>0){
					JSParameterInfo info = new JSParameterInfo();
					info.key = key;
					info.value = value;
					JSParameterInfos.add(info);
				}
			}		
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return new NativeArray(JSParameterInfos.toArray());
	}
}

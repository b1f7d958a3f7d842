/*
 * Lazily creates one shared instance that answers lookups in a fixed JSON table mapping short SDK
 * names to version strings. getInstance fills the table on its first call, so call it before
 * reading the table.
 */
package com.welmerex.gaea.client.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKVersionManager {
	private static SDKVersionManager SDKVersionManagerInstance = null;
	
	private static JSONObject versionManagerCodeMap = new JSONObject();
	
	public static SDKVersionManager getInstance(){
		// Not synchronized: two threads arriving together could each create an instance and each
		// fill the map, though both write the same values.
		if(SDKVersionManagerInstance == null){
			try{
				SDKVersionManagerInstance = new SDKVersionManager();
				
				versionManagerCodeMap.put("baidumap", "3.7.1");
				versionManagerCodeMap.put("baidulocation", "6.2.2");
				versionManagerCodeMap.put("baidupush", "5.0.0.66");
				versionManagerCodeMap.put("alipay", "2.0.1");
				versionManagerCodeMap.put("unionpay", "3.1.0");
				versionManagerCodeMap.put("weixin", "1.6.2");
				versionManagerCodeMap.put("weibo", "3.1.0");
				versionManagerCodeMap.put("qq", "1.6.2");
				versionManagerCodeMap.put("yunim", "5.1.7r");
				versionManagerCodeMap.put("mechat", "3.1.0");
				versionManagerCodeMap.put("hanwang", "1.0");
			}catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		return SDKVersionManagerInstance;
	}
	
	private SDKVersionManager(){
		
	}
	
	
	public String getSDKVersionKey(String key){
		// A null or empty key becomes "-1", which is not one of the table's keys.
		if(key==null || key.length()<=0){
			key = "-1";
		}
		String value = "";
		try {
			// org.json's get throws JSONException for a missing key; it is logged here, so an
			// unknown key returns the empty string.
			value = (String) versionManagerCodeMap.get(key);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		return value;
	}
	
	public JSONObject getSDKVersions(){
		// Returns the live table, so changes a caller makes to it show up in later lookups.
		return versionManagerCodeMap;
	}

}

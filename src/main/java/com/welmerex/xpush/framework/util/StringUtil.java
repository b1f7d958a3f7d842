/*
 * Converts document ids between long values and strings left-padded with zeros to 64 characters.
 */
package com.welmerex.xpush.framework.util;

public class StringUtil {
	
	private static String PAD0 = "00000000000000000000000000000000000000000000000000000000000000000000000000000000";
	
	public static String formatDocId(long longdocId){
		
		String sdocid = String.valueOf(longdocId);
		int len = sdocid.length();
		if(len < 64){
			// 42 becomes 62 zeros followed by "42"; strings of 64 or more characters are kept.
			sdocid = PAD0.substring(0, 64 - len) + sdocid; 
		}
		return sdocid;
	}
	
	public static long parseDocId(String sdocid){
		long docid = 0;
		if(sdocid != null && sdocid.length() != 0){
			if(sdocid.length() == 1){
				docid = Long.parseLong(sdocid);
			}else{
				// Leading zeros are skipped before parsing, so "00042" gives 42 and an all-zero
				// string gives 0.
				int i = 0;
				int len = sdocid.length();
				for(; i < len; i++){
					if(sdocid.charAt(i) != '0'){
						break;
					}
				}
				if(i != len){
					docid = Long.parseLong(sdocid.substring(i));
				}
			}
		}
		return docid;
	}
}

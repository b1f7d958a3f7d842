/*
 * Loose format checks for server settings and user names.
 */
package com.welmerex.xpush.framework.util;

public class ValidateUtil {
	public static boolean isServerPort(String portstr){
		boolean ret = false;
		try{
			int port = Integer.parseInt(portstr);
			// Accepts 1 to 65535; "0", "65536" or any unparsable text, null included, gives false.
			ret = (port > 0 && port < 65536);
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}
	
	public static boolean isServerIpOrDomain(String iporDomain){
		boolean ret = false;
		// Only length (at least six) and dot placement are checked: "a.b.cd" passes, while
		// "a..bcd" and ".abcde" fail.
		if(iporDomain.length() >= 6){
			if(iporDomain.indexOf("..") < 0 
					&& iporDomain.startsWith(".") == false 
					&& iporDomain.endsWith(".") == false){
				ret = true;
			}
		}
		return ret;
	}
	
	public static boolean isUsername(String username){
		boolean ret = true;
		if(username.length() == 0){
			ret = false;
		}else{
			if(username.indexOf('&') >= 0 || username.indexOf('>') >= 0 || username.indexOf('<') >= 0){
				ret = false;
			}else if(username.length() <= 1 || username.length() >= 20){
				ret = false;
			}
		}
		return ret;
	}
}

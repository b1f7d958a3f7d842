/*
 * Holds process-wide settings as public static, non-final strings: a session id and plain, SSL,
 * VPN and TCP server base URLs that any code may reassign.
 */
package com.welmerex.gaea.client.setting;

public class GlobalSet {

	public static String SESSIONID = "";
	public static String BCS_URL = "";
	public static String BCSSSL_URL = "";
	public static String PNS_URL = "http://172.16.1.190:8099";
	public static String PNSSSL_URL = "http://172.16.1.190:8099";
	
	public static String PNS_URL_VPN = "";
	public static String PNSSSL_URL_VPN = "";
	
	public static String PNSTCP_URL = "http://172.16.1.190:9999";
	
}

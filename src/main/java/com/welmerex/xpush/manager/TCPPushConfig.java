/*
 * Mutable static TCP push settings: default port 8002, plus millisecond intervals and timeouts (2
 * s timer, 15 s read, 10 s connect, 10 min login retry).
 */
package com.welmerex.xpush.manager;

public class TCPPushConfig {
	public static boolean DEBUG = true; 
	
	public static int TIMER_INTERVAL = 2 * 1000;
	
	public static int PORT = 8002;

	public static int RECEIVE_TIMEOUT = 15 * 1000;
	
	public static int CONNECT_TIMEOUT = 10 * 1000;
	
	public static int RETRY_LOGIN_INTERVAL = 10 * 60 * 1000;
	
}

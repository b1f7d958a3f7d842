/*
 * Process-wide mutable settings for the TCP push client: poll interval, connect/read timeout, read
 * buffer size and text charset, plus the page's JavaScript callbacks for connect, send, receive
 * and disconnect, held either by function name or as Rhino Function objects.
 */
package com.welmerex.tcp;

import org.mozilla.javascript.Function;

public class TCPConfig {
	public static boolean DEBUG = true;
	
	public static int TIMER_INTERVAL = 1000;
	public static int IP = 8002;
	public static int PORT = 8002;
	public static int RECEIVE_TIMEOUT = 10;
	public static int CONNECT_TIMEOUT = 15000;
	public static int RETRY_LOGIN_INTERVAL = 600000;
	public static int RECEVED_BUFFUZIZE = 4096;

	/**
	 * An empty name makes callback skip the call, but recMsgcallback checks only for null.
	 */
	public static String connectFunction = "" ;
	public static String sendFunction = "" ;
	public static String receiveFunction = "" ;
	public static String disconnectFunction = "" ;
	
	public static Function connectFunctionF = null ;
	public static Function sendFunctionF = null ;
	public static Function receiveFunctionF = null ;
	public static Function disconnectFunctionF = null ;
	
	public static String charset = "UTF-8";
}

/*
 * Shared static configuration: a service endpoint, numeric codes for request outcomes and HTTP
 * state, and RSA public key parts as decimal text, which RSAUtil copies into its own fields when
 * it loads. Also holds HTTP header names and client identifiers. Many String fields start null and
 * are not final, so they must be assigned elsewhere before use; debugMode and fileAvailable are
 * mutable flags.
 */
package com.welmerex.gaea.client.apppluginauth.utils;

public class Constants {
	
	public static String url_ = "http://192.168.160.100:8001/process/getToken";
	/**
	 * Request type code for the token request.
	 */
	public static final int GETTOKEN 					= 100; //请求token
	
	/**
	 * Client-side error codes. HTTPSTATE_SUCCESS and REQUESTSUCESS share the value 200, so the two
	 * cannot be told apart by number.
	 */
	public static final int  EXCEPTION     				= 204; // 客户端异常
	public static final int  IOEXCEPTION     			= 203; // IO异常
	public static final int  REQUESTERROR    			= 205;		//访问服务器未响应
	public static final int HTTPSTATE_SUCCESS 			= 200;	//HTTP服务器返回状态
	/**
	 * Negative code used for a failed HTTP state.
	 */
	public static final int HTTPSTATE_Fail    			= -200;
	public static final int REQUESTSUCESS 	 			= 200;	//数据返回状态
	public static final int UNKNOWN_HOST                = 201;
	public static final int SOCKET_TIMEOUT              = 202;
	public static String ERROR_UNKNOWN_SERVER;
	public static String ERROR_SOCKET_TIMEOUT;
	public static String ERROR_SOCKET_EXCEPT;
	public static String ERROR_SOCKET_SERVER_ERROR;
	
	/**
	 * RSAUtil copies these at class initialization, so changing them after RSAUtil has loaded does
	 * not affect its modulus or publicExponent.
	 */
	public static String RSAModel = "10064329997148553212154495891674726416454312197200467542895533748466302033559360397661347782979956156057350423837977670893106847775030643032168397968266097";
	public static String RSAPublic = "65537";
	public static String GET_SRC_LIST_SERVER;
	
	/**
	 * Header names and values for HTTP requests.
	 */
	public static final String PROPERTY_ACCEPT_CHARSET 	= "Accept-Charset";
	public static final String PROPERTY_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String PROPERTY_ACCEPT_LANGUAGE = "Accept-Language";
	public static final String PROPERTY_CT 				= "Content-Type";
	public static final String PROPERTY_ENCODE 			= "Content-Encoding";
	public static final String PROPERTY_GZIP 			= "gzip";
	public static String CTCC_NAME;
	public static boolean debugMode = true;
	public static boolean fileAvailable = true;
	//通用性id&type
	public static String CLIENT_VERSION;
	/**
	 * Client identity and type, which are mutable statics.
	 */
	public static String CLIENT_ID="androidgc";
	public static String NGCS_TYPE="ngcs";
	//--------ngcs服务---------
	public static String NGCS_REGISTER_URL;
	public static String NGCS_DEFAULT;
	public static String NGCS_DEFAULT_UPDATE;
	public static String NGCS_GETVERSION_IP;
	public static String NGCS_SENDLOG_URL;
	
}

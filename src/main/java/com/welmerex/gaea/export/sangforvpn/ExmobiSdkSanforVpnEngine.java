/*
 * Bridges the app to an optional VPN SDK class that is looked up by name through reflection, so
 * this code compiles and runs whether or not that SDK is on the classpath. Each wrapper resolves
 * the class and method on every call, invokes it as a static method, and converts any failure into
 * a log line plus a default return value. Before `init`, `initSslVpn` and `doVpnLogin`, the stored
 * VPN address, port, credentials and certificate details are pushed to the SDK. The two callback
 * methods send VPN result codes back to the script layer through `JSUtil`.
 */
package com.welmerex.gaea.export.sangforvpn;

import android.app.Application;
import android.content.Context;

import com.welmerex.gaea.client.html.js.JSUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

public class ExmobiSdkSanforVpnEngine {
	private static final String TAG = "ExmobiSdkSanforVpnEngine";
	public static Context mContext;
	public static String VPN_STATUS_AUTH_OK = "VPN_STATUS_AUTH_OK";
	public static String VPN_STATUS_UNSTART = "VPN_STATUS_UNSTART";
	public static String VPN_STATUS_INIT_OK = "VPN_STATUS_INIT_OK";

	public static String AUTH_TYPE_SMS = "AUTH_TYPE_SMS";
	public static String AUTH_TYPE_SMS1 = "AUTH_TYPE_SMS1";

	public static void initVpnSettingInfo(){
		// When no settings object exists, nothing is sent and the SDK keeps whatever values it
		// already had.
		OaSetInfo info = Global.getOaSetInfo();
		if(info!=null){
			String ip = info.vpnIp_;
			String port = info.vpnPort_;
			String userName = info.authName_;
			String passwd = info.authPassword_;
			String CertPassword = info.certPassword_;
			String CertFileName = info.certFile_;
			try{
				//check VPN
				String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
				Class<?> cls = Class.forName(sdkName);
				// The SDK method must take exactly six `String` parameters in this order, or
				// `getMethod` throws and only the log line appears.
				Method m = cls.getMethod("initVpnSettingInfo",String.class,String.class,String.class,String.class,String.class,String.class);
				m.setAccessible(true);
				// The `Class` object is passed as the receiver, which `Method.invoke` ignores for
				// a static method. An instance method would throw here instead.
				m.invoke(cls, ip,port,userName,passwd,CertPassword,CertFileName);
			}catch (Exception e) {
				Log.e(TAG, "===== initVpnSettingInfo fail====");
			}
		}

	}

	public static void vpnQuit( ){
		try{
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			Method m = cls.getMethod("vpnQuit");
			m.setAccessible(true);
			m.invoke(cls);
		}catch (Exception e) {
			Log.e(TAG, "===== vpnQuit fail====");
		}
	}

	/**
	 * 初始化Vpn连接
	 * @param mContext
	 */
	public static void initVpn(Application context, Context mContext){
		try{
			//check VPN
			initVpnSettingInfo();
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			Method m = cls.getMethod("init",Application.class,Context.class);
			m.setAccessible(true);
			m.invoke(cls, context,mContext);
		}catch (Exception e) {
			Log.e(TAG, "===== init fail====");
		}
	}

	public static int vpnQueryStatus(){
		// Starts at 1, and 1 is returned when the class or method is missing, the call throws or
		// it returns null. The same 1 is passed to the parser alongside the result.
		int status = 1;
		try{
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			Method m = cls.getMethod("vpnQueryStatus");
			m.setAccessible(true);
			Object ret = m.invoke(cls);
			if(ret!=null){
				status = Utils.parseObjToInt(ret, 1);
			}
		}catch (Exception e) {
			Log.e(TAG, "===== vpnQueryStatus fail====");
		}

		return status;
	}

	public static int getIVpnDelegateStatus(String conType){
		// Uses -1 rather than 1 as the value returned on every failure path.
		int status = -1;
		try{
			//check VPN
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			Method m = cls.getMethod("getIVpnDelegateStatus",String.class);
			m.setAccessible(true);
			Object ret = m.invoke(cls, conType);
			if(ret!=null){
				status = Utils.parseObjToInt(ret, -1);
			}
		}catch (Exception e) {
			Log.e(TAG, "===== getIVpnDelegateStatus fail====");
		}

		return status;

	}

	public static boolean initSslVpn() {
		boolean flag = false;
		try {
			//check VPN
			initVpnSettingInfo();
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			Method m = cls.getMethod("initSslVpn");
			m.setAccessible(true);
			Object ret = m.invoke(cls);
			// Only a `Boolean` result is used. Any other type, a null or an exception leaves
			// `false`, so callers cannot tell a refused request from a failed call.
			if(ret!=null && ret instanceof Boolean){
				flag = (Boolean)ret;
			}
		} catch (Exception e) {
			Log.e(TAG, "===== initSslVpn fail====");
		}
		return flag;
	}

	public static boolean doVpnLogin(Integer authType, String password) {
		boolean flag = false;
		try {
			//check VPN
			initVpnSettingInfo();
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			// `Integer.class` only matches a boxed `Integer` parameter. A primitive `int` in the
			// SDK would make the lookup fail.
			Method m = cls.getMethod("doVpnLogin",Integer.class,String.class);
			m.setAccessible(true);
			Object ret = m.invoke(cls,authType,password);
			if(ret!=null && ret instanceof Boolean){
				flag = (Boolean)ret;
			}
		} catch (Exception e) {
			Log.e(TAG, "===== doVpnLogin fail====");
		}
		return flag;
	}

	public static boolean stopVpn() {
		boolean flag = false;
		try {
			String sdkName = "com.welmerex.gaea.sdk.sangforvpn.SdkSangforVpnEngine";
			Class<?> cls = Class.forName(sdkName);
			Method m = cls.getMethod("stopVpn");
			m.setAccessible(true);
			Object ret = m.invoke(cls);
			if(ret!=null && ret instanceof Boolean){
				flag = (Boolean)ret;
			}
		} catch (Exception e) {
			Log.e(TAG, "===== stopVpn fail====");
		}
		return flag;
	}

	public static void onvpnCallback(Integer vpnResult){
		// Forwards the result code unchanged, null included.
		JSUtil.onvpnCallback(vpnResult);
	}

	public static void onvpnStopCallback(Integer vpnResult){
		JSUtil.onvpnStopCallback(vpnResult);
	}
}

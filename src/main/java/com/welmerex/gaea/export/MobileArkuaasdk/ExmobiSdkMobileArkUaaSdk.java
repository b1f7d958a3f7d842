/*
 * Forwards analytics calls (initialisation, page start, page end and custom events) to a class
 * that is looked up by name at run time, so the host builds and runs whether or not that class is
 * packaged. Each method repeats the same steps: it loads the class, finds a public method by exact
 * name and parameter types, and invokes it with the caller's arguments unchanged. Any failure,
 * including an absent class, is caught and only logged, so every call here returns normally and
 * nothing is reported back to the caller.
 */
package com.welmerex.gaea.export.MobileArkuaasdk;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExmobiSdkMobileArkUaaSdk {
	private static final String TAG = "ExmobiSdkMobileArkUaaSdk";
	
	/**
	 * Passes all nine arguments through in this order. The two int parameters must stay primitive
	 * because the lookup below asks for int.class, and invoke unboxes the boxed values to match.
	 */
	public static void init(String ExmobiSdkMobileArkUaaServer,
			                String ExmobiSdkMobileArkUaaServer_port,
			                String MobileArkUaaSdk_enterpriseCode,	
			                int MobileArkUaaSdk_isSsl,
			                int MobileArkUaaSdk_sessionTimeOut,
			                Context mcontext,
			                String client_ID,
			                String product_version,
			                String product) {
		String claz = "com.welmerex.sdk.mobileArkUaaSdk";
		try {
			Class<?> cls = Class.forName(claz);

			Method localMethod = cls.getMethod("init",new Class[] {String.class, String.class, String.class,int.class,int.class, Context.class ,String.class, String.class ,String.class });
			localMethod.setAccessible(true);
			// The Class object is passed as the receiver, which reflection ignores only for static
			// methods; if the target method is not static the call throws and lands in the catch.
			localMethod.invoke(cls, new Object[] {ExmobiSdkMobileArkUaaServer,ExmobiSdkMobileArkUaaServer_port,MobileArkUaaSdk_enterpriseCode,MobileArkUaaSdk_isSsl,MobileArkUaaSdk_sessionTimeOut,mcontext,client_ID,product_version,product});

		} catch (Exception e) {
			Log.e(TAG,"***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
		}

	}
	
	public static void onPageStart(String page_ID){
		String claz = "com.welmerex.sdk.mobileArkUaaSdk";
		try {
			Class<?> cls = Class.forName(claz);

			Method localMethod = cls.getMethod("onPageStart",new Class[] { String.class });
			localMethod.setAccessible(true);
			localMethod.invoke(cls, new Object[] {page_ID});

		} catch (Exception e) {
			Log.e(TAG,"***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
		}
	}
	
	public static void onPageEnd(String page_ID,String page_referer){
		String claz = "com.welmerex.sdk.mobileArkUaaSdk";
		try {
			Class<?> cls = Class.forName(claz);

			Method localMethod = cls.getMethod("onPageEnd",new Class[] { String.class , String .class });
			localMethod.setAccessible(true);
			localMethod.invoke(cls, new Object[] {page_ID,page_referer});

		} catch (Exception e) {
			Log.e(TAG,"***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
		}
	}
	
	public static void onEvent(String page_ID,String event_ID,String event_Parameter){
		String claz = "com.welmerex.sdk.mobileArkUaaSdk";
		try {
			Class<?> cls = Class.forName(claz);

			Method localMethod = cls.getMethod("onEvent",new Class[] { String.class , String.class, String.class});
			localMethod.setAccessible(true);
			localMethod.invoke(cls, new Object[] {page_ID,event_ID,event_Parameter});

		} catch (Exception e) {
			Log.e(TAG,"***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
		}
	}	
}

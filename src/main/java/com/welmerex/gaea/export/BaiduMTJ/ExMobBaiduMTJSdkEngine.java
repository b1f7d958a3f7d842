/*
 * Forwards analytics calls for initialization, page start, page end and custom events to an engine
 * class that is looked up by name at run time. Each static method loads that class and finds a
 * method with its own name that takes a String and a Context. It invokes that method and logs and
 * swallows any failure, so callers never see an exception. If the class is absent, every call just
 * logs.
 */
package com.welmerex.gaea.export.BaiduMTJ;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExMobBaiduMTJSdkEngine {
	/**
     * 初始化百度SDK
     * @param appId
     * @param context
     */
	public static void initBaiduMTJ(String appId, Context context) {
		 try{
	            String packageName = "com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine";
	            // The class is resolved again on every call, with no caching. If it is not on the
	            // classpath, the ClassNotFoundException is caught below and the call only logs.
	            Class<?> localClass = Class.forName(packageName);
	            Method method = localClass.getMethod("initBaiduMTJ", String.class, Context.class);
	            method.setAccessible(true);
	            // The Class object is passed as the receiver, which reflection ignores for a
	            // static target. An instance method would fail here with IllegalArgumentException
	            // and be logged.
	            method.invoke(localClass, appId, context);
	        }catch (Exception e){
	        	 // Only this fixed message is logged; the exception and its message are dropped.
	        	 Log.e("ExMobBaiduMTJSdkEngine","===== initBaiduMTJ fail====");
	        }
	}
	
//----------------------------------onPageStart/onPageEnd----------------------------------------------------	
	public static void onPageStart(String pageId, Context context){
		try{
	            String packageName = "com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine";
	            Class<?> localClass = Class.forName(packageName);
	            Method method = localClass.getMethod("onPageStart", String.class, Context.class);
	            method.setAccessible(true);
	            method.invoke(localClass, pageId, context);
	        }catch (Exception e){
	        	 Log.e("ExMobBaiduMTJSdkEngine","===== onPageStart fail====");
	        }
	}
	
	public static void onPageEnd(String pageId, Context context){
		try{
            String packageName = "com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("onPageEnd", String.class, Context.class);
            method.setAccessible(true);
            method.invoke(localClass, pageId, context);
        }catch (Exception e){
        	 Log.e("ExMobBaiduMTJSdkEngine","===== onPageEnd fail====");
        }
	}
	
//-----------------------------------onEvent----------------------------------------------------	
	public static void onEvent(String pageArray, Context context){
		try{
            String packageName = "com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("onEvent", String.class, Context.class);
            method.setAccessible(true);
            method.invoke(localClass, pageArray, context);
        }catch (Exception e){
        	 Log.e("ExMobBaiduMTJSdkEngine","===== onEvent fail====");
        }
	}
	
}

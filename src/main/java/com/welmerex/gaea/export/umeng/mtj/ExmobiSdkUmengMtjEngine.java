/*
 * Forwards page, lifecycle and custom-event analytics calls to an optional statistics SDK class
 * that is reached only by reflection. `init` must run first and reads the app key from the bundled
 * `setting.xml`. If the file or key is missing, it returns before the SDK is touched. The other
 * wrappers do not check whether `init` succeeded and simply pass their arguments through. Every
 * wrapper resolves the class per call and swallows failures. It logs a missing class apart from
 * any other reflection or invocation error.
 */
package com.welmerex.gaea.export.umeng.mtj;

import android.content.Context;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExmobiSdkUmengMtjEngine {
    
    private static final String TAG = "ExmobiSdkUmengMtjEngine";
    
    /**
     * Resolved with `Class.forName` on every call, with nothing cached between calls.
     */
    private static final String CLASS_UMENG_MTJ = "com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj";

    /**
     * 初始化接口
     *
     * @param context
     *            Context 上下文
     *
     */
    public static void init(Context context) {
        
        //从配置文件setting.xml中获取appkey，渠道号传null
        String channelId = null;
        // `channelId` is never assigned, so the SDK always receives null as the channel.
        String appKey = null;
        // Reads the file from the app's packaged assets under `data/sys`.
        DomElement rootEle = DomParser.parseXmlFile("assets:/data/sys/setting.xml", context);
        
        if (rootEle == null) {
            Log.e(TAG, "Unable to read app key and channel id of Umeng from setting.xml");
            return;
        }
        
        // The expected layout is a `umengmtj` child of the root holding an `appkey` child. A
        // missing level leaves `appKey` null.
        DomElement ele = rootEle.selectChildNode("umengmtj");
        if (ele != null) {
            DomElement appKeyEle = ele.selectChildNode("appkey");
            if (appKeyEle != null) {
                appKey = appKeyEle.getText();
            }
        }
        // An empty or absent key stops here silently, without the log line used for an unreadable
        // file.
        if (appKey == null || appKey.isEmpty()) {
            return;
        }
        
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            Method m = c.getMethod("init", String.class, String.class, Context.class);
            m.setAccessible(true);
            // The receiver argument is ignored because the target is invoked as a static method.
            m.invoke(c, appKey, channelId, context);
        } catch (Exception e) {
            // Errors thrown inside the SDK method arrive wrapped in `InvocationTargetException`
            // and land in the second branch, as does a signature mismatch.
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.init(Context)'  *****");
            }
        }
    }
    
    /**
     * 页面在前台
     * 
     * @param context
     *            Context 上下文
     */
    public static void onResume(Context context) {
        
        // There is no check that `init` ran or succeeded, so calls made after a skipped `init`
        // still reach the SDK.
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            Method m = c.getMethod("onResume", Context.class);
            m.setAccessible(true);
            m.invoke(c, context);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onResume(Context)'  *****");
            }
        }
    }
    
    /**
     * 页面在后台
     * 
     * @param context
     *            Context 上下文
     */
    public static void onPause(Context context) {
        
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            Method m = c.getMethod("onPause", Context.class);
            m.setAccessible(true);
            m.invoke(c, context);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onPause(Context)'  *****");
            }
        }
    }
    
    /**
     * 页面开始统计
     * @param uri 页面名称
     */
    public static void onPageStart(String uri) {
        
        // The page name is passed through as given, null included, with no pairing check against
        // `onPageEnd`.
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            Method m = c.getMethod("onPageStart", String.class);
            m.setAccessible(true);
            m.invoke(c, uri);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onPageStart(String)' *****");
            }
        }
    }
    
    /**
     * 页面结束统计
     * @param uri 页面名称
     */
    public static void onPageEnd(String uri) {
        
        // Takes the same name as `onPageStart` so the SDK can close the matching page interval.
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            Method m = c.getMethod("onPageEnd", String.class);
            m.setAccessible(true);
            m.invoke(c, uri);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onPageEnd(String)' *****");
            }
        }
    }
    
    /**
     * 自定义事件打点接口
     * 
     * @param jsonData
     *      事件数据
     * @param context
     *      Context 上下文
     */
    public static void onEvent(String jsonData, Context context) {
        // `jsonData` is forwarded as a raw string and is never parsed or validated here, so
        // malformed JSON only shows up inside the SDK.
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            Method m = c.getMethod("onEvent", String.class, Context.class);
            m.setAccessible(true);
            m.invoke(c, jsonData, context);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onEvent(String, Context)' *****");
            }
        }
    }
    
    /**
     * 是否捕获Crash日志
     * @param isCaught true捕获异常信息，false不捕获
     */
    public static void setCatchUncaughtExceptions(Boolean isCaught) {
        try {
            Class<?> c = Class.forName(CLASS_UMENG_MTJ);
            // The lookup uses `Boolean.class`, so the SDK must declare a boxed `Boolean`
            // parameter. A primitive `boolean` would not match and would be logged as a call
            // failure.
            Method m = c.getMethod("setCatchUncaughtExceptions", Boolean.class);
            m.setAccessible(true);
            m.invoke(c, isCaught);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: '" + CLASS_UMENG_MTJ + "'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.setCatchUncaughtExceptions(Boolean)' *****");
            }
        }
    }
    
}

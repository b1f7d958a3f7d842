/*
 * Starts navigation by handing a context and a caller-supplied data string to a class loaded by
 * name at run time; if the class or its static start(Context, String) method is missing, or the
 * call throws, the failure is only logged.
 */
package com.welmerex.gaea.export.baidunavi;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExmobiSdkBaiduNaviEngine {

    public static String TAG = "ExmobiSdkBaiduNaviEngine";

    public static void start(Context context, String data) {
        String claz = "com.welmerex.exmobi.sdk.baidunavi.SdkBaiduNaviEngine";
        try {
            Class<?> cls = Class.forName(claz);
            //获得有Context.class,String.class两个参数的方法
            Method localMethod = cls.getMethod("start", new Class[]{Context.class, String.class});
            localMethod.setAccessible(true);
            localMethod.invoke(cls, new Object[]{context, data});

        } catch (Exception e) {
            Log.e(TAG, "===== start fail====");
        }
    }
}

package com.welmerex.gaea.client.base;

import android.app.Application;
import android.content.Context;

/**
 * The application object: holds the application context for code that runs before any
 * activity, and tells which map libraries this build carries.
 */
public class GmapApiMan extends Application {
    public static GmapApiMan mBMapApp = null;
    /** The Baidu map key; a page's map element may set its own. */
    public static String mStrKey = "";
    public static boolean baiduMapSupport = hasClass("com.baidu.mapapi.map.MapView");
    public static boolean gaodeMapSupport = hasClass("com.amap.api.maps2d.MapView");

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBMapApp = this;
    }

    public static Context getAppContext() {
        return mBMapApp == null ? null : mBMapApp.getApplicationContext();
    }
}

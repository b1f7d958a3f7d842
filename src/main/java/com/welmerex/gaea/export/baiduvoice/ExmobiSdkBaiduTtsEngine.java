/*
 * Wraps text-to-speech in a class loaded by name at run time. init resolves the two keys and
 * passes them on, play keeps the script callback and starts playback, and onPlayResp delivers a
 * JSON result to that callback. The callback is a single static field, so each play replaces the
 * one before it.
 */
package com.welmerex.gaea.export.baiduvoice;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkBaiduTtsEngine {
    static Function recordFunction;
    public static Context mContext;
    static String TAG = "ExmobiSdkBaiduTtsEngine";
    public static String voice_api_key = "YOUR_BAIDU_VOICE_API_KEY";
    public static String voice_scret_key = "YOUR_BAIDU_VOICE_SECRET_KEY";

    /**
     * 初始化
     */
    public static void init(Context context, String api_key, String secret_key) {
        // Keys resolve in this order: a non-empty argument, else a non-empty key from the app
        // settings, else the built-in default. The settings value also overwrites the static field
        // for later calls. For example, init(ctx, "", null) with settings keys "k1" and "s1"
        // passes "k1" and "s1".
        if (Global.getOaSetInfo() != null && Global.getOaSetInfo().baiduvoice_apikey != null && Global.getOaSetInfo().baiduvoice_apikey.length() > 0) {
            voice_api_key = Global.getOaSetInfo().baiduvoice_apikey;
        }
        if (Global.getOaSetInfo() != null && Global.getOaSetInfo().baiduvoice_secretkey != null && Global.getOaSetInfo().baiduvoice_secretkey.length() > 0) {
            voice_scret_key = Global.getOaSetInfo().baiduvoice_secretkey;
        }

        if (api_key == null || api_key.length() <= 0) {
            api_key = voice_api_key;
        }
        if (secret_key == null || secret_key.length() <= 0) {
            secret_key = voice_scret_key;
        }
        String claz = "com.welmerex.voicesdk.baiduvoice.BaiduTtsSdkEngine";
        try {
            Class<?> cls = Class.forName(claz);
            //获得有Context.class,String.class,String.class三个参数的方法
            Method localMethod = cls.getMethod("init", new Class[]{Context.class, String.class, String.class});
            localMethod.setAccessible(true);
            localMethod.invoke(cls, new Object[]{context, api_key, secret_key});

        } catch (Exception e) {
            Log.e(TAG, "=====init fail");
        }
    }

    public static void play(String data, Function function) {
        recordFunction = function;

        String claz = "com.welmerex.voicesdk.baiduvoice.BaiduTtsSdkEngine";
        try {
            Class<?> cls = Class.forName(claz);
            //获得有String.class一个参数的方法
            Method localMethod = cls.getMethod("startPlay", new Class[]{String.class});
            localMethod.setAccessible(true);
            localMethod.invoke(cls, new Object[]{data});

        } catch (Exception e) {
            Log.e(TAG, "=== TTS start  fail===");
        }
    }

    public static void onPlayResp(String json) {
        // Null or empty results are dropped, and a parse or callback error is logged rather than
        // thrown.
        if (json != null && json.length() > 0) {
            try {
                NativeJson obj = new NativeJson(json);
                if (recordFunction != null) {
                    Object[] param = new Object[]{obj};
                    recordFunction.call(param);
                }
            } catch (Exception e) {
                Log.e(TAG, "=== call record function fail===");
            }
        }

    }

}

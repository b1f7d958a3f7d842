/*
 * Wires speech recognition between script code and a class loaded by name at run time, with
 * results coming back as a broadcast. init checks the needed permissions. When all are held, it
 * registers a receiver for the response action and initialises the engine; when some are missing,
 * it only asks for them, so init must be called again after they are granted. record keeps the
 * script callback and starts listening. The receiver then hands the broadcast's name and JSON
 * extras to onRecordResp, which calls that callback.
 */
package com.welmerex.gaea.export.baiduvoice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkBaiduVoiceEngine {
    static Function recordFunction;
    public static Context mContext;
    static String TAG = "ExmobiSdkBaiduVoiceEngine";
    private static String VOIDE_RECODE = "com.xianwei.baiduvoice.response";
    private static String VOIDE_DATA = "com.xianwei.baiduvoice.data";
    private static String VOIDE_NAME = "com.xianwei.baiduvoice.name";

    /**
     * 初始化
     */

    public static void init(Context context, String api_key, String secret_key) {
        mContext = context;

        //判断是否拥有这些权限，有返回值PERMISSION_GRANTED（等于0），无则PERMISSION_DENIED（等于-1）。
        String[] permissions = {Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission is requested only when it is not granted, and write access to external
            // storage is never requested from API 33 (TIRAMISU) on. For example, on API 34 with
            // only RECORD_AUDIO denied, the list holds just RECORD_AUDIO.
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED
                    && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]))) {
                mPermissionList.add(permissions[i]);
            }
        }
        String[] tmpList = new String[mPermissionList.size()];
        if (!mPermissionList.isEmpty()) {
            // Asks through the top activity with request code 123 and returns without registering
            // or initialising anything.
            ActivityCompat.requestPermissions(GaeaMain.getTopActivity(), mPermissionList.toArray(tmpList), 123);
        } else {

            //注册广播
            IntentFilter intentFilter = new IntentFilter(VOIDE_RECODE);
            // From API 33 the receiver is registered as not exported, so other apps cannot send to
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(baiduVoiceResponse, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(baiduVoiceResponse, intentFilter);
            }

            String claz = "com.xianwei.exmobi_baiduvoice.BaiduVoiceSdkEngine";
            try {
                Class<?> cls = Class.forName(claz);
                //获得有Context.class一个参数的方法
                Method localMethod = cls.getMethod("init", new Class[]{Context.class});
                localMethod.setAccessible(true);
                localMethod.invoke(cls, new Object[]{context});

            } catch (Exception e) {
                Log.e(TAG, "=====init fail");
            }
        }

    }

    public static void record(String data, Function function) {
        recordFunction = function;

        String claz = "com.welmerex.voicesdk.baiduvoice.BaiduVoiceSdkEngine";
        try {
            Class<?> cls = Class.forName(claz);
            //没有参数的方法
            Method localMethod1 = cls.getMethod("start", new Class[]{});
            localMethod1.setAccessible(true);
            localMethod1.invoke(cls, new Object[]{});
        } catch (Exception e) {
            Log.e(TAG, "=== start record fail===");
        }
    }

    public static void onRecordResp(String name, String json) {
        if (json != null && json.length() > 0) {
            try {
                NativeJson obj = new NativeJson(json);
                if (recordFunction != null) {
                    Object[] param = new Object[]{obj};
                    // The callback gets two arguments: the name string and a one-element array
                    // holding the parsed JSON.
                    recordFunction.call(new Object[]{name, param});
                }
            } catch (Exception e) {
                Log.e(TAG, "=== call record function fail===");
            }
        }

    }


    private static BroadcastReceiver baiduVoiceResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver unregisters itself on its first broadcast, so each registration made by
            // init delivers one result.
            context.unregisterReceiver(this);
            String action = intent.getAction();
            if (VOIDE_RECODE.equals(action)) {
                String data = intent.getStringExtra(VOIDE_DATA);
                String name = intent.getStringExtra(VOIDE_NAME);
                onRecordResp(name, data);
            }
        }
    };
}

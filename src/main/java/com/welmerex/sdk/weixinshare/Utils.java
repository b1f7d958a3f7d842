/*
 * Provides helpers for the WeChat share code. Bitmap loading and path resolution are delegated by
 * reflection to static methods of an engine class looked up by name, and any failure becomes null
 * or an empty string. bmpToByteArray compresses a bitmap to bytes for message thumbnails.
 */
package com.welmerex.sdk.weixinshare;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * 微信分享的工具类
 *
 */
public class Utils {

    public static Bitmap getBitmap(String path) {

        try {
            String packageString = "com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine";
            Class<?> localClass = Class.forName(packageString);
            Method method_login = localClass.getMethod("getBitmap", String.class);
            method_login.setAccessible(true);
            // The Class object is passed as receiver and is ignored for a static target; any
            // failure or a result that is not a Bitmap gives null.
            Object obj = method_login.invoke(localClass, path);

            if (obj != null && obj instanceof Bitmap) {
                return (Bitmap) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getFilePath(String path) {
        try {
            String packageString = "com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine";
            Class<?> localClass = Class.forName(packageString);
            Method method_login = localClass.getMethod("getFilePath", String.class);
            method_login.setAccessible(true);
            Object obj = method_login.invoke(localClass, path);

            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failures and results that are not strings give an empty string rather than null, which
        // callers treat as no image.
        return "";
    }

    /**
     * 将Bitmap压缩为字节数组，png文件用PNG格式，其余用JPEG格式
     *
     * @param bmp
     * @param needRecycle
     * @param path
     * @return
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, String path) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        Bitmap.CompressFormat formate = Bitmap.CompressFormat.JPEG;
        // Lower-casing makes the extension check case-insensitive: "a.PNG" becomes "a.png" and
        // picks PNG, while "a.jpg" or any other ending picks JPEG.
        String tmpPath = path.toLowerCase();
        if (tmpPath != null && (tmpPath.endsWith(".png") || tmpPath.endsWith(".PNG"))) {
            formate = Bitmap.CompressFormat.PNG;
        }
        bmp.compress(formate, 100, output);
        // With needRecycle true the caller must not use bmp after this call.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    public static Activity getTopActivity() {
        return null;
    }
}

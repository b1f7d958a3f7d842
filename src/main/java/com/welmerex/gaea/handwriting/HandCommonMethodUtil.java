/*
 * Static helpers that turn handwriting views into image files. A view's exported bitmap is written
 * to a path. When a file already exists there, it is first decoded and deleted, then combined with
 * the new bitmap through HandCommonUtil.groupBitmap and written again. The delete matters because
 * saveBitmap2File writes nothing to a path that already exists. The class also splits delimited
 * server strings into fixed-size groups and probes a URL with a POST request.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welmerex.gaea.client.picture.markers.Slate;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HandCommonMethodUtil {

    /**
     * 方法描述：由File获得Bitmap
     */
    public static Bitmap getBitmapFromFile(File file) {
        // Stays null when decodeFile cannot decode the file, or when an exception such as one from
        // a null file is caught and logged.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return bitmap;
    }

    /**
     * 方法描述：将Bitmap保存到指定路径下
     * 
     * @param filePath     文件保存路径
     * @param bitmap       要保存的文件
     * @param format       保存的文件格式
     */
    public static void saveBitmap2File(String filePath, Bitmap bitmap, Bitmap.CompressFormat format) {
        File file = new File(filePath);
        // Writes only when the path is free, so an existing file is left untouched and callers
        // that replace a file delete it first; the quality of 75 applies to JPEG, while PNG
        // ignores it.
        if (!file.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(format, 75, fos);
                fos.close();
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

    /**
     * Splits value by the regular expression and joins each run of branchValueCount pieces with a
     * trailing comma, dropping leftover pieces; for example, "a|b|c|d|e" with \| and 2 gives
     * ["a,b,", "c,d,"], and a count of zero throws ArithmeticException.
     */
    public static List<String> parseWebString2ItemData(String value,
            int branchValueCount, String regularExpression) {
        List<String> return_data = new ArrayList<String>();
        String[] s_arr = value.split(regularExpression);
        for (int i = 0; i < s_arr.length / branchValueCount; i++) {
            String s = "";
            for (int j = 0; j < branchValueCount; j++) {
                s += s_arr[branchValueCount * i + j] + ",";
            }
            return_data.add(s);
        }
        return return_data;
    }

    /**
     * 方法描述：检测是否与服务器是否连上
     */
    public static boolean checkNetConnected(String url) throws Exception {
        // True only when a POST to url answers HTTP 200 within the 2000 ms connect timeout; a
        // malformed URL or any other failure is logged and yields false.
        boolean isConn = false;
        try {
            URL objUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) objUrl
                    .openConnection();
            urlConn.setConnectTimeout(2000);
            urlConn.setRequestMethod("POST");
            if (urlConn.getResponseCode() == 200) {
                isConn = true;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return isConn;
    }

    /**
     * 获取Nativehandsign内容
     * 
     * @param nativeHandView
     *            对应手写view
     * @param path
     *            输出手写文件路径
     */
    public static void getHandsignViewContent(NativeHandSignView nativeHandView,
            String path) {
        if (!TextUtils.isEmpty(path)) {
            // PNG is chosen whenever the lowercased path contains "png" anywhere, as in
            // "/sdcard/Sign.PNG"; every other path is saved as JPEG.
            CompressFormat format = CompressFormat.JPEG;
            if (path.toLowerCase().contains("png")) {
                format = CompressFormat.PNG;
            }
            File file = new File(path);
            if (!nativeHandView.isEmpty()) {
                Bitmap sendout_sign_bitmap = nativeHandView
                        .exportToBitmap(false, format, true);// 重绘，输出内容
                if (sendout_sign_bitmap != null) {
                    if (!file.exists()) { // 文件不存在时
                        saveBitmap2File(path, sendout_sign_bitmap, format);
                    } else {
                        // The old image must be decoded before the file is deleted, and the merged
                        // result is then written to the now free path.
                        Bitmap file_bitmap = getBitmapFromFile(file);
                        file.delete();
                        saveBitmap2File(path, HandCommonUtil.groupBitmap(
                                file_bitmap, sendout_sign_bitmap), format);
                    }
                }
            }
        }
    }
    
    /**
     * 获取Slate内容
     * 
     * @param nativeHandView
     *            对应手写view
     * @param path
     *            输出手写文件路径
     */
    public static void getHandsignViewContent(Slate nativeHandView,
            String path) {
    	// This overload always writes JPEG, whatever the path extension.
    	if (!TextUtils.isEmpty(path)) {
    		File file = new File(path);
    		if (!nativeHandView.isEmpty()) {
    			Bitmap sendout_sign_bitmap = nativeHandView.getBitmap();
    			if (sendout_sign_bitmap != null) {
    				if (!file.exists()) { // 文件不存在时
    					saveBitmap2File(path, sendout_sign_bitmap, CompressFormat.JPEG);
    				} else {
    					Bitmap file_bitmap = getBitmapFromFile(file);
    					file.delete();
    					saveBitmap2File(path, HandCommonUtil.groupBitmap(
    							file_bitmap, sendout_sign_bitmap), CompressFormat.JPEG);
    				}
    			}
    		}else if (nativeHandView != null) {
    			Bitmap sendout_sign_bitmap = nativeHandView.getBitmap();
    			if (sendout_sign_bitmap != null) {
    				if (!file.exists()) { // 文件不存在时
    					saveBitmap2File(path, sendout_sign_bitmap, CompressFormat.JPEG);
    				} else {
    					Bitmap file_bitmap = getBitmapFromFile(file);
    					file.delete();
    					saveBitmap2File(path, HandCommonUtil.groupBitmap(
    							file_bitmap, sendout_sign_bitmap), CompressFormat.JPEG);
    				}
    			}
    		}
    	}
    }

    /**
     * Unlike the other overloads, an existing file is deleted and replaced rather than merged, and
     * the PNG export goes with width, height and quality to DrawableUtil.scaleAndSaveBitmap.
     */
    public static void getHandsignViewContent(NativeHandSignView handsignView, String path,
    		int width,int height,int quality,Context context) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!handsignView.isEmpty()) {
                Bitmap sendout_sign_bitmap = handsignView.exportToBitmap(false,
                        CompressFormat.PNG, true);// 重绘，输出内容
                if (sendout_sign_bitmap != null) {
                    if (!file.exists()) { // 文件不存在时
                        DrawableUtil.scaleAndSaveBitmap(sendout_sign_bitmap, path, width,height,quality);
                    }else{
                      file.delete();
                      DrawableUtil.scaleAndSaveBitmap(sendout_sign_bitmap, path, width,height,quality);
                     }
                }
            }
        }
    }
}

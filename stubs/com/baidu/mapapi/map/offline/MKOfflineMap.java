/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.offline.MKOfflineMap): offline map packages.
 * importOfflineData answers how many package files the app has copied into BaiduMapSDK and its
 * folders on external storage, where the map reads offline data. */
package com.baidu.mapapi.map.offline;

import android.os.Environment;

import java.io.File;

public class MKOfflineMap {
    public static final int TYPE_NEW_OFFLINE = 6;

    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public int importOfflineData() {
        return importFrom(new File(Environment.getExternalStorageDirectory(), "BaiduMapSDK"), 0);
    }

    private int importFrom(File folder, int count) {
        File[] files = folder.listFiles();
        if (files == null) {
            return count;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                count = importFrom(file, count);
            } else {
                count++;
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_NEW_OFFLINE, count);
                }
            }
        }
        return count;
    }
}

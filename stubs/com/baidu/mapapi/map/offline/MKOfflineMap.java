/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.offline.MKOfflineMap): offline map packages.
 * importOfflineData takes the package files that the app copied into BaiduMapSDK0 on external
 * storage into the map's own offline folder and answers how many it took. */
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
        File source = new File(Environment.getExternalStorageDirectory(), "BaiduMapSDK0");
        File target = new File(Environment.getExternalStorageDirectory(), "BaiduMapSDK/offline");
        File[] files = source.listFiles();
        if (files == null) {
            return 0;
        }
        target.mkdirs();
        int count = 0;
        for (File file : files) {
            if (file.isFile() && file.renameTo(new File(target, file.getName()))) {
                count++;
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_NEW_OFFLINE, count);
                }
            }
        }
        return count;
    }
}

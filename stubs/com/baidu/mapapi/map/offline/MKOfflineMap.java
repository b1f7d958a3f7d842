/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.offline.MKOfflineMap): offline map packages.
 * importOfflineData answers how many package files in BaiduMapSDK and its folders on external
 * storage, where the map reads offline data, are new or changed (size, time) since the last
 * import. */
package com.baidu.mapapi.map.offline;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_NEW_OFFLINE = 6;

    private static final Map<String, String> imported = new HashMap<>();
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
                String stamp = file.length() + " " + file.lastModified();
                if (!stamp.equals(imported.put(file.getPath(), stamp))) {
                    count++;
                    if (listener != null) {
                        listener.onGetOfflineMapState(TYPE_NEW_OFFLINE, count);
                    }
                }
            }
        }
        return count;
    }
}

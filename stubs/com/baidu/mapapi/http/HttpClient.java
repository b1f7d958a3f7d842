/* Stand-in for the Baidu Map SDK (com.baidu.mapapi.http.HttpClient): only the phone description that
 * requests carry, made from this device's build fields. */
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {
    public static String getPhoneInfo() {
        return "&os=android&sv=" + Uri.encode(Build.VERSION.RELEASE)
                + "&mb=" + Uri.encode(Build.MODEL) + "&cpu=" + Uri.encode(Build.HARDWARE);
    }
}

/* Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.util.MzSystemUtils): the brand check reads
 * the device's build fields. */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {
    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.res.Resources;

/** Sizes of the system bars. */
public class UnitUtils {
    /** The height of the navigation bar in pixels; 0 when the device has none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

package com.welmerex.gaea.client.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage check: after the client pauses, the app in front must be this client or one of the
 * packages allowed by the usage setting.
 */
public class ActivityCheckUtil {
    private static final ArrayList<String> packages = new ArrayList<String>();

    public static void addPakage(String pkg) {
        if (pkg != null && pkg.trim().length() > 0 && !packages.contains(pkg.trim())) {
            packages.add(pkg.trim());
        }
    }

    /** True when the foreground process is this client or an allowed package. */
    public static Boolean checkActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list == null) {
            return true;
        }
        boolean foreground = false;
        for (ActivityManager.RunningAppProcessInfo p : list) {
            if (p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                continue;
            }
            for (String pkg : p.pkgList) {
                if (pkg.equals(context.getPackageName()) || packages.contains(pkg)) {
                    return true;
                }
            }
            foreground = true;
        }
        return !foreground;
    }
}

/*
 * Records when the screen turns off and, when it turns back on with this app in front, posts a
 * logout HTTP request event to the data-manager module if the screen was off longer than the
 * timeout in minutes. The off time lives in static fields shared by every receiver instance, so a
 * SCREEN_OFF must arrive before any SCREEN_ON can trigger the check.
 */
package com.welmerex.gaea.client.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.os.Global;

public class ApptimeoutScreenReceiver extends BroadcastReceiver {
    /**
     * Stays at -1 until the first SCREEN_OFF, which blocks the timeout check before then.
     */
    static long backgroundTime = -1;
    static boolean applicationBackground = false;
    /**
     * Timeout in minutes as text, parsed on each SCREEN_ON with 25 as the default argument.
     */
    public static String timeout = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Log.e("1111111111111111" + intent.getAction());
        if (intent.getAction().equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {
            backgroundTime = System.currentTimeMillis();
        } else if (intent.getAction().equalsIgnoreCase("android.intent.action.SCREEN_ON")) {
            // 判断程序是否在最前端
            boolean appTop = Utils.isAppTop(context, context.getPackageName());
            if (appTop && backgroundTime != -1) {
                // Integer division truncates to whole minutes: 25 minutes 59 seconds gives 25.
                int gapMinutes = (int) (((System.currentTimeMillis() - backgroundTime) / 1000) / 60);
                int timeoutTime = Utils.parseToInt(timeout, 25);
                // Strictly greater, so with the default of 25 a gap of 25 does not log out and 26
                // does.
                if (gapMinutes > timeoutTime) {
                    // Screen was off longer than the timeout: request a logout
                    HttpRequestEvent logoutEvent = new HttpRequestEvent();
                    Utils.setHttpCommonHeader(
                            logoutEvent.httpHeader_, true, true);
                    logoutEvent.httpHeader_.put(
                            "cmd", "");
                    logoutEvent.httpHeader_.put("appid",
                            Global.getGlobal().currentApp_);
                    logoutEvent.isShowAppProgress = false;
                    logoutEvent.cmd_ = 606;
                    EventManager.getInstance().postEvent(
                            Module.MODULE_DATAMANAGER, logoutEvent,
                            GaeaMain.getContext());
                }
            }

        }
    }

}

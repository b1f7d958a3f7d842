/*
 * Enforces an app-level idle timeout and manages the alerts tied to it. When timeout is non-null,
 * startTimeoutListener runs a one-second timer that tracks whether the app's package is on top. It
 * records the moment the app goes to the background, and if the app returns after at least the
 * configured number of minutes, it posts an HTTP event with command 606 to the data-manager
 * module. showTimeOutHtmlFault turns an error code of 1032 into an alert that runs
 * "script:reloadapp" on confirmation and queues it in dialogList_. showAPPtimeoutAlert later
 * dismisses every queued dialog and shows a fresh copy of the first one. All state is static and
 * shared; each start clears the queue and replaces any earlier timer.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.selrelio.locus.DrawPatternActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class APPTimeoutManager {

    /**
     * Minutes as a string; null disables both the listener and showAPPtimeoutAlert.
     */
    public static String timeout = null;
    static TimerTask Task = null;
    static Timer Timer = null;
    static boolean applicationBackground = false;  //程序是否在后台运行
    /**
     * -1 means the app has never gone to the background since the class loaded, so the first
     * switch to the foreground cannot trigger the timeout request.
     */
    static long backgroundTime = -1;
    static final ApptimeoutScreenReceiver receiver = new ApptimeoutScreenReceiver();
    public static ArrayList<AlertCustomDialog> dialogList_ = new ArrayList<AlertCustomDialog>();

    public static void startTimeoutListener(Context context) {
        if (null != timeout) {

            // Restarting discards any alerts queued by showTimeOutHtmlFault before this call.
            dialogList_.clear();

            // 如果Timer原来已经打开过，就清除
            if (null != Timer) {
                // A cancelled Timer cannot schedule again, so the old one is stopped and a new one
                // is built below; otherwise two tasks would poll and could each post the request.
                Timer.purge();
                Timer.cancel();
            }

            // 如果Task原来已经打开过，就清除
            if (null != Task) {
                Task.cancel();
            }

            Timer = new Timer();
            Task = new TimerTask() {

                @Override
                public void run() {

                    // *****************************************
                    // 应用程序有没有在后台运行
                    boolean isBackToFount = Utils.isAppTop(context,
                            context.getPackageName());
                    boolean isCurrentBackground = true;
                    isCurrentBackground = !isBackToFount ? true : false;
                    // 状态变化才进行处理
                    if (isCurrentBackground != applicationBackground) {
                        applicationBackground = isCurrentBackground;
                        if (!applicationBackground) {
                            if (-1 != backgroundTime) {
                                // Integer division truncates. Backgrounded at 10:00:00 and back at
                                // 10:24:59 gives 24; with timeout "25" nothing is sent, but
                                // 10:25:00 gives 25 and triggers the request.
                                int time = (int) ((System.currentTimeMillis() - backgroundTime) / 1000 / 60); // 计算分钟
                                if (time >= Utils.parseToInt(timeout,
                                        25)) {
                                    // If the main activity is gone the request is skipped. Because
                                    // applicationBackground is already updated, it is not retried
                                    // until the next background-foreground cycle.
                                    if (null != GaeaMain
                                            .getGaeaAndroidActivity()) {
                                        // 去请求后台
                                        HttpRequestEvent httpEvent = new HttpRequestEvent();
                                        Utils.setHttpCommonHeader(
                                                httpEvent.httpHeader_, true,
                                                true);
                                        httpEvent.httpHeader_.put("cmd", "");
                                        httpEvent.httpHeader_
                                                .put("appid",
                                                        Global.getGlobal().currentApp_);
                                        // The request runs without the app progress indicator,
                                        // since the user did not start it.
                                        httpEvent.isShowAppProgress = false;
                                        httpEvent.cmd_ = 606;
                                        EventManager
                                                .getInstance()
                                                .postEvent(
                                                        Module.MODULE_DATAMANAGER,
                                                        httpEvent,
                                                        GaeaMain.getContext());
                                    }
                                }
                            }
                        } else {
                            backgroundTime = System.currentTimeMillis();
                        }
                    }

                }
            };
            // 每一秒钟执行一次
            Timer.schedule(Task, 0, 1000);

            // 启动开关屏的监听器。
            startReceiver(context);
        }
    }

    public static void startReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Listens for screen-off and screen-on broadcasts using the single shared receiver
        // instance.
        context.registerReceiver(receiver, filter);
    }

    public static void stopReceiver(Context context) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered; any such exception is ignored here.
        try {
            if (null != receiver)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 显示html的错误信息
     *
     * @param message
     * @param code
     */
    public static void showTimeOutHtmlFault(String message, String code,
                                            String appId, Context context, String nextScriptAction_) {

        // A missing or unparsable code falls back to 500, which cannot match 1032, so no alert is
        // built.
        int haltErrorCode = Utils.parseObjToInt(code,
                500);

        if (!Utils.isHtmlFaultAlert(haltErrorCode) && haltErrorCode == 1032) {
            final String type = "";
            final String nextAction = "script:reloadapp";

            String RES_MSG_TIP = context
                    .getString(R.string.exmobi_res_msg_tip);
            String RES_MSG_ERRORCODE = context
                    .getString(R.string.exmobi_res_msg_errorcode);

            // With message "Session expired" and code "1032" the text becomes "Session expired
            // <error-code label>:1032". An empty or null message yields an empty alert text.
            StringBuffer s = new StringBuffer();
            if (message != null && message.length() > 0)
                s.append(message).append(' ').append(RES_MSG_ERRORCODE)
                        .append(':').append(code);
            String alertMesg = s.toString();
            // The alert is shown only when the processor activity is current or the
            // gesture-password screen is on top; otherwise nothing is shown or queued.
            if (Utils.isGaeaProcessorActivity(GaeaMain.context_) || GaeaMain.getTopActivity() instanceof DrawPatternActivity) {
                if (type != null && type.equals("toast")) {
                    Utils.showFaultToast(context, alertMesg);
                    // html故障提示，不能为null值
                    alertMesg = "";
                }

                final AlertCustomDialog dialog = new AlertCustomDialog(
                        GaeaMain.getContext(), UIbase.AlertType.ALERT_INFO,
                        alertMesg, RES_MSG_TIP, Global.getGlobal().currentApp_);

                // appId and nextaction_ are stored on the dialog so that showAPPtimeoutAlert can
                // rebuild it and run the same script.
                dialog.appId = Global.getGlobal().currentApp_;
                dialog.nextaction_ = nextAction;

                dialog.show();

                dialog.setOkClickListener(new Button.OnClickListener() {

                    public void onClick(View v) {
                        if (nextAction != null && nextAction.length() > 0) {

                            // 如果当前是手势密码页面，先将其移除
                            if (GaeaMain.getTopActivity() instanceof DrawPatternActivity) {
                                GaeaMain.removeActivity(GaeaMain
                                        .getTopActivity());
                            }

                            ExecuteScriptEvent event = new ExecuteScriptEvent();
                            event.script_ = nextAction;

                            event.appId = Global.getGlobal().currentApp_;
                            EventManager.getInstance().sendEvent(
                                    (short) 2, event,
                                    GaeaMain.context_);

                        }

                    }
                });

                // Queued so that showAPPtimeoutAlert can later replace every shown alert with a
                // single copy.
                dialogList_.add(dialog);

            }

        }
    }

    public static void showAPPtimeoutAlert() {
        if (null != timeout) {
            if (dialogList_.size() > 0) {
                // The first queued dialog serves as the template; its type, message, title and
                // appId are copied into the new dialog.
                final AlertCustomDialog customDialog = dialogList_.get(0);
                // Every queued dialog is dismissed and the queue is emptied, so repeated faults
                // collapse into one visible alert.
                for (int i = 0; i < dialogList_.size(); i++) {
                    AlertCustomDialog dialog1 = dialogList_.get(i);
                    dialog1.cancelCustomDialog();
                }
                dialogList_.clear();

                AlertCustomDialog dialog = new AlertCustomDialog(
                        GaeaMain.getContext(), customDialog.iType_,
                        customDialog.msg_, customDialog.title_,
                        customDialog.appId);
                dialog.appId = customDialog.appId;
                customDialog.cancelCustomDialog();
                // The replacement is not added to dialogList_, so a later call finds the queue
                // empty and does nothing.
                dialog.show();

                dialog.setOkClickListener(new Button.OnClickListener() {

                    public void onClick(View v) {
                        // The script comes from the template dialog's nextaction_; a null or empty
                        // value makes the OK button only close the alert.
                        if (customDialog.nextaction_ != null
                                && customDialog.nextaction_.length() > 0) {
                            // 如果当前是手势密码页面，先将其移除
                            if (GaeaMain.getTopActivity() instanceof DrawPatternActivity) {
                                GaeaMain.removeActivity(GaeaMain
                                        .getTopActivity());
                            }

                            ExecuteScriptEvent event = new ExecuteScriptEvent();
                            event.script_ = customDialog.nextaction_;
                            event.appId = customDialog.appId;

                            EventManager.getInstance()
                                    .sendEvent((short) 2,
                                            event, GaeaMain.context_);

                        }
                    }
                });
            }
        }
    }
}

/*
 * Acts as the single entry point of a push SDK. It records configuration in static Services fields
 * and in preferences, decides at runtime which vendor push channel the device may use, and starts
 * either that channel or the SDK's own HTTP plus TCP service. The setSupport* methods probe the
 * classpath, manifest meta-data and Build.MANUFACTURER, then persist a per-vendor flag. The
 * isSupport* methods read those flags back, some combined with a live vendor check, and the
 * three-argument startPushService walks them in a fixed order. initPush supplies the server URLs
 * the start methods need; if neither Services nor preferences hold them, the start methods report
 * an error through the handler instead of starting. The remaining methods store and read the
 * enable flag, workdays, a quiet-hours window and the log location.
 */
package com.welmerex.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.pushsdk.httpmanager.HttpsUtils;
import com.welmerex.pushsdk.httpmanager.WizardSubscribePage;
import com.welmerex.pushsdk.oppopush.OppoPushCallbak;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Global;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Services;
import com.welmerex.pushsdk.utils.Utils;
import com.welmerex.pushsdk.vivopush.VivoPushActionListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <p>
 * 说明类,通过此类直接调用各种操作
 *
 */

public class PushManager {
    /**
     * Shared instance, created on the first getPushInstance call; the private constructor keeps
     * other code from creating more.
     */
    private static PushManager dmInstance = null;

    /**
     * Creates the instance only while the field is still null, so every later call returns the
     * object made first.
     */
    public static PushManager getPushInstance() {
        if (dmInstance == null) {
            dmInstance = new PushManager();
        }
        return dmInstance;
    }

    /**
     * Keys and type names shared with the rest of the SDK; the PUSHTYPE_* values label which
     * channel started a service, as when startMIPushService passes PUSHTYPE_XIAOMI.
     */
    public static final String PUSHMESSGE_TAG = "messagecontent";
    /**
     * Manifest meta-data names read through getmetadata; setSupportMIPushAblity and
     * startMIPushService both need the id and the key to be present.
     */
    public static final String XIAOMIAPPID = "xiaomi.appid";
    public static final String XIAOMIAPPKEY = "xiaomi.appkey";
    public static final String XIAOMIPUSHMESSAGE = "mipushmessage";
    public static final String PUSHMESSAGEACTION = "action";
    public static final String PUSHMESSAGEINFO = "pushmessageinfo";
    public static final String PUSHMESSAGEACTION_XIAOMIMESSAGEARRIVED = "xiaomimessagearrived";
    public static final String PUSHMESSAGEACTION_XIAOMIMMESSAGECLICKED = "xiaomimmessageclicked";
    public static final String PUSHTYPE = "pushtype";
    public static final String PUSHTYPE_XIAOMI = "XIAOMI";
    public static final String PUSHTYPE_HUAWEI = "HUAWEI";
    public static final String PUSHTYPE_TCP = "TCP";

    public static final String OPPOAPPID = "oppo.appid";
    public static final String OPPOAPPKEY = "oppo.appkey";
    public static final String PUSHTYPE_OPPO = "OPPO";

    public static final String MEIZUAPPID = "meizu.appid";
    public static final String MEIZUAPPKEY = "meizu.appkey";
    public static final String PUSHTYPE_MEIZU = "MEIZU";

    public static final String PUSHTYPE_VIVO = "VIVO";


    /**
     * Meta-data name whose value startHWPushService passes as the app id to getToken.
     */
    public static final String HUAWEIAPPID = "huawei.appid";
    public static final int REQUEST_HMS_RESOLVE_ERROR = 1000;
    /**
     * 表示AndroidManifest是否支持小米push，具体逻辑是 setSupportMIPushAblity
     */
    public static final String SUPPORTMIPUSHABLITY = "supportmipushablity";
    /**
     * Preference keys for the per-vendor flags that the setSupport* methods write and the
     * isSupport* methods read; a key that was never written reads as false.
     */
    public static final String SUPPORTOPPOPUSHABLITY = "supportoppopushablity";
    public static final String SUPPORTMEIZUPUSHABLITY = "supportmeizupushablity";
    public static final String SUPPORTHWPUSHABLITY = "supporthwpushablity";
    public static final String SUPPORTVIVOPUSHABLITY = "supportvivopushablity";
    public static final String EXTRA_RESULT = "intent.extra.RESULT";

    /**
     * Stores the server URLs in Services and in preferences, so later start calls can recover them
     * when the static fields are empty. The log flags go both to Log's static fields for this
     * process and to preferences. defaultstartpush sets the first pnsenable value that
     * isPushEnabled reads, and Global is initialised last, after every preference above is
     * written.
     */
    public void initPush(Context context, String registerHttpUrl, String connectTcpUrl, boolean userdefaultnotify, boolean defaultstartpush, String esninfo ,boolean islogcatshowlog,boolean isloglogsavetofile)
    {
		Services.context = context;
		Services.initEventHandle();
		Services.pushPNSUrl = registerHttpUrl;
		Services.pushPnsTCPUrl = connectTcpUrl;

        Log.islogcatshow = islogcatshowlog;
        Log.issavetofile = isloglogsavetofile;

        // Booleans are stored as the strings "true" or "false", the form isPushEnabled compares
        // against.
        Utils.savePreference(context, "pnsenable",defaultstartpush==true?"true":"false");
        Log.d("initPush===Services.pushPNSUrl=" + Services.pushPNSUrl);
        Log.d("initPush===Services.pushPnsTCPUrl=" + Services.pushPnsTCPUrl);

        Utils.savePreference(context, "pushPnsTCPUrl", Services.pushPnsTCPUrl);
        Utils.savePreference(context, "pushPNSUrl", Services.pushPNSUrl);
        Utils.savePreference(context, "userdefaultnotify", userdefaultnotify == true ? "true" : "false");
        String packName = context.getApplicationInfo().packageName;
        // The key is built from the package name: package com.example.app gives
        // com.example.app_p_esninfo, so each package keeps its own value.
        Utils.savePreference(context, packName+"_p_esninfo", esninfo);

        setShowLoginLogcat(context, islogcatshowlog);
        setPrintLoginFile(context, isloglogsavetofile);


        Global.getGlobal().init(context);

    }


    /**
     * Only persists the flag; Log.islogcatshow itself is set directly in initPush.
     */
    public void setShowLoginLogcat(Context context, boolean isshow)
    {
        Utils.savePreference(context, "islogcatshow", isshow == true ? "true" : "false");
    }

    public void setPrintLoginFile(Context context, boolean isprint)
    {
        Utils.savePreference(context, "issavetofile", isprint == true ? "true" : "false");
    }

    /**
     * Stored under isdebugable as "true" or "false", the same string form as the other flags.
     */
    public void setApkDebugable(Context context, boolean isshow)
    {
        Utils.savePreference(context, "isdebugable", isshow == true ? "true" : "false");
    }

    /**
     * Overwrites the userdefaultnotify value that initPush first wrote.
     */
    public void setUserDefaultNotify(Context context, boolean isUserDefaultNotify)
    {
        Utils.savePreference(context, "userdefaultnotify", isUserDefaultNotify == true ? "true" : "false");
    }

    //读取 setSupportMIPushAblity 保存的小米推送支持状态
    public boolean isSupportMIPushAblity(final Context mContext) {
        // Reads only the stored flag, which is false until setSupportMIPushAblity has run; unlike
        // the OPPO, Meizu and vivo variants, no live device check is made.
        return (Boolean)Utils.getPreference(mContext, SUPPORTMIPUSHABLITY, false);
    }
    public boolean isSupportHWPushAblity(final Context mContext) {
        return (Boolean)Utils.getPreference(mContext, SUPPORTHWPUSHABLITY, false);
    }
    /**
     * Both the stored flag and the library's own isSupportPush must be true, so a flag saved
     * earlier is ignored if the library reports no support now.
     */
    public boolean isSupportOppoPushAblity(final Context mContext) {
        boolean retDefault =  (Boolean)Utils.getPreference(mContext, SUPPORTOPPOPUSHABLITY, false);
        boolean retNew = com.coloros.mcssdk.PushManager.isSupportPush(mContext);
        return retDefault && retNew;
    }

    /**
     * Same pattern as the OPPO check: the stored flag is combined with MzSystemUtils.isBrandMeizu
     * at call time.
     */
    public boolean isSupportMeizuPushAblity(final Context mContext) {
        boolean retDefault =  (Boolean)Utils.getPreference(mContext, SUPPORTMEIZUPUSHABLITY, false);
        boolean retNew = MzSystemUtils.isBrandMeizu(mContext);
        return retDefault && retNew;
    }
    /**
     * The stored flag is combined with PushClient.isSupport, asked on the application context each
     * time.
     */
    public boolean isSupportVivoPushAblity(final Context mContext) {
        boolean bSave =  (Boolean)Utils.getPreference(mContext, SUPPORTVIVOPUSHABLITY, false);
        boolean bNow = PushClient.getInstance(mContext.getApplicationContext()).isSupport();
        return bSave && bNow;
    }


    /**
     * Clears notifications through MiPushClient only when the MI flag is set; with any other
     * channel the call does nothing.
     */
    public void cleanallNotification(final Context mContext) {
        if(isSupportMIPushAblity(mContext)){
            MiPushClient.clearNotification(mContext);
        }
    }

    /**
     * Decides in three steps: the MiPushClient class must load, the manifest must hold non-empty
     * xiaomi.appid and xiaomi.appkey, and Build.MANUFACTURER must equal Xiaomi ignoring case. Only
     * when all pass is bSupportMi stored and returned; every other outcome stores and returns
     * false, so a later isSupportMIPushAblity reads false.
     */
    public boolean setSupportMIPushAblity(final Context mContext, boolean bSupportMi) {
        boolean retValue = false;
        try {
            // Class.forName only probes the classpath; the loaded class is not used, and a
            // ClassNotFoundException goes to the catch that stores false.
            Class classType = Class.forName("com.xiaomi.mipush.sdk.MiPushClient");

            //进一步判定是否动态库有配置
            String miAPPID = getmetadata(mContext, XIAOMIAPPID);
            String miAPPKEY = getmetadata(mContext, XIAOMIAPPKEY);
            if(TextUtils.isEmpty(miAPPID) || TextUtils.isEmpty(miAPPKEY)){
                retValue = false;
                Log.e("miss params for mipush.Please make sure you have set 'appid','appkey' on AndroidMainfest");
                Utils.savePreference(mContext, SUPPORTMIPUSHABLITY, false);
            }else{
                if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
                    Utils.savePreference(mContext, SUPPORTMIPUSHABLITY, bSupportMi);
                    retValue = bSupportMi;
                }else{
                    //只支持小米的设备
                    Utils.savePreference(mContext, SUPPORTMIPUSHABLITY, false);
                    retValue = false;
                }
            }
        } catch (ClassNotFoundException e) {
            retValue = false;
            Log.e("miss class(com.xiaomi.mipush.sdk.MiPushClient) for mipush.");
            Utils.savePreference(mContext, SUPPORTMIPUSHABLITY, false);
        }
        return retValue;
    }
    /**
     * Same three checks as setSupportMIPushAblity, using the com.coloros.mcssdk class, the oppo.*
     * meta-data and the manufacturer name oppo.
     */
    public boolean setSupportOppoPushAblity(final Context mContext, boolean bSupportOppo) {
        boolean retValue = false;
        try {
            Class classType = Class.forName("com.coloros.mcssdk.PushManager");

            //进一步判定是否动态库有配置
            String miAPPID = getmetadata(mContext, OPPOAPPID);
            String miAPPKEY = getmetadata(mContext, OPPOAPPKEY);
            if(TextUtils.isEmpty(miAPPID) || TextUtils.isEmpty(miAPPKEY)){
                retValue = false;
                Log.e("miss params for oppopush.Please make sure you have set 'appid','appkey' on AndroidMainfest");
                Utils.savePreference(mContext, SUPPORTOPPOPUSHABLITY, false);
            }else{
                if(Build.MANUFACTURER.equalsIgnoreCase("oppo")){
                    Utils.savePreference(mContext, SUPPORTOPPOPUSHABLITY, bSupportOppo);
                    retValue = bSupportOppo;
                }else{
                    Utils.savePreference(mContext, SUPPORTOPPOPUSHABLITY, false);
                    retValue = false;
                }
            }
        } catch (ClassNotFoundException e) {
            retValue = false;
            Log.e("miss class(com.coloros.mcssdk.PushManager) for oppopush.");
            Utils.savePreference(mContext, SUPPORTOPPOPUSHABLITY, false);
        }
        return retValue;
    }
    /**
     * Same three checks again, with the Meizu PushManager class, the meizu.* meta-data and the
     * manufacturer name meizu.
     */
    public boolean setSupportMeizuPushAblity(final Context mContext, boolean bSupportMeizu) {
        boolean retValue = false;
        try {
            Class classType = Class.forName("com.meizu.cloud.pushsdk.PushManager");

            //进一步判定是否动态库有配置
            String miAPPID = getmetadata(mContext, MEIZUAPPID);
            String miAPPKEY = getmetadata(mContext, MEIZUAPPKEY);
            if(TextUtils.isEmpty(miAPPID) || TextUtils.isEmpty(miAPPKEY)){
                retValue = false;
                Log.e("miss params for meizupush.Please make sure you have set 'appid','appkey' on AndroidMainfest");
                Utils.savePreference(mContext, SUPPORTMEIZUPUSHABLITY, false);
            }else{
                if(Build.MANUFACTURER.equalsIgnoreCase("meizu")){
                    Utils.savePreference(mContext, SUPPORTMEIZUPUSHABLITY, bSupportMeizu);
                    retValue = bSupportMeizu;
                }else{
                    Utils.savePreference(mContext, SUPPORTMEIZUPUSHABLITY, false);
                    retValue = false;
                }
            }
        } catch (ClassNotFoundException e) {
            retValue = false;
            Log.e("miss class(com.meizu.cloud.pushsdk.PushManager) for meizupush.");
            Utils.savePreference(mContext, SUPPORTMEIZUPUSHABLITY, false);
        }
        return retValue;
    }
    /**
     * Checks only the class and the manufacturer name vivo; no meta-data is needed. On a matching
     * device bSupportVivo itself is stored, and isSupportVivoPushAblity later also asks
     * PushClient.isSupport.
     */
    public boolean setSupportVivoPushAblity(final Context mContext, boolean bSupportVivo) {
        boolean retValue = false;
        try {
            Class classType = Class.forName("com.vivo.push.PushClient");
            if(Build.MANUFACTURER.equalsIgnoreCase("vivo")){
                Utils.savePreference(mContext, SUPPORTVIVOPUSHABLITY, bSupportVivo);
                retValue = true;
            }else{
                Utils.savePreference(mContext, SUPPORTVIVOPUSHABLITY, false);
                retValue = false;
            }
        } catch (ClassNotFoundException e) {
            retValue = false;
            Log.e("miss class(com.vivo.push.PushClient) for vivopush.");
            Utils.savePreference(mContext, SUPPORTVIVOPUSHABLITY, false);
        }
        return retValue;
    }
    /**
     * Probes HuaweiApiClient and compares the manufacturer with PUSHTYPE_HUAWEI ignoring case;
     * bSupportHW is stored on a match and false otherwise. The huawei.appid meta-data is not
     * checked here; it is read later in startHWPushService.
     */
    public boolean setSupportHWPushAblity(final Context mContext, boolean bSupportHW) {
        boolean retValue = false;
        try {
            Class classType = Class.forName("com.huawei.hms.api.HuaweiApiClient");
            if(Build.MANUFACTURER.equalsIgnoreCase(PUSHTYPE_HUAWEI)){
                Utils.savePreference(mContext, SUPPORTHWPUSHABLITY, bSupportHW);
                retValue = true;
            }else{
                Utils.savePreference(mContext, SUPPORTHWPUSHABLITY, false);
                retValue = false;
            }
        } catch (ClassNotFoundException e) {
            retValue = false;
            Log.e("miss class(com.huawei.hms.api.HuaweiApiClient) for huaweipush.");
            Utils.savePreference(mContext, SUPPORTHWPUSHABLITY, false);
        }
        return retValue;
    }
    /**
     * Returns a fixed string, not a value read from the build.
     */
    public static String getVersion() {
        return "1.3.5";
    }
    private PushManager() {}

    /**
     * Starts the MI channel in one of two ways. With no stored regId it registers using the
     * manifest id and key. Otherwise it goes straight to startPushService with PUSHTYPE_XIAOMI and
     * a null handler, so errors such as a missing server URL are only logged.
     */
    public void startMIPushService(final Context mContext)
    {
        // 已有regId时直接启动推送服务，否则注册小米push服务
        String miAPPID = getmetadata(mContext, XIAOMIAPPID);
        String miAPPKEY = getmetadata(mContext, XIAOMIAPPKEY);
        Log.d("startMIPushService appid = " + miAPPID + "----appkey = " + miAPPKEY);
        // MiPushClient keeps the regId from an earlier registration; an empty value means this
        // device has not registered yet.
        String stringDeviceToken = MiPushClient.getRegId(mContext.getApplicationContext());
        if(TextUtils.isEmpty(stringDeviceToken) || stringDeviceToken.length() < 1){
            MiPushClient.registerPush(mContext.getApplicationContext(), miAPPID, miAPPKEY);
        }else{
            PushManager.getPushInstance().startPushService(PushManager.PUSHTYPE_XIAOMI, mContext, null);
        }

    }
    /**
     * Registers with the OPPO library on every call; results arrive through OppoPushCallbak, which
     * is given the application context rather than the caller's context.
     */
    public void startOppoPushService(final Context mContext)
    {
        String miAPPID = getmetadata(mContext, OPPOAPPID);
        String miAPPKEY = getmetadata(mContext, OPPOAPPKEY);
        Log.d("startOPPOPushService appid = " + miAPPID + "----appkey = " + miAPPKEY);
        com.coloros.mcssdk.PushManager.getInstance().register(mContext.getApplicationContext(), miAPPID, miAPPKEY, new OppoPushCallbak(mContext.getApplicationContext()));
    }
    /**
     * Registers on every call with the meta-data id and key; no callback is passed, so this method
     * gives the caller no result.
     */
    public void startMeizuPushService(final Context mContext)
    {

        String miAPPID = getmetadata(mContext, MEIZUAPPID);
        String miAPPKEY = getmetadata(mContext, MEIZUAPPKEY);
        Log.d("startMeizuPushService appid = " + miAPPID + "----appkey = " + miAPPKEY);
        com.meizu.cloud.pushsdk.PushManager.register(mContext.getApplicationContext(), miAPPID, miAPPKEY);
    }

    /**
     * initialize runs before turnOnPush on the same PushClient; the listener receives the result
     * of turning push on.
     */
    public void startVivoPushService(final Context mContext){
        Log.d("startVivoPushService");
        PushClient.getInstance(mContext.getApplicationContext()).initialize();
        PushClient.getInstance(mContext.getApplicationContext()).turnOnPush(new VivoPushActionListener(mContext.getApplicationContext()));
    }

    /**
     * Works in two asynchronous stages. getAAID completes through the Task listeners, and on
     * success a new thread asks HMS for a token, passing the huawei.appid meta-data value. A
     * non-empty token is saved under Const.HuaweiPush.PREF_HUAWEI_TOKEN; an empty token or any
     * exception is only logged, and a failed AAID request never reaches the token step. The method
     * returns before either stage finishes.
     */
    public void startHWPushService(final Activity mActivity){
        Log.d("startHWPushService");

                Task<AAIDResult> idResult = HmsInstanceId.getInstance(mActivity).getAAID();
                idResult.addOnSuccessListener(new OnSuccessListener<AAIDResult>() {
                    @Override
                    public void onSuccess(AAIDResult aaidResult) {
                        String aaId = aaidResult.getId();  //获取唯一标识符AAID
                        Log.i(("aaId:" + aaId));

                        String appId = null;
                        appId = getmetadata(mActivity, HUAWEIAPPID);

                        // Copied to a final local so the anonymous Thread can capture it.
                        final String appIdlocal = appId;
                        /**
                         * 在子线程中获取token
                         */
                        new Thread() {
                            public void run() {
                                try {
                                    // getToken waits for a reply, so it runs on its own thread and
                                    // the success callback returns at once.
                                    String token = HmsInstanceId.getInstance(mActivity).getToken(appIdlocal, "HCM");
                                    // A null token would throw here and be logged by the catch as
                                    // a failed getToken.
                                    if (!token.isEmpty()) {
                                        Utils.savePreference(mActivity, Const.HuaweiPush.PREF_HUAWEI_TOKEN, token);
                                        Log.i(("huawei token:" + token));
                                    } else {
                                        Log.w("getToken returns empty");
                                    }
                                } catch (Exception e) {
                                    Log.e("getToken failed\n" + e);
                                }
                            }
                        }.start();

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("getAAID failed");
                    }
                });

    }


    /**
     * Starts the SDK's own service for a vendor channel, tagged with polltype; only the HTTP URL
     * is required. On success pnsenable is set to true before the worker thread starts, so
     * isPushEnabled reports enabled even if the thread later fails. When no URL can be found, a
     * Message with what = 1 and the reason goes to callbackhandler if it is not null.
     */
    public void startPushService(final String polltype, final Context context, final Handler callbackhandler) {
        String registerUrl = Services.pushPNSUrl;

        // Same empty-URL handling as the TCP path. A URL recovered from preferences is used to
        // start the service on this call.
        if (TextUtils.isEmpty(registerUrl)) {
            registerUrl = (String) Utils.getPreference(context, "pushPNSUrl", "");
            Services.pushPNSUrl = registerUrl;
        }
        if (TextUtils.isEmpty(registerUrl)) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = "HTTP服务器配置不能为空!";
            Log.d("registerUrl 服务器配置不能为空!");

            if (callbackhandler != null) {
                callbackhandler.sendMessage(msg);
            }
        }
        else
        {
            Utils.savePreference(context, "pnsenable", "true");
            Log.d("startPushService ===save  needpush=true");
            // Network and server work runs off the calling thread. The stored TCP URL is pinged
            // only when the network is up and a value exists, and isStartPush runs either way.
            new Thread() {
                public void run() {

                    WizardSubscribePage obainChannels = new WizardSubscribePage(context);

                    if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
                        Log.e("============> NetworkAvailable==false");
                    } else {
                        String ip = (String) Utils.getPreference(context, "pushPnsTCPUrl", "");
                        if (!TextUtils.isEmpty(ip))
                            HttpsUtils.Ping(ip);
                    }

                    try {
                        // Any exception from the subscribe flow is printed and dropped; the
                        // handler gets no message for it.
                        obainChannels.isStartPush(polltype, callbackhandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Picks exactly one channel in a fixed priority: HMS, MI, OPPO, Meizu, then vivo. Only when
     * none of their checks passes does it use the SDK's own HTTP plus TCP service. mActivity is
     * used only by the HMS branch, whose start method takes an Activity.
     */
    public void startPushService(final Context context, final Handler callbackhandler, final Activity mActivity) {

        if(isSupportHWPushAblity(context)){
            startHWPushService(mActivity);
        }else if(isSupportMIPushAblity(context)) {
            startMIPushService(context);
        }else if(isSupportOppoPushAblity(context)) {
            startOppoPushService(context);
        }else if(isSupportMeizuPushAblity(context)) {
            startMeizuPushService(context);
        }else if(isSupportVivoPushAblity(context)) {
            startVivoPushService(context);
        }else {
            String registerUrl = Services.pushPNSUrl;
            String connectUrl = Services.pushPnsTCPUrl;

            // An empty in-memory URL is filled from preferences, and a non-empty stored URL is
            // used to start the service on this call. The same applies to the TCP URL.
            if (TextUtils.isEmpty(registerUrl)) {
                registerUrl = (String) Utils.getPreference(context, "pushPNSUrl", "");
                Services.pushPNSUrl = registerUrl;
            }
            if (TextUtils.isEmpty(connectUrl)) {
                connectUrl = (String) Utils.getPreference(context, "pushPnsTCPUrl", "");
                Services.pushPnsTCPUrl = connectUrl;
            }
            // Checks run in order: HTTP URL, then TCP URL, then TCP format. Only the first failing
            // check is reported, each as what = 1 with a text reason.
            if (TextUtils.isEmpty(registerUrl)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "HTTP服务器配置不能为空!";
                Log.d("registerUrl 服务器配置不能为空!");

                if (callbackhandler != null) {
                    callbackhandler.sendMessage(msg);
                }
            } else if (TextUtils.isEmpty(connectUrl)) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "TCP服务器配置不能为空!";
                Log.e("connectUrl 服务器配置不能为空!");
                if (callbackhandler != null) {
                    callbackhandler.sendMessage(msg);
                }
            } else {
                // The TCP URL must split on ':' into exactly two parts. Example: "host:9000" gives
                // 2 parts and passes; "host" gives 1 and "a:b:c" gives 3, so both are rejected.
                // "host:" also gives 1, because String.split drops trailing empty strings.
                String str[] = connectUrl.split(":");
                if (str == null || str.length != 2) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = "TCP服务器配置格式不正确!";
                    Log.e("connectUrl 服务器配置格式不正确!");
                    if (callbackhandler != null) {
                        callbackhandler.sendMessage(msg);
                    }

                } else {
                    // The enable flag is written before the thread starts. Unlike the polltype
                    // overload, no ping is made, and isStartPush is called without a channel type.
                    Utils.savePreference(context, "pnsenable", "true");
                    Log.d("startPushService ===save  needtcp=true");
                    new Thread() {
                        public void run() {

                            WizardSubscribePage obainChannels = new WizardSubscribePage(context);

                            // A missing network is only logged; isStartPush still runs.
                            if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
                                Log.e("============> NetworkAvailable==false");
                            }

                            try {
                                obainChannels.isStartPush(callbackhandler);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

            }
        }


    }



    /**
     * Always builds SD card path + "/" + the current TCPPushConfig.Tag, whereas getDefaultLogPath
     * adds that prefix only when Tag does not already begin with it.
     */
    public String pathOfLog() {
        // 日志文件路径
        return Utils.getmSdCardPath() + "/" + TCPPushConfig.Tag;
    }

    /**
     * Only writes false to the pnsenable preference and returns whether the save succeeded; no
     * thread or vendor channel is stopped in this method.
     */
    public boolean stopPushService(Context context) {
        Log.d("stopPushService===needtcp=false");
        return Utils.savePreference(context, "pnsenable", "false");
    }

    /**
     * Defaults to enabled when the key was never written. Only an empty value or exactly "false"
     * disables, because the comparison is case-sensitive: "FALSE" counts as enabled.
     */
    public boolean isPushEnabled(Context context) {
        String isEnable = (String) Utils.getPreference(context, "pnsenable", "true");
        Log.d("TCPPush===needtcp="+isEnable);
        if (TextUtils.isEmpty(isEnable) || "false".equals(isEnable)) {
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly seven characters, each '0' or '1', and saves them unchanged under
     * pushworkday. Example: "1111100" is saved and true returned; "11111" fails the length check
     * and "111110x" fails at index 6. A failure returns false and leaves any earlier value in
     * place.
     */
    public boolean setWorkDay(Context context, String workday) {
        Log.d("set workdayinfo = " + workday);
        boolean retValue = false;
        if (!TextUtils.isEmpty(workday)) {
            if (workday.length() == 7) {
                for (int i = 0; i < 7; i++) {
                    if (i < 7) {
                        // One-character slice at position i; any other character ends the method
                        // before anything is saved.
                        String strTemp = workday.substring(i, i + 1);
                        if ("1".equalsIgnoreCase(strTemp) || "0".equalsIgnoreCase(strTemp)) {

                        } else {
                            return retValue;
                        }
                    }
                }
                Utils.savePreference(context, "pushworkday", workday);
                retValue = true;
            }
        }

        return retValue;
    }

    /**
     * Returns "1111111" when setWorkDay has never saved a value.
     */
    public String getWorkDay(Context context) {
        return (String) Utils.getPreference(context, "pushworkday", "1111111");
    }

    // 免打扰模式只有开始及截至时间，一天
    public boolean setDisturbMode(Context context, int startHour, int startMin, int endHour, int endMin) {
        Log.d("setNoDisturbMode = " + startHour + ":" + startMin + "--" + endHour + ":" + endMin);
        boolean retValue = false;
        // Valid only when hours are 0 to 23, minutes are 0 to 59, and the end is not earlier than
        // the start in minutes since midnight, so the window cannot cross midnight. Example: 08:30
        // to 17:45 compares 1065 >= 510 and is saved; 22:00 to 06:00 compares 360 >= 1320, fails,
        // and nothing is stored.
        if (startHour > -1 && startHour <= 23 && endHour > -1 && endHour <= 23 && startMin > -1 && startMin <= 59 && endMin > -1
                && endMin <= 59 && (endHour * 60 + endMin) >= (startHour * 60 + startMin)) {
            // Parts are joined with ':' so the getters below can parse them with the HH:mm
            // pattern.
            String strStart = Utils.pad(startHour) + ":" + Utils.pad(startMin);
            String strEnd = Utils.pad(endHour) + ":" + Utils.pad(endMin);
            Utils.savePreference(context, "pushworkdaystarttime", strStart);
            Utils.savePreference(context, "pushworkdayendtime", strEnd);
            retValue = true;
        }
        return retValue;
    }

    /**
     * Parses the stored start time with SimpleDateFormat("HH:mm") and returns its hour. With
     * nothing stored, the default "00:00" gives 0; a parse failure is logged and also returns 0.
     */
    public int getDisturbModestartHour(final Context context) {
        String time = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdaystarttime", "00:00");
        Calendar cal = Calendar.getInstance();
        int retValue = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            cal.setTime(dateFormat.parse(time));
            retValue = cal.get(Calendar.HOUR_OF_DAY);

        } catch (Exception e) {
            Log.e("getDisturbModestartHour()  " + e.getMessage());
        }
        return retValue;
    }

    /**
     * Minute counterpart of getDisturbModestartHour, with the same "00:00" default and 0 on
     * failure.
     */
    public int getDisturbModestartMinute(final Context context) {
        String time = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdaystarttime", "00:00");
        Calendar cal = Calendar.getInstance();
        int retValue = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            cal.setTime(dateFormat.parse(time));
            retValue = cal.get(Calendar.MINUTE);

        } catch (Exception e) {
            Log.e("getDisturbModestartMinute()  " + e.getMessage());
        }

        return retValue;
    }

    /**
     * The default end "23:59" gives minute 59 when nothing was stored; a parse failure returns 0,
     * not 59.
     */
    public int getDisturbModeendMinute(final Context context) {
        String time = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdayendtime", "23:59");
        Calendar cal = Calendar.getInstance();
        int retValue = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            cal.setTime(dateFormat.parse(time));
            retValue = cal.get(Calendar.MINUTE);

        } catch (Exception e) {
            Log.e("getDisturbModeendHour()  " + e.getMessage());
        }
        return retValue;
    }

    /**
     * The default end "23:59" gives hour 23; a parse failure is logged and returns 0.
     */
    public int getDisturbModeendHour(final Context context) {
        String time = (String) Utils.getPreference(context.getApplicationContext(), "pushworkdayendtime", "23:59");
        Calendar cal = Calendar.getInstance();
        int retValue = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            cal.setTime(dateFormat.parse(time));
            retValue = cal.get(Calendar.HOUR_OF_DAY);

        } catch (Exception e) {
            Log.e("getDisturbModeendHour()  " + e.getMessage());
        }

        return retValue;
    }

    /**
     * Ignores empty values. Otherwise the value is saved and TCPPushConfig.Tag becomes old Tag +
     * value + separator + old Tag, adding the separator only when value lacks a trailing one.
     * Example: Tag "push" and value "/logs" give "push/logs/push"; a second call builds on that
     * new Tag, not on the first one.
     */
    public void setDefaultLogPath(final Context context, final String value) { //日志路径
        if (TextUtils.isEmpty(value))
            return;

        Utils.savePreference(context.getApplicationContext(), "defaultlogpath", value);

        if(value.endsWith(System.getProperty("file.separator")))
            TCPPushConfig.Tag = TCPPushConfig.Tag + value + TCPPushConfig.Tag;
        else
            TCPPushConfig.Tag = TCPPushConfig.Tag + value + System.getProperty("file.separator") + TCPPushConfig.Tag;
    }

    /**
     * Returns Tag unchanged when it already begins with the SD card path; otherwise it prefixes
     * that path and "/".
     */
    public String getDefaultLogPath() {
        if (TCPPushConfig.Tag.startsWith(Utils.getmSdCardPath())) {
            return TCPPushConfig.Tag;
        } else {
            return Utils.getmSdCardPath()+"/"+TCPPushConfig.Tag;
        }
    }

    /**
     * Reads one manifest meta-data entry of the current package and returns it as text. It returns
     * "" when the name is empty, the package has no meta-data, the entry is missing, the package
     * lookup fails, or the value is of another type such as Boolean.
     */
    public static String getmetadata(Context context, String strSource) {
        String strReturn = "";
        if (!TextUtils.isEmpty(strSource)){
            //获取一个应用包信息的类
            PackageManager pm = context.getPackageManager();
            try {
                ApplicationInfo appinfo = pm.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle appBundle = appinfo.metaData;
                if (null != appBundle) {
                    Object obj = appBundle.get(strSource);
                    if (obj == null) {
                        strReturn = "";
                    } else {
                        Log.d("classtype = " + obj.getClass().getName());
                        // Numeric meta-data is formatted without grouping separators, so 12345678
                        // comes back as "12345678" rather than in a grouped form.
                        if (obj instanceof Integer || obj instanceof Float || obj instanceof Double || obj instanceof Long) {
                            // 不允许输出成科学计数法
                            NumberFormat nf = NumberFormat.getInstance();
                            nf.setGroupingUsed(false);
                            strReturn = nf.format(obj);
                        } else if (obj instanceof String) {
                            strReturn = (String) obj;
                            // A string longer than the name loses its first name-length-plus-one
                            // characters. Example: for xiaomi.appid (12 characters), a
                            // 20-character value keeps its last 7; a value no longer than the name
                            // is returned whole.
                            if (strReturn.length() > strSource.length())
                                strReturn = strReturn.substring(strSource.length() + 1);
                        }
                        Log.d(strSource + ":" + strReturn);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return strReturn;
    }
}

/*
 * Collects device and error diagnostics and hands them off for storage or upload, doing the work
 * on one background HandlerThread that is created when the class loads. The public entry points
 * wrap their work in Runnables posted to that thread, so error captures, client-data snapshots and
 * log uploads run one at a time in the order they were posted. Captured errors and the first
 * client-data snapshot are wrapped under a type key and queued as SaveInfo tasks. Uploads either
 * read the error-log file back and merge its JSON objects, or build a fresh device snapshot, and
 * then post an event to the connect module through EventManager.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.ErrorLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.NormalLogUpLoadEvent;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.RunningAppInfo;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton whose instance is created eagerly by the static field below, so the worker handler
 * exists as soon as any static member is touched.
 */
public class UmsAgent {

    /**
     * The error fields are static and are filled by postErrorInfo just before getErrorInfoJSONObj
     * reads them. Both run on the worker thread, so one capture finishes before the next
     * overwrites them.
     */
    private static String activities = null;
    private static String appkey = "";
    private static String stacktrace = null;
    private static String time = null;
    private static String os_version = null;
    private static String deviceID = null;
    private static Handler handler;
    /**
     * Eager construction here is what starts the worker thread; every method that calls
     * handler.post depends on this having run during class initialisation.
     */
    private static UmsAgent umsAgentEntity = new UmsAgent();
    private static boolean mUpdateOnlyWifi = true;
    /**
     * Guards postClientDatas so the client-data snapshot is saved at most once per process. It is
     * only read and written from the worker thread.
     */
    private static boolean isFirst = true;

    /**
     * Private so the only instance is the static one; a second construction would start another
     * thread and replace the shared handler.
     */
    private UmsAgent() {
        HandlerThread localHandlerThread = new HandlerThread("UmsAgent");
        localHandlerThread.start();
        // Tasks posted to this handler run sequentially on the looper of the thread started above,
        // never on the caller's thread.
        handler = new Handler(localHandlerThread.getLooper());
    }

    public static UmsAgent getUmsAgent() {
        return umsAgentEntity;
    }

    /**
     * Installs crash capture for the whole process: MyCrashHandler is initialised with the
     * application context so it does not hold on to an Activity, then set as the default handler
     * for uncaught exceptions on any thread.
     */
    public static void onError(Context context) {
        MyCrashHandler handler = MyCrashHandler.getInstance();
        handler.init(context.getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * Returns immediately; the error text is captured later on the worker thread, so the activity
     * name and time recorded are those at the moment the task runs, not at the moment of the call.
     */
    public static void onError(final Context context, final String error) {
        Runnable postErrorInfoRunnable = new Runnable() {
            public void run() {
                postErrorInfo(context, error);
            }
        };
        handler.post(postErrorInfoRunnable);
    }

    /**
     * Fills the shared static fields from CommonUtil, then builds the JSON from them and queues it
     * for saving under the key "errorInfo", which is the key uploadAllLog later extracts.
     */
    private static void postErrorInfo(Context context, String error) {
        stacktrace = error;
        activities = CommonUtil.getActivityName(context);
        time = CommonUtil.getTime();
        appkey = CommonUtil.getAppKey(context);
        os_version = CommonUtil.getOsVersion(context);
        deviceID = CommonUtil.getDeviceID(context);

        JsonObject errorInfo = getErrorInfoJSONObj();
        saveInfoToFile("errorInfo", errorInfo, context);
    }

    /**
     * Reads the static fields set by postErrorInfo. Any exception is logged and the object is
     * returned with whatever properties were added before it.
     */
    private static JsonObject getErrorInfoJSONObj() {
        JsonObject errorInfo = new JsonObject();

        try {
            new Build();
            errorInfo.addProperty("stacktrace", stacktrace);
            errorInfo.addProperty("time", time);
            errorInfo.addProperty("activity", activities);
            errorInfo.addProperty("appkey", appkey);
            errorInfo.addProperty("os_version", os_version);
            // The device id sent is the manufacturer and product strings joined with no separator,
            // built from Build constants rather than the deviceID field.
            errorInfo.addProperty("deviceid", Build.MANUFACTURER + Build.PRODUCT);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return errorInfo;
    }

    /**
     * Convenience overload that always saves with the crash flag off.
     */
    public static void saveInfoToFile(String type, JsonObject info, Context context) {
        saveInfoToFile(type, info, context, false);
    }

    /**
     * Wraps info as {type: info} and queues a SaveInfo task on the worker thread with that object
     * and the crash flag. If the handler is null nothing is queued and the call returns silently.
     */
    public static void saveInfoToFile(String type, JsonObject info, Context context, boolean isCrash) {
        JsonArray newdata = new JsonArray();

        try {
            newdata.add(info);

            if (handler != null) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.add(type, info);

                handler.post(new SaveInfo(context, jsonObject, isCrash));
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * Stores the flag in a static field, so the setting applies to the whole process until
     * changed.
     */
    public static void setUpdateOnlyWifi(boolean isUpdateonlyWifi) {
        mUpdateOnlyWifi = isUpdateonlyWifi;
    }

    /**
     * Posts the upload to the worker thread, so it runs after any saves queued earlier by the
     * capture methods.
     */
    public static void uploadLog(final Context context, final boolean isErrorLog) {
        Runnable uploadLogRunnable = new Runnable() {
            public void run() {
                uploadAllLog(context, isErrorLog);
            }
        };
        handler.post(uploadLogRunnable);
    }

    /**
     * Chooses the upload path by isErrorLog: true reads the stored error-log file, false builds a
     * live device snapshot. In the error branch nothing is posted when the file is missing or
     * cannot be read.
     */
    private static void uploadAllLog(Context context, boolean isErrorLog) {
        if (isErrorLog) {
            String path = Utils.getSysFilePath("data", "emperrorlog_");
            File file = new File(path);

            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(path);
                    StringBuffer sb = new StringBuffer();
                    byte[] s = new byte[4096];
                    int i = -1;

                    // Reads the file in 4096-byte chunks and appends each decoded chunk until read
                    // returns -1 at end of file.
                    while ((i = in.read(s)) != -1) {
                        sb.append(new String(s, 0, i));
                    }

                    in.close();

                    // These two numbers are passed unchanged to the ErrorLogUpLoadEvent
                    // constructor.
                    int type = 80;
                    int cmd = 529;
                    ErrorLogUpLoadEvent event = new ErrorLogUpLoadEvent(cmd, type);
                    // Falls back to the fixed home application id when no current app is set or it
                    // is an empty string.
                    if (Global.getGlobal().currentApp_ != null && Global.getGlobal().currentApp_.length() > 0) {
                        event.appid_ = Global.getGlobal().currentApp_;
                    } else {
                        event.appid_ = "home_exmobi@welmerex";
                    }
                    try {
                        JsonObject existJSON = new JsonObject();
                        // The file may hold several JSON objects written back to back, so a stream
                        // parser reads them one after another and copies every key into one
                        // object. A later object replaces an earlier value under the same key: for
                        // {"errorInfo":A}{"errorInfo":B} the merged object holds errorInfo B, so
                        // only the newest error is sent.
                        JsonStreamParser exjson = new JsonStreamParser(sb.toString());
                        while (exjson.hasNext()) {
                            Iterator<Map.Entry<String, JsonElement>> iter = exjson.next().getAsJsonObject().entrySet().iterator();

                            while (iter.hasNext()) {
                                Map.Entry<String, JsonElement> entry = iter.next();
                                String key = entry.getKey();
                                JsonElement jsonElement = entry.getValue();

                                existJSON.add(key, jsonElement);
                            }
                        }
                        // The merged "errorInfo" value is nested as a JSON element. If parsing
                        // fails, the empty catch skips this step and the event is still posted
                        // without apperrorlog.
                        event.requestData.add("apperrorlog", existJSON.get("errorInfo"));
                    } catch (Exception e) {
                    }
                    EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, context);
                    // Returns after posting so a successful error upload does not fall through to
                    // the logging in the outer catch.
                    return;
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
            }
        } else {
            NormalLogUpLoadEvent event = new NormalLogUpLoadEvent();
            if (Global.getGlobal().currentApp_ != null && Global.getGlobal().currentApp_.length() > 0) {
                event.appid_ = Global.getGlobal().currentApp_;
            } else {
                event.appid_ = "home_exmobi@welmerex";
            }

            try {
                // The normal log is sent as the JSON text of the snapshot, a string property,
                // unlike the error log which is nested as an object. If building it throws, the
                // event is posted without this property.
                event.requestData.addProperty("appnormallog", getNormalInfoLogJSONString(context).toString());
            } catch (Exception e) {
            }
            EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, context);
        }
    }

    /**
     * Builds a full client snapshot for the normal-log upload. Everything after the system-service
     * lookups runs in one try block, so the first exception ends filling and the partially filled
     * object is returned.
     */
    private static JsonObject getNormalInfoLogJSONString(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        WindowManager manager = (WindowManager) context.getSystemService(
                  context.WINDOW_SERVICE);
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displaysMetrics);
        JsonObject clientData = new JsonObject();

        try {
            Build build = new Build();
            clientData.addProperty("esn", Global.getGlobal().imei_);
            // Reading the subscriber id needs phone permission; catching SecurityException here
            // means a missing permission drops only the imsi field and the remaining fields are
            // still filled.
            try {
                clientData.addProperty("imsi", tm.getSubscriberId());
            } catch (SecurityException e) {
                Log.e(e.getMessage());
            }
            clientData.addProperty("hsetname", build.MANUFACTURER);
            clientData.addProperty("hsetmodel", build.PRODUCT);
            clientData.addProperty("wifimac", wifiManager.getConnectionInfo().getMacAddress());
            clientData.addProperty("ostype", "android");

            // The device type is reported as an integer flag: 1 when it equals "pad", otherwise 0.
            if (Global.getGlobal().getDeviceType().equals("pad")) {
                clientData.addProperty("ispad", 1);
            } else {
                clientData.addProperty("ispad", 0);
            }

            clientData.addProperty("osversion", CommonUtil.getOsVersion(context));
            clientData.addProperty("networktype", CommonUtil.getNetworkType(context));
            String appId = Global.getGlobal().currentApp_;
            // A null current app or the home application id is reported as empty application
            // fields. Any other id is looked up in AppManager, and empty name and version are used
            // when the lookup returns null.
            if (Global.getGlobal().currentApp_ == null
                      || Global.getGlobal().currentApp_.equalsIgnoreCase("home_exmobi@welmerex")) {
                clientData.addProperty("applicationid", "");
                clientData.addProperty("applicationname", "");
                clientData.addProperty("applicationversion", "");
            } else {
                AppDataInfo appInfo = AppManager.getInstance().getAppinfoByAppId(appId);
                clientData.addProperty("applicationid", Global.getGlobal().currentApp_);
                if (appInfo != null) {
                    clientData.addProperty("applicationname", appInfo.name_);
                    clientData.addProperty("applicationversion", appInfo.version_);
                } else {
                    clientData.addProperty("applicationname", "");
                    clientData.addProperty("applicationversion", "");
                }
            }
            clientData.addProperty("clientpackage", AppConstant.getProjectPackage(context));
            clientData.addProperty("clientid", Utils.getClientID());
            clientData.addProperty("clientversion", CommonUtil.getVersion(context));

            String path = Utils.getSysFilePath("sys", "setting.xml");
            String xhtml = FileUtils.readFile(path, context);
            // The settings are loaded on demand if they have not been loaded yet, because the
            // clientip and URL fields below dereference getOaSetInfo.
            if(Global.getOaSetInfo() == null)Global.getGlobal().loadSetting(context);
            if (xhtml != null) {
                // Each file's contents are sent Base64-encoded, and the field is left out when
                // readFile returns null.
                clientData.addProperty("clientsetting", Utils.base64Encode(xhtml));
            }

            // Reuses appId read above, so the application config path is built from the same
            // current app id.
            path = Utils.getAppIdFilePath(appId, "config.xml", context);
            xhtml = FileUtils.readFile(path, context);;
            if (xhtml != null) {
                clientData.addProperty("applicationconfig", Utils.base64Encode(xhtml));
            }

            clientData.addProperty("clientip", Global.getOaSetInfo().mngIp_);
            clientData.addProperty("feature", Global.getGlobal().acceptFeature);
            clientData.addProperty("bcsurl", Global.getOaSetInfo().bcsUrl_);
            clientData.addProperty("bcssslurl", Global.getOaSetInfo().bcsSslUrl_);
            clientData.addProperty("pnsurl", Global.getOaSetInfo().pnsUrl_);
            clientData.addProperty("pnssslurl", Global.getOaSetInfo().pnsSslUrl_);

            clientData.addProperty("createtime", CommonUtil.getTime());

            // JsonObject.add replaces an existing member, so this sets clientid again with the
            // value from getClientID rather than adding a second field.
            clientData.addProperty("clientid", Utils.getClientID());

          // 获取系统剩余空间
          String avialsize = Utils.readSystemAvailableinternalSize();
          String totalsize = Utils.readSystemTotalinternalSize();
          String sdavailsize = Utils.readSDCardAvailableExternalSize();
          String sdtotalsize = Utils.readSDCardTotalavailableSize();
          List<RunningAppInfo> runningAppInfos = Utils.queryAllRunningAppInfo(context);
          StringBuffer sb = new StringBuffer();
          // Joins the package names of the running apps with ";" and no trailing separator; for
          // packages a, b, c the result is "a;b;c", and an empty list gives "".
          for (int i = 0; i < runningAppInfos.size(); i++) {
              RunningAppInfo info = runningAppInfos.get(i);
              sb.append(info.getPkgName());
              if(i != runningAppInfos.size() -1){
                  sb.append(";");
              }
          }
          clientData.addProperty("otherapplication", sb.toString());
          clientData.addProperty("availableinternalsize", avialsize);
          clientData.addProperty("totalinternalsize", totalsize);
          clientData.addProperty("availableexternalsize", sdavailsize);
          clientData.addProperty("totalavailablesize", sdtotalsize);
          // The root check is reported as 1 or 0 rather than a boolean.
          clientData.addProperty("isroot", Utils.isRootSystem()?1:0);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return clientData;
    }

    /**
     * Posts the snapshot work to the worker thread, where the isFirst check and update are not
     * shared with any other thread.
     */
    public static void postClientData(final Context context) {
        Runnable postClientDataRunnable = new Runnable() {
            public void run() {
                postClientDatas(context);
            }
        };
        handler.post(postClientDataRunnable);
    }

    /**
     * Only the first call in the process builds and saves the snapshot under "clientData". isFirst
     * is cleared after the save is queued, so later calls do nothing.
     */
    private static void postClientDatas(Context context) {
        if (isFirst) {
            JsonObject clientData = getClientDataJSONObject(context);

            saveInfoToFile("clientData", clientData, context);

            isFirst = false;
        }
    }

    /**
     * Builds the smaller snapshot saved once by postClientDatas. It adds the ecid field, which the
     * normal-log snapshot does not include, and leaves out settings, storage, running-app and
     * server-URL fields. As there, an exception ends filling and the partial object is returned.
     */
    private static JsonObject getClientDataJSONObject(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
        WindowManager manager = (WindowManager) context.getSystemService(
                  context.WINDOW_SERVICE);
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displaysMetrics);
        JsonObject clientData = new JsonObject();

        try {
            Build build = new Build();
            // Reads getOaSetInfo without loading the settings first. A null result throws into the
            // outer catch, which leaves the object empty.
            clientData.addProperty("ecid", Global.getOaSetInfo().ec_);
            clientData.addProperty("esn", Global.getGlobal().imei_);
            clientData.addProperty("hsetname", build.MANUFACTURER);
            clientData.addProperty("hsetmodel", build.PRODUCT);
            clientData.addProperty("wifimac", wifiManager.getConnectionInfo().getMacAddress());
            clientData.addProperty("ostype", "android");

            if (Global.getGlobal().getDeviceType().equals("pad")) {
                clientData.addProperty("ispad", 1);
            } else {
                clientData.addProperty("ispad", 0);
            }

            clientData.addProperty("osversion", CommonUtil.getOsVersion(context));
            clientData.addProperty("networktype", CommonUtil.getNetworkType(context));
            if (Global.getGlobal().currentApp_ == null
                      || Global.getGlobal().currentApp_.equalsIgnoreCase("home_exmobi@welmerex")) {
                clientData.addProperty("applicationid", "");
                clientData.addProperty("applicationname", "");
                clientData.addProperty("applicationversion", "");
            } else {
                AppDataInfo appInfo = AppManager.getInstance().getAppinfoByAppId(Global.getGlobal().currentApp_);
                clientData.addProperty("applicationid", Global.getGlobal().currentApp_);
                if (appInfo != null) {
                    clientData.addProperty("applicationname", appInfo.name_);
                    clientData.addProperty("applicationversion", appInfo.version_);
                } else {
                    clientData.addProperty("applicationname", "");
                    clientData.addProperty("applicationversion", "");
                }
            }
            clientData.addProperty("clientid", Utils.getClientID());
            clientData.addProperty("clientversion", CommonUtil.getVersion(context));

            clientData.addProperty("clientip", Global.getOaSetInfo().mngIp_);
            // As in the normal-log snapshot, a missing phone permission drops only imsi, and
            // createtime is still added.
            try {
                clientData.addProperty("imsi", tm.getSubscriberId());
            } catch (SecurityException e) {
                Log.e(e.getMessage());
            }

            clientData.addProperty("createtime", CommonUtil.getTime());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return clientData;
    }
}

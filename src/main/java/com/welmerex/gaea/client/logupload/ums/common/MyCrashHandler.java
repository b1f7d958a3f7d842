/*
 * Collects a snapshot of the device, the app and its settings when a thread dies with an uncaught
 * exception, and hands it to UmsAgent to save under the key "errorInfo". The single shared
 * instance needs a Context through init before any crash, because both the handler and the
 * snapshot builder read it. On a crash the stack text and the current activity name are stored in
 * fields first and read later while the JSON is built, so that order must stay. Building the
 * snapshot swallows any Exception, so a partial object is still saved.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.RunningAppInfo;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonObject;

import java.util.List;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private Context                  context;
    private  String                  stacktrace;
    private  String                  activities; //当前崩溃的活动。

    private static MyCrashHandler   myCrashHandler;

    private MyCrashHandler() {

    }

    /**
     * Lazy singleton; it is synchronized so that concurrent first calls share one instance.
     */
    public static synchronized MyCrashHandler getInstance() {
        if (myCrashHandler != null)
            return myCrashHandler;
        else {
            myCrashHandler = new MyCrashHandler();
            return myCrashHandler;
        }
    }


    public void init(Context context) {
        this.context = context;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A null throwable still gives a record, with the text "error" in place of a trace.
        if(ex==null){
            stacktrace="error";
        }else {
            stacktrace = getErrorInfo(ex);
        }
        activities = CommonUtil.getActivityName(context)  ;
        JsonObject errorInfo = getErrorInfoJSONString(context);

        UmsAgent.saveInfoToFile("errorInfo", errorInfo, context, true);
    }


    /**
     * Returns whatever properties were added before the first Exception, because the outer catch
     * only logs it and a failure here does not stop the save.
     */
    private JsonObject getErrorInfoJSONString(Context context) {

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WindowManager manager=(WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaysMetrics=new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(displaysMetrics);



        JsonObject jObject = new JsonObject();
        try {
            new Build();
            jObject.addProperty("esn", Global.getGlobal().imei_);
            // Reading the subscriber id needs a phone permission, so its SecurityException is
            // caught on its own and the rest of the record is still filled.
            try {
                jObject.addProperty("imsi", tm.getSubscriberId());
            } catch (SecurityException e) {
                Log.e(e.getMessage());
            }
            jObject.addProperty("hsetname", Build.MANUFACTURER);
            jObject.addProperty("hsetmodel", Build.PRODUCT);
            jObject.addProperty("wifimac",wifiManager.getConnectionInfo().getMacAddress());
            jObject.addProperty("ostype", "android");

            // ispad is 1 only when the global device type equals "pad" exactly.
            if (Global.getGlobal().getDeviceType().equals("pad")
                    ) {
                jObject.addProperty("ispad", 1);
            }else{
                jObject.addProperty("ispad", 0);
            }
            jObject.addProperty("osversion", CommonUtil.getOsVersion(context));
            jObject.addProperty("networktype", CommonUtil.getNetworkType(context));


            String appId=Global.getGlobal().currentApp_;
            // The home app id counts as no app, so all three application fields become empty
            // strings. Any other id is kept, with name and version taken from AppManager, or left
            // empty when it has no entry.
            if (appId != null
                    && !appId.equalsIgnoreCase("home_exmobi@welmerex") ) {
                AppDataInfo appinfo = AppManager.getInstance().getAppinfoByAppId(
                        appId);
                jObject.addProperty("applicationid",appId);
                if (appinfo != null) {
                    jObject.addProperty("applicationname", appinfo.name_);
                    jObject.addProperty("applicationversion", appinfo.version_);
                }else{
                    jObject.addProperty("applicationname", "");
                    jObject.addProperty("applicationversion", "");
                }
            }else{
                jObject.addProperty("applicationid", "");
                jObject.addProperty("applicationname", "");
                jObject.addProperty("applicationversion", "");

            }

            jObject.addProperty("clientpackage", AppConstant.getProjectPackage(context));
            jObject.addProperty("clientid", Utils.getClientID());
            jObject.addProperty("clientversion", CommonUtil.getVersion(context));

            String path= Utils.getSysFilePath("sys", "setting.xml");
            String xhtml= FileUtils.readFile(path,context);
            // Settings are loaded when not yet present, because the server address fields further
            // down are read from getOaSetInfo.
            if(Global.getOaSetInfo()==null){
                Global.getGlobal().loadSetting(context);
            }
            if(xhtml!=null){
                // The settings file and the app config are stored Base64-encoded, and each is
                // skipped when the read returns null.
                String base64Str=Utils.base64Encode(xhtml);
                jObject.addProperty("clientsetting", base64Str);
            }

            // Unlike the check above, the home app id passes here, so its config file is still
            // attached.
            if(appId!=null && appId.length()>0){
                path= Utils.getAppIdFilePath(appId, "config.xml",context);
                xhtml= FileUtils.readFile(path,context);
                if(Global.getOaSetInfo()==null){
                    Global.getGlobal().loadSetting(context);
                }
                if(xhtml!=null){
                    jObject.addProperty("applicationconfig", Utils.base64Encode(xhtml));
                }
            }

            jObject.addProperty("clientip", Global.getOaSetInfo().mngIp_);
            jObject.addProperty("feature", Global.getGlobal().acceptFeature);
            jObject.addProperty("bcsurl", Global.getOaSetInfo().bcsUrl_);
            jObject.addProperty("bcssslurl", Global.getOaSetInfo().bcsSslUrl_);
            jObject.addProperty("pnsurl", Global.getOaSetInfo().pnsUrl_);
            jObject.addProperty("pnssslurl", Global.getOaSetInfo().pnsSslUrl_);
            jObject.addProperty("createtime", CommonUtil.getTime());
            jObject.addProperty("errorlog",
                    Utils.base64Encode(stacktrace));


            jObject.addProperty("activity",activities);

            // Adding clientid again replaces the earlier value, since a Gson JsonObject keeps one
            // value per key.
            jObject.addProperty("clientid", Utils.getClientID());

            String avialsize = Utils.readSystemAvailableinternalSize();
            String totalsize = Utils.readSystemTotalinternalSize();
            String sdavailsize = Utils.readSDCardAvailableExternalSize();
            String sdtotalsize = Utils.readSDCardTotalavailableSize();

            List <RunningAppInfo> runningAppInfos=Utils.queryAllRunningAppInfo(context);
            StringBuffer sb =new StringBuffer();
            RunningAppInfo info=null;
            // Package names are joined with semicolons and no trailing one: three apps a, b and c
            // give "a;b;c", and an empty list gives an empty string.
            for (int i=0;i<runningAppInfos.size();i++){
                info=runningAppInfos.get(i);
                sb.append(info.getPkgName());
                if(i!=runningAppInfos.size()-1){
                    sb.append(";");
                }
            }

            jObject.addProperty("otherapplication",sb.toString());
            jObject.addProperty("availableinternalsize", avialsize);
            jObject.addProperty("totalinternalsize", totalsize);
            jObject.addProperty("availableexternalsize", sdavailsize);
            jObject.addProperty("totalavailablesize", sdtotalsize);
            jObject.addProperty("isroot", Utils.isRootSystem()?1:0);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

        return jObject;
    }

    /**
     * Builds the message (written as "null" when absent), then a newline and a tab, then each
     * frame's toString in order with no separator between frames.
     */
    private String getErrorInfo(Throwable arg1) {
        StackTraceElement[] stackArray = arg1.getStackTrace();
        String message = arg1.getMessage();
        StringBuffer errorInfo = new StringBuffer();
        errorInfo.append(message).append("\n\t");
        for (int i = 0; i < stackArray.length; i++) {
            errorInfo.append(stackArray[i].toString());
        }

        return errorInfo.toString();
    }
}

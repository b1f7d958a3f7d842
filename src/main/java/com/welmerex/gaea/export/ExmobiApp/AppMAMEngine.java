/*
 * Bridges JavaScript-facing calls to an app-management engine class loaded by name through
 * reflection, and adds a few local helpers for request headers, cache cleanup and paths. Most
 * methods forward their arguments to a static method of the same name and log failures instead of
 * throwing. Asynchronous queries keep a script Function in a static field. The engine later
 * reports back through getAppUpDateInfosResponse or checkAppInfoRsp, which wrap the JSON text in a
 * NativeJson and call the stored function. Before forwarding, openApp also records the app's
 * parameters in the public static openParams map.
 */
package com.welmerex.gaea.export.ExmobiApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class AppMAMEngine {
    public final static String TAG = "AppMAMEngine";

    /**
     * Class name used by most reflective calls. exeCommand and onActivityResult resolve a
     * different name from a local variable instead, while startMamAppUi's local copy holds this
     * same value.
     */
    static String packageName = "com.welmerex.exmobi.app.exmobi.AppExmobiSdkEngine";

    /**
     * Pending script callbacks. Each slot holds one function, so a second request made before the
     * response arrives replaces the first caller's callback.
     */
    static Function getAppUpdateInfosFunction;
    static Function checkAppInfoFunction;

    //-- appid -> 该应用的打开参数 {key:value}
    public static HashMap<String,HashMap<String,String>> openParams = null;

    /**
     * 初始化General参数
     *
     */
    public static void initMam(Context context){
        // Failure is logged with the exception message, and the method returns normally.
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("initMam", Context.class);
            method.setAccessible(true);
            method.invoke(localClass,context);
        }catch (Exception e){
            Log.e(TAG,"initMam fail=== "+e.getMessage());
        }
    }

    /**
     * 设置通用客户端关键参数信息
     * @param settingInfoJson
     */
    public static boolean setSettingInfo(String settingInfoJson, Context context){
        // ret is never changed, so the result is true whatever the reflective call does.
        boolean ret = true;

        try{
            Class<?> localClass = Class.forName(packageName);
            // The lookup uses Context then String, the reverse of this method's own parameter
            // order, and getMethod needs the target's exact signature.
            Method method_loadSettingInfo = localClass.getMethod("setSettingInfo", Context.class, String.class);
            method_loadSettingInfo.setAccessible(true);
            method_loadSettingInfo.invoke(localClass,context,settingInfoJson);
        }catch (Exception e){
            Log.e(e.getMessage());
        }

        return ret;
    }

    /**
     *  获取通用客户端关键参数信息
     */
    public static Object getSettingInfo(){
        Object settingInfoRet = null;
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("getSettingInfo");
            method.setAccessible(true);
            settingInfoRet = method.invoke(localClass);
        }catch (Exception e){
            Log.e(e.getMessage());
        }

        // Any non-String result, including null or a failed call, leaves json empty, so the method
        // returns null. For example, an engine result of {"a":1} is returned wrapped in a
        // NativeJson.
        String json = "";
        if (settingInfoRet != null && settingInfoRet instanceof String){
            json = String.valueOf(settingInfoRet);
        }

        if (json != null && json.length() > 0){
            return new NativeJson(json);
        }else{
            return null;
        }

    }

    //-- 获取clientid
    public static String getClientId(){
        return Utils.getClientID();
    }

    //-- 获取exmobi的activity对象
    public static Activity  getExmobiActivity(){
        Activity activity;
        try{
            // A null context casts to null without an exception, so null is returned silently in
            // that case. A non-Activity context throws ClassCastException, which is caught,
            // logged, and also gives null.
            activity = (Activity) GaeaMain.getContext();
        }catch (Exception e){
            activity = null;
            Log.e(TAG,"getExmobiActivity fail=== "+e.getMessage());
        }
        return activity;
    }


    /**
     * 启动搜索列表
     *
     * @param context
     */
    public static void startMamSearchUi(Context context){
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("startMamSearchUi", Context.class);
            method.setAccessible(true);
            method.invoke(localClass,context);
        }catch (Exception e){
            Log.e(TAG,"startMamSearchUi fail=== "+e.getMessage());
        }
    }

    /**
     * 启动列表首页
     *
     * @param context
     */
    public static void startMamListUi(Context context){
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("startMamListUi", Context.class);
            method.setAccessible(true);
            method.invoke(localClass,context);
        }catch (Exception e){
            Log.e(TAG,"startMamListUi fail=== "+e.getMessage());
        }
    }

    /**
     * 关闭MAM的原生界面
     * @param context
     */
    public static void closeMamNativeActivity(Context context) {
        // Like the two UI starters above, this returns nothing, and failure is only logged.
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("closeMamNativeActivity", Context.class);
            method.setAccessible(true);
            method.invoke(localClass,context);
        }catch (Exception e){
            Log.e(TAG,"closeMamNativeActivity fail=== "+e.getMessage());
        }
    }

    /**
     * 获取APPS更新信息，结果通过getAppUpDateInfosResponse回调callback
     * @param callback
     * @param context
     */
    public static void getAppUpdateInfos( Function callback,Context context) {
        // The callback is stored before the engine call, so a reply made during that call already
        // finds it. It stays set even if the reflective call fails.
        getAppUpdateInfosFunction = callback;;
        try{
            Class<?> localClass = Class.forName(packageName);
            // Only the Context goes to the engine, not the callback. The reply must come back
            // through getAppUpDateInfosResponse to reach the stored function.
            Method method = localClass.getMethod("getAppUpdateInfos",Context.class);
            method.setAccessible(true);
            method.invoke(localClass,context);
        }catch (Exception e){
            Log.e(TAG,"getAppUpdateInfos fail=== "+e.getMessage());
        }
    }

    /**
     * 获取APPS更新信息的回调
     * @param json
     */
    public static void getAppUpDateInfosResponse(String json){
        NativeJson jsonRsp = null;
        try{
            if(!StringUtil.isEmpty(json)){
                // Empty json leaves jsonRsp null, so the callback still runs, with a single null
                // argument.
                jsonRsp = new NativeJson(json);
            }
            Object[] obj = {jsonRsp};
            if(getAppUpdateInfosFunction!=null){
                getAppUpdateInfosFunction.call(obj);
            }
            // The slot is cleared after the call, so each stored callback gets at most one
            // response. A later response with no new request is dropped.
            getAppUpdateInfosFunction = null;
        }catch (Exception e){
            Log.e(TAG,"getAppUpDateInfosResponse fail=== "+e.getMessage());
        }
    }


    /**
     * 调起APP
     *
     * @param jsonData
     *{
     *	"id":"appid",
     *	"name":"AppName",
     *	"class":"AppChatVidoe",
     * "parameters":[
     * 	      {"UiId":"ABC","UiType":"aabb","Name":"aabbcc","Id":"aabbcc",
     *       "Sms":"addd","Email":"ddd","QrCode":"ddcc","Apn":"dda"},
     *      {"UiId":"DDD","UiType":"aa","Name":"aa","Id":"aa",
     *       "Sms":"a","Email":"d","QrCode":"d","Apn":"d"}
     *  ]
     *}
     * @param context
     */
    public static void openApp(String jsonData,Context context) {

        //-- 通过open接口把参数保存起来，然后进到具体页面初始化控件数据
        openParams = new HashMap<String,HashMap<String,String>>();
        // openParams was just replaced with a new empty map, so the previous app's entries are
        // gone even when jsonData is empty or invalid.
        if (StringUtils.isNotEmpty(jsonData)) {
            JSONObject jsonObj = null;
            try {
                // A parse failure is logged and leaves jsonObj null. The engine is still called
                // with the raw text below.
                jsonObj = new JSONObject(jsonData);
            } catch (JSONException e) {
                Log.e(e.getMessage());
            }
            if(jsonObj!=null) {

                String appid = "";
                try {
                    // A missing id gives an empty appid, which later stops params from being
                    // stored.
                    appid = jsonObj.getString("id");
                }catch (JSONException e) {
                    Log.e(e.getMessage());
                    appid = "";
                }

                HashMap<String,String> params = new HashMap<String,String>();
                JSONArray jsonArray = null;
                // If "parameters" is missing or an element is not an object, the JSONException
                // ends reading, and entries already merged are kept.
                try {
                    jsonArray = jsonObj.getJSONArray("parameters");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // All objects in the array are merged into one flat map, so a later entry
                        // overwrites an earlier one with the same key. With the documented
                        // example, UiId ends as DDD and Sms as a.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Iterator<String> iter = obj.keys();
                            String key;
                            String value;
                            while (iter.hasNext()) {
                                key = iter.next();
                                value = obj.getString(key);
                                params.put(key, value);
                            }
                        }
                    }
                }catch (JSONException e) {
                    Log.e(e.getMessage());
                }catch (Exception e) {
                    Log.e(e.getMessage());
                }
                // Params are stored only when id is non-empty; otherwise openParams stays empty.
                if(appid!=null&&appid.length()>0) {
                    openParams.put(appid,params);
                }
            }
        }
        // Forwarding does not depend on the parsing above. The original jsonData string is passed
        // through unchanged.
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("openApp", String.class, Context.class);
            method.setAccessible(true);
            method.invoke(localClass,jsonData,context);
        }catch (Exception e){
            Log.e(TAG,"openApp fail=== "+e.getMessage());
        }
    }

    /**
     * 获取APPS列表
     * @param context
     */
    public static ArrayList<Object> getAppInfos(Context context) {
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("getAppInfos",Context.class);
            method.setAccessible(true);
            Object ret = method.invoke(localClass,context);
            if (ret != null){
                // Unchecked cast. A non-ArrayList result throws ClassCastException here, and the
                // catch turns it into null, the same as a null result or a failed lookup.
                return (ArrayList<Object>) ret;
            }
        }catch (Exception e){
            Log.e(TAG,"getAppInfos fail=== "+e.getMessage());
        }
        return null;
    }

    /**
     * String.replace removes every occurrence of the project name, not only a trailing one. For
     * example, a root of /sd/proj/ with project name proj becomes /sd//.
     */
    public static String getFileRoot(Context context){
        //-- 去掉工程名后的根路径
        return Global.getFileRootPath().replace(AppConstant.getProjectName(context),"");
    }

    /**
     * File name of the cache database that cleanExmobiData deletes.
     */
    private static String CACHE_DB_NAME = "cacheData.db";
    public static void cleanExmobiData(){
        // One try covers every step, so an exception from any step skips all later ones, including
        // the exit, and nothing is logged.
        try{
            //-- 清除缓存文件 downloadcache previewcache openedcache imagecache photoupload apps
            FileUtils.clearFolder(Global.getFileRootPath() + "data/downloadcache/app/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/downloadcache/normal/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/downloadcache/client/");

            FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/excel/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/filebox/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/img/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/text/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/previewcache/zip/");

            FileUtils.clearFolder(Global.getFileRootPath() + "data/openedcache/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/imagecache/");
            FileUtils.clearFolder(Global.getFileRootPath() + "data/photoupload/");

            FileUtils.clearFolder(Global.getFileRootPath() + "apps/");

            //-- 清空hwcache文件夹
            HandWritingCacheManager.getInstance(null).clearAllData();

            //-- 清imageloader  cache文件夹
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();


            String oldpath = "";
            File olddbFile = null;
            // The database is looked for in order: the app data directory built from
            // AppConstant.packageName, then the Context's files directory. Only if neither exists
            // is the legacy data/db folder under the file root checked.
            String newpath = "/data/data/"+AppConstant.packageName+"/"+CACHE_DB_NAME;
            //-- 检查这个路径有没，没有的话使用GaeaMain.getContext().getFilesDir().getAbsolutePath()
            File newdbFile = new File(newpath);
            if(!newdbFile.exists())
            {
                //-- 获取GaeaMain.getContext().getFilesDir().getAbsolutePath() + /cacheData.db
                newpath = GaeaMain.getContext().getFilesDir().getAbsolutePath()+"/"+CACHE_DB_NAME;
                newdbFile = new File(newpath);
            }
            // At most one file is deleted. When a newer copy exists, the legacy copy is left in
            // place, and when none exists nothing is removed.
            if(!newdbFile.exists())
            {
                //-- 删除老路径CACHE_DB_NAME
                oldpath = Global.getFileRootPath() + "data/db/" + CACHE_DB_NAME;
                olddbFile = new File(oldpath);
                if(olddbFile.exists()){
                    olddbFile.delete();
                }
            }else
            {
                newdbFile.delete();
            }

            //-- 退出ExMobi
            if(GaeaMain.getContext()!=null){
                // The exit runs last, after all caches are cleared, and is skipped when there is
                // no current context.
                GaeaMain.getInstance().exitExMobi(GaeaMain.getContext(),false);
            }
        }catch (Exception e){ }
    }

    public static void exeCommand(String msg, Context context) {

        try{
            // This local name shadows the static packageName field and names a different class
            // from it.
            String packageName = "com.welmerex.exmobi.mam.exmobi.AppExmobiSdkEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("exeCommand", String.class, Context.class);
            method.setAccessible(true);
            method.invoke(localClass,msg,context);
        }catch (Exception e){
            Log.e(TAG,"exeCommand fail=== "+e.getMessage());
        }
    }

    public static void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
        try{
            String packageName = "com.welmerex.exmobi.mam.exmobi.AppExmobiSdkEngine";
            Class<?> localClass = Class.forName(packageName);
            // getMethod matches exact parameter types, so the target must declare boxed Integer
            // parameters plus a trailing Context. That Context comes from GaeaMain, not from the
            // caller.
            Method method = localClass.getMethod("onActivityResult", Integer.class, Integer.class, Intent.class,Context.class);
            method.setAccessible(true);
            method.invoke(localClass,requestCode,resultCode,data,GaeaMain.getContext());
        }catch (Exception e){
            Log.e(TAG,"onActivityResult fail=== "+e.getMessage());
        }
    }

    /**
     * 调起已安装的APP
     *
     * @param jsonData {"id":"appid","name":"Clinet.APP1","class":"AppApplist","parameters":{"type":0}}
     * @param context
     */
    public static void startMamAppUi(String jaonData, Context context) {

        try{
            String packageName = "com.welmerex.exmobi.app.exmobi.AppExmobiSdkEngine";
            Class<?> localClass = Class.forName(packageName);
            Method method = localClass.getMethod("startMamAppUi", String.class, Context.class);
            method.setAccessible(true);
            method.invoke(localClass,jaonData,context);
        }catch (Exception e){
            Log.e(TAG,"startMamAppUi fail=== "+e.getMessage());
        }
    }

    /**
     * 检查应用信息，结果通过checkAppInfoRsp回调callback
     * @param jsonData
     * @param callback
     * @param context
     */

    public static void checkAppInfo(String jsonData,Function callback,Context context){
        // Same single-slot callback pattern as getAppUpdateInfos: a newer request replaces an
        // older pending callback.
        checkAppInfoFunction = callback;
        try{
            Class<?> localClass = Class.forName(packageName);
            Method method_login = localClass.getMethod("checkAppInfo", String.class,Context.class);
            method_login.setAccessible(true);
            method_login.invoke(localClass,jsonData,context);
        }catch (Exception e){
            Log.e(TAG,"checkAppInfo fail=== "+e.getMessage());
        }
    }


    public static void checkAppInfoRsp(String json) {
        NativeJson jsonRsp = null;
        try{
            if(!StringUtil.isEmpty(json)){
                jsonRsp = new NativeJson(json);
            }
            // Unlike getAppUpDateInfosResponse, the callback is not cleared afterwards. Every
            // later checkAppInfoRsp reaches it until checkAppInfo stores another.
            Object[] obj = {jsonRsp};
            if(checkAppInfoFunction!=null){
                checkAppInfoFunction.call(obj);
            }
        }catch (Exception e){
            Log.e(TAG,"checkAppInfoRsp fail=== "+e.getMessage());
        }
    }

    //ArrayList<BasicHeader> headList
    public static void getHttpReqHead(ArrayList headList){

        // Appends BasicHeader entries in a fixed order to the caller's raw list, which is never
        // cleared here. Calling it twice with the same list adds every header again.
        headList.add(new BasicHeader("Connection", "keep-alive"));
        headList.add(new BasicHeader("Accept-Encoding",
                "gzip"));
        headList.add(new BasicHeader("Accept-Language",
                Global.getGlobal().getLanguage(GaeaMain.getContext())));
        headList.add(new BasicHeader("User-Agent",
                "GAEA-Client"));

        //-- 获取当前oasetinfo的信息
        String imsi = Global.getGlobal().imsi_;
        String esn = Global.getGlobal().imei_;
        // Values are read from the current global OaSetInfo, and a pin header is added only when
        // pin is non-empty.
        OaSetInfo oa = Global.getOaSetInfo();
        headList.add(new BasicHeader("imsi", imsi));
        headList.add(new BasicHeader("esn", esn));
        headList.add(new BasicHeader("msisdn", oa.userPhoneNum_));
        if (oa.pin_ != null && oa.pin_.length() > 0){
            headList.add(new BasicHeader("pin", oa.pin_));
        }
        // In demo mode, $ec carries base64 of a fixed string and name is sent empty. Otherwise a
        // non-empty value is base64-encoded under both a $-prefixed and an enc-prefixed key, and
        // an empty one falls back to a plain empty header.
        if (Global.getGlobal().isDemo){
            headList.add(new BasicHeader("$ec", Utils.base64Encode("exampledemo")));
        }else{
            if (oa.ec_ != null && oa.ec_.length() > 0){
                headList.add(new BasicHeader("$ec", Utils.base64Encode(oa.ec_)));
                headList.add(new BasicHeader("encec", Utils.base64Encode(oa.ec_)));
            }else{
                headList.add(new BasicHeader("ec", ""));
            }
        }

        if (Global.getGlobal().isDemo){
            headList.add(new BasicHeader("name", ""));
        }else{
            if (oa.userName_ != null && oa.userName_.length() > 0){
                headList.add(new BasicHeader("$name", Utils.base64Encode(oa.userName_)));
                headList.add(new BasicHeader("encname", Utils.base64Encode(oa.userName_)));
            }else{
                headList.add(new BasicHeader("name", ""));
            }
        }

        headList.add(new BasicHeader("os", Global.getGlobal().os_));
        headList.add(new BasicHeader("osversion", Global.getGlobal().getSdkVersion()));

        String temp = Global.getGlobal().phoneModel_.toLowerCase();
        headList.add(new BasicHeader("platformid", temp));

        // The current context is cast to Activity only to read the application's package name.
        String packageName = ((Activity)GaeaMain.getContext()).getApplicationInfo().packageName;
        headList.add(new BasicHeader("appidentifier", packageName));

        headList.add(new BasicHeader("clientversion", Utils.getVersion(GaeaMain.context_)));

        headList.add(new BasicHeader("customversion", Global.customSoftVersion_));

        int screenwidth = 0;
        int screenheight = 0;
        // The stored phone-model screen size is preferred, and the display is queried only when
        // that info is absent.
        if(Global.getGlobal().phoneModleInfo_!=null){
            screenwidth = Global.getGlobal().phoneModleInfo_.screenWidth_;
            screenheight = Global.getGlobal().phoneModleInfo_.screenHeight_;
        }else{
            screenwidth = Global.getGlobal().getScreenWidth();
            screenheight = Global.getGlobal().getRealScreenHeight();
        }
        headList.add(new BasicHeader("screenwidth", String.valueOf(screenwidth)));
        headList.add(new BasicHeader("screenheight", String.valueOf(screenheight)));
        headList.add(new BasicHeader("dpi", Global.getGlobal().getDeviceDPI()));

        headList.add(new BasicHeader("devicetype", Global.getGlobal().getDeviceType()));

        String netSate = "mobile";
        // network is wifi when this check returns true, and any false result is reported as
        // mobile.
        if (NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)){
            netSate = "wifi";
        }
        headList.add(new BasicHeader("network", netSate));

        String ipAddress = Utils.getNetIp();
        headList.add(new BasicHeader("clientip", ipAddress));
    }

    public static String getDeviceType(){

        return Global.getGlobal().getDeviceType();
    }
}

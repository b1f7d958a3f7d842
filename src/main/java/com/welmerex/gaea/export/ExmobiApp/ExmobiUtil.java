/*
 * Bridges the host app to the ExMobi engine for micro-apps: init turns the configured server URLs
 * into an ExMobiSettingInfo via formatUrl and starts the engine, and the other calls open, query,
 * install, update or remove apps through it. Opening a web app runs the URL through processUrl,
 * which appends the global MAM values and any per-app values from AppMAMEngine.openParams, then
 * posts an OpenPageEvent to the window manager. Install, update and removal results, plus install
 * and uninstall broadcasts, are forwarded by reflection to static methods of the class named in
 * packageName, with no compile-time reference to that class here. Each id opened through openApp
 * or openHtml5App is recorded in a shared static list.
 */
package com.welmerex.gaea.export.ExmobiApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.ExMobiAppInfo;
import com.welmerex.gaea.export.ExMobiEngine;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 微应用工具类
 *
 */
public class ExmobiUtil {
	private final static String TAG = ExmobiUtil.class.getSimpleName();
    /**
     * Appended to by openApp and openHtml5App on every open, so the same id can appear several
     * times; it is a plain ArrayList shared by all callers.
     */
    public static ArrayList<String> workSpackOpenAppList = new ArrayList<String>();

    /**
     * 初始化微应用
     */
    public static void init(Context ctx ,String normalUrl, String sslUrl, Boolean isPad, String ec,String name) {
        // When both URLs are empty nothing is configured and ExMobiEngine.init is not called.
        if (StringUtils.isEmpty(normalUrl) && StringUtils.isEmpty(sslUrl))
            return;

        ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
        settingInfo.cacheTime =3;
        String[] sslStr = formatUrl(sslUrl);
        if(sslStr != null ){
            settingInfo.isSsl = true;
            settingInfo.ip = sslStr[0];
            settingInfo.sslPort = sslStr[1];
        }
        String[] normalStr = formatUrl(normalUrl);
        if(normalStr != null ){
            settingInfo.isSsl = false;
            settingInfo.ip = normalStr[0];
            settingInfo.port = normalStr[1];
        }
        settingInfo.rootActivityName = "com.welmerex.mobileark.client.activity.WelcomActivity";
        // The client id is the application's package name, which is also the value logged at the
        // end.
        settingInfo.clientid= ctx.getApplicationContext().getPackageName();
        ExMobiRegisterInfo registerInfo = new ExMobiRegisterInfo();
        registerInfo.ec=ec;
        registerInfo.name= name;
        registerInfo.phone="";
        settingInfo.isPad = isPad;
        ExMobiEngine.init(ctx,settingInfo, registerInfo);
        Log.d(TAG, settingInfo.clientid);
    }

    /**
     * Splits on ':' and returns {host, port}, or null for an empty URL or any other number of
     * pieces, such as a bare host or an IPv6 literal.
     */
    public static String[] formatUrl(String url){
        if(StringUtils.isNotEmpty(url)){
            String[] sslStr = url.split(":");
            if(sslStr != null && sslStr.length == 3){
                String[] ssl = new String[2];
                // Every slash is removed from the host piece, which strips the "//" after the
                // scheme.
                String sslIp = sslStr[1].replace("/", "");
                String sslPort = sslStr[2];
                // The port ends at the first slash, so any path after it is dropped.
                if(sslPort.contains("/")){
                    sslPort = sslStr[2].substring(0,sslPort.indexOf("/"));
                }
                Log.d(TAG, sslIp + "---" + sslPort);
                ssl[0] = sslIp;
                ssl[1] = sslPort;
                return ssl;
            }else if(sslStr != null && sslStr.length == 2){
                String[] ssl = new String[2];
                // "scheme://host[/path]" has no port: the host follows "//" and the scheme's default port is used.
                boolean scheme = sslStr[1].startsWith("//");
                String sslIp = scheme ? sslStr[1].substring(2).split("/")[0] : sslStr[0].replace("/", "");
                String sslPort = scheme ? ("https".equalsIgnoreCase(sslStr[0]) ? "443" : "80") : sslStr[1].replace("/", "");
                Log.d(TAG, sslIp + ":" + sslPort);
                ssl[0] = sslIp;
                ssl[1] = sslPort;
                return ssl;
            }
        }
        return null ;
    }
    /**
     * 判断是否进行了初始化
     *
     * @return true 初始化完成
     */
    public static Boolean isInit() {
        return ExMobiEngine.isInit();
    }

    /**
     * 判断应用是否存在
     *
     * @return true 存在
     */
    public static Boolean isAppExist(Context ctx, String appId) {
        // When the engine is not initialised it is not queried and false is returned.
        return isInit() ? ExMobiEngine.isAppExist(ctx, appId)
                : Boolean.valueOf(false);
    }

    /**
     * 获取该服务器端应用的文件增量包路径
     *
     * @param appid 微应用appid
     */
    public static String getDifferencePath(Context ctx, String appid) {
        // Unlike isAppExist, this does not check isInit first.
        return ExMobiEngine.getDifferencePath(ctx, appid);
    }

    /**
     * <p>
     * 切换帐号、注销时先清除数据
     *
     * @return 无
     */
    public static void exit(Context ctx) {
        // Engine exceptions are logged and swallowed, so clearing data on account switch or logout
        // does not throw to the caller.
        try {
            ExMobiEngine.exit(ctx);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    public static void initExMobiFontSize(Context ctx){
        // Failures are only logged; the caller gets no signal.
        try {
            ExMobiEngine.initExMobiFontSize(ctx);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 获取SDK版本
     */
    public static String  getSdkVersion(Context ctx){
        return ExMobiEngine.getSdkVersion(ctx);
    }

    /**
     * 打开微应用
     *
     * @param appid 微应用appid
     * @param parseStr  微应用 网络请求是否加密 默认不加密 可不传（"" ,null）
     */
    public static void openApp(Context ctx, String appid,String parseStr) {
        // The id is recorded before the engine call, so it stays in the list even if opening
        // fails.
        workSpackOpenAppList.add(appid);
        HashMap<String, String> openParams = null;
        // Per-app parameters come from AppMAMEngine.openParams; when that map is null or has no
        // entry for the id, null is passed to the engine.
        if(AppMAMEngine.openParams != null&&AppMAMEngine.openParams.containsKey(appid)) {
            openParams=AppMAMEngine.openParams.get(appid);
        }
        ExMobiEngine.openExmoaiWorkSpaceApp(ctx,appid,parseStr,openParams);

    }


    /**
     * 参数
     *
     * @param appid 微应用appid 参数
     *
     */
    public static HashMap<String, String> getActivityAppParams(String appid) {
        // Per-app values go in first and global MAM values second, so for a shared key the global
        // value replaces the per-app one. Example: per-app {k=a} and global {k=b} give {k=b}.
        HashMap<String, String> mamIntentValue = new HashMap<String, String>();
        if(AppMAMEngine.openParams != null&&AppMAMEngine.openParams.containsKey(appid)) {
            HashMap<String, String> openParams = AppMAMEngine.openParams.get(appid);
            mamIntentValue.putAll(openParams);
        }
        mamIntentValue.putAll( Global.getGlobal().mamIntentValue);
        return mamIntentValue;

    }


    /**
     * 打开微应用Html5
     *
     * --设置
     * @param hiddenbackbutton 1：隐藏返回按钮；0：显示返回按钮
     * @param hiddenmenubutton 1：隐藏 菜单按钮；0：显示 菜单按钮
     * @param hiddenclosebutton 1：隐藏 关闭按钮；0：显示关闭按钮
     * @param  homeTypeButton 前进后退按钮 1:后退 2：关闭,默认0：显示 前进后退按钮
     * @param  isBridge 参数是否、网络请求是否加密1加密
     * **/
    public static void openHtml5App(Context ctx,String appid,String url,Integer hiddenbackbutton,Integer hiddenmenubutton ,Integer hiddenclosebutton, Integer homeTypeButton,Integer isBridge,Boolean isPostMamParams) {
        workSpackOpenAppList.add(appid);

        StringBuffer sb=new StringBuffer();
        String URL;
        // isPostMamParams is unboxed, as are the Integer flags passed to putInt below, so none of
        // them may be null.
        if(isPostMamParams){
            // With MAM parameters on, processUrl appends them to the URL and writes the appended
            // query part into sb, and the whole URL is then encoded as UTF-8; otherwise the URL
            // passes unchanged and sb stays empty.
            URL= Utils.urlEncode(processUrl(url,sb,appid), "UTF-8");
        }else{
            URL=url;
        }

        // The URL is put into the page template read from assets, and the resulting markup becomes
        // the event's page content.
        String content = Utils.readHtmlFile("assets:/ExMobiHtml5page.uixml", URL,  GaeaMain.getContext());
        OpenPageEvent event = new OpenPageEvent();
        event.xhtml_= content ;
        event.target_=1;
        event.pageType_= 32;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("hiddenbackbutton",hiddenbackbutton);
        bundle.putInt("hiddenmenubutton",hiddenmenubutton);
        bundle.putInt("hiddenclosebutton",hiddenclosebutton);

        bundle.putInt("isShowProgress",1);
        bundle.putInt("isShowErrorPage",1);
        bundle.putInt("homeType",homeTypeButton);
        bundle.putInt("isBridge",isBridge);

        // mamParam carries the exact text appended by processUrl, including its leading '?' or
        // '&', or an empty string.
        bundle.putString("mamParam",sb.toString());//参数信息
        intent.putExtras(bundle);
        event.intent_ = intent;
        EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,event, GaeaMain.getContext());

    }

    /**
     * Re-encodes each query value: fullwidth '＆' and '＝' in a value become '&' and '=', and the
     * value is then URL-encoded. Example: "page.html?q=a＆b" becomes "page.html?q=a%26b".
     */
    public static String replaceValue(String urlStr){
        String replaceUrl = "";

        // Null or empty input returns "".
        if(StringUtils.isEmpty(urlStr)){
            return replaceUrl;
        }else{
            replaceUrl = urlStr;
        }

        // Only the text between the first and second '?' is treated as the query.
        String[] baseUrl = urlStr.split("\\?");
        if(baseUrl.length > 1){
            String[] paramsStr = baseUrl[1].split("\\&");
            for(int i = 0 ;i < paramsStr.length ;i++){
                String equalStr = paramsStr[i];
                String[] equals = equalStr.split("\\=");
                // Parameters without a value, such as "flag" or "k=", are skipped; for "k=a=b"
                // only "a" is handled.
                if(equals.length >1){
                    String beforeStr = equals[1];
                    beforeStr = decodePassBeforeValue(beforeStr);
                    try {
                        // String.replace substitutes every occurrence of the raw value anywhere in
                        // the URL built so far, not only inside this parameter.
                        replaceUrl = replaceUrl.replace(equals[1],
                                URLEncoder.encode(beforeStr, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // On an encoding failure, the URL with the replacements done so far is
                        // returned.
                        return replaceUrl;
                    }
                }
            }
        }
        return replaceUrl;
    }

    /**
     * Only the fullwidth ampersand and equals sign are mapped; neither is a regex metacharacter,
     * so replaceAll acts as a literal replace.
     */
    public static String decodePassBeforeValue(String str){
        String modifyStr = str;
        modifyStr = modifyStr.replaceAll("＆", "&");
        modifyStr = modifyStr.replaceAll("＝", "=");
        return modifyStr;
    }


    public static String processUrl(String URL,StringBuffer buffer,String appid) {
        Iterator<Map.Entry<String,String>> iter ;
        String mamParam="";
        // Nothing is appended, and buffer receives "", when the URL is empty or there are no
        // global values; app values alone are not added.
        if(!StringUtils.isEmpty(URL)) {
            if(Global.getGlobal().mamIntentValue!=null&&Global.getGlobal().mamIntentValue.size()>0) {

                StringBuffer buf=new StringBuffer();
                iter = Global.getGlobal().mamIntentValue.entrySet()
                        .iterator();
                Map.Entry<String,String> entry;
                while (iter.hasNext()) {
                    entry = iter.next();
                    if(null!=entry) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with a null or empty key are dropped; values are appended as
                        // they are, so a null value prints as "null".
                        if(null!= key && key.length() > 0){
                            buf.append(key+"="+value);
                            if(iter.hasNext()){
                                buf.append("&");
                            }
                        }
                    }

                }
                if(AppMAMEngine.openParams!=null&&AppMAMEngine.openParams.containsKey(appid)) {
                    HashMap<String,String> openParams= AppMAMEngine.openParams.get(appid);
                    if(openParams!=null&&openParams.size()>0) {
                        iter = openParams.entrySet()
                                .iterator();
                        while (iter.hasNext()) {
                            entry = iter.next();
                            if(null!=entry) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                if(null!= key && key.length() > 0){
                                    // Joins the app values to the global ones with a single '&',
                                    // adding one only when the buffer does not already end in '&'.
                                    if(buf.length()>0 && buf.charAt(buf.length()-1)!='&'){
                                        buf.append("&");
                                    }
                                    buf.append(key+"="+value);
                                    if(iter.hasNext()){
                                        buf.append("&");
                                    }
                                }
                            }

                        }
                    }

                }
                if(buf.length()>0){
                    // '&' extends an existing query, while '?' starts one.
                    if(URL.indexOf("?")>=0) {
                        mamParam = "&" + buf.toString();

                        URL=URL+mamParam;
                    }else {
                        mamParam = "?" + buf.toString();
                        URL=URL+mamParam;
                    }
                }


            }
        }
        // buffer is appended to, not replaced, so the caller needs to pass an empty one to get
        // only this call's query part.
        buffer.append(mamParam);
        return URL;
    }




    public static void removeApp(Context ctx, String appId) {

        // Engine callbacks are relayed to the static reflective forwarders below with the
        // operation type and error code.
        ExMobiEngine.removeApp(ctx,appId, new ExMobiEngineListener() {
            @Override
            public void onSuccess(int operationType) {
                ExmobiUtil.onRemoveAppSuccess(operationType);
            }

            @Override
            public void onError(int operationType, int errorCode) {
                ExmobiUtil.onRemoveAppError(operationType,errorCode);
            }
        });
    }



    /**
     * Holds a fully qualified class name, not a package, and it is looked up with Class.forName on
     * every forwarded call.
     */
    static String packageName="com.welmerex.exmobi.app.sdk.util.ExmobiUtil";

    /**
     * Invokes onRemoveAppSuccess(Integer) on the target class; it must be public and static, since
     * a Class object is passed as the receiver. A missing class or method, or any exception from
     * the target, is logged and swallowed.
     */
    public static void onRemoveAppSuccess(Integer operationType) {
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "onRemoveAppSuccess";
            // getMethod matches parameter types exactly, so the target must declare Integer, not
            // int.
            Method method = localClass.getMethod(methodName,
                    Integer.class);
            method.setAccessible(true);
            method.invoke(localClass, operationType);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


    /**
     * Relays errors the same way and needs onRemoveAppError(Integer, Integer) on the target.
     */
    public static void onRemoveAppError(Integer operationType,Integer errorCode) {
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "onRemoveAppError";
            Method method = localClass.getMethod(methodName,
                    Integer.class,Integer.class);
            method.setAccessible(true);
            method.invoke(localClass, operationType,errorCode);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


    /**
     * Returns an empty map when the engine has no info for the id, the ten string fields
     * otherwise, and null if copying them throws.
     */
    public static HashMap getAppInfo(Context ctx,String appId) {
        HashMap<String, String> map=new HashMap<String, String>();
       ExMobiAppInfo appInfo= ExMobiEngine.getAppInfo(ctx,appId);
       if(appInfo!=null) {
           try {
               map.put("appId",appInfo.appId);
               map.put("appName",appInfo.appName);
               map.put("description",appInfo.description);
               map.put("version",appInfo.version);
               map.put("date",appInfo.date);
               map.put("homePageSrc",appInfo.homePageSrc);
               map.put("iconMain",appInfo.iconMain);
               map.put("iconLogo",appInfo.iconLogo);
               map.put("iconSelectedLogo",appInfo.iconSelectedLogo);
               map.put("author",appInfo.author);
            }catch (Exception e){
                Log.e(e.getMessage());
                map=null;
            }

       }

        return map;

    }



    public static void  setupApp(Context ctx, final String appId, String zipPath) {
        // appId is final so the anonymous listener can pass it on to the forwarders together with
        // the result.
        ExMobiEngine.setupApp(ctx,appId,zipPath, new ExMobiEngineListener() {
            @Override
            public void onSuccess(int operationType) {
                ExmobiUtil.onSetupAppSuccess(operationType,appId);
            }

            @Override
            public void onError(int operationType, int errorCode) {
                ExmobiUtil.onSetupAppError(operationType, errorCode,appId);
            }
        });
    }

    /**
     * Relays to onSetupAppSuccess(Integer, String) on the target class; failures are only logged.
     */
    public static void onSetupAppSuccess(Integer operationType,String appId) {
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "onSetupAppSuccess";
            Method method = localClass.getMethod(methodName,
                    Integer.class,String.class);
            method.setAccessible(true);
            method.invoke(localClass, operationType, appId);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


    /**
     * Needs onSetupAppError(Integer, Integer, String) on the target.
     */
    public static void onSetupAppError(Integer operationType,Integer errorCode,String appId) {
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "onSetupAppError";
            Method method = localClass.getMethod(methodName,
                    Integer.class,Integer.class,String.class);
            method.setAccessible(true);
            method.invoke(localClass, operationType,errorCode,appId);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


    public static void  upadateApp(Context ctx, final String appId, Integer updateState,String fileAbsPath) {
        // updateState and fileAbsPath go to the engine as given, and the result reaches
        // onUpadateAppSuccess or onUpadateAppError with the id.
        ExMobiEngine.upadateApp(ctx,appId, updateState, fileAbsPath,new ExMobiEngineListener() {
            @Override
            public void onSuccess(int operationType) {
                ExmobiUtil.onUpadateAppSuccess(operationType,appId);
            }

            @Override
            public void onError(int operationType, int errorCode) {
                ExmobiUtil.onUpadateAppError(operationType,errorCode,appId);
            }
        });
    }


    /**
     * The target method name is matched by the same spelling, so renaming either side breaks the
     * lookup with nothing but a log line.
     */
    public static void onUpadateAppSuccess(Integer operationType,String appId) {
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "onUpadateAppSuccess";
            Method method = localClass.getMethod(methodName,
                    Integer.class,String.class);
            method.setAccessible(true);
            method.invoke(localClass, operationType, appId);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


    /**
     * Needs onUpadateAppError(Integer, Integer, String) on the target.
     */
    public static void onUpadateAppError(Integer operationType,Integer errorCode,String appId) {
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "onUpadateAppError";
            Method method = localClass.getMethod(methodName,
                    Integer.class,Integer.class,String.class);
            method.setAccessible(true);
            method.invoke(localClass, operationType,errorCode,appId);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * 微应用升级
     *  安装广播接收
     * @param context
     * @param intent
     */
    public static void processAppInstallBroadCastReceiver(Context context, Intent intent) {
        // Hands the broadcast to a static processAppInstallBroadCastReceiver(Context, Intent) on
        // the target class; nothing else is done with the intent here.
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "processAppInstallBroadCastReceiver";
            Method method = localClass.getMethod(methodName,
                    Context.class,Intent.class);
            method.setAccessible(true);
            method.invoke(localClass, context, intent);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    /** 微应用升级
     * 卸载监听
     * @param context
     * @param intent
     */
    public static void processAppUninstallBroadCastReceiver(Context context, Intent intent) {
        // Does the same for uninstall broadcasts, using the matching method name.
        try {
            Class localClass = Class.forName(packageName);
            String methodName = "processAppUninstallBroadCastReceiver";
            Method method = localClass.getMethod(methodName,
                    Context.class,Intent.class);
            method.setAccessible(true);
            method.invoke(localClass, context, intent);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }


}

/*
 * Reads the mechat appkey from the bundled setting XML and passes calls by reflection to an SDK
 * class that is loaded at run time by name. init parses the setting file, stores the key in appKey
 * and then calls the SDK's init with it. show forwards a JSON string to the SDK's show. Both
 * methods log and swallow any exception, so a missing SDK class only produces the log line.
 */
package com.welmerex.gaea.export.mechat;

import android.content.Context;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

public class ExmobiSdkMechatEngine
{
    public static String TAG = "ExmobiSdkMechatEngine";
    /**
     * Keeps its previous value unless the setting file has a mechat element with an appkey child,
     * and init passes it to the SDK either way.
     */
    public static String appKey ="";
    public static void init(Context context){
        try{
            DomElement setting = DomParser.parseXmlFile("assets:/data/sys/setting.xml", context);
            if(setting!=null){
                DomElement apikeyDom = setting.selectChildNode("mechat");
                if(apikeyDom!=null){
                    DomElement nameDom = apikeyDom.selectChildNode("appkey");
                    if(nameDom!=null){
                        appKey = Utils.unescapeXml(nameDom.getText());
                    }
                } 
            }
            // Parsing and the reflective call share one try block, so an exception while reading
            // the XML also skips the SDK init.
            String packageName="com.welmerex.exmobi.sdk.mechat.SdkMechatEngine";
            Class<?> localClass =Class.forName(packageName);
            Method initMethod =localClass.getMethod("init",Context.class,String.class);
            initMethod.setAccessible(true);
            initMethod.invoke(localClass,context,appKey);
        }catch(Exception e){
            Log.e(TAG,"===== init fail====");
        }
    }
    public static void show(Context context ,String json_data){
        try{
            String packageName="com.welmerex.exmobi.sdk.mechat.SdkMechatEngine";
            Class<?> localClass =Class.forName(packageName);
            Method showMethod =localClass.getMethod("show",Context.class,String.class);
            showMethod.setAccessible(true);
            showMethod.invoke(localClass,context,json_data);
        }catch(Exception e){
            Log.e(TAG,"===== show fail====");
        }
    }
}

/*
 * Runs on its own thread to add one JSON record to an error log file, keeping every "errorInfo"
 * entry in a single array. It reads the whole file, merges all the top-level objects in it into
 * one, moves the new record's keys in and rewrites the file from scratch. When built as a crash
 * save, it kills the current process once the write has been tried, whether it worked or not.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class SaveInfo extends Thread {
    public boolean isCrash;
    public JsonObject object;
    public Context context;

    public SaveInfo(Context context, JsonObject object) {
        // Plain saves leave the process running afterwards.
        this(context, object, false);
    }

    public SaveInfo (Context context, JsonObject object,boolean isCrash){
        this.object = object;
        this.context = context;
        this.isCrash=isCrash;
    }

    @Override
    public void run(){
        try {
            super.run();
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                String path=Utils.getSysFilePath("data","emperrorlog_");
                File file = new File(path);
                if(!file.exists()){
                    file.createNewFile();
                }
                int len = -1;
                in = new FileInputStream(path);
                StringBuffer buffer = new StringBuffer();
                byte[] bf = new byte[4096];
                while ((len = in.read(bf)) != -1) {
                    buffer.append(new String(bf, 0, len));
                }
                in.close();

                // An empty file, including one that was just created, takes the else branch.
                if(buffer.length()!=0){
                    JsonObject existJSON = new JsonObject();
                    // JsonStreamParser reads several JSON values written back to back; their keys
                    // are merged into one object, and a key seen later wins.
                    JsonStreamParser exjson = new JsonStreamParser(buffer.toString());
                    while (exjson.hasNext()) {
                        // A top-level value that is not an object throws here, and the generic
                        // catch below logs it before anything is written, so the file stays as it
                        // was.
                        JsonObject json = exjson.next().getAsJsonObject();
                        Iterator<Map.Entry<String, JsonElement>> iter = json
                                .entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            JsonElement jsonElement = (JsonElement) entry.getValue();
                            existJSON.add(key, jsonElement);
                        }
                    }

                    JsonArray jsonArray = null;
                    JsonObject jsonObject = null;
                    // The first save wrote errorInfo as a bare object, so a stored object is
                    // wrapped in a new array: {A} becomes [{A}].
                    if(existJSON.get("errorInfo") instanceof JsonArray){
                        jsonArray=existJSON.getAsJsonArray("errorInfo");
                    }else{
                        jsonObject=existJSON.getAsJsonObject("errorInfo");
                    }
                    if(null == jsonArray){
                        jsonArray = new JsonArray();
                        jsonArray.add(jsonObject);
                    }

                    Iterator<Map.Entry<String, JsonElement>> mIter = this.object
                            .entrySet().iterator();
                    while (mIter.hasNext()) {
                        Map.Entry entry = (Map.Entry) mIter.next();
                        String key = (String) entry.getKey();
                        JsonElement jsonElement = (JsonElement) entry.getValue();
                        // errorInfo from the new record is appended, so a stored [{A}] plus a new
                        // {B} gives [{A},{B}], while every other key overwrites the stored value.
                        if(key.equalsIgnoreCase("errorInfo")){
                            jsonArray.add(jsonElement);
                        }else{
                            existJSON.add(key, jsonElement);
                        }
                    }
                    existJSON.add("errorInfo", jsonArray);

                    // false means truncate, so the merged object replaces the whole file.
                    out = new FileOutputStream(path, false);
                    out.write(existJSON.toString().getBytes());
                    out.flush();
                    out.close();
                }else{//整个文件是空的
                    // The record is copied key by key and written as it is, so errorInfo stays a
                    // single object until the next save turns it into an array.
                    JsonObject dataObject = new JsonObject();
                    Iterator<Map.Entry<String, JsonElement>> iter = this.object
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        JsonElement value = (JsonElement) entry.getValue();
                        dataObject.add(key, value);
                    }

                    out = new FileOutputStream(path, false);
                    out.write(dataObject.toString().getBytes());
                    out.flush();
                    out.close();
                }


            } catch (IOException e) {
                Log.e(e.getMessage());
            }catch(Exception e){
                Log.e(e.getMessage());
            }
        }finally {
            // This sits in finally so that a crash save ends the process even when reading or
            // writing failed.
            if(isCrash){
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

}

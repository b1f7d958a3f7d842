/*
 * Process-wide singleton that loads Drawables from external storage for the app and project given
 * to init, and maps dotted names to Android resource ids. init must run before
 * getResourcesIdentifier, which reads the stored context; getResource instead falls back to an
 * empty app id and the default project name if init has not run.
 */
package com.zenvinex.InBleX.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * Component resource manager
 */
public class ResManager {

    private Context mContext; 
    private String appId = "";
    private String projectName_ = "ExMobi";
    private static ResManager instance = null;
    private HashMap<String, Drawable> resources = new HashMap<String, Drawable>();

    public synchronized static ResManager getInstance() {
        if (instance == null) {
            instance = new ResManager();
        }

        return instance;
    }

    public void init(Context androidContext, String appId, String projectName) {
        this.mContext = androidContext;
        this.appId = appId;
        this.projectName_ = projectName;
        Log.i("ResManager", "Init resourcemanager , by testactivity  appid=" + appId + "projectName = " + projectName);
    }

    /**
     * Get resource, loaded from external storage and cached per app
     */
    public Drawable getResource(String filename) {
        Log.d("ResManager", "Get resource , filename= " + filename + " projectName = " + this.projectName_);
        Drawable result;
        // The cache key joins app id and file name, so the same file under two app ids is loaded
        // and cached separately.
        String keyString = this.appId + "@" + filename;
        result = resources.get(keyString);
        if (result == null) {

            String resFileName = filename;
            if (resFileName.startsWith("res:")) {
                resFileName = resFileName.substring(4);
            }

            // For example, with app id "a1" and project "p", "res:img/x.png" resolves to <external
            // storage>/p/apps/a1/img/x.png.
            String resPath = String.format("%s/%s/apps/%s/%s", Environment.getExternalStorageDirectory(), this.projectName_,
                    this.appId, resFileName);

            File resFile = new File(resPath);
            if (!resFile.exists()) {
                // Missing files are not cached, so a later call checks the disk again.
                result = null;
            } else {
                try {
                    result = Drawable.createFromPath(resPath);
                    resources.put(keyString, result);
                } catch (Throwable e) {
                    Log.e("ResManager", "Can not load resource image " + resPath);
                    e.printStackTrace();
                    result = null;
                }
            }
        }

        return result;
    }


    public int getResourcesIdentifier(String name) {
    	if(name==null || name.trim().length()==0){
    		return 0;
    	}
    	int id = 0;
    	// Needs exactly three dot-separated parts: "R.drawable.icon" looks up name "icon" of type
    	// "drawable" in this app's package; any other shape gives 0.
    	String[] sp = name.split("\\.");
    	if(sp!=null && sp.length==3){
    		 id = mContext.getResources().getIdentifier(sp[2],
    				sp[1], mContext.getApplicationInfo().packageName);
    	}
    	return id;
    }
    
   
}

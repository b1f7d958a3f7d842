/*
 * Process-wide singleton that loads image files from external storage for the app set by init,
 * caches them per app and file name, and maps dotted tags to Android resource ids.
 */
package com.zenvinex.InComponent.stub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public class ResManager {

	private static ResManager instance = null;

	private Context mContext;

	private String appId = "";
	private String projectName_ = "ExMobi";

	public synchronized static ResManager getInstance() {
		if (instance == null)
			instance = new ResManager();
		return instance;
	}

	// 已加载的图片资源缓存. key为"appId@filename"
	private HashMap<String, Drawable> resources = new HashMap<String, Drawable>();

	public void init(Context context, String appId, String projectName) {
		mContext = context;
		this.appId = appId;
		this.projectName_ = projectName;
		Log.i("ResManager", "Init resourcemanager , by testactivity  appid="
				+ appId + "projectName = " + projectName);
	}

	public Drawable getResource(String filename) {
		Log.d("ResManager", "Get resource , filename= " + filename
				+ " projectName = " + this.projectName_);
		// The key uses the filename before the res: prefix is stripped. With appId app1,
		// res:img/a.png gives key app1@res:img/a.png but path
		// <external>/ExMobi/apps/app1/img/a.png, so res:img/a.png and img/a.png are cached
		// separately.
		String key = appId + "@" + filename;
		Drawable result = resources.get(key);
		if (result == null) {
			if (filename.startsWith("res:")) {
				filename = filename.substring(4);
			}

			String filepath = String.format("%s/%s/apps/%s/%s",
					Environment.getExternalStorageDirectory(),
					this.projectName_, appId, filename);
			File file = new File(filepath);
			// A missing file returns null without caching, so the disk is checked again on the
			// next request.
			if (!file.exists()) {
				return null;
			}
			try {
				result = Drawable.createFromPath(filepath);
				resources.put(key, result);
			} catch (Throwable e) {
				Log.e("ResManager", "Can not load resource image " + filepath);
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	public int getResourcesIdentifier(String tag) {
		int code = 0;
		if (tag == null || tag.trim().length() <= 0) {
			return code;
		}
		// Expects exactly three dot-separated parts: R.drawable.icon gives getIdentifier(icon,
		// drawable, app package). Other shapes return 0, and so does an unknown name. It needs
		// init first so that mContext is set.
		String[] sp = tag.split("\\.");
		if (sp == null || sp.length != 3) {
			return code;
		}
		code = mContext.getResources().getIdentifier(sp[2], sp[1],
				mContext.getApplicationInfo().packageName);
		return code;
	}
}

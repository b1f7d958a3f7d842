package com.welmerex.xloc.model;

import android.content.Context;
import android.os.Build;

import com.welmerex.gaea.client.os.Global;

import java.io.File;

/**
 * Process-wide state of the location module: the device identity sent with each report, and
 * where the task configuration and the location logs are kept (xlocPath, beside xdoc.db;
 * the configuration also on internal storage).
 */
public class LocTaskInfo {
	private static LocTaskInfo gInstance_ = null;

	public static String imei_ = "";
	public static String imsi_ = "";
	public static String os_ = "android";
	public static String osversion_ = Build.VERSION.RELEASE;
	public static String phoneModel_ = Build.MODEL;
	public static String clientversion = "";

	/** Folder of the location logs and the SD copy of the configuration, ending in "/". */
	public static String xlocPath = "";
	public static final String xlocFileName1 = "xlocLog.txt";
	public static final String xlocFileName2 = "xlocLog1.txt";
	public static final String xlocFileName3 = "xlocLog2.txt";
	private static final String CONFIG_FILE_NAME = "XLocConfig.xml";
	private static String sysConfigPath = "";

	/** Start date of the stored task, filled by getConfigInfo. */
	public String startdate = "";

	private boolean inited = false;

	public static synchronized LocTaskInfo getGlobal() {
		if (gInstance_ == null) {
			gInstance_ = new LocTaskInfo();
		}
		return gInstance_;
	}

	/** As getGlobal(), initialised with this context the first time. */
	public static LocTaskInfo getGlobal(Context context) {
		LocTaskInfo info = getGlobal();
		if (!info.inited && context != null) {
			info.init(context);
		}
		return info;
	}

	/** The global state with the start date of the stored task configuration. */
	public static LocTaskInfo getConfigInfo(Context context) {
		LocTaskInfo info = getGlobal(context);
		info.startdate = XLocConfig.loadSetting(context).startdate;
		return info;
	}

	public static String getSysConfigPath() {
		return sysConfigPath;
	}

	public static String getSDConfigPath() {
		return xlocPath + CONFIG_FILE_NAME;
	}

	public synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File sysDir = new File(app.getFilesDir(), "xloc");
		sysDir.mkdirs();
		sysConfigPath = new File(sysDir, CONFIG_FILE_NAME).getAbsolutePath();
		// The folder of xdoc.db (XLocDbHelper): <file root>/xloc/.
		String root = Global.getFileRootPath();
		File sdDir = root != null && root.length() > 0 ? new File(root + "xloc") : sysDir;
		sdDir.mkdirs();
		xlocPath = sdDir.getAbsolutePath() + "/";
		try {
			imei_ = nonNull(Global.getGlobal().loadESN(app));
			imsi_ = nonNull(Global.getGlobal().loadIMSI(app));
		} catch (SecurityException e) {
			// READ_PHONE_STATE not granted: the ids stay as they are.
		}
		clientversion = nonNull(Global.getGlobal().getSoftwareVersion(app));
		inited = true;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}

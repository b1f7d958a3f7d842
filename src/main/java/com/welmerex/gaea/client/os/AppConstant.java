/*
 * Holds process-wide settings in static fields that start with built-in defaults. init overwrites
 * them from the context's package name, a project-name string resource, the asset
 * data/sys/system.properties and four boolean preferences. getProjectName and getProjectPackage
 * refresh the same fields on each call before returning them.
 */
package com.welmerex.gaea.client.os;

import android.content.Context;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.Properties;

public class AppConstant {
	public static String packageName = "com.welmerex.gaea.client";
	public static String projectName = "ExMobi";
	public static boolean printPushLog = false;
	public static boolean printxLocLog = false;
	public static boolean openPush = false;
	public static boolean openLbs = false;

	public static void init(Context context) {
		packageName = context.getPackageName();
		projectName = context.getString(R.string.exmobi_projectname);
		Global.softVersion_ = Utils.getVersion(context);
		Properties pro = new Properties();
		// Any exception in this block is swallowed and skips the assignments after it, so later
		// fields keep their previous values. Examples are a missing asset, a missing key (get
		// returns null before equals) or a non-numeric padsize.
		try {
			pro.load(context.getAssets().open("data/sys/system.properties"));
			// isPAD is read from the asset only when GaeaMain.isSDKInit is false; otherwise
			// Global.isPAD keeps its current value.
			if (!GaeaMain.isSDKInit) {
				Global.isPAD = pro.get("key.emp.ispad").equals("true");
			}
			Global.padsize = Float.parseFloat(pro.get("key.pad.padsize").toString());

			// Each lookup passes the field's current value as the default, so an unset preference
			// leaves the field unchanged; the cast requires a Boolean result.
			printPushLog = (Boolean) ActivityUtil.getPreference(context, "exmobi_printxpushlog", printPushLog);
			printxLocLog = (Boolean) ActivityUtil.getPreference(context, "exmobi_printxloclog", printxLocLog);
			openPush = (Boolean) ActivityUtil.getPreference(context, "exmobi_openpush", openPush);
			openLbs = (Boolean) ActivityUtil.getPreference(context, "exmobi_openlbs", openLbs);
		} catch (Exception e) {
		}
	}

	public static String getProjectName(Context context) {
		Context mContext = context;
		// The context is tried in this order: the argument, then GaeaMain's SDK context, then
		// GmapApiMan's app context; if all are null, the cached projectName is returned.
		if (mContext == null) {
			mContext = GaeaMain.getExmociSKDContext();
		}
		if (mContext == null) {
			mContext = GmapApiMan.getAppContext();
		}
		if (mContext != null) {
			projectName = mContext.getString(R.string.exmobi_projectname);
		}
		return projectName;
	}

	public static String getProjectPackage(Context context) {
		packageName = context.getPackageName();
		return packageName;
	}
}

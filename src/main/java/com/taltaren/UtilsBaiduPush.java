package com.taltaren;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welmerex.gaea.client.util.ActivityUtil;

/**
 * Baidu push helpers: the binding the Baidu push service reported, kept in the preferences the
 * script reads back, the manifest's Baidu keys, and the receiver's running log.
 */
public class UtilsBaiduPush {
	/** Text of the messages received so far, shown on the welcome page. */
	public static String logStringCache = "";

	public static void setBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		ActivityUtil.savePreference(context, "baidupushappid", appid);
		ActivityUtil.savePreference(context, "baidupushuserId", userId);
		ActivityUtil.savePreference(context, "baidupushchannelId", channelId);
	}

	/** The string meta-data of the application under this name, or null. */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

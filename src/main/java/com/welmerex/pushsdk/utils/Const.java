package com.welmerex.pushsdk.utils;

/**
 * Preference keys under which each vendor's push token is kept.
 */
public class Const {
	public static class HuaweiPush {
		public static final String PREF_HUAWEI_TOKEN = "huawei_push_token";
	}

	public static class MeizuPush {
		public static final String PREF_MEIZU_REGID = "meizu_push_regid";
	}

	public static class OppoPush {
		public static final String PREF_OPPO_REGID = "oppo_push_regid";
	}

	public static class VivoPush {
		public static final String PREF_VIVO_REGID = "vivo_push_regid";
	}
}

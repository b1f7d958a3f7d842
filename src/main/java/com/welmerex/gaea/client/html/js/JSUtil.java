package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.db.BasicDataBase;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script utility object ("Util"), and the argument readers the other script objects share: each
 * getParam* returns null when the argument is missing or has another type.
 */
public class JSUtil extends ScriptableObject {

	private static final long serialVersionUID = 112312321320L;

	/** A database handed to the next DataBase object a script creates. */
	public static BasicDataBase tempDataBase;

	/** Settings of the current album pick: crop it, to what width, and the width to scale to. */
	public static boolean iscrop = false;
	public static int cropWidth = 0;
	public static int pwidth = 0;

	/** Script callbacks the static methods below report to. */
	static Function photoCallBack_;
	static Function apkCallBack_;
	static Function vpnCallBack_;
	static Function vpnStopCallBack_;

	public JSUtil() {
	}

	public JSUtil(JSWindowValue win) {
		this.glob_ = win;
	}

	@Override
	public String getClassName() {
		return "JSUtil";
	}

	@Override
	public void onDestroy() {
		glob_ = null;
	}

	public static String getParamString(Object[] args, int index) {
		if (args == null || index < 0 || index >= args.length || args[index] == null) {
			return null;
		}
		return Context.toString(args[index]);
	}

	public static Integer getParamInteger(Object[] args, int index) {
		if (args == null || index < 0 || index >= args.length || args[index] == null) {
			return null;
		}
		if (args[index] instanceof Number) {
			return ((Number) args[index]).intValue();
		}
		double d = Context.toNumber(args[index]);
		return Double.isNaN(d) ? null : Integer.valueOf((int) d);
	}

	public static Boolean getParamBoolean(Object[] args, int index) {
		if (args == null || index < 0 || index >= args.length || args[index] == null) {
			return null;
		}
		Object value = args[index];
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		String s = Context.toString(value);
		if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
			return Boolean.valueOf(s);
		}
		return null;
	}

	public static Function getParamFunction(Object[] args, int index) {
		if (args == null || index < 0 || index >= args.length || !(args[index] instanceof Function)) {
			return null;
		}
		return (Function) args[index];
	}

	public static NativeArray getParamArray(Object[] args, int index) {
		if (args == null || index < 0 || index >= args.length || !(args[index] instanceof NativeArray)) {
			return null;
		}
		return (NativeArray) args[index];
	}

	/**
	 * An array argument as strings; a single value gives a one-element array.
	 */
	public static String[] toStringArray(Object[] args, int index) {
		NativeArray array = getParamArray(args, index);
		if (array == null) {
			String value = getParamString(args, index);
			return value == null ? null : new String[]{value};
		}
		String[] result = new String[array.getLength()];
		for (int i = 0; i < result.length; i++) {
			result[i] = array.get(i) == null ? null : Context.toString(array.get(i));
		}
		return result;
	}

	/** The picked (and maybe cropped or scaled) photo's path. */
	public static void setPhotoPath(String path) {
		if (photoCallBack_ != null) {
			photoCallBack_.call(new Object[]{path});
		}
	}

	/** An app install or uninstall that this object started has finished. */
	public static void ApkSuccessCallBack(String packageName) {
		if (apkCallBack_ != null) {
			apkCallBack_.call(new Object[]{packageName});
		}
	}

	public static void onvpnCallback(Integer vpnResult) {
		if (vpnCallBack_ != null) {
			vpnCallBack_.call(new Object[]{vpnResult});
		}
	}

	public static void onvpnStopCallback(Integer vpnResult) {
		if (vpnStopCallBack_ != null) {
			vpnStopCallBack_.call(new Object[]{vpnResult});
		}
	}
}

/*
 * A singleton, created on first use, that holds device and display facts (ids, model, OS version,
 * screen metrics) which other SDK code reads through getGlobal(). init stores the context and
 * fills the instance once per process through loadMobileInfo, guarded by the static is_ready_
 * flag. exit only drops the instance, so a later getGlobal() returns a fresh object with unset
 * fields. is_ready_ stays true, so init will not fill that new object. Device ids are chosen in
 * order: the saved ESN preference, then the telephony device id, then a hash of the Wi-Fi MAC or
 * of a network interface's hardware address.
 */
package com.welmerex.pushsdk.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;

public class Global {
	public static final String tag = "Global";
	public String key = "FHuma025FHuma025";

	public int screenAllWidth_;

	public int screenAllHeight_;

	private int screenRealHeight;

	public int taskBarHeight_ = 30;

	public float screenDensity_;

	public String imei_;

	public String imsi_;

	public String os_;

	public String osVersion_;

	public String phoneModel_;

	public String phoneNum_;

	public double screenWidthNumber_;

	public double screenHeightNumber_;
	
	
	public int  densityDpi;  
	
	public float  densityXdpi;
	
	public float  densityYdpi;
	
	/**
	 * Value is in inches, computed from pixel width, pixel height and densityDpi in
	 * getDisplayInfo.
	 */
	public double deviceInc; //手机屏幕大小
	
	public String serviceId_;

	/**
	 * Stays 1 until getDisplayInfo runs.
	 */
	public float density = 1;

	private static Global gInstance_ = null;

	public static Context context_;

	public static String mSdCardPath_ = "";
	public static String apnname = "";
	public static String fileRootPath_ = "";
	public static String softVersion_ = "";
	public static String empsubappid_ = "";
	public static boolean is_ready_ = false;

	final String STORAGE_SERVICE = "storage";

	public void init(Context c) {
		context_ = c;
		// Fields are filled only on the first call in the process, while context_ is replaced on
		// every call.
		if (!is_ready_) {
			serviceId_ = "";
			os_ = "android";
			imsi_ = "";
			fileRootPath_ = getFileRootPath();
			loadMobileInfo(c);
			is_ready_ = true;
		}
	}

	public static String getFileRootPath() {
		// Computed only when the cached path is blank, with backslashes turned into slashes. A
		// failed mkdirs is only logged, so the returned path may not exist.
		if (null == fileRootPath_ || fileRootPath_.trim().length() == 0) {
			android.util.Log.e(tag,
					"getfileRootPath(): ." + fileRootPath_);
			fileRootPath_ = Utils.getmSdCardPath() + System.getProperty("file.separator");
			fileRootPath_ = fileRootPath_.replace("\\", "/");
			File dc = new File(fileRootPath_);
			if (!dc.exists()) {
				if (!dc.mkdirs()) {
					android.util.Log.e(tag,
							"getfileRootPath(): Can NOT make dirtory.");
				}
			}
			android.util.Log.e(tag,
					"getfileRootPath(): ." + fileRootPath_);
		}
		return fileRootPath_;
	}

	private void loadMobileInfo(Context context) {
		loadPlatformOS();
		phoneModel_ = loadPhoneModel();
		osVersion_ = getSdkVersion();
		getDisplayInfo(context);

		// getDeviceInfo and loadESN compute imei_ with the same steps, so a change to the id order
		// must be made in both. loadESN runs last and its value is the one kept.
		getDeviceInfo(context);
		
		loadESN(context);
		loadIMSI(context);

	}

	private String loadPlatformOS() {
		return "android";
	}

	private String loadPhoneModel() {
		String str = android.os.Build.MODEL;
		// Stored lowercased, which lets Common's "sdk" check match any case.
		str = str.toLowerCase();
		return str;
	}

	public void getDisplayInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenAllWidth_ = dm.widthPixels;
		screenAllHeight_ = dm.heightPixels;
		screenRealHeight = dm.heightPixels;
		this.density = dm.density;
		//获取dpi
		this.densityDpi = dm.densityDpi; //120(ldpi),160(mdpi),240(hdpi),320(xhdpi),480(xxhdpi)
		this.densityXdpi = dm.xdpi;
		this.densityYdpi = dm.ydpi;
		// For example, 1080x1920 pixels at 480 dpi gives sqrt(4852800)/480, about 4.59 inches. A
		// densityDpi of 0 gives Infinity.
		deviceInc = Math.sqrt(screenAllWidth_*screenAllWidth_ + screenRealHeight * screenRealHeight)/densityDpi;
	}
	
	public int getDPI(){
		return this.densityDpi;
	}
	
	/**
	 * 获取屏幕密度类型
	 */
	public String getDeviceDPI(){
		String result = "";
		// For example, 160 gives mdpi, 240 gives hdpi, and both 320 and 480 give xhdpi; a negative
		// value gives "".
		if(this.densityDpi >=0 && this.densityDpi <=120){
			result = "ldpi";
		}else if(this.densityDpi >= 121 && this.densityDpi <= 187){
			result = "mdpi";
		}else if(this.densityDpi >= 188 && this.densityDpi <= 299){
			result = "hdpi";
		}else if(this.densityDpi >= 300){
			result = "xhdpi";
		}
		return result;
	}
	
	public String getDeviceType(){
		String str = "phone";
		// Rounded to the nearest inch, so 5.5 counts as pad while 4.59 rounds to 5 and counts as
		// phone. getSoftInputDeviceType instead compares the unrounded size with 7.
		if((int)(deviceInc+0.5) >= 6){
			str = "pad";
		} else {
			str ="phone";
		}
		return str;
	}
	
	public String getSoftInputDeviceType(){
		String str = "phone";
		if(deviceInc >= 7){
			str = "pad";
		} else {
			str = "phone";
		}
		return str;
	}

	private void getDeviceInfo(Context context) {
		TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String esnset = (String)Utils.getPreference(context, context.getApplicationInfo().packageName+"_p_esninfo", "");
		
		if(TextUtils.isEmpty(esnset) || esnset.trim().length() ==0){
			imei_ = tmManager.getDeviceId();
		}else {
			imei_ = esnset;
		}
		
		// A missing or all-zero id is replaced by the first 15 hex characters of the MD5 of the
		// Wi-Fi MAC. If that MAC is unusable, characters 8 to 23 of the MD5 of the interface MAC
		// are used instead. If both are unusable, imei_ keeps its null, empty or zero value.
		if (imei_ == null || imei_.length() == 0 || "000000000000000".equals(imei_)) {
			String mac = getDeviceMac(context);

			if (!"".equals(mac) && !"02:00:00:00:00:00".equals(mac)) {
				imei_ = Utils.md5(mac).substring(0, 15);
			} else {
				mac = getDeviceMac();
				if (!"unknown".equals(mac)) {
					imei_ = Utils.md5(mac).substring(8, 24);
				}
			}
		}
		

		// phoneNum_ may stay null here, whereas imsi_ is turned into "" when null.
		phoneNum_ = tmManager.getLine1Number();
		imsi_ = tmManager.getSubscriberId();
		if (imsi_ == null)
			imsi_ = "";

	}

	public static String getDeviceMac(Context mContext) {
		String deviceMac_ = null;
		if (mContext != null) {

			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			deviceMac_ = info.getMacAddress();

			if (deviceMac_ == null) {
				deviceMac_ = "";
			}
		}
		return deviceMac_;
	}

	/**
	 * Tries eth1, then wlan0. Returns "unknown" when neither interface exists, when it has no
	 * hardware address, or when a SocketException occurs.
	 */
	public static String getDeviceMac() {
		StringBuffer sb = new StringBuffer();
		String macAddress;
		try {
			NetworkInterface netWork = NetworkInterface.getByName("eth1");
			if (netWork == null) {
				netWork = NetworkInterface.getByName("wlan0");
			}
			if (netWork == null) {
				return "unknown";
			}

			byte[] by = netWork.getHardwareAddress();
			if (by == null) {
				return "unknown";
			}
			for (byte b : by) {
				// Each byte becomes two uppercase hex digits plus a colon; for example, bytes 0A
				// 1B 2C give 0A:1B:2C: before the trailing colon is removed.
				sb.append(String.format("%02X:", b));
			}
			// An empty address array leaves the buffer empty, and the method then returns "".
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			macAddress = sb.toString();
		} catch (SocketException e) {
			macAddress = "unknown";
		}

		return macAddress;

	}

	public static Global getGlobal() {
		if (null == gInstance_) {
			gInstance_ = new Global();
		}
		return gInstance_;
	}

	public static void exit() {
		gInstance_ = null;
	}

	public int getScreenWidth() {
		return this.screenAllWidth_;
	}

	public int getScreenHeight() {
		return this.screenAllHeight_;
	}

	public int getRealScreenHeight() {
		return this.screenRealHeight;
	}

	/**
	 * 获取ESN号
	 * 
	 */
	public String loadESN(Context context) {
		TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String esnset = (String)Utils.getPreference(context, context.getApplicationInfo().packageName+"_p_esninfo", "");
		
		if(TextUtils.isEmpty(esnset) || esnset.trim().length() ==0){
			imei_ = tmManager.getDeviceId();
		}else {
			imei_ = esnset;
		}
		
		
		if (imei_ == null || imei_.length() == 0 || "000000000000000".equals(imei_)) {
			String mac = getDeviceMac(context);
			if (!"".equals(mac) && !"02:00:00:00:00:00".equals(mac)) {
				imei_ = Utils.md5(mac).substring(0, 15);
			} else {
				mac = getDeviceMac();
				if (!"unknown".equals(mac)) {
					imei_ = Utils.md5(mac).substring(8, 24);
				}
			}
		}
		return imei_;
	}

	/**
	 * 获取IMSI号
	 * 
	 */
	public String loadIMSI(Context context) {
		TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imsi_ = tmManager.getSubscriberId();
		if (imsi_ == null)
			imsi_ = "";
		return imsi_;
	}

	/**
	 * 获取系统版本号
	 */
	public String getSdkVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 终端型号
	 */
	public String getClientModel() {
		return "0";
	}

	public String getPhoneModel() {
		return phoneModel_;
	}
}

/*
 * Holds process-wide client state in one lazily created instance: device and screen facts, the
 * session cookie, file paths, and the server settings kept in an OaSetInfo. init runs once per
 * process while the static is_ready_ flag is false. It gathers device and display facts, then
 * loads settings through loadSetting, loadSettingInfo and reSaveSetting, then creates folders and
 * sets up APN, skin and the image loader. loadSettingInfo reads a DomElement tree from
 * setting.xml, and reSaveSetting writes the same element names back, so the two must be changed
 * together. The URL getters build addresses from the static oaSet_, so they assume loadSetting has
 * already filled it. Many fields are static and outlive the instance that exit() drops.
 */
package com.welmerex.gaea.client.os;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.welmerex.alipay.Keys;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.RecordingParams;
import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.manager.PhoneModleInfo;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;
import com.welmerex.xpush.manager.Services;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * Most state is reached through getGlobal(), but a large share of it is static, so it is shared by
 * every instance and survives exit().
 */
public class Global{
	/**
	 * 密钥
	 */
	public String key = "YOUR_16_BYTE_KEY";
	/**
	 * 是否加密
	 */
	public static boolean RsaEncrypt = false;
	public static JSONObject formIdKeyMap = new JSONObject();
	/**
	 * Set by loadSettingInfo from a <home> value that starts with "sys:apps", with slashes removed
	 * and the text lowercased; init resets it to an empty string first.
	 */
	public String specifiedAppid_ = "";
    /**
     * Static app id taken from <userdefinedhome>. reSaveSetting writes it back with a "sys:apps\"
     * prefix, and init passes it to loadFont.
     */
    public static String homeappid_ = "";
	public String currentApp_;
    public String currentOpenApp_;
    /**
     * Cache for getmSdCardPath. An empty value means the path has not been resolved yet.
     */
    public static String mSdCardPath_ = "";
    public static String cameraSavepath="";
    public String logupload="";
    public boolean breakpointupload_=false;
    public boolean appdiffupdate_ = false;
    // 是否上传统计数据
    public boolean uploadstatisticaldata = false;
    public boolean getPushPage_ = false;
    public boolean tcppush = false;
    public boolean getappplugintoken = false;
    public static final String tag = "Global"; 
	public static final String HOMEPAGEURL ="sys:data/sys/homepage.uixml";

	/**
	 * Created only by getGlobal and cleared by exit. setOaSetInfo calls through it, so getGlobal
	 * must have run before that.
	 */
	private static Global gInstance_ = null;
	
	public String os_;
	public String phoneModel_;
	public PhoneModleInfo phoneModleInfo_;
	public String osVersion_;
	public String seriesNum_;
	/**
	 * Stays 0 until setScreenHeight receives a positive value. getScreenHeight falls back to
	 * screenRealHeight while it is 0 or less.
	 */
	private int screenAllHeight_;
	public String imei_;
	public String imsi_;
	public String phoneNum_;
	/**
	 * Screen diagonal in inches, set by getDisplayInfo. For 1080x1920 at 480 dpi:
	 * sqrt(1080²+1920²) ≈ 2202.9, and 2202.9/480 ≈ 4.59, which is below padsize 6.0, so
	 * getDeviceType reports "phone".
	 */
	public double deviceInc;
	public String deviceMac_;
	
	/**
	 * Milliseconds. loadSettingInfo derives it from <delaytime>, but init assigns 500 after
	 * loadSetting returns.
	 */
	public int delayTime_;
	public int apnTime_;
	/**
	 * Static APN name refreshed by loadApn during init.
	 */
	public static String apnname="";
	/**
	 * Session cookie. init sets it to "" before any push cookie is considered, and setCookie only
	 * syncs the WebView cookie store when the stored value changes.
	 */
	public String cookie_;
	public boolean isRotate;
	
	public float screenDensity_;
	public int screenAllWidth_;
	public int screenRealHeight;
	/**
	 * Scale factors measured against a 240-pixel base. loadMobileInfo sets both to the shortest
	 * screen side divided by 240, for example 1080/240 = 4.5.
	 */
	public double screenWidthNumber_;
	public double screenHeightNumber_;
	public int densityDpi;
	public float densityXdpi;
	public float densityYdpi;
	
	/**
	 * Derived in loadOtherRc as 35 times screenHeightNumber_, truncated to an int.
	 */
	public int pageBarHeight_;
	//是否获取服务端相关信息，成功获取的服务器相关信息的标志。
	public boolean isGetServerInfo_;
	public static String softVersion_ = "";
	public static String customSoftVersion_ = "";

	public static boolean isScreenOn = false;
	public String serviceId_;
	/**
	 * 皮肤样式
	 */
	public String skinStyle_;
	public boolean isFullScreen_;
	public boolean isLicAlertShow_;
	/**
	 * Built lazily by getFileRootPath and always ends with "/" once set. init stores the result
	 * again after computing it.
	 */
	public static String fileRootPath_ = "";
	/**
	 * Lazily filled by getDownLoadDirectory. init clears it so the path is rebuilt from the
	 * current app system path.
	 */
	public static String downloadDirectory_ = "";
	public static String databaseDirectory_ = "";
	public String license_ = "";
	public static String interFaceVersion = "";
	public String acceptFeature = "";
	
	public String clientdownloadurl = "";
	public boolean isMbuilderServer;
	
	public Function baidupushonBind = null;
	public Function baidupushonUnBind = null;
	public Function onSetTagsFun = null;
	public Function onDelTagsFun = null;
	public Function onListTagsFun = null;

	public int fontSize_;

    public static Uri photoUri = null;
	public static String PhotoPath="";
	public static File tempFile = null;
    public float density = 1.0f;
    public float statusBarHeight = 0.0f;
    public boolean isLandscape;
    public boolean isLandscapeOpen = false;
	/**
	 * Starts at 30, is replaced by loadOtherRc with 48dp converted to pixels, and is replaced
	 * again in init when a positive screenH is passed.
	 */
	public int taskBarHeight_ = 30;// 底部工具栏的高度
	public int menuHeight_ = 40;
	
	public boolean supportLandscape;
	public boolean isEnterSpecialApp;
	
	public boolean isShowpushlist = false; 
	/**
	 * A zero-length array used only as a monitor by the URL getters and isNewServer. Other readers
	 * of oaSet_ do not take it.
	 */
	private byte[] lock = new byte[0];
	
	/**
	 * Static context shared by all instances. init overwrites it, getRootPath fills it only when
	 * it is empty, and getFileRootPath fills it from the GaeaMain and GmapApiMan fallbacks.
	 * setCookie and initImgLoad read it.
	 */
	public static Context context_ = null;
	
	/**
	 * When true, getMngServerUrl and getMngSslServerUrl use a fixed demo host on port 8194 instead
	 * of mngIp_ and the configured ports.
	 */
	public boolean isDemo = false;
	
	public String localeLanguage;
	
	public HashMap<String, HashMap<String,String>> intentValue = new HashMap<String, HashMap<String, String>>();
	public HashMap<String,String> mamIntentValue = new HashMap<String,String>();
	
	/**
	 * Set to true by loadSettingInfo when <densitydpi> or <devicetype> is missing or empty. No
	 * method here sets it back to false.
	 */
	public boolean resaveSetting = false;
	public RecordingParams mParams_;
	// HTTP默认头信息（有序）
	public LinkeHashMap httpDefaultHeader_ = new LinkeHashMap();

	// 系统状态栏颜色
	public int systemstatusbar_color = -2;

	public static int defaultsmartBarHeight = 0; //默认SmartBar高度
	public static int smartBarHeight = 0; //SmartBar高度
	
	public PowerManager.WakeLock mWakeLock = null;
	/**
	 * Read by getDeviceType only while GaeaMain.isSDKInit is true; otherwise the measured diagonal
	 * decides.
	 */
	public static boolean isPAD = false;
	/**
	 * Inclusive threshold in inches: a diagonal of exactly 6.0 counts as "pad".
	 */
	public static float padsize = 6.0f; // pad size大小界定 6.0 <=  size
	
	
	/**
	 * The current settings object. loadSetting replaces it with a new OaSetInfo on every call.
	 */
	private static OaSetInfo oaSet_ = null;
	
	public static JSONObject dataJson = null;
	
	/**
	 * Returns null until loadSetting or setOaSetInfo has assigned a value.
	 */
	public static OaSetInfo getOaSetInfo(){
		return oaSet_;
	}
	
	/**
	 * 验证ip是否为合法的ip地址
	 * @param ipAddress
	 * @return
	 */
	public static boolean isLegalIpV4(String ipAddress)
	{
	    String regular = "([1-9]|[1-9]\\d|1\\d{2}|2[0-1]\\d|22[0-3])"
	            + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

	    Pattern pattern = Pattern.compile(regular);
	    Matcher matcher = pattern.matcher(ipAddress);

	    return matcher.matches();
	}
	
	/**
	 * The first context stored wins: a later call with another context does not replace context_.
	 */
	public static String getRootPath(Context context) {
		if (context_ == null) {
			context_ = context;
		}
		return getFileRootPath();
	}
	
	/**
	 * Tries GaeaMain's context, then the SDK context, then GmapApiMan's, stopping at the first
	 * non-null one. The path is computed only while fileRootPath_ is empty; with no context at all
	 * the current value, possibly "", is returned.
	 */
	public static String getFileRootPath() {
		if (context_ == null) {
            context_ = GaeaMain.getContext();
        }

        if (context_ == null) {
            context_ = GaeaMain.getExmociSKDContext();
        }

        if (context_ == null) {
            context_ = GmapApiMan.getAppContext();
        }
		
		if (context_ != null
				&& (Global.fileRootPath_ == null || Global.fileRootPath_
						.trim().length() == 0)) {
			// Root is the app's external files folder, then the platform separator, then the
			// project name, then "/".
			fileRootPath_ = context_.getExternalFilesDir(null).getAbsolutePath() + System.getProperty("file.separator") +
					AppConstant.getProjectName(context_) + "/";

			// Normalizes separators so that code appending "/" later builds consistent paths.
			fileRootPath_ = fileRootPath_.replace("\\", "/");
			File dc = new File(fileRootPath_);
			// If the folder cannot be created, the failure is only logged and the path is still
			// cached and returned.
			if (!dc.exists()) {
				if (!dc.mkdirs()) {
					Log.e(tag, "getfileRootPath(): Can NOT make dirtory.");
				}
			}

			Log.e(tag, "getfileRootPath(): ." + fileRootPath_);
		}

		return fileRootPath_;

	}
	
	/**
	 * Returns the cached path when there is one. Otherwise it takes the primary external storage
	 * path, and only when that is empty or unreadable does it search for an alternative.
	 */
	public static String getmSdCardPath() {
		if (Global.mSdCardPath_ != null && Global.mSdCardPath_.length() > 0)
			return Global.mSdCardPath_;
		else { 
			
			Global.mSdCardPath_ = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (TextUtils.isEmpty(Global.mSdCardPath_) || !new File(Global.mSdCardPath_).canRead()) {
				// 在上级目录中查找可读的sd卡目录
				File sdCardFile = new File(Global.mSdCardPath_);

			    File parentFile = sdCardFile.getParentFile();

			    // Lists siblings of the unreadable path whose names contain "sd" in any case. The
			    // first readable one, in listFiles order, replaces the cached path; if none is
			    // readable, the unreadable primary path stays cached.
			    File[] files = parentFile == null ? null : parentFile.listFiles(new FilenameFilter() {
			        @Override
			        public boolean accept(File dir, String filename) {
			            return filename.toLowerCase().indexOf("sd") >= 0;
			        }
			    });

			    if (files != null) {
				    for (File f1 : files) {

				        String sdPath = f1.getAbsolutePath();

				        if (sdPath != null && !TextUtils.isEmpty(sdPath)) {
				        	
				        	if (f1.canRead()) {
				        		Global.mSdCardPath_ = sdPath;
				        		break;
				        	}

				        }

				    }
			    }
			}
			
			return Global.mSdCardPath_;
		}
		
	}
	
	/**
	 * Replaces the settings and persists them at once. saveSetting writes nothing when mngIp_ is
	 * empty.
	 */
	public static void setOaSetInfo(OaSetInfo oaset){
		oaSet_ = oaset;
		gInstance_.saveSetting();
	}

	
	/**
	 * context_ is updated on every call, but the rest runs only while is_ready_ is false. The
	 * order matters: device facts come before loadSetting because reSaveSetting writes os_,
	 * phoneModel_, DPI and device type into the file.
	 */
	public void init(Context context,int screenH,boolean isPushInit){
		context_ = context;

		if(!is_ready_) {

			this.getLanguage(context);

			isGetServerInfo_ = false;
			specifiedAppid_ = "";
			skinStyle_ = "normal";
			serviceId_ = "";
			isEnterSpecialApp = false;

			license_ = "1";
			this.currentApp_ = "";
	        os_ = "android";
	        cookie_ = "";
	        imsi_ = "";
			isFullScreen_ = true;
			supportLandscape = true;
			isRotate = false;
			isLicAlertShow_ = false;
			downloadDirectory_ = "";

			// 读取推送保存的cookie
			if (Services.docMng != null && !isPushInit) {
				// A push cookie is reused only on a non-push init and only when Utils.isInAreaTime
				// accepts its stored time with window argument 30. A missing or unparsable time
				// becomes 0.
				String pushCookie = Services.docMng.getPushCookie();
				String strPushCookieTime = Services.docMng.getPushCookieTime();
				long pushCookieTime = Utils.parseToLong(strPushCookieTime, 0);
				long currentSysTime = System.currentTimeMillis();
				boolean res = Utils.isInAreaTime(pushCookieTime, currentSysTime, 30);
                Log.v("@@@@@@@@@", pushCookie == null ? "no push cookie" : "push cookie found");
				// Assigned directly rather than through setCookie, so the WebView cookie store is
				// not touched here.
				if (pushCookie != null && pushCookie.length() > 0 && res) {
				    cookie_ = pushCookie;
                }
			}

		    // Must be set before loadSetting, which compares it with the stored version to decide
		    // whether to rebuild settings from assets.
		    customSoftVersion_ = Utils.getSoftwareVersion(context);
			softVersion_ = context.getString(R.string.exmobi_version);
			fileRootPath_ = getFileRootPath();

			loadMobileInfo(context);
			loadSetting(context);
			
			// On a push init the TCP push flag is copied from the settings just loaded, which are
			// non-null at this point.
			if(isPushInit)
				getGlobal().tcppush = getOaSetInfo().isSuportTCPPush;

			//加载录音参数
			loadRecordPhoneSetting(context);
			if (screenH > 0){
				// The bar height becomes the gap between the full screen height and the given
				// height, plus 1. For 1920 and 1776 that is 145, replacing the value set by
				// loadOtherRc.
				taskBarHeight_ = getScreenHeight() - screenH + 1; 
			}
			
			// 创建相关文件夹
			this.checkAndCreateFiles(context);
			// Set before the remaining steps, so if one of them throws, later calls to init will
			// not retry this block.
			is_ready_ = true;

			if(oaSet_!=null&&oaSet_.fontsize!=null&&oaSet_.fontsize.length()>0)
				this.fontSize_ = Integer.valueOf(oaSet_.fontsize);
			// Replaces any delay that loadSettingInfo derived from <delaytime>.
			delayTime_ = 500;

			this.loadApn(context);
			// The preferred id is read before insertVPDN runs.
			ApnAdapter.preferId = ApnAdapter.getPreferVpnId(context);
			ApnAdapter.insertVPDN(context);
			loadFont(context,true,homeappid_);
			SkinManager.getInstance().loadSkin();
			new Keys(context);// 支付宝秘钥
			//图片加载器
			initImgLoad();
		}
	}

	/**
	 * 读取setting.xml中的注册信息（用户名、手机号）
	 * @param setting
	 * @param context
	 */
	public boolean loadDefSettingInfo(DomElement setting, Context context) {
		boolean bRet = true;

		if (setting == null)
			return false; // null

		DomElement tmpDom = setting.selectChildNode("register");
		if (tmpDom != null) {

			DomElement domName_ = tmpDom.selectChildNode("name");
			name = Utils.unescapeXml(domName_.getText());

			DomElement domPhone_ = tmpDom.selectChildNode("phone");
			phone = Utils.unescapeXml(domPhone_.getText());

		}

		return bRet;
	}


	/**
	 * Calls LocTaskInfo.getGlobal before parsing. The bundled location task XML is then parsed
	 * with context_ rather than the context argument, and saved only when it parses.
	 */
	private void loadxLocConfig(Context context) {
		LocTaskInfo.getGlobal(context);
		String path = "assets:/data/sys/locationtask.xml";
		InputStream inputStream = FileUtils.getFileInputStream(path, context);
		if (inputStream != null) {
			XLocConfig xLocConfig = XLocConfig.parseConfigXml(context_,
					inputStream);
			if (xLocConfig != null) {
				xLocConfig.saveSetting();
			}
		}
	}

	/**
	 * @param setting
	 * @param context
	 *            loadDefLogSettingInfo(读取是否保存定位日志、推送日志的配置)
	 */
	public void loadDefLogSettingInfo(DomElement setting, Context context) {
		// Writes to the static oaSet_, not to the object passed to loadSettingInfo, so oaSet_ must
		// be non-null when either element is present. A flag is true only for the exact text
		// "true", case-sensitively, and each one is stored in SharedPreferences and mirrored into
		// AppConstant.
		if (setting == null || context == null)
			return;

		DomElement tmpDom = setting.selectChildNode("printxloclog");
		if (tmpDom != null && tmpDom.getText() != null) {
			boolean printxloclog = "true".equals(tmpDom.getText());
			// 存入SharedPreferences
			ActivityUtil.savePreference(context, "exmobi_printxloclog",
					printxloclog);

			oaSet_.printxLocLog = printxloclog;
			AppConstant.printxLocLog = printxloclog;
		}
		tmpDom = setting.selectChildNode("printxpushlog");
		if (tmpDom != null && tmpDom.getText() != null) {
			boolean printxpushlog = "true".equals(tmpDom.getText());
			// 存入SharedPreferences
			ActivityUtil.savePreference(context, "exmobi_printxpushlog",
					printxpushlog);

			oaSet_.printPushLog = printxpushlog;
			AppConstant.printPushLog = printxpushlog;
		}
	}

	/**
	 * Filled by loadDefSettingInfo and read by loadSetting's upgrade path.
	 */
	String phone = "";
	String name = "";

	/**
	 * Missing parts count as "0", so "1.0" equals "1". "1.10" beats "1.9" because 10 > 9. If
	 * either part is not a number, the two strings are compared instead, so "2a" beats "10", and
	 * "1" beats "" because "1".compareTo("") is 1.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * There are two paths. On upgrade, registration is read from the existing sys setting.xml, the
	 * settings are rebuilt from the bundled assets, the new version is recorded, and the result is
	 * saved. Otherwise the sys file is loaded, and only when it is missing or cannot be parsed are
	 * the assets loaded and saved.
	 */
	public void loadSetting(Context context) {
		String path = Utils.getSysFilePath("sys", "setting.xml");
		// 取sharedPreference中的旧版本信息
		// 旧版本获取不到情况下再用后台定义文件获取
		String oldversion = ActivityUtil.getPreference(context,
				"softversion", "");
        if(oldversion.length() <= 0) {
        	// When the preference is empty, the version is read from a file in the app data
        	// folder. The preference is then set to the current version, while this run still
        	// compares against the file's version.
        	String softFile = "/data/data/"+AppConstant.getProjectPackage(context)+"/softversion";
        	String tmpVersion = FileUtils.readFile(softFile,context);
        	if(tmpVersion != null && tmpVersion.length()>0) {
        		oldversion = tmpVersion;
        		
        		ActivityUtil.savePreference(context, "softversion", customSoftVersion_);
        	}
        }
		// Versions are compared part by part, numerically where both parts are numbers. An empty
		// old version always counts as an upgrade.
		if (compareVersion(customSoftVersion_, oldversion) > 0 ||
				oldversion.length() == 0) {
			DomElement setting = null;
			// The existing sys file is parsed here only to keep the registered name and phone.
			DomElement defSetting = DomParser.parseXmlFile(path, context);
			if (defSetting != null) {
				this.loadDefSettingInfo(defSetting, context);
			}

			// Set only on the upgrade path.
			GaeaMain.isAppUpdate = true;
			oaSet_ = new OaSetInfo();
			setting = DomParser.parseXmlFile(
					"assets:/data/sys/setting.xml",
					context);
			loadSettingInfo(oaSet_, setting, context);

			String tmpVersion = "/data/data/"+AppConstant.getProjectPackage(context)+"/softversion";
			// The version is recorded in both the data-folder file and the preference, so either
			// source will suppress the next rebuild.
			FileUtils.writeFile(tmpVersion, customSoftVersion_);
			
			ActivityUtil.savePreference(context, "softversion", customSoftVersion_);

			if (oaSet_ != null) {
				// 读取登录框中手机号和用户名信息
				if (phone != null && phone.length() > 0)
					oaSet_.userPhoneNum_ = phone;
				if (name != null && name.length() > 0)
					oaSet_.userName_ = name;

				// Persists the settings built from assets to the sys file, then loads the location
				// configuration.
				saveSetting();
				loadxLocConfig(context);
			}
			return;
		}

		oaSet_ = new OaSetInfo();
		DomElement setting = DomParser.parseXmlFile(path, context);
		boolean ret = loadSettingInfo(oaSet_, setting, context);
		// loadSettingInfo returns false only for a null tree, so this fallback runs only when the
		// sys file is absent or could not be parsed.
		if (!ret) {
			setting = DomParser.parseXmlFile(
					"assets:/data/sys/setting.xml",
					context);
			loadSettingInfo(oaSet_, setting, context);

			saveSetting();
		}
	}
	
	/**
	 * Order matters: display metrics must be read before the scale numbers are derived, and
	 * loadOtherRc must come last because it uses screenHeightNumber_.
	 */
	private void loadMobileInfo(Context context) {
		this.loadPlatformOS();
		
		this.phoneModel_ = this.loadPhoneModel();
		this.osVersion_ = this.getSdkVersion();
		this.seriesNum_ = context.getString(R.string.exmobi_seriesnum);
		
		
		this.getDisplayInfo(context);
		this.getDeviceInfo(context);
		
		this.loadESN(context);
		this.loadIMSI(context);
		
		getDeviceMac(context);
		
		// This sets screenHeightNumber_ to height/320, but the assignment below replaces it with
		// the width-based ratio.
		this.loadScreenHeight();
		// For 1080x1920 the shortest side is 1080, so both numbers become 1080/240 = 4.5.
		int minLength = Math.min(screenAllWidth_, screenRealHeight);
		screenWidthNumber_ = (double) minLength / 240;
		screenHeightNumber_ = screenWidthNumber_;
		
        this.loadOtherRc();
	}
	
	private int loadScreenHeight() {
		screenHeightNumber_ = (double) this.getScreenHeight() / 320; 
		return this.screenAllHeight_;
	}
	
	
	private String loadPlatformOS() {
		return "android";
	}
	/**
	 * Lowercased, so the model attributes in the recording XML must be lowercase to match exactly.
	 */
	private String loadPhoneModel() {
		return Build.MODEL.toLowerCase();
		
	}
	
	 
	public static String getTelRelease() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getTelType() {
		return android.os.Build.BRAND;
	}
	
	 
	/**
	 * Starts from RecordingParams' defaults plus the device's model, release and brand. Matching
	 * entries from the bundled XML then override the audio fields.
	 */
	public void loadRecordPhoneSetting(Context context)
	{
		DomElement setting = DomParser.parseXmlFile("assets:/data/sys/recordphonemate.xml",
				context);
		RecordingParams params = new RecordingParams(this.loadPhoneModel(),getTelRelease(),getTelType());
		loadRecordPhoneSettingInfo(params,setting,context);
		mParams_ = params;
	}
	
	
	/**
	 * The first pass returns true on the first entry whose model, release and brand all equal the
	 * device's, copying all four audio values. Otherwise the second pass applies source, format
	 * and encoder, but not channels, from every collected entry whose brand text contains the
	 * device brand in any case, so the last such entry wins. The method then returns false.
	 */
	public boolean loadRecordPhoneSettingInfo(RecordingParams param,DomElement setting,Context context)
	{
		if(setting == null)
		{
			return false;
		}
		ArrayList<DomElement> phoneDom = setting.selectChildNodes("phone");
		ArrayList<RecordingParams> params = new ArrayList<RecordingParams>();
		
		for(DomElement dom : phoneDom)
		{
			if(dom == null){
				continue;
			}
			String model = dom.getAttribute("model");
			String romver = dom.getAttribute("romver");
			String teltype = dom.getAttribute("teltype");
			
			DomElement audioDom = dom.selectChildNode("audio");
			
			if(audioDom == null)
			{
				continue;
			}
			
			if(param.phoneModel.equals(model)
					&&param.versionRelease.equals(romver)
					&&param.phoneBrand.equals(teltype))
			{
				String audio_source = audioDom.getAttribute("audio_source");
				param.audioSource = Utils.parseToInt(audio_source, param.audioSource);
				String output_format = audioDom.getAttribute("output_format");
				param.audioFormat = Utils.parseToInt(output_format, param.audioFormat);
				String audio_encoder = audioDom.getAttribute("audio_encoder");
				param.audioEncoder = Utils.parseToInt(audio_encoder, param.audioEncoder);
				String channel = audioDom.getAttribute("channel");
				param.audioChannels = Utils.parseToInt(channel, param.audioChannels);
				return true;
			}
			
			// Created with the device identity, so any audio value an entry omits keeps
			// RecordingParams' default.
			RecordingParams recparam = new RecordingParams(this.loadPhoneModel(),getTelRelease(),getTelType());
			recparam.phoneModel = model;
			recparam.versionRelease = romver;
			recparam.phoneBrand = teltype;

			String audio_source = audioDom.getAttribute("audio_source");
			recparam.audioSource = Utils.parseToInt(audio_source, recparam.audioSource);
			String output_format = audioDom.getAttribute("output_format");
			recparam.audioFormat = Utils.parseToInt(output_format, recparam.audioFormat);
			String audio_encoder = audioDom.getAttribute("audio_encoder");
			recparam.audioEncoder = Utils.parseToInt(audio_encoder, recparam.audioEncoder);
			String channel = audioDom.getAttribute("channel");
			recparam.audioChannels = Utils.parseToInt(channel, recparam.audioChannels);
			
			params.add(recparam); 
		}
			
		for(RecordingParams recparam : params)
		{
			// Entries with the device's exact model and release are skipped in this brand-wide
			// pass.
			if(recparam.phoneModel.equals(this.loadPhoneModel())
					&&recparam.versionRelease.equals(getTelRelease()))
			{
				continue;
			}
			// For example, a device brand "ABC" and teltype "abc/def" give
			// "abc/def".indexOf("abc") = 0, so that entry applies.
			if(recparam.phoneBrand.toLowerCase().indexOf(getTelType().toLowerCase())>=0)
			{
				param.audioSource = recparam.audioSource;
				param.audioFormat= recparam.audioFormat;
				param.audioEncoder  = recparam.audioEncoder;
			}
		}
		
		return false;
	}
	
	/**
	 * The default is "zh-cn", and only an English locale gives "en-us", so any other language is
	 * reported as "zh-cn".
	 */
	public String getLanguage(Context context){
		this.localeLanguage = "zh-cn";
		if (null != context) {
			Resources resources = context.getResources();
			Configuration config = resources.getConfiguration();
			
			if (null != config.locale && null != config.locale.getLanguage() && config.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
				this.localeLanguage = "en-us";
			}
		}
		return this.localeLanguage;
	}
	
	public void getDisplayInfo(Context context) {
		//手机屏幕分辨率
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenAllWidth_ = dm.widthPixels;
		screenRealHeight = dm.heightPixels;
        density = dm.density;

		densityDpi = dm.densityDpi;
		densityXdpi = dm.xdpi;
		densityYdpi = dm.ydpi;
		// The squares are ints; sqrt returns a double, so dividing by densityDpi gives fractional
		// inches.
		deviceInc = Math.sqrt(screenAllWidth_ * screenAllWidth_ + screenRealHeight * screenRealHeight)/densityDpi;
	}
	public int getDPI(){
		return densityDpi;
	}
	/**
	 * Also refreshes density. Buckets: below 0.75 is ldpi, up to 1.0 mdpi, up to 1.5 hdpi, up to
	 * 2.0 xhdpi, and above that xxhdpi, so 2.625 and 3.0 both give "xxhdpi". A density of exactly
	 * 0.75, or no GaeaMain context, yields "".
	 */
	public String getDeviceDPI() {
		if (GaeaMain.getContext() != null) {
			DisplayMetrics dm = GaeaMain.getContext().getResources().getDisplayMetrics();
			density = dm.density;
			if (density < 0.75) {
				return "ldpi";
			}
			else if (density <= 1.0f && density > 0.75) {
				return "mdpi";
			}
			else if (density <= 1.5f && density > 1.0f) {
				return "hdpi";
			}
			else if (density <= 2.0f && density > 1.5) {
				return "xhdpi";
			}
			else if (density > 2.0f ) {
				return "xxhdpi";
			}
		}
		return "";
	}
    /**
     * Example: a 4.59-inch diagonal gives "phone", and a 10.1-inch one gives "pad".
     */
    public String getDeviceType() {
        // SDK初始化时使用isPAD标识
        if (GaeaMain.isSDKInit) {
            return isPAD ? "pad" : "phone";
        }

        // 按屏幕对角线尺寸判断
        return deviceInc >= Global.padsize ? "pad" : "phone";
	}

	/**
	 * A new app gets a fixed 20. Otherwise the default TextView text size is rounded by adding 0.5
	 * and truncating, so 31.5 becomes 32 and 42.0 stays 42.
	 */
	public int loadFont(Context context,boolean isNewApp,String appid)
	{
		if (!isNewApp ) {
			TextView t = new TextView(context);
			String str = "Exmobi";
			t.setText(str);
			fontSize_ = (int) (t.getTextSize() + 0.5);
		}
		else{
			fontSize_ = 20;
		}
		return fontSize_;
	}
	
	
	/**
	 * Without READ_PHONE_STATE, the subscriber id and phone number stay null. With it, a null
	 * subscriber id falls back to ANDROID_ID, and any remaining null becomes "". loadMobileInfo
	 * later calls loadIMSI, which recomputes imsi_.
	 */
	private void getDeviceInfo(Context context) {
		TelephonyManager tmManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		imei_ = Utils.getImeiString(context);
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			imsi_ = null;
			phoneNum_ = null;
		}
		else {
			phoneNum_ = tmManager.getLine1Number();

			imsi_ = tmManager.getSubscriberId();

			if (imsi_ == null) {
				imsi_ = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		}

		if (imsi_ == null) {
			imsi_ = "";
		}
	}
	
	
	/**
	 * A MAC that is null, empty or contains "00:00:00" is replaced by an IP-based lookup, which
	 * covers the placeholder 02:00:00:00:00:00 that newer Android versions report. The value falls
	 * back to "", and a null context returns the previous value.
	 */
	public String getDeviceMac(Context context)
	{
		if (context != null) {
	
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
	
			deviceMac_ = info.getMacAddress();
			if (deviceMac_ == null || deviceMac_.length() <= 0
					|| deviceMac_.indexOf("00:00:00") >= 0) {
				deviceMac_ = Utils.getLocalMacAddressFromIp(context);
			}
			if (deviceMac_ == null) {
				deviceMac_ = "";
			}
		}
		return deviceMac_;
	}
	
	/**
	 * Non-positive heights are ignored, keeping getScreenHeight on its previous source.
	 */
	public void setScreenHeight(int height) {
		if (height > 0) {
			screenAllHeight_ = height;
		}
	}
	
	/**
	 * With screenHeightNumber_ 4.5, the page bar is (int)157.5 = 157. The menu height scales from
	 * the reference pair 240→30 in portrait or 480→31 in landscape through
	 * Utils.getProportionalHegiht.
	 */
	private void loadOtherRc() {
		this.pageBarHeight_ = (int)(35*this.screenHeightNumber_);	
        if (this.isLandscape) {
        	this.menuHeight_ = Utils.getProportionalHegiht(480, 31,
    				this.screenAllWidth_);
        }
        else {
        	this.menuHeight_ = Utils.getProportionalHegiht(240, 30,
    				this.screenAllWidth_);
        }
        
		taskBarHeight_ = Utils.changeDipToPx(48);
		
	}
	
	/**
	 * Static, and exit() does not reset it. After exit, a fresh instance from getGlobal skips
	 * init's setup block, so its fields keep their defaults.
	 */
	public static boolean is_ready_ = false;
	
	/**
	 * Creates the instance on first use without synchronization.
	 */
	public static Global getGlobal(){
		if(gInstance_ == null){
			gInstance_ = new Global();
		}
		return gInstance_;
	}
	
	public static void exit() {
		gInstance_ = null;
	}
	/**
	 * Falls back to the version string resource when the cached value is empty.
	 */
	public String getSoftwareVersion(Context context) {
		if(softVersion_ == null || softVersion_.length() <= 0)
		{
			softVersion_ = context.getString(R.string.exmobi_version);
		}
		return softVersion_;
	}
	/**
	 * In new-server mode the host and port come from the BCS URL parsed by Utils.parseUrl.
	 * Otherwise mngIp_ and the HTTP or HTTPS management port are used. If parsing yields nothing,
	 * the buffer stays empty and getMngSslServerUrl supplies the address, so the result is never
	 * empty.
	 */
	public String getPreviewServer() {
		StringBuffer url = new StringBuffer();	
		if (oaSet_.isNewServer_) {
	        if(oaSet_.isUseHttps_)
	        {		
	        	Utils.URLInfo myUrl = Utils.parseUrl(oaSet_.bcsSslUrl_);
	        	if(myUrl != null)
	        	{
		            url.append("https://").append(myUrl.ip).append(":").append(myUrl.port).append("/process/filepreview");	        		
	        	}
	        }
	        else {
	        	Utils.URLInfo myUrl = Utils.parseUrl(oaSet_.bcsUrl_);
	        	if(myUrl != null)
	        	{
		            url.append("http://").append(myUrl.ip).append(":").append(myUrl.port).append("/process/filepreview");	        		
	        	}
	        }
		}
		else {
	        if(oaSet_.isUseHttps_)
	        {
	            url.append("https://").append(oaSet_.mngIp_).append(":").append(oaSet_.mngSslPort_).append("/process/filepreview");
	        }
	        else {
	            url.append("http://").append(oaSet_.mngIp_).append(":").append(oaSet_.mngPort_).append("/process/filepreview");
	        }
		}
	
		
		return url != null && url.length() > 0 ? url.toString() : getMngSslServerUrl();
	}
	
	/**
	 * Builds the management preview address under the lock. isUseHttps_ picks the scheme and port,
	 * and isDemo swaps in the fixed demo host.
	 */
	public String getMngSslServerUrl()
	{		
		synchronized(lock)
		{
			StringBuffer url = new StringBuffer();	
			if(isDemo)
			{
		        if(oaSet_.isUseHttps_)
		        {
		            url.append("https://").append("demo-server.example").append(":").append(8194).append("/process/filepreview");
		        }
		        else {
		            url.append("http://").append("demo-server.example").append(":").append(8194).append("/process/filepreview");
		        }
			}
			else {
		        if(oaSet_.isUseHttps_)
		        {
		            url.append("https://").append(oaSet_.mngIp_).append(":").append(oaSet_.mngSslPort_).append("/process/filepreview");
		        }
		        else {
		            url.append("http://").append(oaSet_.mngIp_).append(":").append(oaSet_.mngPort_).append("/process/filepreview");
		        }
			}
			
			return url.toString();
		}
		
	}
	
	public int getScreenWidth() {
		return screenAllWidth_;
	}
	
	/**
	 * Prefers a height set through setScreenHeight and falls back to the measured display height.
	 */
	public int getScreenHeight() {
		return this.screenAllHeight_ <= 0 ? this.screenRealHeight : this.screenAllHeight_;
	}
	
	// 获取真实屏幕高度
	public int getRealScreenHeight(){
		return this.screenRealHeight;
	}
	
	/**
	 * Built once as the app system path followed by "data/download", with no trailing slash, and
	 * cached in a static field.
	 */
	public String getDownLoadDirectory()
	{
		if (downloadDirectory_.length() <= 0) {
			StringBuffer path = new StringBuffer();
			path.append(Utils.getAppSysPath()).append("data").append('/')
					.append("download");
			
			downloadDirectory_ = path.toString();
		}

		return downloadDirectory_;
	}
	
	/**
	 * Same scheme as the download folder, using "data/db". Unlike downloadDirectory_, init does
	 * not clear it.
	 */
	public String getDataBaseDirectory()
	{
		if (databaseDirectory_.length() <= 0) {
			StringBuffer path = new StringBuffer();
			path.append(Utils.getAppSysPath()).append("data").append('/')
					.append("db");
			databaseDirectory_ = path.toString();
		}

		return databaseDirectory_;
	}
	
	/**
	 * Refreshes imei_ only. The imsi_ guard just turns a null into "".
	 */
	public String loadESN(Context context) {
		imei_ = Utils.getImeiString(context);
		if (imsi_ == null) {
			imsi_ = "";
		}
		return imei_;
	}

	/**
	 * Unlike getDeviceInfo, this falls back to ANDROID_ID even when the permission is missing.
	 * Because loadMobileInfo calls it after getDeviceInfo, its result is what imsi_ finally holds.
	 */
	public String loadIMSI(Context context) {
		TelephonyManager tmManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			imsi_ = null;
		} else {
			imsi_ = tmManager.getSubscriberId();
		}

		if (imsi_ == null) {
			imsi_ = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (imsi_ == null) {
			imsi_ = "";
		}
		return imsi_;
	}
	
	/**
	 * Reuses a fresh push cookie like init does, but through setCookie so the WebView cookie store
	 * is updated, and without checking whether this is a push init. loadSetting then replaces
	 * oaSet_.
	 */
	public void reLoad(Context context){
		skinStyle_ = "normal";

        if (Services.docMng != null) {
			String pushCookie = Services.docMng.getPushCookie();
			String strPushCookieTime = Services.docMng.getPushCookieTime();
			long pushCookieTime = Utils.parseToLong(strPushCookieTime, 0);
			long currentSysTime = System.currentTimeMillis();
			boolean res = Utils.isInAreaTime(pushCookieTime, currentSysTime, 30);
            Log.v("@@@@@@@@@", pushCookie == null ? "no push cookie" : "push cookie found");
			if (pushCookie != null && pushCookie.length() > 0 && res) {
				getGlobal().setCookie(pushCookie);
				Log.e(tag, "reLoad(): cookie is set");
			}
        }
		 
		loadSetting(context);
	}
	
	
	
	public String getSdkVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getClientModel() {
		return "0";
	}
	
	public String getPhoneModel() {
		return phoneModel_;
	}
	
	/**
	 * 
	 * getServerUrl(根据类型获取不同的服务器，控制服务通道)
	 */
	public String getServerUrl(int commandID) {
		String url = "";	
		if (oaSet_.isNewServer_) {
			if(10 == commandID||4 == commandID||12 == commandID||5 == commandID||22 == commandID||23 == commandID||25 == commandID||529 == commandID
					|| 28 == commandID)
			{
				url = getMngServerUrl();
			}
			else
			{
				url = getBcsServerUrl();
			}
		}
		else {
			url = getMngServerUrl();
		}	
		
		if(url == null || url.length() <= 0)
			url = getMngServerUrl();
		Log.e(tag, "getServerUrl(): commandID = " + commandID);
		Log.e(tag, "getServerUrl(): url = " + url);
		return url;
	}
	
	public String getPnsServerUrl() {
		synchronized(lock)
		{
			// Chooses the SSL or plain PNS URL by isUseHttps_, returning the stored string as is.
			return oaSet_.isUseHttps_ ? oaSet_.pnsSslUrl_ : oaSet_.pnsUrl_;
		}
	}
	
	public String getBcsServerUrl() {
		synchronized(lock)
		{
			return oaSet_.isUseHttps_ ? oaSet_.bcsSslUrl_ : oaSet_.bcsUrl_;
		}
	}
	
	public String getMngServerUrl() {
		synchronized(lock)
		{
			StringBuffer url = new StringBuffer();	
			if(isDemo)
			{
		        if(oaSet_.isUseHttps_)
		        {
		            url.append("https://").append("demo-server.example").append(":").append(8194).append("/process/c");
		        }
		        else {
		            url.append("http://").append("demo-server.example").append(":").append(8194).append("/process/c");
		        }
			}
			else {
		        if(oaSet_.isUseHttps_)
		        {
		            url.append("https://").append(oaSet_.mngIp_).append(":").append(oaSet_.mngSslPort_).append("/process/c");
		        }
		        else {
                    url.append("http://").append(oaSet_.mngIp_).append(":").append(oaSet_.mngPort_).append("/process/c");
                }
			}
			return url.toString();
		}
	}
	
	
	
	public String getPushBCSUrl()
	{
		// Returns the field when it is non-empty and a fresh "" otherwise. The field itself must
		// not be null.
		return oaSet_.bcsUrl_.length() > 0 ? oaSet_.bcsUrl_ : "";
	}
	
	public String getPushPNSTCPUrl()
	{
		return oaSet_.pnstcpurl.length() > 0 ? oaSet_.pnstcpurl : "";
	}
	
	public String getPushPNSUrl()
	{
		return oaSet_.pnsUrl_.length() > 0 ? oaSet_.pnsUrl_ : "";
	}
	
	
	
	public boolean isGetServerInfo() {
		return isGetServerInfo_;
	}
	
	public void setGetServerInfo(boolean flag) {
		isGetServerInfo_ = flag;
	}
	public String loadApn(Context context)
	{
		apnname= ApnAdapter.getApnName(context);
		return apnname;
	}

	/**
	 * The parameter oaSet_ shadows the static field, so replacing a null argument at the next step
	 * only changes the local and the caller keeps null. Missing elements leave earlier values,
	 * except those given explicit defaults: notification style "1", pushdocid "0", frequency 30,
	 * timeout 5, slide manners, empty home and push type "UDP". Returns false only for a null
	 * tree.
	 */
	public boolean loadSettingInfo(OaSetInfo oaSet_, DomElement setting,Context context) {
		if (setting == null)
			return false;

		if (oaSet_ == null)
			oaSet_ = new OaSetInfo();

		// Runs first and writes to the static oaSet_, which loadSetting has already pointed at the
		// same object it passes in.
		this.loadDefLogSettingInfo(setting, context);

		DomElement tmpDom = setting.selectChildNode("ip");
		if (tmpDom != null)
			oaSet_.mngIp_ = tmpDom.getText();
		tmpDom = setting.selectChildNode("isprintlog");
		if (tmpDom != null){
			oaSet_.isprintlog_ = "true".equalsIgnoreCase(tmpDom.getText());
		}
		tmpDom = setting.selectChildNode("pnstcpurl");
		if (tmpDom != null)
			oaSet_.pnstcpurl = tmpDom.getText();
		
		tmpDom = setting.selectChildNode("isnewserver");
		if (tmpDom != null)
			oaSet_.isNewServer_ = "true".equalsIgnoreCase(tmpDom.getText());

		tmpDom = setting.selectChildNode("pnsurl");
		if (tmpDom != null) {
			oaSet_.pnsUrl_ = tmpDom.getText();
		}
		
		tmpDom = setting.selectChildNode("pnssslurl");
		if (tmpDom != null) {
			oaSet_.pnsSslUrl_ = tmpDom.getText();
		}
		
		tmpDom = setting.selectChildNode("xpushnotificationstyle");
		if (tmpDom != null){
			oaSet_.xpushNotificationStyle_ =  tmpDom.getText();
			if(oaSet_.xpushNotificationStyle_.equals("")){
				oaSet_.xpushNotificationStyle_ = "1";
			}
		}else{
			oaSet_.xpushNotificationStyle_ = "1";
		}
		tmpDom = setting.selectChildNode("title");
		if (tmpDom != null){
			oaSet_.title =  tmpDom.getText();
		}
		tmpDom = setting.selectChildNode("port");
		if (tmpDom != null){
			try{
				
				// A missing <normalport> or <sslport> child throws inside the try, leaving
				// isUseHttps_ set and the ports unchanged. parseToInt falls back to 8001 or 8443
				// for text that is not a number.
				String _str = tmpDom.getAttribute("ishttps");
				oaSet_.isUseHttps_ = _str.equalsIgnoreCase("true");
				
				DomElement normalportDom = tmpDom.selectChildNode("normalport");
				oaSet_.mngPort_ = Utils.parseToInt(normalportDom.getText(), 8001);
				
				DomElement sslportDom = tmpDom.selectChildNode("sslport");
				oaSet_.mngSslPort_ = Utils.parseToInt(sslportDom.getText(), 8443);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		tmpDom = setting.selectChildNode("delaytime");
		if (tmpDom != null) {
			oaSet_.delayTime = tmpDom.getText();
			if (oaSet_.delayTime.length() > 0){
				// Seconds are converted to milliseconds: "3" gives 3000, text that is not a number
				// gives 1 × 1000, and empty text gives 500.
				this.delayTime_ = Utils.parseToInt(oaSet_.delayTime, 1) * 1000;
			} else {
				this.delayTime_ = 500;
			}
		}

        tmpDom = setting.selectChildNode("apntime");
        if (tmpDom != null) {
            oaSet_.apnTime_ = tmpDom.getText();
            if (oaSet_.apnTime_.length() > 0) {
                // Text that is not a number, or empty text, gives 15.
                this.apnTime_ = Utils.parseToInt(oaSet_.apnTime_, 15);
            } else {
                this.apnTime_ = 15;
            }
        }

		tmpDom = setting.selectChildNode("puship");
		if (tmpDom != null) {
			oaSet_.puship_ = tmpDom.getText();
		} else {
			// Falls back to the management IP, so <ip> must be parsed before this point.
			oaSet_.puship_ = oaSet_.mngIp_;
		}

		tmpDom = setting.selectChildNode("pushport");
		if (tmpDom != null) {
			oaSet_.pushport_ = Utils.parseToInt(tmpDom.getText(), 8001);
		} else {
			// Falls back to the management port parsed earlier from <port>.
			oaSet_.pushport_ = oaSet_.mngPort_;
		}
		
		tmpDom = setting.selectChildNode("isusepush");
		if (tmpDom != null){
			// Boolean.valueOf is true only for "true" in any case. The value is also stored in
			// SharedPreferences and mirrored into AppConstant.
			oaSet_.isUsePush = Boolean.valueOf(tmpDom.getText());
			// 存入SharedPreferences
			ActivityUtil.savePreference(context, "exmobi_openpush", oaSet_.isUsePush);

			AppConstant.openPush = oaSet_.isUsePush;
		}
		tmpDom = setting.selectChildNode("issupporthwpushablity");
		if (tmpDom != null)
			oaSet_.isUseHWPush = Boolean.valueOf(tmpDom.getText());
		tmpDom = setting.selectChildNode("issupportmipushablity");
		if (tmpDom != null)
			oaSet_.isUseMIPush = Boolean.valueOf(tmpDom.getText());
		
        tmpDom = setting.selectChildNode("is_agent_forbidden");
		if (tmpDom != null)
			oaSet_.isAgentForbidden = Boolean.valueOf(tmpDom.getText());
		
		
		tmpDom = setting.selectChildNode("issuporttcppush");
		if (tmpDom != null)
			oaSet_.isSuportTCPPush = Boolean.valueOf(tmpDom.getText());
		
		tmpDom = setting.selectChildNode("serverversion");
		if (tmpDom != null)
			oaSet_.serverVersion = tmpDom.getText();
		
		tmpDom = setting.selectChildNode("isusepushnightmode");
		if (tmpDom != null)
			oaSet_.isUsePushNightMode = Boolean.valueOf(tmpDom.getText());
		DomElement pushfrequency = setting.selectChildNode("pushfrequency");
		try {
			// A missing element throws a NullPointerException and text that is not a number throws
			// too; both are caught and give 30.
			oaSet_.pushFrequency_ = Integer.valueOf(pushfrequency.getText().trim());
		} catch (Exception e) {
			oaSet_.pushFrequency_ = 30;
		}
		
		DomElement pushtimeout = setting.selectChildNode("pushtimeout");
		try {
			oaSet_.pushTimeout = Integer.valueOf(pushtimeout.getText().trim());
		} catch (Exception e) {
			oaSet_.pushTimeout = 5;
		}
		
		tmpDom = setting.selectChildNode("pushnotimanner");
		if (tmpDom != null) {
			String value = tmpDom.getText();
			if (value != null && value.length() > 0) {
				// The text must be an exact constant name; valueOf throws IllegalArgumentException
				// for anything else, and this block does not catch it.
				oaSet_.pushManner = SettingActivity.PushNotiManner.valueOf(value);
				// Maps each manner to sound and vibrate flags. Any constant not listed here gets
				// sound on and vibrate off.
				switch(oaSet_.pushManner)
				{
	            case Vibrate:
	            	oaSet_.ispushsound = false;
	            	oaSet_.ispushvibrate = true;
	                break;
	            case Ring:
	            	oaSet_.ispushsound = true;
	            	oaSet_.ispushvibrate = false;
	                break;
	            case Mute:
	            	oaSet_.ispushsound = false;
	            	oaSet_.ispushvibrate = false;
	                break;
	            case RingAndVibrate:
	            	oaSet_.ispushsound = true;
	            	oaSet_.ispushvibrate = true;
	                break;
	            default:
	            	oaSet_.ispushsound = true;
	            	oaSet_.ispushvibrate = false;       
	                break;
				}
				

			}
		} 

		tmpDom = setting.selectChildNode("pushdocid");
		if (tmpDom != null) {
			oaSet_.pushdocid_ = tmpDom.getText();

			// Both an empty element and a missing element give "0".
			if (oaSet_.pushdocid_.length() <= 0) {
				oaSet_.pushdocid_ = "0";
			}
		} else {
			oaSet_.pushdocid_ = "0";
		}
		
		tmpDom = setting.selectChildNode("isuseopenswitch");
		if (tmpDom != null) {
			oaSet_.isUseOpenSwitch = Boolean.valueOf(tmpDom.getText());
		}
		
		tmpDom = setting.selectChildNode("openpagemanner");
		if (tmpDom != null) {
			String value = tmpDom.getText();
			if (value != null && value.length() > 0) {
                try {
                    // An unknown name falls back to slideleft. Empty text keeps the previous
                    // manner.
                    oaSet_.openSwitchManner = SettingActivity.OpenSwitchManner.valueOf(value);
                } catch (Exception e) {
                    // 防止crash
                    oaSet_.openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
                }

			}
		} else {
			oaSet_.openSwitchManner = SettingActivity.OpenSwitchManner.slideleft;
		}
		
		tmpDom = setting.selectChildNode("isusecloseswitch");
		if (tmpDom != null) {
			oaSet_.isUseCloseSwitch = Boolean.valueOf(tmpDom.getText());
		}
		
		tmpDom = setting.selectChildNode("closepagemanner");
		if (tmpDom != null) {
			String value = tmpDom.getText();
			if (value != null && value.length() > 0) {
                try {
                    // An unknown name falls back to slideright. Empty text keeps the previous
                    // manner.
                    oaSet_.closeSwitchManner = SettingActivity.CloseSwitchManner.valueOf(value);
                } catch (Exception e) {
                    // 防止crash
                    oaSet_.closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
                }
			}
		} else {
			oaSet_.closeSwitchManner = SettingActivity.CloseSwitchManner.slideright;
		}

		tmpDom = setting.selectChildNode("apn");
		if (tmpDom != null){
			oaSet_.apn_ = tmpDom.getText();
		}

		tmpDom = setting.selectChildNode("userdefinedhome");
		if (tmpDom != null) 
		{
			String homePage = tmpDom.getText();
			if (homePage.length() > 0 && homePage.startsWith("sys:apps")) {
				// "sys:apps" is 8 characters long, so substring(8) leaves the rest, and both slash
				// kinds are removed. "sys:apps\myapp" gives "myapp", and "sys:apps/MyApp/" gives
				// "MyApp" with its case kept.
				String sPath = homePage.substring(8);
				homeappid_ = sPath.replace("\\", "");
				homeappid_ = homeappid_.replace("/", "");
				
			}
		}
		
		tmpDom = setting.selectChildNode("home");
		if (tmpDom != null) {
			oaSet_.homeUrl_ = tmpDom.getText();

			if (oaSet_.homeUrl_.length() > 0
					&& oaSet_.homeUrl_.startsWith("sys:apps")) {
				String str = oaSet_.homeUrl_;
				str = str.substring(8);
				// sys:apps
				str = str.replace("\\", "");
				// Unlike homeappid_, this id is lowercased: "sys:apps/MyApp" gives "myapp".
				this.specifiedAppid_ = str.replace("/", "").toLowerCase();
			}
		} else
			oaSet_.homeUrl_ = "";

		tmpDom = setting.selectChildNode("language");
		if (tmpDom != null) {
			oaSet_.language_ = tmpDom.getText();
		}

		tmpDom = setting.selectChildNode("register");
		if (tmpDom != null) {

			// The <name>, <phone> and <ec> children are dereferenced directly, so a <register>
			// element must contain all three.
			DomElement domName_ = tmpDom.selectChildNode("name");
			oaSet_.userName_ = Utils.unescapeXml(domName_.getText());

			DomElement domPhone_ = tmpDom.selectChildNode("phone");
			oaSet_.userPhoneNum_ = Utils.unescapeXml(domPhone_.getText());

			DomElement domEc = tmpDom.selectChildNode("ec");
			oaSet_.ec_ = Utils.unescapeXml(domEc.getText());
		}

		tmpDom = setting.selectChildNode("protect");
		if (tmpDom != null) {
			String _str = tmpDom.getAttribute("isshow");
			oaSet_.isPasswordProtect_ = _str.equalsIgnoreCase("true");
			
			DomElement domPassWord = tmpDom.selectChildNode("password");
			oaSet_.userEncryptPassWord_ = domPassWord.getText();
		}

		tmpDom = setting.selectChildNode("imgcachemode");
		if (tmpDom != null) {
			oaSet_.imageCacheMode_ = tmpDom.getText();

			// Normalized to "page" or "window". A "PAGE" value keeps its original case, since only
			// the comparison ignores case.
			if (!oaSet_.imageCacheMode_.equalsIgnoreCase("page")) {
				oaSet_.imageCacheMode_ = "window";
			} 
		}
		
		tmpDom = setting.selectChildNode("fontsize");
		if (tmpDom != null) {
			oaSet_.fontsize = tmpDom.getText();
		}

		tmpDom = setting.selectChildNode("savecachedays");
		if (tmpDom != null) {
			String Text = tmpDom.getText();
			if (Text.length() > 0) {
				oaSet_.saveCacheDays_ = Text;
				
			}
		}
		
		tmpDom = setting.selectChildNode("isorientation");
		if (tmpDom != null) {
			String Text = tmpDom.getText();
			// True only for "true" in any case; any other text, including empty text, sets false.
			// The next two elements follow the same rule.
			if (Text.length() > 0 && Text.equalsIgnoreCase("true")) {
				oaSet_.isOrientation_ = true;
			} else {
				oaSet_.isOrientation_ = false;
			}
		}
		// 是否使用自定义照相机
		tmpDom = setting.selectChildNode("usecustomcamera");
		if (tmpDom != null) {
			String Text = tmpDom.getText();
			if (Text.length() > 0 && Text.equalsIgnoreCase("true")) {
				oaSet_.usecustomcamera = true;
			} else {
				oaSet_.usecustomcamera = false;
			}
		}
		// 是否保存到相册
		tmpDom = setting.selectChildNode("savealbum");
		if (tmpDom != null) {
			String Text = tmpDom.getText();
			if (Text.length() > 0 && Text.equalsIgnoreCase("true")) {
				oaSet_.savealbum = true;
			} else {
				oaSet_.savealbum = false;
			}
		}
		// Taken from the settings object's own field, not from any element parsed in this method.
		this.isFullScreen_ = oaSet_.isfullscreen_;

		tmpDom = setting.selectChildNode("apnsetting");
		if (tmpDom != null) {
			oaSet_.apnType_ = tmpDom.getAttribute("type");

			DomElement subDom = tmpDom.selectChildNode("apnname");
			if (subDom != null) {
				oaSet_.apnName_ = subDom.getText();
			}
			subDom = tmpDom.selectChildNode("apnvalue");
			if (subDom != null) {
				oaSet_.apnApn_ = subDom.getText();
			}
			subDom = tmpDom.selectChildNode("apnuser");
			if (subDom != null) {
				oaSet_.apnUser_ = subDom.getText();
			}
			subDom = tmpDom.selectChildNode("apnpassword");
			if (subDom != null) {
				oaSet_.apnPassword_ = subDom.getText();
			}
		}

		tmpDom = setting.selectChildNode("vpnsetting");
		if (tmpDom != null) {
			DomElement vpnip = tmpDom.selectChildNode("vpnip");
			if (vpnip != null){
				oaSet_.vpnIp_ = vpnip.getText();
				
				// A non-empty VPN IP stores vpnstatus true. An empty one leaves the stored
				// preference as it was.
				if(oaSet_.vpnIp_ != null && oaSet_.vpnIp_.length() > 0)
				{
					// 开启vpn
					ActivityUtil.savePreference(context, "vpnstatus",true);
				}
			}
			DomElement vpnport = tmpDom.selectChildNode("vpnport");
			if (vpnport != null)
				oaSet_.vpnPort_ = vpnport.getText();
			DomElement aname = tmpDom.selectChildNode("authname");
			if (aname != null)
				oaSet_.authName_ = aname.getText();
			DomElement apassword = tmpDom.selectChildNode("authpassword");
			if (apassword != null)
				oaSet_.authPassword_ = apassword.getText();
			DomElement certfile = tmpDom.selectChildNode("certfile");
			if (certfile != null)
				oaSet_.certFile_ = certfile.getText();
			DomElement certpass = tmpDom.selectChildNode("certpassword");
			if (certpass != null)
				oaSet_.certPassword_ = certpass.getText();
		}
		
		// These key elements overwrite only when their text is non-empty, so an empty element
		// keeps the previous value.
		DomElement subDom = setting.selectChildNode("qqappid");
		if (subDom != null && subDom.getText() != null && 
				subDom.getText().length() > 0){
			oaSet_.qq_appid = subDom.getText();
		}
		
		subDom = setting.selectChildNode("hwkey");
		if (subDom != null && subDom.getText() != null && 
				subDom.getText().length() > 0){
			oaSet_.hw_key = subDom.getText();
		}
		
		subDom = setting.selectChildNode("weixinkey");
		if (subDom != null && subDom.getText() != null
				&& subDom.getText().length() > 0) {
			oaSet_.weixinkey = subDom.getText();
		}
		
		subDom = setting.selectChildNode("weixinappsecret");
		if (subDom != null && subDom.getText() != null
				&& subDom.getText().length() > 0) {
			oaSet_.weixinappsecret = subDom.getText();
		}
		
		subDom = setting.selectChildNode("weixinpartnerid");
		if (subDom != null && subDom.getText() != null
				&& subDom.getText().length() > 0) {
			oaSet_.weixinpartnerid = subDom.getText();
		}
		
		subDom = setting.selectChildNode("sinaweibo");
		if (subDom != null) {
			DomElement subDom1 = subDom.selectChildNode("appkey");
			if (subDom1 != null)
				oaSet_.sina_key = subDom1.getText();
			
			subDom1 = subDom.selectChildNode("redirecturl");
			if (subDom1 != null)
				oaSet_.sina_url = subDom1.getText();
		}
		subDom = setting.selectChildNode("network");
		if (subDom != null) {
			DomElement subDom1 = subDom.selectChildNode("timeout");
			if (subDom1 != null)
				oaSet_.timeout = subDom1.getText();
			subDom1 = subDom.selectChildNode("connectTimeout");
			if(subDom1 != null)
				oaSet_.connectTimeout = subDom1.getText();
		}
		
		subDom = setting.selectChildNode("tencentweibo");
		if (subDom != null) {
			DomElement subDom1 = subDom.selectChildNode("appkey");
			if (subDom1 != null)
				oaSet_.tencent_key = subDom1.getText();
			
			subDom1 = subDom.selectChildNode("redirecturl");
			if (subDom1 != null)
				oaSet_.tencent_url = subDom1.getText();

			subDom1 = subDom.selectChildNode("appsecret");
			if(subDom1 != null)
				oaSet_.tencent_secret = subDom1.getText();
		}
		
		subDom = setting.selectChildNode("apntype");
		if (subDom != null){
			String aIsshow = subDom.getAttribute("isshow");
			oaSet_.apntypeIsshow = "true".equalsIgnoreCase(aIsshow);
			oaSet_.proxyenable = "true".equalsIgnoreCase(subDom.getAttribute("proxyenable"));

			DomElement ip = subDom.selectChildNode("proxyip");
			if (ip != null)
				oaSet_.proxyip = ip.getText();

			DomElement port = subDom.selectChildNode("proxyport");
			if (port != null)
				oaSet_.proxyport = Utils.parseToInt(port.getText(), 80);
		}
		
		DomElement newPush = setting.selectChildNode("newpush");
		if (newPush != null) {
			
			DomElement param = newPush.selectChildNode("param");
			if (param != null) {
				
				oaSet_.pnsServiceUrl_ = param.getText();
				
				String text = oaSet_.pnsServiceUrl_;
				
				int pos = text.indexOf("://");
				if (pos > 0) {
					
					pos += "://".length();
					
					int pos2 = text.indexOf(':', pos);
					if (pos2 > 0) {
						oaSet_.pnsPushIp_ = text.substring(pos, pos2);
						
						pos = pos2 + 1;
						
						pos2 = text.indexOf('/', pos);
						try {
						
							oaSet_.pnsPollPort_ = Integer.valueOf(text.substring(pos, pos2));
						} catch (Exception e) {
							Log.e(tag, "loadSetting(): " + e.getMessage());
							oaSet_.pnsPollPort_ = 0;
						}
						
						pos = pos2 + 1;
						oaSet_.pnsUrlParam_ = text.substring(pos);
						
						oaSet_.isPNSPush_ = true;
						oaSet_.isNewServer_ = true; // PNS获取
						
					}
				}
			}
			else {
				// A <newpush> element with no <param> turns off PNS push and new-server mode.
				oaSet_.pnsUrlParam_ = "";
				oaSet_.pnsPushIp_ = "";
				oaSet_.pnsPollPort_ = 0;
				oaSet_.pnsServiceUrl_ = "";
				oaSet_.isPNSPush_ = false;
				oaSet_.isNewServer_ = false;
			}
			
			DomElement pushType = newPush.selectChildNode("pushtype");
			if (pushType != null) {
				
				oaSet_.pnspushType_ = pushType.getText();
				
				String order = pushType.getAttribute("issubscribe");
				if (order.equalsIgnoreCase("true")) {
					oaSet_.isPnsNeedPoll_ = true;
				} else {
					oaSet_.isPnsNeedPoll_ = false;
				}
				
				order = pushType.getAttribute("isregister");
				if (order.equalsIgnoreCase("true")) {
					oaSet_.isPnsRegister_ = true;
				} else {
					oaSet_.isPnsRegister_ = false;
				}
			}
			else {
				oaSet_.pnspushType_ = new String();
				oaSet_.isPnsRegister_ = false;
				oaSet_.isPnsNeedPoll_ = false;
			}
			
			DomElement maxDocid = newPush.selectChildNode("maxdocid");
			if (maxDocid != null) {
				
				String text = maxDocid.getText();
				
				try {
					
					// Text that is not a number, or a missing element, gives 0.
					oaSet_.pnsMaxDocid_ =  Integer.valueOf(text.trim());
					
				} catch (Exception e) {
					
					oaSet_.pnsMaxDocid_ = 0;
				} 
			}
			else {
				oaSet_.pnsMaxDocid_ = 0;
			}
		}
		
		// Applies even when there is no <newpush> element.
		if (oaSet_.pnspushType_.length() <= 0) {
			oaSet_.pnspushType_ = "UDP";
		}
		
		// 截屏
		DomElement screencapture = setting.selectChildNode("screencapture");
		if (screencapture != null) {
			String issupport = screencapture.getAttribute("issupport");
			oaSet_.isSupportScreenCapture = issupport.equalsIgnoreCase("true");
		}
		
		// 是否支持图标
		DomElement shortcut = setting.selectChildNode("issupportshortcut");
		if (shortcut != null) {
			String issupport = shortcut.getText();
			
			// Every text except "false", in any case, enables shortcuts, including empty text.
			oaSet_.isSupportShortcut = issupport.equalsIgnoreCase("false")?false:true;
		}
		
		DomElement openLbs = setting.selectChildNode("isopenlbs");
		if (openLbs != null) {
			String isopenLbs = openLbs.getText();
			
			oaSet_.isOpenLbs = isopenLbs.equalsIgnoreCase("true")?true:false;
			
			ActivityUtil.savePreference(context, "exmobi_openlbs", oaSet_.isOpenLbs);
			AppConstant.openLbs = oaSet_.isOpenLbs;
		}
		
		// 是否禁止截屏
		DomElement screenshot = setting.selectChildNode("prohibitscreenshot");
		if (screenshot != null) {
			String isprohibit = screenshot.getText();
			
			oaSet_.prohibitscreenshot = isprohibit.equalsIgnoreCase("true")?true:false;
		}
		// rootActivity
		DomElement rootActivity = setting.selectChildNode("rootactivity");
		if (rootActivity != null) {
			oaSet_.rootActivityName = rootActivity.getText();
		}
		// page数据缓存时间
		tmpDom = setting.selectChildNode("pagedatacacheday");
		if (tmpDom != null) {
			String Text = tmpDom.getText();
			if (Text != null && Text.length() > 0) {
				// Text that is not a number becomes 0 through the parseToInt default.
				oaSet_.pageDataCacheDay_ = Utils.parseToInt(Text, 0);
			} else {
				oaSet_.pageDataCacheDay_ = 0;
			}
		}
		
		
		DomElement baiduvoice = setting.selectChildNode("baiduvoice");
		if (baiduvoice != null) {
			DomElement appDom = baiduvoice.selectChildNode("apikey");
			if (appDom != null)
				oaSet_.baiduvoice_apikey = appDom.getText();
			DomElement appsecretDom = baiduvoice.selectChildNode("secretkey");
			if (appsecretDom != null)
				oaSet_.baiduvoice_secretkey = appsecretDom.getText();
		}
		
		
		DomElement mobsms = setting.selectChildNode("mobsms");
		if (mobsms != null) {
			DomElement appDom = mobsms.selectChildNode("appkey");
			if (appDom != null)
				oaSet_.mobsms_appkey = appDom.getText();
			DomElement appsecretDom = mobsms.selectChildNode("appsecret");
			if (appsecretDom != null)
				oaSet_.mobsms_appsecret = appsecretDom.getText();
		}
		
		DomElement usage = setting.selectChildNode("usage");
		if(usage != null) {
			String isEnable = usage.getAttribute("enable");
			oaSet_.isEnable = isEnable.equalsIgnoreCase("true");
			
			DomElement messageDom = usage.selectChildNode("message");
			if(messageDom != null)
				oaSet_.usage_message = messageDom.getText();
			DomElement pakageDom = usage.selectChildNode("packageName");
			if(pakageDom != null)
				oaSet_.usage_pakage = pakageDom.getText();
		}
		// 是否上传仿微埋点
		DomElement isFhmtj = setting.selectChildNode("fhmtj");
		if(isFhmtj != null) {
			String isFhmtjEnable = isFhmtj.getAttribute("enable");
			oaSet_.isFhmtjEnable = isFhmtjEnable.equalsIgnoreCase("true");
		}

        //设置suaa参数
        DomElement suaa = setting.selectChildNode("xhsuaa");
        if (suaa != null) {
            DomElement subDom1 = suaa.selectChildNode("appid");
            if (subDom1 != null)
                oaSet_.xhsuaaAppid = subDom1.getText();

            subDom1 = suaa.selectChildNode("appkey");
            if (subDom1 != null)
                oaSet_.xhsuaaAppkey = subDom1.getText();

            subDom1 = suaa.selectChildNode("channel");
            if (subDom1 != null)
                oaSet_.xhsuaaChannel = subDom1.getText();
        }

		// 是否重新保存数据
    DomElement densitydpi = setting.selectChildNode("densitydpi");
		// reSaveSetting always writes both elements, so this flag is set when the file lacks them
		// or they are empty.
		if (densitydpi == null
				|| densitydpi.getText() == null
				|| densitydpi.getText().length() <= 0) {
			resaveSetting = true;
		}
		DomElement devicetype = setting.selectChildNode("devicetype");
		if (devicetype == null
        || devicetype.getText() == null
        || devicetype.getText().length() <= 0) {
			resaveSetting = true;
        }

      // 设备访问权限
      setting.selectChildNode("access");

      // gee能力
      setting.selectChildNode("gee");

		// Reached for every non-null tree, regardless of which elements were present.
		return true;
	}

	/**
	 * Returns false without writing when there are no settings or mngIp_ is empty. mngIp_ must not
	 * be null.
	 */
	public boolean saveSetting() {
		if (oaSet_ == null || oaSet_.mngIp_.length() <= 0)
			return false;

        Log.e(tag, "saveSetting======" + oaSet_.mngIp_);

		this.reSaveSetting();

		return true;

	}

	/**
	 * Builds the file by hand with CRLF line ends and the same element names loadSettingInfo
	 * reads, so a save followed by a load restores the values. It writes to the same sys path that
	 * loadSetting reads first.
	 */
	public void reSaveSetting() {
		StringBuffer xml = new StringBuffer();

		xml.append("<?xml version=\"1.0\"  encoding=\"UTF-8\" ?>\r\n");

		xml.append("<setting>\r\n");

		xml.append("<ip>").append(Utils.escapexml(oaSet_.mngIp_)).append(
				"</ip>\r\n");

		// port
		xml.append("<port ishttps=\"").append(
				oaSet_.isUseHttps_ ? "true" : "false").append("\">\r\n");

		// A negative port is written as an empty element, which loadSettingInfo then parses with
		// its 8001 or 8443 default.
		if (oaSet_.mngPort_ < 0)
			xml.append("<normalport>").append("</normalport>\r\n");
		else
			xml.append("<normalport>").append(oaSet_.mngPort_).append(
					"</normalport>\r\n");
		// ssl port
		if (oaSet_.mngSslPort_ < 0)
			xml.append("<sslport>").append("</sslport>\r\n");
		else
			xml.append("<sslport>").append(oaSet_.mngSslPort_).append(
					"</sslport>\r\n");
		xml.append("</port>\r\n");
		
		xml.append("<pnstcpurl>").append(oaSet_.pnstcpurl).append(
		"</pnstcpurl>\r\n");
		
		xml.append("<pnsurl>").append(oaSet_.pnsUrl_).append(
		"</pnsurl>\r\n");
		
		xml.append("<pnssslurl>").append(oaSet_.pnsSslUrl_).append(
		"</pnssslurl>\r\n");
		
		xml.append("<isnewserver>").append(oaSet_.isNewServer_ ? "true" : "false").append(
		"</isnewserver>\r\n");


		xml.append("<puship>").append(Utils.escapexml(oaSet_.puship_)).append(
		"</puship>\r\n");

		xml.append("<pushport>").append(oaSet_.pushport_).append(
		"</pushport>\r\n");

		xml.append("<pushdocid>").append(Utils.escapexml(oaSet_.pushdocid_))
				.append("</pushdocid>\r\n");

		xml.append("<xpushnotificationstyle>").append(Utils.escapexml(oaSet_.xpushNotificationStyle_))
				.append("</xpushnotificationstyle>\r\n");	
		xml.append("<title>").append(Utils.escapexml(oaSet_.title))
				.append("</title>\r\n");	

		xml.append("<apn>").append(Utils.escapexml(oaSet_.apn_)).append(
				"</apn>\r\n");

		xml.append("<home>").append(Utils.escapexml(oaSet_.homeUrl_)).append(
				"</home>\r\n");

		xml.append("<language>").append(Utils.escapexml(oaSet_.language_))
				.append("</language>\r\n");

		xml.append("<isfullscreen>").append(
				isFullScreen_ ? "true" : "false").append("</isfullscreen>\r\n");

		// 是否开启横竖屏切换配置
		xml.append("<isorientation>").append(
				oaSet_.isOrientation_ ? "true" : "false").append("</isorientation>\r\n");

		// 自定义照相机
		xml.append("<usecustomcamera>").append(
				oaSet_.usecustomcamera ? "true" : "false").append("</usecustomcamera>\r\n");
		// 自定义照片是否保存到相册
		xml.append("<savealbum>").append(
				oaSet_.savealbum ? "true" : "false").append("</savealbum>\r\n");
		xml.append("<register>\r\n");
		xml.append("<name>").append(Utils.escapexml(oaSet_.userName_))
				.append("</name>\r\n");
		xml.append("<phone>").append(Utils.escapexml(oaSet_.userPhoneNum_))
				.append("</phone>\r\n");
		xml.append("<ec>").append(Utils.escapexml(oaSet_.ec_)).append("</ec>\r\n");
		xml.append("</register>\r\n");

		xml.append("<pin>").append(Utils.escapexml(oaSet_.pin_)).append(
				"</pin>\r\n");

		xml.append("<protect isshow=\"").append(
				oaSet_.isPasswordProtect_ ? "true" : "false")
				.append("\">\r\n");
		xml.append("<password>").append(
				Utils.escapexml(oaSet_.userEncryptPassWord_)).append(
				"</password>\r\n");
		xml.append("</protect>\r\n");

		xml.append("<savecachedays>").append(
				Utils.escapexml(oaSet_.saveCacheDays_)).append(
				"</savecachedays>\r\n");

		xml.append("<os>").append(Utils.escapexml(this.os_)).append("</os>\r\n");
		xml.append("<phonemodel>").append(Utils.escapexml(this.phoneModel_))
				.append("</phonemodel>\r\n");
		
		
		// Round trip: "myapp" is written as "sys:apps\myapp". On load, substring(8) gives "\myapp"
		// and removing backslashes gives "myapp" again. One fixed id is written as an empty
		// element instead.
		if(this.homeappid_.length() > 0 && !this.homeappid_.equalsIgnoreCase("home_exmobi@welmerex"))
		{
			xml.append("<userdefinedhome>").append("sys:apps\\")
			.append(Utils.escapexml(this.homeappid_)).append("</userdefinedhome>\r\n");			
		}
		else
		{
			xml.append("<userdefinedhome>").append("</userdefinedhome>\r\n");			

		}

		// HTTP header信息保存
		if (httpDefaultHeader_.size() > 0) {
			xml.append("<httpheader>\r\n");
			// Each header key becomes an element name and is written in the map's index order.
			for(int i=0; i < httpDefaultHeader_.size(); i++) {
				String key = httpDefaultHeader_.keyAt(i);
				String value = httpDefaultHeader_.valueAt(i);

				xml.append("<").append(Utils.escapexml(key)).append(">");
				xml.append(Utils.escapexml(value));
				xml.append("</").append(Utils.escapexml(key)).append(">\r\n");
			}
			xml.append("</httpheader>\r\n");
		}

		// The APN and VPN values guard against null so the file never contains a literal "null"
		// for them.
		String apnType = (oaSet_.apnType_ == null ? "" : oaSet_.apnType_);
		xml.append("<apnsetting type=\"").append(Utils.escapexml(apnType)).append(
				"\"").append(">\r\n");

		String apnName = (oaSet_.apnName_ == null ? "" : oaSet_.apnName_);
		xml.append("<apnname>").append(Utils.escapexml(apnName)).append("</apnname>\r\n");

		String apnApn = (oaSet_.apnApn_ == null ? "" : oaSet_.apnApn_);
		xml.append("<apnvalue>").append(Utils.escapexml(apnApn)).append("</apnvalue>\r\n");
		
		String apnUser = (oaSet_.apnUser_ == null ? "" : oaSet_.apnUser_);
		xml.append("<apnuser>").append(Utils.escapexml(apnUser)).append("</apnuser>\r\n");

		String apnPassword = (oaSet_.apnPassword_ == null ? "" : oaSet_.apnPassword_);
		xml.append("<apnpassword>").append(Utils.escapexml(apnPassword)).append("</apnpassword>\r\n");
	
		xml.append("</apnsetting>\r\n");

		xml.append("<vpnsetting>\r\n");
		
		String vpnIp =  (oaSet_.vpnIp_ == null ? "" : oaSet_.vpnIp_);
		xml.append("<vpnip>").append(Utils.escapexml(vpnIp)).append("</vpnip>\r\n");
		
		String vpnPort = (oaSet_.vpnPort_ == null ? "" : oaSet_.vpnPort_);
		xml.append("<vpnport>").append(Utils.escapexml(vpnPort)).append("</vpnport>\r\n");
		
		String authName = (oaSet_.authName_ == null ? "" : oaSet_.authName_);
		xml.append("<authname>").append(Utils.escapexml(authName)).append("</authname>\r\n");
		
		String authPassword = (oaSet_.authPassword_ == null ? "" : oaSet_.authPassword_);
		xml.append("<authpassword>").append(Utils.escapexml(authPassword)).append("</authpassword>\r\n");
		
		String certFile = (oaSet_.certFile_ == null ? "" : oaSet_.certFile_);
		xml.append("<certfile>").append(Utils.escapexml(certFile)).append("</certfile>\r\n");
		String certPassword = (oaSet_.certPassword_ == null ? "" : oaSet_.certPassword_);
		xml.append("<certpassword>").append(Utils.escapexml(certPassword)).append("</certpassword>\r\n");
		xml.append("</vpnsetting>\r\n");

		// proxyenable is appended as a boolean, so the attribute reads "true" or "false".
		xml.append("<apntype isshow=\"").append(oaSet_.apntypeIsshow ? "true" : "false")
				.append("\"")
				.append(" proxyenable=\"")
				.append(oaSet_.proxyenable)
				.append("\"")
				.append(">\r\n");
		xml.append("<proxyip>").append(Utils.escapexml(oaSet_.proxyip)).append("</proxyip>\r\n");
		if (oaSet_.proxyport < 0)
			xml.append("<proxyport>").append("</proxyport>\r\n");
		else
			xml.append("<proxyport>").append(oaSet_.proxyport).append(
					"</proxyport>\r\n");
		
		xml.append("</apntype>\r\n");
		
		// 消息提醒方式,声音提醒，震动提醒或者都提醒
		xml.append("<pushnotimanner>").append(oaSet_.pushManner).append("</pushnotimanner>\r\n");
		
		// 服务器版本号
		xml.append("<serverversion>").append(oaSet_.serverVersion).append("</serverversion>\r\n");

		// 是否使用TCP推送
		xml.append("<issuporttcppush>").append(String.valueOf(oaSet_.isSuportTCPPush)).append("</issuporttcppush>\r\n");

		// 是否使用普通推送
		xml.append("<isusepush>").append(String.valueOf(oaSet_.isUsePush)).append("</isusepush>\r\n");

		// 是否使用华为推送能力
		xml.append("<issupporthwpushablity>").append(String.valueOf(oaSet_.isUseHWPush)).append("</issupporthwpushablity>\r\n");

		// 是否使用小米推送能力
		xml.append("<issupportmipushablity>").append(String.valueOf(oaSet_.isUseMIPush)).append("</issupportmipushablity>\r\n");

        // 是否判断手机自带推送厂商
        xml.append("<is_agent_forbidden>").append(String.valueOf(oaSet_.isAgentForbidden)).append("</is_agent_forbidden>\r\n");
		
		// 是否支持地图
		xml.append("<isopenlbs>").append(String.valueOf(oaSet_.isOpenLbs)).append("</isopenlbs>\r\n");
		
		// 是否在sd中保存xlocationtask日志
		xml.append("<printxloclog>").append(String.valueOf(oaSet_.printxLocLog)).append("</printxloclog>\r\n");
		
		// 是否在sd中保存push日志
		xml.append("<printxpushlog>").append(String.valueOf(oaSet_.printPushLog)).append("</printxpushlog>\r\n");
		
		xml.append("<rootactivity>").append(oaSet_.rootActivityName).append("</rootactivity>\r\n");

        // 是否禁止截屏
		xml.append("<prohibitscreenshot>").append(String.valueOf(oaSet_.prohibitscreenshot)).append("</prohibitscreenshot>\r\n");

		// 是否开启推送免打扰
		xml.append("<isusepushnightmode>").append(String.valueOf(oaSet_.isUsePushNightMode)).append("</isusepushnightmode>\r\n");
		
		// 推送频率
		xml.append("<pushfrequency>")
		.append(oaSet_.pushFrequency_)
		.append("</pushfrequency>\r\n");
		
		//推送超时时间
		xml.append("<pushtimeout>")
		.append(oaSet_.pushTimeout)
		.append("</pushtimeout>\r\n");
		
		// 打开方式
		xml.append("<isuseopenswitch>").append(String.valueOf(oaSet_.isUseOpenSwitch)).append("</isuseopenswitch>\r\n");
		// The enum is appended through its string form and read back with valueOf, so the two
		// forms must stay the same.
		if(oaSet_.openSwitchManner != null){
			xml.append("<openpagemanner>").append(oaSet_.openSwitchManner).append("</openpagemanner>\r\n");			
		}
		// 退出方式
		xml.append("<isusecloseswitch>").append(String.valueOf(oaSet_.isUseCloseSwitch)).append("</isusecloseswitch>\r\n");

		//是否支持快捷图标
		xml.append("<issupportshortcut>").append(String.valueOf(oaSet_.isSupportShortcut)).append("</issupportshortcut>\r\n");
		
		if(oaSet_.closeSwitchManner != null){
			xml.append("<closepagemanner>").append(oaSet_.closeSwitchManner).append("</closepagemanner>\r\n");			
		}
		// 新推送
		xml.append("<newpush>\r\n");

		// Saving only the full service URL is enough: the next load re-derives IP, port and
		// parameter from it and turns new-server mode on again.
		xml.append("<param>");
		xml.append(oaSet_.pnsServiceUrl_);
		xml.append("</param>\r\n");

		xml.append("<pushtype ");

		xml.append("issubscribe=\"");
		if (oaSet_.isPnsNeedPoll_) {
			xml.append("true");
		} else {
			xml.append("false");
		}
		xml.append("\" ");
		
		xml.append("isregister=\"");
		if (oaSet_.isPnsRegister_) {
			xml.append("true");
		} else {
			xml.append("false");
		}
		xml.append("\"");

		xml.append(">");

		xml.append(oaSet_.pnspushType_);

		xml.append("</pushtype>\r\n");

		xml.append("<maxdocid>");

		xml.append(oaSet_.pnsMaxDocid_);

		xml.append("</maxdocid>\r\n");

		xml.append("</newpush>\r\n");
		
		xml.append("<screencapture issupport=\"");
		if (oaSet_.isSupportScreenCapture) {
			xml.append("true");
		} else {
			xml.append("false");
		}
		xml.append("\"/>\r\n");
		
		xml.append("<usage enable=\"");
		if (oaSet_.isEnable) {
			xml.append("true");
		} else {
			xml.append("false");
		}
		xml.append("\">\r\n");
		xml.append("<message>").append(oaSet_.usage_message).append("</message>\r\n");
		xml.append("<packageName>").append(oaSet_.usage_pakage).append("</packageName>\r\n");
		xml.append("</usage>\r\n");

		xml.append("<weixinkey>").append(oaSet_.weixinkey).append("</weixinkey>\r\n");
		xml.append("<weixinappsecret>").append(oaSet_.weixinappsecret).append("</weixinappsecret>\r\n");
		xml.append("<weixinpartnerid>").append(oaSet_.weixinpartnerid).append("</weixinpartnerid>\r\n");

		xml.append("<sinaweibo>\r\n");
		xml.append("<appkey>").append(oaSet_.sina_key).append("</appkey>\r\n");
		xml.append("<redirecturl>").append(oaSet_.sina_url).append("</redirecturl>\r\n");
		xml.append("</sinaweibo>\r\n");

		xml.append("<network>\r\n");
		xml.append("<timeout>").append(oaSet_.timeout).append("</timeout>\r\n");

		xml.append("<connectTimeout>").append(oaSet_.connectTimeout)
				.append("</connectTimeout>\r\n");
		xml.append("</network>\r\n");

		xml.append("<tencentweibo>\r\n");
		xml.append("<appkey>").append(oaSet_.tencent_key).append("</appkey>\r\n");
		xml.append("<appsecret>").append(oaSet_.tencent_secret).append("</appsecret>\r\n");
		xml.append("<redirecturl>").append(oaSet_.tencent_url).append("</redirecturl>\r\n");
		xml.append("</tencentweibo>\r\n");

		xml.append("<baiduvoice>\r\n");
		xml.append("<apikey>").append(oaSet_.baiduvoice_apikey).append("</apikey>\r\n");
		xml.append("<secretkey>").append(oaSet_.baiduvoice_secretkey)
				.append("</secretkey>\r\n");
		xml.append("</baiduvoice>\r\n");

		xml.append("<mobsms>\r\n");
		xml.append("<appkey>").append(oaSet_.mobsms_appkey).append("</appkey>\r\n");
		xml.append("<appsecret>").append(oaSet_.mobsms_appsecret)
				.append("</appsecret >\r\n");
		xml.append("</mobsms>\r\n");

		xml.append("<xhsuaa>\r\n");
		xml.append("<appid>").append(oaSet_.xhsuaaAppid).append("</appid>\r\n");
		xml.append("<appkey>").append(oaSet_.xhsuaaAppkey)
				.append("</appkey>\r\n");
		xml.append("<channel>").append(oaSet_.xhsuaaChannel)
				.append("</channel>\r\n");
		xml.append("</xhsuaa>\r\n");



		xml.append("<hwkey>").append(oaSet_.hw_key).append("</hwkey>\r\n");
		
		xml.append("<qqappid>").append(oaSet_.qq_appid).append("</qqappid>\r\n");
		
		// 页面数据缓存
		xml.append("<pagedatacacheday>").append(oaSet_.pageDataCacheDay_).append("</pagedatacacheday>\r\n");

		// Both values are computed at save time. Without a GaeaMain context the DPI is written
		// empty, which makes the next load set resaveSetting.
		xml.append("<densitydpi>").append(this.getDeviceDPI()).append("</densitydpi>\r\n");
        xml.append("<devicetype>").append(this.getDeviceType()).append("</devicetype>\r\n");

		xml.append("<umengmtj>\r\n");
		xml.append("<appkey>").append(oaSet_.mUmengAppKey).append("</appkey>\r\n");
		xml.append("</umengmtj>\r\n");

        xml.append("<access>\r\n");
        xml.append("</access>\r\n");

		xml.append("<gee>\r\n");
		xml.append("</gee>\r\n");

		// 是否上传仿微埋点
		xml.append("<fhmtj enable=\"");
		if (oaSet_.isFhmtjEnable) {
			xml.append("true");
		} else {
			xml.append("false");
		}
		xml.append("\">\r\n");
		xml.append("</fhmtj>\r\n");

		xml.append("</setting>");

		String path = Utils.getSysFilePath("sys", "setting.xml");

		String Xml = xml.toString();

		// Written to the path that loadSetting reads on normal starts.
		FileUtils.writeFile(path, Xml);

	}

	/**
	 * The root folder is created with mkdirs, and a .nomedia file keeps media scanners out of it.
	 * Each subfolder uses mkdir, which does not create parents, so every parent precedes its
	 * children in the array, for example "data" before "data/db".
	 */
	public void checkAndCreateFiles(Context context) {
		String[] path = { "res", "res/i18n", "res/theme", "data",
				"data/db", "data/download", "data/sys", "data/tmp",
				"apps", "wrapper", "nativeapps" };

		File root = new File(getFileRootPath());
		if (!root.exists()) {
			root.mkdirs();
		}

		String nomediapath = getFileRootPath() + ".nomedia";
		File nomedia = new File(nomediapath);
		try {
			if (!nomedia.exists()) {
				nomedia.createNewFile();
			}
		} catch (IOException e) {
			Log.e(tag, "checkAndCreateFiles(): " + e.getMessage());
		}

		for (String x : path) {
			String filePath = FileUtils.getFilePath(x);
			File fi = new File(filePath + "/");
			if (!fi.exists()) {
				fi.mkdir();
			}

		}

	}

	public void setCookie(String cookie) {
		String oldCookie = this.cookie_;
		this.cookie_ = cookie;
		if (cookie != null && cookie.length() != 0) {
			String bcsURL = Global.getGlobal().getBcsServerUrl();
			// Uses the management URL when no BCS URL is configured.
			if (bcsURL == null || bcsURL.length() == 0) { 
				bcsURL = this.getMngServerUrl();
			}
			// cookie变化时同步到WebView
			if (oldCookie != null && !oldCookie.equals(cookie)){
				CookieSyncManager.createInstance(context_); 
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.removeAllCookie();
				String url = bcsURL.replace("/process/c", "");
				cookieManager.setCookie(url, cookie);
				CookieSyncManager.getInstance().sync();
			}
		}

	}

	public boolean isNewServer() {
		synchronized(lock)
		{
			return oaSet_.isNewServer_;
		}
	}
	
	public void setScreenWidth(int width)
	{
		// Non-positive widths are ignored.
		if(width > 0)
		{
			screenAllWidth_ = width;
		}
	}
	/**
	 * Configures the shared ImageLoader with an unbounded disk cache in the image list folder.
	 * Memory caching is on, and images are not scaled down. RGB_565 uses 2 bytes per pixel instead
	 * of 4 for ARGB_8888, halving bitmap memory. It relies on context_, which init sets first.
	 */
	private void initImgLoad() {
		File cacheDir =new File(EventObj.IMGLIST_CACHEDIR);
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.exmobi_transparent_background).showImageForEmptyUri(R.drawable.exmobi_base_big_img_clickload).showImageOnFail(R.drawable.exmobi_base_big_img_clickload)		// 是否缓存在内存中 
		.cacheInMemory(true) 
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		// 是否缓存在SD卡中 
		.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context_)
		.memoryCacheExtraOptions(3000, 3000)
				.defaultDisplayImageOptions(defaultOptions)
				.diskCache(new UnlimitedDiskCache(cacheDir)) 
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
}

/*
 * Mutable holder for client settings, mostly public fields with defaults: APN and proxy options,
 * third-party service keys, push and PNS parameters, server endpoints, user credentials, and
 * display and cache preferences. Apart from storing values, the only behavior is Wi-Fi control.
 * isWifiEnabled reads the live state through mWiFiManager and caches it in a private flag.
 * setWifiEnabled asks the manager to switch Wi-Fi and records the requested value only when the
 * request and the resulting state are acceptable. Both methods depend on the package-private
 * manager, which this class never assigns.
 */
package com.welmerex.gaea.client.setting;

import android.net.wifi.WifiManager;

import com.welmerex.gaea.client.html.activity.SettingActivity;
import com.welmerex.gaea.client.util.Log;

import java.util.HashMap;

public class OaSetInfo {
	
	public String apnType_ = "";
	public String apnName_ = "";
	public String apnApn_ = "";
	public String apnUser_ = "";
	public String apnPassword_ = "";
	
	public boolean apntypeIsshow = false;
	
	public String proxyip ="";
	/**
	 * Used together with proxyip, and only when proxyenable is true; 80 is the default port.
	 */
	public int proxyport = 80;
	public boolean proxyenable = false;
	
	public boolean printPushLog = false;
	public boolean printxLocLog = false;
	public String weixinkey = "";
	public String weixinappsecret = "";
	public String weixinpartnerid = "";

	public String sina_key = "";
	public String sina_url = "";
	public String tencent_key = "";
	public String tencent_url = "";
	public String tencent_secret = "";
	public String mUmengAppKey = "";

	public String qq_appid = "";
	public String mobsms_appkey = "";
	public String mobsms_appsecret = "";

	public boolean isEnable = false;
	public String usage_message = "";
	public String usage_pakage = "";
	public String baiduvoice_apikey = "";
	public String baiduvoice_secretkey = "";

	// appid、appkey、app渠道
	public String xhsuaaAppid = "";
	public String xhsuaaAppkey = "";
	public String xhsuaaChannel = "";
	
	public String hw_key = "YOUR_HW_KEY";
	
	/**
	 * Both timeouts are kept as strings, so readers must parse them; the constructor sets them
	 * again to the same values.
	 */
	public String timeout ="45";
	public String connectTimeout ="15";
	
	public boolean isAgentForbidden = false;//禁止自动调用
	public boolean isfullscreen_ = true;//是否全屏
	public boolean isUseHttps_ = false;//是否使用https方式访问
	public boolean usecustomcamera = false;
	public boolean savealbum = false;//是否保存照片到系统相册
	
	public long pushFrequency_ = 30L;//表示每隔pushFrequency_时间跟服务器联系一次
	public int pushTimeout = 5;
	//是否是PNS推送
	public boolean isPNSPush_ = false;
	public String pnsPushIp_ = "";
	/**
	 * Initialized to -1, which lies outside the valid port range 0-65535, so an unset port can be
	 * told apart from a configured one.
	 */
	public int pnsPollPort_ = -1;
	public String pnsServiceUrl_ = "";
	public boolean isPnsNeedPoll_ = false;
	public String pnsUrlParam_ = "";
	public String pnspushType_ = "";
	public boolean isPnsRegister_ = false;
	public int pnsMaxDocid_ = 0;
	
	public boolean isNewServer_ = false;
	public String mngIp_ = "";
	/**
	 * Like pnsPollPort_, both management ports start at -1 until configured.
	 */
	public int mngPort_ = -1;
	public int mngSslPort_ = -1;
	public String bcsUrl_ = "";
	public String bcsSslUrl_ = "";
	public String pnsUrl_ = "";
	public String pnsSslUrl_ = "";
	
	public String apn_ = "";
	public String delayTime = "";
	public String apnTime_ = "";
	public String homeUrl_ = "";
	public String userDefinedHomeIdUrl_;//用户自定义首页id对应的url的映射清单，首页的ID应唯一
	public boolean isUnDownLoadImg_ = false;// 是否选择
												// 不下载图片
	public String title = "ExMobi";

	//推送方式，铃声、震动等
	public SettingActivity.PushNotiManner pushManner =
            SettingActivity.PushNotiManner.Ring;
	//打开动画
	public SettingActivity.OpenSwitchManner openSwitchManner =
            SettingActivity.OpenSwitchManner.slideleft;
	//关闭动画
	public SettingActivity.CloseSwitchManner closeSwitchManner =
            SettingActivity.CloseSwitchManner.slideright;	
		
	public boolean isPasswordProtect_ = false;//是否启用手势密码验证
	public String language_ = "CN";//系统语言
	public boolean isUsePush = false;// 是否使用push
	public boolean ispushsound = true;//表示是否在收到推送时候只通知，默认是true为通知
	public boolean ispushvibrate = false;//表示是否在收到推送时候震动，默认是false不震动
	public boolean isSuportTCPPush = false;//表示是否使用新的tcp推送
	public boolean isUsePushNightMode = false;//在收到推送时，是否避开夜间00:00—06:00点 ，默认为false，不使用 
	public boolean isOrientation_ = false;//切换到主页时，是否允许横屏，默认为false
	public boolean isUseOpenSwitch = true;
	public boolean isUseCloseSwitch = true;
	public boolean isUseHWPush; // 是否使用华为的推送
	public boolean isUseMIPush; // 是否使用小米的推送
	public boolean isFhmtjEnable;
	
	public String userName_ = "";
	public String userPhoneNum_ = "";
	public String ec_ = "";
	public String password_ = "";
	public String saveCacheDays_ = "3";
	public String fontsize="";
	public String xpushNotificationStyle_ = "1";//推送时图标，1：通知栏图标不变，大图为应用图标，2表示通知栏图标变为应用图标，大图为应用的通知栏图标
	public String imageCacheMode_ = "window";// 缓存图标的显示模式：window表示固定区域的窗口，range表示根据图片大小定义窗口大小,normal表示不固定大小窗口
	
	/**
	 * This field, pin_, pushdocid_, puship_ and userEncryptPassWord_ start as null rather than "",
	 * so readers must null-check them.
	 */
	public String serverVersion;//服务器版本
	public boolean isprintlog_ = false;
	private boolean isWifiEnabled;
	public boolean isSupportScreenCapture=false;
	public boolean isSupportShortcut=true;
	public boolean isOpenLbs=false;//是否开启定位服务
	
	public String pin_;//用户pin码
	public String pushdocid_;//当前的消息id
	public String puship_;//推送消息的ip地址
	public int pushport_;//推送消息的端口

	public boolean prohibitscreenshot = false;//是否禁止截屏
	public String userEncryptPassWord_ ;//服务器的用户公钥加密后的密码
	
	public String vpnIp_ = "";
	public String vpnPort_ = "";
	public String pnstcpurl = "";//tcp推送得url

	public String authName_ = "";
	public String authPassword_ = "";
	public String certFile_ = "";
	public String certPassword_ = "";
	
	public int pageDataCacheDay_ = 0;//单页面缓存天数包括后台更新任务,后台更新类型,0:不缓存，1：每次启动，2：指定天数
	public HashMap<String, String> changelsit = new HashMap<String, String>();
	
	public String rootActivityName = "";
	
	public String densitydpi = "hdpi";
	public String devicetype = "phone";
	
	
	/**
	 * Refreshes the cached flag from the manager; when it reports Wi-Fi off, the cached flag is
	 * cleared to false.
	 */
	public boolean isWifiEnabled() {
		// Reporting true needs both checks to pass. While the state is still WIFI_STATE_ENABLING
		// the result is false, even if isWifiEnabled on the manager already reports true.
		if (mWiFiManager.isWifiEnabled()) {
			if (mWiFiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
				isWifiEnabled = true;
			else
				isWifiEnabled = false;
		} else {
			isWifiEnabled = false;
		}
		return isWifiEnabled;
	}

	/**
	 * Must be assigned from within the package before either Wi-Fi method is called, because both
	 * dereference it without a null check.
	 */
	WifiManager mWiFiManager;

	/**
	 * Updates the cached flag only when the method reaches its last line. Any early return,
	 * including a refused setWifiEnabled call or an exception, leaves the previous cached value,
	 * which the next isWifiEnabled call overwrites from the live state anyway.
	 */
	public void setWifiEnabled(boolean enable) {

		if (!enable) {
			try {
				if (mWiFiManager.isWifiEnabled()) {
					// If the system refuses to turn Wi-Fi off, return without touching the cache.
					if (!mWiFiManager.setWifiEnabled(false))
						return;
				}

				else {
					// Wi-Fi is already reported off. Disabling, disabled or enabling states still
					// allow the cache to be set to false, while any other state (such as
					// WIFI_STATE_UNKNOWN) aborts.
					switch (mWiFiManager.getWifiState()) {
					case WifiManager.WIFI_STATE_DISABLING:
					case WifiManager.WIFI_STATE_DISABLED:
					case WifiManager.WIFI_STATE_ENABLING:
						break;
					default:
						return;

					}
				}
			} catch (Exception e) {
				// A failure while disabling is logged twice, as toString and as the message, and
				// the cache is left unchanged.
				Log.e(e.toString());
				Log.e(e.getMessage());
				return;
			}

		} else {
			try {
				// The request is skipped when Wi-Fi is already on or already turning on, so a
				// second call does not trigger another state change.
				if (!mWiFiManager.isWifiEnabled()
						&& mWiFiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
					if (!mWiFiManager.setWifiEnabled(true))
						return;
					// Immediately after a successful request the state must already be ENABLING or
					// ENABLED, or the cache is not updated.
					switch (mWiFiManager.getWifiState()) {
					case WifiManager.WIFI_STATE_ENABLING:
					case WifiManager.WIFI_STATE_ENABLED:
						break;
					default:
						return;

					}
				} else {
					// Wi-Fi is on or turning on, so any known state is accepted and only an
					// unknown state aborts.
					switch (mWiFiManager.getWifiState()) {
					case WifiManager.WIFI_STATE_DISABLING:
					case WifiManager.WIFI_STATE_DISABLED:
					case WifiManager.WIFI_STATE_ENABLING:
					case WifiManager.WIFI_STATE_ENABLED:
						break;

					default:

						return;
					}
				}
			} catch (Exception e) {
				// Unlike the disable branch, failures here are swallowed without logging.
				return;
			}

		}

		// Records the requested value, not a confirmed one. For example, a successful enable
		// request that leaves the state at ENABLING stores true, while isWifiEnabled would still
		// return false.
		this.isWifiEnabled = enable;
	}
	
	public OaSetInfo() {
		timeout = "45";
		connectTimeout="15";
		
	}
}

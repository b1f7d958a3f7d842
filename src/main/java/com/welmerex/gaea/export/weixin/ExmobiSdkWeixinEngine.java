/*
 * Bridges script code to a Weixin SDK class that is looked up by name and called through
 * reflection on every request, so nothing here links to that class at compile time. The send, auth
 * and pay methods first store the caller's info objects, Handler or script Function in static
 * fields, then invoke the matching static SDK method. getAuthCodeCallBackFun, sendMsgResp and
 * sendPayResp read those fields to hand a result back to script. Because the fields are static and
 * hold one value each, only one pending request of each kind is tracked, and a newer call replaces
 * the older one's targets. Reflection failures are logged and swallowed, and the boolean queries
 * then return false.
 */
package com.welmerex.gaea.export.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.js.JSWeixinInfo;
import com.welmerex.gaea.client.html.js.JSWeixinUtil;
import com.welmerex.gaea.client.html.js.JSWindowValue;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * nativesdk 微信功能模块sdk
 */
public class ExmobiSdkWeixinEngine {
	public static Context mContext = null;
	public static String mAppid = "YOUR_WEIXIN_APP_ID";
	public static JSWeixinInfo mWeiXinInfo = null;
	public static JSWeixinUtil mWeixinUtil = null;
	/**
	 * Script window state, read only by getFilePath to find the current page's app id.
	 */
	public static JSWindowValue glob_;

	/**
	 * Receives the share result message in sendMsgResp; set by sendText, sendImage and sendWebPage
	 * and cleared once a message has been sent.
	 */
	static Handler mHandler = null;

	/**
	 * Pending auth-code callback; unlike the share and pay targets it is never cleared after use,
	 * so it stays set for later responses.
	 */
	static Function getAuthCodeCallBackFun = null;
	static Function payCallFunction = null;

	/**
	 * Drops any pending share info and util objects before storing the new globals, so a
	 * sendMsgResp arriving after re-init finds neither and reaches only mHandler, if that is set.
	 */
	public static void init(JSWindowValue glob, String appid, Context context) {
		mWeiXinInfo = null;
		mWeixinUtil = null;
		glob_ = glob;
		mAppid = appid;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("init",
					Context.class, String.class);
			m.setAccessible(true);
			// The Class object is passed as the receiver only because Method.invoke ignores the
			// receiver for static methods; a non-static target would throw here and only be
			// logged.
			m.invoke(cls, context, appid);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void unRegisterApp() {
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("unRegisterApp");
			m.setAccessible(true);
			m.invoke(cls);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static Bitmap getBitmap(String path) {
		return FileUtils.getBitmap(path, GaeaMain.getContext());
	}

	public static String getFilePath(String resourceID) {
		String appID = "";
		// The app id is read only when glob_, its page and that page's context are all non-null;
		// otherwise an empty id is passed to Utils.getFilePath.
		if (glob_ != null && glob_.page_ != null) {
			if (glob_.page_.context_ != null) {
				appID = glob_.page_.appid_;
			}
		}
		return Utils.getFilePath(appID, resourceID, "");
	}

	public static void sendText(String text, final Integer sendType,
			JSWeixinInfo weixinInfo, JSWeixinUtil weixinUtil, Handler handler) {
		// The targets are stored before the SDK call so that a result delivered during or after it
		// reaches this request's callbacks through sendMsgResp.
		mHandler = handler;
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("sendText", String.class,
					Integer.class);
			m.setAccessible(true);
			m.invoke(cls, text, sendType);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void sendImage(String imgPath, Integer sendType,
			JSWeixinInfo weixinInfo, JSWeixinUtil weixinUtil, Handler handler) {
		mHandler = handler;
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("sendImage",
					String.class, Integer.class);
			m.setAccessible(true);
			m.invoke(cls, imgPath, sendType);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	// 分享多张图片
	public static void sendMultipleImage(String imgReq, Integer sendType,
			JSWeixinInfo weixinInfo, JSWeixinUtil weixinUtil) {
		// Unlike the other send methods this leaves mHandler as it was, so a Handler from an
		// earlier send can still receive this share's result message.
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("sendMultipleImage",
					String.class, Integer.class);
			m.setAccessible(true);
			m.invoke(cls, imgReq, sendType);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	// 发送网页地址
	public static void sendWebPage(String webPageReq, Integer sendType,
			JSWeixinInfo weixinInfo, JSWeixinUtil weixinUtil, Handler handler) {
		mWeiXinInfo = weixinInfo;
		mWeixinUtil = weixinUtil;
		mHandler = handler;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("sendWebPage",
					String.class, Integer.class);
			m.setAccessible(true);
			m.invoke(cls, webPageReq, sendType);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void getAuthCode(String scope, String state,
			Function CallBackFun) {
		getAuthCodeCallBackFun = CallBackFun;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("getAuthCode",
					String.class, String.class);
			m.setAccessible(true);
			m.invoke(cls, scope, state);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	public static void getAuthCodeCallBackFun(String json) {
		// Returns silently when no callback is registered or no JSON text arrives; otherwise the
		// text is wrapped in a NativeJson and passed as the sole argument.
		if (getAuthCodeCallBackFun == null || json == null) {
			return;
		}
		NativeJson jsonObject = new NativeJson(json);
		try {
			if (getAuthCodeCallBackFun != null) {
				Object[] parameters = new Object[] { jsonObject };
				getAuthCodeCallBackFun.call(parameters);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Returns false when the SDK class or method can't be reached, throws, or returns anything
	 * other than a Boolean.
	 */
	public static boolean isWeixinInstalled() {
		boolean bool = false;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("isWeixinInstalled");
			m.setAccessible(true);
			Object obj = m.invoke(cls);
			if (obj != null && obj instanceof Boolean) {
				bool = (Boolean) obj;
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return bool;
	}

	// 分享返回
	public static void sendMsgResp(Integer errCode, String errMsg) {
		// The info object takes precedence: when it is set, only its callback fires, receiving the
		// info object itself with result set to errCode, while mWeixinUtil and mHandler are left
		// for a later response. Its sendType picks the callback: 0 text, 1 multiple images, 2
		// image, 3 web page; any other value, or a null callback, fires nothing.
		if (mWeiXinInfo != null) {
			try {
				mWeiXinInfo.result = errCode;
				if (mWeiXinInfo.sendType == 0
						&& mWeiXinInfo.onTextcallback != null) {
					Object[] parameters = new Object[] { mWeiXinInfo };
					mWeiXinInfo.onTextcallback.call(parameters);
				} else if (mWeiXinInfo.sendType == 1
						&& mWeiXinInfo.multipleImageCallback != null) {
					if (mWeiXinInfo.multipleImageCallback != null) {
						Object[] parameters = new Object[] { mWeiXinInfo };
						mWeiXinInfo.multipleImageCallback.call(parameters);
					}
				} else if (mWeiXinInfo.sendType == 2
						&& mWeiXinInfo.onimagecallback != null) {
					if (mWeiXinInfo.onimagecallback != null) {
						Object[] parameters = new Object[] { mWeiXinInfo };
						mWeiXinInfo.onimagecallback.call(parameters);
					}
				} else if (mWeiXinInfo.sendType == 3
						&& mWeiXinInfo.webPageCallback != null) {
					if (mWeiXinInfo.webPageCallback != null) {
						Object[] parameters = new Object[] { mWeiXinInfo };
						mWeiXinInfo.webPageCallback.call(parameters);
					}
				}
			} catch (Exception e) {
			}
			// Cleared even when the callback threw, since the catch above is empty.
			mWeiXinInfo = null;
		} else {
			// 构造返回值
			if (mWeixinUtil != null) {
				// The util object instead receives a new {errCode, errMsg} JSON, with a different
				// sendType mapping: 0 text, 1 image, 2 web page. A null or empty errMsg is
				// replaced with a fixed failure text, so errCode -2 with errMsg null yields that
				// text as errMsg.
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("errCode", errCode);
					if (errMsg == null || errMsg.length() <= 0) {
						errMsg = "分享失败";
					}
					jsonObject.put("errMsg", errMsg);
					NativeJson jsonObj = new NativeJson(jsonObject.toString());
					if (mWeixinUtil.sendType == 0
							&& mWeixinUtil.onTextcallback != null) {
						Object[] parameters = new Object[] { jsonObj };
						mWeixinUtil.onTextcallback.call(parameters);
					} else if (mWeixinUtil.sendType == 1
							&& mWeixinUtil.onimagecallback != null) {
						if (mWeixinUtil.onimagecallback != null) {
							Object[] parameters = new Object[] { jsonObj };
							mWeixinUtil.onimagecallback.call(parameters);
						}
					} else if (mWeixinUtil.sendType == 2
							&& mWeixinUtil.webPageCallback != null) {
						if (mWeixinUtil.webPageCallback != null) {
							Object[] parameters = new Object[] { jsonObj };
							mWeixinUtil.webPageCallback.call(parameters);
						}
					}
				} catch (Exception e) {
				}
				mWeixinUtil = null;
			}
			// Runs after the util branch whether or not that branch fired, so both can be notified
			// for one result; the Handler gets what 231004, arg1 errCode and obj errMsg, and is
			// cleared only if sendMessage returns without throwing.
			if (mHandler != null) {
				try {
					if (errMsg == null || errMsg.length() <= 0) {
						errMsg = "分享失败";
					}
					Message message = new Message();
					message.what = 231004;
					message.arg1 = errCode;
					message.obj = errMsg;
					mHandler.sendMessage(message);
					mHandler = null;
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}
	}

	// 微信支付功能
	public static void sendPayReq(String appId, String partnerId,
			String prepayId, String nonceStr, String timeStamp,
			String packageValue, String sign, Function mCallFunction) {
		// Stores the callback that sendPayResp will call, then forwards the seven strings to the
		// SDK in the same order.
		payCallFunction = mCallFunction;
		Class<?> cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("sendPayReq", String.class, String.class,
					String.class, String.class, String.class, String.class,
					String.class);
			m.setAccessible(true);
			m.invoke(cls, appId, partnerId, prepayId, nonceStr,
					timeStamp, packageValue, sign);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Builds {errCode, errMsg}, substituting a fixed failure text for a null or empty errMsg,
	 * calls the stored pay callback once and clears it. The clear sits inside the try, so if
	 * building the JSON or the call throws, the callback stays set for the next response.
	 */
	public static void sendPayResp(Integer errCode, String errMsg) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("errCode", errCode);
			if (errMsg == null || errMsg.length() <= 0) {
				errMsg = "微信订单支付失败";
			}
			jsonObject.put("errMsg", errMsg);
			NativeJson jsonObj = new NativeJson(jsonObject.toString());

			if (payCallFunction != null) {	
				Object[] parameters = new Object[] { jsonObj };
				payCallFunction.call(parameters);
			}
			payCallFunction = null;
		} catch (Exception e) {
			Log.e("=== sendPayResp fail");
		}
	}

	// 判断当前微信是否支持支付功能
	public static boolean isSupportPay() {
		// Same lookup and fallback as isWeixinInstalled: false on any failure or on a non-Boolean
		// result.
		boolean bool = false;
		Class cls = null;
		try {
			String reflex_class_name = "com.welmerex.sdk.weixinshare.ExmobiSdkWeixin";
			cls = Class.forName(reflex_class_name);
			java.lang.reflect.Method m = cls.getMethod("isSupportPay");
			m.setAccessible(true);
			Object obj = m.invoke(cls);
			if (obj != null && obj instanceof Boolean) {
				bool = (Boolean) obj;
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return bool;
	}
}

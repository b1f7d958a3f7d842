/*
 * Bridges scripts to Weixin sharing, payment, login and OAuth token requests. Share and pay calls
 * parse a JSON argument, read optional keys with fallbacks and delegate to ExmobiSdkWeixinEngine.
 * The four token and user-info calls each build a request URL, post a WeiXinRequestEvent tagged
 * with an id from 601 to 604, and store the script callback in a static field. The static handler
 * maps the arg1 of each incoming message back to one of those fields, normalises the JSON body so
 * it always carries an errcode, and calls the callback. The ids and callbacks are static, so every
 * instance shares them and the most recent registration wins.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.WeiXinRequestEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.weixin.ExmobiSdkWeixinEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSWeixinUtil extends ScriptableObject {

	/**
	 * These three statics are shared by all instances. initWeiXinUtil overwrites each one from the
	 * settings only when the configured value is non-empty, otherwise the earlier value stays. The
	 * OAuth URLs and payOrder read them.
	 */
	public static String APPID = "YOUR_WEIXIN_APPID";
	public static String AppSecret = "YOUR_WEIXIN_APPSECRET";
	public static int loginCode = 11011;
	public static String PARTNERID = "";
	/**
	 * Holds 0 for text, 1 for an image or 2 for news. It is set after the empty-args check but
	 * before the argument-count check.
	 */
	public int sendType = -1;
	public Function onTextcallback = null;
	public Function onimagecallback = null;
	public Function webPageCallback = null;

	// 通过code获取access_token的接口
	public static Function getAccessTokenCallBackFun = null;
	// 检验授权凭证（access_token）是否有效的接口
	public static Function authAccessTokenCallBackFun = null;
	// 刷新或续期access_token使用的接口
	public static Function refreshAccessTokenCallBackFun = null;
	// 获取用户个人信息的接口（通过openid）
	public static Function getUserInfoCallBackFun = null;

	private static final int THUMB_SIZE = 150;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that initialises this
	 * class, so handleMessage runs there.
	 */
	public static final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			org.mozilla.javascript.Function callback = null;
			// These ids match the WeiXinRequestEvent ids that the request functions post: 601
			// getAccessToken, 602 authAccessToken, 603 refreshAccessToken and 604 getUserInfo. Any
			// other arg1 leaves callback null, so the body is built but no script is called.
			switch (msg.arg1) {
			case 601:
				callback = JSWeixinUtil.getAccessTokenCallBackFun;
				break;
			case 602:
				callback = JSWeixinUtil.authAccessTokenCallBackFun;
				break;
			case 603:
				callback = JSWeixinUtil.refreshAccessTokenCallBackFun;
				break;
			case 604:
				callback = JSWeixinUtil.getUserInfoCallBackFun;
				break;
			default:
				break;
			}


			String jsonObjStr = "";
			JSONObject json = null;
			// msg.obj is expected to be a JSON string. If parsing fails, the error is logged and
			// json stays null, which sends control to the fallback branch.
			try {
				if (msg.obj != null)
					json = new JSONObject((String) msg.obj);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if (json != null) {
				String errcode = "";
				// getString throws when the key is absent, so errcode stays empty and 0 is added.
				// For example, {"openid":"x"} becomes {"openid":"x","errcode":0}, while a body
				// that already has an errcode keeps it.
				try {
					errcode = json.getString("errcode");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				if (errcode == null || errcode.length() <= 0) {
					try {
						json.put("errcode", 0);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
			} else {
				// A null or unparsable body becomes {"errcode":7001,"errmsg":<string resource>},
				// so the callback always receives an errcode.
				json = new JSONObject();
				try {
					json.put("errcode", 7001);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				try {
					json.put("errmsg", Utils.getString(R.string.exmobi_res_msg_netconnectfail));
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			if (json != null)
				jsonObjStr = json.toString();
			if (jsonObjStr != null && jsonObjStr.length() > 0) {
				// The callback receives the NativeJson-wrapped text as its single argument.
				// Exceptions thrown by the script are logged and not propagated.
				NativeJson nj = new NativeJson(jsonObjStr);
				if (callback != null) {
					try {
						Object[] obj = { nj };
						callback.call(obj);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		}
	};

	public JSWeixinUtil() {
	}

	/**
	 * This is the constructor that loads the settings and initialises the engine, using the page's
	 * context when it has one.
	 */
	public JSWeixinUtil(JSWindowValue glob) {
		glob_ = glob;
		Context context;
		if (glob.page_ != null && glob.page_.context_ != null) {// 通过page获取context
			context = glob.page_.context_;
		} else {
			context = GaeaMain.getContext();
		}
		initWeiXinUtil(glob, context);
	}

	/**
	 * Only stores glob. It neither loads the settings nor initialises the engine.
	 */
	public JSWeixinUtil(JSWindowValue glob, Object[] args) {
		glob_ = glob;
	}

	/**
	 * The callback fields are static, so destroying any instance clears callbacks that other
	 * instances registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterApp();
		getAccessTokenCallBackFun = null;
		authAccessTokenCallBackFun = null;
		refreshAccessTokenCallBackFun = null;
		getUserInfoCallBackFun = null;

	}

	/**
	 * 卸载微信AppId,当切换不同的appId时需要进行卸载
	 *
	 */
	public void unRegisterApp() {
		ExmobiSdkWeixinEngine.unRegisterApp();
	}

	/**
	 * Static and callable without an instance; payOrder uses it to reload. Each id is replaced
	 * only when the settings object exists and the value is non-empty, and the engine is then
	 * initialised with the resulting APPID.
	 */
	public static void initWeiXinUtil(JSWindowValue glob, Context context) {
		if (Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().weixinkey != null
				&& Global.getOaSetInfo().weixinkey.length() > 0)
			APPID = Global.getOaSetInfo().weixinkey;
		if (Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().weixinappsecret != null
				&& Global.getOaSetInfo().weixinappsecret.length() > 0)
			AppSecret = Global.getOaSetInfo().weixinappsecret;
		if (Global.getOaSetInfo() != null
				&& Global.getOaSetInfo().weixinpartnerid != null
				&& Global.getOaSetInfo().weixinpartnerid.length() > 0)
			PARTNERID = Global.getOaSetInfo().weixinpartnerid;
		ExmobiSdkWeixinEngine.init(glob, APPID, context);
	}

	@Override
	public String getClassName() {
		return "JSWeixinUtil";
	}

	/**
	 * 判断是否安装微信，若没安装则调用微信功能无效
	 *
	 * @param args
	 * @return
	 * true 代表已安装，可以使用微信相关功能
	 * false 代表未安装微信
	 */
	public boolean jsFunction_isWeixinInstalled(Object[] args) {
		return ExmobiSdkWeixinEngine.isWeixinInstalled();
	}

	/**
	 * 分享文本信息到微信朋友或者朋友圈
	 *
	 * @param args
	 */
	public void jsFunction_shareText(Object[] args) {
		// Acts only when given exactly two arguments, a JSON object and a callback. For
		// {"type":"timeline","text":"hi"} it calls sendText("hi", 1, ...). A missing type makes
		// getString throw, leaving "session", which maps to 0. The callback is stored before the
		// text check, so empty text still replaces it.
		if (args == null || args.length <= 0) {
			return;
		}
		sendType = 0;
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				JSONObject json = null;
				if (jsonData != null && jsonData.length() > 0) {
					try {
						json = new JSONObject(jsonData);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				// 0：微信朋友会话 1：微信朋友圈 默认为：（0）
				String type = "session";
				if (json != null) {
					try {
						type = json.getString("type");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				String content = "";
				if (json != null) {
					try {
						content = json.getString("text");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				onTextcallback = JSUtil.getParamFunction(args, 1);
				if(content == null || content.length() == 0){
					return ;
				}
				int type_  = 0;
				if(type != null && type.equals("timeline")){
					type_ = 1;
				}
				// This instance goes in the slot after the info one, and JSWeixinInfo uses the
				// info slot.
				ExmobiSdkWeixinEngine.sendText(content, type_, null, this, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 分享图片到微信朋友或者朋友圈
	 *
	 * @param args
	 */
	public void jsFunction_shareImage(Object[] args) {
		if (args == null || args.length <= 0) {
			return;
		}
		// Follows the same two-argument rules as shareText but reads imgPath. The path is resolved
		// against the page's app id, or against an empty id when the page has no context.
		sendType = 1;
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				JSONObject json = null;
				if (jsonData != null && jsonData.length() > 0) {
					try {
						json = new JSONObject(jsonData);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				// 0：微信朋友会话 1：微信朋友圈 默认为：（0）
				String type = "session";
				if (json != null) {
					try {
						type = json.getString("type");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				String imgPath = "";
				if (json != null) {
					try {
						imgPath = json.getString("imgPath");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				onimagecallback = JSUtil.getParamFunction(args, 1);
				if(imgPath == null || imgPath.length() == 0){
					return ;
				}
				String appid = "";
				if (glob_.page_ != null && glob_.page_.context_ != null) {//页面通过app管理
					appid = glob_.page_.appid_;
				}

				String fileNamePath = Utils.getFilePath(appid, imgPath, "");
				int type_ = 0;
				if(type != null && type.equals("timeline")){
					type_ = 1;
				}
				ExmobiSdkWeixinEngine.sendImage(fileNamePath, type_, null, this, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * title 分享图文消息
	 * @param args
	 */
	public void jsFunction_shareNews(Object[] args) {
		// Accepts one or more arguments, with the callback read from index 1. The JSON must parse,
		// otherwise the call returns. The whole JSON text goes to sendWebPage, and type maps to 0
		// or 1 as in shareText.
		if (args == null || args.length <= 0) {
			return;
		}
		sendType = 2;
		String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
		if(jsonData == null || jsonData.length() <= 0){
			return ;
		}
		JSONObject json = null;
		try {
			json= new JSONObject(jsonData);
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return ;
		}
		// 0：微信朋友会话 1：微信朋友圈 默认为：（0）
		String type = "session";
		try {
			if (json != null) {
				try {
					type = json.getString("type");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			webPageCallback = JSUtil.getParamFunction(args, 1);
		} catch (Exception e) {
			Log.e(e.getMessage());
			return ;
		}
		int type_ = 0;
		if(type != null && type.equals("timeline"))
			type_ = 1;
		ExmobiSdkWeixinEngine.sendWebPage(jsonData, type_, null, this, null);
	}

	/**
	 * title 微信支付
	 *
	 */
	public void jsFunction_payOrder(Object[] args) {
		// Each key is read with getString, and a missing key keeps its default: appId falls back
		// to APPID and partnerId to PARTNERID, while orderId, nonceStr, timestamp, package and
		// sign fall back to an empty string. The sign value is passed as the sender argument of
		// sendPayReq.
		if (args == null || args.length <= 0) {
			return;
		}

		String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
		if (jsonData != null && jsonData.length() > 0) {
			JSONObject json = null;
			String appId = APPID;
			String partnerId1 = "";
			String orderId = "";
			String nonceStr = "";
			String timestampStr = "";
			String packageValue = "";
			String sender = "";
			String appSecret = "";
			try {
				json = new JSONObject(jsonData);
			} catch (JSONException e) {
				Log.e(e.getMessage());
				return;
			}
			try {
				if (json != null) {
					try {
						appId = json.getString("appId");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				appSecret = AppSecret;
				if (json != null) {
					try {
						appSecret = json.getString("appSecret");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				partnerId1 = PARTNERID;
				if (json != null) {
					try {
						partnerId1 = json.getString("partnerId");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				orderId = "";
				if (json != null) {
					try {
						orderId = json.getString("orderId");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				nonceStr = "";
				if (json != null) {
					try {
						nonceStr = json.getString("nonceStr");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				timestampStr = "";
				if (json != null) {
					try {
						timestampStr = json.getString("timestamp");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				packageValue = "";
				if (json != null) {
					try {
						packageValue = json.getString("package");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				sender = "";
				if (json != null) {
					try {
						sender = json.getString("sign");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
				}
				// When the order names a different appId, the settings are reloaded and the engine
				// is initialised again. Both init calls use APPID from the settings, while
				// sendPayReq still receives the order's appId.
				if (appId != null && appId.length() > 0
						&& !appId.equals(APPID)) {
					JSWindowValue glob = null;
					if (glob_!=null) {
						glob = glob_;
					}
					Context context ;
					if (glob.page_ != null && glob.page_.context_ != null) {// 通过page获取context
						context = glob.page_.context_;
					} else {
						context = GaeaMain.getContext();
					}
					initWeiXinUtil(glob, context);
					ExmobiSdkWeixinEngine.init(glob, APPID, context);
				}
				// The result callback goes straight to the engine and is not kept in a static
				// field.
				Function resultCallBack = JSUtil.getParamFunction(args, 1);
				ExmobiSdkWeixinEngine.sendPayReq(appId, partnerId1, orderId, nonceStr, timestampStr, packageValue, sender, resultCallBack);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	/**
	 * title 判断是否支持支付
	 * @param args
	 * @return
	 * true：支持
	 * false：不支持
	 */
	public boolean jsFunction_isSupportPay(Object[] args) {
		return ExmobiSdkWeixinEngine.isSupportPay();
	}

	/**
	 * title 调用微信登录
	 */
	public void jsFunction_getAuthCode(Object[] args) {
		// Acts only with exactly two arguments. scope and state default to an empty string when
		// the key is missing, and the callback at index 1 is handed to the engine with them.
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				if (jsonData != null && jsonData.length() > 0) {
					JSONObject json = null;
					try {
						json = new JSONObject(jsonData);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					String scope = "";
					if (json != null) {
						try {
							scope = json.getString("scope");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					String state = "";
					if (json != null) {
						try {
							state = json.getString("state");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					Function getAuthCodeCallBackFun = JSUtil.getParamFunction(args, 1);
					ExmobiSdkWeixinEngine.getAuthCode(scope, state, getAuthCodeCallBackFun);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 通过code获取access_token的调用之后所需要的操作封装在这里
	 *
	 * @param args
	 */
	public void jsFunction_getAccessToken(Object[] args) {
		// The URL is built from APPID, AppSecret and the code, then posted as request 601. No
		// request is posted when the code is missing or empty, but the callback is stored in every
		// two-argument call, so it replaces any earlier one.
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				if (jsonData != null && jsonData.length() > 0) {
					JSONObject json = null;
					try {
						json = new JSONObject(jsonData);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					if (json != null) {
						String code = "";
						try {
							code = json.getString("code");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						if (code != null && code.length() > 0) {
							String url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
									+"appid=" + APPID
									+ "&secret=" + AppSecret
									+ "&code=" + code
									+ "&grant_type=authorization_code";
							WeiXinRequestEvent eventReq = new WeiXinRequestEvent(601);
							eventReq.url_ = url;
							EventManager.getInstance().postEvent(
									3,
									eventReq, GaeaMain.getContext());
						}
					}
				}
				getAccessTokenCallBackFun = JSUtil.getParamFunction(args, 1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * title 检验授权凭证（access_token）是否有效
	 *
	 * @param args
	 */
	public void jsFunction_authAccessToken(Object[] args) {
		// Missing access_token or openid values stay empty, and the request is still posted with
		// them. The handler routes id 602 to the callback stored below.
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				if (jsonData != null && jsonData.length() > 0) {
					JSONObject json = null;
					try {
						json = new JSONObject(jsonData);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					if (json != null) {
						String access_token = "";
						try {
							access_token = json.getString("access_token");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						String openid = "";
						try {
							openid = json.getString("openid");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						String url = "https://api.weixin.qq.com/sns/auth?access_token="
								+ access_token + "&openid=" + openid;
						WeiXinRequestEvent eventReq = new WeiXinRequestEvent(602);
						eventReq.url_ = url;
						EventManager.getInstance().postEvent(
								3,
								eventReq, GaeaMain.getContext());
					}
				}
				authAccessTokenCallBackFun = JSUtil.getParamFunction(args, 1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 通过refresh_token刷新access_token的调用。
	 * @param args
	 */
	public void jsFunction_refreshAccessToken(Object[] args) {
		// Unlike the other request functions, this one does not check jsonData for emptiness
		// before parsing. The URL uses APPID and the refresh_token, which stays empty if the key
		// is missing, and is posted as request 603.
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				JSONObject json = null;
				try {
					json = new JSONObject(jsonData);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				if (json != null) {
					String refresh_token = "";
					try {
						refresh_token = json.getString("refresh_token");
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?"
							+ "appid=" + APPID
							+ "&grant_type=refresh_token&"
							+ "refresh_token=" + refresh_token;
					WeiXinRequestEvent eventReq = new WeiXinRequestEvent(603);
					eventReq.url_ = url;
					EventManager.getInstance().postEvent(
							3,
							eventReq, GaeaMain.getContext());
				}
				refreshAccessTokenCallBackFun = JSUtil.getParamFunction(args, 1);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获取用户信息， js嵌入参数为access_token和openid
	 *
	 * @param args
	 */
	public void jsFunction_getUserInfo(Object[] args) {
		// Builds the URL from access_token and openid, empty when missing, and posts it as request
		// 604. The handler routes the reply body to getUserInfoCallBackFun.
		if (args != null) {
			switch (args.length) {
			case 2:
				String jsonData = org.mozilla.javascript.Context.jsonToString(args[0]);
				if (jsonData != null && jsonData.length() > 0) {
					JSONObject json = null;
					try {
						json = new JSONObject(jsonData);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}
					if (json != null) {
						String access_token = "";
						try {
							access_token = json.getString("access_token");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						String openid = "";
						try {
							openid = json.getString("openid");
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
						String url = "https://api.weixin.qq.com/sns/userinfo?"
								+ "access_token=" + access_token + "&openid="
								+ openid;
						WeiXinRequestEvent eventReq = new WeiXinRequestEvent(604);
						eventReq.url_ = url;
						EventManager.getInstance().postEvent(
								3,
								eventReq, GaeaMain.getContext());
					}
				}
				getUserInfoCallBackFun = JSUtil.getParamFunction(args, 1);
				break;
			default:
				break;
			}
		}
	}

}

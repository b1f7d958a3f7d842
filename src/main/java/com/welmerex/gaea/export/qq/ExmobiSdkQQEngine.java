/*
 * Forwards QQ setup, login, user info and sharing calls from JavaScript to an SDK class looked up
 * by name through reflection, logging and swallowing any failure. login, getUserInfo and
 * shareQQMessage each store the caller's Rhino function in a static field of their own. The
 * matching response method later turns a JSON string into a NativeJson and calls that function
 * with it. init applies a configured app id, pushes app id and context, calls the SDK's init, then
 * sets the app name. Share results also go once to an optional Handler.
 */
package com.welmerex.gaea.export.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkQQEngine {
	// 默认的QQ APP ID
	public static String mAppid = "YOUR_QQ_APP_ID";
	public static String TAG = "ExmobiSdkQQEngine";
	public static Context mContext = null;
	/**
	 * Each request kind keeps one callback, so a second request of the same kind overwrites the
	 * first before its result comes back.
	 */
	static Function loginFunction = null;
	static Function mGetUserInfoFunction = null;
	static Function shareFunction = null;
	/**
	 * Set by shareQQMessage and cleared after the first share result is sent to it.
	 */
	static Handler mHandler = null;

	/**
	 * 设置APP ID
	 * 
	 * @param appid
	 */
	public static void setAppId(String appid) {
		// Kept locally even when the SDK call below fails.
		mAppid = appid;
		
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("setAppId",
					String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, appid);
		} catch (Exception e) {
			Log.e(TAG, "===== setAppId fail====");
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			// The lookup asks for Integer, Integer, Intent parameters; invoke boxes requestCode
			// and resultCode to Integer.
			Method method = processorFactory.getMethod("onActivityResult",
					Integer.class, Integer.class, Intent.class);
			method.setAccessible(true);
			method.invoke(processorFactory, requestCode, resultCode, data);
		} catch (Exception e) {
			Log.e(TAG, "===== onActivityResult fail====");
		}
	}

	public static void setContext(Context context) {
		mContext = context;

		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("setContext",
					Context.class);
			method.setAccessible(true);
			method.invoke(processorFactory, context);
		} catch (Exception e) {
			Log.e(TAG, "===== setContext fail====");
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// For example, settings with qq_appid "123" make mAppid "123"; null settings or an empty
		// id keep the current value.
		if (Global.getOaSetInfo()!= null && Global.getOaSetInfo().qq_appid != null && Global.getOaSetInfo().qq_appid.length() > 0) {
			mAppid = Global.getOaSetInfo().qq_appid;
		}
		// App id and context reach the SDK before its init runs.
		setAppId(mAppid);
		setContext(context);
		Class<?> processorFactory = null;
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			 processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("init");
			method.setAccessible(true);
			method.invoke(processorFactory);
		} catch (Exception e) {
			Log.e(TAG, "===== init fail====");
		}

		// If the class lookup failed, setAppName is skipped; if only init threw, the class is
		// known and setAppName is still tried.
		if (processorFactory != null) {
			try {
				String appName = context.getString(R.string.exmobi_app_name);
				Method method = processorFactory.getMethod("setAppName",
						String.class);
				method.setAccessible(true);
				method.invoke(processorFactory, appName);
			} catch (Exception e) {
				Log.e(TAG, "===== setAppName fail====");
			}
		}
	}


	/**
	 * 登录
	 * @param scope 授权范围
	 */
	public static void login(String scope,Function _function) {
		loginFunction = _function;
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("login",
					String.class);
			method.setAccessible(true);
			method.invoke(processorFactory,scope);
		} catch (Exception e) {
			Log.e(TAG, "===== login fail====");
		}
	}
	
	public static void onLoginResp(String loginResp) {
		try {
			// Empty responses are ignored; the inner catch logs callback failures, the outer one
			// parse failures.
			if (loginResp != null && loginResp.length() > 0) {
				NativeJson obj = new NativeJson(loginResp);
				try {
					if (loginFunction != null) {
						Object[] arguments = { obj };
						loginFunction.call(arguments);
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "onLoginFunction " + e.getMessage());
		}
	}
	
	
	/**
	 * 登出
	 */
	public static void logout() {
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("logout");
			method.setAccessible(true);
			method.invoke(processorFactory);
		} catch (Exception e) {
			Log.e(TAG, "===== logout fail====");
		}
	}
	
	
	/**
	 * 是否已经登录了
	 */
	public static boolean isLogin() {
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);
			
			Method method = processorFactory.getMethod("isLogin");
			method.setAccessible(true);
			Object res = method.invoke(processorFactory);
			// Only a Boolean result is returned; null, any other type or any exception yields
			// false.
			if(res!=null&&res instanceof Boolean){
				return (boolean) res;
			}
		} catch (Exception e) {
			Log.e(TAG, "===== isLogin fail====");
			
		}
		return false;
	}
	
	/**
	 * 获取用户信息
	 */
	public static void getUserInfo(String token,Function _function) {
		mGetUserInfoFunction = _function;
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			Method method = processorFactory.getMethod("getUserInfo",
					String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, token);
		} catch (Exception e) {
			Log.e(TAG, "===== getUserInfo fail====");
		}
	}
	
	public static void getUserInfoResp(String resp) {
		try {
			// Same handling as onLoginResp, but calls the function stored by getUserInfo.
			if (resp != null && resp.length() > 0) {
				NativeJson obj = new NativeJson(resp);
				// 执行JS里面传过来的callback
				try {
					if (mGetUserInfoFunction != null) {
						Object[] arguments = { obj };
						mGetUserInfoFunction.call(arguments);
					}
				} catch (Exception e) {
					Log.e(TAG, "===== getUserInfoResp fail====");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserInfoResp " + e.getMessage());
		}
	}

	
	/**
	 * OA分享QQ
	 */
	public static void shareQQMessage(String type, String imgPath, int shareType, String title, String url,
			String description ,Function _function,final Handler hander) {
		mHandler = hander;
		shareFunction = _function;
		try {
			String serviceName = "com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine";
			Class<?> processorFactory = Class.forName(serviceName);

			// shareType is looked up as Integer and boxed by invoke.
			Method method = processorFactory.getMethod("shareQQMessage",
					String.class, String.class, Integer.class, String.class,String.class, String.class);
			method.setAccessible(true);
			method.invoke(processorFactory, type, imgPath, shareType, title, url, description);
		} catch (Exception e) {
			Log.e(TAG, "===== shareQQMessage fail====");
		}
	}

	public static void shareQQMessageResp(String resp) {
		try {
			if (resp != null && resp.length() > 0) {
				NativeJson obj = new NativeJson(resp);
				try {
					if (shareFunction != null) {
						Object[] arguments = { obj };
						shareFunction.call(arguments);
					}
					// After the JavaScript callback, the handler gets message code 231003 with the
					// raw response string as obj, then is dropped so later results reach only
					// shareFunction.
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = 231003;
						msg.obj = resp;
						mHandler.sendMessage(msg);
						mHandler = null;
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserInfoResp " + e.getMessage());
		}
	}
	

}

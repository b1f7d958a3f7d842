/*
 * Obtains access tokens per base URL. init or initEx stores the context and access code and builds
 * an encrypted access string once. getToken and getTokenEx then answer from a per-URL cache or
 * start an HttpThread that calls "<url>/process/getToken". On a response, a handler caches a
 * non-empty token, schedules its removal before the reported expiry, and reports code and token to
 * an OnCsgListener or as a Message. All state is static, so an init method must run before any
 * token request; until then tokenMap_ is null.
 */
package com.welmerex.csg;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.csg.net.HttpThread;
import com.welmerex.csg.net.ReqEvent;
import com.welmerex.csg.net.RspEvent;
import com.welmerex.csg.utils.RSAUtil;
import com.welmerex.csg.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class CsgAgent {
	public static Context context_ = null; // 上下文
	public static String accessCode_ = ""; // 接入码
	public static String apppluginid_ = ""; // appid
	public static String accessinfo_ = ""; 
	public static int accessType = 0;
	static HashMap<String, String> tokenMap_ = null; //token 缓存，有效期结束前从缓存中移除
	static Handler mhandler = null; //消息处理 handler
	
	//初始化， accessCode 和 appId
	public static void initEx(Context context, String accessCode, String appId) {
		context_ = context;
		accessCode_ = accessCode;
		apppluginid_ = appId;
		tokenMap_ = new HashMap<String, String>();
		// The access string is built here, once, with the current time, and every later token
		// request reuses it until an init method runs again.
		getAccessInfo();
	}
	
	//初始化，accessCode
	public static void init(Context context, String accessCode) {
		context_ = context;
		accessCode_ = accessCode;
		tokenMap_ = new HashMap<String, String>();
		// apppluginid_ is left as it was, so getAccessInfo uses the package name unless an earlier
		// initEx set a non-empty app id.
		getAccessInfo();
	}
	
	//获取 token，异步调用
	public static void getToken(Context context, final String url, final OnCsgListener onCsgListener) {
		String tokenOri = tokenMap_.get(url);
		if(tokenOri != null && tokenOri.length() > 0){
			// A cache hit answers at once on the caller's thread with code 0, and no request is
			// made.
			onCsgListener.onResult(0, tokenOri);
		} else {
			// The no-argument Handler binds to the calling thread's Looper, so the caller needs a
			// Looper thread; the network result is then handled on that thread.
			mhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 100) {
						RspEvent ret = (RspEvent) msg.obj;
						JSONObject retInfo = ret.getResultMsg();
						if(retInfo != null) {
							int code = -1;
							try {
								// A field missing from the response keeps its default: code -1,
								// token and expiresIn empty.
								code = retInfo.getInt("code");
							} catch (JSONException e) {
							}
							String token = "";
							try {
								token = retInfo.getString("token");
							} catch (JSONException e) {
							}
							String expiresIn = "";
							try {
								expiresIn = retInfo.getString("expiresIn");
							} catch (JSONException e) {
							}
							if(token.length() > 0) {
								tokenMap_.put(url, token);
								// The delay is (expiresIn - 60) seconds, with 300 passed as the
								// fallback: for expiresIn "300" the token is dropped after 240000
								// ms, so a cached token is not handed out in its last minute.
								int expiresIn_ = Utils.parseToInt(expiresIn, 300);
								mhandler.postDelayed(new Runnable() {
							        @Override
							        public void run() {
							        	tokenMap_.remove(url);
							        }
								}, (expiresIn_ - 60) * 1000);
							}
							// The listener is called even when the token is empty, with whatever
							// code the server sent.
							onCsgListener.onResult(code,token);
						} else {
							onCsgListener.onResult(-1,"");
						}
					}
				}
			};
			
			ReqEvent reqEvent = new ReqEvent(100);
			reqEvent.url_ = url + "/process/getToken";
			reqEvent.url_ = reqEvent.url_ + "?accessinfo=" + accessinfo_;
			HttpThread td = new HttpThread(mhandler, reqEvent);
			td.start();
		}
	}
	
	//获取 token，异步调用
	public static void getTokenEx(Context context, final String url, final Handler handler) {
		String tokenOri = tokenMap_.get(url);
		if(tokenOri != null && tokenOri.length() > 0){
			Message msg = new Message();
			msg.what = 0;
			msg.obj = tokenOri;
			handler.sendMessage(msg);
		} else {
			mhandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 100) {
						RspEvent ret = (RspEvent) msg.obj;
						JSONObject retInfo = ret.getResultMsg();
						if(retInfo != null) {
							int code = -1;
							try {
								code = retInfo.getInt("code");
							} catch (JSONException e) {
							}
							String token = "";
							try {
								token = retInfo.getString("token");
							} catch (JSONException e) {
							}
							String expiresIn = "";
							try {
								expiresIn = retInfo.getString("expiresIn");
							} catch (JSONException e) {
							}
							if(token.length() > 0) {
								tokenMap_.put(url, token);
								int expiresIn_ = Utils.parseToInt(expiresIn, 300);
								mhandler.postDelayed(new Runnable() {
							        @Override
							        public void run() {
							        	tokenMap_.remove(url);
							        }
								}, (expiresIn_ - 60) * 1000);
							}
							
							Message msg1 = new Message();
							// what carries the server code, so the receiver tells success from
							// failure by what; -1 means no result at all.
							msg1.what = code;
							msg1.obj = token;
							handler.sendMessage(msg1);
						} else {
							Message msg1 = new Message();
							msg1.what = -1;
							msg1.obj = "";
							handler.sendMessage(msg1);
						}
					}
				}
			};
			
			ReqEvent reqEvent = new ReqEvent(100);
			reqEvent.url_ = url + "/process/getToken";
			reqEvent.url_ = reqEvent.url_ + "?accessinfo=" + accessinfo_;
			HttpThread td = new HttpThread(mhandler, reqEvent);
			td.start();
		}
	}

	private static String getAccessInfo(){
		// Each placeholder in the template is replaced by its value; when an app id is set, the
		// package name is left empty.
		String accessinfo = "packagename=packagenamevalue|apppluginid=apppluginidvalue|accesscode=accesscodevalue|timestamp=timestampvalue";
		String packagename = context_.getPackageName();
		if(apppluginid_ != null && apppluginid_.length() > 0) {
			packagename = "";
		}
		String timestamp = System.currentTimeMillis() + "";
		accessinfo = accessinfo.replace("packagenamevalue", packagename);
		accessinfo = accessinfo.replace("apppluginidvalue", apppluginid_);
		accessinfo = accessinfo.replace("accesscodevalue", accessCode_);
		accessinfo = accessinfo.replace("timestampvalue", timestamp);
		try {
			// The RSA-encrypted bytes are Base64 encoded and '+' turned into '_' so the string can
			// sit in the URL query; any failure leaves accessinfo_ empty.
			accessinfo_ = Utils.base64Encode(RSAUtil.rsaEncrypt(accessinfo.getBytes()));
			accessinfo_ = accessinfo_.replace("+", "_");
		} catch (Exception e) {
			accessinfo_ = "";
		}
		return accessinfo_;
	}
	
	public static void setAccessType() {
	}
}

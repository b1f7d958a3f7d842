/*
 * Obtains an app-plugin token from the management server and keeps it refreshed, with all state
 * held in static fields. initEx must run first: it stores the context and a pending event, and
 * builds the encrypted access info that getTokenEx sends as a query parameter. getTokenEx takes
 * the token write lock and requests the token on an HttpThread. Its Handler stores the token and
 * schedules the next refresh, releasing the lock once a message arrives. After the first response,
 * the stored event is posted.
 */
package com.welmerex.gaea.client.apppluginauth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.apppluginauth.net.HttpThread;
import com.welmerex.gaea.client.apppluginauth.net.ReqEvent;
import com.welmerex.gaea.client.apppluginauth.net.RspEvent;
import com.welmerex.gaea.client.apppluginauth.utils.RSAUtil;
import com.welmerex.gaea.client.apppluginauth.utils.Utils;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.SendHttpReqEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPluginAuthAgent {
	public final static String PluginAuthTAG = "pluginAuth";
	public static Context context_ = null;
	/**
	 * Pending request that is posted once, after the first token response; it is cast to
	 * SendHttpReqEvent, so it must be one.
	 */
	public static EventObj msg_ = null;

	public static String apppluginid_ = "";
	public static String accessinfo_ = "";
	
	public static int accessType = 0;

	public static String esn = "";
	public static String clientid = "";
	public static ArrayList<EventObj> eventObjs = new ArrayList<EventObj>();
	/**
	 * Makes sure msg_ is posted only once, however many refreshes follow.
	 */
	public static boolean isGetAppPluginToken = false;

	public static long setTokendTime = 0L;
	public static long tokendexpiresIn = 0L;
	
	static Handler mhandler = null;
	
	public static void initEx(Context context, EventObj msg) {
		context_ = context;
		// Both fields must be set before getAccessInfo runs, because it reads context_.
		msg_ = msg;
		getAccessInfo();
	}

	public static void getTokenEx(Context context,String url) {
		try{
			// A failure to take the lock is only logged, and the request still goes out.
			TokenWRLock.getTokenWithWriteLock();
		}catch(Exception e) {
			Log.e(e.getMessage());
		}
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				// Only responses tagged 100, matching the ReqEvent below, are parsed, but the
				// unlock at the end runs for every message.
				if (msg.what == 100) {
					RspEvent evt = (RspEvent) msg.obj;
					JSONObject retInfo = evt.getResultMsg();
					if(retInfo != null) {
						// -9999 stays as the code when the field is missing, so only an explicit
						// 99 clears the global flag.
						int code = -9999;
						try {
							code = retInfo.getInt("code");
							} catch (JSONException e) {
							}
						if(code==99){
							Global.getGlobal().getappplugintoken = false;
						}
						String token = "";
						try {
							token = retInfo.getString("token");
							} catch (JSONException e) {
							}
						String expiresIn="";
						try { expiresIn = retInfo.getString("expiresIn");
						} catch (JSONException e) {
						}
					    if(token.length() > 0) {

					    	int expiresIn_ = Utils.parseToInt(expiresIn, 300);
							TokenWRLock.setToken(token);
							AppPluginAuthAgent.tokendexpiresIn = expiresIn_;
							
							// refresh the token one minute before it expires
							mhandler.postDelayed(new Runnable(){
							    public void run() {
							    	StringBuffer url = new StringBuffer();
							    	url.append(Global.getOaSetInfo().isUseHttps_ ? "https://" : "http://").append(Global.getOaSetInfo().mngIp_)
									 .append(":").append(Global.getOaSetInfo().isUseHttps_ ? Global.getOaSetInfo().mngSslPort_ : Global.getOaSetInfo().mngPort_);
							    	getTokenEx(GaeaMain.context_,url.toString());
							    }   
							}, (expiresIn_-60) * 1000);
							AppPluginAuthAgent.setTokendTime = System.currentTimeMillis();
					    }
					}
					if(!AppPluginAuthAgent.isGetAppPluginToken) {
						AppPluginAuthAgent.isGetAppPluginToken = true;
						
						EventManager.getInstance().postEvent(3, (SendHttpReqEvent) msg_,
								context);
					}
				}
				try {
					TokenWRLock.unWriteLockToken();
				}catch(Exception e) {
					Log.e(e.getMessage());
				}
			}
		};
		ReqEvent reqEvent = new ReqEvent(100);
		reqEvent.url_ = url + "/process/getApppluginToken";
		// accessinfo_ is appended as is, so it is empty if encryption failed.
		reqEvent.url_ += "?accessinfo=" + accessinfo_;
		Thread td = new HttpThread(mhandler, reqEvent);
		td.start();
	}

	private static String getAccessInfo() {
		String accessinfo = "packagename=packagenamevalue|clientid=clientidvalue|esn=esnvalue|timestamp=timestampvalue";
		String packagename = context_.getPackageName();
		// Checks clientid before it is overwritten below, so the package name is sent only when no
		// client id was known yet.
		if (clientid != null && clientid.length() > 0) {
			packagename = "";
		}
		clientid = com.welmerex.gaea.client.util.Utils.getClientID();
		esn = Global.getGlobal().imei_;
		String timestamp = System.currentTimeMillis() + "";
		accessinfo = accessinfo.replace("packagenamevalue",
				packagename);
		accessinfo = accessinfo.replace("clientidvalue", clientid);
		accessinfo = accessinfo.replace("esnvalue", esn);
		accessinfo = accessinfo.replace("timestampvalue",
				timestamp);
		try {
			byte[] encrypted = RSAUtil.rsaEncrypt(accessinfo.getBytes());
			accessinfo_ = Utils.base64Encode(encrypted);
			// '+' is replaced because the value goes unencoded into a URL query, where '+' would
			// be read as a space.
			accessinfo_ = accessinfo_.replace("+", "_");
		} catch (Exception e) {
			Log.e(e.getMessage());
			accessinfo_ = "";
		}
		return accessinfo_;
	}

}

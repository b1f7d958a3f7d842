/*
 * Plays speech through the Baidu TTS engine when called with exactly two arguments: a
 * JSON-serializable options object and a callback function. The apiKey and secretKey are read from
 * the options. They stay "" when parsing fails or the key is absent. The engine is initialized
 * with those keys on every call, then handed the full JSON text and the callback.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.baiduvoice.ExmobiSdkBaiduTtsEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * @project Baidu Tts For Gaea Next
 */
public class JSBaiduTtsUtil extends ScriptableObject {
	public JSBaiduTtsUtil() {
		super();
	}
	
	/**
	 * 主构造函数
	 * @param _glob
	 * @param params	JSON格式{}
	 */
	public JSBaiduTtsUtil(JSWindowValue _glob, Object[] params){
		glob_ = _glob;
	}
	
	public JSBaiduTtsUtil(JSWindowValue _glob) {
		glob_ = _glob;
	}
	
	public static String mAppid;
	
	/**
	 * 播放语音
	 * @param params
	 */
	public void jsFunction_play(Object[] params) {
		if(params == null) return;

		// Any argument count other than two is ignored.
		switch(params.length) {
		case 2:
			String sParams = Context.jsonToString(params[0]);
			JSONObject jsonObj = null;
			if (sParams != null && sParams.length() > 0) {
				try {
					// A parse failure is only logged, so both keys remain "" and init still runs.
					jsonObj = new JSONObject(sParams);
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			String appkey = "";
			if (jsonObj != null) {
				try {
					// getString throws when the key is absent; the exception is logged and the key
					// stays "".
					appkey = jsonObj.getString("apiKey");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			String secretkey = "";
			if (jsonObj != null) {
				try {
					secretkey = jsonObj.getString("secretKey");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
			}
			Function func = JSUtil.getParamFunction(params, 1);
			android.content.Context context = GaeaMain.getContext();
			// The page's context is preferred, and the application context is used only when no
			// page context is available.
			if(glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null){
				context = glob_.page_.getContext();
			}
			ExmobiSdkBaiduTtsEngine.init(context, appkey, secretkey);
			// The engine receives the whole options text, not just the keys, so any other fields
			// are read by the engine.
			ExmobiSdkBaiduTtsEngine.play(sParams, func);
			break;

		default: break;
		}
	}
}

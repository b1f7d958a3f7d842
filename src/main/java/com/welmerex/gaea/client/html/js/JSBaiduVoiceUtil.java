/*
 * Starts speech recognition for page script. The call takes a JSON options string and a callback.
 * It pulls apiKey and secretKey out of the JSON, initialises the voice engine with a context, and
 * then passes the whole options string and the callback to record.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.baiduvoice.ExmobiSdkBaiduVoiceEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduVoiceUtil extends ScriptableObject  {

    public static String mAppid;

    public JSBaiduVoiceUtil() {
    }

    public JSBaiduVoiceUtil(JSWindowValue paramWindow, Object[] paramObjects) {
	glob_ = paramWindow;
    }
    
    public JSBaiduVoiceUtil(JSWindowValue paramWindow) {
        glob_ = paramWindow;
    }
    
    /**
     * Acts only on a call with exactly two arguments: JSON options first, callback second. A null
     * array or any other count does nothing.
     */
    public void jsFunction_record(Object[] args) {

	if (args != null) {
	    switch (args.length) {
		case 2:

		    String params = Context.jsonToString(args[0]);
		    JSONObject json = null;
		    // If the options are empty or not valid JSON, json stays null and both keys stay empty
		    // strings, yet init and record still run.
		    if (params != null && params.length() > 0) {
			try {
			    json = new JSONObject(params);
			} catch (JSONException e) {
			    Log.e(e.getMessage());
			}
		    }
		    String apiKey = "";
		    if (json != null) {
			try {
			    apiKey = json.getString("apiKey");
			} catch (JSONException e) {
			    Log.e(e.getMessage());
			}
		    }
		    String secretKey = "";
            if (json != null) {
                try {
                    secretKey = json.getString("secretKey");
                } catch (JSONException e) {
                    Log.e(e.getMessage());
                }
            }
		    
		    // 语音识别
		    Function function = JSUtil.getParamFunction(args, 1);
		    // The application context is the fallback; the owning page's own context wins whenever
		    // the window, page and context are all present.
		    android.content.Context context = GaeaMain.getContext();
		    if (glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null) {
		        context = glob_.page_.getContext();
		    }
		    ExmobiSdkBaiduVoiceEngine.init(context, apiKey, secretKey);
		    // record receives the full options string, not only the two keys.
		    ExmobiSdkBaiduVoiceEngine.record(params, function);
		    break;

		default:
		    break;
	    }

	}
    }
}

/*
 * Bridges script code to an access-token agent that is loaded by name at run time. init reads an
 * access code from a JSON string and getToken reads a URL from one, and both hand these to the
 * agent. Each also passes an app id, but only when that id is in ExmobiUtil.workSpackOpenAppList;
 * otherwise it passes an empty string. getToken also keeps the script callback in a static field,
 * and the agent is expected to answer through setTokenResponse, which packs the result into JSON
 * and calls that callback. A response that arrives with no earlier successful getToken therefore
 * goes nowhere.
 */
package com.welmerex.gaea.export.accessauth;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.ExmobiApp.ExmobiUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkAccessAuthEngine {
    private final static String TAG = ExmobiSdkAccessAuthEngine.class.getSimpleName();

    private static final String FIELD_ACCESS_CODE = "accessCode";
    private final static String FIELD_URL = "url";
    private final static String FIELD_CODE = "code";
    private final static String FIELD_TOKEN = "token";
    private final static String FIELD_MESSAGE = "message";
    private final static String FIELD_EXPIRES_IN = "expiresIn";

    /**
     * Only one callback is held: a later getToken replaces it, and a getToken whose JSON fails to
     * parse clears it.
     */
    private static Function mCallbackFunction;

    public static boolean isWorkSpaceOpen(String appid) {

        return (appid != null && appid.length() > 0 && ExmobiUtil.workSpackOpenAppList != null && ExmobiUtil.workSpackOpenAppList
                .contains(appid));
    }

    public static void init(String data, Context context, String appid) {
        String mAccessCode = null;
        try {
            JSONObject parObj = new JSONObject(data);
            // getString throws when the key is missing, in which case the access code stays null
            // and is still passed to the agent.
            mAccessCode = parObj.getString(FIELD_ACCESS_CODE);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }

        String app = (isWorkSpaceOpen(appid) ? appid : "");

        String claz = "com.welmerex.exmobi.AccessAgent";
        try {
            Class<?> cls = Class.forName(claz);

            Method localMethod = cls.getMethod("init", Context.class, String.class, String.class);
            localMethod.setAccessible(true);
            localMethod.invoke(cls, new Object[]{context, mAccessCode, app});

        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.exmobi.AccessAgent'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'AccessAgent.init(Context, String, String)' *****");
            }
        }
    }

    public static void getToken(String data, Context context, Function callBack, final String appid) {
        String mUrl = null;
        try {
            JSONObject parseJson = new JSONObject(data);
            mUrl = parseJson.getString(FIELD_URL);
            mCallbackFunction = callBack;
        } catch (JSONException e) {
            Log.e(e.getMessage());
            mUrl = null;
            mCallbackFunction = null;
        }

        String claz = "com.welmerex.exmobi.AccessAgent";
        try {
            String app = (isWorkSpaceOpen(appid) ? appid : "");
            Class<?> cls = Class.forName(claz);

            Method localMethod = cls.getMethod("getToken", Context.class, String.class, String.class);
            localMethod.setAccessible(true);
            localMethod.invoke(cls, new Object[]{context, mUrl, app});

        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.exmobi.AccessAgent'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'AccessAgent.getToken(Context, String)' *****");
            }
        }
    }
    /**
     * Each put has its own try, so one failure does not drop the other fields; with Android's
     * org.json a null token, message or expiry removes that key rather than storing it. For
     * example, (0, "abc", "ok", "3600") yields
     * {"code":0,"token":"abc","message":"ok","expiresIn":"3600"}.
     */
    public static void setTokenResponse(Integer code, String token, String message, String expiresIn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(FIELD_CODE, code.intValue());
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            obj.put(FIELD_TOKEN, token);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            obj.put(FIELD_MESSAGE, message);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            obj.put(FIELD_EXPIRES_IN, expiresIn);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        NativeJson json = new NativeJson(obj.toString());
        Object[] param = new Object[] { json };
        if (mCallbackFunction != null) {
            mCallbackFunction.call(param);
        }
    }
}

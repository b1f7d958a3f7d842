/*
 * Parses a JSON request, reads the gt, challenge, success, https and language values, and passes
 * them by reflection to a verification SDK class that is looked up by name at run time. The script
 * callback given to show is kept in a static field. When the SDK later reports a result through
 * setShowResponse, the result is packed into JSON and posted through a handler to that stored
 * callback. Failures are logged and do not propagate to the caller.
 */
package com.welmerex.gaea.export.geetest;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkGeeEngine {

	private static final String TAG = ExmobiSdkGeeEngine.class.getSimpleName();
	/**
	 * Single slot shared by show and setShowResponse; each show call overwrites it, and it is
	 * never cleared, so every later response reaches the last callback stored.
	 */
	private static Function mShowCallback;

	public static void show(Context context, String data, Function showCallback) {
		// Each field is read separately, so a missing or mistyped key only logs the JSONException
		// and leaves that value null; the nulls are still passed to the SDK. Only unparseable JSON
		// aborts the call.
		String gt = null;
		String challenge = null;
		Boolean success = null;
		
		JSONObject jdata = null;
		try {
			jdata = new JSONObject(data);
		} catch (JSONException e1) {
			Log.e(e1.getMessage());
		}
		
		// JSONObject's constructor either succeeds or throws, so jdata is null here exactly when
		// data was not valid JSON; in that case nothing is stored or invoked.
		if(jdata==null)
		{
			Log.e(TAG, "Json data is not valid.");
			return;
		}
		
		String jgt = "gt";
		try {
			gt = jdata.getString(jgt);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		String jchallenge = "challenge";
		try {
			challenge = jdata.getString(jchallenge);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		String jsuccess = "success";
		try {
			success = jdata.getBoolean(jsuccess);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		//是否启用https
		Boolean isHTTPS=null;
		String jHttps = "https";
		try {
			isHTTPS = jdata.getBoolean(jHttps);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		//获取语言
		String language=null;
		String jlanguage = "language";
		try {
			language = jdata.getString(jlanguage);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		// Stored before the reflective call so that a response arriving during or right after show
		// finds the callback, even if the SDK class is missing and show itself fails.
		mShowCallback=showCallback;
		
		String classPath = "com.welmerex.exmobi.geetest.ExmobiSdkGee";
		try
		{
			Class<?> localClass = Class.forName(classPath);
			
			Method show = localClass.getMethod("show", Context.class,
		            String.class,String.class,Boolean.class,Boolean.class,String.class);
			
			show.setAccessible(true);
			// The argument order must match the six-parameter signature looked up above; a
			// mismatch surfaces as a caught exception and is logged as a method-call failure.
			show.invoke(localClass, context, gt, challenge, success,isHTTPS,language);
		}
		catch(Exception e)
		{
			if (e instanceof ClassNotFoundException) 
				Log.e(TAG, "***** Fail to find the class: "+"'"+classPath+"'"+"  *****");
			else
				Log.e(TAG, "***** Fail to call the method: "+"'"+classPath+".show(Context, String, String, Boolean, Boolean, String)"+"' *****");
		}

	}
	
	
	public static void setShowResponse(Integer code,String challenge,String validate,String secCode)
	{
		// A null argument passed to put(String, Object) removes the key, so a null challenge,
		// validate or seccode is simply absent from the result object.
		JSONObject mReret=new JSONObject();
		try {
			mReret.put("code", code);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		try {
			mReret.put("challenge", challenge);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		try {
			mReret.put("validate", validate);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		try {
			mReret.put("seccode", secCode);
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		
		NativeJson tmpResult = new NativeJson(mReret.toString());
		final Object[] shut = new Object[] { tmpResult };
		// The callback runs later on the handler's thread, not inside setShowResponse; a null
		// stored callback makes the posted task do nothing.
		Utils.getOpenPageHander().post(new Runnable() {
			@Override
			public void run() {
				if(mShowCallback!=null)
					mShowCallback.call(shut);
			}
		});
	}
}

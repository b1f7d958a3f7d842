/*
 * Starts a push-mail module loaded by class name, telling it whether the device type is "pad", and
 * offers a helper that runs JavaScript callbacks with errors logged rather than thrown. If the
 * class is absent, initPushMail logs and stops.
 */
package com.welmerex.gaea.export.pushmail;

import android.app.Activity;
import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class ExMobiEnginePushmail {

	public static final String tag = "ExMobiEnginePushmail";
	
    public static void initPushMail(Activity context)
    {
		// The device type is compared to "pad" ignoring case.
		boolean isPad = Global.getGlobal().getDeviceType().equalsIgnoreCase("pad");
		Class<?> cls = null;
		try {
			cls = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e) {
			Log.e(e.getMessage());
		}
		if(cls!=null){
			try {
				Method method = cls.getMethod("initPushMail",Context.class,boolean.class);
				method.setAccessible(true);
				// Passes GaeaMain.context_ instead of the activity argument, and a null receiver,
				// which Method.invoke accepts only for a static method.
				method.invoke(null, GaeaMain.context_ ,isPad);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
    
    /**
     * A null func does nothing; scope is not used, and func is called with the arguments alone.
     */
    public static void executeonCallback(Function func, Scriptable scope, Object[] arguments){
    	if(func!=null){
			try {
    			func.call(arguments);
			} catch (Exception e) {
				Log.e(e.getMessage());
				Log.e(tag, "executeonCallback() " + e.getMessage());
			}
    	}
    }
}

/*
 * Bridges script calls to a push-mail SDK class that is looked up by name at run time, so this
 * class loads whether or not that SDK is present. Each script function that reaches the SDK
 * follows the same steps. It loads the class, finds a method by name and exact parameter types
 * with the app's global context first, and invokes it with no instance. Any lookup or invocation
 * failure is written to the log and the call just returns, and nothing is passed back to script.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.ScriptableObject;

public class JSPushMailUtil extends ScriptableObject {

	/**
	 * No-argument constructor, which Rhino needs when it defines this class as a host object.
	 */
	public JSPushMailUtil() {
		
	}
	
	/**
	 * Keeps only the window value, as the one-argument constructor does; the extra arguments are
	 * not read.
	 */
	public JSPushMailUtil(JSWindowValue jswindowvalue,Object [] Val) {
		this.glob_=jswindowvalue;
	}
	
	public JSPushMailUtil(JSWindowValue jswindowvalue) {
		this.glob_=jswindowvalue;
	}

	@Override
	public String getClassName() {
		return "JSPushMailUtil";
	}
	
	/**
	 * 打开推送邮件主界面
	 */
	public void jsFunction_startMainView(){
		Class<?> clazz = null;
        Method method = null;
        Object repObject = null;
        try {
            // If the SDK class is absent, the exception is logged and clazz stays null, so the
            // call is skipped without error.
            clazz = Class.forName("com.pushmail.welmerex."
                    + "ExMobiEngineSDKPushmail");
        } catch (ClassNotFoundException e) {
            Log.e(e.getMessage());
        }
        if (clazz != null) {
            try {
                method = clazz.getMethod("startMainView", new Class[] {Context.class });
                method.setAccessible(true);
                // The receiver is null, so the SDK method has to be static; otherwise invoke
                // throws and the exception is only logged. Its return value is not read.
                repObject = method.invoke(repObject,
                        new Object[] { GaeaMain.context_ });
            } catch (Exception e) {
                Log.e(e.getMessage());
            } 
        }
	}
	
	/**
	 * 写邮件
	 * @param params  format {"to","cc","bcc","subject","content","attachPath"} 
	 */
	public void jsFunction_startSendMailView(Object[] params){
		Boolean isPublic = true;
		String to="";
		String cc="";
		String bcc="";
		String subject="";
		String content="";
		// The parsed fields are never passed on; the SDK receives the raw params array.
		switch(params.length){
		case 1:
			to = (String) params[0];
			break;
		case 2:
			to = (String) params[0];
			 cc=(String) params[1];
			break;
		case 3:
			to = (String) params[0];
			 cc=(String) params[1];
			 bcc=(String) params[2];
			break;
		case 4:
			 to = (String) params[0];
			 cc=(String) params[1];
			 bcc=(String) params[2];
			 subject=(String) params[3];
			break;
		case 5:
			 to = (String) params[0];
			 cc=(String) params[1];
			 bcc=(String) params[2];
			 subject=(String) params[3];
			 content=(String) params[4];
			break;
		case 6:
			 to = (String) params[0];
			 cc=(String) params[1];
			 bcc=(String) params[2];
			 subject=(String) params[3];
			 content=(String) params[4];
			break;
		default:
			break;
		}
		
		Class<?> clazz = null;
        Method method = null;
        Object repObject = null;
        try {
            clazz = Class.forName("com.pushmail.welmerex."
                    + "ExMobiEngineSDKPushmail");
        } catch (ClassNotFoundException e) {
            Log.e(e.getMessage());
        }
        if (clazz != null) {
            try {
                method = clazz.getMethod("startSendMailView", new Class[] {Context.class,Object[].class });
                method.setAccessible(true);
                // Wrapping params as one element of the argument array makes it arrive as the
                // single Object[] parameter instead of being spread into separate arguments, so
                // the SDK receives the fields in the positional order documented above.
                repObject = method.invoke(repObject,
                        new Object[] { GaeaMain.context_,params });
            } catch (Exception e) {
                Log.e(e.getMessage());
            } 
        }
	}
	
	/**
	 * 打开指定邮箱的收件箱
	 * @param params except {"emailAddress",}
	 */
	public void jsFunction_startInboxMailView(Object[] params){
		String emailAddress="";
		switch(params.length){
		case 1:
			emailAddress = (String) params[0];
			break;
		case 2:
			emailAddress = (String) params[0];
			break;
		default :
			 break;
		}
		// A null first entry stops here as well.
		if(emailAddress==null || emailAddress.length()<=0){
			return;
		}
		
		Class<?> clazz = null;
        Method method = null;
        Object repObject = null;
        try {
            clazz = Class.forName("com.pushmail.welmerex."
                    + "ExMobiEngineSDKPushmail");
        } catch (ClassNotFoundException e) {
            Log.e(e.getMessage());
        }
        if (clazz != null) {
            try {
                method = clazz.getMethod("startInboxMailView", new Class[] {Context.class, String.class});
                method.setAccessible(true);
                repObject = method.invoke(repObject,
                        new Object[] { GaeaMain.context_,emailAddress });

            } catch (Exception e) {
                Log.e(e.getMessage());
            } 
        }
	}
	
	/**
	 * 打开设置界面
	 */
	public void jsFunction_startSettingView(Object[] params){
		Boolean isPublic = true;
		int length = params.length;
		
		Class<?> clazz = null;
        Method method = null;
        Object repObject = null;
        try {
            clazz = Class.forName("com.pushmail.welmerex."
                    + "ExMobiEngineSDKPushmail");
        } catch (ClassNotFoundException e) {
            Log.e(e.getMessage());
        }
        if (clazz != null) {
            try {
            	// Only the context reaches startSettingView; the script arguments are not passed
            	// on.
            	method = clazz.getMethod("startSettingView", new Class[] {Context.class });
            	method.setAccessible(true);
            	repObject = method.invoke(repObject,
            	new Object[] { GaeaMain.context_ });
            } catch (Exception e) {
                Log.e(e.getMessage());
            } 
        }
	}
}

/*
 * Exposes a script object that forwards mail-account and sync requests to a push-mail SDK class,
 * which it loads by name through reflection. Each jsFunction_ method follows the same steps: it
 * resolves the class with Class.forName, looks up a method by name and parameter types, and
 * invokes it with a null receiver, which works only for a static method. If any step fails, the
 * error is logged and a fixed fallback is returned, which is null, 0, -1 or an empty array
 * depending on the method. The three callback properties read and write static fields of
 * JSPMailSyncStatus, JSPMailSyncMail and JSPMailSyncMailAddress, so every manager instance shares
 * them.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.ScriptableObject;

/**
 * js对象值，推邮信息管理类
 *
 */

public class JSMailManagerValue extends ScriptableObject{
	/**
	 * These two flags live only on this instance and start as false; no method in this class
	 * passes them on to the SDK.
	 */
	private boolean isSyncStatusShowProgress_;//同步邮箱状态是否显示进度条
	private boolean isSyncMailShowProgress_;//同步邮件是否显示进度条
	
	/**
	 * Leaves glob_ unset and binds no page to the sync classes; the callback properties still work
	 * because they only touch static fields.
	 */
	public JSMailManagerValue(){
		
	}
	
	/**
	 * Points all three sync classes at the same HtmlPage through their static page_ fields;
	 * constructing another manager overwrites these for everyone, so the most recently built one
	 * decides the page.
	 */
	public JSMailManagerValue(JSWindowValue wdinowval,Object[] params){
		glob_ = wdinowval;
		HtmlPage htmlPage = glob_.getPageWindow();
		JSPMailSyncStatus.page_ = htmlPage;
		JSPMailSyncMail.page_ = htmlPage;
		JSPMailSyncMailAddress.page_ = htmlPage;
		
	}
	
	/**
	 * 设置邮箱回调函数
	 * @return
	 */
	public Function jsGet_onSetMailCallback(){
		// Returns the callback held statically in JSPMailSyncMailAddress; assigning it through any
		// MailManager replaces it for all of them.
		return JSPMailSyncMailAddress.onSetMailCallBackManager;
	}
	
	public void jsSet_onSetMailCallback(Function onSetMailCallBack){
		JSPMailSyncMailAddress.onSetMailCallBackManager = onSetMailCallBack;
	}
	
	/**
	 * 同步邮箱状态回调函数
	 * @return
	 */
	public Function jsGet_onSyncStatusCallback(){
		// Like onSetMailCallback, this reads a static field, so it is shared across instances.
		return JSPMailSyncStatus.onSyncStatusCallback_;
	}
	
	public void jsSet_onSyncStatusCallback(Function onSyncStatusCallback){
		JSPMailSyncStatus.onSyncStatusCallback_ = onSyncStatusCallback;
	}
	
	/**
	 * 同步邮箱回调函数
	 * @return
	 */
	public Function jsGet_onSyncMailCallback(){
		return JSPMailSyncMail.onSyncMailCallback_;
	}
	
	public void jsSet_onSyncMailCallback(Function onSyncMailCallback){
		JSPMailSyncMail.onSyncMailCallback_ = onSyncMailCallback;
	}
	
	/**
	 * 同步邮箱状态是否显示进度条
	 * @return
	 */
	public boolean jsGet_isSyncStatusShowProgress(){
		return isSyncStatusShowProgress_;
	}
	
	public void jsSet_isSyncStatusShowProgress(boolean isSyncStatusShowProgress){
		isSyncStatusShowProgress_ = isSyncStatusShowProgress;
	}
	
	public boolean jsGet_isSyncMailShowProgress(){
		return isSyncMailShowProgress_;
	}
	
	public void jsSet_isSyncMailShowProgress(boolean isSyncMailShowProgress){
		isSyncMailShowProgress_ = isSyncMailShowProgress;
	}
	
	@Override
	public String getClassName() {
		// This is the class name reported to the script engine; it differs from the lowercase
		// value returned by objName.
		return "MailManager";
	}
	
	public String jsFunction_getUserAccount(){
		// The receiver stays null throughout, because the SDK methods are called statically.
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				// getUserAccount takes an Android Context, so the application context held in
				// GaeaMain.context_ is passed.
				Method method=ExMobiEngineSDKPushmail_c.getMethod("getUserAccount", Context.class);
				method.setAccessible(true);
				// A null result casts to null. A result that is not a String throws
				// ClassCastException, which is caught, and the method returns null.
				return (String)method.invoke(localObject,GaeaMain.context_);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return null;
	}
	
	public int jsFunction_getAccountStatus(){
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("getAccountStatus");
				method.setAccessible(true);
				// Unboxing a null result throws NullPointerException; the catch turns this into
				// the -1 fallback.
				return (Integer)method.invoke(localObject);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return -1;
	}
	
	/**
	 * With one argument, only the phone string is set and the corp string stays empty. With zero
	 * or three or more arguments, both stay empty and the SDK is still called. String.valueOf
	 * turns a missing JS value into text such as "null".
	 */
	public int jsFunction_setUserAccount(Object[] params){
		String userphone_str = "";
		String usercorp_str = "";
		if(params!=null){
			switch(params.length){
				case 1:
					userphone_str = String.valueOf(params[0]);
					break;
				case 2:
					userphone_str = String.valueOf(params[0]);
					usercorp_str = String.valueOf(params[1]);
					break;
				default:
					break;
			}
		}
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("setUserAccount", String.class,String.class);
				method.setAccessible(true);
				return (Integer)method.invoke(localObject,userphone_str,usercorp_str);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		// The fallback here is 0, while getAccountStatus, setMailAddress, setPMSServer and
		// startSyncMail fall back to -1.
		return 0;
	}
	
	public Object jsFunction_getAllMailAddress(){
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		Object[] value = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("getAllMailAddress");
				method.setAccessible(true);
				// A result that is not an Object[] throws ClassCastException, which is caught, so
				// value stays null.
				value = (Object[])method.invoke(localObject);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		// Scripts always get an array back: it is empty when the SDK class is missing, the call
		// fails, or the result is null.
		if(value != null){
			return new NativeArray(value);
		}else{
			return new NativeArray(new Object[0]);
		}
	}
	
	/**
	 * The argument count picks the fields. One argument sets the address; two set the address and
	 * password; five set the address, password, account, SMTP account and SMTP password. Any other
	 * count leaves all five strings empty. params must not be null, because its length is read
	 * without a check.
	 */
	public int jsFunction_setMailAddress(Object[] params){
		String mailaddress = "";
		String password = "";
		String account = "";
		String smtpAccount = "";
		String smtpPassword = "";
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		switch(params.length){
			case 1:
				mailaddress = String.valueOf(params[0]);
				break;
			case 2:
				mailaddress = String.valueOf(params[0]);
				password = String.valueOf(params[1]);
				break;
			case 3:
				String user = String.valueOf(params[0]);
				String domain = String.valueOf(params[1]);
				String domain_client = String.valueOf(params[2]);
				break;
			case 4:
				String user1 = String.valueOf(params[0]);
				String domain2 = String.valueOf(params[1]);
				String domain_client2 = String.valueOf(params[2]);
				String host = String.valueOf(params[3]);
				break;
			case 5:
				mailaddress = String.valueOf(params[0]);
				password = String.valueOf(params[1]);
				account = String.valueOf(params[2]);
				smtpAccount = String.valueOf(params[3]);
				smtpPassword = String.valueOf(params[4]);
				break;
			default:
				break;
		}
		HashMap<String, String>mailparams = new HashMap<String, String>();
		mailparams.put("address", mailaddress);
		mailparams.put("password", password);
		if(account!=null && account.length()>0 && !account.equals("undefined") && !account.equals("null")){
			mailparams.put("account", account);
		}
		if(smtpAccount!=null && smtpAccount.length()>0 && !smtpAccount.equals("undefined") && !smtpAccount.equals("null")){
			mailparams.put("smtpAccount", smtpAccount);
		}
		if(smtpPassword!=null && smtpPassword.length()>0 && !smtpPassword.equals("undefined") && !smtpPassword.equals("null")){
			mailparams.put("smtpPassword", smtpPassword);
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("setMailAddress", Context.class,String.class,String.class,String.class,String.class,String.class);
				method.setAccessible(true);
				// The SDK gets the five strings exactly as parsed: empty ones for fields not
				// given, and literal text such as "undefined" if a script passed that value.
				return (Integer)method.invoke(localObject,GaeaMain.context_,mailaddress,password,account,smtpAccount,smtpPassword);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return -1;
	}
	
	public String jsFunction_getPMSServer(){
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("getPMSServer");
				method.setAccessible(true);
				return (String)method.invoke(localObject);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * One argument sets only the first string; two set both. Any other count sends two empty
	 * strings. params must be non-null here as well.
	 */
	public int jsFunction_setPMSServer(Object[] params){
		String ada = "";
		String adp = "";
		switch(params.length){
			case 1:
				ada = String.valueOf(params[0]);
				break;
			case 2:
				ada = String.valueOf(params[0]);
				adp = String.valueOf(params[1]);
				break;
			default:
				break;
		}
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("setPMSServer", String.class,String.class);
				method.setAccessible(true);
				return (Integer)method.invoke(localObject,ada,adp);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return -1;
	}
	
	/**
	 * An address is taken only when there is exactly one argument; with none, or with two or more,
	 * the SDK is asked with an empty string.
	 */
	public int jsFunction_getAllMailCount(Object[] params){
		String mailAddress = "";
		if(params != null && params.length == 1){
				mailAddress = String.valueOf(params[0]);
		}
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("getAllMailCount", String.class);
				method.setAccessible(true);
				return (Integer)method.invoke(localObject,mailAddress);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * Uses the same single-argument rule as getAllMailCount, and falls back to 0.
	 */
	public int jsFunction_getUnReadedMailCount(Object[] params){
		String mailAddress = "";
		if(params != null && params.length == 1){
			mailAddress = String.valueOf(params[0]);
		}
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("getUnReadedMailCount", String.class);
				method.setAccessible(true);
				return (Integer)method.invoke(localObject,mailAddress);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * Passes the application context; if the class or method is unavailable, the result is 0.
	 */
	public int jsFunction_startSyncStatus(){
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("startSyncStatus", Context.class);
				method.setAccessible(true);
				return (Integer)method.invoke(localObject, GaeaMain.context_);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return 0;
	}
	
	/**
	 * For example, calling startSyncMail("x") passes "x", while calling it with no arguments
	 * passes "". On failure the result is -1.
	 */
	public int jsFunction_startSyncMail(Object[] params){
		String mailAddress = "";
		if(params != null && params.length == 1){
			mailAddress = String.valueOf(params[0]);
		}
		Class<?> ExMobiEngineSDKPushmail_c = null;
		Object localObject = null;
		try {
			ExMobiEngineSDKPushmail_c = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
		} catch (ClassNotFoundException e2) {
			Log.e(e2.getMessage());
		}
		if (ExMobiEngineSDKPushmail_c != null) {
			try {
				Method method=ExMobiEngineSDKPushmail_c.getMethod("startSyncMail", Context.class,String.class);
				method.setAccessible(true);
				return (Integer)method.invoke(localObject, GaeaMain.context_,mailAddress);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		return -1;
	}
	
	/**
	 * This value is lowercase, unlike the "MailManager" class name.
	 */
	public String jsGet_objName(){
		 return "mailmanager";
	}
}

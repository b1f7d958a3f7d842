/*
 * Forwards page-script calls to a static engine class for configuration, user identity, session
 * timing, resume and pause, and events. Most calls resolve an Android Context in the same way: the
 * page window's context when glob_, its page window and that context are all non-null, and
 * otherwise the app-wide context from GaeaMain. The constructors that take a window initialize the
 * engine immediately; the no-arg constructor does not. Configuration and event arguments are
 * converted from script values to JSON text, and missing or empty arguments are ignored.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.export.xhsuaamanager.ExmobiSdkXhsUaaManagerEngine;

import org.mozilla.javascript.ScriptableObject;

public class JSXhsUaaManager extends ScriptableObject{

	
	public JSXhsUaaManager(){
		
	}
	
	public JSXhsUaaManager(JSWindowValue window, Object[] args) {
		this.glob_ = window;
		init();
		
	}
	

	public JSXhsUaaManager(JSWindowValue window) {
		this.glob_ = window;
		init();
	}
	
	@Override
	public String getClassName() {
		return "JSXhsUaaManager";
	}
	
	/**
	 * The engine receives the page context when one is available, otherwise the app context.
	 */
	private void init() {
		Context context = GaeaMain.getContext();
		if( glob_!=null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext()!=null ){
			context = glob_.getPageWindow().getContext();
		}
		ExmobiSdkXhsUaaManagerEngine.init(context);
	}
	
	 public void jsFunction_setConfig(Object[] args){
		if( args!=null && args.length>0 ){
			// The first argument is converted with Rhino's jsonToString; an empty result skips the
			// call.
			String json =org.mozilla.javascript.Context.jsonToString(args[0]);
			if( json!=null && json.length()>0 ){
				Context context = GaeaMain.getContext();
				if( glob_!=null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext()!=null ){
					context = glob_.getPageWindow().getContext();
				}
				ExmobiSdkXhsUaaManagerEngine.setConfig(json, context);
			}
		}
	 }
	 /**
	  * A missing or empty user name is not forwarded.
	  */
	 public void jsFunction_setUserName(Object[] args){
		 if( args!=null && args.length>=1 ){
             String userName = JSUtil.getParamString(args,0);
             if( userName!=null && userName.length()>0 ){
            	 Context context = GaeaMain.getContext();
         		if( glob_!=null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext()!=null ){
         			context = glob_.getPageWindow().getContext();
         		}
             	ExmobiSdkXhsUaaManagerEngine.setUserName(userName, context);
             }
		 }
	 }
	 
 	 public void jsFunction_setUserId(Object[] args){
		if( args!=null && args.length>=1 ){
            String userid = JSUtil.getParamString(args,0);
            if( userid!=null && userid.length()>0 ){
            	Context context = GaeaMain.getContext();
        		if( glob_!=null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext()!=null ){
        			context = glob_.getPageWindow().getContext();
        		}
            	ExmobiSdkXhsUaaManagerEngine.setUserId(userid, context);
            }
		}
	 }
 	 
 	 /**
 	  * The Integer is passed through as returned by getParamInteger, with no range check, and no
 	  * context is resolved.
 	  */
 	 public void jsFunction_setSessionContinueMillis(Object[] args){
 		if( args!=null && args.length>=1 ){
 			Integer interval = JSUtil.getParamInteger(args,0);
 			ExmobiSdkXhsUaaManagerEngine.setSessionContinueMillis(interval);
 		}
 	 }
 	 
 	public void jsFunction_onResume(Object[] args){
		Context context = GaeaMain.getContext();
		if( glob_!=null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext()!=null ){
			context = glob_.getPageWindow().getContext();
		}
 		// The window's id identifies the page to the engine. onPause passes the same id, so a
 		// resume and a pause from one window match. This line reads glob_ directly.
 		ExmobiSdkXhsUaaManagerEngine.onResume(context,glob_.getId());
 	}
	 
 	public void jsFunction_onPause(Object[] args){
		Context context = GaeaMain.getContext();
		if( glob_!=null && glob_.getPageWindow()!=null && glob_.getPageWindow().getContext()!=null ){
			context = glob_.getPageWindow().getContext();
		}
 		ExmobiSdkXhsUaaManagerEngine.onPause(context,glob_.getId());
 	}
 	
	/**
	 * Event data travels as JSON text built from the first argument; an empty conversion sends
	 * nothing.
	 */
	public void jsFunction_onEvent(Object[] args) {
		if (args != null && args.length > 0) {
			String json = org.mozilla.javascript.Context.jsonToString(args[0]);
			if (json != null && json.length() > 0) {
				Context context = GaeaMain.getContext();
				if (glob_ != null && glob_.getPageWindow() != null
						&& glob_.getPageWindow().getContext() != null) {
					context = glob_.getPageWindow().getContext();
				}
				ExmobiSdkXhsUaaManagerEngine.onEvent(context, json);
			}
		}
 	}
}

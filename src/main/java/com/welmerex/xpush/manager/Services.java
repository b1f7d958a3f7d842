/*
 * Static hub holding push settings (server URLs, subscription and transport flags), shared manager
 * instances and a single Android Handler that dispatches events. initEventHandle must run before
 * delay or any sendMessage, since eventHandler starts null. For each message, arg1 selects an
 * entry of modules, what is the event code and obj is the payload. EVENT_DELAY messages instead
 * run a stored callback once the requested delay has elapsed.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Services{	

	public static final String tag = "Services";
	public static Context context;

	
	public static String pushServerVersion;
	
	public static String pushPNSUrl = "";
	
	public static String pushSslPNSUrl = "";
	
	public static String pushPnsTCPUrl = "";
	
	public static boolean pushSubscribed = false;
	
	public static boolean isUdppoll = false;
	
	public static boolean isBackgroundService = true;
	

	public static ConfigMng configMng = new ConfigMng(context);
	
	public static ChannelMng channelMng = new ChannelMng();
	
	/**
	 * These indexes follow the order of the modules array.
	 */
	public final static int MODULE_CONFIG = 0;
	public final static int MODULE_EVENT = 1;
	public final static int MODULE_AJAX = 2;
	
	
	public static DocMng docMng = new DocMng();
	public static EventMng eventMng = new EventMng();
	
	public static AjaxMng ajaxMng = new AjaxMng();
	public static EnvMng envMng = new EnvMng();
	public static DocShow docShow = new DocShow();
	
	public static HashMap<String,Object> sessionData = new HashMap<String,Object>();
	
	
	
	public static boolean needConneted = true;
	
	/**
	 * The order matters because Handler messages use arg1 as an index into this array.
	 */
	public static Module[] modules = new Module[]{configMng, eventMng,ajaxMng}; 
	
	public static List<PushProgressInfo> progressinfolist = new ArrayList<PushProgressInfo>();
	
	public static Handler eventHandler;
	
	public static boolean isSuportTCPPush = false;
	
	/**
	 * The Message's own arg1 and arg2 are forced to 0, so it passes the module-index check, and
	 * the caller's arg1 and arg2 travel inside the DelayEvent instead; time is in milliseconds.
	 */
	public static void delay(int time, Callback callback, int arg1, int arg2, Object param) {
		Message msg = new Message();
		msg.what = Module.EVENT_DELAY; 
		msg.arg1 = 0; 
		msg.arg2 = 0;
		
		Module.DelayEvent delayEvt = new Module.DelayEvent();
		delayEvt.callback = callback;
		delayEvt.arg1 = arg1;
		delayEvt.arg2 = arg2;
		delayEvt.param = param; 
		 
		msg.obj = delayEvt;
		eventHandler.sendMessageDelayed(msg, time);
	}	
	
	public static void initEventHandle()
	{
		if(eventHandler==null){
			// A Handler built with no Looper argument binds to the calling thread's Looper, so the
			// first call must come from a thread that has one.
			eventHandler = new Handler()
			{
				public void handleMessage(Message msg) {
					
					int dstModule = msg.arg1;
					
					// This check only logs when a delayed WebResponse body contains "doc" past
					// index 0; it does not affect dispatch.
					if(msg.obj instanceof Module.DelayEvent){
						Module.DelayEvent tmpEvent = (Module.DelayEvent)msg.obj;
						if(tmpEvent.param instanceof WebResponse) {
							WebResponse tmpWebResponse = (WebResponse)tmpEvent.param;
							if(tmpWebResponse.body.indexOf("doc")>0) {
								Log.e(tag, "eventHandler():doc found in body!");					
							}
						}
						
					}				
					
					// Messages whose arg1 is at or above modules.length (3) are dropped without
					// notice.
					if (dstModule < modules.length)
					{
						if (msg.what == Module.EVENT_DELAY)
						{
							Module.DelayEvent delayEvt = (Module.DelayEvent) msg.obj;
							// Exceptions from callbacks and modules are logged and swallowed, so
							// the Handler keeps processing later messages.
							try{
								delayEvt.callback.run(delayEvt.arg1, delayEvt.arg2, delayEvt.param, context);
							}catch(Exception ex){
								Log.e(tag, "delay callback fail", ex);
							}
						}
						else
						{
							try{
								// The module receives arg2 first and the event code second, along
								// with the payload and the shared context.
								modules[dstModule].handleEvent(msg.arg2, msg.what, msg.obj, context);
							}catch(Exception ex){
								Log.e("xpush", "Services ----module process event fail", ex);
							}
						}
					}
					
				}
			};
		}
	}
	
}

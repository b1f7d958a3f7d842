/*
 * Base for the push modules, which talk through Services.eventHandler by Android Messages. In each
 * message, what holds the event number, arg1 the destination module, arg2 the sender and obj the
 * payload. Every send method creates the handler on first use from BackgroundService's context.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.os.Message;

import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;

public abstract class Module {
	public static final int EVENT_TIMER = 1000;
	public static final int EVENT_DELAY = 1001;
	public static final int EVENT_SYNCNOW=2001;

	public static final int EVENT_AJAXMNG_FINISH = 1002;


	/**
	 * Posts the message at once, with no delay.
	 */
	public void asend(int dstModule, int eventNo, Object event){
		Message msg= new Message();
		msg.what=eventNo;
		msg.arg1=dstModule;
		msg.arg2=getModuleId();
		msg.obj=event;

		if(Services.eventHandler == null){
			Services.context = BackgroundService.context;
			Services.initEventHandle();
		}
		Services.eventHandler.sendMessage(msg);
	}

	public void asendDelay(int dstModule, int eventNo, Object event, int delayMillis){
		Message msg= new Message();
		msg.what=eventNo;
		msg.arg1=dstModule;
		msg.arg2=getModuleId();
		msg.obj=event;
		if(Services.eventHandler == null){
			Services.context = BackgroundService.context;
			Services.initEventHandle();
		}
		Services.eventHandler.sendMessageDelayed(msg, delayMillis);
	}

	public abstract int getModuleId();

	/**
	 * The default ignores every event; subclasses override it to act.
	 */
	public void handleEvent(int srcModule, int eventNo, Object event, Context context){
	}

	/**
	 * Timers are addressed to the module itself in both arg1 and arg2, with timerId and param
	 * wrapped in a TimerEvent. Nothing is posted while EventMng.isstartpoll is false, whatever the
	 * request.
	 */
	public void setTimer(int timerId, Object param, int delayMillis) {
		Message msg= new Message();
		msg.what=Module.EVENT_TIMER;
		msg.arg1=getModuleId();
		msg.arg2=getModuleId();
		Module.TimerEvent event = new Module.TimerEvent();
		event.timerId = timerId;
		event.param=param;
		msg.obj=event;
		if(Services.eventHandler == null){
			Services.context = BackgroundService.context;
			Services.initEventHandle();
		}

		// a "/poll" request timer is dropped unless the push server is starting
		if(param instanceof AjaxMng.WebRequestSession && !Utils.IsPushServerStartting(Services.context, false) && ((AjaxMng.WebRequestSession)param).url.endsWith("/poll")){
			return;
		}else{
			if(EventMng.isstartpoll){
				Log.i("setTimer------");
				Services.eventHandler.sendMessageDelayed(msg, delayMillis);
			}			
		}


	}


	public static class DelayEvent{
		public Object param;
		public Callback callback;
		public int arg1;
		public int arg2;
	}

	public static class TimerEvent {
		public int timerId;
		public Object param;
	}
}

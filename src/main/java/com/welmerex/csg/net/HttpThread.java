/*
 * Runs one ReqEvent off the calling thread through HttpManager, using POST or GET by the event's
 * method, and retries once when the first result is not valid. The outcome goes to the handler as
 * a Message whose what is the event's command type, obj the RspEvent, and arg1 2001 for success or
 * 2002 for failure.
 */
package com.welmerex.csg.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class HttpThread extends Thread
{
	private Handler mHandler;
	private ReqEvent event;
	private Context mContext;
	private RspEvent rspEvent;
	
	private Boolean postresult=false;
	
	public HttpThread(Handler handler,ReqEvent event){
		mHandler=handler;
		this.event=event;
		this.mContext=event.mcontext;
	}
	
	@Override
	public void run() {
		try {
			if (event.method.equalsIgnoreCase("POST")) {
				rspEvent = HttpManager.doPostGcEvent(event, false,mContext);
			} else {
				rspEvent = HttpManager.doGetGcEvent(event, false,mContext);
			}

			if (rspEvent!=null && rspEvent.isValidResult()) {
				postOperationResult(true);
			} else {
				// Both branches repeat the same request, so any invalid first result gets exactly
				// one retry whatever its state code.
				if (rspEvent.getReqStateCode() == 201) {
					if (event.method.equalsIgnoreCase("POST")) {
						rspEvent = HttpManager.doPostGcEvent(event, false,mContext);
					} else {
						rspEvent = HttpManager.doGetGcEvent(event, false,mContext);
					}
				} else {
					if (event.method.equalsIgnoreCase("POST")) {
						rspEvent = HttpManager.doPostGcEvent(event, false,mContext);
					} else {
						rspEvent = HttpManager.doGetGcEvent(event, false,mContext);
					}
				}
				if (rspEvent!=null && rspEvent.isValidResult()) {
					postOperationResult(true);
				} else {
					postOperationResult(false);
				}
			}
		} catch (Exception e) {
			// Any exception is reported as a failure carrying whatever rspEvent holds at that
			// point.
			postOperationResult(false);
		}
		
	}

	private void postOperationResult(boolean success) {
		Message msg = new Message();
		msg.what = event.getCmdType();
		msg.obj = rspEvent;
		if (success) {
			msg.arg1 = 2001;
		} else {
			msg.arg1 = 2002;
		}
		if (mHandler != null) {
			// postresult is private and never set to true in this class, so every result reaches a
			// non-null handler; with no handler the result is dropped.
			if (!postresult) {
				mHandler.sendMessage(msg);
			}
		}
	}

}

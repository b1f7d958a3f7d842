/*
 * Runs one request off the calling thread, choosing POST when the event's method equals "POST"
 * ignoring case and GET otherwise. If the first result is invalid it retries once, then reports
 * the outcome to the handler.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class HttpThread extends Thread {
	private Handler mHandler;
	private ReqEvent event;
	private RspEvent rspEvent;
	private Context mContext;
	private Boolean postresult = false;
	String expiresIn="0";
	public HttpThread(Handler handler, ReqEvent event) {
		mHandler = handler;
		this.event = event;

		this.mContext = event.mcontext;
	}

	@Override
	public void run() {
		try {

			if (event.method.equalsIgnoreCase("POST")){
				rspEvent = HttpManager.doPostGcEvent(event, false,
						mContext);
			}
			else{
				rspEvent = HttpManager.doGetGcEvent(event, false,
						mContext);
			}
			// Both branches of the 201 check repeat the same request once, and the retry's
			// validity alone decides the reported result.
			if (rspEvent == null||!rspEvent.isValidResult()) {
				// one retry
				if(rspEvent.getReqStateCode()==201){

					if (event.method.equalsIgnoreCase("POST")){
						rspEvent = HttpManager.doPostGcEvent(event,
								false, mContext);
					}
					else{
						rspEvent = HttpManager.doGetGcEvent(event,
								false, mContext);
					}
				}else{
					if (event.method.equalsIgnoreCase("POST")){
						rspEvent = HttpManager.doPostGcEvent(event,
								false, mContext);
					}
					else{
						rspEvent = HttpManager.doGetGcEvent(event,
								false, mContext);
					}
				}
				if (rspEvent == null) {		
					postOperationResult(false);
				}else if(!rspEvent.isValidResult())
				{
					postOperationResult(false);
				}else{
					postOperationResult(true);
				}
			}else{
				postOperationResult(true);
			}
		} catch (Exception e) {
			postOperationResult(false);
		}
	}

	/**
	 * The message carries the command type in what, the RspEvent in obj, and 2001 for success or
	 * 2002 for failure in arg1; a thrown exception also reports 2002.
	 */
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
			// postresult is never set to true in this class, so a message goes out whenever a
			// handler is set.
			if(!postresult){
			    mHandler.sendMessage(msg);
			}
		}
	}
}

/*
 * Runs the push connection from a Handler message loop. EVENT_CONNECTION posts the connect work to
 * Utils.openPageHander, which reports back through EVENT_CONNECTION_CALLBACK. On success that
 * callback starts a self-rescheduling EVENT_CHECK_MSG poll. Each poll reads available data and
 * posts it as EVENT_READ_MSG, or posts EVENT_DISCONNECTTION when the network or socket is gone.
 * The isrelease flag ends the poll chain, and mConnection is shared by the poll, the connect
 * runnable and the reset and disconnect handling. Outcomes reach page JavaScript as {"code":0} or
 * {"code":-1}, and data as {"data":...}, through the named and Function callbacks in TCPConfig.
 */
package com.welmerex.tcp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * 事件管理类
 */
public class TCPEventHandler extends Handler {

	private TCPConnection mConnection;
	public Context mContext; 
	/**
	 * While true, polls return at once and are not rescheduled. Disconnect paths set it and
	 * EVENT_CONNECTION clears it.
	 */
	private boolean isrelease = false;
	private long mShouldReceiveMsgTimestamp = 0;
	public static final int EVENT_CHECK_MSG = 1;
	public static final int EVENT_CONNECTION_RESET = 2;
	public static final int EVENT_GET_PUSHLIST = 3;
	public static final int EVENT_READ_MSG = 4;
	public static final int EVENT_CONNECTION = 5;
	public static final int EVENT_SENDMSG = 6;
	public static final int EVENT_DISCONNECTTION = 7;
	public static final int EVENT_CONNECTION_CALLBACK = 8;
	
	private int reLoginTime = 120;
	public String IP_;
	public int PORT_;
	public HtmlPage page_;
	private ArrayList<String> pushIdList= new ArrayList<String>();
	 
	public TCPEventHandler(Context context ,HtmlPage page ,String IP ,int PORT) { 
		// allow socket access on the calling thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();   
		StrictMode.setThreadPolicy(policy);    
		this.IP_ = IP;
		this.PORT_ = PORT;
		this.mContext = context; 
		this.page_ = page;
		isrelease = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) { 
		
		// The finally block reschedules after TIMER_INTERVAL unless isrelease is set or the
		// connection has released itself after an I/O failure, so either case ends the chain.
		// handleTimerCheck sets isrelease when the network or connection is missing, which ends
		// those chains here too.
		case TCPEventHandler.EVENT_CHECK_MSG:
			try {     
				if (this.isrelease ) {
					return;
				} 
				this.handleTimerCheck();  
			}catch (Exception e) {
				Log.e( "TCPPush", "fail", e);
			}
			finally{
				if (!this.isrelease) {
					if (mConnection == null) {
						setTimer(mContext, TCPConfig.TIMER_INTERVAL);
					} else {
						if (mConnection != null && mConnection.isrelease() ) {
							return;
						} else {
							setTimer(mContext, TCPConfig.TIMER_INTERVAL);
						}
					}
				}
			}  
	 
			break;
		case TCPEventHandler.EVENT_CONNECTION_RESET:
			this.handleConnectionReset(); 
			break;
			 
		case TCPEventHandler.EVENT_READ_MSG:
			// Null or empty payloads are dropped, and otherwise both receive callback forms fire
			// with the same text.
			String recmsg = (String)msg.obj;
			if(recmsg != null && recmsg.length() > 0){
				this.recMsgcallback(TCPConfig.receiveFunction, recmsg); 
				this.recMsgcallbackFun(TCPConfig.receiveFunctionF, recmsg); 
			}
			break;
		case TCPEventHandler.EVENT_CONNECTION:
			this.isrelease = false ;
			this.connection();
			break;
			
		case TCPEventHandler.EVENT_CONNECTION_CALLBACK:
			// obj is the Boolean set in connection(), and it is unboxed below.
			Boolean ret = (Boolean)msg.obj ;
			this.callback(TCPConfig.connectFunction, ret); 
			this.callbackFun(TCPConfig.connectFunctionF, ret);
			// Polling starts only after a successful connect, and not again while a poll is pending.
			if(ret && !hasMessages(TCPEventHandler.EVENT_CHECK_MSG))
			{
				setTimer(mContext, TCPConfig.TIMER_INTERVAL);
			}
			break;
			
		// The send runs synchronously on this handler's thread, and its result is reported to both
		// send callback forms.
		case TCPEventHandler.EVENT_SENDMSG:
			String msgG = (String)msg.obj;
			boolean retv = sendMsg(msgG);
			this.callback(TCPConfig.sendFunction, retv); 
			this.callbackFun(TCPConfig.sendFunctionF, retv);
			break;
			
		// With a connection, it stops polling, closes and drops the connection and reports code 0.
		// Without one it reports code -1, which is also what a poll that finds no connection
		// produces.
		case TCPEventHandler.EVENT_DISCONNECTTION:
			if( mConnection != null)
			{ 
				this.isrelease = true;
				mConnection.release();
				mConnection = null; 
				this.callback(TCPConfig.disconnectFunction, true); 
				this.callbackFun(TCPConfig.disconnectFunctionF, true);
				 
			}else
			{
				this.callback(TCPConfig.disconnectFunction, false); 
				this.callbackFun(TCPConfig.disconnectFunctionF, false);
			}
			
			break;
		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * Calls the named function with {"code":0} for true or {"code":-1} for false. Nothing happens
	 * when the page has no script or the name is null or empty.
	 */
	private void callback(String callbackFun,boolean bool){
		JScript jScript = page_.js_ ;
		if(jScript != null)
		{
			if(bool){  
				if (callbackFun != null && callbackFun.length() > 0) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", 0);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}

					NativeJson object = new NativeJson(jsonObject.toString()); 
					jScript.callJSFunction(callbackFun, new Object[]{object}); 
				}
			}else{
				if (callbackFun != null && callbackFun.length() > 0) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", -1);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}

					NativeJson object = new NativeJson(jsonObject.toString()); 
					jScript.callJSFunction(callbackFun, new Object[]{object}); 
				}	 
			}
		}		
	}

	/**
	 * Same payloads as callback, for a callback held as a Function object.
	 */
	private void callbackFun(Function callbackFun,boolean bool){
		JScript jScript = page_.js_ ;
		if(jScript != null)
		{
			if(bool){ 
				if (callbackFun != null) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", 0);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}

					NativeJson object = new NativeJson(jsonObject.toString()); 
					jScript.callJSFunction(callbackFun, new Object[]{object}); 
				}
			}else{
				if (callbackFun != null) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", -1);
					} catch (JSONException e) {
						Log.e(e.getMessage());
					}

					NativeJson object = new NativeJson(jsonObject.toString()); 
					jScript.callJSFunction(callbackFun, new Object[]{object}); 
				}	 
			}
		}		
	}
	
	/**
	 * Passes {"data": value} to the Function-form receive callback, if one is set.
	 */
	private void recMsgcallbackFun(Function callbackFun ,String value){
		JScript jScript = page_.js_ ;
		if(jScript != null)
		{
			if (callbackFun != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("data", value); 
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				NativeJson object = new NativeJson(jsonObject.toString()); 
				jScript.callJSFunction(callbackFun, new Object[]{object}); 
				
			}
		}
	}
	/**
	 * Only a null name is skipped here, not an empty one.
	 */
	private void recMsgcallback(String callbackFun ,String value){
		JScript jScript = page_.js_ ;
		 
		if(jScript != null)
		{
			if (callbackFun != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("data", value); 
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}

				NativeJson object = new NativeJson(jsonObject.toString()); 
				jScript.callJSFunction(callbackFun, new Object[]{object}); 
				
			}
		}
	}
	/**
	 * 事件处理.
	 */
	public void handleTimerCheck() {
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			mShouldReceiveMsgTimestamp = 0;
			com.welmerex.xloc.location.Log.debugMessagePush("TCPPush"
					+ "NetworkAvailable===false.");
			// Polling stops with the disconnect it reports, whether or not a connection is left.
			this.isrelease = true;
			Message msg = Message.obtain() ;
			msg.what = TCPEventHandler.EVENT_DISCONNECTTION;
			sendMessage(msg);
			
		} else if (mConnection == null) {
			this.isrelease = true;
			Message msg = Message.obtain() ;
			msg.what = TCPEventHandler.EVENT_DISCONNECTTION;
			sendMessage(msg);
	 
		} else {
			try {      
				// With nothing buffered, only a closed socket causes a disconnect, and a quiet
				// open socket waits for the next poll. When bytes are buffered, one receiveMsg
				// read of up to 4096 bytes follows.
				if (mConnection.mInputStream.available() == 0) {
					if(mConnection.isSocketClosed())
					{
						Message mesg = Message.obtain();
						mesg.what = TCPEventHandler.EVENT_DISCONNECTTION;
						sendMessage(mesg);
					}
				}else
				{
					// receiveMsg can itself release the connection, post EVENT_CONNECTION_RESET
					// and return null, in which case nothing is forwarded.
					String line = mConnection.receiveMsg();
					com.welmerex.xloc.location.Log.debugMessagePush("TCPPush"
							+ "received from server==" + line);
					if(line != null && line.length() > 0)
					{
						Message mesg = Message.obtain();
						mesg.what = TCPEventHandler.EVENT_READ_MSG;
						mesg.obj = line;
						sendMessage(mesg);
					}
				}
				
				} catch (NumberFormatException e) {
					mConnection.release();
					mConnection = null;
					Message msg = Message.obtain();
					msg.what = TCPEventHandler.EVENT_DISCONNECTTION;
					sendMessage(msg);

					Log.e( e.getMessage());
				} catch (IOException e) {
					com.welmerex.xloc.location.Log.debugMessagePush("TCPPush"
							+ "No msg received from server, connection maybe reset..");
					this.isrelease = true;
					mConnection.release();
					mConnection = null;
					Message msg = Message.obtain();
					msg.what = TCPEventHandler.EVENT_DISCONNECTTION;
					sendMessage(msg);

					Log.e( e.getMessage());
				}
	 
		} 
 
	}
	
	/**
	 * An existing connection is reused and reported as success without reconnecting. A failed
	 * build is released and reported as failure. Results return to this handler only through
	 * sendMessage, while the connect itself runs on Utils.openPageHander.
	 */
	public void connection() {
		 Utils.openPageHander.post(new Runnable() {
		        public void run()
		        {

		
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				mShouldReceiveMsgTimestamp = 0;
				com.welmerex.xloc.location.Log.debugMessagePush("TCPPush"
						+ "NetworkAvailable===false.");
				Message mesg = Message.obtain();
				mesg.what = TCPEventHandler.EVENT_CONNECTION_CALLBACK;
				mesg.obj = false;
				sendMessage(mesg); 
			} else  {
				if(mConnection == null)
				{
					mConnection = new TCPConnection(TCPEventHandler.this);
					if(!mConnection.buildConnection(mContext,IP_,PORT_))
					{
						mConnection.release();
						mConnection = null;
						Message mesg = Message.obtain();
						mesg.what = TCPEventHandler.EVENT_CONNECTION_CALLBACK;
						mesg.obj = false;
						sendMessage(mesg); 
						return;
					}
				}
				Message mesg = Message.obtain();
				mesg.what = TCPEventHandler.EVENT_CONNECTION_CALLBACK;
				mesg.obj = true;
				sendMessage(mesg);
			} 
			
		        }
		    });
}
	
	/**
	 * Returns false when no connection exists.
	 */
	public boolean sendMsg(String msg) {
		boolean bValue = false ;
		if(mConnection != null)
			bValue = mConnection.sendMsg(msg); 
		return bValue ;
	}
	
	/**
	 * Only drops the reference, because TCPConnection already released itself before posting the
	 * reset. A later EVENT_CONNECTION then builds a fresh connection.
	 */
	public void handleConnectionReset() {
		com.welmerex.xloc.location.Log.debugMessagePush("TCPPush"+"Connection reset.");
		this.mConnection = null; 
	}
 
	/**
	 * Each call queues one more delayed EVENT_CHECK_MSG. The hasMessages check in
	 * EVENT_CONNECTION_CALLBACK keeps a second chain from starting.
	 */
	public void setTimer(Context context, int millSec) {
		   Message msg = Message.obtain() ;
		   msg.what = TCPEventHandler.EVENT_CHECK_MSG;
		   sendMessageDelayed(msg, millSec) ;
	}
	
	 

}

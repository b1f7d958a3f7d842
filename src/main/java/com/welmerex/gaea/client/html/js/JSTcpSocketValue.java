/*
 * Script-facing TCP socket: the constructor reads a JSON options object for host, port, callback
 * names, charset and timeout. It stores the callback, charset and timeout settings in static
 * TCPConfig fields and builds one TCPEventHandler for the page. connect, send and disconnect each
 * post an android Message with its own what code to that handler. Because the TCPConfig fields are
 * static, each new socket or setFunction call overwrites the values written earlier by any other
 * instance.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.tcp.TCPConfig;
import com.welmerex.tcp.TCPEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSTcpSocketValue extends ScriptableObject {


	private static final long serialVersionUID = -1322813710910679765L;

	public static final String tag = "JSTcpSocketValue";
	/**
	 * Kept as strings and empty until the options supply them; connect requires both to be
	 * non-empty.
	 */
	public String host = "";
	public String port = "";
	TCPEventHandler tcpHnadler;
	
	public JSTcpSocketValue(){
		
	}
	
	public JSTcpSocketValue(JSWindowValue obj,Object[] params){
		// The script object is serialized to JSON text with Rhino and parsed again with org.json
		// so keys can be read by name.
		String jsonStr = Context.jsonToString(params[0]);
		glob_ = obj;
		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException ex) {
			Log.e(ex.getMessage());
		}
		
		// Each key has its own try, so a missing key skips only that setting and leaves the
		// earlier or default value.
		try {
			host = json.getString("host");
        	
        } catch (JSONException ignored) {}
		
		try {
			port = json.getString("port");
        	
        } catch (JSONException ignored) {}
		
		try {
			TCPConfig.connectFunction = json.getString("connectFunction");
        	
        } catch (JSONException ignored) {}
		
		try {
			TCPConfig.sendFunction = json.getString("sendFunction");
        	
        } catch (JSONException ignored) {}
		
		try {
			TCPConfig.receiveFunction = json.getString("receiveFunction");
        	
        } catch (JSONException ignored) {}
		
		try {
			TCPConfig.disconnectFunction = json.getString("disconnectFunction");
        	
        } catch (JSONException ignored) {}
		
		try {
			TCPConfig.charset = json.getString("charset");
			// An empty charset option falls back to UTF-8.
			if(TCPConfig.charset == null || TCPConfig.charset.length() <= 0 ){
				TCPConfig.charset = "UTF-8";
			}
        	
        } catch (JSONException ignored) {}
		
		try {
			// The option is in seconds and is scaled to milliseconds, e.g. 20 becomes 20000. A
			// missing or non-integer value sets 15000.
			TCPConfig.CONNECT_TIMEOUT = json.getInt("timeout");
			TCPConfig.CONNECT_TIMEOUT *= 1000;
        	
        } catch (JSONException ignored) {
        	TCPConfig.CONNECT_TIMEOUT = 15000;
        }
		
		
		HtmlPage page = glob_.getPageWindow();
		// The port string is converted with 8002 passed as the fallback value.
		int port_ = Utils.parseToInt(port,8002);
		tcpHnadler = new TCPEventHandler(GaeaMain.context_,page,host,port_);
		
	}
	
	public String jsGet_objName(){
		return "tcpsocket";
	}
	
	public String getClassName(){
	    return "TcpSocket";
	}
	
	public void jsFunction_send(Object[] params){
		if(tcpHnadler!=null){
			String content = JSUtil.getParamString(params, 0);
			
			// Message.obtain takes a message from Android's pool; the text to send rides in obj.
			Message msg = Message.obtain();
			msg.what = 6;
			msg.obj =  content;
			tcpHnadler.sendMessage(msg);
		}
	}
	
	public void jsFunction_connect(){
		// If host or port is empty, nothing is posted and the call has no effect.
		if(host.length() > 0 && port.length() > 0){
			Message msg = Message.obtain();
			msg.what = 5;
			tcpHnadler.sendMessage(msg);
		}
	}
	
	public void jsFunction_disconnect(){
		Message msg = Message.obtain();
		msg.what = 7;
		tcpHnadler.sendMessage(msg);
	}
	
	public void jsFunction_setFunction(Object[] params){
		
		// Up to four function arguments are taken in order: connect, send, receive, disconnect.
		// The string callback names from the constructor's options are then cleared.
		TCPConfig.connectFunctionF = JSUtil.getParamFunction(params, 0);
		TCPConfig.sendFunctionF = JSUtil.getParamFunction(params, 1);
		TCPConfig.receiveFunctionF = JSUtil.getParamFunction(params, 2);
		TCPConfig.disconnectFunctionF = JSUtil.getParamFunction(params, 3);
		
		TCPConfig.connectFunction = "";
		TCPConfig.sendFunction = "";
		TCPConfig.receiveFunction = "";
		TCPConfig.disconnectFunction = "";
		
	}

}

/*
 * Owns one TCP socket to the push server and frames its traffic. Each packet is a 2-byte
 * big-endian total length, a 1-byte command character, then a body encrypted with KAesUtil, except
 * that command "A" bodies arrive as plain text. buildConnection resolves host and port, connects,
 * and sends the client ID with command "F". receiveMsg reads one packet, and MessageConfirm
 * acknowledges an id with command "C". Send and read failures release the streams and post
 * MODULE_AJAX as an empty message to the parent Handler.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class TCPPushConnection{

	/** socket connection */
	private Socket mSocket;
	public InputStream mInputStream;
	private OutputStream mOutputStream;

	/**
	 * This is the Handler that receives an empty MODULE_AJAX message whenever an error drops the
	 * connection.
	 */
	Handler mParent = null;
    
	TCPPushConnection(Handler parent)
	{
		mParent =  parent;
	}
	
    public boolean buildConnection(Context context){
        try{
	    	String host = Common.getTCPPushPNSHost(context);
			int port = TCPPushConfig.PORT;
			
			// Services.pushPnsTCPUrl acts as a cache that is loaded from SharedPreferences only
			// while it is empty; the per-APN key "apnTcpPushUrl" plus the APN name wins over the
			// generic "pushPnsTCPUrl".
			if(Services.pushPnsTCPUrl.length() <= 0)
			{
				//load apn
				Global.getGlobal().loadApn(context);
				//load pushTcpUrl
				SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), 0);
				String pushPnsTCPUrl = "";
				
				if( Global.apnname!=null && Global.apnname.length() > 0 )
				{
					pushPnsTCPUrl = settings.getString("apnTcpPushUrl"+Global.apnname, "");
				}
				
				if( pushPnsTCPUrl.length() > 0 )
				{
					Services.pushPnsTCPUrl = pushPnsTCPUrl;
				}
				else
				{
					Services.pushPnsTCPUrl = settings.getString("pushPnsTCPUrl", "");
				}
			}
			
			if(Services.pushPnsTCPUrl.length() > 0)
			{
				String[] urls = Services.pushPnsTCPUrl.split(":");
				host = urls[0];
				port = Utils.parseToInt(urls[1], 8002);
			}
			
			mSocket = new Socket();
			Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,buildConnection===="+host+":"+port);
			SocketAddress address = new InetSocketAddress(host,port);
			mSocket.connect(address, TCPPushConfig.CONNECT_TIMEOUT);
			mSocket.setReceiveBufferSize(4096);
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
			// The read timeout makes receiveMsg return null every 15 s of silence instead of
			// blocking forever.
			mSocket.setSoTimeout(TCPPushConfig.RECEIVE_TIMEOUT);
			
			String phoneInfo = Common.getTCPPushclientID(context);

			// The client ID is the first packet, sent with command "F" right after connecting.
			sendMsg(phoneInfo, "F");
               
			Log.debugMessagePush("xpush---TCPPUSH===phoneInfo==="+phoneInfo);
			
			return true;
			
 		}
     	catch(Exception e){
     		// Any exception here, including a connect timeout, ends with false.
     		Log.debugMessagePush("xpush---TCPPUSH===buildConnection,connect fail===="+e.getMessage());
     		com.welmerex.gaea.client.util.Log.e(e.getMessage());
     		try{
	        	return false;
     		}
 	        catch(Exception e2){
 	        	return false;
 	        }
     	}
    }
    
	/**
	 * Declared synchronized so that two sendMsg callers never interleave the bytes of their
	 * frames.
	 */
	public synchronized void sendMsg(String tmpMsg, String cmdString)
	{
     	// Does nothing when no connection is open, such as before buildConnection or after
     	// release.
     	if (mOutputStream == null) 
     	{
     		return;
     	}
         
     	byte[] line;
     	try{
     		//先加密
     		line = KAesUtil.encrypt("REPLACE_WITH_KEY".getBytes("UTF-8"), tmpMsg.getBytes("UTF-8"));
     		// A null ciphertext is handled like a broken connection.
     		if( line == null)
     		{
     			release();
     			mParent.sendEmptyMessage(Services.MODULE_AJAX);
     			return;
     		}
     	}
     	catch(UnsupportedEncodingException e)
     	{
     		com.welmerex.gaea.client.util.Log.e(e.getMessage());
     		return;
     	}
     	catch(Exception e)
     	{
     		com.welmerex.gaea.client.util.Log.e(e.getMessage());
     		return;
     	}
		
     	try {
     		//加上长度(2B)以及命令字
     		int cont = line.length + 3;
     		byte[] contByte = int2Byte(cont);
     		byte[] cmdByte = cmdString.getBytes();
     		byte[] destByte = new byte[cont];
     		destByte[0] = contByte[0];
     		destByte[1] = contByte[1];
     		// Only the first byte of cmdString is sent, so a command must be a single ASCII
     		// character.
     		destByte[2] = cmdByte[0];
     		
     		for( int i = 3; i < cont; i++)
     		{
     			destByte[i] = line[i - 3];
     		}
     		
     		mOutputStream.write(destByte);
     		
     		mOutputStream.flush();
     		Log.debugMessagePush("xpush---TCPPUSH===sendMsg,sendMsgCMD===="+cmdString);
     	} 
     	catch (Exception e) 
     	{
     		release();
			mParent.sendEmptyMessage(Services.MODULE_AJAX);
     	}
	}
	
	/**
	 * Closes each resource on its own, ignores close errors and nulls the fields, so later sends
	 * do nothing and receiveMsg reports a drop; it can be called repeatedly.
	 */
	public void release()
    {
        if(mInputStream != null) 
	    {
            try{
            	mInputStream.close(); 
	        }
	    	catch(Exception ex) {
            }
	    }
	    if(mOutputStream != null) 
	    {
	    	try {
	    		mOutputStream.close();
	    	}
	    	catch(Exception ex) {
	    	}
	    }
	    if(mSocket != null) 
	    {
	    	try {
	    		mSocket.close();
	    	}
	    	catch(Exception ex) {
	    	}
	    }	    
	    
	    mSocket = null;
	    mInputStream = null;
	    mOutputStream = null;
    }
	
	//如果出现异常或者socketTimeout超时，返回null
	public String[] receiveMsg()
	{		
		// A missing stream (never connected, or already released) is reported as a dropped
		// connection.
		if(mInputStream == null) 
		{
			release();
			mParent.sendEmptyMessage(Services.MODULE_AJAX);
			return null;
		}
    
		try
		{
			mSocket.setSoTimeout(TCPPushConfig.RECEIVE_TIMEOUT);
			
			String[] cmdInof_string = new String[2];
			// DataInputStream does not buffer ahead, so creating a new wrapper on each call loses
			// no bytes between packets.
			DataInputStream mIs = new DataInputStream(mInputStream);
			
			//读取前两个字节：长度
			int msglenshort = mIs.readUnsignedShort();

			//读取第三个字节:命令
			byte[] cmdcodebyte = new byte[1];
			cmdcodebyte[0] = (byte)mIs.read();
			
			//消息体
			int codeLen = msglenshort - 3;
			// The length includes the 3-byte header, so a header of 0x00 0x23 means 35 - 3 = 32
			// body bytes; values below 3 are rejected as corrupt.
			if (codeLen < 0)
			{
				throw new IOException("invalid message length: " + msglenshort);
			}
	        byte[] ackBuffer = new byte[codeLen];
	        // readFully blocks until codeLen bytes arrive, or throws EOFException if the peer
	        // closes, which the generic catch handles.
	        mIs.readFully(ackBuffer,0,codeLen);
	        
	        // Command "A" carries plain text; every other command is decrypted with the same key
	        // used for sending.
	        if("A".equalsIgnoreCase(new String(cmdcodebyte, "UTF-8")))
	        {
				//消息体不需要解密
	        	cmdInof_string[0] = new String(ackBuffer, "UTF-8");
	        	cmdInof_string[1] = new String(cmdcodebyte, "UTF-8");
	        	Log.debugMessagePush("不解密，服务器端返回过来的是: " + cmdInof_string[0]);
	        	Log.debugMessagePush("不解密，服务器端返回命令码: " + new String(cmdcodebyte, "UTF-8"));
	        }
	        else
	        {
	        	//字符串解密
	        	byte[] decrypt = KAesUtil.decrypt("REPLACE_WITH_KEY".getBytes("UTF-8"), ackBuffer);
	        	//拼出字符串
	        	cmdInof_string[0] = new String(decrypt, "UTF-8");
	        	cmdInof_string[1] = new String(cmdcodebyte, "UTF-8");
	        	Log.debugMessagePush("服务器端返回过来的是: " + cmdInof_string[0]);
	        	Log.debugMessagePush("服务器端返回过来的命令码: " + new String(cmdcodebyte, "UTF-8"));
	        }

			// Index 0 holds the body text and index 1 the one-character command.
			return cmdInof_string;			
		}
		catch(SocketTimeoutException e)
		{
			// A timeout means no packet arrived within RECEIVE_TIMEOUT, so the socket stays open
			// and the parent is not notified.
			return null;
		}
		catch(Exception e) 
		{
			// Any other failure, such as end of stream, a corrupt length or a decryption error,
			// releases the connection and notifies the parent.
			Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,Read fail===="+e.getMessage());
			release();
			mParent.sendEmptyMessage(Services.MODULE_AJAX);
		}
		return null;
	}
	
    public byte[]intToNByte(int src, int N) {

        byte[] b = new byte[N];
        for (int i = 0; i < N; i++) {
            b[i] = (byte) ((src & 0xFF) >> (i*8));
        }

        return b;
    }
    
    /**
     * Writes the low 16 bits of n in big-endian order: 35 gives {0x00, 0x23} and 300 gives {0x01,
     * 0x2C}.
     */
    public byte[] int2Byte(int n){  
        byte[] b = new byte[2];   
        for (int i = 0; i < b.length; i++) {   
            b[i] = (byte) (n >> ((1-i) * 8) & 0xFF);   
        }   
        return b;   
    } 
    
	/**
	 * Sends "$" plus ID, encrypted, under command "C", and returns true only when the frame was
	 * written and flushed; unlike sendMsg, failures here neither release the socket nor notify the
	 * parent.
	 */
	public boolean MessageConfirm(String ID)
	{
		boolean flags = false;
		if(mOutputStream == null) 
		{
			return flags;
		}
		
		// Adding a char to a String concatenates them, so ID "42" becomes "$42".
		String tmpIDString = '$' + ID; 
		byte[] line;
		try{
     		//先加密
			line = KAesUtil.encrypt("REPLACE_WITH_KEY".getBytes("UTF-8"), tmpIDString.getBytes("UTF-8"));
     		if( line == null)
     		{
     			return flags;
     		}
     	}
     	catch(UnsupportedEncodingException e)
     	{
     		com.welmerex.gaea.client.util.Log.e(e.getMessage());
     		return flags;
     	}
     	catch(Exception e)
     	{
     		com.welmerex.gaea.client.util.Log.e(e.getMessage());
     		return flags;
     	}

		try 
		{
    		//加上长度(2B)以及命令字
    		int cont = line.length + 3;
    		byte[] contByte = int2Byte(cont);
    		
    		byte[] cmdByte = "C".getBytes();
     		byte[] destByte = new byte[cont];
     		destByte[0] = contByte[0];
     		destByte[1] = contByte[1];
     		destByte[2] = cmdByte[0];
     		
     		for( int i = 3; i < cont; i++)
     		{
     			destByte[i] = line[i - 3];
     		}
     		Log.debugMessagePush("xpush---TCPPUSH===MessageConfirm===="+tmpIDString);
     		mOutputStream.write(destByte);
     		
     		mOutputStream.flush();

     		flags = true;
		}
		catch (Exception e) 
		{
		}
        return flags;
		
	}
	

}

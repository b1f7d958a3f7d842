/*
 * Wraps one client socket for the push channel. buildConnection opens it. sendMsg(String) writes
 * plain charset text, while sendMsg(cmd, cmdCode) and MessageConfirm write AES-encrypted framed
 * packets. receiveMsg reads one chunk of text, and release closes everything. A framed packet is a
 * 2-byte big-endian total length, one command-code byte, then the ciphertext. On most write and
 * read failures the connection releases itself and posts EVENT_CONNECTION_RESET to the parent
 * Handler, and the isrelease flag records that release has run since the last successful build.
 */
package com.welmerex.tcp;

import android.content.Context;
import android.os.Handler;

import com.welmerex.gaea.client.util.KAesUtil;
import com.welmerex.xloc.location.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class TCPConnection {
	private Socket mSocket;
	public InputStream mInputStream ;
	private OutputStream mOutputStream;
	Handler mParent;
	private boolean isrelease = false;

	/**
	 * The parent Handler receives the EVENT_CONNECTION_RESET messages posted on failure.
	 */
	TCPConnection(Handler parent) {
		this.mParent = parent;
	}

	/**
	 * Returns true only when connect finishes within CONNECT_TIMEOUT and both streams are
	 * obtained. On any exception it returns false and may leave a half-built socket, which the
	 * caller releases.
	 */
	public boolean buildConnection(Context context ,String pushHost,int pushPort) {
		boolean bValue = false;   
		try {
			mSocket = new Socket();
			com.welmerex.xloc.location.Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,"
					+ "buildConnection====" + pushHost+":"+pushPort);
			SocketAddress remoteAddr = new InetSocketAddress(pushHost,pushPort);
			mSocket.connect(remoteAddr,TCPConfig.CONNECT_TIMEOUT);
			mSocket.setReceiveBufferSize(4096); 
			mInputStream = mSocket.getInputStream();
			mOutputStream = mSocket.getOutputStream();
			// The same CONNECT_TIMEOUT value also bounds every blocking read, so a read throws
			// SocketTimeoutException after 15000 ms by default.
			mSocket.setSoTimeout(TCPConfig.CONNECT_TIMEOUT);
			this.isrelease = false;
			bValue = true;   
		} catch (Exception e) {
			bValue = false;
		}

		return bValue;
	} 
	
	
	/**
	 * Worked frame: a 16-byte ciphertext gives cont = 19, header {0x00, 0x13}, then cmdCode's
	 * first byte, then the 16 ciphertext bytes. A null ciphertext is handled as a broken
	 * connection, but an encryption exception only logs and returns. cmdCode must be non-empty
	 * because its first byte is read.
	 */
	public synchronized void sendMsg(String cmd,String cmdCode) { 
		if (mOutputStream != null) {
			byte [] line =null;
			try {
				line = KAesUtil.encrypt("PLACEHOLDER_KEY_".getBytes("UTF-8"), 
						cmd.getBytes("UTF-8"));
				if(line == null){
					release();
					mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
					return;
				}
			}catch (UnsupportedEncodingException e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				return;
			} catch (Exception e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				return;
			}
			
			try {
				// The length counts the 3 header bytes, and int2Byte keeps only its low 16 bits.
				int cont = line.length + 3 ;
				byte [] cmdByte = int2Byte(cont);
				byte[] cmdCodeByte = cmdCode.getBytes();
				byte [] sendMsg = new byte[cont];
				sendMsg[0] = cmdByte[0];
				sendMsg[1] = cmdByte[1];
				sendMsg[2] = cmdCodeByte[0];
				for(int i=3;i<cont;i++)
				{
					sendMsg[i] = line[i-3];
				}
				mOutputStream.write(sendMsg);
				mOutputStream.flush();
				com.welmerex.xloc.location.Log.debugMessagePush("xpush---TCPPUSH===sendMsg,"
						+ "sendMsgCMD====" + cmdCode);
			} catch (Exception e) {
				release();
				mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
			} 
		}
	}
 
	/**
	 * Writes the text unframed and unencrypted. Returns false when no stream is open or when the
	 * write fails, and failure also triggers release and a reset message.
	 */
	public synchronized boolean sendMsg(String msg) {  
		boolean bValue = false;   
		if (this.mOutputStream != null) {
			try {
				this.mOutputStream.write(msg.getBytes(TCPConfig.charset));
				this.mOutputStream.flush();
				com.welmerex.xloc.location.Log.debugMessagePush("xpush---TCPPUSH===sendMsg====" + msg);
				bValue = true;   
			} catch (Exception e) {
				release();
				mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
			} 
		}
		return bValue;
	}
	
	/**
	 * Each resource is closed separately with its errors ignored, so one failing close does not
	 * stop the rest. Fields are nulled afterwards, so repeated calls skip them.
	 */
	public void release() {
		if (mInputStream != null) {                                                          
			try {
				mInputStream.close(); 
			} catch (Exception e) {
			}
		}
		if (mOutputStream != null) {
			try {
				mOutputStream.close(); 
			} catch (Exception e) {
			}
		}
		if(mSocket != null){
			try {
				mSocket.close(); 
			}catch (Exception e) {
			}
		}
		mSocket=null;  
		mInputStream=null;   
		mOutputStream=null; 
		this.isrelease = true;
	}
	
	/**
	 * Returns false when mSocket is null, such as after release, so this alone does not show
	 * whether a connection is usable.
	 */
	public boolean isSocketClosed()
	{
		boolean ret = false;
		if(mSocket != null){
			if(!mSocket.isConnected() || mSocket.isClosed() || mSocket.isInputShutdown() || mSocket.isOutputShutdown())
				return true;
		}
		return ret;
	}
	
	public boolean isrelease()
	{
		return this.isrelease;
	}
	
	
	/**
	 * Returns null when there is no stream, on read timeout (the socket stays open) or on other
	 * read errors (the connection is released and a reset posted). Returns "" at end of stream.
	 * Otherwise it decodes whatever a single read delivered, up to RECEVED_BUFFUZIZE bytes, so
	 * longer data arrives across several calls.
	 */
	public String receiveMsg() {
		String ret = null;  
		if (mInputStream == null) {
			release();
			mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
			return ret;
		}
		try {
			mSocket.setSoTimeout(TCPConfig.CONNECT_TIMEOUT);
			ret ="";
			DataInputStream is = new DataInputStream(mInputStream);   
			byte content[]=new byte[TCPConfig.RECEVED_BUFFUZIZE];
			int len=is.read(content,0,TCPConfig.RECEVED_BUFFUZIZE);
			if(len < 0){
				return ret;
			}
			byte[] decoder=new byte[len];
			for(int i=0;i<len;i++){
				decoder[i]=content[i];
			}
			ret = new String(decoder, TCPConfig.charset);
		} catch(SocketTimeoutException e){
			ret = null;
		}catch (Exception e) {
			com.welmerex.xloc.location.Log.debugMessagePush("xpush---TCPPUSH===receiveMsg,"
					+ "Read fail====" + e.getMessage());
			release();
			mParent.sendEmptyMessage(TCPEventHandler.EVENT_CONNECTION_RESET);
			ret = null;
		}
		return ret;
	}
	
	public byte[] intToNByte(int n,int count) {
		byte[] b = new byte[count];
		for (int i = 0; i < count; i++) {
			b[i] = (byte) (((n) & 0xFF) >> i*8);
		}
		return b;
	}
	
	/**
	 * Writes the low 16 bits big-endian: 300 becomes {0x01, 0x2C}.
	 */
	public  byte[] int2Byte(int intValue) {
	        byte[] b = new byte[2];
	        for (int i = 0; i < b.length; i++) {
	            int offset = (b.length - 1 - i) * 8;
	            b[i] = (byte) ((intValue >> offset) & 0xFF);
	        }
	        return b;
	    }
	
	
	/**
	 * Acknowledges a message id: "$" plus the id is encrypted and framed with command code 'C'.
	 * Unlike sendMsg, every failure just returns false, with no release or reset message.
	 */
	public boolean MessageConfirm(String id) {
		boolean bValue = false;   
		if (mOutputStream != null) {
			id = '$'+id;
			byte [] line =null;
			try {
				line = KAesUtil.encrypt("PLACEHOLDER_KEY_".getBytes("UTF-8"), id.getBytes("UTF-8"));
				if(line == null)
				{
					return bValue;
				}
			}catch (UnsupportedEncodingException e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				return bValue;
			} catch (Exception e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
				return bValue;   
			}
			
			try {
				int cont = line.length + 3 ;
				byte [] cmdByte = int2Byte(cont);
				byte[] cmdCodeByte ="C".getBytes();
				byte [] sendMsg = new byte[cont];
				sendMsg[0] = cmdByte[0];
				sendMsg[1] = cmdByte[1];
				sendMsg[2] = cmdCodeByte[0];
				for(int i=3;i<cont;i++)
				{
					sendMsg[i] = line[i-3];
				}
				com.welmerex.xloc.location.Log.debugMessagePush("xpush---TCPPUSH===MessageConfirm====" + id);
				this.mOutputStream.write(sendMsg);
				this.mOutputStream.flush();
				bValue = true;
			} catch (Exception e) {
			} 
		}
		return bValue;
	}

}

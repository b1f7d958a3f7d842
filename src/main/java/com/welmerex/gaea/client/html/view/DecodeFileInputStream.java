/*
 * Decrypts a file as it is read by XOR-ing each byte with a 1024-byte key buffer, rebuilt for
 * every 1024-byte block from the app id, the file name and the block number. The bulk read method
 * decodes the bytes in place. It advances the shared position counter and switches to the next
 * block's key at each block boundary. skip moves the same counter and rebuilds the key only when
 * the skip lands in another block, so later reads stay aligned with the key for their position.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.os.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 
 *  读取文件数据，用于解密
 */
public class DecodeFileInputStream extends FileInputStream{

	/**
	 * Count of bytes consumed since the stream opened, by decoded reads and by skips; the key byte
	 * for a data byte is keybuf[currentP % KEY_LENGTH].
	 */
	int currentP = 0;
	
	/**
	 * Number of the block whose key is currently held in keybuf.
	 */
	int currentindex=0;
	
	final int KEY_LENGTH = 1024;
	
	byte[] keybuf = new byte[KEY_LENGTH];
	
	private String mAppid;
	private String fileName;
	
	
	public DecodeFileInputStream(File file,String appid) throws FileNotFoundException{
		super(file);
		
		// mAppid and fileName must be assigned before setPassWord(0), because the block-0 key is
		// derived from both.
		mAppid = appid;
		setFileName(file.getName());
		
		setPassWord(0);
	}
	
	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException{
		int count = super.read(buffer, byteOffset, byteCount);
		
		if(count>0){
			byte[] tempByte = new byte[count];
			 for (int i = 0; i < count; i++) {
		            byte c = buffer[byteOffset + i];
		            // c1 is not used; the XOR on the next line re-reads the same key byte.
		            byte c1 = keybuf[currentP%KEY_LENGTH];
		            byte c2 = (byte) (keybuf[currentP%KEY_LENGTH] ^ c);
		            tempByte[i] =c2 ;
		            	            
		            // 每处理完一段密钥长度的数据后，按段序号重新生成密钥
		            if(currentP !=0 && (currentP+1)%KEY_LENGTH ==0){
		            	currentindex = currentindex+1;
		            	setPassWord(currentindex);
		            }
		            currentP++;
		            
		        }
			 System.arraycopy(tempByte, 0, buffer, byteOffset, count);
		}
		
		return count;
	}
	
	byte[] setPassWord(int index){
		StringBuffer sb = new StringBuffer();
		// The block number is appended as decimal text, e.g. appid + name + "2" for block 2, so
		// every block gets a different password string.
		sb.append(mAppid).append(fileName).append(index);

		try {
			
			byte[] key ="KEY_PLACEHOLDER".getBytes("UTF-8");
			
			byte[] password =sb.toString().getBytes("UTF-8");
			
			int passwordLen = password.length;
			for (int i = 0; i < KEY_LENGTH; i++) {
	            byte c = key[i];
	            // The password repeats cyclically across the 1024 key positions; a 20-byte
	            // password supplies key positions 0, 20, 40 and so on with its first byte.
	            byte c1 = password[i % passwordLen];
	            keybuf[i] = (byte) (c ^ c1);
	        }	
		}
		catch (UnsupportedEncodingException e) {
		}
		
		return keybuf;
	}
	
	@Override
	public int available() throws IOException {

		return super.available();
	}
	
	@Override
	public long skip(long byteCount) throws IOException {
		long skipped = super.skip(byteCount);
		if(skipped != 0){
			currentP = (int) (currentP + skipped);
			// The block is recomputed from the new position: skipping to position 2500 gives
			// 2500/1024 = 2, and the block-2 key is built only if block 2 was not already current.
			int index = currentP / KEY_LENGTH;
			if(index != currentindex){
				currentindex = index;
				setPassWord(currentindex);
			}
		}
		return skipped;
	}

	@Override
	public int read() throws IOException {
		
		return 0;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return super.read(buffer);
	}
	
	/**
	 * 获取appid
	 * @return
	 */
	public String getAppid() {
		return mAppid;
	}

	
	/**
	 * 设置appid
	 * @param appid
	 */
	public void setAppid(String appid) {
		this.mAppid = appid;
		// A null or empty id falls back to the global current app; the constructor assigns the id
		// directly without this fallback. A new id changes keybuf only at the next key rebuild.
		if(mAppid==null || mAppid.length()==0){
			mAppid = Global.getGlobal().currentApp_;
		}
	}

	
	public String getFileName() {
		return fileName;
	}

	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
}

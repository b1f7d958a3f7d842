/*
 * Two static checks on plugin resources that keep no state. isFileEncode reports whether a file's
 * first three bytes match a fixed marker, and isHtmlRes tests a name for web-file extensions.
 */
package com.welmerex.gaea.client.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PluginDecodeUtils {
	
	public static boolean isFileEncode(File file) {

		InputStream is;
		byte[] bytes = new byte[3];
		int len = 0;
        try {
			is = new FileInputStream(file);
			len = is.read(bytes, 0, bytes.length);
			is.close();
			// A file shorter than three bytes gives false, and so does a missing or unreadable
			// one, whose error is only passed to Log.
			if(len == 3){
				String str0 = Integer.toHexString(bytes[0]& 0xFF).toUpperCase();
				String str1 = Integer.toHexString(bytes[1]& 0xFF).toUpperCase();
				String str2 = Integer.toHexString(bytes[2]& 0xFF).toUpperCase();
				
				if(str0.endsWith("EE") && str1.equals("BF") && str2.equals("BB")){
					Log.e("该文件是加密文件----------"+file.getAbsolutePath());
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		} catch (FileNotFoundException e) {
			Log.e(e.getMessage());
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
		return false;
	}
	
	
	
	public static boolean isHtmlRes(String ext){
    	if(ext != null && ext.length() != 0){
    		// Case-sensitive substring test: a.json passes through .js, while INDEX.HTML fails.
    		if(ext.contains(".html") || ext.contains(".css") || ext.contains(".js") || ext.contains(".htm")){
    			return true;
    		}
    	}
    	return false;
    	
    }
	
}

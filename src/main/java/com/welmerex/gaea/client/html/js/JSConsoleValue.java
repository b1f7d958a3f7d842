/*
 * Gives scripts a console with five methods: debug, log, info, warn and error. Each one appends a
 * timestamped, level-tagged line to exmobiConsole.txt and then passes the message to the platform
 * Log. Every call resolves the path again and deletes and recreates the file when it was last
 * modified on a different day, so the file holds only the current day's lines. A byte-order mark
 * goes in only when the file is newly created. A null first argument writes nothing, and every
 * exception is caught and dropped, which also skips the Log call.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.mozilla.javascript.ScriptableObject;

public class JSConsoleValue extends ScriptableObject{
	
	
	public JSConsoleValue() {
	}
	
	private static final long serialVersionUID = 112312321315L;
	
	public String getClassName() {
        return "JSConsoleValue";
    }

	
	
	public void jsFunction_debug(Object[] args){
		
		String tag = "";
		// When no string can be read from the first argument, the method writes nothing and logs
		// nothing.
		String msg = JSUtil.getParamString(args, 0);
		if(msg!=null){
			try {
				String fileName = "exmobiConsole.txt";
				String path = Utils.getSysFilePath("", fileName);
				
				DateTime curTime = DateTime.getNow();
				boolean isAddBomHeader = false;

				File file = new File(path);
				// A file created here is empty, so it gets the byte-order mark before its first
				// line.
				if(!file.exists()){
					file.createNewFile();
					isAddBomHeader = true;
				}else{
					DateTime date = new DateTime(file.lastModified());
					// The file is kept only when year, month and day of its last modification all
					// match now. A file last written yesterday is deleted and started fresh.
					if( date.getYear()==curTime.getYear() && date.getMonth()==curTime.getMonth()
							&& date.getDay()==curTime.getDay()){
						
					}else{
						file.delete();
						file.createNewFile();
						isAddBomHeader = true;
					}
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(toDateString(curTime));
				// tag is always empty, so the line reads "<timestamp>    [debug]    <msg>"
				// followed by CRLF.
				sb.append("    [").append("debug").append("]    ").append(tag + msg);
				sb.append("\r\n");
				
				// Opened in append mode so earlier lines from the same day are kept.
				FileOutputStream outputStream = new FileOutputStream(file, true);
				if(isAddBomHeader){
					// EF BB BF is the UTF-8 byte-order mark.
					outputStream.write(0xEF);
					outputStream.write(0xBB);
					outputStream.write(0xBF);
				}
				// getBytes() uses the platform default charset, so the UTF-8 mark matches the text
				// only when that default is UTF-8.
				outputStream.write(sb.toString().getBytes());
				outputStream.close();

				// Runs only after the file write succeeds. An I/O exception jumps to the catch and
				// skips the platform log too.
				Log.d(tag, msg);
			} catch (Exception e) {
			}
    	}
	}
	
	/**
	 * Same steps as debug with the tag [log]. It also goes to Log.d, so platform output does not
	 * tell log from debug.
	 */
	public void jsFunction_log(Object[] args){
		String tag = "";
		String msg = JSUtil.getParamString(args, 0);
		if(msg!=null){
			try {
				String fileName = "exmobiConsole.txt";
				String path = Utils.getSysFilePath("", fileName);

				DateTime curTime = DateTime.getNow();
				boolean isAddBomHeader = false;

				File file = new File(path);
				if(!file.exists()){
					file.createNewFile();
					isAddBomHeader = true;
				}else{
					DateTime date = new DateTime(file.lastModified());
					if( date.getYear()==curTime.getYear() && date.getMonth()==curTime.getMonth()
							&& date.getDay()==curTime.getDay()){
						
					}else{
						file.delete();
						file.createNewFile();
						isAddBomHeader = true;
					}
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(toDateString(curTime));
				sb.append("    [").append("log").append("]    ").append(tag + msg);
				sb.append("\r\n");
				
				FileOutputStream outputStream = new FileOutputStream(file, true);
				if(isAddBomHeader){
					outputStream.write(0xEF);
					outputStream.write(0xBB);
					outputStream.write(0xBF);
				}
				outputStream.write(sb.toString().getBytes());
				outputStream.close();
				
				Log.d(tag, msg);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same steps as debug with the tag [info], sent to Log.i.
	 */
	public void jsFunction_info(Object[] args){
		String tag = "";
		String msg = JSUtil.getParamString(args, 0);
		if(msg!=null){
			try {
				String fileName = "exmobiConsole.txt";
				String path = Utils.getSysFilePath("", fileName);

				DateTime curTime = DateTime.getNow();
				boolean isAddBomHeader = false;

				File file = new File(path);
				if(!file.exists()){
					file.createNewFile();
					isAddBomHeader = true;
				}else{
					DateTime date = new DateTime(file.lastModified());
					if( date.getYear()==curTime.getYear() && date.getMonth()==curTime.getMonth()
							&& date.getDay()==curTime.getDay()){
						
					}else{
						file.delete();
						file.createNewFile();
						isAddBomHeader = true;
					}
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(toDateString(curTime));
				// Unlike the other levels, info puts two extra spaces before the message.
				sb.append("    [").append("info").append("]    ").append(tag+"  " + msg);
				sb.append("\r\n");
				
				FileOutputStream outputStream = new FileOutputStream(file, true);
				if(isAddBomHeader){
					outputStream.write(0xEF);
					outputStream.write(0xBB);
					outputStream.write(0xBF);
				}
				outputStream.write(sb.toString().getBytes());
				outputStream.close();
				
				Log.i(tag, msg);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same steps as debug with the tag [warn], sent to Log.w.
	 */
	public void jsFunction_warn(Object[] args){
		String tag = "";
		String msg = JSUtil.getParamString(args, 0);
		if(msg!=null){
			try {
				String fileName = "exmobiConsole.txt";
				String path = Utils.getSysFilePath("", fileName);

				DateTime curTime = DateTime.getNow();
				boolean isAddBomHeader = false;

				File file = new File(path);
				if(!file.exists()){
					file.createNewFile();
					isAddBomHeader = true;
				}else{
					DateTime date = new DateTime(file.lastModified());
					if( date.getYear()==curTime.getYear() && date.getMonth()==curTime.getMonth()
							&& date.getDay()==curTime.getDay()){
						
					}else{
						file.delete();
						file.createNewFile();
						isAddBomHeader = true;
					}
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(toDateString(curTime));
				sb.append("    [").append("warn").append("]    ").append(tag + msg);
				sb.append("\r\n");
				
				FileOutputStream outputStream = new FileOutputStream(file, true);
				if(isAddBomHeader){
					outputStream.write(0xEF);
					outputStream.write(0xBB);
					outputStream.write(0xBF);
				}
				outputStream.write(sb.toString().getBytes());
				outputStream.close();
				
				Log.w(tag, msg);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Same steps as debug with the tag [error], sent to Log.e.
	 */
	public void jsFunction_error(Object[] args){
		String tag = "";
		String msg = JSUtil.getParamString(args, 0);
		if(msg!=null){
			try {
				String fileName = "exmobiConsole.txt";
				String path = Utils.getSysFilePath("", fileName);

				DateTime curTime = DateTime.getNow();
				boolean isAddBomHeader = false;

				File file = new File(path);
				if(!file.exists()){
					file.createNewFile();
					isAddBomHeader = true;
				}else{
					DateTime date = new DateTime(file.lastModified());
					if( date.getYear()==curTime.getYear() && date.getMonth()==curTime.getMonth()
							&& date.getDay()==curTime.getDay()){
						
					}else{
						file.delete();
						file.createNewFile();
						isAddBomHeader = true;
					}
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(toDateString(curTime));
				sb.append("    [").append("error").append("]    ").append(tag + msg);
				sb.append("\r\n");
				
				FileOutputStream outputStream = new FileOutputStream(file, true);
				if(isAddBomHeader){
					outputStream.write(0xEF);
					outputStream.write(0xBB);
					outputStream.write(0xBF);
				}
				outputStream.write(sb.toString().getBytes());
				outputStream.close();
				
				Log.e(tag, msg);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Fields are joined without zero-padding, and milliseconds come after a colon: hour 9, minute
	 * 5, second 7 and 42 ms give "9:5:7:42".
	 */
	public String toDateString(DateTime dt){
		   StringBuffer buffer = new StringBuffer(30);
		  
		   buffer.append(dt.getYear()); 
		   buffer.append('-'); 
		   buffer.append(dt.getMonth());
		   buffer.append('-'); 
		   buffer.append(dt.getDay());
		   buffer.append(" ");
		   buffer.append(dt.getHour());
		   buffer.append(':');
		   buffer.append(dt.getMinute());
		   buffer.append(':');
		   buffer.append(dt.getSecond());
		   buffer.append(":");
		   buffer.append(dt.getMilliSecond());
		   return buffer.toString();
		}
}

/*
 * Appends script log lines to a daily text file. jsFunction_i writes "time    [tag]    message"
 * plus CRLF to a file under the system file path. If the file was last modified on a different
 * calendar day, it is deleted and recreated first. A newly created file starts with a byte order
 * mark, and any failure is silently dropped.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.os.DateTime;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.mozilla.javascript.ScriptableObject;

public class JSLogValue extends ScriptableObject {

	private static final long serialVersionUID = 112312321315L;

	public String getClassName() {
		return "JSLogValue";
	}
	
	public void jsFunction_i(Object[] arga){
		
		String tag = JSUtil.getParamString(arga, 0);
		String msg = JSUtil.getParamString(arga, 1);
		// Both tag and message are required; otherwise nothing is written.
		if(tag==null || msg==null)
			return;
		
		try {
			String strFileName = Utils.getSysFilePath("", "exmobiLog.txt");
			
			DateTime curTime = DateTime.getNow();
			
			boolean bFirstAdd=false;
			File file = new File(strFileName);
			if(!file.exists()){
				file.createNewFile();
				
				bFirstAdd = true;
				
			}else {
			
				// the log file only keeps entries of the current day
				DateTime date = new DateTime(file.lastModified());
				if( date.getYear() != curTime.getYear() || date.getMonth() != curTime.getMonth() || date.getDay() != curTime.getDay()){
					file.delete();
					file.createNewFile();
					bFirstAdd = true;
				}
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append(toDateString(curTime));
			sb.append("    [");
			sb.append(tag);
			sb.append("]    ");
			sb.append(msg);
			sb.append("\r\n");
			// Opens in append mode so entries of the same day accumulate.
			FileOutputStream outputStream = new FileOutputStream(file,true);
			if(bFirstAdd){
				// UTF-8 byte order mark
				outputStream.write(0XEF);
				outputStream.write(0XBB);
				outputStream.write(0xBF);
			}
			// Encodes with the platform default charset.
			outputStream.write(sb.toString().getBytes());
			outputStream.close();
			
			
			
		}catch (Exception e) {
		}
	}
	
	/**
	 * Fields are not zero-padded, and the separator before the milliseconds is a colon: hour 9,
	 * minute 5, second 3, millisecond 7 gives "9:5:3:7".
	 */
	public String toDateString(DateTime dt)
    {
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

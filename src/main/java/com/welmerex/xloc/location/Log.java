/*
 * Wraps the shared client logger under the xLoc tag, gated by AppConstant.printxLocLog, and also
 * appends location and push messages to text files under LocTaskInfo.xlocPath. debugMessageLoc
 * logs at info level. When location logging and the LBS switch are both on, it also writes a
 * timestamped line to the first location file, rotating it into two backup names once it passes 1
 * MiB. debugMessagePush does the same for push messages in its own file, which is emptied rather
 * than kept when it grows too large. Both writers are static synchronized, so calls within the
 * process append one at a time.
 */
package com.welmerex.xloc.location;

import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.model.LocTaskInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

public class Log {

  public static final String LOGTAG     = "xLoc";
  public static final String LOGAJAXTAG     = "exmobiajax";
  public static final String LOGPUSHTAG     = "xpush";

  /** 
   * Send an {@link android.util.Log#ERROR} log message.
   * @param logMe  the message you would like logged.
   */
  public static void e(String logMe) {
    if (AppConstant.printxLocLog) {
      com.welmerex.gaea.client.util.Log.e(LOGTAG, logMe);
    }
  }

  /** 
   * Send an {@link android.util.Log#ERROR} log message.
   * @param logMe  the message you would like logged.
   */
  public static void e(String logMe, Exception ex) {
    if (AppConstant.printxLocLog) {
      com.welmerex.gaea.client.util.Log.e(LOGTAG, logMe, ex);
    }
  }

  /** 
   * Send an {@link android.util.Log#INFO} log message.
   * @param logMe  the message you would like logged.
   */
  public static void i(String logMe) {
    if (AppConstant.printxLocLog) {
      com.welmerex.gaea.client.util.Log.i(LOGTAG, logMe);
    }
  }

  /** 
   * Send a {@link android.util.Log#WARN} log message.
   * @param logMe  the message you would like logged.
   */
  public static void w(String logMe) {
    if (AppConstant.printxLocLog) {
      com.welmerex.gaea.client.util.Log.w(LOGTAG, logMe);
    }
  }

  /** 
   * Send a {@link android.util.Log#DEBUG} log message.
   * @param logMe  the message you would like logged.
   */
  public static void d(String logMe) {
    if (AppConstant.printxLocLog) {
      com.welmerex.gaea.client.util.Log.d(LOGTAG, logMe);
    }
  }
  public static synchronized void debugMessageAjax(String logMessage){
  }

  public static synchronized void debugMessageLoc(String logMessage){
		 i(logMessage);
		 if(AppConstant.printxLocLog && AppConstant.openLbs){
			 File fi= new File(LocTaskInfo.xlocPath+LocTaskInfo.xlocFileName1);
			 if(fi!=null){
				 try{
                   // Over 1048576 bytes (1 MiB) the file moves to the second name if that is free,
                   // else to the third, else it is deleted. Existing backups are never replaced.
                   if(fi.exists() && fi.length()>1048576){
                	File fi2=new File(LocTaskInfo.xlocPath+LocTaskInfo.xlocFileName2);
                   	if(fi2.exists()){
                   		File fi3=new File(LocTaskInfo.xlocPath+LocTaskInfo.xlocFileName3);
                   		if(fi3.exists()){
                   			fi.delete();
                   		}else{
                   			fi.renameTo(fi3);
                   		}                   		
                   	}else{
                   		fi.renameTo(fi2);
                   	}
                   }
				 }catch(Exception e1){
					 
				 }
                 try{
                	 // Recreates the main file after rotation or on first use.
                	 if(!fi.exists()){
               			fi.createNewFile();
               		}
                 }catch(Exception e1){
                	 
                 }
			 }
			 try {
					// Opened in append mode and closed after each line. A line is four spaces, the
					// time, three spaces, the message, four spaces and CRLF.
					FileOutputStream os = new FileOutputStream(fi, true);
					StringBuffer sb = new StringBuffer(); 
					String strTime= Utils.getCurrentDateAndTime(0);
					sb.append("    "+strTime);
					sb.append ( "   "+logMessage ).append ( "    " ); 
					sb.append ( "\r\n" );
					try {
						// Falls back to the platform default charset if UTF-8 is reported
						// unsupported.
						os.write(sb.toString().getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						os.write(sb.toString().getBytes());
					}
					os.close();

				} catch (Exception ex) {

				}
		 }

	}
  public static synchronized void debugMessagePush(String logMessage){
		   com.welmerex.gaea.client.util.Log.i("xpush",logMessage);
		 LocTaskInfo.getGlobal();
		 if(AppConstant.printPushLog && AppConstant.openPush){
			 File fi= new File(LocTaskInfo.xlocPath+"xpushLog.txt");
			 if(fi!=null){
				 try{
               // Renames the file, then deletes both names, so the push log starts again empty
               // instead of keeping a backup.
               if(fi.length()>1048576){
              	File nfi=new File(LocTaskInfo.xlocPath+"xpushLog.txt.1");
              	fi.renameTo(nfi);
 				fi= new File(LocTaskInfo.xlocPath+"xpushLog.txt");
 				fi.delete();
 				nfi.delete();
              }
			 }catch(Exception e1){
				 
			 }
             try{
            	 if(!fi.exists()){
           			fi.createNewFile();
           		}
             }catch(Exception e1){
            	 
             }
		 	}
		 
		 
		 try {
			// Same append-and-close format as debugMessageLoc, written only when push logging and
			// the push switch are both on.
			FileOutputStream os = new FileOutputStream(fi, true);

			StringBuffer sb = new StringBuffer(); 
			String strTime= Utils.getCurrentDateAndTime(0);
			sb.append("    "+strTime);
			sb.append ( "   "+logMessage ).append ( "    " ); 

			sb.append ( "\r\n" );
			try {
				os.write(sb.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				os.write(sb.toString().getBytes());
			}

			os.close();

		} catch (Exception ex) {

		}
		 }

	}
}

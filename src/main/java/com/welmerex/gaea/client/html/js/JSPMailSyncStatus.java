package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.pushmail.ExMobiEnginePushmail;

import org.mozilla.javascript.Function;

/**
 * Same bridge as JSPMailSyncMail, for sync-status results.
 */
public class JSPMailSyncStatus {
	public static Function onSyncStatusCallback_ = null;
	public static HtmlPage page_ = null;
	public void setMessage(String message){
		
	}
	public String getMessage(){
		return "";
	}
	/**
	 * Posts to the handler's thread; Status true gives 0, false gives -1, and a null message
	 * becomes "".
	 */
	public static void finishCallBack(final boolean Status, final String msg) {
		if (onSyncStatusCallback_ != null && page_ != null) {
			   Utils.openPageHander.post(new Runnable(){
         	  
				@Override
				public void run() {
					JSSyncStatusInfo jsSysncStatusInfo = new JSSyncStatusInfo();
					jsSysncStatusInfo.status_ = Status == false ? -1 : 0;
					jsSysncStatusInfo.description_ = msg;
					if(jsSysncStatusInfo.description_==null||jsSysncStatusInfo.description_.length() <= 0){
						jsSysncStatusInfo.description_ = ""; 
					}
					try {
						if(onSyncStatusCallback_ != null){  
							Object[] obj = {jsSysncStatusInfo};
							ExMobiEnginePushmail.executeonCallback(onSyncStatusCallback_ , null, obj);
						}
			     	}catch (Exception e) {		
			     		// Clearing the callback after an exception stops repeated failing calls.
			     		onSyncStatusCallback_ = null;
			     		Log.e("onSetupCallBack is running error");
			     	}		         		    
				}
			});
		}
	}
}

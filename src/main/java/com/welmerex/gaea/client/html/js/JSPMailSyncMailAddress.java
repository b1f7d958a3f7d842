package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.pushmail.ExMobiEnginePushmail;

import org.mozilla.javascript.Function;

/**
 * Same bridge as JSPMailSyncMail, for the mail-address sync result.
 */
public class JSPMailSyncMailAddress {
	public static Function onSetMailCallBackManager = null;
	public static HtmlPage page_ = null;
	public void setMessage(String message){
		
	}
	public String getMessage(){
		return "";
	}
	/**
	 * Status is 0 on success and -1 on failure; a null or empty message is passed on as "". Runs
	 * only when a callback and a page are both set.
	 */
	public static void finishCallBack(final boolean result, final String errorMessage) {
		if (onSetMailCallBackManager != null && page_ != null) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					JSSetMailInfo jsSetMailInfo = new JSSetMailInfo();
					jsSetMailInfo.status_ = result == false ? -1 : 0;
					jsSetMailInfo.description_ = errorMessage;
					if (jsSetMailInfo.description_ == null || jsSetMailInfo.description_.length() <= 0) {
						jsSetMailInfo.description_ = "";
					}
					try {
						if (onSetMailCallBackManager != null) {
							Object[] obj = { jsSetMailInfo };
							ExMobiEnginePushmail.executeonCallback(onSetMailCallBackManager,null,
									obj);
						}
					} catch (Exception e) {
						// A callback that throws is cleared, so it is not called again.
						onSetMailCallBackManager = null;
						Log.e("onSetupCallBack is running error");
					}
				}
			});

		}
	}
}

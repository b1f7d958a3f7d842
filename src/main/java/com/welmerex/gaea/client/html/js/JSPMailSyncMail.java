package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.pushmail.ExMobiEnginePushmail;

import org.mozilla.javascript.Function;

/**
 * Bridges the end of a push-mail sync to the page's script callback; the callback and page are
 * static, so only the last registered pair is served.
 */
public class JSPMailSyncMail {
	public static Function onSyncMailCallback_ = null;
	public static HtmlPage page_ = null;
	public void setMessage(String message){
		
	}
	public String getMessage(){
		return "";
	}
	/**
	 * Runs the callback on the handler's thread, and only when both the callback and the page are
	 * set. Status is 0 on success and -1 on failure; a null message becomes "".
	 */
	public static void finishCallBack(final boolean result, final String errorMessage) {
		if (onSyncMailCallback_ != null && page_ != null) {
			Utils.openPageHander.post(new Runnable() {
				@Override
				public void run() {
					JSSyncMailInfo jsSysncMailInfo = new JSSyncMailInfo();
					jsSysncMailInfo.status_ = result == false ? -1 : 0;
					jsSysncMailInfo.description_ = errorMessage;
					if (jsSysncMailInfo.description_ == null || jsSysncMailInfo.description_.length() <= 0) {
						jsSysncMailInfo.description_ = "";
					}
					try {
						if (onSyncMailCallback_ != null) {
							Object[] obj = { jsSysncMailInfo };
							ExMobiEnginePushmail.executeonCallback(onSyncMailCallback_ , null,
									obj);
						}
					} catch (Exception e) {
						// A throwing callback is dropped so later completions do not call it
						// again.
						onSyncMailCallback_ = null;
						Log.e("onSetupCallBack is running error");
					}
				}
			});

		}
	}
}

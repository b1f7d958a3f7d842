/*
 * Script-controlled progress dialog with an optional timeout. The window constructor builds the
 * ProgressBarView from the page context. show arms a one-shot TimerTask when timeout is positive,
 * then displays the dialog, and cancel disarms the task and closes the dialog. When the timer
 * fires, its work is posted to Utils.openPageHander, so closing the dialog and calling
 * onTimeoutCallback happen on that handler's thread rather than the timer thread.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ProgressBarView;
import com.welmerex.gaea.client.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;

public class JSProgressBar extends JSCtrlValue {
	private static final long serialVersionUID = 1123123234315L;

	TimerTask task;
	/**
	 * One Timer per bar, reused across show calls: tasks are cancelled and purged, but the timer
	 * itself is never cancelled.
	 */
	final Timer time = new Timer();
	Function onTimeoutCallback;
	/**
	 * Milliseconds, as passed to Timer.schedule; 0 or less means no timeout.
	 */
	public int timeout=0;
	ProgressBarView dialog;
	
	public JSProgressBar() {
	}

	public JSProgressBar(JSWindowValue glob_, Object[] args) {
		super();
		this.glob_ = glob_;
		HtmlPage pageView = glob_.getPageWindow();
		dialog = new ProgressBarView(pageView.getContext());
	}
	
	public int jsGet_timeout(){
		return timeout;
	}
	
	public void jsSet_timeout(int time){
		this.timeout = time;
	} 
	public Function jsGet_onTimeoutCallback(){
		return onTimeoutCallback;
	}
	public void jsSet_onTimeoutCallback(Function fun){
		onTimeoutCallback = fun;
	}
	public void jsFunction_setMessage(Object[] args) {
		String title = JSUtil.getParamString(args, 0);
		dialog.setMessage(title);
	}
	public void jsFunction_show(Object[] args) {
		// Cancelling the earlier task keeps only the latest timeout; calling show with 5000 and
		// again two seconds later fires once, 5000 ms after the second call.
		if (task != null)
			task.cancel();
		if (timeout > 0) {
			time.purge();
			task = new TimerTask() {
				@Override
				public void run() {
					Utils.openPageHander.post(new Runnable() {
						@Override
						public void run() {
							if (dialog != null)
								dialog.cancel();
							// The callback runs at most once, since it is cleared afterwards; with
							// no callback set the dialog still closes, but task stays set until
							// the next show or cancel.
							if (onTimeoutCallback != null) {
								HtmlPage pageView = glob_
										.getPageWindow();
								JScript jscript = pageView.getJS();
								if (jscript != null)
									jscript.callJSFunction(
											onTimeoutCallback,
											new Object[0]);
								onTimeoutCallback = null;
								if (task != null) {
									task.cancel();
									task = null;
								}
								time.purge();
							}
						}
					});
				}
			};
			time.schedule(task, timeout);
		}
		// Passed to dialog.show and defaults to false when the script gives no argument.
		Boolean isBlock = JSUtil.getParamBoolean(args, 0);
		if(isBlock == null){
			isBlock=false;
		}
		dialog.show(isBlock);
	}
	public void jsFunction_cancel() {
		// Clearing the callback first means a timeout run already posted to the handler still
		// closes the dialog but skips the callback.
		onTimeoutCallback=null;
		if (task != null) {
			task.cancel();
			task = null;
		}
		time.purge();
		if (dialog != null)
			dialog.cancel();
	}
	@Override
	public String getClassName() {
		return "ProgressBar";
	}

	public String jsGet_objName() {
		return "progressbar";
	}
}

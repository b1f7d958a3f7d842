package com.welmerex.xpush.manager;

import android.content.Context;

/**
 * Called when a push-module job completes (a request, a download or a delayed event);
 * param carries the job's result, such as a WebResponse.
 */
public interface Callback {
	void run(int arg1, int arg2, Object param, Context context);
}

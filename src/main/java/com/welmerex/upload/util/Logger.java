package com.welmerex.upload.util;

import com.welmerex.gaea.client.util.Log;

/**
 * Debug log of the background upload.
 */
public class Logger {
	public static final String LOGTAG = "upload";

	public static void debugMessageUpload(String logMessage) {
		Log.i(LOGTAG, logMessage);
	}
}

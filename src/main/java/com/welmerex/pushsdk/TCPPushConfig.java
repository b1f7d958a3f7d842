package com.welmerex.pushsdk;

/**
 * Settings of the push SDK's TCP channel: those of the client's own TCP push, plus Tag, the log
 * tag that also names the log folder (setDefaultLogPath extends it).
 */
public class TCPPushConfig extends com.welmerex.xpush.manager.TCPPushConfig {
	public static String Tag = "TCPPush";
}

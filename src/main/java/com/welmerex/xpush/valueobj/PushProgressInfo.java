package com.welmerex.xpush.valueobj;

/**
 * A push document whose download is in progress.
 */
public class PushProgressInfo {
	public String id;
	public int progressclass;
	public long starttime;
}

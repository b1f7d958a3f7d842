/*
 * Task-check request of type 7 that keeps a status code and two long times given at construction.
 */
package com.welmerex.xloc.http.event;

/**
 * 检查任务状态请求接口
 */
public class ReqTaskCheckEvt extends XLocEvent {
	private int mStatus;
	private long mMobiletime;
	private long mSetuptime;

	public ReqTaskCheckEvt(int status, long mobiletime, long setuptime) {
		super(7);
		mStatus = status;
		mMobiletime = mobiletime;
		mSetuptime = setuptime;
	}
}

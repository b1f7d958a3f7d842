/*
 * Cancel-report request event of type 4, which can carry a report id in the inherited field.
 */
package com.welmerex.xloc.http.event;

/**
 *取消任务上报请求
 */
public class ReqCancellocationEvt extends XLocEvent {
	
	private String reportid = "";
	
	public ReqCancellocationEvt()
	{
		super(4);
	}
	
	public ReqCancellocationEvt(String reportid_)
	{
		super(4);
		// This class's own private reportid field hides the inherited one, so the value is written
		// through super.
		super.reportid = reportid_;
	}
}

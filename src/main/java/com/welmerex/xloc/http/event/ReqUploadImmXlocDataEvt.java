/*
 * Immediate location-data upload request of type 8 that carries the target URL, task id and report
 * type. Both location success flags start false, and callBack_ stays null until a caller sets it.
 */
package com.welmerex.xloc.http.event;

import org.mozilla.javascript.Function;

public class ReqUploadImmXlocDataEvt extends XLocEvent {
	public String uploadUrl_;
	public boolean isPushLoc_;	
	public boolean isBaiduLocSucess;	
	public boolean isGpsLocSucess;
	public Function callBack_;
	public ReqUploadImmXlocDataEvt(String url, String taskid,int reporttype) {
		super(8);
		uploadUrl_ = url;
		taskid_ = taskid;
		reporttype_ = reporttype;
		isBaiduLocSucess =false;
		isGpsLocSucess = false;
	}
}

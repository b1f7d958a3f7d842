/*
 * Location-submit request event of type 2. The constructor fills the inherited report type, report
 * id and task id, and setLocList attaches the location items afterwards.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.xloc.model.LocItemDetail;

import java.util.ArrayList;

/**
 * 定位信息提交请求
 */
public class ReqLocationinfoEvt extends XLocEvent {
	
	public ReqLocationinfoEvt(int reporttype , String reportid_, String taskid) {
		super(2);
		reporttype_ = reporttype;
		reportid = reportid_;
		taskid_ = taskid;
	}
	
	public void setLocList(ArrayList<LocItemDetail> item) {
		locList = item;
	}
}

/*
 * Script binding for a RecordView. The record path, load path and maximum time are kept directly
 * on the view passed to setView, and the recording time and file name are read back from it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.RecordView;
import com.welmerex.gaea.client.html.view.View;

public class JSRecordValue extends JSCtrlValue{
	private static final long serialVersionUID = 5149797928518803387L;
	private RecordView recordView;
	
	public void setView(View view){
		super.setView(view);
		recordView  = (RecordView)view;
	}
	
	public String jsGet_id() {
		return recordView.getId();
	}
	
	public String jsGet_name() {
		return recordView.getName();
	}
	
	public void jsSet_path(String sPath){
		recordView.path = sPath;
		// An empty path resets both path and directory to "sys:data/tmp"; a non-empty path changes
		// only path and leaves directory as it was.
		if(sPath.length() == 0){
			recordView.path = "sys:data/tmp";
			recordView.directory = "sys:data/tmp";
		}
	}
	
	public String jsGet_path() {
		return recordView.path;
	}
	
	public void jsSet_load(String sPath){
		recordView.path = sPath;
		recordView.directory = sPath;
		recordView.loadPath = sPath;
		// Discards the previously listed records and marks the new path as not yet loaded.
		recordView.hasLoad = false;
		recordView.recordList.clear();
	}
	
	public String jsGet_load() {
		return recordView.loadPath;
	}
	
	public void jsSet_maxtime(int maxtime){
		// Values outside 1 to 3600 become 60: 0 or 4000 gives 60, while 90 is kept.
		if(maxtime > 3600 ||maxtime < 1)
			maxtime = 60;
		recordView.maxtime = maxtime;
	}
	
	public int jsGet_recordtime(){
		return recordView.getRecordTime();
	}
	
	public int jsGet_maxtime(){
		return recordView.maxtime;
	}
	
	public String jsGet_value() {
		return recordView.getValue();
	}
	
	public String getClassName() {
		return "JSRecordValue";
	}
	
	public String jsGet_className() {
		return recordView.getCssClassName();
	}

	public void jsSet_className(String className) {
		recordView.setCssClassName(className);
	}
	
	public String jsGet_objName() {
		return "record";
	}
	
	public void jsFunction_blur() {
		recordView.setFocus(false);
	}
	
	public void jsFunction_focus() {
		recordView.setFocus(true);
	}
	
	public String jsGet_filename(){
		return recordView.getFileName();
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}

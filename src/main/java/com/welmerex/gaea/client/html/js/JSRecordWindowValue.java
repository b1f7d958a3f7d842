/*
 * Script-facing record object that forwards every property and call to one static
 * JSRecordWindowHolder. Either constructor creates the holder only if none exists, so every
 * instance shares one recording state, path and limit.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSRecordWindowValue extends ScriptableObject {
	
	private static final long serialVersionUID = 6730115550034869587L;
	/**
	 * Static and public, so all script objects and any Java code see the same holder.
	 */
	public static JSRecordWindowHolder recordwindowholder = null;
	
	public JSRecordWindowValue() {
		if(recordwindowholder == null)
		recordwindowholder = new JSRecordWindowHolder();
	}
	
	public JSRecordWindowValue(JSWindowValue window, Object[] args) {
		if(recordwindowholder == null)
			recordwindowholder = new JSRecordWindowHolder();
	}

	public String jsGet_path() {
		return recordwindowholder.getRecordPath();
	}
	
	public void jsSet_path(String strPath) {
		recordwindowholder.setRecordPath(strPath);
	}
	
	public int jsGet_maxtime() {
		return recordwindowholder.getRecordMaxTime();
	}
	
	public void jsSet_maxtime(int maxtime) {
		recordwindowholder.setRecordMaxTime(maxtime);
	}
	
	public int  jsGet_recordtime() {
		return recordwindowholder.getRecordTime();
	}
	
	public String jsGet_value() {
		return recordwindowholder.getRecordValue();
	}
	
	public void jsFunction_startRecord() {
		// The null checks guard only start and stop; the other accessors rely on a constructor
		// having created the holder.
		if(recordwindowholder != null)
			recordwindowholder.startRecord();
	}
	
	public void jsFunction_stopRecord() {
		if(recordwindowholder != null)
			recordwindowholder.stopRecord();
	}
	
	public boolean jsFunction_isRecord() {
		return recordwindowholder.isRecord();
	}


	public String getClassName() {
		return "Record";
	}
	
	public String jsGet_objName() {
		return "record";
	}
}

/*
 * Plain Rhino object named SyncStatusInfo that carries an integer status and a description text.
 * Each property pair reads or writes one public field. The empty jsConstructor does no setup, so
 * the fields start at 0 and null.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * 同步状态信息
 */
public class JSSyncStatusInfo extends ScriptableObject{

	private static final long serialVersionUID = 1117211799187911059L;
	
	public int status_;
	public String description_;
	
	public void jsConstructor(Scriptable parent){
		
	}
	
	public String getClassName()
	{
		return "SyncStatusInfo";
	}
	
	public String jsGet_objName(){
		return "syncstatusinfo";
	}
	
	public int jsGet_status() {
		return status_;
	}
	public void jsSet_status(int status) {
		this.status_ = status;
	}
	public String jsGet_description() {
		return description_;
	}
	public void jsSet_description(String description) {
		this.description_ = description;
	}
	
}

/*
 * Plain Rhino object named SyncMailInfo that holds a sync status code and a description, which
 * scripts can read and write. The values live only in two public fields that Java code can also
 * set directly, and they start at 0 and null.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSSyncMailInfo extends ScriptableObject{

	private static final long serialVersionUID = 1117211799187911059L;
	
	public int status_;
	public String description_;
	
	public void jsConstructor(Scriptable parent){
		
	}
	
	public String getClassName()
	{
		return "SyncMailInfo";
	}
	
	public String jsGet_objName(){
		return "syncmailinfo";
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

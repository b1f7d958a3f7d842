/*
 * Holds a numeric status and a description for page scripts, each stored in a public field and
 * exposed through a getter and setter pair.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSSetMailInfo extends ScriptableObject {

	
	/**
	 * Starts at 0 until a script sets it; the field is public, so Java code can read it without
	 * the accessors.
	 */
	public int status_ ;
	
	/**
	 * 描述信息
	 * */
	public String description_;
	
	/**
	 * The constructor argument is ignored, so both fields keep their defaults.
	 */
	public void jsConstructor(Scriptable stack){
		
	}
	
	/**
	 * 重写getClassName方法是为了支持JS语言的typeof方法
	 * */
	@Override
	public String getClassName() {
		return "SetMailInfo";
	}

	/**
	 * 获取js的对象的名称如： var setmailInfo = new SetMailInfo();alert(setmailInfo.objName);<br>
	 * 
	 * @return 对象名
	 */
	public String jsGet_objName() {
		return "setmailInfo";
	}
	
	public int jsGet_status() {
		return this.status_;
	}
	
	public void jsSet_status(int status) {
		this.status_ = status;
	}
	
	public String jsGet_description() {
		return this.description_;
	}
	
	public void jsSet_description(String description){
		this.description_ = description;
	}
}

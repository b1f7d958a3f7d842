/*
 * Rhino-scriptable value object describing one background upload job, exposed to scripts as
 * BgServiceStatus through jsGet_/jsSet_ properties. JSBgServiceUtil.jsFunction_getJobStatus fills
 * it from a database row.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * 后台任务状态的脚本对象
 * 
 *
 */
public class JSBgServiceStatus extends ScriptableObject{
	
	/**
	 * Holds status 1 while the job is still pending and 0 once its result is 0 or 1.
	 */
	private static final long serialVersionUID = -4102694498485789187L;

	public String id ;				// 任务的id
	public String name;			// 任务名称
	public String type;				// 任务类型
	public int status;				// 任务状态 运行中1 或 暂停0
	public String startTime ;		// 任务开始运行时间
	public String endTime;			// 任务结束时间	
	public int result;				// 任务执行结果
	public String resultText; 		// 任务执行结果说明
	
	/**
	 * Leaves fields at Java defaults (null strings, zero ints), unlike the script constructor
	 * below.
	 */
	public JSBgServiceStatus(){
		
	}
	
	/**
	 * Resets every field to "" or -1 so that scripts can tell unset values apart.
	 */
	public JSBgServiceStatus(JSWindowValue window, Object[] args) {

		super();

		this.id = "";								
		this.name = "";								
		this.type = "";						
		this.status = -1;				
		this.startTime = "";							
		this.endTime = "";							
		this.result = -1;							
		this.resultText = "";						
	}

	@Override
	public String getClassName() {
		return "BgServiceStatus";
	}

	public String jsGet_objName() {
		return "bgServiceStatus";
	}
	
	public String jsGet_id(){
		return this.id;
	}
	
	public String jsGet_name(){
		return this.name;
	}
	
	public String jsGet_type(){
		return this.type;
	}
	
	public int jsGet_status(){
		return this.status;
	}
	
	public int jsGet_result(){
		return this.result;
	}
	
	public String jsGet_startTime(){
		return this.startTime;
	}
	
	public String jsGet_endTime(){
		return this.endTime;
	}
	
	public String jsGet_resultText(){
		return this.resultText;
	}
	
	public void jsSet_id(String value_){
		this.id = value_;
	}
	
	/**
	 * Writes the name field; getJobStatus uses this setter for the job name.
	 */
	public void jsSet_value(String value_){
		this.name = value_;
	}
	
	public void jsSet_type(String value_){
		this.type = value_;
	}
	
	public void jsSet_status(int value_){
		this.status = value_;
	}
	
	public void jsSet_startTime(String value_){
		this.startTime = value_;
	}
	
	public void jsSet_endTime(String value_){
		this.endTime = value_;
	}
	
	public void jsSet_result(int value_){
		this.result = value_;
	}
	
	public void jsSet_resultText(String value_){
		this.resultText = value_;
	}
	
}

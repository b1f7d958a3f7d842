/*
 * Script object for a picker window. Every instance shares one static JSTimeWindowHolder, created
 * by the first constructor call with arguments, so mode, callback and result are common to all
 * instances. startWindow passes the holder, its mode and iniValue to Utils.showTimePanelView, and
 * the result and success flag are then read back from the holder.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Function;

public class JSTimeWindowValue extends JSCtrlValue{

	private static final long serialVersionUID = 6838749281512657096L;

	public static JSTimeWindowHolder timewindowholder = null; 
	
	public String iniValue = "";
	
	public JSTimeWindowValue(){
		
	}
	
	public JSTimeWindowValue(JSWindowValue obj,Object[] params){
		glob_ = obj ;
		if(timewindowholder == null){
			timewindowholder = new JSTimeWindowHolder();  
		}
	}
	
	public String jsGet_objName(){
		return "timewindow";
	}
	
	public String getClassName(){
	    return "TimeWindow";
	}
	//默认值
	public String jsGet_initialvalue(){
		return iniValue;
	}
	
	/**
	 * A null value is ignored and the previous initial value is kept.
	 */
	public void jsSet_initialvalue(String intialvalue){
		if(intialvalue==null)
			return;
		iniValue=intialvalue;
	}
	
	//获取回调方法
	public Function jsGet_onCallback(){
		return timewindowholder!=null? timewindowholder.onCallback:null;
	}
	//设置回调方法
	public void jsSet_onCallback(Function onchange){
		if(timewindowholder!=null) {
			timewindowholder.onCallback = onchange;
			// The holder keeps this object so its callback path can reach the page through glob_.
			timewindowholder.thisObj = this;
		}
	}
	
	//获取模式
	public String jsGet_mode(){
	    // Any mode other than "time" reads as "date"; with no holder the result is "".
	    return timewindowholder!=null? (timewindowholder.mode_.equals("time")? "time":"date"):"";
	}
	//设置模式
	public void jsSet_mode(String mode){
		// The comparison is case-sensitive here, unlike the holder's setMode, so "TIME" becomes
		// "date".
		timewindowholder.mode_ = mode.equals("time")? "time":"date";
	}
	public String jsGet_result(){
		// String.valueOf turns a null result into the text "null".
		return timewindowholder != null? String.valueOf(timewindowholder.getResult()): "";
	}
	
	//启动窗口
	public void jsFunction_startWindow(){
		if(timewindowholder!=null){
			//执行打开时间dialog方法
			Utils.showTimePanelView(timewindowholder.mode_, timewindowholder, iniValue);
		}
	}
	
	//操作的状态
    public boolean jsFunction_isSuccess(){
    	return timewindowholder.isSuccess() ;
    }

}

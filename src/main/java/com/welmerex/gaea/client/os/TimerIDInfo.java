/*
 * Record that pairs a view with a timer ID, an interval and a loop flag, plus a public Timer slot
 * that no constructor fills.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.html.view.View;

//计时器（计时器ID和时间间隔）
public class TimerIDInfo {
	private View pObj_;
	private int timeId_;//计时器ID
	public int timeinterval_;//时钟的间隔
	public Timer timer_;
	
	private boolean isLoop_;
	
	public TimerIDInfo(View pObj, int TimeID, int Timeinterval, boolean isLoop){
		pObj_ = pObj;
		timeId_ = TimeID;
		timeinterval_ = Timeinterval;
		isLoop_ = isLoop;
	}

	/**
	 * Copies the view, ID, interval and loop flag but not timer_, which stays null in the copy; a
	 * null other throws NullPointerException.
	 */
	public TimerIDInfo(TimerIDInfo other) {
		pObj_ = other.pObj_;
		timeinterval_ = other.timeinterval_;
		timeId_ = other.timeId_;
		isLoop_ = other.isLoop_;
	}

/** 
 * 获取计时器ID 
 * 
 * @return 返回计时器ID 
 */  
	public int getTimerID() {
		return timeId_;
	}
	/** 
	 * 获取计时器时间间隔 
	 * 
	 * @return 返回计时器时间间隔 
	 */  
	public int getTimeinterval(){
		// Returns the public field, so a direct write to timeinterval_ changes what this reports.
		return timeinterval_;
	}
	/** 
	 * 获取View对象 
	 * 
	 * @return 返回View对象 
	 */  
		public View getView(){
			return pObj_;
		}
		/** 
		 * 获取计时器对象 
		 * 
		 * @return 返回计时器对象 
		 */  
		public Timer getTimer(){
			return timer_;
		}
		/** 
		 * 是否循环执行 
		 * 
		 * @return 循环时返回true 
		 */  
	public boolean isLoop(){
			return isLoop_;
		}
}

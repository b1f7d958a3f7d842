/*
 * Holds one timer's settings and a java.util.Timer that, after a delay in milliseconds, posts an
 * OnTimerEvent to the window-manager module through EventManager. Callers fill the public fields,
 * then call setTimer, which schedules a single run of TimerCallback on the Timer's background
 * thread. killTimer cancels that Timer and drops it.
 */
package com.welmerex.gaea.client.os;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OnTimerEvent;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

import java.util.TimerTask;

/**
 * 定时器
 *
 */
public class TimerInfo {
	public int timeID_;
	public int timeinterval_ = 0;
	public View pView_ ;
	public boolean isLoop_ = false;
	
	/**
	 * Created once per instance in the constructor; stopTimer cancels and nulls it, and nothing in
	 * this class creates it again.
	 */
	private java.util.Timer timer = null;

	public TimerInfo(){
		if (timer == null)
			timer = new java.util.Timer();
	}
	public void setTimer() {
		if (timeID_ != -1) {
			startTimer(timeID_, timeinterval_);
		}
	}

	/**
	 * 停止所有的定时器
	 */
	private void stopTimer() {
		if (timer != null) {

			timer.cancel();
			timer = null;
			Log.i("TimeManager","===================== stop Timer success");
		}
	}

	/**
	 * 定时器事件
	 * 
	 * @param timerid
	 */
	private void onTimer(int timerid) {
		OnTimerEvent event = new OnTimerEvent();
		// The event is tagged with the field timeID_, not the timerid argument.
		event.timerID_ = timeID_;
		EventManager.getInstance().handleEvent(Module.MODULE_WINMANAGER, event,
				GaeaMain.getContext());

	}
	

	/**
	 * 开始定时器
	 * 
	 * @param timerId
	 * @param millisec
	 */
	public void startTimer(int timerId, int millisec) {
		// schedule with a delay runs the task once, after millisec ms; a timerId of 0 schedules
		// nothing.
		if (timerId != 0)
			timer.schedule(new TimerCallback(timerId), millisec);

	}

	/**
	 * 销毁计时器
	 */
	public void killTimer() {
		if (timeID_ != 0)
			stopTimer();

	}
	
	private class TimerCallback extends TimerTask {
		int timerId_ = 0;

		public TimerCallback(int timerId) {
			timerId_ = timerId;
		}

		@Override
		public void run() {
			// Runs on the Timer's own thread; an uncaught exception there would end that thread,
			// so exceptions are logged instead.
			try {
				onTimer(timerId_);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
	/**
	 * 获取计时器ID
	 * @return
	 */
	public int getTimerID() {
		return timeID_;
	}
	
	/**
	 * 获取时间间隔
	 * @return
	 */
	public int getTimeinterval() {
		return timeinterval_;
	}
	/**
	 * 获取设置的当前view
	 * @return
	 */
	public View getView() {
		return pView_;
	}
	/**
	 * 是否循环
	 * @return
	 */
	public  boolean isLoop() {	
		return isLoop_;
	}
}

/*
 * Repeating timer built on an Android Handler. start posts a runnable after the interval, and that
 * runnable calls the tick handler and posts itself again, so ticks continue until stop removes it.
 * A Handler created with no Looper argument binds to the constructing thread's Looper, so ticks
 * run on that thread and the constructor needs a thread that has a Looper.
 */
package com.welmerex.gaea.client.os;

import android.os.Handler;

public class Timer {
	/** 计时器间隔 */
	private int timeinterval_;
	private boolean ticking;
	private Handler handler;
	private Runnable delegate;
	private Runnable tickHandler_;
	public Object obj_;
	private int timerID_;

	public int getInterval() {
		return timeinterval_;
	}

	public void setInterval(int delay) {
		this.timeinterval_ = delay;
	}

	public boolean getIsTicking() {
		return ticking;
	}

	public Timer(int interval, Object obj, int timerID) {
		this.timeinterval_ = interval;
		timerID_ = timerID;
		setOnTickHandler(obj);
		handler = new Handler();
	}

	public Timer(int interval, Runnable onTickHandler) {
		this.timeinterval_ = interval;
		setOnTickHandler(onTickHandler);
		handler = new Handler();
	}

	/**
	 * Ignored while ticking, so a running timer keeps its old interval and handler.
	 */
	public void start(int interval, Runnable onTickHandler) {
		if (!ticking) {
			this.timeinterval_ = interval;
			setOnTickHandler(onTickHandler);
			handler.postDelayed(delegate, timeinterval_);
			ticking = true;
		}
	}

	public void start() {
		if (!ticking) {
			handler.postDelayed(delegate, timeinterval_);
			ticking = true;
		}
	}

	/**
	 * Removes the currently stored runnable and clears ticking so that start works again.
	 */
	public void stop() {
		handler.removeCallbacks(delegate);
		ticking = false;
	}

	public void setOnTickHandler(Runnable onTickHandler) {
		if (onTickHandler != null) {
			this.tickHandler_ = onTickHandler;
			delegate = new Runnable() {

				public void run() {
					if (tickHandler_ == null)
						return;
					tickHandler_.run();
					// Each post reads timeinterval_ again, so setInterval takes effect from the
					// next tick.
					handler.postDelayed(delegate, timeinterval_);
				}
			};
		}
	}

	public void setOnTickHandler(Object obj) {
		if (obj != null) {
			this.obj_ = obj;
			delegate = new Runnable() {

				public void run() {
					handler.postDelayed(delegate, timeinterval_);
				}
			};
		}
	}

}

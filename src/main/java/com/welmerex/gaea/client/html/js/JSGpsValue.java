/*
 * Host object Gps that lets page script control location. Every instance shares the static
 * gpsholder, created by the first window constructor. Every instance also shares the static
 * openGps flag, which JSGpsHolder checks before reporting. The members from jsFunction_isSuccess
 * onward use gpsholder without a check, so they need a prior window construction.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

/**
 * gps
 *
 */
public class JSGpsValue extends JSCtrlValue {

	private static final long serialVersionUID = 6838749281512657096L;

	public JSGpsValue() {
	}

	public JSGpsValue(JSWindowValue window_, Object[] args){
		if (gpsholder == null) {
			gpsholder = new JSGpsHolder();
		}
		glob_ = window_;
	}
	
	public static JSGpsHolder gpsholder = null;
	public static boolean openGps = false;

	@Override
	public String getClassName(){
		return "Gps";
	}
	
	public String jsGet_objName() {
		return "gps";
	}
	
	public void jsFunction_setLocationMode(int locationMode) {
	}
	
	public Function jsGet_onCallback() {
		return gpsholder != null ? gpsholder.onCallback : null;
	}

	/**
	 * Records this object so the holder can reach the window's page. It also clears onchange_, so
	 * this function is the one that gets called.
	 */
	public void jsSet_onCallback(Function onchange) {
		if (gpsholder != null) {
			gpsholder.onCallback = onchange;
			gpsholder.thisObj = this;
			gpsholder.onchange_ = "";
		}
	}
	
	public String jsGet_latitude(){
		return gpsholder != null ? String.valueOf(gpsholder.getLatitude()) : "";
	}
	
	public String jsGet_longitude(){
		return gpsholder != null ? String.valueOf(gpsholder.getLongitude()) : "";
	}
	
	public boolean jsFunction_startPosition() {
		// openGps is cleared first, so startPosition runs on every call; setting it true
		// afterwards lets the holder report the run's first outcome.
		openGps = false;
		boolean ret = true;
		if (gpsholder != null) {
			if (!openGps) {
				// 开始定位，保存状态
				gpsholder.startPosition();
			}
			openGps = true;
		} else {
			ret = false;
		}
		return ret;
	}

	public boolean jsFunction_stopPosition() {
		// Stopping leaves openGps false, so an outcome still pending is not reported.
		openGps = true;
		boolean ret = true;
		if (gpsholder != null) {
			if (openGps) {
				// 停止定位，清除状态
				gpsholder.stopUpdateLocation();
			}
			openGps = false;
		} else {
			ret = false;
		}
		return ret;
	}

	public boolean jsFunction_isSuccess() {
		return gpsholder.isSuccess;
	}

	public void jsFunction_setTimeout(Object _timeout[]) {
		// Reads the first argument as an integer. Without one, the timeout is unchanged; 0 or
		// below selects the holder's default.
		Integer timeout = JSUtil.getParamInteger(_timeout, 0);
		if (timeout != null) {
			gpsholder.setTimeout(timeout);
		}
	}

	public String jsGet_locationtime() {
		return gpsholder.getLocationtime();
	}

	public String jsGet_accuracy() {
		return gpsholder.getAccuracy();
	}

	public String jsGet_altitude() {
		return gpsholder.getAltitude();
	}

	public String jsGet_speed() {
		return gpsholder.getSpeed();
	}
	
	public String jsGet_getLastKnownLocation() {
		return gpsholder.getLastKnownLocation();
	}

}

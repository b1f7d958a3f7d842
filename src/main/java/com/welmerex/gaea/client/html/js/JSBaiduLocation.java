/*
 * Exposes Baidu location to page scripts as a scriptable object whose options, callback and
 * results all live in one static JSBaiduUtilHolder shared by every instance. Scripts set options
 * and onCallback first, then call startPosition. The holder runs the stored callback once, either
 * when a fix arrives or when the timeout fires, and stops the request before doing so. Inside the
 * callback, scripts read isSuccess, statuscode and the coordinate and address getters, which read
 * the holder's last copied values.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * 用来处理百度定位JS接口对象
 */
public class JSBaiduLocation extends ScriptableObject {

	private static final long serialVersionUID = 6838749281512657096L;
	
	/**
	 * Shared by every instance of this class and created lazily by the two-argument constructor,
	 * so options and the last result carry over between pages.
	 */
	public static JSBaiduUtilHolder baiduholder = null;
	
	public JSBaiduLocation(){
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Because the holder is static, this stops the timer and client and drops the callback for
		// every instance, not just this one.
		baiduholder.onDestroy();
	}
	
	/**
	 * 主构造函数
	 * @param _glob
	 * @param params	JSON格式{}
	 */
	public JSBaiduLocation(JSWindowValue _glob, Object[] params){
		glob_ = _glob;
		// Only the first instance creates the holder; later ones reuse it with whatever options it
		// already has.
		if (baiduholder == null)
			baiduholder = new JSBaiduUtilHolder();	
	}

	/**
	 * 获取对象名
	 */
	public String jsGet_objName() {
		return "baidulocation";
	}
	
	/**	
	 * 设置坐标系类型
	 * @param params	Object[0]坐标系类型：gcj02、bd09ll或bd09mc，系统默认gcj02
	 */
	public void jsFunction_setCoorType(Object[] params) {
		String coortype = JSUtil.getParamString(params, 0);
		if (coortype != null){
			if (baiduholder != null) {
				// Matching ignores case; "bd09mc" is stored as "bd09", the other two keep the
				// caller's text, and an unrecognized value leaves the previous type in place.
				if ("gcj02".equalsIgnoreCase(coortype)) 
					baiduholder.coorType = coortype;
				else if ("bd09ll".equalsIgnoreCase(coortype)) 
					baiduholder.coorType = coortype;
				else if ("bd09mc".equalsIgnoreCase(coortype)) 
					baiduholder.coorType = "bd09";
			}
		}
	}
	 
	/**	
	 * 设置是否打开GPS
	 * @param params	Object[0]是否打开GPS：布尔类型
	 */
	public void jsFunction_setOpenGps(Object[] params) {
		Boolean isOpenGps = JSUtil.getParamBoolean(params, 0);
		if (isOpenGps != null){
			if (baiduholder != null) {
				baiduholder.isOpenGps = isOpenGps; 
			}
		}
	}
	
	/**
	 * 是否禁止缓存位置，默认不禁止
	 * @param params
	 */
	public void jsFunction_disableCache(Object[] params){
		Boolean disable = JSUtil.getParamBoolean(params, 0);
		if (disable != null){
			if (baiduholder != null) {
				baiduholder.disableCache = disable; 
			}
		}
	}
	
	/**
	 * 定位超时时间
	 * @param params
	 */
	public void jsFunction_setTimeout(Object[] params){
		Integer millisecond = JSUtil.getParamInteger(params, 0);
		if (millisecond != null){
			if (baiduholder != null) {
				// The timeout is only read when StartPosition creates its timer, so it affects the
				// next request, not one already running.
				baiduholder.setTimeout(millisecond); 
			}
		}
	}
	
	/**
	 * 设置定位模式
	 * @param params
	 */
	public void jsFunction_setLocationMode(Object[] params){
		String locationMode = JSUtil.getParamString(params, 0);
		if (locationMode != null){
			if (baiduholder != null) {
				// The holder recognizes only "Battery_Saving" and "Device_Sensors"; any other
				// string gives high-accuracy mode.
				baiduholder.locationMode = locationMode; 
			}
		}
	}

	/**
	 * 开始进行百度定位，定位结果在回调提供的
	 */
	public boolean jsFunction_startPosition() {
		boolean res = false;
		
		if (baiduholder != null){
			// True only means a request was issued; the result is available to the script once
			// onCallback runs.
			baiduholder.StartPosition();
			res = true;
		}
		return res;
	}

	/**
	 * 返回保存的JS回调
	 */
	public Object jsGet_onCallback() {
		if (baiduholder != null)
            return baiduholder.onCallback;
		return null;
	}

	/**
	 * 设置startPosition之前调用，设置百度定位的回调方法为参数提供的JS
	 */
	public void jsSet_onCallback(Object fun) {
		if (baiduholder != null){
			// Since the holder is shared, the last object to set a callback replaces both the
			// callback and the object whose page will run it.
			baiduholder.onCallback = fun;
			//保存启动该定位的JS对象，保证回调在启动环境中执行
			baiduholder.thisObj = this;
		}
	}

	/**
	 * 获取当前位置纬度信息
	 */
	public String jsGet_latitude() {
		// StartPosition resets coordinates to 0, so before a successful fix this returns "0.0".
		return (baiduholder != null ? String.valueOf(baiduholder.getLatitude()):"");
	}
	
	/**
	 * 获取位置经度信息
	 */
	public String jsGet_longitude() {
		return (baiduholder != null ? String.valueOf(baiduholder.getLongitude()):"");
	}
	
	/**
	 * 获取当前位置地址
	 * @return
	 */
	public String jsGet_address() {
		return (baiduholder != null ? String.valueOf(baiduholder.getBaiduAddress()):"");
	}
	
	/**
	 * 获取当前位置所在省
	 * @return
	 */
	public String jsGet_province() {
		// Province, city, district and street are not reset by StartPosition, so after a failed
		// fix they still hold the previous fix's values.
		return (baiduholder != null ? baiduholder.getProvince():"");
	}
	
	/**
	 * 获取当前位置所在市
	 * @return
	 */
	public String jsGet_city() {
		return (baiduholder != null ? baiduholder.getCity():"");
	}
	
	/**
	 * 获取当前位置所在区
	 * @return
	 */
	public String jsGet_district() {
		return (baiduholder != null ? baiduholder.getDistrict():"");
	}
	
	/**
	 * 获取当前位置所在街道
	 * @return
	 */
	public String jsGet_street() {
		return (baiduholder != null ? baiduholder.getStreet():"");
	}
	
	/**
	 * 获取当前位置所在街道号码
	 * @return
	 */
	public String jsGet_streetNumber() {
		// The holder's street number starts as null rather than "", so before any successful fix
		// the script receives null.
		return (baiduholder != null ? baiduholder.getStreetNumber():"");
	}
	
	/**
	 * 将百度定位返回的位置时间赋值给locationtime属性
	 */
	public String jsGet_locationtime() {
		// Empty after each StartPosition until a successful fix fills it.
		return baiduholder.getBaiduTime();
	}
	
	/**
	 * 返回精度
	 * @return
	 */
	public String jsGet_accuracy() {
		return baiduholder.accuracy + "";
	}
	
	/**
	 * 获取百度错误返回码
	 */
	public int jsGet_statuscode() {
		// The value is -1 from StartPosition until callBackFun reads the Baidu location type.
		return baiduholder.statusCode;
	}
	
	/**
	 * 停止百度定位，在定位成功或失败后需要停止定位
	 */
	public boolean jsFunction_stopPosition() {
		boolean res = false;
		if (baiduholder != null){
			// Releases the client as well, so the next startPosition builds a new one.
			baiduholder.stopUpdateLocation();
			res = true;
		}
		return res;
	}
	
	/**
	 * 返回百度定位是否成功
	 * @return
	 */
	public boolean jsFunction_isSuccess(){
		return baiduholder.isSuccess;
	}

	@Override
	public String getClassName() {
		return "BaiduLocation";
	}
	
}

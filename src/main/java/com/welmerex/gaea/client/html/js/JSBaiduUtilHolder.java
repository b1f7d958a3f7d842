/*
 * Runs one Baidu location request per StartPosition call. It resets the result, builds a
 * LocationClient with its listener when needed, applies the options, and starts a one-shot timer.
 * callBackFun is reached either from the listener on a network fix or from the timer after the
 * timeout. The isCallbackDone flag makes it run once per request. callBackFun copies fields from
 * the latest BDLocation, converting gcj02 to WGS84, and stops the client. It then runs the script
 * callback on the page of thisObj.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.MarToWgs84;

import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * JS百度定位辅助JS
 */
public class JSBaiduUtilHolder {

	/**
	 * Its glob_ gives the page where the callback runs; when it is null, callBackFun's exception
	 * is caught and only logged.
	 */
	public ScriptableObject thisObj;
	/**
	 * A Function is called with no arguments, and a String is parsed as script; any other type is
	 * ignored.
	 */
	public Object onCallback;
	public boolean disableCache;
	
	private LocationClient mLocationClient = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	private double baiduLatitude = 0;
	private double baiduLongitude = 0;

	private String baiduAddress = "";
	private String baiduTime_ = "";
	/**
	 * Latest location from the listener, which may be GPS or cache as well as network; it is
	 * cleared whenever the request stops.
	 */
	private BDLocation bdlocation;
	/**
	 * Guards callBackFun so the listener and the timer together produce at most one callback per
	 * StartPosition.
	 */
	private boolean isCallbackDone = false;
	public double accuracy = 0;
	
	public String province_ = "";
	public String city_ = "";
	public String district_ = "";
	public String street_ = "";
	public String streetNumber_;
	
	public String locationMode = "Hight_Accuracy";//Battery_Saving、Device_Sensors、Hight_Accuracy
	protected boolean isOpenGps = false;
	protected String coorType = "gcj02";
	/**
	 * Timeout in milliseconds before the timer forces the callback, 3000 by default.
	 */
	protected int millisecond = 3000;
	
	private Timer timer;
	public boolean isSuccess;
	/**
	 * -1 while a request is pending, otherwise the Baidu location type seen in isGetLocation.
	 */
	protected int statusCode;
	private Context context_;
	
	public void onDestroy() {
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			
			bdlocation = null;
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(myListener);
			}
			mLocationClient = null;
			onCallback = null;
		} catch (Exception e) {
		}
	}
	
	/**
	 * 百度定位
	 */
	public void StartPosition() {

		Log.i("start to baiduPosition");
		// Per-request values are reset so a failed request does not report the previous
		// coordinates; the address parts are not reset.
		baiduLatitude = 0;
		accuracy = 0;
		baiduLongitude = 0;
		baiduTime_ = "";
		baiduAddress = "";
		isSuccess = false;
		statusCode = -1;
		this.isCallbackDone = false;

		if (mLocationClient == null) {
			if (context_ == null){
				context_ = GaeaMain.context_;
			}
			// With no context the method returns before starting, so no timer is set and no
			// callback ever runs for this request.
			if (context_ == null){
				return;
			}
			
			mLocationClient = new LocationClient(context_);
			mLocationClient.registerLocationListener(myListener);
		} 
		
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(isOpenGps); // 是否打开GPS
		option.setCoorType(coorType);
		if (locationMode.equals("Battery_Saving")){
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		} else if (locationMode.equals("Device_Sensors")){
			option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
		} else {
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		}
		// With a 1000 ms scan span the client keeps reporting until stopUpdateLocation stops it.
		option.setScanSpan(1000); // 1000毫秒进行一次重新定位

		// 需要返回地址信息
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		// A running client is asked for a fresh fix rather than restarted.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
		// A new timer is made only when none exists; stopUpdateLocation clears it after each
		// request, so normally each request gets its own deadline.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), millisecond);
		}
	}

	/**
	 * 执行一次定位回调函数
	 */
	public void callBackFun() {

		if (isCallbackDone) {
			Log.i("have called  baidu callback");
			return;
		}
		isCallbackDone = true;
		Log.i("start to execute baidu callback");

		// isGetLocation also sets statusCode from the stored location.
		isSuccess = isGetLocation();
		if (isSuccess) {
			baiduLatitude = bdlocation.getLatitude();
			baiduLongitude = bdlocation.getLongitude();
			
			if (bdlocation.hasRadius()) {  
				accuracy = bdlocation.getRadius();
			}
			
			// Only an exact "gcj02" is converted; for bd09ll or bd09 the Baidu coordinates are
			// kept. convert2 takes longitude first and returns [longitude, latitude]. When it
			// returns null or another length, the gcj02 values stay.
			if (coorType.equals("gcj02")){//如果用的是火星坐标，转换成wgs84坐标
				double[] res = MarToWgs84.convert2(baiduLongitude, baiduLatitude, context_);
				if (res != null && res.length == 2){
					baiduLatitude = res[1];
					baiduLongitude = res[0];
				}
			}
			
			baiduAddress = bdlocation.getAddrStr();
			if (baiduAddress == null) {
				baiduAddress = "";
			}

			// A null field from the SDK leaves the previous value rather than clearing it.
			String city = bdlocation.getCity();
			if (city != null){
				city_ = city;
			}
			String province = bdlocation.getProvince();
			if (province != null){
				province_ = province;
			}
			String district = bdlocation.getDistrict();
			if (district != null){
				district_ = district;
			}
			String street = bdlocation.getStreet();
			if (street != null){
				street_ = street;
			}
			String streetNumber = bdlocation.getStreetNumber();
			if (streetNumber != null){
				streetNumber_ = streetNumber;
			}
			
			baiduTime_ = bdlocation.getTime();
			if (!"".equals(LocTaskInfo.getConfigInfo(context_).startdate)) {
				LocItemDetail data = new LocItemDetail();
				data.applicationid = "";
				data.type = "cellid";
				data.reporttype = 0;
				data.latitude = String.valueOf(baiduLatitude);
				data.longitude = String.valueOf(baiduLongitude);
				data.accuracy = String.valueOf(bdlocation.getRadius());
				data.address = baiduAddress;
				data.updatetime = baiduTime_;
				data.ltype = "2";
			}
		}

		// Stopping first clears bdlocation and the client after the values were copied, so the
		// script callback reads only the copied fields.
		stopUpdateLocation();
		
		try {
			JSWindowValue glb = thisObj.glob_;
			HtmlPage pageExt = glb.page_;
			if (onCallback != null){
				// Results are not passed as arguments; the callback reads them through the
				// JSBaiduLocation getters.
				if (onCallback instanceof Function) {
					if (pageExt != null && pageExt.js_ != null)
						pageExt.js_.callJSFunction((Function)onCallback, new Object[]{});
				} else if (onCallback instanceof String){
					if (pageExt != null && pageExt.js_ != null)
						pageExt.js_.parseScript(String.valueOf(onCallback), false);
				}
			}
		}catch (Exception e) {
			Log.e("JSBaiduHolder.callBackFun() = " + e.getMessage());
		}
	}

	public boolean isGetLocation() {
		if (bdlocation != null) {
			statusCode = bdlocation.getLocType();
			// Only GPS, cache and network types count as success; every other type, such as an
			// error code, returns false.
			if (statusCode == BDLocation.TypeGpsLocation
					|| statusCode == BDLocation.TypeCacheLocation
					|| statusCode == BDLocation.TypeNetWorkLocation) {
				return true;
			}
		}
		return false;
	}

	public void stopUpdateLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		if (bdlocation != null) {
			bdlocation = null;
		}
		stopTimer();
		// Nulling the client makes the next StartPosition create one and register the listener
		// again.
		mLocationClient = null;
		context_ = null;
	}

	/**
	 * 停止并释放计时器
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public double getLatitude() {
		return baiduLatitude;
	}

	public double getLongitude() {
		return baiduLongitude;
	}

	public String getBaiduTime() {
		return baiduTime_;
	}

	public String getBaiduAddress() {
		return baiduAddress;
	}
	
	public String getProvince(){
		return province_;
	}
	
	public String getCity(){
		return city_;
	}
	
	public String getDistrict(){
		return district_;
	}
	
	public String getStreet(){
		return street_;
	}
	
	public String getStreetNumber(){
		return streetNumber_;
	}
	
	public void setTimeout(int millisecond){
		this.millisecond = millisecond;
	}

	/**
	 * 实现定位回调监听
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null report discards any earlier location, so a later timeout reports failure.
			if (location == null){
				bdlocation = null;
				return;
			} else {
                bdlocation = location;
			}
			
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			// A GPS or cache fix is only stored here; its callback waits for the timer. Only a
			// network fix triggers callBackFun at once.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				
				Log.i("百度定位正常回调");
				// callBackFun is posted to Utils.openPageHander's thread instead of running on the
				// SDK's listener thread.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						callBackFun();
					}
				});
			}

			Log.i(sb.toString());
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	/**
	 * 定时器工作类型
	 */
	private class TimerCallback extends TimerTask {
		public TimerCallback() {
		}

		/**
		 * 超时后主动执行一次定位回调
		 */
		@Override
		public void run() {
			try {
				// Runs on the timer's thread; if no usable location has arrived, isSuccess is
				// false but the script callback still runs, so failures also reach the page.
				callBackFun();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}
}

/*
 * Obtains a single location fix for page script. startPosition arms failureOper as a timeout on
 * Utils.openPageHander. When GPS is on and both location permissions are granted, it also resets
 * the stored values and registers locationListener for GPS updates. The first fix stops updates,
 * cancels the timeout, stores the coordinates and a formatted time, and reports success. Failure
 * is reported for a disabled provider, an out-of-service status, GPS switched off, missing
 * permissions or the timeout. Every outcome goes through executeonCallback, which acts only while
 * the shared JSGpsValue.openGps is true and clears it, so one start yields at most one call to the
 * page's onchange_ function or onCallback.
 */
package com.welmerex.gaea.client.html.js;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSGpsHolder {

	/**
	 * Values of the latest fix, read through the getters below; they start at 0.
	 */
	private double geoLatitude = 0;// 纬度如 39.53333"
	private double geoLongitude = 0;// 经度如 116.13337"
	private float geoAccuracy = 0;// 精度
	private double geoAltitude = 0;
	private double speed = 0;

	private String geoTime_ = ""; // 位置信息获得时间
	@SuppressWarnings("unused")
	private String geoAddresses = "";// 行政位置, 如宿舍，行政机构地址

	public boolean isSuccess;
	public Function onCallback;
	public ScriptableObject thisObj;
	public String onchange_ = "";
	/**
	 * Timeout for startPosition in milliseconds; any value of 0 or below selects the 180000 ms
	 * default.
	 */
	public int millisecond = -1;

	private final Context context_;
	private LocationManager locationManager;// 可以直接使用的 地理位置管理器
	private String locationProvider;// 采用的地理位置 供应商
	private Location location;
	private Location lastLocation;

	/**
	 * Looks up the best provider and its last known location once, at construction. Without a
	 * context, locationManager stays null, and startPosition and openGPSSetting use it without a
	 * check, so they need a context to have been available here.
	 */
	public JSGpsHolder() {
		context_ = GaeaMain.getContext();
		if(context_ != null){
			locationManager = (LocationManager) context_
					.getSystemService(Context.LOCATION_SERVICE);
		}
		locationProvider = LocationUtil.getBestProvider(locationManager);
		if(locationManager != null && locationProvider != null){
			lastLocation = locationManager.getLastKnownLocation(locationProvider);
		}
	}

	/**
	 * 开始进行定位
	 */
	public void startPosition() {
		Log.i("start to StartPosition");
		// Cancels any timeout left from an earlier start, so it cannot report failure for this
		// run.
		Utils.openPageHander.removeCallbacks(failureOper);
		// 判断GPS定位是否开启
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Log.i("GPS设置没有打开");
			// GPS off: failure is delivered through the handler 1000 ms later. By then
			// jsFunction_startPosition has set openGps, which executeonCallback needs in order to
			// act.
			new Thread(){

				@Override
				public void run() {
					Utils.openPageHander.postDelayed(failureOper, 1000);
				}
				
			}.start();
		} else {
			// 开始定位， 默认超时为3分钟
			new Thread() {
				public void run() {
					// Example: setTimeout(5000) reports failure after 5000 ms unless a fix arrives
					// first; the default of -1 gives 180000 ms.
					if (millisecond <= 0) {
						Utils.openPageHander
								.postDelayed(failureOper, 180000);
					} else {
						Utils.openPageHander
								.postDelayed(failureOper, millisecond);
					}
				}
			}.start();
			
			// Both location permissions must be granted; a missing one requests them and reports
			// failure, with no retry after the user answers.
			if (ContextCompat.checkSelfPermission(GaeaMain.getContext(),
					Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(GaeaMain.getContext(),
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				//Notify the user that the permission is required.
				ActivityCompat
						.requestPermissions(
								GaeaMain.getTopActivity(),
								new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.LOCATION_HARDWARE }, 1);
				//默认的定位权限没有开启，向bo返回失败回调
				new Thread(){
					@Override
					public void run(){
						Utils.openPageHander.postDelayed(failureOper, 1000);
					}
				}.start();
			} else {

				// Clears the previous fix, so the getters report 0 and an empty time until a new
				// fix arrives; altitude and speed keep their old values.
				geoLatitude = 0;
				geoLongitude = 0;
				geoAccuracy = 0;
				geoTime_ = "";
				geoAddresses = "";

				if (locationProvider == null) {
					locationProvider = LocationUtil
							.getBestProvider(locationManager); // 设置最优地理位置提供者
				}
				if (locationProvider != null && locationManager != null) {
					lastLocation = locationManager
							.getLastKnownLocation(locationProvider);
				}

				startUpdateLocation();
			}
		}
	}

	public void startUpdateLocation() {
		// Updates are requested from the GPS provider, at most once every freshtime ms and with no
		// minimum distance. A failing request is only logged, and the armed timeout still reports
		// failure.
		if (locationProvider == null)
			locationProvider = LocationManager.GPS_PROVIDER;
		if (locationManager != null) {
			try {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, freshtime, 0,
						locationListener);
			} catch (Exception e) {
				Log.e("startUpdateLocation异常" + e.getMessage());
			}
		}
	}

	/**
	 * Also clears locationProvider, so the next startPosition chooses the best provider again.
	 */
	public void stopUpdateLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationProvider = null;
	}

	// 获取有效纬度
	public double getLatitude() {
		return geoLatitude;
	}

	/**
	 * 获取有效经度
	 * 
	 * @return 经度的doube值
	 */
	public double getLongitude() {
		return geoLongitude;
	}

	/**
	 * 获取数据更新的时间戳
	 * 
	 * @return 时间戳的字符串
	 */
	public String getGeoTime() {
		return geoTime_;
	}

	/**
	 * 行政位置, 如宿舍，行政机构地址
	 * 
	 * @return
	 */
	public String getGeoAddresses() {
		return geoAddresses;
	}

	/**
	 * Timeout and early-failure path: marks the attempt as failed and reports it.
	 */
	private final Runnable failureOper = new Runnable() {
		public void run() {
			isSuccess = false;
			Log.e("sorry timeout when call gps function");
			executeonCallback();
		}
	};

	// 设置定位监听
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location loc) {// 当网络或者gps位置发生改变的时候，进行回调
				// Updates stop at the first fix, so each start takes one location.
				location = loc;
				stopUpdateLocation();
				Log.i("获取最新定位信息  " + loc.getLatitude() + "&&" + loc.getLongitude());
				displayLocationInfo(location);
		}

		@Override
		public void onProviderDisabled(String provider) {// 当定位关闭的时候调用
			Log.i("停止GPS定位 ");
			stopUpdateLocation();
			isSuccess = false;
			executeonCallback();
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provide, int status, Bundle bundle) {
			// Loss of service ends the attempt as a failure; other statuses, such as AVAILABLE,
			// are ignored.
			if (status == LocationProvider.OUT_OF_SERVICE
					|| status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
				Log.i("状态无效，停止GPS定位 ");
				stopUpdateLocation();
				isSuccess = false;
				executeonCallback();
			}

		}
	};

	/**定位的频率*/
	public long freshtime = 6000;

	/**
	 * 执行回调js函数
	 */
	private void executeonCallback() {
		Log.i("start to execute gpsholder callback");
		// Because openGps is cleared first, any later outcome of the same run does nothing.
		if(JSGpsValue.openGps){
			JSGpsValue.openGps = false;
			stopUpdateLocation();
			if (isSuccess) {

				if (!"".equals(LocTaskInfo.getConfigInfo(context_).startdate)) {
					LocItemDetail item = new LocItemDetail();
					item.applicationid = ""; // 任务标识， 预留现在为空
					item.type = "gps";
					item.reporttype = 0;
					item.longitude = String.valueOf(geoLongitude);
					item.latitude = String.valueOf(geoLatitude);

					item.updatetime = geoTime_;
					item.ltype = "0";

					if (("0.0").equalsIgnoreCase(item.longitude))
						item.longitude = "";
					if (("0.0").equalsIgnoreCase(item.latitude))
						item.latitude = "";
					item.accuracy = String.valueOf(geoAccuracy);

				}

			}
			
			// 调用onchange方法,去调度下
			try {
				JSWindowValue window = thisObj.glob_;
				HtmlPage htmlPage = window.getPageWindow();
				// A non-empty onchange_ takes priority over onCallback, and both need the window's
				// page; jsSet_onCallback clears onchange_. If thisObj was never set, the exception
				// is caught and logged and no script runs.
				if (!"".equals(onchange_) && htmlPage != null) {
					htmlPage.getJS().callJSFunction(onchange_);
				} else if (onCallback != null && htmlPage != null) {
					onCallback.call();
				}
			} catch (Exception e) {
				Log.e("JSGpsHolder.executeonCallback() = " + e.getMessage());
			}
			Log.e("___________________executeonCallback");
		}
	}

	// 获取位置信息后，更新界面
	private void displayLocationInfo(Location location) {
		if (location != null) {

			try {
				// Cancels the pending timeout first, so it cannot report failure after this
				// success.
				Utils.openPageHander.removeCallbacks(failureOper);

				geoLatitude = location.getLatitude();
				geoLongitude = location.getLongitude();
				geoAccuracy = location.getAccuracy();
				geoAltitude = location.getAltitude();
				speed = location.getSpeed();
				long geoTime = location.getTime();
				// The fix time, in epoch milliseconds, is formatted in the device's default time
				// zone; for example, 0 ms in a UTC zone gives "1970-01-01 00:00:00".
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.setTimeInMillis(geoTime);
				geoTime_ = sf.format(mCalendar.getTime());

				isSuccess = true;
				executeonCallback();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns lastLocation's toString text, or "" when no last location was found. As a side
	 * effect, it copies the current fix's coordinates and time into the stored fields.
	 */
	public String getLastKnownLocation() {
		String ret = "";
		if (lastLocation != null) {
			long geoTime = lastLocation.getTime();
			// Without a current fix geoTime is the last known fix time in local time; the
			// returned text describes lastLocation, not location.
			if (location != null) {
				geoLatitude = location.getLatitude();
				geoLongitude = location.getLongitude();
				geoTime = location.getTime();
			}
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(geoTime);
			geoTime_ = sf.format(mCalendar.getTime());
			Log.i("get last known location =" + lastLocation.toString());
			ret = lastLocation.toString();
		}
		return ret;
	}

	public String getLocationtime() {
		return geoTime_;
	}

	/**
	 * Numeric values come back in Java's string form; for example, an accuracy of 12.5 gives
	 * "12.5", and no fix gives "0.0".
	 */
	public String getAccuracy() {
		return geoAccuracy+"";
	}

	public String getSpeed() {
		return speed+"";
	}

	public String getAltitude() {
		return geoAltitude+"";
	}

	public void setTimeout(int millisecond) {
		this.millisecond = millisecond;
	}

	/**
	 * 弹出提示框，询问用户是否需要进行设置，没有打开就返回false
	 * 
	 */
	public boolean openGPSSetting() {
		// Shows the dialog only when both the GPS and network providers are disabled, and then
		// returns false at once without waiting for the user; otherwise it returns true. The OK
		// button opens the security settings screen through startActivityForResult, which needs
		// context_ to be an Activity.
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			new AlertDialog.Builder(context_)
					.setTitle(
							context_.getString(R.string.exmobi_res_msg_tip))
					.setMessage(
							context_.getString(R.string.exmobi_jsgpsholder_uploadfail))
					.setPositiveButton(
							context_.getText(R.string.exmobi_select_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 转到手机设置界面，用户设置GPS
									Intent intent = new Intent(
											Settings.ACTION_SECURITY_SETTINGS);
									((Activity) context_).startActivityForResult(
											intent, 0); // 设置完成后返回到原来的界面
								}
							})
					.setNegativeButton(
							context_.getText(R.string.exmobi_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

			return false;
		}
		return true;
	}
}

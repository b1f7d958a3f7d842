/*
 * Obtains one location fix for a task and reports it once through an Android Handler.
 * startPosition arms a one-shot timeout timer and registers a listener on the GPS provider, falls
 * back to the network provider, or ends at once if neither is enabled. Whichever trigger comes
 * first (a fix, a provider going out of service, or the timer) stops updates, cancels the timer
 * and calls callBackFun. callBackFun builds a LocItemDetail and sends message 200 for a usable fix
 * or 201 otherwise. The isCallbackDone flag makes later triggers return early until startPosition
 * runs again.
 */
package com.welmerex.xloc.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class GpsLocation {

	private final LocationListener locationListener;

	private LocationManager locationManager;
	private Location location;
	private String locationProvider;

	/**
	 * Update interval in ms passed to requestLocationUpdates; zero or less means 6000 ms.
	 */
	public long freshtime = 0;

	/**
	 * Delay in ms before the timer forces a callback: 1500 * 60 = 90000 ms, i.e. 90 seconds. The
	 * four-argument constructor replaces it.
	 */
	public long timeout = 1500 * 60;

	private Timer timer = null;

	private Handler mHandler;

	/**
	 * Caller's info. Its flags, callback and task id are copied into the success item, and on the
	 * 201 path this object itself is marked failed and sent.
	 */
	private LocItemDetail baiduinfo;

	private Context mContext = null;
	
	private boolean isCallbackDone = false; // 回调只执行一次

	/**
	 * Set in startUpdateLocation; onLocationChanged subtracts it to measure how fast the fix
	 * arrived.
	 */
	private long startTime = 0;
	
	private String taskId_;
	public GpsLocation(Context context, Handler handler, LocItemDetail info) {
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location newloc) {
				long responseTime = System.currentTimeMillis() - startTime; // 从监听开始到返回位置的时间差
				// A fix arriving under 1000 ms after registration is not stored, so location keeps
				// its previous value and the callback reports without it.
				if ((responseTime < 1000)) { // 返回过快视为模拟位置，不采用该位置
					Log.debugMessageLoc("手机模拟位置，停止GPS定位");
					stopUpdateLocation();
					callBackFun();
				} else {
					location = newloc;
					// 关闭定位
					stopUpdateLocation();
					callBackFun();
				}
			}

			@Override
			public void onProviderDisabled(String provider) {
				callBackFun();
				stopUpdateLocation();
			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				// An out-of-service or temporarily unavailable status ends the attempt just as a
				// timeout would.
				if (status==LocationProvider.OUT_OF_SERVICE||status==LocationProvider.TEMPORARILY_UNAVAILABLE){
					stopUpdateLocation();
					callBackFun();
				}
			}
		};
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.locationProvider = LocationManager.GPS_PROVIDER;
		mHandler = handler;
		baiduinfo = info;
	}

	public GpsLocation(Context context, Handler handler, long timeout, LocItemDetail info) {
		this(context, handler, info);
		this.timeout = timeout;
	}

	public void startPosition() {
		if (locationProvider != null) {
			// One timer per object at a time; stopTimer nulls it, so a later startPosition after a
			// finished run arms a fresh one.
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new TimerCallback(), timeout);
			}
			// Reset so the next callBackFun is allowed to send again.
			isCallbackDone = false;
			startUpdateLocation();
		}
	}

	/**
	 * 将定位结果通过handler回调，有效时what为200，无效时为201
	 * 
	 */
	public void callBackFun() {
		if(isCallbackDone){
			return;
		}
		LocItemDetail item = new LocItemDetail();
		// With no fix the provider defaults to GPS, so the type is gps; a fix from another
		// provider is labelled cellid.
		String provider = LocationManager.GPS_PROVIDER;
		if (null != location) {
			provider = location.getProvider();
		}
		if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
			item.type = "gps";
		} else {
			Log.debugMessageLoc("GPS定位provider采用cellid类型");
			item.type = "cellid";
		}
		item.reporttype = 0;
		item.longitude = String.valueOf(ShowLongitude());
		item.latitude = String.valueOf(ShowLatitude());
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		item.updatetime = sf.format(Calendar.getInstance().getTime());

		// When a fix exists, its own timestamp replaces the phone's current time.
		if (null != location) {
			Log.debugMessageLoc("gps定位服务器时间=" + sf.format(location.getTime()) + "&&手机时间="
					+ item.updatetime);
			item.updatetime = sf.format(location.getTime());
		}

		// Without a fix ShowLongitude and ShowLatitude return 0, which String.valueOf renders as
		// "0.0". Blanking it here routes the result to the 201 branch below.
		if ("0.0".equalsIgnoreCase(item.longitude)) {
			item.longitude = "";
		}
		if ("0.0".equalsIgnoreCase(item.latitude)) {
			item.latitude = "";
		}
		item.accuracy = getAccuracy();
		item.taskId = taskId_;
		// Set before sending, so any later trigger returns at the top.
		isCallbackDone = true;
		// Invalid path: the caller's own info object is marked failed and sent instead of the item
		// built above, and the gpsstatus file records false.
		if (item.latitude == "" || item.latitude == "0") {
			Message msg = new Message();
			baiduinfo.isGpsLocSucess = false;
			baiduinfo.mContext = mContext;
			msg.obj = baiduinfo;
			msg.what = 201;
			Log.debugMessageLoc("GPS定位任务完成，数据无效");
			FileUtils.writeFile(LocTaskInfo.xlocPath+"gpsstatus",
					"false");
			mHandler.sendMessage(msg);
		} else {
			item.gpsopen = "1";
			if (NetworkUtil.isNetworkAvailable(mContext)) {
				item.netopen = "1";
			} else {
				item.netopen = "0";
			}
			item.ltype = "1";
			item.startuptime = sf.format(Calendar.getInstance().getTime());
			item.isBaiduLocSucess = baiduinfo.isBaiduLocSucess;
			item.isGpsLocSucess = true;
			item.isPushLoc_ = baiduinfo.isPushLoc_;
			item.callBack_ = baiduinfo.callBack_;
			item.taskId = baiduinfo.taskId;
			item.mContext = mContext;
			Message msg = new Message();
			msg.what = 200;
			msg.obj = item;
			Log.debugMessageLoc("GPS定位任务完成，数据有效");
			FileUtils.writeFile(LocTaskInfo.xlocPath+"gpsstatus",
					"true");
			mHandler.sendMessage(msg);
		}
	}

	public void startUpdateLocation() {
		if (this.locationManager != null) {
			// Each start tries GPS first, even if the previous run fell back to the network
			// provider; startTime is taken before registering.
			locationProvider = LocationManager.GPS_PROVIDER;
			boolean isGPSOn = false;
			startTime = System.currentTimeMillis();
			if (locationManager.isProviderEnabled(locationProvider)) {
				locationManager.requestLocationUpdates(locationProvider, (freshtime > 0) ? freshtime
						: 6000, 0,
						this.locationListener);
			} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Log.debugMessageLoc("使用网络定位!");
				locationProvider = LocationManager.NETWORK_PROVIDER;
				locationManager.requestLocationUpdates(locationProvider, (freshtime > 0) ? freshtime
						: 6000, 0,
						this.locationListener);
			} else if (!isGPSOn) {
				Log.debugMessageLoc("GPS定位设置没有打开");
				// 没有可用的定位方式，直接按超时结束并回调
				try {
					// onTimer stops, cancels the timer and reports at once, which gives a 201
					// result unless a fix is already stored.
					onTimer();
				} catch (Exception e) {
					
				}
			}
		}
	}

	public void stopUpdateLocation() {
		try {
			if (this.locationManager != null)
				this.locationManager.removeUpdates(this.locationListener);
		} catch (Exception e) {
			com.welmerex.xloc.location.Log.debugMessageLoc("PositionObject.stopUpdateLocation_Exception="
					+ e.getMessage());
		}
		// Cancelling the timer here keeps a finished attempt from firing onTimer later.
		stopTimer();
	}

	public double ShowLatitude() {
		double geoLatitude = 0;
		if (null != location) {
			geoLatitude = location.getLatitude();
		}
		return geoLatitude;
	}

	public double ShowLongitude() {
		double geoLongitude = 0;
		if (null != location) {
			geoLongitude = location.getLongitude();
		}
		return geoLongitude;
	}

	public String getAccuracy() {
		String accuracy = "";
		if (null != location) {
			accuracy = String.valueOf(location.getAccuracy());
		}
		return accuracy;
	}

	public String getAddress() {
		StringBuilder sb = new StringBuilder();
		if (null != location) {
			GeoPoint point = LocationUtil.getGeoByLocation(location);
			Address address = LocationUtil.getAddressbyGeoPoint(mContext, point);
			if (null != address) {
				if (address.getAddressLine(1) != null) {
					sb.append(address.getAddressLine(1).toUpperCase());
				}
				if (address.getAddressLine(2) != null) {
					sb.append(address.getAddressLine(2).toUpperCase());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Runs on the Timer's own thread, so callBackFun can be reached from there as well as from the
	 * listener.
	 */
	private class TimerCallback extends TimerTask {

		@Override
		public void run() {
			try {
				onTimer();
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}

	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void onTimer() {
		stopUpdateLocation();
		Log.debugMessageLoc("GPS定位超时，执行callBackFun");
		callBackFun();
	}

}

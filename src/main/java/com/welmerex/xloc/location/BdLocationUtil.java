package com.welmerex.xloc.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Timer;
import java.util.TimerTask;

/**
 *  <li>Description: 封装百度地图定位类</li> 
 *  @ClassName: BdLocationUtil
 */
public class BdLocationUtil {
	public long timeout = 10000;
	private Timer timer = null;
	private boolean isCallbackDone = false;
	private BdLocation bdlocation;
	private LocationClient mLocClient;
	private Handler mHandler;
	private boolean isSuccess;

	/**
	 * 构造方法
	 * @param context
	 * @param handler
	 * @param battery
	 */
	public BdLocationUtil(Context context, Handler handler, int battery) {
		if (context != null) {
			bdlocation = new BdLocation(context, this, battery);
			mLocClient = bdlocation.mLocationClient;
			mHandler = handler;
			isSuccess=false;
		}
	}

	/**
	 * 开启定位
	 * @return
	 */
	public int startUpdateLocation() {
		int isLocation = 1;
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), timeout);
		}
		isCallbackDone = false;
		if (mLocClient != null) {
			mLocClient.start();
			if (mLocClient != null && mLocClient.isStarted()) {
				isLocation = mLocClient.requestLocation();
			}
		}
		return isLocation;
	}

	/**
	 * 结束定位
	 */
	public void stopUpdateLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (bdlocation != null) {
			bdlocation.unregisterListener();
		}
		mLocClient = null;
		bdlocation = null;
		stopTimer();
	}

	/**
	 * 获取纬度
	 * @return
	 */
	public double getLatitude() {
		double latitude = 0;
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			latitude = bdlocation.getBdLocation().getLatitude();
		}
		return latitude;
	}

	/**
	 * 获取经度
	 * @return
	 */
	public double getLongitude() {
		double longtitude = 0;
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			longtitude = bdlocation.getBdLocation().getLongitude();
		}
		return longtitude;

	}

	/**
	 * 获取定位类型
	 * @return
	 */
	public int getLocType() {
		int locType = 0;
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			locType = bdlocation.getBdLocation().getLocType();
		} else {
			locType = 62;
		}
		return locType;

	}

	/**
	 * 是否定位成功
	 * @return
	 */
	public boolean isGetLocation() {
		boolean isSuccess = false;
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			int locType = bdlocation.getBdLocation().getLocType();
			switch (locType) {
			case 61:
			case 65:
			case 161:
				isSuccess = true;
				break;
			default:
				isSuccess = false;
			}
		}

		return isSuccess;
	}

	/**
	 * 返回Android系统Location
	 * @return
	 */
	public Location getAndroidLocation() {
		Location result = null;
		if (bdlocation != null && bdlocation.getBdLocation() != null) {
			BDLocation tempLocation = bdlocation.getBdLocation();
			if (tempLocation != null) {
				result = new Location("network");
				result.setLatitude(tempLocation.getLatitude());
				result.setLongitude(tempLocation.getLongitude());
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * 获取行政区划关联信息
	 * @return
	 */
	public String getAddrStr() {
		if (bdlocation != null && bdlocation.getBdLocation() != null)
			return bdlocation.getBdLocation().getAddrStr();
		else
			return "";
	}

	public BDLocation getLocation() {
		return bdlocation.getBdLocation();
	}

	/**
	 * 设置是否开启Gps
	 * @param openGps
	 * @param spanTime
	 */
	public void setOpenGps(boolean openGps, int spanTime) {
		if (null != mLocClient) {
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(openGps);
			option.setCoorType("gcj02");//百度定位的国测局经纬度坐标系
			option.setScanSpan(spanTime);// 单位：ms
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
		}
	}

	protected void onTimer() {
		isSuccess=bdlocation.isSuccess;
		this.stopUpdateLocation();
		Log.debugMessageLoc("\u767e\u5ea6\u5b9a\u4f4d\u7ed3\u675f\uff0c\u6570\u636e\u662f\u5426\u63d2\u5165\u6570\u636e\u5e93\uff1a"+isSuccess);
		callBackFun();
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private class TimerCallback extends TimerTask {

		public TimerCallback() {
		}

		@Override
		public void run() {
			try {
				onTimer();
			} catch (Exception e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			}
		}
	}

	public void callBackFun() {
		if (!isCallbackDone) {
			isCallbackDone = true;
			Message msg = new Message();
			if(isSuccess){
				msg.what = 3001;
			}else{
				msg.what = 3002;
			}
			mHandler.sendMessage(msg);
		}
	}
}

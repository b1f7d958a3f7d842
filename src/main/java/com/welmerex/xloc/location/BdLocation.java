package com.welmerex.xloc.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Listens to the Baidu location client of a BdLocationUtil: keeps the last fix, and stores the
 * first good one (type 61 GPS, 65 cache, 161 network) in the location table; BdLocationUtil
 * reports the outcome when its timer ends.
 */
public class BdLocation implements BDLocationListener {
	public LocationClient mLocationClient;
	/** True once a good fix has been stored. */
	public boolean isSuccess = false;
	private BDLocation bdLocation;
	private final Context mContext;
	private final int mBattery;

	public BdLocation(Context context, BdLocationUtil util, int battery) {
		mContext = context;
		mBattery = battery;
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(this);
	}

	public BDLocation getBdLocation() {
		return bdLocation;
	}

	public void unregisterListener() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(this);
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		bdLocation = location;
		int locType = location.getLocType();
		if (isSuccess || (locType != 61 && locType != 65 && locType != 161)) {
			Log.debugMessageLoc("百度定位结果 locType=" + locType);
			return;
		}
		LocItemDetail item = new LocItemDetail();
		item.type = "baidu";
		item.reporttype = 0;
		item.latitude = String.valueOf(location.getLatitude());
		item.longitude = String.valueOf(location.getLongitude());
		item.accuracy = String.valueOf(location.getRadius());
		item.address = location.getAddrStr() == null ? "" : location.getAddrStr();
		item.updatetime = location.getTime() == null ? "" : location.getTime();
		item.netopen = "1";
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		item.gpsopen = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
		item.batterystatus = String.valueOf(mBattery);
		item.startuptime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		item.ltype = "2";
		isSuccess = XLocDbManager.getInstance(mContext).insertLOCItem2(item, "baidu");
		Log.debugMessageLoc("百度定位数据插入数据库：" + isSuccess + " " + item.toString());
	}
}

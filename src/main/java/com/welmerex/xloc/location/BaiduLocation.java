package com.welmerex.xloc.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.welmerex.xloc.model.LocItemDetail;

import org.mozilla.javascript.Function;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One immediate Baidu fix for a script request. The result goes to the handler as a
 * LocItemDetail carrying the task, the callback and the push flag: what 100 with the position
 * on the first good fix (type 61 GPS, 65 cache, 161 network), 101 when none comes in time.
 */
public class BaiduLocation implements BDLocationListener {
	public long timeout = 10000;
	private final Context mContext;
	private final Handler mHandler;
	private final String mTaskId;
	private final Function mCallBack;
	private final boolean mIsPushLoc;
	private LocationClient mLocClient;
	private Handler timer;
	private boolean isCallbackDone = false;

	public BaiduLocation(Context context, Handler handler, String taskid, Function callBack, boolean isPushLoc) {
		mContext = context;
		mHandler = handler;
		mTaskId = taskid;
		mCallBack = callBack;
		mIsPushLoc = isPushLoc;
	}

	public void StartPosition() {
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		timer = new Handler(looper);
		timer.postDelayed(new Runnable() {
			public void run() {
				finish(null);
			}
		}, timeout);
		mLocClient = new LocationClient(mContext.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(this);
		mLocClient.start();
		mLocClient.requestLocation();
	}

	@Override
	public void onReceiveLocation(final BDLocation location) {
		if (location == null) {
			return;
		}
		int locType = location.getLocType();
		if (locType == 61 || locType == 65 || locType == 161) {
			timer.post(new Runnable() {
				public void run() {
					finish(location);
				}
			});
		}
	}

	private void finish(BDLocation location) {
		if (isCallbackDone) {
			return;
		}
		isCallbackDone = true;
		timer.removeCallbacksAndMessages(null);
		mLocClient.unRegisterLocationListener(this);
		mLocClient.stop();

		LocItemDetail item = new LocItemDetail();
		item.mContext = mContext;
		item.taskId = mTaskId;
		item.callBack_ = mCallBack;
		item.isPushLoc_ = mIsPushLoc;
		item.isBaiduLocSucess = location != null;
		if (location != null) {
			item.type = "baidu";
			item.latitude = String.valueOf(location.getLatitude());
			item.longitude = String.valueOf(location.getLongitude());
			item.accuracy = String.valueOf(location.getRadius());
			item.address = location.getAddrStr() == null ? "" : location.getAddrStr();
			item.netopen = "1";
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			item.gpsopen = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "1" : "0";
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
			item.updatetime = now;
			item.startuptime = now;
			item.ltype = "2";
		}
		Log.debugMessageLoc("百度立即定位结束：" + item.isBaiduLocSucess);
		Message msg = new Message();
		msg.what = location != null ? 100 : 101;
		msg.obj = item;
		mHandler.sendMessage(msg);
	}
}

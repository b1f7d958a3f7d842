package com.welmerex.xloc.broadcast;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqLocationinfoEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.location.BdLocationUtil;
import com.welmerex.xloc.location.CellIDInfo;
import com.welmerex.xloc.location.CellIDInfoManager;
import com.welmerex.xloc.location.GaoDeLocation;
import com.welmerex.xloc.location.GpsLocation;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Runs the stored location task. Once a minute, within the task's dates, week days (weekfilter,
 * Monday first) and time periods (timefilters, HHmmHHmm), it starts each location source whose
 * frequency in minutes has elapsed (Gaode, Baidu, GPS, cell) - each stores its fix in the
 * location table - and every reportfrequence minutes uploads the stored fixes to the task's
 * upload URL. An accepted upload deletes them; a reply with a new task configuration replaces
 * the stored one.
 */
public class LocalService extends Service {
	private static final long CHECK_INTERVAL = 60 * 1000;
	private static final int WHAT_UPLOAD = 2;
	private static final int WHAT_GPS_OK = 200;
	private Handler handler;
	private ArrayList<LocItemDetail> uploading;

	private final Runnable check = new Runnable() {
		public void run() {
			try {
				runTask();
			} catch (Exception e) {
				Log.e("LocalService.runTask", e);
			}
			handler.postDelayed(check, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LocTaskInfo.getGlobal(this);
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_GPS_OK) {
					XLocDbManager.getInstance(LocalService.this).insertLOCItem2((LocItemDetail) msg.obj, "gps");
				} else if (msg.what == WHAT_UPLOAD && msg.obj instanceof RspLocationinfoEvt) {
					onUploaded((RspLocationinfoEvt) msg.obj);
				}
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(check);
		handler.post(check);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void runTask() {
		XLocConfig config = XLocConfig.loadSetting(this);
		long now = System.currentTimeMillis();
		if (!config.isUseLoc || config.taskid.length() == 0 || !isInTaskTime(config, new Date(now))) {
			return;
		}
		int battery = getBattery();
		if (isDue(config.gaodetime, config.gaodefrequence, now)) {
			config.gaodetime = now;
			new GaoDeLocation(this, handler, battery).startUpdateLocation();
		}
		if (isDue(config.baidutime, config.baidufrequence, now)) {
			config.baidutime = now;
			BdLocationUtil util = new BdLocationUtil(this, handler, battery);
			util.setOpenGps(false, 0);
			util.startUpdateLocation();
		}
		if (isDue(config.gpstime, config.gpsfrequence, now)) {
			config.gpstime = now;
			long timeout = parseLong(config.gpstimeout) * 1000;
			LocItemDetail info = new LocItemDetail();
			info.taskId = config.taskid;
			if (timeout > 0) {
				new GpsLocation(this, handler, timeout, info).startPosition();
			} else {
				new GpsLocation(this, handler, info).startPosition();
			}
		}
		if (isDue(config.cellidtime, config.cellidfrequence, now)) {
			config.cellidtime = now;
			LocItemDetail item = cellItem(battery);
			if (item != null) {
				XLocDbManager.getInstance(this).insertLOCItem2(item, "cellid");
			}
		}
		boolean uploadDue = isDue(config.uploadtime, config.reportfrequence, now);
		if (uploadDue) {
			config.uploadtime = now;
		}
		// Saved before the upload thread starts: it reads the upload URL back from the file.
		config.saveSetting();
		if (uploadDue) {
			upload(config);
		}
	}

	private void upload(XLocConfig config) {
		ArrayList<LocItemDetail> list = XLocDbManager.getInstance(this).queryLOCItem2(null);
		if (list == null || list.size() == 0 || config.uploadUrl.length() == 0) {
			return;
		}
		uploading = list;
		ReqLocationinfoEvt req = new ReqLocationinfoEvt(1, config.reportid, config.taskid);
		req.setLocList(list);
		req.mcontext = this;
		new HttpThread(handler, req).start();
	}

	private void onUploaded(RspLocationinfoEvt rsp) {
		if (rsp.getReqStateCode() != 200 || !rsp.isValidResult()) {
			Log.debugMessageLoc("定位数据上传失败：" + rsp.getDetailMsg());
			return;
		}
		if (uploading != null) {
			XLocDbManager.getInstance(this).deleteByUploadList(uploading);
			uploading = null;
		}
		if (rsp.getResultCode() == 1) {
			XLocConfig config = XLocConfig.loadSetting(this);
			config.setAppInfo(rsp.getTaskInfo());
			config.saveSetting();
		}
	}

	private LocItemDetail cellItem(int battery) {
		ArrayList<CellIDInfo> cells = CellIDInfoManager.getCellInstance().getCellIDInfo(this);
		if (cells == null || cells.size() == 0) {
			return null;
		}
		CellIDInfo cell = cells.get(0);
		LocItemDetail item = new LocItemDetail();
		item.type = "cellid";
		item.cellid = String.valueOf(cell.cellId);
		item.radiotype = cell.radioType;
		item.lac = "" + cell.locationAreaCode;
		item.bssid = cell.mobileCountryCode + "$" + cell.mobileNetworkCode + "$" + cell.locationAreaCode + "$"
				+ cell.CdmaLatitude + "$" + cell.CdmaLongitude + "$";
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		item.updatetime = now;
		item.startuptime = now;
		item.batterystatus = String.valueOf(battery);
		item.ltype = "0";
		return item;
	}

	/** True when the frequency (minutes) is set and that long has passed since last. */
	static boolean isDue(long last, String frequence, long now) {
		long minutes = parseLong(frequence);
		return minutes > 0 && now - last >= minutes * 60 * 1000;
	}

	/** Within startdate..enddate (yyyy-MM-dd, either may be empty), a week day and a period. */
	static boolean isInTaskTime(XLocConfig config, Date date) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
		if (config.startdate.length() >= 10 && day.compareTo(config.startdate.substring(0, 10)) < 0) {
			return false;
		}
		if (config.enddate.length() >= 10 && day.compareTo(config.enddate.substring(0, 10)) > 0) {
			return false;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int weekIndex = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		if (config.weekfilter.length() > weekIndex && config.weekfilter.charAt(weekIndex) != '1') {
			return false;
		}
		String hm = new SimpleDateFormat("HHmm").format(date);
		for (String period : config.timefilters) {
			if (period.length() >= 8 && hm.compareTo(period.substring(0, 4)) >= 0
					&& hm.compareTo(period.substring(4, 8)) < 0) {
				return true;
			}
		}
		return false;
	}

	private int getBattery() {
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	}

	private static long parseLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}

/*
 * Lets scripts look up a location and address in the background, then be notified through a script
 * callback. Each start method launches a worker thread that asks LocationUtil for a result,
 * delivered to a Handler created by the caller. That handler stores the Location and the message
 * code, then posts the onCallback function onto Utils.openPageHander. Coordinate getters read loc
 * and address getters read util, so their values are meaningful once the callback fires. The
 * callback must be set before starting, and util is created only by the two-argument constructor.
 */
package com.welmerex.gaea.client.html.js;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.CellIDInfo;
import com.welmerex.gaea.client.util.location.LocationUtil;
import com.welmerex.gaea.client.util.location.WifiInfo;
import com.welmerex.gaea.client.util.location.WifiInfoManager;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.LocTaskInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSLocationValue extends ScriptableObject {

	private static final long serialVersionUID = 112312871315L;
	/**
	 * Milliseconds; changed by jsFunction_setTimeout.
	 */
	public int timeout = 6000;
	public Location loc = new Location("network");
	public boolean isStop = false;
	public Function callback;
	public LocationUtil util;
	private int status;
	
	public JSLocationValue(){
		
	}
	
	public JSLocationValue(JSWindowValue jsw, Object[] arga){
		
		glob_ = jsw;
		util=new LocationUtil();
	}
	
	public Function jsGet_onCallback() {
		return callback;
	}
	
	public void jsSet_onCallback(Function callback) {
		this.callback = callback;
	}
	
	public String jsGet_latitude() {
		// Before any result arrives, loc is a fresh Location, so this returns "0.0".
		return String.valueOf(loc.getLatitude());
	}
	
	public String jsGet_longitude() {
		return String.valueOf(loc.getLongitude());
	}
	
	public String jsGet_location() {
		return util.address_;
	}
	
	public String jsGet_province(){
		return util.province_;
	}
	
	public String jsGet_city(){
		return util.city_;
	}
	
	public String jsGet_district(){
		return util.district_;
	}
	
	public String jsGet_street(){
		return util.street_;
	}
	
	public String jsGet_streetNumber(){
		return util.streetNumber_;
	}
	
	public String jsGet_locationtime(){
		long tempGeoTime = loc.getTime();
		// Formats the fix time in the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(tempGeoTime);
		return sf.format(mCalendar.getTime());
	}
	
	public String jsGet_objName() {
		return "location";
	}

	public String getClassName() {
		return "Location";
	}
	
	public void jsFunction_startGetLocationInfobyCellId(Object[] arga){
		// Runs only with exactly one argument, which must be a JSCellIdInfo or a
		// ClassCastException is thrown.
		if(arga.length==1){
			final JSCellIdInfo cellIdInfo = (JSCellIdInfo)arga[0];
			isStop = false;
			final ArrayList<CellIDInfo> ci = new ArrayList<CellIDInfo>();

			ci.add(cellIdInfo.cellIdInfo);

			// new Handler() binds to the Looper of the thread calling this method, so
			// handleMessage runs there, not on the worker; that thread must have a Looper.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A message without a Location resets loc to an empty one, so the getters
					// report zeros instead of a stale fix.
					loc = msg.obj != null ? (Location) msg.obj : new Location("network");
					Activity context=GaeaMain.getTopActivity();
					if(msg.obj != null){
						// When the task config's start date is not empty, a record of this cell-id
						// fix is filled with coordinates, accuracy, address and the current time.
						LocTaskInfo config = LocTaskInfo.getConfigInfo(context);
						String startdate = config.startdate;
						if(!"".equals(startdate)){
							LocItemDetail item = new LocItemDetail();
							item.applicationid="";
							item.type = "cellid";
							item.reporttype = 0;
							item.latitude = String.valueOf(loc.getLatitude());
							item.longitude = String.valueOf(loc.getLongitude());
							item.accuracy = String.valueOf(loc.getAccuracy());
							item.address = util.address_;
							SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							item.updatetime=sf.format(Calendar.getInstance().getTime());
							item.ltype = "1";
						}
					}
					// Kept for jsFunction_getMessageCode; it is separate from util's own status
					// read by isSuccess.
					status=msg.arg1;
					Utils.openPageHander.post(new Runnable(){
						public void run() {
							try {
								Log.i("start to call callback location value");
								// Any exception here, including a null callback, is logged and
								// swallowed, so the posting thread keeps running.
								callback.call();
							} catch (Exception e) {
								Log.e("JSLocationValue--callback() = " + e.getMessage());
							}	
						}
					});
				}
			};
			
			Thread thread = new Thread() {
				public void run() {
					// Gives the worker thread a Looper, which Android requires for any Handler
					// created on it; loop is never called here.
					Looper.prepare();
					ArrayList<WifiInfo> wifis=null;
					Activity context=GaeaMain.getTopActivity();
					// With no top activity, the Wi-Fi list stays null and only the cell info is
					// passed on.
					if(context!=null)
						wifis = WifiInfoManager.getWifiInfo(context);		
					util.getLocationByCellId(wifis, ci, handler);
				}
			};
			thread.start();
		}
	}
	
	public void jsFunction_startGetLocationInfo(Object[] arga) {
		final String latitude = JSUtil.getParamString(arga, 0);
		final String longitude = JSUtil.getParamString(arga, 1);
		final String coordType = JSUtil.getParamString(arga, 2);
		// Latitude and longitude are required; coordType may be null and is passed through
		// unchanged.
		if (latitude != null && longitude != null) {
			isStop = false;
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loc = msg.obj != null ? (Location) msg.obj : new Location("network");
					status = msg.arg1;
					Utils.openPageHander.post(new Runnable(){
						public void run() {
							try {
								Log.i("start to call callback location value");
								callback.call();
							} catch (Exception e) {
								Log.e("JSLocationValue--callback() = " + e.getMessage());
							}	
						}
					});
				}
			};
			Thread thread = new Thread() {
				public void run() {
					Looper.prepare();
					util.getAddressByLanLon(latitude, longitude, handler, "YOUR_MAP_API_KEY",coordType);
				}
			};
			thread.start();
		}
	}
	
	public void jsFunction_stopGetLocationInfo() {
		isStop = true;
	}

	public boolean jsFunction_isSuccess(){
		Log.i("is success :"+util.getStatus());
		// Success means util reports status 0, independent of the message code stored by the
		// handler.
		return util.getStatus()==0;
		
	}
	
	public int jsFunction_getMessageCode(){
		return status;
	}

	public void jsFunction_setTimeout(Object[] arga){
		Integer millisecond=JSUtil.getParamInteger(arga, 0);
		if(millisecond!=null){
			// A non-positive value sets the field to 6000, but util still receives the raw value;
			// for example, 0 gives timeout 6000 and util.setTimeout(0).
			timeout=millisecond>0?millisecond:6000;
			util.setTimeout(millisecond);
		}
	}
}

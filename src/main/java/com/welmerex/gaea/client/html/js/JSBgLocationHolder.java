/*
 * Runs a one-shot location fix for scripts, uploads the result, and also forwards task-setup and
 * log-upload requests parsed from JSON. startImmediateLocation posts message 1000 to reqhandler.
 * If the network is up, that starts a BaiduLocation, which is handed reqhandler; its results
 * 100/101 lead to a GpsLocation when the GPS provider is enabled (its 200/201 also come back to
 * reqhandler), or else straight to an upload. uploadData packs a cell-tower item, plus the fix
 * when either locator succeeded, and runs it on an HttpThread. The reply reaches mhandler as
 * message 8 and is turned into two result codes for the script callback.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.http.HttpThread;
import com.welmerex.xloc.http.event.ReqUploadImmXlocDataEvt;
import com.welmerex.xloc.http.event.RspLocationinfoEvt;
import com.welmerex.xloc.location.BaiduLocation;
import com.welmerex.xloc.location.CellIDInfo;
import com.welmerex.xloc.location.CellIDInfoManager;
import com.welmerex.xloc.location.GpsLocation;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocItemDetail;
import com.welmerex.xloc.model.XLocConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;

/**
 * 后台定位脚本接口holder(被调用的Util)
 *
 */
public class JSBgLocationHolder {
	
	/**
	 * Carries startImmediateLocation's arguments across the handler hop in Message.obj.
	 */
	class PushSetXLocEvent{
		public String taskid = "";
        public int reporttype = 2;
	    public Context context;
	    public boolean isPushLoc;
	    public Function immediateLocationCallBack;
	}

	/**
	 * Rewritten by every uploadData call: 2 for a push-triggered fix, 1 otherwise.
	 */
	private int reporttype = 2;
	private static JSBgLocationHolder instance = null;// 实例对象
	
	/**
	 * Synchronized so concurrent first calls build one instance. Both handlers use Handler()'s
	 * no-argument form, which binds to the constructing thread's Looper, so the first call here
	 * must come from a thread that has a Looper, and that thread then runs all handler callbacks.
	 */
	public synchronized static JSBgLocationHolder getInstance(){
		if(instance == null){
			instance =  new JSBgLocationHolder();
		}
		return instance;
	}
	
	/**
	 * 调用立即定位的接口,然后启动立即定位
	 * 立即定位是用百度，如果百度没有获取到位置信息，则再试着使用gps
	 * 获取到位置信息（百度或者gps）之后，上传位置数据
	 * 上传位置数据成功之后，在回调callBack中告诉脚本是否上传成功
	 */
	public void startImmediateLocation(String taskid, Context context, Function immediateLocationCallBack, boolean isPushLoc){
		
	    // Posting message 1000 instead of starting directly moves the work onto reqhandler's
	    // thread; this method returns at once, and the outcome reaches the script only through the
	    // callback.
	    PushSetXLocEvent event = new PushSetXLocEvent();
        event.taskid = taskid;
        event.context = context;
        event.isPushLoc = isPushLoc;
        event.immediateLocationCallBack = immediateLocationCallBack;

        Message msg = new Message();
        msg.what = 1000;
        msg.obj = event;
        reqhandler.sendMessage(msg);
	}

	/**
	 * 脚本设置定位任务,参数值放在字符串中，再用JSONObject解析字符串里面的每一个值
	 * 
	 * @param msgcontent 包含userId和ecId的JSON字符串
	 */
	public void queryTask(String msgcontent, Context context) {
		// Null or empty input is ignored; bad JSON or a missing userId or ecId logs the error and
		// returns without setting a task.
		if (msgcontent != null && msgcontent.length() > 0) {
			JSONObject info  =null;
			String userid = "";
			String ecId = "";
			try
			{
				info = new JSONObject(msgcontent);
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			try
			{
				userid = info.getString("userId");
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			try
			{
				ecId = info.getString("ecId");
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			JSBgLocationUtil bgUtil = new JSBgLocationUtil();
			bgUtil.setTask(ecId, userid, context);
		}
	}

	/**
	 * 上传日志
	 * 
	 * @param msgcontent 包含uploadurl、type和isonlywifi的JSON字符串
	 */
	public void uploadXLocLog(String msgcontent, Context context) {
		// Same pattern as queryTask: uploadurl must be a string and type and isonlywifi must be
		// ints, or nothing is uploaded.
		if (msgcontent != null && msgcontent.length() > 0) {
			JSONObject info = null;
			String uploadurl = "";
			int type = 0;
			int isonlywifi = 0;
			try
			{
				info = new JSONObject(msgcontent);
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			try
			{
				uploadurl = info.getString("uploadurl");
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			try
			{
				type = info.getInt("type");
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			try
			{
				isonlywifi = info.getInt("isonlywifi");
			}catch(JSONException e){
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
				return;
			}
			JSBgLocationUtil bgUtil = new JSBgLocationUtil();
			bgUtil.uploadXlocLog(uploadurl, isonlywifi, type, context);
		}
	}

	/**
	 * Drives the locate-then-upload sequence; each case receives either a PushSetXLocEvent (1000)
	 * or a LocItemDetail (100, 101, 200, 201) in msg.obj.
	 */
	Handler reqhandler = new Handler() {
		public void handleMessage(Message msg) { // 接收事件响应
			super.handleMessage(msg);

			switch (msg.what) {
			// GPS success and failure both upload the item as received; uploadData's check of its
			// success flags decides whether the fix itself is sent.
			case 200: { // gps定位成功
				LocItemDetail info = (LocItemDetail) msg.obj;
				uploadData(info.mContext, info, info.taskId);
			}
				break;	
			case 201: { // gps定位失败
				LocItemDetail info = (LocItemDetail) msg.obj;
				uploadData(info.mContext, info, info.taskId);
			}
				break;
			case 1000: {
				PushSetXLocEvent event = (PushSetXLocEvent)msg.obj;

				// With no network, no locator starts, so no upload happens and the script callback
				// is never invoked.
				if (NetworkUtil.isNetworkAvailable(event.context)) {
					BaiduLocation bdutil = new BaiduLocation(
							event.context.getApplicationContext(), reqhandler, event.taskid,
	                           event.immediateLocationCallBack, event.isPushLoc);
					bdutil.StartPosition();
				} else {
					Log.debugMessageLoc("网络未开启，立即定位取消");
				}
			}
				break;
			case 100: {// 百度定位成功
				Log.debugMessageLoc("baidu 立即定位成功");
			    LocItemDetail info = (LocItemDetail)msg.obj;
				try {
					// A Baidu fix is still refined by GPS when the provider is enabled;
					// GpsLocation gets this same info object, so its later 200/201 message carries
					// it back.
					LocationManager locationManager = (LocationManager) info.mContext
							.getSystemService(Context.LOCATION_SERVICE); // 判断是否开启gps
					boolean isgpsopen = locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER);
					if (isgpsopen) {// gps开启
						GpsLocation gpsloc = new GpsLocation(info.mContext,
								reqhandler, info);
						gpsloc.startPosition();
					} else {
						Log.debugMessageLoc("gps未开启，上传百度定位数据");
						// 上传数据
						info.gpsopen = "0";
						uploadData(info.mContext, info, info.taskId);
					}
				} catch (Exception e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
					Log.debugMessageLoc("立即定位执行异常 = " + e.getMessage());
				}
				break;
			}
			case 101: { // 百度定位失败
				Log.debugMessageLoc("baidu 立即定位失败");
				LocItemDetail info = (LocItemDetail)msg.obj;
				
				LocationManager locationManager = (LocationManager) info.mContext
						.getSystemService(Context.LOCATION_SERVICE); // 判断是否开启gps
				boolean isgpsopen = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (isgpsopen) {// gps开启
					GpsLocation gpsloc = new GpsLocation(info.mContext,
							reqhandler, info);
					gpsloc.startPosition();
				} else {
					Log.debugMessageLoc("gps未开启，上传基站数据");
					
					// 上传数据
					LocItemDetail locItem = new LocItemDetail();
					locItem.taskId = info.taskId;
					locItem.callBack_ = info.callBack_;
					locItem.isPushLoc_ = info.isPushLoc_;
					uploadData(info.mContext, locItem, locItem.taskId);
				}

				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Receives HttpThread's upload reply as message 8; messages with any other code, or with a
	 * null obj, are ignored.
	 */
	private Handler mhandler =new Handler(){
		@Override
		public void handleMessage(Message msg) { // 接收事件响应
			
			if (msg.what == 8) {
				if (msg.obj == null) {
					return;
				}

				RspLocationinfoEvt rspEvent = (RspLocationinfoEvt) msg.obj;
				if (rspEvent.callBack_ != null) { // 执行回调方法

					// Result 0 means both fixes succeeded, 1 means only Baidu failed, and 2 means
					// GPS failed, with or without Baidu. For example, Baidu false with GPS true
					// gives 1, and GPS false gives 2.
					int locationResultCode = 0;// 默认是定位成功
					if (!rspEvent.isBaiduLocSucess) {
						locationResultCode = 1; // 百度服务不成功
					}
					if (!rspEvent.isGpsLocSucess) {
						locationResultCode = 2;// gps服务不成功
					}
					if (!rspEvent.isGpsLocSucess
							&& !rspEvent.isBaiduLocSucess) {
						locationResultCode = 2; // gps和百度定位服务都不成功
					}

					// A non-200 HTTP status, for example 500, forces the upload code to 1 whatever
					// getResultCode returned.
					int uploadResultCode = rspEvent.getResultCode();// 上传结果码，请求失败时为1
					if(rspEvent.getReqStateCode() != 200){
						uploadResultCode = 1;
					}

					callbackFun(rspEvent.callBack_, locationResultCode, uploadResultCode);
				}
			}
		}
	};
	
	
	
	
	/**
	 * Builds the immediate-upload request from the loaded XLocConfig's uploadUrl and sends it
	 * asynchronously; the outcome arrives later at mhandler.
	 */
	private void uploadData(Context context, LocItemDetail locinfo , String taskId) {

		XLocConfig config = XLocConfig.loadSetting(context);
		reporttype = (locinfo.isPushLoc_) ? 2
				: 1;
		ReqUploadImmXlocDataEvt taskReq = new ReqUploadImmXlocDataEvt(config.uploadUrl, taskId,reporttype);
		taskReq.callBack_ = locinfo.callBack_;
		taskReq.isPushLoc_ = locinfo.isPushLoc_;
		taskReq.isBaiduLocSucess = locinfo.isBaiduLocSucess;
		taskReq.isGpsLocSucess = locinfo.isGpsLocSucess;

		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The report id is the Base64 of the current time to the second, so two uploads within one
		// second share an id.
		taskReq.reportid = Utils.base64Encode(sf.format(new Date()));
		// The cell-tower item always goes first; the fix is appended after it only when Baidu or
		// GPS succeeded.
		if ((locinfo != null) && (locinfo.isBaiduLocSucess || locinfo.isGpsLocSucess)) {
			LocItemDetail item = cellIDTimerTask(context);
			taskReq.locList.add(item);
			taskReq.locList.add(locinfo);
		} else {
			LocItemDetail item = cellIDTimerTask(context);
			taskReq.locList.add(item);
		}
		taskReq.mcontext = context;
		
		Thread td = new HttpThread(mhandler, taskReq);
		td.start();
	}
	
	/**
	 * Invokes the script function with (location code, upload code), but only when its JS context
	 * is the active page's context of the active window; otherwise the result is silently dropped.
	 * Failures are logged.
	 */
	private void callbackFun(Function function,int gpsstatus,int reustlcode){
		try
		{				
			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
			Window JWin = wmm.getActiveWindow();
						
			if(JWin != null && JWin.getActivePage() != null && JWin.getActivePage().js_ != null
					&& function.jsContext.equals(JWin.getActivePage().js_.js_context_))
			{
				function.call(new Object[]{Integer.valueOf(gpsstatus),Integer.valueOf(reustlcode)});
			}			
		}
		catch(Exception e)
		{
			Log.e("jsupload.executeonCallback() = " + e.getMessage());
		}
	}
	
	/**
	 * 每个cellID上传周期获取cellID
	 * 
	 * @return 基站定位数据项
	 */
	private LocItemDetail cellIDTimerTask(Context context) {
		// Builds a cell-tower-only item from the first CellIDInfo entry; with no entries, cellid,
		// radiotype and bssid stay empty.
		ArrayList<CellIDInfo> cellID = CellIDInfoManager.getCellInstance().getCellIDInfo(context);
		LocItemDetail item = new LocItemDetail();

		String cellid = "";
		String radiotype = "";

		if (cellID == null || cellID.size() == 0) {
			Log.debugMessageLoc("cellID为空或者cellID size 为零");
			item.bssid = "";
		} else {
			Log.debugMessageLoc("cellid+LAC:" + cellID.get(0).cellId + "_"
					+ cellID.get(0).locationAreaCode);
			cellid = String.valueOf(cellID.get(0).cellId);
			radiotype = cellID.get(0).radioType;
			item.lac = "" + cellID.get(0).locationAreaCode;
			// bssid is MCC$MNC$LAC$CdmaLatitude$CdmaLongitude$, with a trailing separator.
			item.bssid = cellID.get(0).mobileCountryCode  + "$"+ cellID.get(0).mobileNetworkCode + "$"
			+ cellID.get(0).locationAreaCode+"$"+ cellID.get(0).CdmaLatitude+"$"+ cellID.get(0).CdmaLongitude+"$";
		}
		item.type = "cellid";
		item.reporttype = 0;
		item.cellid = cellid;
		item.radiotype = radiotype;
		// Coordinates, address and accuracy are left blank because this item carries only tower
		// data.
		item.longitude = "";
		item.latitude = "";
		item.address = "";
		item.accuracy = "";
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Calendar mCalendar = Calendar.getInstance();
		// updatetime and startuptime are formatted from the same Calendar instant, so they are
		// always equal.
		item.updatetime = sf.format(mCalendar.getTime());

		// netopen and gpsopen record the state at the moment of sampling as "1" or "0".
		if (NetworkUtil.isNetworkAvailable(context)) {
			item.netopen = "1";
		} else {
			item.netopen = "0";
		}
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS模块是否开启
		boolean isgpsopen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isgpsopen) {// gps开启
			item.gpsopen = "1";
		} else {
			item.gpsopen = "0";
		}

		item.ltype = "0";

		item.startuptime = sf.format(mCalendar.getTime());
		return item;
	}
}

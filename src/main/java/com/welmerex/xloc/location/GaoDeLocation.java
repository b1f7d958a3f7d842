package com.welmerex.xloc.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocItemDetail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class GaoDeLocation {
	/** 超时时间 */
	public long timeout = 30*1000 ;
	private Timer timer = null;
	private boolean isCallbackDone = false;
	
	//声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	//声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption = null;
	
	boolean isStop=false;
	
	
	//声明定位回调监听器
	AMapLocationListener mLocationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation location) {
            creatLocationRsp((AMapLocation) location);
        }
    };
	
	//声明位置信息类
	AMapLocation result = null;
	/** Context */
	private Context mContext;
	/** 电池电量 */
	private int mBattery;
	/** 定位返回的结果 */
	private String detail;
	/** handler */
	private Handler mHandler;
	/** 是否定位成功 */
	private boolean isSuccess;
	
	public GaoDeLocation(Context context, Handler handler, int battery) {
		if (context != null) {
			this.mContext=context;
			this.mBattery=battery;
			mHandler = handler;
			init();
			isSuccess =false;
		}
	}
	
	private void init(){
		//初始化client
		locationClient = new AMapLocationClient(mContext.getApplicationContext());
		locationOption=getDefaultOption();
		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(mLocationListener);
	}
	
	/**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不优先使用gps
        mOption.setHttpTimeOut(timeout);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔为2秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(true);//设置单次定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(false); //设置不使用缓存定位
        return mOption;
    }
	
	/**
	 * 定位完成后的回调
	 * @param location
	 */
	private void creatLocationRsp(AMapLocation location){
		if (!isSuccess) {
			if (location == null) {
				result = null;
			} else {
				result = location;

				StringBuffer sb = new StringBuffer(256);

				LocItemDetail item = new LocItemDetail();
				item.applicationid = "";
				item.type = "gaode";
				item.reporttype = 0;
	            item.latitude = String.valueOf(location.getLatitude());//获取纬度
	            item.longitude = String.valueOf(location.getLongitude());//获取经度

	            sb.append("time : ");
	            sb.append(location.getTime());
	            sb.append("    error code : ");
	            sb.append(location.getErrorCode());
	            sb.append("   latitude : ");
	            sb.append(location.getLatitude());
	            sb.append("  lontitude : ");
	            sb.append(location.getLongitude());
	            sb.append(" bearing : ");
	            sb.append(location.getSpeed());
	            
	            item.accuracy = String.valueOf(location.getAccuracy()); 
	            if (location != null && location.getSpeed() > 0) {
					sb.append(" speed : ");
					sb.append(location.getSpeed());
				}
	            
	            if (location != null && location.getAddress() != null) {
	            	item.address =location.getAddress();
					sb.append(" address : ");
					sb.append(location.getAddress());
				}
	            if (location != null && location.getCity() != null) {
	            	item.city=location.getCity();
					sb.append(" city : ");
					sb.append(location.getCity());
				}
	            if (location != null && location.getProvince() != null) {
	            	item.province=location.getProvince();
					sb.append(" province : ");
					sb.append(location.getProvince());
				}
	            if (location != null && location.getDistrict() != null) {
	            	item.district=location.getDistrict();
					sb.append(" district : ");
					sb.append(location.getDistrict());
				}
	            if (location != null && location.getStreet() != null) {
	            	item.street=location.getStreet();
					sb.append(" street : ");
					sb.append(location.getStreet());
				}
	            item.updatetime=String.valueOf(location.getTime());
	            
	            Log.debugMessageLoc("\u9ad8\u5fb7\u5b9a\u4f4d\u6210\u529f\u670d\u52a1\u5668\u65f6\u95f4\uff1a"+item.updatetime);
				
	            this.logMsg(sb.toString());
	            
				if (item.latitude != "" || item.longitude != "") {
					// 定位成功后结束定位并回调
					if (location.getErrorCode()== 0) {  //表示定位成功

						item.netopen = "1";
						LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
						if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
							item.gpsopen = "1";
						}else {
							item.gpsopen = "0";
						}
						
						item.batterystatus = String.valueOf(mBattery);
						SimpleDateFormat sf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Calendar mCalendar = Calendar.getInstance();
						item.startuptime = sf.format(mCalendar.getTime());
						item.ltype = "3";
						if(!isStop){
							boolean insertRes=XLocDbManager.getInstance(mContext).insertLOCItem2(item, "gaode");
							if (insertRes) {
								Log.debugMessageLoc("\u5b9a\u4f4d\u6570\u636e\u63d2\u5165\u6210\u529f\uff1a"+item.toString());
							}else{
								Log.debugMessageLoc("\u5b9a\u4f4d\u6570\u636e\u63d2\u5165\u5931\u8d25\uff1a"+item.toString());
							}
							isSuccess = true;
						}
						
						this.onTimer();
					}else{
							sb.append("\u9519\u8bef\u7801:" + location.getErrorCode() + "\n");
							sb.append("\u9519\u8bef\u4fe1\u606f:" + location.getErrorInfo() + "\n");
							sb.append("\u9519\u8bef\u63cf\u8ff0:" + location.getLocationDetail() + "\n");
						Log.debugMessageLoc("\u9ad8\u5fb7\u5b9a\u4f4d\u5931\u8d25\uff1a"+sb.toString());
					}
					
				}
			}
		}
		
	}
	
	public void startUpdateLocation() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerCallback(), timeout);
		}
		isCallbackDone = false;
	}
	
	public void stopUpdateLocation() {
		this.stopTimer();
		this.stopLocation();
	}
	
	protected void onTimer() {
		this.stopLocation();
		Log.debugMessageLoc("\u9ad8\u5fb7\u5b9a\u4f4d\u7ed3\u675f\uff0c\u6570\u636e\u662f\u5426\u63d2\u5165\u6570\u636e\u5e93\uff1a"+isSuccess);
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
			if (isSuccess) {
				msg.what = 5001;
			} else {
				msg.what = 5002;
			}
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 保留位置信息
	 * @param text
	 */
    public void logMsg(String text) {
    	try {
			detail = text;
			Log.debugMessageLoc("\u9ad8\u5fb7\u5b9a\u4f4d\u7ed3\u679c\uff1a"+text);
		} catch (Exception e) {
			com.welmerex.gaea.client.util.Log.e(e.getMessage());
		}

    }
	
	/**
     *    启动定位
     */
    public void startLocation() {
    	if (locationClient!=null) {
    		locationClient.setLocationOption(locationOption);
    		// 开始定位
    		locationClient.startLocation();
		}
    }
	
    /**
     *    停止定位
     */
    private void stopLocation() {
    	isStop=true;
		// 停止定位
    	if (locationClient!=null) {
    		locationClient.stopLocation();
		}
		
		this.destroyLocation();
    }
    
    /**
     * 销毁定位
     */
    private void destroyLocation(){
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}

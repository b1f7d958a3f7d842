/*
 * Resolves a device position and street address over HTTP and hands results back through an
 * Android Handler, alongside static helpers for provider choice, geocoding and distance. The
 * cell-tower path posts tower and Wi-Fi data as JSON to a Google location endpoint, while the
 * reverse path sends a GET with coordinates to the Baidu geocoder and fills the public address
 * fields. Both instance requests block the calling thread. They share the client, request, timer,
 * status and callback-flag fields with a watchdog TimerTask that aborts the request once the
 * timeout passes. At most one Message per request is sent, with obj as the location and arg1 as
 * the status code, so one instance should run one request at a time.
 */
package com.welmerex.gaea.client.util.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

	
	/**
	 * Location carried in the Message sent by callback(); depending on the path it holds the
	 * result, the fallback location, an empty Location or stays null.
	 */
	private Location mloct;
	
	/**
	 * Receives the result Message; replaced on each request by the handler passed in.
	 */
	private Handler mHandler;
	//请求结果状态码  0:成功
	//				1:解析异常
	//				2:超时异常
	//				3:IO异常
	//				4:cellID为空
	public int status = -1;
	/**获取到的反查数据*/
	public String address_ = "";
	public String  province_ = "";
	public String  city_ = "";
	public String district_ = "";
	public String street_ = "";//道路
	/**
	 * Unlike the other address fields this starts null, until a Baidu reply supplies
	 * street_number.
	 */
	public String streetNumber_; //门牌号码
	/**
	 * Requests, client and timer live in fields so the TimerTask can abort them from the timer
	 * thread; the task nulls get or post after aborting.
	 */
	public HttpGet get;
	public Timer timer;
	/**
	 * Set once callback() has sent its Message and reset at the start of each top-level request,
	 * so later calls from the timer or the normal path send nothing more.
	 */
	private boolean isCallbackDone;
	/**
	 * Milliseconds, default 10 s; used as connect timeout, socket read timeout and watchdog delay,
	 * cast to int for the HTTP params.
	 */
	private long timeout = 10* 1000;
	public DefaultHttpClient client;
	public HttpPost post;
	
	
	
	
	/**
	 * Takes milliseconds and affects only requests started afterwards, since each request reads it
	 * when building its params and timer.
	 */
	public void setTimeout(int t) {
		timeout = t;
	}
	/**根据基站信息获取位置*/
	/**
	 * @param wifi wifi信息
	 * @param cellID 基站信息
	 * @param handler  Handler
	 */
	public void getLocationByCellId(final ArrayList<WifiInfo> wifi,final ArrayList<CellIDInfo> cellID, Handler handler)
	{
		// Resets the per-request state; status starts at 0 so a success needs no further change.
		mHandler = handler;
		mloct = null;
		isCallbackDone = false;
		status = 0;
		// A null or empty cell list is reported at once with status 4 and a null location.
		if(cellID == null || cellID.size() == 0)
		{
			status = 4;
			callback() ;
			return;
		}
		
		// Only the first cell decides the path; for CDMA its stored coordinates are divided by
		// 14400, e.g. a Latitude of 576000 gives 40.0, to build a fallback Location.
		CellIDInfo cell = cellID.get(0);
		if(cell != null && cell.radioType.equalsIgnoreCase("cdma"))
		{
			Location loc = new Location("network");
			double  lla = (double) cell.Latitude * 1.0/ (double)14400;
			double llg = (double) cell.Longitude *1.0/ (double)14400;
			
			loc.setLatitude(lla);
			loc.setLongitude(llg);
			// The fallback is passed along so a watchdog timeout reports it instead of null.
			Location loct = getLocationByCellId1(wifi, cellID, loc);
			// On failure getLocationByCellId1 has already set status 1, 2 or 3, which is sent
			// together with the fallback location.
			if (loct == null){
				mloct = loc;
				callback();
			}else{
				mloct = loct;
				status = 0;
				callback() ;
			}
			return;
		}
		
		// Non-CDMA cells have no fallback, so a failed lookup sends a null location with the error
		// status.
		mloct =  getLocationByCellId1(wifi, cellID,null);
		callback();
	}
	/**
	 * Blocking lookup that returns the position, or null on JSON, timeout or IO failure, setting
	 * status to match and address_ to the parsed address; only its watchdog sends a Message
	 * itself.
	 */
	public Location getLocationByCellId1(ArrayList<WifiInfo> wifi,ArrayList<CellIDInfo> cellID,final Location defaultLoct)
	{
		
		// Clearing address_ makes getAddress below build a fresh string instead of returning the
		// previous result.
		status = 0 ;
		address_ = "";
		Location loc = null;
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
		HttpConnectionParams.setSoTimeout(params, (int) timeout);
		HttpConnectionParams.setSocketBufferSize(params, 1024);
		
		client = new DefaultHttpClient(params);
		String urlGetLacation = "http://www.google.com/loc/json";
		HttpHost proxy = null;
		HttpHost target = null;
		
		String proxyip = Global.getOaSetInfo().proxyip;
		int proxyport = Global.getOaSetInfo().proxyport;
		boolean proxyen = Global.getOaSetInfo().proxyenable;
		
		// On the "wap" APN the configured proxy is skipped and the request goes direct.
		if ("wap".equals(Global.apnname)) {
			proxyen = false;
		}
  	  
		// With a proxy, the client routes through it and execute() is called with the proxy as
		// target host.
		if (proxyen)
		{
			proxy = new HttpHost(proxyip, proxyport,"http");

		    target = new HttpHost(proxyip, proxyport,"http");
			
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		post = new HttpPost(urlGetLacation);
		JSONObject holder = new JSONObject();
		
		
		try {
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("home_mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode, 0));
			holder.put("home_mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode, 0));
			holder.put("radio_type", cellID.get(0).radioType);
			holder.put("request_address", true);
			// Mobile country code 460 selects Chinese address text, any other code English.
			if("460".equals(cellID.get(0).mobileCountryCode)){
				holder.put("address_language", "zh_CN");
			}else{
				holder.put("address_language", "en_US");
			}
			
			JSONArray array = new JSONArray();
			JSONObject current_data = new JSONObject();
			current_data.put("cell_id", cellID.get(0).cellId + "");
			current_data.put("mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode, 0));
			current_data.put("mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode, 0));
			current_data.put("location_area_code", cellID.get(0).locationAreaCode);
			array.put(current_data);
			
			// The remaining cells are appended after the first only when the list holds more than
			// two.
			if(cellID.size() > 2) {
				for(int i = 1; i < cellID.size(); i++) {
					JSONObject data = new JSONObject();
					data.put("cell_id", cellID.get(i).cellId + "");
					data.put("location_area_code", cellID.get(0).locationAreaCode);
					data.put("mobile_country_code", Utils.parseToInt(cellID.get(0).mobileCountryCode, 0));
					data.put("mobile_network_code", Utils.parseToInt(cellID.get(0).mobileNetworkCode, 0));
					
					array.put(data);
				}
			}
			
			holder.put("cell_towers", array);
			// Only the first access point's MAC is sent, with a fixed signal strength of 8 and age
			// 0.
			if(wifi != null && wifi.size() > 0 && wifi.get(0).mac != null)
			{
				JSONObject data = new JSONObject();
				data.put("mac_address", wifi.get(0).mac + "");
				data.put("signal_strength", 8);
				data.put("age", 0);
				
				JSONArray array2 = new JSONArray();
				array2.put(data);
				
				holder.put("wifi_towers",array2);
			}
		
			
			
			
			StringEntity se = new StringEntity(holder.toString());
			Log.i("Location send"+holder.toString());
		    post.setEntity(se);
		    HttpResponse resp;
		    try {
		    	Log.i("请求经纬度，连接超时时间为：" + timeout);
		    	// After timeout ms the task runs on the timer thread, shuts down the connection
		    	// manager and aborts the post so the blocked execute() throws, then reports status
		    	// 2 with the fallback; the set callback flag makes the caller's own later callback
		    	// send nothing.
		    	timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Log.i("网络请求超时");
						if (client != null) {
							Log.i( "shutdown 连接");
							client.getConnectionManager().shutdown();
						}
						if (post != null) {
							Log.i( "post.abort");
							post.abort();
							post = null;
						}	
						status = 2;
						mloct = defaultLoct;
						callback();
					}
				};

				timer.schedule(task, timeout);
			} catch (Exception e) {
				Log.i("Timer task 异常:" + e.toString());
			}
		    
		    if (target != null) {
		    	resp = client.execute(target, post);
		    }
		    else {
		    	resp = client.execute(post);
		    }
		    HttpEntity entity = resp.getEntity();
		
		    BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
		
		    StringBuffer sb = new StringBuffer();
		    String result = br.readLine();
		    while (result != null) {
		      Log.i("Locaiton reseive" + result);
		      sb.append(result);
		      result = br.readLine();
		    }
		    // The reply must hold a location object with latitude and longitude; a missing key
		    // throws JSONException and yields status 1.
		    JSONObject data = new JSONObject(sb.toString());
		    JSONObject data1 = (JSONObject) data.get("location");
		    loc = new Location("network");
		   
		    loc.setLatitude((Double) data1.get("latitude"));
		    loc.setLongitude((Double) data1.get("longitude"));
		    
		    // Accuracy goes through toString so an integer or a decimal JSON number both parse.
		    loc.setAccuracy(Float.parseFloat(data1.get("accuracy").toString()));
		    loc.setTime(System.currentTimeMillis());
		    // The address object is optional; when absent address_ stays empty.
		    address_ = getAddress(data1.optJSONObject("address"));
		    status = 0;
		    // Cancelling here keeps the watchdog from firing after a successful reply.
		    if (timer  != null){
		    	timer.cancel();
		    	timer = null; 
		    }
		   
		    
		}catch (JSONException e)
		{
			status = 1;
		    Log.i(e.toString());
		    return null;
		} catch (SocketTimeoutException e3)
		{
			status = 2;
			 Log.i(e3.toString());
			 return null;
		 }
		 catch (IOException e2) {
		      status = 3;
		      Log.i(e2.toString());
		      return null;
		  }finally {
			    // Runs on every exit, including the error returns, so the proxy setting and the
			    // timer never outlive the call.
			    client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			    
				if (timer  != null){
					Log.i("取消定时任务");
			    	timer.cancel();
			    	timer = null;
				}
			    
		  }
		 
		 return loc;
	}
	/**
	 * Sends the result once, arg1 carrying status and obj the location; mHandler must already be
	 * set, which both request methods do first.
	 */
	private void callback()
	{
		if (!isCallbackDone)
		{
			Log.i( "google 定位回调");
			isCallbackDone = true;
			Message msg = new Message();
			msg.obj = mloct;
			msg.arg1 = status;
			mHandler.sendMessage(msg);
			
		}
	}
	public int getStatus()
	{
		return status;
	}
	/**
	 * Joins country, region, city, street and street number with no separator, e.g. "A","B","C","D
	 * Rd","5" gives "ABCD Rd5"; a null object gives "" and a non-empty address_ is returned
	 * unchanged.
	 */
	public String getAddress(JSONObject jsonaddress)
	{
		if(jsonaddress == null)
			return "";
		if (address_ != null && address_.length() > 0){
			return address_;
		}
		String country = "";
		String region = "";
		String city = "";
		String street = "";
		String street_number = "";
		String address = "";
		// get() throws on a missing key, so the catch formats whatever parts were read before it
		// and leaves the rest empty.
		try {
			country = (String)jsonaddress.get("country");
			region = (String)jsonaddress.get("region");
			city = (String)jsonaddress.get("city");
			
			 street = (String)jsonaddress.get("street");
			 street_number = (String)jsonaddress.get("street_number");
			if(country==null){
				country = "";
			}
			if(region==null){
				region = "";
			}
			if(city == null){
				city = "";
			}
			if(street==null){
				street = "";
			}
			if(street_number==null){
				street_number = "";
			}
			address = String.format("%s%s%s%s%s", country, region,city,street,street_number);
		} catch (Exception e) {
			address = String.format("%s%s%s%s%s", country, region,city,street,street_number);
		}
		return address;
	}	
	/**获得百度地图反查地址信息*/
	/**
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param handler handler
	 * @param ak 百度key
	 * @param coordType 坐标系类型，默认bd09ll百度经纬度坐标，wgs84全球经纬度坐标，gcj02国测局经纬度坐标 	返回对应的经纬度
	 **/
	public void getAddressByLanLon(String latitude,String longitude, Handler handler,String ak,String coordType)
	{
		// On success the handler gets status 0 and a Location with the returned coordinates,
		// accuracy 5000 and the address fields filled; on failure an empty Location with status 1,
		// 2 or 3; on watchdog timeout a null location with status 2.
		mHandler = handler;
		mloct = null;
		isCallbackDone = false;
		status = 0;
		
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, (int) timeout);
		HttpConnectionParams.setSoTimeout(params, (int) timeout);
		HttpConnectionParams.setSocketBufferSize(params, 1024);
		
		client = new DefaultHttpClient(params);
		
		HttpHost proxy = null;
		HttpHost target = null;
		
		
		String proxyip =  Global.getOaSetInfo().proxyip;
		int proxyport =  Global.getOaSetInfo().proxyport;
		boolean proxyen =  Global.getOaSetInfo().proxyenable;
		String model_ = Global.getGlobal().phoneModel_;
		// The proxy is skipped only on the "wap" APN for models containing MT810 or equal to
		// OMS1_5, ignoring case.
		if (("wap".equals(Global.apnname)&& model_!=null && model_.toUpperCase().contains("MT810"))
				|| ("wap".equals(Global.apnname) && "OMS1_5".equalsIgnoreCase(model_))) {
			proxyen = false;
		}
  	  
		if (proxyen)
		{
			proxy = new HttpHost(proxyip, proxyport,"http");

		    target = new HttpHost(proxyip, proxyport,"http");
			
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		String Url = "http://api.map.baidu.com/geocoder/v2/?ak="+ak+"&location="+latitude+","+longitude+"&output=json&pois=1";
		// coordtype is appended only for bd09ll, gcj02ll or wgs84ll in any case; other values use
		// the URL without it.
		if (coordType != null && coordType.length() > 0){
			if("bd09ll".equalsIgnoreCase(coordType)|| "gcj02ll".equalsIgnoreCase(coordType) ||"wgs84ll".equalsIgnoreCase(coordType) ){
				Url = "http://api.map.baidu.com/geocoder/v2/?ak="+ak+"&location="+latitude+","+longitude+"&output=json&pois=1&coordtype="+coordType;
			}
		}
		get = new HttpGet(Url);
		Location loc = null ;
		try {
			Log.i("根据经纬度，查询位置：" + timeout);
	    	// Same watchdog as the cell lookup, but it reports a null location because mloct was
	    	// cleared above.
	    	timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Log.i("网络请求超时");
					if (client != null) {
						Log.i( "shutdown 连接");
						client.getConnectionManager().shutdown();
					}
					if (get != null) {
						Log.i( "post.abort");
						get.abort();
						get = null;
					}	
					status = 2;
					callback();
				}
			};

			timer.schedule(task, timeout);
		} catch (Exception e) {
			Log.i("Timer task 异常:" + e.toString());
		}
	    
		try {
			HttpResponse resp;
			if (target != null) {
				resp = client.execute(target, get);
			}
			else {
				resp = client.execute(get);
			}

	    	HttpEntity entity = resp.getEntity();
	    	
	    	BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
	    	
	    	StringBuffer sb = new StringBuffer();
	    	String result = br.readLine();
	    	while (result != null) {
	    		Log.i("收到内容:" + result);
	    		sb.append(result);
	    		result = br.readLine();
	    	}
	    	// An empty body skips parsing and ends as status 1 with an empty Location.
	    	if (sb.toString().length() > 0) {
				JSONObject data = new JSONObject(sb.toString());
				 // This local status is the service's own code and shadows the field; only 0
				 // counts as success, while the field keeps the 0 set at the start.
				 int status = data.getInt("status");
				 loc = new Location("network");
				 if (status == 0) {
					JSONObject resultJson = data.getJSONObject("result");
					if(resultJson != null)
					{
						JSONObject locationJson = resultJson.getJSONObject("location");
						if(locationJson != null)
						{
							Double lng = locationJson.getDouble("lng");
						    Double lat = locationJson.getDouble("lat");
						    loc.setLatitude(lat);
						    loc.setLongitude(lng);
						}
						String formatted_address = resultJson.getString("formatted_address");
						address_ =formatted_address;
						// business and cityCode are read but not kept, yet a missing key still
						// throws JSONException and ends the call with status 1.
						String  business= resultJson.getString("business");
						
						JSONObject addressComponentJson = resultJson.getJSONObject("addressComponent");
						if(addressComponentJson != null)
						{
							 String city = addressComponentJson.getString("city");
							 if(city != null)
							 {
								 city_ = city;
							 }
							 String district = addressComponentJson.getString("district");
							 if(district!= null)
							 {
								 district_ = district;
							 }
							 String province = addressComponentJson.getString("province");
							 if(province != null)
							 {
								 province_ = province;
							 }
							 String street = addressComponentJson.getString("street");
							 if(street != null)
							 {
								 street_ = street;
							 }
							 String streetNumber = addressComponentJson.getString("street_number");
							 if(streetNumber != null)
							 {
								 streetNumber_= streetNumber;
							 }
							 
						}
						int cityCode = resultJson.getInt("cityCode");
				
						// A fixed accuracy of 5000 is set on every successful reply.
						loc.setAccuracy(5000);
						loc.setTime(System.currentTimeMillis());
						
						if (timer  != null){
					    	timer.cancel();
					    	timer = null;
					    }
					    mloct = loc;
					    callback();
				
					}
				 }
	    	}
	    	// A Message already sent, by the success branch or the watchdog, ends the call;
	    	// otherwise the service code was non-zero or the body empty, which counts as status 1.
	    	if (isCallbackDone) {
	    		return;
	    	}
	    	status = 1;
	      
	    }catch (JSONException e)
		{
			status = 1;
		    Log.i(e.toString());
		 }catch (SocketTimeoutException e3)
		 {
			 status = 2;
			 Log.i(e3.toString());
		 }
		 catch (IOException e2) {
		      status = 3;
		      Log.i(e2.toString());
		 }finally {
			    client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY); 
				if (timer  != null){
			    	timer.cancel();
			    	timer = null;
				}
			    
		  }
		   // 请求失败时回调一个空位置
		   mloct = new Location("network");
		   callback();
	}
	/** 获取系统最佳定位Provider */
	/**
	 * @param lm android系统基础类信息
	 * @return 字符串  gps,network
	 */
	public static String getBestProvider(LocationManager lm) {
		// Asks for a fine, low-power provider among enabled ones, allowing cost and needing no
		// altitude or bearing; a null manager yields "".
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return lm == null ? "" : lm.getBestProvider(criteria, true);
	}
	
	
	/**获取经纬度的地址*/
	/**
	 * @param location Location
	 * @return GeoPoint 
	 */
	public static GeoPoint getGeoByLocation(Location location) {
		GeoPoint gp = null;
		try {
			if (location!=null) {
				// Scales degrees to integer microdegrees, truncating toward zero, e.g. 39.9042
				// becomes 39904200.
				double geoLatitude = location.getLatitude() * 1E6;
				double geoLongitude = location.getLongitude() * 1E6;
				gp = new GeoPoint((int) geoLatitude,(int) geoLongitude);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		return gp;
	}
	/**获取地址*/
	/**
	 * @param cntext
	 * @param GeoPoint gp
	 * @return Address
	 */
	public static Address getAddressbyGeoPoint(Context cntext, GeoPoint gp) {
		Address result = null;
		try {
			if (gp != null) {
				// Blocking lookup with the default locale asking for one result; any exception is
				// logged and gives null.
				Geocoder gc = new Geocoder(cntext, Locale.getDefault());
				// Converts microdegrees back to degrees, the inverse of getGeoByLocation.
				double geoLatitude = gp.getLatitudeE6() / 1E6;
				double geoLongitude = gp.getLongitudeE6() / 1E6;
				List<Address> lstAddress = gc.getFromLocation(geoLatitude,
						geoLongitude, 1);
				if (lstAddress.size() > 0) {
					result = lstAddress.get(0);
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

		return result;
	}
	
	/**地址通过经纬度获取*/
	/**
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @return String 地址
	 */
	public static String GetAddrByCoordinate(String latitude, String longitude)
	{
		// Returns "" on a bad URL or a reply not starting with 200, null on an IO error, and
		// otherwise the third CSV field without quotes.
		String addr = "";
		String url = String
				.format("http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q=%s,%s",
						latitude, longitude);
		URL myURL = null;
		try {
			myURL = new URL(url);
		} catch (MalformedURLException e) {
			Log.e(e.getMessage());
			return "";
		}

		URLConnection httpsConn;
		try {

			httpsConn = myURL.openConnection();
			if (httpsConn != null) {
				InputStreamReader insr = new InputStreamReader(
						httpsConn.getInputStream(), "UTF-8");
				BufferedReader br = new BufferedReader(insr);
				String data = null;
				// Only the first line is read and split on commas, so an address holding a comma
				// keeps only its first part, e.g. 200,8,"Main St" gives Main St.
				if ((data = br.readLine()) != null) 
				{
					String[] retList = data.split(",");
					if (retList.length > 2 && "200".equals(retList[0])) {
						addr = retList[2].replace("\"", "");
					}
					else
						addr = "";
					
				}
				insr.close();
			}

		} catch (IOException e) {
			Log.e(e.getMessage());
			addr = null;
		}

		return addr;
	}

	/** 根据搜索关键字，获取经纬度*/
	/**
	 * @param addr 地址信息
	 * @return String
	 */
	public static String getCoordinateByAddr(String addr) {
		// Returns the third CSV field of a 200 reply with quotes removed, or "" for any other
		// reply or an IO error.
		String addrs = "";
		String address = null;
		try {
			address = URLEncoder.encode(addr, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.e(e1.getMessage());
		}
		String output = "csv";
		String key = "abc";
		String url = String
				.format("http://maps.google.com/maps/geo?q=%s&output=%s&key=%s",
						address, output, key);
		URL myURL = null;
		try {
			myURL = new URL(url);
		} catch (MalformedURLException e) {
			Log.e(e.getMessage());
		}

		URLConnection httpsConn;
		try {

			httpsConn = myURL.openConnection();
			if (httpsConn != null) {
				InputStreamReader insr = new InputStreamReader(
						httpsConn.getInputStream(), "UTF-8");
				BufferedReader br = new BufferedReader(insr);
				String data = null;
				if ((data = br.readLine()) != null) {
					String[] retList = data.split(",");
					if (retList.length > 2 && "200".equals(retList[0])) {
						addrs = retList[2];
						addrs = addrs.replace("\"", "");
					}
					else
					{
						addrs = "";
					}
				}
				insr.close();
			}

		} catch (IOException e) {
			Log.e(e.getMessage());
		}

		return addrs;
	}
	/**获取两点的距离*/
	/**
	 * @param lati1 纬度1
	 * @param long1 经度1
	 * @param lati2 纬度2
	 * @param long2	经度2
	 * @return double 距离
	 */
	public static double getDistanceByTwoLoc(double lati1,double long1,double lati2,double long2)
	{
		 // Location.distanceBetween writes the distance in metres to results[0]; the other slots
		 // are not returned.
		 float[] results = new float[4];
		 Location.distanceBetween(lati1, long1, lati2, long2, results);
		 return results[0];
	}

}

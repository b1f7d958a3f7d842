/*
 * Exposes map functions to page script: offline map import, conversion to Baidu coordinates,
 * point-to-point distance, reverse geocoding, address lookup by city POI search, and conversion to
 * gcj02 through an HTTP coordinate service. Each jsFunction_ method reads a JSON string from its
 * first argument and, where it is asynchronous, a callback from its second. Results reach script
 * by calling that callback through the page's script engine, either as (code, data) or as a single
 * JSON object. Callbacks for geocode, reverse geocode and gcj02 conversion are kept in fields read
 * when the result arrives, so an overlapping call of the same kind redirects the earlier result.
 * The geocoder and POI search are created once and reused, with their listener replaced on each
 * request.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.xml.XmlNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * 百度地图
 * 
 */
public class JSBaidumapUtil extends ScriptableObject {

    private static final long serialVersionUID = 112312321313l;
    /**
     * Written only by the offline import handler; the other methods build local objects of the
     * same name.
     */
    JSONObject retInfo = null;
    /**
     * src and destsrc are set by importOfflineData and read later by its worker thread and
     * handler, so a second import started before the first ends changes them mid-run.
     */
    String src = "";
    String destsrc = "";
    GeoCoder mGeoCodeSearch = null;
    private PoiSearch mSearch = null;
    /**
     * The shared reverse-geocode listener reads this field when the result arrives, so a newer
     * call's callback receives an older search's result.
     */
    private Function onGeocode;
    private Function onReverseGeocode;

    public JSBaidumapUtil() {

    }

    public JSBaidumapUtil(JSWindowValue paramWindow, Object[] paramObjects) {
	this.glob_ = paramWindow;
    }

    public JSBaidumapUtil(JSWindowValue paramWindow) {
	this.glob_ = paramWindow;
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
    }

    /**
     * <p>
     * Description:获取类名
     * </p>
     * 
     * @return 类名
     * @see org.mozilla.javascript.ScriptableObject#getClassName()
     */
    @Override
    public String getClassName() {
	return "JSBaidumapUtil";
    }

    /**
     * Resolves the archive path from {src} against the active page. A worker thread then empties
     * the staging folder, unzips the archive into it and copies its BaiduMap subfolder to where
     * the SDK reads offline data. It signals message 1000, whose handler imports the data, reports
     * {code} to the callback and deletes the staging folder.
     */
    public void jsFunction_importOfflineData(Object[] paramargs) {
	String str = Context.jsonToString(paramargs[0]);
	final Function callBackFun = JSUtil.getParamFunction(paramargs, 1);

	JSONObject startinfo = null;
	try {
	    startinfo = new JSONObject(str);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	// A missing src key is ignored, leaving src at its previous value before it is resolved.
	try {
	    src = startinfo.getString("src");
	} catch (JSONException e2) {
	}
	// Module 0 is cast to the window manager; its active page both resolves the path and runs the
	// callback later.
	WinManagerModule winModule = (WinManagerModule) EventManager
	    .getInstance().getModule(0);
	final HtmlPage page = winModule.getActiveWindow().getActivePage();
	src = Utils.getUrlPath(page.appid_, src, page.pageLocation_,
	    page.pushidentifier_, page.pWindow_);
	destsrc = Global.getmSdCardPath() + "/BaiduMapSDK0/";
	// This handler belongs to the calling thread, and the worker only sends message 1000, so
	// import, callback and cleanup run here rather than on the worker.
	Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		switch (msg.what) {
		    case 1000:
			MKOfflineMap mOffline = new MKOfflineMap();
			// The state listener is empty, so import progress is not reported.
			mOffline.init(new MKOfflineMapListener() {
			    @Override
			    public void onGetOfflineMapState(int type, int state) {
			    }
			});
			int num = mOffline.importOfflineData();

			JScript script = page.js_;
			retInfo = new JSONObject();
			// Any positive import count means success: 3 packages gives code 0, while 0 gives -1.
			int code = num > 0 ? 0 : -1;
			try {
			    retInfo.put("code", code);
			} catch (JSONException e) {
			    Log.e(e.getMessage());
			}
			NativeJson obj = new NativeJson(retInfo.toString());
			script.callJSFunction(callBackFun, new Object[] { obj });
			// 删除百度地图拷贝目录
			File destFile = new File(destsrc);
			FileUtils.deleteFolder(destFile);

			break;
		    default:
			break;
		}
	    }
	};
	Thread thread = new Thread(new Runnable() {
	    public void run() {
		try {
		    // 删除百度地图拷贝目录
		    File destFile = new File(destsrc);
		    FileUtils.deleteFolder(destFile);

		    FileUtils.UnzipAllFiles(src, destsrc);
		} catch (Exception e) {
		    Log.e(e.getMessage());
		}
		String sdkversion = Global.getGlobal().getSdkVersion();
		// A version string starting with "5." copies into the app's own files folder under
		// Android/data; any other version, or null, copies to BaiduMapSDK at the storage root.
		if (sdkversion!=null && sdkversion.startsWith("5.")) {
		    FileUtils.copyAllDirectory(Global.getmSdCardPath()
			+ "/BaiduMapSDK0/BaiduMap/", Global.getmSdCardPath()
			    + "/Android/data/"
			    + AppConstant.getProjectPackage(GaeaMain.getContext()) + "/files/BaiduMapSDK",
			GaeaMain.getContext());
		} else {
		    FileUtils.copyAllDirectory(Global.getmSdCardPath()
			+ "/BaiduMapSDK0/BaiduMap/", Global.getmSdCardPath()
			+ "/BaiduMapSDK", GaeaMain.getContext());
		}
		mHandler.sendEmptyMessage(1000);
	    }
	});
	thread.start();

    }

    /**
     * 坐标转换
     */
    public Object jsFunction_coordinateConverter(Object[] paramargs) {
	NativeJson obj = null;
	String str1 = Context.jsonToString(paramargs[0]);
	if (str1 == null || str1.length() <= 0) {
	    return obj;
	}
	JSONObject startinfo = null;
	try {
	    startinfo = new JSONObject(str1);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	    return obj;
	}
	String type = "";
	String latitude = "";
	String longitude = "";
	try {
	    latitude = startinfo.getString("latitude");
	    longitude = startinfo.getString("longitude");
	    type = startinfo.getString("type");
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	String str = coordinateConverter(latitude, longitude, type).toString();
	obj = new NativeJson(str.toString());
	return obj;
    }

    /**
     * <p>
     * Description:将GPS坐标或其他坐标转换为百度坐标
     * </p>
     * 
     * @param latitude
     * @param longitude
     * @param type
     */
    public JSONObject coordinateConverter(String latitude, String longitude,
	String type) {
	CoordinateConverter converter = new CoordinateConverter();
	double latitude_ = Utils.parseToDouble(latitude, 0);
	double longitude_ = Utils.parseToDouble(longitude, 0);
	LatLng pt = new LatLng(latitude_, longitude_);
	converter.coord(pt);
	// type must not be null here; the JS entry point always passes a string.
	if (type.equalsIgnoreCase("gps")) {
	    converter.from(CoordinateConverter.CoordType.GPS);
	} else {
	    converter.from(CoordinateConverter.CoordType.COMMON);
	}
	LatLng convertedPt = converter.convert();
	JSONObject retInfo = new JSONObject();
	try {
	    retInfo.put("latitude", convertedPt.latitude);
	    retInfo.put("longitude", convertedPt.longitude);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	    retInfo = null;
	}
	return retInfo;
    }

    /**
     * <p>
     * Description:获得两地的距离
     * </p>
     * 
     * @param paramargs
     * @return
     */
    public double jsFunction_getDistance(Object[] paramargs) {
	double distance = 0d;
	String str1 = Context.jsonToString(paramargs[0]);
	String str2 = Context.jsonToString(paramargs[1]);
	if (str1 == null || str1.length() <= 0 || str2 == null
	    || str2.length() <= 0) {
	    return distance;
	}

	JSONObject startinfo = null;
	JSONObject endinfo = null;
	try {
	    startinfo = new JSONObject(str1);
	    endinfo = new JSONObject(str2);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	    return distance;
	}

	String startlatitude = "";
	String startlongitude = "";
	String endlatitude = "";
	String endlongitude = "";
	try {
	    startlatitude = startinfo.getString("latitude");
	    startlongitude = startinfo.getString("longitude");
	    endlatitude = endinfo.getString("latitude");
	    endlongitude = endinfo.getString("longitude");
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	    return distance;
	}

	distance = getDistance(startlatitude, startlongitude, endlatitude,
	    endlongitude);
	return distance;
    }

    /**
     * <p>
     * Description:百度地图上坐标点距离
     * </p>
     * 
     * @param startlatitude
     *            开始纬度
     * @param startlongitude
     *            开始经度
     * @param endlatitude
     *            结束纬度
     * @param endlongitude
     *            结束经度
     */
    public double getDistance(String startlatitude, String startlongitude,
	String endlatitude, String endlongitude) {
	double distance = 0d;
	Log.e("baidu---dis===", startlatitude);
	double latitude_ = Utils.parseToDouble(startlatitude, 0);
	double longitude_ = Utils.parseToDouble(startlongitude, 0);

	LatLng pStart = new LatLng(latitude_, longitude_);
	latitude_ = Utils.parseToDouble(endlatitude, 0);
	longitude_ = Utils.parseToDouble(endlongitude, 0);
	LatLng pEnd = new LatLng(latitude_, longitude_);
	distance = DistanceUtil.getDistance(pStart, pEnd);
	return distance;
    }

    /**
     * 根据坐标获取地址
     */
    public void jsFunction_reverseGeocode(Object[] paramargs) {
	String str = Context.jsonToString(paramargs[0]);
	JSONObject startinfo = null;
	try {
	    startinfo = new JSONObject(str);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	String longitude = null;
	String latitude = null;
	try {
	    longitude = startinfo.getString("longitude");
	    latitude = startinfo.getString("latitude");

	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	// The callback is stored before the coordinates are checked, so it also replaces the one for a
	// search still pending.
	onReverseGeocode = JSUtil.getParamFunction(paramargs, 1);
	if (latitude != null && longitude != null && latitude.length() > 0
	    && longitude.length() > 0) {
	    reverseGeocode(latitude, longitude);
	}
    }

    /**
     * <p>
     * Description:根据坐标异步搜索地址
     * </p>
     * 
     * @param latitude
     * 
     * @param longitude
     * 
     */
    public void reverseGeocode(String latitude, String longitude) {
	if (mGeoCodeSearch == null) {
	    mGeoCodeSearch = GeoCoder.newInstance();
	}
	mGeoCodeSearch
	    .setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		    if (result == null
			|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (onReverseGeocode != null) {
			    glob_.getWindow().getPageWindow().js_
				.callJSFunction(onReverseGeocode,
				    new Object[] { -1, null });
			}
			return;
		    }
		    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (onReverseGeocode != null
			    && result.getAddress() != null
			    && result.getAddress().length() > 0) {
			    // The JSON is built by hand. Text values go through escapeJson; coordinates are
			    // written as quoted decimal strings, e.g. "latitude":"39.915".
			    StringBuffer jsonStr = new StringBuffer();
			    jsonStr.append("{");
			    jsonStr.append("\"");
			    jsonStr.append("address");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(escapeJson(result.getAddress()));
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    jsonStr.append("\"");
			    jsonStr.append("latitude");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(result.getLocation().latitude);
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    jsonStr.append("\"");
			    jsonStr.append("longitude");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(result.getLocation().longitude);
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    ReverseGeoCodeResult.AddressComponent adds = result.getAddressDetail();
			    // 城市
			    jsonStr.append("\"");
			    jsonStr.append("city");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(escapeJson(adds.city));
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    // 地区
			    jsonStr.append("\"");
			    jsonStr.append("district");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(escapeJson(adds.district));
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    // 省
			    jsonStr.append("\"");
			    // Script reads the province under the key proince exactly as spelled here.
			    jsonStr.append("proince");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(escapeJson(adds.province));
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    // 街道
			    jsonStr.append("\"");
			    jsonStr.append("streetName");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(escapeJson(adds.street));
			    jsonStr.append("\"");
			    jsonStr.append(",");
			    // 街号
			    jsonStr.append("\"");
			    jsonStr.append("streetNumber");
			    jsonStr.append("\":");
			    jsonStr.append("\"");
			    jsonStr.append(escapeJson(adds.streetNumber));
			    jsonStr.append("\"");

			    // The poiList key is left out entirely when the list is empty. Entries are
			    // separated by commas, with none after the last.
			    List<PoiInfo> poslist = result.getPoiList();
			    if (poslist.size() > 0) {
				jsonStr.append(",");
				jsonStr.append("\"");
				jsonStr.append("poiList");
				jsonStr.append("\":");
				jsonStr.append("[");
				for (int i = 0; i < poslist.size(); i++) {
				    PoiInfo info = poslist.get(i);
				    jsonStr.append("{");
				    jsonStr.append("\"");
				    jsonStr.append("name");
				    jsonStr.append("\":");
				    jsonStr.append("\"");
				    jsonStr.append(escapeJson(info.name));
				    jsonStr.append("\"");
				    jsonStr.append(",");
				    jsonStr.append("\"");
				    jsonStr.append("address");
				    jsonStr.append("\":");
				    jsonStr.append("\"");
				    jsonStr.append(escapeJson(info.address));
				    jsonStr.append("\"");
				    jsonStr.append(",");
				    jsonStr.append("\"");
				    jsonStr.append("latitude");
				    jsonStr.append("\":");
				    jsonStr.append("\"");
				    jsonStr.append(info.location.latitude);
				    jsonStr.append("\"");
				    jsonStr.append(",");
				    jsonStr.append("\"");
				    jsonStr.append("longitude");
				    jsonStr.append("\":");
				    jsonStr.append("\"");
				    jsonStr.append(info.location.longitude);
				    jsonStr.append("\"");
				    jsonStr.append("}");
				    if (i != poslist.size() - 1) {
					jsonStr.append(",");
				    }
				}
				jsonStr.append("]");
			    }
			    jsonStr.append("}");
			    NativeJson object = new NativeJson(jsonStr.toString());
			    glob_.getWindow().getPageWindow().js_
				.callJSFunction(onReverseGeocode, new Object[] {
				    0, object });
			} else if (onReverseGeocode != null) {
			    glob_.getWindow().getPageWindow().js_
				.callJSFunction(onReverseGeocode,
				    new Object[] { -1, null });
			}
		    }
		}
	    });
	double latitude_ = Utils.parseToDouble(latitude, 0);
	double longitude_ = Utils.parseToDouble(longitude, 0);
	LatLng ptCenter = new LatLng(latitude_, longitude_);
	// The search is asynchronous; its result arrives through the listener set just above.
	mGeoCodeSearch.reverseGeoCode(new ReverseGeoCodeOption()
	    .location(ptCenter));
    }

    /**
     * 根据地址获取坐标
     */
    public void jsFunction_geocode(Object[] paramobjects) {
	String str1 = Context.jsonToString(paramobjects[0]);
	JSONObject startinfo = null;
	try {
	    startinfo = new JSONObject(str1);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	String city = null;
	String address = null;
	try {
	    city = startinfo.getString("city");
	    address = startinfo.getString("address");
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	onGeocode = JSUtil.getParamFunction(paramobjects, 1);
	if (city != null && address != null && city.length() > 0
	    && address.length() > 0) {
	    getAddrResult(address, city);
	}
    }

    /**
     * 在指定城市内按地址关键字搜索POI，回调第一个结果的坐标和地址
     * 
     * @param addrName 地址关键字
     * @param cityName 城市名
     */
    public void getAddrResult(String addrName, String cityName) {
	if (mSearch == null) {
	    mSearch = PoiSearch.newInstance();
	}
	mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
	    @Override
	    public void onGetPoiResult(PoiResult resList) {
		if (resList == null
		    || resList.error != SearchResult.ERRORNO.NO_ERROR) {
		    if (onGeocode != null) {
			glob_.getWindow().getPageWindow().js_
			    .callJSFunction(onGeocode, new Object[] { -1,
				null });
		    }
		    return;
		}
		// No callback is made unless the page window and its script engine both exist.
		if (onGeocode != null && glob_.getWindow().getPageWindow() != null && glob_.getWindow().getPageWindow().js_ != null) {
		    JSONObject retInfo = new JSONObject();
		    if (resList.getTotalPoiNum() > 0) {
			List<PoiInfo> res = resList.getAllPoi();
			// 目前只取第一个
			if (res.size() > 0) {
			    PoiInfo poi = res.get(0);
			    try {
				retInfo.put("latitude", "" + poi.location.latitude);
				retInfo.put("longitude", "" + poi.location.longitude);
				// org.json drops a key whose value is null, so a POI with no address has no
				// address key.
				retInfo.put("address", poi.address);
			    } catch (JSONException e) {
				Log.e(e.getMessage());
			    }
			}
		    }
		    NativeJson json = new NativeJson(retInfo.toString());
		    glob_.getWindow().getPageWindow().js_.callJSFunction(
			onGeocode, new Object[] { 0, json });
		}
	    }

	    @Override
	    public void onGetPoiDetailResult(PoiDetailResult result) {

	    }

	    @Override
	    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

	    }
	});
	PoiCitySearchOption option = new PoiCitySearchOption();
	option.city(cityName);
	option.keyword(addrName);
	mSearch.searchInCity(option);
    }

    /**
     * 将坐标转换为gcj02坐标，type为bd09ll时按百度坐标处理，否则按GPS坐标处理
     * 
     * @param paramobjects
     */
    public void jsFunction_convertToGcj02(Object[] paramobjects) {
	String str1 = Context.jsonToString(paramobjects[0]);
	JSONObject startinfo = null;
	try {
	    startinfo = new JSONObject(str1);
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	String longitude = null;
	String latitude = null;
	String type = null;
	try {
	    longitude = startinfo.getString("longitude");
	    latitude = startinfo.getString("latitude");
	    type = startinfo.getString("type");
	    if (type.equals("bd09ll")) {
		type = "baidu";
	    } else {
		type = "gps";
	    }
	} catch (JSONException e) {
	    Log.e(e.getMessage());
	}
	coverCallFunction = JSUtil.getParamFunction(paramobjects, 1);
	if (coverCallFunction != null) {
	    final HttpThread thread = new HttpThread();
	    String url = "http://restapi.amap.com/v3/assistant/coordinate/convert?locations="
		+ longitude
		+ ","
		+ latitude
		+ "&coordsys="
		+ type
		+ "&output=xml&key=YOUR_AMAP_KEY";
	    final String url1 = url;
	    Thread gpsThread = new Thread(new Runnable() {

		@Override
		public void run() {
		    // Blocks this worker thread until the whole response has been read.
		    final String responseXml = thread.getRandomResponse(url1);
		    XmlNode xmlnode = new XmlNode();
		    boolean load = xmlnode.loadXml(responseXml);

		    if (load) {
			String status = xmlnode.getNodeList("status").item(0)
			    .getTextContent();
			int code = -1;
			// Status "1" gives code 0 and any other status -1, but coordinates present in the
			// response are still added either way.
			if (status.trim().equals("1")) {

			    // 转换为gcj02
			    code = 0;
			}

			// A missing locations node gives "", which splits into one element, so no coordinates
			// are added. "116.48,39.99" splits into two: longitude 116.48, latitude 39.99.
			String la = xmlnode.getNodeList("locations").getLength() == 0 ? "" : xmlnode.getNodeList("locations").item(0)
			    .getTextContent();
			String[] lastr = la.split(",");
			JSONObject retInfo = new JSONObject();
			try {
			    retInfo.put("code", code);
			    if (lastr.length == 2) {
				retInfo.put("longitude", lastr[0]);
				retInfo.put("latitude", lastr[1]);
			    }
			} catch (JSONException e) {
			    Log.e(e.getMessage());
			}
			final NativeJson json = new NativeJson(retInfo
			    .toString());
			// The callback is posted to openPageHander so script runs on that handler's thread
			// instead of the worker.
			Utils.openPageHander.post(new Runnable() {

			    @Override
			    public void run() {
				glob_.getWindow().getPageWindow().js_
				    .callJSFunction(coverCallFunction,
					new Object[] { json });

			    }
			});
		    } else {

			// When the response does not load as XML, only {code: -1} is sent.
			JSONObject retInfo = new JSONObject();
			try {
			    retInfo.put("code", -1);
			} catch (JSONException e1) {

			}
			final NativeJson json = new NativeJson(retInfo
			    .toString());
			Utils.openPageHander.post(new Runnable() {

			    @Override
			    public void run() {
				glob_.getWindow().getPageWindow().js_
				    .callJSFunction(coverCallFunction,
					new Object[] { json });

			    }
			});
		    }
		}
	    });
	    gpsThread.start();

	}

    }

    private Function coverCallFunction;

    /**
     * JSONObject.quote escapes the text and wraps it in quotes; the quotes are then cut off so the
     * caller can add its own. For example, say "hi" becomes say \"hi\". A null value becomes the
     * text null via String.valueOf.
     */
    private static String escapeJson(String value) {
	String quoted = JSONObject.quote(String.valueOf(value));
	return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Despite its name this runs on the caller's thread: a blocking GET through URL.openStream
     * read into memory in 1024-byte chunks. The body is decoded with the platform default charset.
     * On any exception it returns "===" plus the exception message instead of a body.
     */
    public class HttpThread {

	public String getRandomResponse(String urlstr) {
	    String errorInfo = "";
	    try {
                URL requestUrl = new URL(urlstr);
                InputStream is = requestUrl.openStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) > -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                is.close();
                errorInfo = baos.toString();
            } catch (ClientProtocolException e) {
                errorInfo +="===" +e.getMessage();
            } catch (IOException e) {
                errorInfo +="===" +e.getMessage();
            } catch (Exception e) {
                errorInfo +="===" + e.getMessage();
            }

	    return errorInfo;
	}
    }

}

/*
 * Exposes a Baidu map view to page scripts run by Rhino, where jsGet_ methods read as properties,
 * jsSet_ methods assign callback properties and jsFunction_ methods are callable functions. Most
 * members forward to the BaiduMapView captured in setView, so setView must run before script
 * access. Marks, lines and polygons come in as JSMapMark objects; their coordinates are converted
 * and the results are appended to the view's shared gmapInfoList before a refresh draws them.
 * Routes, searches and distance queries take JSON text, read named keys and pass the values to the
 * view. Offline data import unzips on a worker thread and reports back to the script through a
 * Handler.
 */
package com.welmerex.gaea.client.html.js;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

/**
 * Script-facing wrapper; its state is the view reference plus the fields used by the offline
 * import.
 */
public class JSBaidumapValue extends JSCtrlValue {
	private static final long serialVersionUID = -5828312276633694878L;
	/**
	 * Assigned only in setView and null until then, so a property read or function call before
	 * setView throws NullPointerException.
	 */
	private BaiduMapView gmapView;
	/**
	 * Rebuilt by the offline-import handler each time, just before it is handed to the script
	 * callback.
	 */
	JSONObject retInfo = null;
	/**
	 * Import source path, first read from the JSON argument and then resolved against the active
	 * page; read later by the worker thread.
	 */
	String src = "";
	/**
	 * Staging folder shared by the worker thread and the handler; a second import started before
	 * the first finishes overwrites both paths.
	 */
	String destsrc = "";
	@Override
	public String getClassName() {
		return "JSBaidumapValue";
	}

	@Override
	public void setView(View view) {
		super.setView(view);
		// Throws ClassCastException for any view that is not a BaiduMapView, so this wrapper only
		// pairs with a map view.
		gmapView = (BaiduMapView)view;
	}
	public String jsGet_objName() {
		return "baidumap";
	}
	public String jsGet_id() {
		return gmapView.getId();
	}
	public String jsGet_maptype() {
		// Any state other than the satellite flag is reported as normal.
		return gmapView.isSatellite ? "satellite" : "normal";
	}
	public String jsGet_name() {
		return gmapView.getName();
	}
	
	/**
	 * Only a case-insensitive match of satellite selects satellite; any other text, such as
	 * hybrid, selects normal. A missing argument returns false; an unchanged type returns true
	 * without touching the view.
	 */
	public boolean jsFunction_setMaptype(Object[] args) {
		String maptype = JSUtil.getParamString(args, 0);
		if (maptype == null) {
			return false;
		}
		boolean isSatellite = false;

		if (maptype.equalsIgnoreCase("satellite")) {
			isSatellite = true;
		}
		// Avoids calling setIsSatellite when the requested type is already in effect.
		if (isSatellite == gmapView.isSatellite) {
			return true;
		}
		gmapView.setIsSatellite(isSatellite);
		return true;
	}

	public boolean jsGet_issetcenter() {
		return gmapView.isSetCenter();
	}
	public double jsGet_centerlongitude() {
		return gmapView.centerLongitude;
	}
	public double jsGet_centerlatitude() {
		return gmapView.centerLatitude;
	}
	
	public Object jsGet_locations() {
		// Builds a new script array on every read, so changes made through the returned wrappers
		// do not reorder or resize the view's list.
		return translateToJsCtrlArray(gmapView.gmapInfoList);
	}
	public Object jsGet_zoom() {
		final MapStatus ret = gmapView.mBaiduMap.getMapStatus();
		// The float zoom level is truncated, not rounded: a map at zoom 15.7 reports 15.
		return (int)ret.zoom;
	}
	
	/**
	 * Wraps each GmapInfo in a JSGmapInfo in list order; an empty list yields an empty script
	 * array.
	 */
	public Object translateToJsCtrlArray(List<GMapActivity.GmapInfo> list) {
		Object[] result = new Object[list.size()];

		for (int i = 0; i < list.size(); i++) {
			GMapActivity.GmapInfo gmapInfo = list.get(i);
			JSGmapInfo obj = new JSGmapInfo();
			obj.setGmapInfo(gmapInfo);
			result[i] = obj;
		}
		return new NativeArray(result);
	}
	
	/**
	 * Arguments are longitude then latitude as strings. Example: setCenter("116.4", "39.9") calls
	 * setMapCenter(116.4, 39.9); "abc" returns false. If either argument is missing, the center is
	 * left unchanged and true is still returned.
	 */
	public boolean jsFunction_setCenter(Object[] args) {
		String longitude = null;
		String latitude = null;
		longitude = JSUtil.getParamString(args, 0);
		latitude = JSUtil.getParamString(args, 1);
		if (longitude != null && latitude != null){
			try {
				gmapView.setMapCenter(Double.parseDouble(longitude), Double.parseDouble(latitude));
			} catch (NumberFormatException e) {
				return false;
			}	
			return true;
		}else 
			return true;
	}
	
	public void jsFunction_refresh() {
		gmapView.refresh();
	}	
	
	/**
	 * Accepts exactly one JSMapMark. Any other argument count, or any exception during the cast,
	 * conversion or add, returns false.
	 */
	public boolean jsFunction_addMark(Object[] args) {
		if(args.length == 1)
		{
			try {
				JSMapMark info = (JSMapMark)args[0];
				double latitude = Utils.parseToDouble(info.jsGet_latitude(), 0);
				double longitude = Utils.parseToDouble(info.jsGet_longitude(), 0);
				// The mark's coordinates are converted from its declared coordinate type; when the
				// converter returns null, the GmapInfo keeps the coordinates it already had.
				LatLng pt = gmapView.coordinateConverter_(latitude, longitude, info.jsGet_coorType());
				GMapActivity.GmapInfo gmapInfo = info.getGmapInfo();
				if(pt != null)
				{
					gmapInfo.latitude = pt.latitude;
					gmapInfo.longitude = pt.longitude;
				}
				// Goes through the view's add method, whereas addMarks appends straight to
				// gmapInfoList and refreshes once at the end.
				gmapView.add(gmapInfo);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * Arguments are the id of an existing mark and a replacement JSMapMark. True is returned
	 * whenever there are two arguments and nothing throws, even if no mark has that id; the view
	 * is refreshed only when a replacement happened.
	 */
	public boolean jsFunction_updateMark(Object[] args) {
		boolean isUpdate = false;
		if(args.length == 2){
			try {
				String id = JSUtil.getParamString(args, 0);
				JSMapMark info = (JSMapMark)args[1];
				double latitude = Utils.parseToDouble(info.jsGet_latitude(), 0);
				double longitude = Utils.parseToDouble(info.jsGet_longitude(), 0);
				LatLng pt = gmapView.coordinateConverter_(latitude, longitude, info.jsGet_coorType());
				GMapActivity.GmapInfo gmapInfo = info.getGmapInfo();
				if(pt != null)
				{
					gmapInfo.latitude = pt.latitude;
					gmapInfo.longitude = pt.longitude;
				}
				//修改数组里面的信息
				for(GMapActivity.GmapInfo oldGmapInfo : gmapView.gmapInfoList){
					// Only the first mark with a matching id is replaced. Leaving the loop right
					// after the removal keeps the for-each iterator from advancing over the list
					// it just changed.
					if(oldGmapInfo.id.equals(id)){
						gmapView.gmapInfoList.remove(oldGmapInfo);
						gmapView.add(gmapInfo);
						isUpdate = true;
						break;
					}					
				}
			} catch (Exception e) {
				return false;
			}
			if(isUpdate)
				gmapView.refresh();			
		}else{
			return false;
		}	
		
		return true;
	}
	
	
	/**
	 * Takes an array of JSMapMark objects and a zoom-to-span flag. If an element fails the cast or
	 * conversion, the elements before it remain in gmapInfoList, no refresh runs and false is
	 * returned.
	 */
	public boolean jsFunction_addMarks(Object[] args) {
		try {		
			NativeArray scriptObj = (NativeArray) args[0];
			for (int i = 0; i < scriptObj.getLength(); i++) {
				JSMapMark mapMark = (JSMapMark) ((ScriptableObject) scriptObj
						.get(i));
				double latitude = Utils.parseToDouble(mapMark.jsGet_latitude(), 0);
				double longitude = Utils.parseToDouble(mapMark.jsGet_longitude(), 0);
				LatLng pt = gmapView.coordinateConverter_(latitude, longitude, mapMark.jsGet_coorType());
				GMapActivity.GmapInfo gmapInfo = mapMark.getGmapInfo();
				if(pt != null)
				{
					gmapInfo.latitude = pt.latitude;
					gmapInfo.longitude = pt.longitude;
				}
				gmapView.gmapInfoList.add(gmapInfo);
			}
			
			String isZoomToSpan = JSUtil.getParamString(args, 1);
			// Boolean.parseBoolean is true only for a case-insensitive "true", so a missing second
			// argument turns zoom-to-span off.
			gmapView.isZoomToSpan = Boolean.parseBoolean(isZoomToSpan);
			// A single refresh draws the whole batch after every element has been appended.
			gmapView.refresh();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	
	/**
	 * A missing id returns false; otherwise removal is delegated to the view and true is returned
	 * whether or not the id existed.
	 */
	public boolean jsFunction_clearMark(Object[] args) {
		String id = JSUtil.getParamString(args, 0);
		if(id != null){
			gmapView.remove(id);
			return true;
		}
		return false;
	}
	
	public boolean jsFunction_clearMarks() {
		gmapView.removeAll();
		return true;
	}
	public boolean jsFunction_clearLines() {
		gmapView.claerAllLine();
		return true;
	}	
	public boolean jsFunction_clearPolygons() {
		// Polygons are cleared through the same claerAllLine call that clears lines.
		gmapView.claerAllLine();
		return true;
	}
	public boolean jsFunction_clearLine(Object[] args) {
		String lineId = JSUtil.getParamString(args, 0);
		// An empty or missing id returns false without clearing anything.
		if(lineId != null && lineId.length() > 0)
		{
			gmapView.claerMarkLinebyID(lineId);
			return true;
		}
		return false;
	}
	public boolean jsFunction_clearPolygon(Object[] args) {
		// Polygons share the line-id space, so the same id-based clear used for lines is applied.
		String lineId = JSUtil.getParamString(args, 0);
		if(lineId != null && lineId.length() > 0)
		{
			gmapView.claerMarkLinebyID(lineId);
			return true;
		}
		return false;
	}
	
	public boolean jsFunction_isZoomEnable(){
		return gmapView.isZoomEnable();
	}
	public void jsFunction_setZoomEnable(Object[] args){
		String zoomSetting = JSUtil.getParamString(args, 0);
		// Boolean.valueOf gives true only for a case-insensitive "true"; a missing argument (null)
		// or any other text disables zooming. The same rule applies to the scroll, rotate and
		// overlook setters below.
		gmapView.setZoomEnable(Boolean.valueOf(zoomSetting));
	}
	
	public boolean jsFunction_isScrollEnable(){
		return gmapView.isScrollEnable();
	}
	public void jsFunction_setScrollEnable(Object[] args){
		String scrollSetting = JSUtil.getParamString(args, 0);
		gmapView.setScrollEnable(Boolean.valueOf(scrollSetting));
	}
	
	public boolean jsFunction_isRotateEnable(){
		return gmapView.isRotateEnable();
	}
	public void jsFunction_setRotateEnable(Object[] args){
		String rotateSetting = JSUtil.getParamString(args, 0);
		gmapView.setRotateEnable(Boolean.valueOf(rotateSetting));
	}
	
	public boolean jsFunction_isOverlookEnable(){
		return gmapView.isOverlookEnable();
	}
	public void jsFunction_setOverlookEnable(Object[] args){
		String overSetting = JSUtil.getParamString(args, 0);
		gmapView.setOverlookEnable(Boolean.valueOf(overSetting));
	}
	/**
	 * Takes an array of JSMapMark points, an optional line id and a style string. The points are
	 * tagged with the id and appended to gmapInfoList, and refreshCustomLine then draws the line
	 * in that style. Any exception returns false.
	 */
	public boolean jsFunction_addLine(Object[] args) {
		try {		
			NativeArray scriptObj = (NativeArray) args[0];
			//先删除原来线
			String lineId = JSUtil.getParamString(args, 1);
			String lineStyle = JSUtil.getParamString(args, 2);
			// Every line added without an id gets the id -1, so successive unnamed lines share one
			// id.
			if(lineId == null || lineId.length() <= 0)
				lineId = "-1";
			gmapView.claerMarkLinebyID(lineId);			
			for (int i = 0; i < scriptObj.getLength(); i++) {
				JSMapMark mapMark = (JSMapMark) ((ScriptableObject) scriptObj
						.get(i));
				GMapActivity.GmapInfo gmapInfo = mapMark.getGmapInfo();
				// Unlike addPolygon, coordinates come from the GmapInfo fields and its coortype
				// rather than from the mark's string getters.
				LatLng pt = gmapView.coordinateConverter_(gmapInfo.latitude, gmapInfo.longitude, gmapInfo.coortype);
				if(pt != null)
				{
					gmapInfo.latitude = pt.latitude;
					gmapInfo.longitude = pt.longitude;
				}
				gmapInfo.lineId = lineId;
				gmapView.gmapInfoList.add(gmapInfo);
			} 
			gmapView.refreshCustomLine(lineId,lineStyle);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Same flow as addLine, but the coordinates come from the mark's latitude and longitude
	 * strings, and refreshCustompolygon draws the shape.
	 */
	public boolean jsFunction_addPolygon(Object[] args) {
		try {		
			NativeArray scriptObj = (NativeArray) args[0];
			//先删除原来区
			String lineId = JSUtil.getParamString(args, 1);
			String lineStyle = JSUtil.getParamString(args, 2);
			if(lineId == null || lineId.length() <= 0)
				lineId = "-1";
			gmapView.claerMarkLinebyID(lineId);			
			for (int i = 0; i < scriptObj.getLength(); i++) {
				JSMapMark mapMark = (JSMapMark) ((ScriptableObject) scriptObj
						.get(i));
				double latitude = Utils.parseToDouble(mapMark.jsGet_latitude(), 0);
				double longitude = Utils.parseToDouble(mapMark.jsGet_longitude(), 0);
				LatLng pt = gmapView.coordinateConverter_(latitude, longitude, mapMark.jsGet_coorType());
				GMapActivity.GmapInfo gmapInfo = mapMark.getGmapInfo();
				if(pt != null)
				{
					gmapInfo.latitude = pt.latitude;
					gmapInfo.longitude = pt.longitude;
				}
				gmapInfo.lineId = lineId;
				gmapView.gmapInfoList.add(gmapInfo);
			} 
			gmapView.refreshCustompolygon(lineId,lineStyle);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns an empty string when the view has no current location yet.
	 */
	public String jsFunction_getCurrentLongitude() {
		if(gmapView.currentLocation != null)
		{
			double longitude = gmapView.currentLocation.getLongitude();
			// Keeps at most six decimals and drops trailing zeros, with half-even rounding and a
			// decimal separator from the default locale. Example: 116.40387455 becomes
			// "116.403875" and 116.5 becomes "116.5".
			DecimalFormat  form  =  new  DecimalFormat("#.######");
			return form.format(longitude);
		}
		return "";
	}
	
	public String jsFunction_getCurrentLatitude() {
		if(gmapView.currentLocation != null)
		{
			double latitude = gmapView.currentLocation.getLatitude();
			DecimalFormat  form  =  new  DecimalFormat("#.######");
			return form.format(latitude);
		}
		return "";
	}
	
	/**
	 * Routes to the mark whose id is given; without an id the call does nothing.
	 */
	public void jsFunction_startRoute(Object[] args) {
		String markid = JSUtil.getParamString(args, 0);
		if(markid != null)
		{
			gmapView.startRoute(markid);
		}
	}
	
	/**
	 * Returns false when the argument is not an integer or the map object is null; otherwise it
	 * applies the zoom level directly.
	 */
	public boolean jsFunction_setZoom(Object[] args) {
		boolean result = false;
		Integer zoom = JSUtil.getParamInteger(args, 0);
		if(zoom != null && gmapView.mBaiduMap != null)
		{
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoom);
			gmapView.mBaiduMap.setMapStatus(msu);
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns null to the script when the view reports no selected mark; otherwise it returns a
	 * new JSMapMark filled from that info.
	 */
	public JSMapMark jsFunction_getSelectedMark() {
		GMapActivity.GmapInfo info = gmapView.getSelectedMarkInfo();
		JSMapMark mark = null;
		if (info != null){
			 mark = new JSMapMark();
			 mark.setMarkInfo(info);
		}
		return mark;
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	/**
	 * This callback property and the ones below read and write their functions through gmapView;
	 * the wrapper keeps no copy of its own.
	 */
	public org.mozilla.javascript.Function jsGet_onGetAddrResult() {
		return gmapView.getOnGetAddrResult();
	}
	public void jsSet_onGetAddrResult(org.mozilla.javascript.Function fun) {
		gmapView.setOnGetAddrResult(fun);
	}
	
	public org.mozilla.javascript.Function jsGet_onReverseGeocode() {
		return gmapView.getonReverseGeocode();
	}
	public void jsSet_onReverseGeocode(org.mozilla.javascript.Function fun) {
		gmapView.setonReverseGeocode(fun);
	}
	
	public org.mozilla.javascript.Function jsGet_onGetGeoResult() {
		return gmapView.getOnGetGeoResult();
	}
	public void jsSet_onGetGeoResult(org.mozilla.javascript.Function fun) {
		gmapView.setOnGetGeoResult(fun);
	}
	
	public org.mozilla.javascript.Function jsGet_onAddMarkResult() {
		return gmapView.getOnAddMarkResult();
	}
	public void jsSet_onAddMarkResult(org.mozilla.javascript.Function fun) {
		gmapView.setOnAddMarkResult(fun);
	}
	
	public org.mozilla.javascript.Function jsGet_onAddGeoMarkResult() {
		return gmapView.getOnAddGeoMarkResult();
	}
	public void jsSet_onAddGeoMarkResult(org.mozilla.javascript.Function fun) {
		gmapView.setOnAddGeoMarkResult(fun);
	}
	
	/**
	 * Both address and city are required. If either is missing, the call does nothing, so no
	 * request is started here.
	 */
	public void jsFunction_getAddrResult(Object[] args) {
		String addrName = JSUtil.getParamString(args, 0);
		String cityName = JSUtil.getParamString(args, 1);
		if(addrName != null && cityName != null)
			gmapView.getAddrResultJS(addrName, cityName);
	}
	
	public void jsFunction_addMarksByName(Object[] args) {
		String addrName = JSUtil.getParamString(args, 0);
		String cityName = JSUtil.getParamString(args, 1);
		if(addrName != null && cityName != null)
			gmapView.addMarksByNameJS(addrName, cityName);
	}
	
	public void jsFunction_getGeoResult(Object[] args) {
		String addrName = JSUtil.getParamString(args, 0);
		String cityName = JSUtil.getParamString(args, 1);
		if(addrName != null && cityName != null)
			gmapView.getGeoResultJS(addrName, cityName);
	}
	
	public void jsFunction_addGeoMarkByName(Object[] args) {
		String addrName = JSUtil.getParamString(args, 0);
		String cityName = JSUtil.getParamString(args, 1);
		if(addrName != null && cityName != null)
			gmapView.addGeoMarkByNameJS(addrName, cityName);
	}
	
	/**
	 * Arguments arrive longitude first but are passed to the view latitude first. Empty strings
	 * for either value skip the request.
	 */
	public void jsFunction_reverseGeocode(Object[] args){
		String longitude = JSUtil.getParamString(args, 0);
		String latitude = JSUtil.getParamString(args, 1);
		if(latitude != null && longitude != null){
			if(latitude.length() > 0 && longitude.length() > 0){
				gmapView.reverseGeocode(latitude,longitude);
			}
		}
	}	
	
	/**
	 * Driving and walking routes use startRoute with separate start and end objects, while transit
	 * uses startBusRoute with one object that describes both ends.
	 */
	public void jsFunction_startDrivingRoute(Object[] args){
		startRoute(args, BaiduMapView.DrivingRoute,false);
	}
	
	public void jsFunction_startTransitRoute(Object[] args){
		startBusRoute(args, BaiduMapView.BusRoute,false);		
	}
	
	public void jsFunction_startWalkingRoute(Object[] args){
		startRoute(args, BaiduMapView.WalkingRoute,false);
	}
	
	
	/**
	 * The ByPoint variants pass true, so the ends are read as coordinates instead of city and
	 * name.
	 */
	public void jsFunction_startDrivingRouteByPoint(Object[] args){
		startRoute(args, BaiduMapView.DrivingRoute,true);
	}
	
	public void jsFunction_startTransitRouteByPoint(Object[] args){
		startBusRoute(args, BaiduMapView.BusRoute,true);
	}
	
	public void jsFunction_startWalkingRouteByPoint(Object[] args){
		startRoute(args, BaiduMapView.WalkingRoute,true);
	}
	
	public void jsFunction_clearDrivingRoute(){		
        // Each clear call below passes the view one of its route or search type constants.
        gmapView.clearRoute(BaiduMapView.DrivingRoute);
	}
	
	public void jsFunction_clearTransitRoute(){
		gmapView.clearRoute(BaiduMapView.BusRoute);
	}
	
	public void jsFunction_clearWalkingRoute(){
		gmapView.clearRoute(BaiduMapView.WalkingRoute);
	}
	
	public void jsFunction_clearBusLineSearch(){
		gmapView.clearRoute(BaiduMapView.BusLine);
	}
	
	public void jsFunction_clearPoiSearchInCity(){
		gmapView.clearRoute(BaiduMapView.PoiSaerch);
	}
	
	public void jsFunction_clearPoiSearchNearby(){
		gmapView.clearRoute(BaiduMapView.PoiSaerchNearby);
	}
	
	/**
	 * Expects an object with type, latitude and longitude. Malformed JSON returns null. Any keys
	 * read before a missing one are kept, later ones stay as empty strings, and the conversion
	 * still runs with those values.
	 */
	public Object jsFunction_coordinateConverter(Object[] args){		
		String str1 = Context.jsonToString(args[0]);
		if(str1 != null && str1.length() > 0){
			JSONObject startinfo = null;
			try{
				startinfo = new JSONObject(str1);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return null;
			}
			String type = "";
			String latitude = "";
			String longitude = "";
			try{
				type = startinfo.getString("type");
				latitude = startinfo.getString("latitude");
				longitude = startinfo.getString("longitude");
			}catch(JSONException e){
				Log.e(e.getMessage());
			}
			String info = gmapView.coordinateConverter(latitude, longitude, type).toString();
			// The converter's result is turned into a string and wrapped as a NativeJson value for
			// the script.
			return new NativeJson(info.toString());
		}else{
			return null;
		}
	}
	
	/**
	 * Expects an object with city and name. getString throws at the first missing key, so a
	 * missing city also leaves name empty, yet the search is still started.
	 */
	public void jsFunction_startBusLineSearch(Object[] args){
		String str1 = Context.jsonToString(args[0]);
		if(str1 != null && str1.length() > 0){
			JSONObject startinfo = null;
			try{
				startinfo = new JSONObject(str1);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return;
			}
			String startCity = "";
			String startCityname = "";
			try{
				startCity = startinfo.getString("city");
				startCityname = startinfo.getString("name");
			}catch(JSONException e){
				Log.e(e.getMessage());
			}
			gmapView.startSearchBusLine(startCity, startCityname);
		}
	}
	
	/**
	 * Expects city, name and pageIndex. A missing key leaves it and every later key empty, and the
	 * search still runs with those values.
	 */
	public void jsFunction_startPoiSearchInCity(Object[] args){
		String str1 = Context.jsonToString(args[0]);
		if(str1 != null && str1.length() > 0){
			JSONObject startinfo = null;
			try{
				startinfo = new JSONObject(str1);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return;
			}
			String startCity = "";
			String startCityname = "";
			String pageIndex = "";
			try{
				startCity = startinfo.getString("city");
				startCityname = startinfo.getString("name");
				pageIndex = startinfo.getString("pageIndex");
			}catch(JSONException e){
				Log.e(e.getMessage());
			}
			gmapView.searchPoiByName(startCityname, startCity, Utils.parseToInt(pageIndex,0));
		}
	}
	
	/**
	 * Unlike the in-city search, any missing key among name, radius, latitude, longitude and
	 * pageIndex aborts the search.
	 */
	public void jsFunction_startPoiSearchNearby(Object[] args){
		String str1 = Context.jsonToString(args[0]);
		if(str1 != null && str1.length() > 0){
			JSONObject startinfo = null;
			try{
				startinfo = new JSONObject(str1);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return;
			}
			String name = "";
			String radius = "";
			String latitude = "";
			String longitude = "";
			String pageIndex = "";
			try{
				name = startinfo.getString("name");
				radius = startinfo.getString("radius");
				latitude = startinfo.getString("latitude");
				longitude = startinfo.getString("longitude");
				pageIndex = startinfo.getString("pageIndex");
			}catch(JSONException e){
				Log.e(e.getMessage());
				return;
			}
			gmapView.searchPoinearbyByName(name,latitude, longitude, Utils.parseToInt(pageIndex,0), Utils.parseToInt(radius, 0));
		}
	}
	
	/**
	 * Takes two objects with latitude and longitude. It returns 0 when either argument is empty,
	 * the JSON does not parse, or a key is missing; otherwise it returns the view's distance.
	 */
	public double jsFunction_getDistance(Object[] args){
		String str1 = Context.jsonToString(args[0]);
		String str2 = Context.jsonToString(args[1]);
		double distance = 0;
		if(str1 != null && str1.length() > 0 && str2 != null && str2.length()>0){
			JSONObject startinfo = null;
			JSONObject endinfo = null;
			try{
				startinfo = new JSONObject(str1);
				endinfo = new JSONObject(str2);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return distance;
			}
			String startlatitude = "";
			String startlongitude = "";
			String endlatitude = "";
			String endlongitude = "";
			try{
				startlatitude = startinfo.getString("latitude");
				startlongitude = startinfo.getString("longitude");
				endlatitude = endinfo.getString("latitude");
				endlongitude = endinfo.getString("longitude");
			}catch(JSONException e){
				Log.e(e.getMessage());
				return distance;
			}
			distance = gmapView.getDistance(startlatitude, startlongitude, endlatitude, endlongitude);
		}
		return distance;
	}
	
	
	/**
	 * Shared by driving and walking requests. args[0] and args[1] are the start and end objects,
	 * and args[2] is a policy object that is read only for non-walking types, so walking calls
	 * need just two arguments.
	 */
	private void startRoute(Object[] args, int type,boolean isByPoint){
		String str1 = null;
		String str2 = null;
		String str3 = "";
		JSONObject policyInfo = null;
		str1 = Context.jsonToString(args[0]);
		str2 = Context.jsonToString(args[1]);
		if(type != BaiduMapView.WalkingRoute)
		{			
			// Indexing args[2] here means a driving call with only two arguments throws
			// ArrayIndexOutOfBoundsException before any parsing.
			str3 = Context.jsonToString(args[2]);
		}
		if(str1 != null && str1.length() > 0 && str2 != null && str2.length()>0){
			JSONObject startinfo = null;
			JSONObject endinfo = null;
			try{
				startinfo = new JSONObject(str1);
				endinfo = new JSONObject(str2);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return;
			}
			// A missing or malformed policy object is ignored here. It leaves policyInfo null, so
			// the policy lookup below is skipped and the default policy is kept.
			try{
				if(type != BaiduMapView.WalkingRoute)
					policyInfo = new JSONObject(str3);
			}catch(JSONException e) {
			}
			String startCity = "";
			String startCityname= "";
			String endCity = "";
			String endCityname = "";
			String policy= "";
			LatLng start = null;
			LatLng end = null;
			// Default policies per type; walking keeps an empty policy.
			if(type == BaiduMapView.DrivingRoute)
				policy = "ECAR_DIS_FIRST";
			else if(type == BaiduMapView.BusRoute)
				policy = "EBUS_TRANSFER_FIRST";
			try{
				//是否按位置点搜索
				if(isByPoint){
					// All four coordinate strings are read before either LatLng is built, so a
					// missing key leaves both start and end null.
					String startPointLo = startinfo.getString("longitude");
					String startPointLa = startinfo.getString("latitude");
					String endPointLo = endinfo.getString("longitude");
					String endPointLa = endinfo.getString("latitude");
					start = new LatLng(Utils.parseToDouble(startPointLa, 0),Utils.parseToDouble(startPointLo, 0));
					end = new LatLng(Utils.parseToDouble(endPointLa, 0),Utils.parseToDouble(endPointLo, 0)); 
				}else{
					startCity = startinfo.getString("city");
					startCityname = startinfo.getString("name");
					endCity = endinfo.getString("city");
					endCityname = endinfo.getString("name");
				}
				// policyInfo is non-null only for non-walking types whose third argument parsed,
				// so the default policy survives a missing or unparsable policy object.
				if(type != BaiduMapView.WalkingRoute && policyInfo != null)
					policy = policyInfo.getString("policy");
			}catch(JSONException e){
				if(type == BaiduMapView.DrivingRoute)
					policy = "ECAR_DIS_FIRST";
				else if(type == BaiduMapView.BusRoute)
					policy = "EBUS_TRANSFER_FIRST";
				Log.e(e.getMessage());
			}
			// Only one set of endpoints is filled; the other set stays as empty strings or null,
			// and isByPoint tells the view which set to use.
			gmapView.startRoute(type, startCity, startCityname, endCity, endCityname, policy,isByPoint,start,end);
		}
	}
	
	/**
	 * Transit requests carry both ends in one object: city plus startLongitude, startLatitude,
	 * endLongitude and endLatitude by point, or city plus startName and endName by name.
	 */
	private void startBusRoute(Object[] args, int type,boolean isByPoint){
		String str1 = null;
		str1 = Context.jsonToString(args[0]);
		if(str1 != null && str1.length() > 0){
			JSONObject startinfo = null;
			try{
				startinfo = new JSONObject(str1);
			}catch(JSONException e) {
				Log.e(e.getMessage());
				return;
			}
			String startCity = "";
			String startCityname= "";
			String endCity = "";
			String endCityname = "";
			LatLng start = null;
			LatLng end = null;
			String policy = "";
			try{
				if(isByPoint){
					startCity = startinfo.getString("city");
					String startPointLo = startinfo.getString("startLongitude");
					String startPointLa = startinfo.getString("startLatitude");
					String endPointLo = startinfo.getString("endLongitude");
					String endPointLa = startinfo.getString("endLatitude");
					start = new LatLng(Utils.parseToDouble(startPointLa, 0),Utils.parseToDouble(startPointLo, 0));
					end = new LatLng(Utils.parseToDouble(endPointLa, 0),Utils.parseToDouble(endPointLo, 0)); 
				}else{
					startCity = startinfo.getString("city");
					// A transit route by name is searched within a single city, so the end city
					// copies the start city.
					endCity = startCity;
					startCityname = startinfo.getString("startName");
					endCityname = startinfo.getString("endName");
				}
				// If policy or any earlier key is missing, the catch sets the policy to
				// EBUS_TRANSFER_FIRST, and fields after the missing key stay empty.
				policy = startinfo.getString("policy");
			}catch(JSONException e){
				policy = "EBUS_TRANSFER_FIRST";
				Log.e(e.getMessage());
			}
			gmapView.startRoute(type, startCity, startCityname, endCity, endCityname, policy,isByPoint,start,end);
		}
	}
	
	/**
	 * Takes an object whose src names a zip file and a callback function. The worker thread clears
	 * the staging folder, unzips into it and copies the map files. The handler then imports them,
	 * calls back with code 0 or -1 and deletes the staging folder.
	 */
	public void jsFunction_importOfflineData(Object[] args){
		String str = Context.jsonToString(args[0]);
		final Function callBackFun = JSUtil.getParamFunction(args, 1);
		JSONObject info = null;
		try{
			info = new JSONObject(str);
		}catch(JSONException e) {
			Log.e(e.getMessage());
		}
		try {
			src = info.getString("src");
		} catch (JSONException e) {
		}
		// The active page supplies the app id, location and window used to resolve src, and its
		// script engine later runs the callback.
		WinManagerModule winModule = (WinManagerModule)EventManager.getInstance().getModule(0);
		final HtmlPage page = winModule.getActiveWindow()
				.getActivePage();
		src = Utils.getUrlPath(page.appid_, src, page.pageLocation_,
				page.pushidentifier_, page.pWindow_);
		// Fixed staging folder under the storage root; it is emptied before unzipping and deleted
		// after the import.
		destsrc = Global.getmSdCardPath()+"/BaiduMapSDK0/";
		// A Handler built with no Looper argument binds to the calling thread, so the import and
		// the script callback run on that thread rather than on the worker.
		final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					// A fresh offline-map instance is initialised with an empty listener just to
					// perform the import.
					MKOfflineMap mOffline = new MKOfflineMap();
					mOffline.init(new MKOfflineMapListener() {				
						@Override
						public void onGetOfflineMapState(int type, int state) {
						}
					});
					int num = mOffline.importOfflineData();
					JScript jscript=page.js_;
					retInfo=new JSONObject();
					// Success means at least one package was imported; a count of zero or less is
					// reported as code -1.
					if(num>0){ //success
						try {
							retInfo.put("code", 0);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}else{//fail
						try {
							retInfo.put("code", -1);
						} catch (JSONException e) {
							Log.e(e.getMessage());
						}
					}
					NativeJson object = new NativeJson(retInfo.toString());
					jscript.callJSFunction(callBackFun,new Object[] { object });
					// The staging copy is deleted only after the callback has returned.
					FileUtils.deleteFolder(new File(destsrc));
					break;
				default:
					break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Clearing first keeps files from an earlier import out of this one.
					FileUtils.deleteFolder(new File(destsrc));
					FileUtils.UnzipAllFiles(src, destsrc);
				} catch (Exception e) {
					// An unzip failure is only logged; copying and the completion message still
					// follow, so the script still gets a callback.
					Log.e(e.getMessage());
				}
				String sdkVersion = Global.getGlobal().getSdkVersion();
				// SDK versions starting with "5." take the files from the app-specific files
				// directory; other versions, including a null version, take them from the storage
				// root.
				if (sdkVersion != null && sdkVersion.startsWith("5.")) {
					//5.x 版本拷贝到应用的 files 目录下
					FileUtils.copyAllDirectory(Global.getmSdCardPath()+ "/BaiduMapSDK0/BaiduMap/",
							Global.getmSdCardPath() + "/Android/data/"
							+ AppConstant.getProjectPackage(GaeaMain.getContext()) + "/files/BaiduMapSDK",GaeaMain.getContext());//拷贝文件
				}else
					FileUtils.copyAllDirectory(Global.getmSdCardPath()+ "/BaiduMapSDK0/BaiduMap/",
							Global.getmSdCardPath() + "/BaiduMapSDK",GaeaMain.getContext());//拷贝文件
				// The completion message hands control back to the handler's thread.
				mHandler.sendEmptyMessage(1000);
			}
		}).start();
	}
	/**
	 * Computes the center of the visible bounds and writes it back into the view's center fields,
	 * so later centerlatitude and centerlongitude reads return this value until the next update.
	 */
	public Object jsFunction_getCenter(Object[] args) {
		JSONObject info = new JSONObject();
		try{
			LatLngBounds latLngBounds = gmapView.mapView.getMap().getMapStatus().bound;
			LatLng centerPoint = latLngBounds.getCenter();
			gmapView.centerLatitude   = centerPoint.latitude;
			gmapView.centerLongitude  = centerPoint.longitude;
			info.put("latitude", gmapView.centerLatitude );
			info.put("longitude", gmapView.centerLongitude);
		}catch(JSONException e){
			Log.e(e.getMessage());
			return null;
		}		
		return new NativeJson(info.toString());
	}
	/**
	 * Returns the visible area as its northeast and southwest corners, or null if building the
	 * JSON fails.
	 */
	public Object jsFunction_getBounds(Object[] args) {
		LatLngBounds bound = gmapView.mBaiduMap.getMapStatus().bound;
		JSONObject info = new JSONObject();
		try {
			info.put("northeastLongitude", bound.northeast.longitude);
			info.put("northeastLatitude", bound.northeast.latitude);
			info.put("southwestLongitude", bound.southwest.longitude);
			info.put("southwestLatitude", bound.southwest.latitude);
			
		} catch (JSONException e) {
			Log.e(e.getMessage());
			return null;
		}
		return new NativeJson(info.toString());
	}

	/**
	 * 添加集合标点
	 */
	public boolean jsFunction_addClusterMark(Object[] args) {
		// Expects one JSON object with latitude and longitude strings and optional icon and data
		// fields. Malformed JSON or a missing coordinate key returns false.
		boolean result = false;
		if(args.length == 1)
		{
			String str = Context.jsonToString(args[0]);
			JSONObject info = null;
			try{
				info = new JSONObject(str);
			}catch(JSONException e) {
				return result;
			}
			double latitude;
			double longitude;
			String icon = null;
			try{
				latitude = Double.parseDouble(info.getString("latitude"));
				longitude = Double.parseDouble(info.getString("longitude"));
				try{
					icon = info.getString("icon");
				}catch(JSONException e){
				}
				LatLng llA = new LatLng(latitude, longitude);
				String data = null;
				try{
					data = info.getString("data");
				}catch(JSONException e){
					Log.e(e.getMessage());
				}
				JSONObject strDataInfo = null;
				if(data != null && data.length() > 0)
				{
					// data must itself be JSON object text; if it does not parse, the outer catch
					// returns false and no item is added.
					strDataInfo = new JSONObject(data);
				}
				// The richest constructor that fits is used: with data, the item gets position,
				// icon and data; with only a non-empty icon, position and icon; otherwise position
				// alone.
				BaiduMapView.MyItem item;
				if(strDataInfo != null && strDataInfo.toString().length() > 0)
					item = gmapView.new MyItem(llA,icon,strDataInfo);
				else if(icon != null && icon.length() > 0)
					item = gmapView.new MyItem(llA,icon);
				else
					item = gmapView.new MyItem(llA);		
				gmapView.mClusterManager.addItem(item);
				// Re-clustering after each single add makes the new item show at once.
				gmapView.mClusterManager.cluster();
				result = true;
			}catch(JSONException e){
			}							
		}
		return result;
	}
	
	/**
	 * 添加多个集合标点
	 */
	public boolean jsFunction_addClusterMarks(Object[] args) {
		// Takes an array of mark objects shaped like addClusterMark's argument. An empty array
		// returns false, and any element failure returns false before anything is added, so a
		// batch is added fully or not at all.
		boolean result = false;
		try {
			if(args.length == 1)
			{
				NativeArray scriptObj = (NativeArray)args[0];
				int n = scriptObj.getLength();
				
				if(n <= 0)
					return false;
				
				List<BaiduMapView.MyItem> items = new ArrayList<BaiduMapView.MyItem>();
				for(int i = 0; i < n; i++){					
					JSONObject section = new JSONObject(Context.jsonToString(scriptObj.get(i)));
					double latitude = Double.parseDouble(section.getString("latitude"));
					double longitude = Double.parseDouble(section.getString("longitude"));
					// Defaults to empty text so that a missing icon falls through to the
					// position-only constructor.
					String icon = "";
					try{
						icon = section.getString("icon");
					}catch(Exception e){
						Log.e(e.getMessage());
					}
					LatLng llA = new LatLng(latitude, longitude);
					String data = null;
					try{
						data = section.getString("data");
					}catch(JSONException e){
						Log.e(e.getMessage());
					}
					JSONObject strDataInfo = null;
					if(data != null && data.length() > 0)
					{
						strDataInfo = new JSONObject(data);
					}
					BaiduMapView.MyItem item;
					if(strDataInfo != null && strDataInfo.toString().length() > 0)
						item = gmapView.new MyItem(llA,icon,strDataInfo);
					else if(icon != null && icon.length() > 0)
						item = gmapView.new MyItem(llA,icon);
					else
						item = gmapView.new MyItem(llA);		
					items.add(item);
				}
				// The whole batch is added and clustered once, instead of re-clustering after each
				// item.
				gmapView.mClusterManager.addItems(items);
				gmapView.mClusterManager.cluster();
				result = true;				
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 清空所有集合标点
	 */
	public boolean jsFunction_clearClusterMarks() {
		// Returns the manager's clear result, and re-clusters either way so the map redraws
		// without the removed items.
		boolean result = gmapView.mClusterManager.clearItems();
		gmapView.mClusterManager.cluster();
		return result;
	}
}

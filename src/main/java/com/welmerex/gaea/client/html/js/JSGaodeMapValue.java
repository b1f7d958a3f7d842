/*
 * Lets page scripts drive a map view by forwarding map type, centre, zoom, marks, lines, routing
 * and address lookups to the GaodeMapView given to setView. Marks arrive as JSMapMark script
 * objects, and their GmapInfo records go into the view's gmapInfoList. The locations property
 * wraps that list back into new JSGmapInfo objects. Lookup results reach scripts through the
 * Function callbacks that the onGet/onAdd setters store on the view.
 */
package com.welmerex.gaea.client.html.js;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.welmerex.gaea.client.html.activity.GMapActivity.GmapInfo;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * 高德地图js脚本对象
 */
public class JSGaodeMapValue extends JSCtrlValue {


	private static final long serialVersionUID = -5828312276633694878L;


	/*地图对象*/
	private GaodeMapView gmapView;


	@Override
	public String getClassName() {
		return "JSGaodeMapValue";
	}

	@Override
	public void setView(View view) {		
		super.setView(view);
		this.gmapView = (GaodeMapView) view;		
	}
	
	public String jsGet_objName(){
		return "gaodemap";
	}

	
	public String jsGet_id(){
		return this.gmapView.getId();
	}
	
	public String jsGet_maptype(){
		return this.gmapView.isSatellite?"satellite":"normal";
	}
	
	public String jsGet_name(){
		return this.gmapView.getName();
	}
	
	public boolean jsFunction_setMaptype(Object[] args){
		//参数
		//1.地图类型
		//satellite  卫星    normal   普通
		//
		//返回值
		//true  设置地图类型成功
		//false  参数不匹配，设置失败
		//功能
		//设置地图类型
		boolean result = false;
		//获取地图类型（satellite卫星地图，normal普通地图）
		String maptype = JSUtil.getParamString(args, 0);
		if(maptype != null){
			boolean isSatellite = false;
			// Any text other than satellite, case ignored, selects the normal map, so "abc"
			// switches to normal and returns true. Only a missing argument returns false, and
			// setIsSatellite is skipped when the type is unchanged.
			if(maptype.equalsIgnoreCase("satellite")){
				isSatellite = true;
			}else{
				isSatellite = false;
			}
			if(isSatellite == this.gmapView.isSatellite){
				result = true;
			}else{
				this.gmapView.setIsSatellite(isSatellite);
				result = true;
			}
		}
		return result;
	}
	
	public boolean jsGet_issetcenter(){
		
		return this.gmapView.isSetCenter();
	}
	
	public double jsGet_centerlongitude(){
		
		return this.gmapView.centerLongitude;
	}
	
	public double jsGet_centerlatitude(){
		return this.gmapView.centerLatitude;
	}
	
	/**
	 * Builds a new NativeArray of new JSGmapInfo wrappers on every read, so two reads never return
	 * the same script objects.
	 */
	public Object jsGet_locations(){//地图标注点数组集合
		
		return translateToJsCtrlArray(this.gmapView.gmapInfoList);
	}
	
	public Object jsGet_zoom(){
		
		return this.gmapView.zoom;
	}
	
	//转换为js可识别的对象
	public Object translateToJsCtrlArray(List<GmapInfo> list){
		Object[] array = new Object[list.size()];
		for(int i=0; i<list.size(); i++){
			GmapInfo gmapInfo = list.get(i);
			JSGmapInfo obj = new JSGmapInfo();
			obj.setGmapInfo(gmapInfo);
			array[i] = (Object)obj;
		}
		return new NativeArray(array);
	}
	
	
	/**
	 * Longitude comes first, as in setCenter('116.4','39.9'). Returns false only when a value does
	 * not parse as a double; with an argument missing, nothing changes and true is returned.
	 */
	public boolean jsFunction_setCenter(Object[] args){
		boolean result = false;
		String longitude = JSUtil.getParamString(args, 0);
		String latitude = JSUtil.getParamString(args, 1);
		
		if(longitude != null && latitude != null){
			try{
				this.gmapView.setMapCenter(Double.parseDouble(longitude), Double.parseDouble(latitude));
			}catch(NumberFormatException e){
				return result;
			}
		}
		return true;
	}
	
	public void jsFunction_refresh(){
		this.gmapView.refresh();
	}
	
	public boolean jsFunction_addMark(Object[] args){
		boolean result = true;
		// Needs exactly one argument; an argument that is not a JSMapMark fails the cast and
		// returns false.
		if(args.length != 1){
			result = false;
		} else{
			try{
				JSMapMark info = (JSMapMark) args[0];
				this.gmapView.add(info.getGmapInfo());
			}catch(Exception e){
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Appends straight to gmapInfoList and refreshes once at the end. A non-array argument or a
	 * non-JSMapMark element returns false, keeps the marks appended before it and skips the
	 * refresh.
	 */
	public boolean jsFunction_addMarks(Object[] args){
		boolean result = false;
		try{
			NativeArray scriptObj = (NativeArray) args[0];
			for (int i = 0; i < scriptObj.getLength(); i++) {
				JSMapMark mapMark = (JSMapMark) scriptObj.get(i);
				this.gmapView.gmapInfoList.add(mapMark.getGmapInfo());
			}
			this.gmapView.refresh();
			result = true;
		}catch(Exception e){
			
		}
		return result;
	}
	
	public boolean jsFunction_clearMark(Object[] args){
		boolean result = false;
		String id = JSUtil.getParamString(args, 0);
		if(id != null ){
			this.gmapView.remove(id);
			result = true;
		}
		return result;
	}
	
	public boolean jsFunction_clearMarks(){
		this.gmapView.removeAll();
		return true;
	}
	
	public String jsFunction_getCurrentLongitude(){
		
		// Returns an empty string while the view has no current location, otherwise the number as
		// text, such as "116.407108".
		return this.gmapView.currentLocation!=null?"" +this.gmapView.currentLocation.getLongitude():"";
	}
	
	public String jsFunction_getCurrentLatitude(){
		
		return this.gmapView.currentLocation!=null?""+this.gmapView.currentLocation.getLatitude():"";
	}
	
	public void jsFunction_startRoute(Object[] args){

		String markid = JSUtil.getParamString(args, 0);
		if(markid != null){
			this.gmapView.startRoute(markid);
		}
	}
	
	/**
	 * Applies only once the underlying map object exists; the zoom is stored on the view and the
	 * camera animates to it in the same call.
	 */
	public boolean jsFunction_setZoom(Object[] args){
		boolean result = false;
		Integer zoom = JSUtil.getParamInteger(args, 0);
		if(zoom != null && this.gmapView.aMap != null){
			this.gmapView.zoom = zoom;
			this.gmapView.aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
			result = true;
		}
		return result;
	}
	
	public JSMapMark jsFunction_getSelectedMark(){
		
		// Returns null when no mark is selected, otherwise a new JSMapMark around the selected
		// record.
		GmapInfo info = this.gmapView.getSelectedMarkInfo();
		JSMapMark mark = null;
		if(info != null){
			mark = new JSMapMark();
			mark.setMarkInfo(info);
		}
		return mark;
	}
	
	@Override
	public Object jsGet_style() {
        return super.jsGet_style();
    }
	
	public Function jsGet_onGetAddrResult(){
		return gmapView.getOnGetAddrResult();
	}
	
	public void jsSet_onGetAddrResult(Function fun){
		gmapView.setOnGetAddrResult(fun);
	}
	
	public Function jsGet_onGetGeoResult(){
		return gmapView.getOnGetGeoResult();
	}
	
	public void jsSet_onGetGeoResult(Function fun){
		gmapView.setOnGetGeoResult(fun);
	}
	
	public Function jsGet_onAddMarkResult(){
		return gmapView.getOnAddMarkResult();
	}
	
	public void jsSet_onAddMarkResult(Function fun){
		gmapView.setOnAddMarkResult(fun);
	}
	
	
	public Function jsGet_onAddGeoMarkResult(){
		return gmapView.getOnAddGeoMarkResult();
	}
	
	public void jsSet_onAddGeoMarkResult(Function fun){
		gmapView.setOnAddGeoMarkResult(fun);
	}
	
	public void jsFunction_getAddrResult(Object[] args) {
		//参数
		//1.地点名  （string<字符串>）
		//2.所在城市 （string<字符串>）
		//功能
		//根据地点转换为地理坐标
		String addr = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if(addr != null && city != null){
			gmapView.getAddrResult(addr,city);
		}
	}
	
	public void jsFunction_addMarksByName(Object[] args) {
		//参数
		//1.地点名  （string<字符串>）
		//2.所在城市 （string<字符串>）
		//
		//功能
		//根据地点获取地理坐标并为其添加标记点
		String addr = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if(addr != null && city != null){
			gmapView.addMarksByName(addr,city);
		}
		
	}
	
	public void jsFunction_getGeoResult(Object[] args) {
		//参数
		//1.地理坐标 lon,lat  （string<字符串,如：116.407108,39.97458>）
		//2.所在城市 （string<字符串>）
		//功能
		//根据地理坐标转换为地点
		String gcj = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if(gcj != null && city != null){
			gmapView.getGeoResult(gcj,city);
		}
	}
	
	public void jsFunction_addGeoMarkByName(Object[] args){
		//参数
		//1.地理坐标 lon,lat  （string<字符串,如：116.407108,39.97458>）
		//2.所在城市 （string<字符串>）
		//
		//功能
		//根据地理坐标添加标记点
		String gcj = JSUtil.getParamString(args, 0);
		String city = JSUtil.getParamString(args, 1);
		if(gcj != null && city != null){
			gmapView.addGeoMarkByName(gcj,city);
		}
	}
	
	public boolean jsFunction_clearLines(){
		gmapView.clearLines();
		return true;
	}
	
	
	public boolean jsFunction_clearLine(Object[] args){
		boolean result = false;
		String lineId = JSUtil.getParamString(args, 0);
		// A missing or empty line id returns false and removes nothing.
		if(lineId != null && lineId.length() > 0){
			gmapView.removeLinesMarkById(lineId);
			result = true;
		}
		return result;
	}
	
	
	public boolean jsFunction_addLine(Object[] args){
		
		boolean result = false;
		try{
			NativeArray scriptObj = (NativeArray) args[0];
			String lineId = JSUtil.getParamString(args, 1);
			// A missing or empty line id becomes "-1", so unnamed lines share one id and each new
			// one replaces the last.
			if(lineId == null || lineId.length() <= 0){
				lineId = "-1";
			}
			
			// The old line is removed before the new points are read, so a bad element makes the
			// call return false with the old line already gone.
			gmapView.removeLinesMarkById(lineId);
			
			ArrayList<GmapInfo> infolist = new ArrayList<GmapInfo>();
			for (int i = 0; i < scriptObj.getLength(); i++) {
				JSMapMark mapMark = (JSMapMark) scriptObj.get(i);
				GmapInfo gmapInfo = mapMark.getGmapInfo();
				gmapInfo.lineId = lineId;
				infolist.add(gmapInfo);
			}
			
			gmapView.addLine(infolist,lineId);
			result = true;
		}catch(Exception e){
			
		}
		
		return result;
	}
}

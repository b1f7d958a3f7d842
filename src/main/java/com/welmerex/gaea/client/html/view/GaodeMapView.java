/*
 * Embeds an AMap 2D map in an HTML page view. The element's child nodes become marks, and marks
 * with coordinates are drawn as markers, with lines drawn as polylines. Name searches go through
 * AMap POI search, AMap geocoding or the platform Geocoder, and their results return to script
 * callbacks posted on the page handler. setParent registers the view and builds the mark lists,
 * setMapView and init attach the native map and its popup, and onMapLoaded runs the onload script,
 * starts location, launches searches, draws marks and moves the camera. paint either shows the
 * native map window over the page, or hides it and draws a cached snapshot. refreshMark is the
 * shared redraw that every mark or line change ends in.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.js.JSAddrInfo;
import com.welmerex.gaea.client.html.js.JSMapMark;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

/**
 * The view is its own marker-click, info-window, map-loaded and location listener, and also the
 * LocationSource the map's location layer asks for fixes.
 */
public class GaodeMapView extends View implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,AMapLocationListener, LocationSource{

	/**
	 * Set by setMapView and set to null by dispose; most map operations check it before moving the
	 * camera or opening info windows.
	 */
	public MapView mapView;
	/**
	 * Taken from the first MapView passed to setMapView and kept afterwards, even if a later
	 * MapView is supplied.
	 */
	public AMap aMap;
	/**
	 * Set in activate and cleared in deactivate; fixes reach the map's location dot only through
	 * this listener.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate and destroyed in deactivate, so at most one location client is
	 * alive at a time.
	 */
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Becomes true only when a center is parsed from the attributes; while true, location fixes
	 * neither move the camera nor feed the location dot.
	 */
	private boolean setCenter = false;

	/**
	 * Last successful location fix, null until one arrives; navigation requires it.
	 */
	public Location currentLocation;
	
	/**
	 * Holds the most recently constructed map view, which getInstance returns; a second map on any
	 * page replaces it.
	 */
	private static GaodeMapView instance;
	
	/**
	 * Script run by onMapLoaded once the map has finished loading; an empty string means nothing
	 * runs.
	 */
	private String onload;

	// 缩放级别
	public int zoom = 13;

	// 地图是否显示卫星图
	public boolean isSatellite = false;

	// 中心点经度
	public double centerLongitude = -1;
	// 中心点纬度
	public double centerLatitude = -1;
	/**
	 * Snapshot of the native map, drawn by paint when the native window is hidden; it may be
	 * quarter size after an out-of-memory error, or null if both allocations failed.
	 */
	private Bitmap catchBitmap;
	private Canvas canvas;

	// 经纬度信息列表
	public ArrayList<GMapActivity.GmapInfo> gmapInfoList;
	
	/**
	 * Marks that lacked coordinates but had both a name and a city; onMapLoaded geocodes them with
	 * searchNewMark.
	 */
	public ArrayList<GMapActivity.GmapInfo> searchGmapInfoList;

	/** mark列表 */
	private List<Marker> mGeoList = new ArrayList<Marker>();

	/** 线路列表 */
	HashMap<String, Polyline> linelist = new HashMap<String, Polyline>();
	
	/** 线路mark列表 */
	HashMap<String, ArrayList<GMapActivity.GmapInfo>> lineMarkList = new HashMap<String, ArrayList<GMapActivity.GmapInfo>>();

	/**
	 * Inflated once by init; getInfoWindow fills and returns this same view for every marker, so
	 * only one info window's content exists at a time.
	 */
	private android.view.View popView;

	private TextView title;
	private TextView description;
	private ImageButton btn;

	private int fontColor = UIbase.COLOR_Black;

	/**
	 * Index into mGeoList of the marker whose info window was last built, or -1 when there is
	 * none.
	 */
	public int selectedIndex = -1;

	private int line_color = UIbase.COLOR_Blue;

	private int line_width = 2;

	/**
	 * Fallback icon for marks whose image file could not be loaded.
	 */
	BitmapDescriptor markerBimap;

	/**
	 * Script callbacks set from script; dispose clears them, and every posted callback checks for
	 * null before calling.
	 */
	private Function onGetAddrResult;

	private Function onAddMarkResult;

	private Function onGetGeoResult;

	private Function onAddGeoMarkResult;

	/**
	 * Page cached by setParent; isNeedHide compares the active page against it.
	 */
	public HtmlPage pPage;
	
	/**
	 * The size starts at -1 by -1 until getPreferredSpan fills in real values.
	 */
	public GaodeMapView(Element pElem) {
		super(pElem);
		size = new Size(-1, -1);
		instance = this;
		this.catchBitmap = null;
		this.canvas = null;
		setPropertiesFromAttributes();

	}

	public static GaodeMapView getInstance(){
		return instance;
	}
	
	/**
	 * Reads the onload script, map type, id, name, zoom and center from the element's attributes,
	 * keeping the field defaults where an attribute is absent.
	 */
	private void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		onload = set.getAttribute_Str(
				317, "");// 地图加载完成回调函数
		String maptype = set.getAttribute_Str(733, "normal"); // 获取设置的地图类型

		id_ = set.getAttribute_Str(228, "");
		name_ = set.getAttribute_Str(200, "");
		zoom = set.getAttribute_Int(734, zoom);

		// Only the word "satellite", in any case, selects satellite tiles; any other value keeps
		// the normal map.
		if (maptype.equalsIgnoreCase("satellite")) // 如果是卫星图
		{
			isSatellite = true;
		}

		// 获得中心点的经纬度
		String center = set.getAttribute_Str(738,
				"");

		// The center is "longitude,latitude": "120.15,30.28" gives centerLongitude 120.15 and
		// centerLatitude 30.28 and turns setCenter on. Three parts or one part are ignored, and if
		// only the second number fails to parse, the longitude stays set while the latitude stays
		// -1.
		if (center.length() > 0) {
			String[] str = center.split(",");
			if (str.length == 2) {
				try {
					this.centerLongitude = Double.parseDouble(str[0]);
					this.centerLatitude = Double.parseDouble(str[1]);
					// -1 is the unset marker, so a center lying at exactly -1 does not count as
					// set.
					if (this.centerLongitude != -1 && this.centerLatitude != -1) {
						this.setSetCenter(true);
					}

				} catch (NumberFormatException nfe) {
				}
			}
		}
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// Line colour and width come from CSS, with blue and 2 as the defaults; addLine reads
		// them.
		line_color = this.cssTable_.getlineColor(UIbase.COLOR_Blue);

		line_width = this.cssTable_.getlineWidth(2);

		// Marks the page as hosting this map type and an embedded system view, so the page opens
		// with the map activity class.
		getPage().initActivityClass = GaodeMapActivity.class;
		HtmlPage.mapType = HtmlPage.MapType.GaoDeMap;

		// Registers the view with the window manager module; destroy removes it again.
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		wmm.putGmapView(this);

		pPage = getPage();
		pPage.getGaodemapList().add(this);
		pPage.hasWebview = true;

		View parentView = getParent();
		if (parentView instanceof PageView) {
			PageView page = (PageView) parentView;
			page.hasSystemView = true;
		}

		markerBimap = BitmapDescriptorFactory
				.fromResource(R.drawable.exmobi_map_marker);

		// The lists are reused and cleared when setParent runs again, so children are never added
		// twice.
		if (gmapInfoList == null) {
			gmapInfoList = new ArrayList<GMapActivity.GmapInfo>();
		} else {
			gmapInfoList.clear();
		}
		
		if (searchGmapInfoList == null) {
			searchGmapInfoList = new ArrayList<GMapActivity.GmapInfo>();
		} else {
			searchGmapInfoList.clear();
		}

		// Each child element becomes one GmapInfo, filed by whether it already has coordinates.
		int n = pElement_.getElementCount();

		if (n > 0) {
			for (int i = 0; i < n; i++) {

				GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
				Element opElement = pElement_.getElement(i);
				info.id = opElement.attributes_.getAttribute_Str(
						228, "");
				
				info.city = opElement.attributes_.getAttribute_Str(763, "");

				// Latitude is parsed only after longitude succeeds; a non-numeric value leaves the
				// remaining coordinate at whatever GmapInfo holds by default.
				try {
					info.longitude = Double.parseDouble(opElement.attributes_
							.getAttribute_Str(
									735, "-1"));// 经度
					info.latitude = Double.parseDouble(opElement.attributes_
							.getAttribute_Str(
									736, "-1"));// 纬度
				} catch (NumberFormatException nfe) {
				}

				info.storeName = opElement.attributes_.getAttribute_Str(
						200, "");
				info.description = opElement.attributes_.getAttribute_Str(
						737, "");
				// A child with both coordinates is drawn directly, a child without them is
				// searched later if it has a name and a city, and any other child is dropped.
				if (info.latitude != -1 && info.longitude != -1) {
					gmapInfoList.add(info);
				}else if(info.storeName.length() > 0 && info.city.length() > 0){
					searchGmapInfoList.add(info);
				}
				
				// These fields are set after the add, but the list holds this same object, so they
				// still reach the marker.
				info.imgPath = opElement.attributes_.getAttribute_Str(
						258, "");// src
				info.tipIcon = opElement.attributes_.getAttribute_Str(
						773, "");// tipicon
				info.href = opElement.attributes_.getAttribute_Str(
						774, "");// href

			}
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {

		int ret = 0;
		// Axis 0 is width and axis 1 is height; the result is also stored in size.
		switch (axis) {
		case 0:
			int width = cssTable_.getStyleWidth(
					Global.getGlobal().screenAllWidth_, -1);

			// Without a CSS width the map fills the screen width less the body padding: a
			// 720-pixel screen with 10 pixels of padding on each side gives 700.
			if (width > 0) {
				size.width_ = width;
			} else {
				size.width_ = Global.getGlobal().screenAllWidth_;
				View view = getParent();
				// A PageView parent is stepped over, so the padding is read from the BodyView
				// above it.
				if (view instanceof PageView) {
					view = view.getParent();
				}
				if (view != null && view instanceof BodyView)
				{
					BodyView bodyView = (BodyView) view;
					size.width_ -= (bodyView.viewPadding.leftPadding + bodyView.viewPadding.rightPadding);
				}
			}

			ret = size.width_;
			break;
		case 1:

			// Without a CSS height the map takes the visible body height less the top and bottom
			// padding.
			int height = cssTable_.getStyleHeight(0, -1);
			if (height > 0) {
				size.height_ = height;
			} else {
				size.height_ = getBodyVisibleSize(false);
				View view = getParent();
				if (view instanceof PageView) {
					view = view.getParent();
				}
				if (view != null && view instanceof BodyView)
				{
					BodyView bodyView = (BodyView) view;
					size.height_ -= (bodyView.viewPadding.topPadding + bodyView.viewPadding.bottomPadding);
				}

			}

			ret = size.height_;
			break;
		default:
			ret = 0;
			break;
		}

		return ret;
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		super.setSize(width, height, cssWidth, cssHeight, context);
	}
	
	/**
	 * Listeners are registered again on every call, while aMap is bound only the first time.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
		if (aMap == null) {
			this.aMap = mapView.getMap();
		}

		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.getUiSettings().setZoomControlsEnabled(false);

	}

	/**
	 * Must run before any info window is shown, because getInfoWindow writes into title,
	 * description and btn; the context has to be an Activity because of the cast.
	 */
	public void init(Context myContext) {
		// 加载pop view
		popView = ((Activity) myContext).getLayoutInflater().inflate(
				R.layout.exmobi_gmap_popview, null);
		title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
		btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
		description = (TextView) popView
				.findViewById(R.id.exmobi_map_pop_description);
	}

	/**
	 * map截取view隐藏绘制
	 */
	private boolean isHideHtmlGroupMapView(HtmlGroup page) {
		// True only when a snapshot exists and the group either has a non-zero status and is named
		// "main", or is showing an animation.
		if (this.catchBitmap != null) {
			int status = page.getStatus();
			if ((status != 0 && page.groupName
					.length() > 0 && page.groupName.equals("main"))
					|| page.showAnimation) {
				// 特殊页面group切换主页面
				return true;
			}
		}
		return false;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent drawEvent) {
		// viewRc records the allocated rectangle, which showWindow later uses to place the native
		// map.
		viewRc.copy(alloc);
		if (this.mapView != null) {
			if (!isInitial_) {

				// The snapshot is allocated once, at full size and then at a quarter size if
				// memory runs out; isInitial_ is set either way, so allocation is not retried.
				try {
					catchBitmap = Bitmap.createBitmap(alloc.width_,
							alloc.height_, Bitmap.Config.ARGB_8888);
					canvas = new Canvas(catchBitmap);
				} catch (OutOfMemoryError e) {
					try {
						catchBitmap = Bitmap.createBitmap(alloc.width_ / 4,
								alloc.height_ / 4, Bitmap.Config.ARGB_8888);
						canvas = new Canvas(catchBitmap);
					} catch (OutOfMemoryError e1) {
					}
					Log.e(e.getMessage());
				}
				isInitial_ = true;

			}
			// The map is drawn into the snapshot on every paint, so the image stays current for
			// the moments when the native view is hidden.
			this.mapView.draw(canvas);// 绘制到截屏canvas上
			
			HtmlPage page = this.getPage();

			boolean isRefrehs = true;
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
			//在gmap不是主page上还需要刷新gmap的代码。
			if(wmm.getActiveWindow().getActivePage() instanceof HtmlGroup || page.isPageactive){
				isRefrehs = true;
			}
			
			//特殊的软键盘隐藏，通过isRefrehs使刷新不生效，再立即隐藏map。
			if(page.softInputShow){
				isRefrehs = false;
			}
			//有对话框显示时不刷新
			if(isHasDialogShow()){
				isRefrehs = false;
			}
			
			//从gmap跳出时，隐藏执行下一个page是动画
			if(drawEvent.isPageSwitch){
				isRefrehs = false;
			}
			if(page.isTopbgPage){
				isRefrehs = false;
			}	
			// Showing the native map takes precedence whenever no snapshot exists, because there
			// would be nothing to draw in its place.
			if (isRefrehs || this.catchBitmap == null) {
				this.refreshMapView();
				return;
			}
			
			// The native window is hidden before the bitmap is drawn, so the live map does not
			// cover the page while the snapshot stands in for it.
			this.hideWindow();
			
			g.drawImage(this.catchBitmap, alloc);
		}
	}

	private void refreshMapView() {
		// The first show after hideWindow posts refresh to the handler, and isActive is set here
		// so that only one refresh is posted until the next hide.
		if (!isActive) {
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					refresh();
				}
			});
			isActive = true;

		}
		//在gmap切换group后，是否需要隐藏gmap的代码
		if(isNeedHide()){
			return ;
		}
		   
		// The CSS colour is read here, with the current fontColor as its default.
		fontColor = this.cssTable_.getColor(fontColor, false);
		showWindow();
	}
	
	private void showWindow(){
		// The native map is placed in absolute layout at exactly the rectangle paint recorded.
		AbsoluteLayout.LayoutParams abslp = new AbsoluteLayout.LayoutParams(
				viewRc.width_, viewRc.height_, viewRc.x_, viewRc.y_);
		getPage().getScreenView().setGmapViewHide(false);
		GaeaMain.getInstance().showGmapView(abslp, getPage());
	}

	@Override
	public void setVisible(boolean isVisible) {
		
		this.isVisible_ = isVisible;
		
		// Only hiding acts immediately; showing waits for the next paint to call refreshMapView.
		if(!isVisible){
			this.hideWindow();
		}

	}

	@Override
	public void hideWindow() {
		// Clearing isActive makes the next refreshMapView post a fresh refresh.
		isActive = false;
		GaeaMain.getInstance().hideGmapView(false, getPage());
	}
	
	//判断是否需要隐藏gmap
	private boolean isNeedHide(){
		// 切换到其他page，才隐藏GmapView.

		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		// Returns true when the active page is not this map's page. For a group, that holds only
		// when the left, right and main pages are all non-null and none of them is this page; a
		// null slot keeps the map visible.
		if(wmm != null){
			Window window = wmm.getActiveWindow();
			if(window != null){
				HtmlPage activePage = window.getActivePage();
				if(activePage instanceof HtmlGroup){
					//group
					if((activePage.leftPage_ != null && activePage.leftPage_ != pPage) && 
							(activePage.rightPage_ != null && activePage.rightPage_ != pPage) 
							&& (activePage.mainPage_ != null && activePage.mainPage_ != pPage))
					{
						return true;
					}
				}else{
					//page
					if(activePage != null && activePage != pPage){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public void refresh() {
		// Does nothing until the map is active, or after destroy or dispose has set mGeoList to
		// null.
		if (this.isActive && mGeoList != null) {

			Activity gMap = (Activity)GaeaMain.context_;
			android.view.View v = gMap.getWindow().peekDecorView();
			// An open soft keyboard is closed here, and the screen height and both canvases are
			// restored to the full screen height before the map is shown.
			if (getPage().softInputShow 
					&& v != null && v.getWindowToken() != null) {
	            Global.getGlobal().setScreenHeight(getPage().getScreenView().screenFullHeight);
	            GaeaMain.getInstance().getCanvas(null, 2)
	                    .setSize(Global.getGlobal().screenAllWidth_, getPage().getScreenView().screenFullHeight);
				if (GaeaMain.getTopCanvas() != null) {
					GaeaMain.getTopCanvas().setSize(Global.getGlobal().screenAllWidth_, getPage().getScreenView().screenFullHeight);
				}
				InputMethodManager imm = (InputMethodManager) gMap.getSystemService(gMap.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				getPage().softInputShow = false;
			}
			// 卫星图设置
			if (isSatellite) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			} else {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}

			// 绘制标注
			if (gmapInfoList.size() <= 0) {
				selectedIndex = -1;
			}
			
			// After the redraw the first visible marker becomes selected and its info window
			// opens.
			refreshMark();
			if (this.mapView != null && mGeoList.size() > 0) {
				selectedIndex = 0;
				mGeoList.get(selectedIndex).showInfoWindow();
			}
		}
	}

	/**
	 * The camera target is chosen in this order: the configured center, then the last fix, then
	 * the first mark. A center with either coordinate negative is skipped, so the -1 defaults fall
	 * through to the other choices.
	 */
	private void moveToCenter() {
		LatLng latlng = null;
		// 地图可视中心
		if (this.centerLongitude >= 0 && this.centerLatitude >= 0) {
			latlng = new LatLng(this.centerLatitude,
					this.centerLongitude);
		} else if (this.currentLocation != null) {
			// 无中心点，定位到当前位置

			latlng = new LatLng(this.currentLocation.getLatitude(),
					this.currentLocation.getLongitude());
		} else if (gmapInfoList.size() > 0 && gmapInfoList.get(0) != null) {

			// 无中心点，定位到第一个点
			latlng = new LatLng(gmapInfoList.get(0).latitude,
					gmapInfoList.get(0).longitude);

		}

		if (latlng != null && this.mapView != null) {
			try {
				// A failure to move the camera is ignored, and the camera stays where it was.
				aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
			} catch (Exception e) {
			}

		}
	}

	public boolean isSetCenter() {
		return setCenter;
	}

	public void setSetCenter(boolean setCenter) {
		this.setCenter = setCenter;
	}

	/**
	 * Unlike a center set from attributes, this does not set setCenter, so a later location fix
	 * still moves the camera.
	 */
	public void setMapCenter(double longitude, double latitude) {
		this.centerLatitude = latitude;
		this.centerLongitude = longitude;
		// 有中心点，直接定位到中心点
		moveToCenter();
	}

	public void add(GMapActivity.GmapInfo gmapInfo) {
		// The new mark is drawn by a full redraw, and it gets an info window only when nothing was
		// selected before.
		gmapInfoList.add(gmapInfo);
		refreshMark();
		if (this.selectedIndex == -1 && this.mapView != null && mGeoList.size() > 0) {
			selectedIndex = 0;
			mGeoList.get(selectedIndex).showInfoWindow();
		}

	}

	/**
	 * Removes only the first entry whose id matches; id must not be null. When nothing matches,
	 * removeIndex stays -1, so a view with no selection still gets its first marker selected.
	 */
	public void remove(String id) {
		int removeIndex = -1;
		for (int i = 0, size = gmapInfoList.size(); i < size; i++) {
			GMapActivity.GmapInfo info = gmapInfoList.get(i);
			if (id.equals(info.id)) {
				gmapInfoList.remove(info);
				removeIndex = i;
				break;
			}
		}

		refreshMark();
		// Removing the selected mark moves the selection to the first marker: removing index 2
		// while 2 is selected selects 0.
		if (this.selectedIndex == removeIndex && this.mapView != null && mGeoList.size() > 0) {
			
			// 删除点后刷新选中点
			selectedIndex = 0;	
			mGeoList.get(selectedIndex).showInfoWindow();
		}
		
	}

	public void removeAll() {
		if (gmapInfoList != null) {
			gmapInfoList.clear();
		}
		if (mGeoList != null) {
			mGeoList.clear();
		}
		// Clearing the map drops the polylines too, so each stored line is drawn again, together
		// with its markers.
		aMap.clear();
		for (String lineid : lineMarkList.keySet()) {
			addLine(lineMarkList.get(lineid), lineid);
		}
		this.selectedIndex = -1;
	}

	public MapView getMapView() {
		return mapView;
	}

	/**
	 * Applies the tile type immediately; refresh applies the stored flag again later.
	 */
	public void setIsSatellite(boolean isSatellite) {

		this.isSatellite = isSatellite;
		if (isSatellite) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}

	}

	/**
	 * 调系统导航
	 * 
	 * @param markid
	 */
	public void startRoute(String markid) {

		// Navigation needs a location fix; without one only a toast is shown.
		if (this.currentLocation == null) {
			Toast.makeText(GaeaMain.context_, R.string.exmobi_baidumapview_location,
					Toast.LENGTH_SHORT).show();
		} else {
			
			boolean find = false;
			
			// Every entry with a matching id and non-negative coordinates opens navigation. When
			// none matches, the same install toast as a failed launch is shown.
			for (GMapActivity.GmapInfo info : gmapInfoList) {
				if (markid.equals(info.id) && info.latitude >= 0 && info.longitude >= 0) {
					
					find = true;
					
					// 调系统地图
					// 调系统导航功能
					Intent it = new Intent(Intent.ACTION_VIEW,
							Uri.parse("androidamap://navi?sourceApplication="
									+ "exmobi" + "&poiname=" + info.storeName + "&poiid="
									+ markid + "&lat=" + info.latitude
									+ "&lon=" + info.longitude
									+ "&dev=1&style=2"));

					// The intent is pinned to one navigation package, so startActivity throws when
					// that app is missing, and the exception becomes a toast.
					it.setPackage("com.autonavi.minimap");
					
					try{
						GaeaMain.context_.startActivity(it);
					}catch(Exception e){
						Toast.makeText(
								GaeaMain.context_,
								R.string.exmobi_gaodemapview_installgaodemap,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			if (!find) {
				Toast.makeText(
						GaeaMain.context_,
						R.string.exmobi_gaodemapview_installgaodemap,
						Toast.LENGTH_SHORT).show();
			}
			
			
		}
	}

	/**
	 * 获取当前选中的标注
	 * 
	 * @return
	 */
	public GMapActivity.GmapInfo getSelectedMarkInfo() {
		// selectedIndex is bounds-checked against gmapInfoList, and null is returned when it is
		// out of range.
		if (gmapInfoList.size() > 0 && selectedIndex >= 0
				&& selectedIndex < gmapInfoList.size()) {
			return gmapInfoList.get(selectedIndex);
		}
		return null;

	}

	/**
	 * destroy
	 */
	public void destroy() {
		
		// Lists are set to null only when they are non-empty, so an empty list survives destroy.
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(0);
		wmm.removeGmapView(this);

		if (gmapInfoList != null && !gmapInfoList.isEmpty()) {
			gmapInfoList.clear();
			gmapInfoList = null;
		}

		if (searchGmapInfoList != null && !searchGmapInfoList.isEmpty()) {
			searchGmapInfoList.clear();
			searchGmapInfoList = null;
		}

		if (mGeoList != null && !mGeoList.isEmpty()) {
			mGeoList.clear();
			mGeoList = null;
		}
		
	}
	
	
	@Override
	public void clearStatus(){
		super.clearStatus();
	}
	
	@Override
	public void dispose(){
        // The callbacks are cleared first, so runnables already posted by searches skip their
        // script call.
        onGetAddrResult = null;
        onAddMarkResult = null;
        onGetGeoResult = null;
        onAddGeoMarkResult = null;
        final HtmlPage page = this.getPage();
		View parent = this.getParent();
		// For a PageView parent the native map is hidden only while that page is shown; any other
		// parent always has it hidden. In both cases the hide is posted to the page handler.
		if (parent instanceof PageView) {
			PageView pg = (PageView) parent;
			if(pg.isPageShow()){
				Utils.getOpenPageHander().post(new Runnable() {
					public void run() {
						GaeaMain.getInstance().hideGmapView(true, page);
					}
				});
			}
		}else{
			Utils.getOpenPageHander().post(new Runnable() {
				public void run() {
					GaeaMain.getInstance().hideGmapView(true, page);
				}
			});
		}
        		
		// The snapshot is recycled so its pixel memory is released before the reference is
		// dropped.
		if (this.catchBitmap != null) {
			if (!this.catchBitmap.isRecycled()) {
				this.catchBitmap.recycle();
				this.catchBitmap = null;
			}
		}
		
		this.canvas = null;
		
		// Setting mGeoList to null makes refresh and onMapLoaded do nothing if they are still
		// called afterwards.
		if(mGeoList != null){
			mGeoList.clear();
			mGeoList = null;
		}

		if(mapView != null){
			mapView.removeAllViews();
			mapView = null;
		}
		mapView=null;
		currentLocation=null;
	}

	public Function getOnGetAddrResult() {
		return onGetAddrResult;
	}

	public void setOnGetAddrResult(Function onGetAddrResult) {
		this.onGetAddrResult = onGetAddrResult;
	}

	public Function getOnAddMarkResult() {
		return onAddMarkResult;
	}

	public void setOnAddMarkResult(Function onAddMarkResult) {
		this.onAddMarkResult = onAddMarkResult;
	}

	public Function getOnGetGeoResult() {
		return onGetGeoResult;
	}

	public void setOnGetGeoResult(Function onGetGeoResult) {
		this.onGetGeoResult = onGetGeoResult;
	}

	public Function getOnAddGeoMarkResult() {
		return onAddGeoMarkResult;
	}

	public void setOnAddGeoMarkResult(Function onAddGeoMarkResult) {
		this.onAddGeoMarkResult = onAddGeoMarkResult;
	}

	public void getAddrResult(final String addrName, final String cityName) {
		// POI keyword search in the given city, first page only, with up to 10 results.
		final PoiSearch.Query query= new PoiSearch.Query(addrName, "", cityName);
		query.setPageSize(10);
		query.setPageNum(0); 
		PoiSearch poiSearch = new PoiSearch(GaeaMain.getContext(),query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){

			@Override
			public void onPoiItemSearched(PoiItem arg0, int arg1) {
			}

			@Override
			public void onPoiSearched(PoiResult paramPoiResult, int paramInt) {
				// Status 0 is the success code. A result is used only if its query equals this
				// one, so a reply to a different search is ignored.
				if (paramInt == 0) {
					if (paramPoiResult != null && paramPoiResult.getQuery() != null && paramPoiResult.getQuery().equals(query)) {
						List<PoiItem> poiItems = paramPoiResult.getPois();
						

						if (poiItems != null&&poiItems.size()>0) {

							final ArrayList<Object> list = new ArrayList<Object>();
							for (int i = 0; i < poiItems.size(); i++) {
								PoiItem item = poiItems.get(i);
								JSAddrInfo info = new JSAddrInfo();
								// Each POI gives its coordinates as strings. The name is the
								// search text, not the POI's own name, and the address is the area
								// name followed by the snippet.
								info.latitude = "" + item.getLatLonPoint().getLatitude();
								info.longitude = "" + item.getLatLonPoint().getLongitude();
								info.name = addrName;
								info.address = item.getAdName() + item.getSnippet();
								info.city=cityName;
								list.add(info);
							}

							// The script runs through the page handler with the result array and
							// 0; every failure path instead sends null and -1.
							Utils.openPageHander.post(new Runnable() {
								public void run() {
									if (onGetAddrResult != null) {

										NativeArray arg = new NativeArray(list);
										getPage().js_.callJSFunction(onGetAddrResult,new Object[] { arg, 0 });
									}
								}
							});
							return;
						}
					}
				}

				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (onGetAddrResult != null) {
							getPage().js_.callJSFunction(onGetAddrResult,new Object[] { null, -1 });
						}
					}
				});

			}});
		poiSearch.searchPOIAsyn();
		
		
	}

	public void addMarksByName(final String addrName, final String cityName) {
		// Same search as getAddrResult, but each POI also becomes a mark on the map and is
		// returned as a JSMapMark.
		final PoiSearch.Query query=new PoiSearch.Query(addrName, "", cityName);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市
		query.setPageSize(10);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(GaeaMain.getContext(),query);//初始化poiSearch对象
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){

			@Override
			public void onPoiItemSearched(PoiItem arg0, int arg1) {
				
			}

			@Override
			public void onPoiSearched(PoiResult paramPoiResult, int paramInt) {
				if (paramInt ==0) {
					if (paramPoiResult != null && paramPoiResult.getQuery() != null && paramPoiResult.getQuery().equals(query)) {
						List<PoiItem> poiItems = paramPoiResult.getPois();
						
						if (poiItems != null&&poiItems.size()>0) {
							
							final ArrayList<Object> list = new ArrayList<Object>();
							for (int i = 0; i < poiItems.size(); i++) {
								PoiItem item = poiItems.get(i);
								GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
								gmapInfo.latitude = item.getLatLonPoint().getLatitude();
								gmapInfo.longitude = item.getLatLonPoint().getLongitude();
								gmapInfo.city=cityName;
								gmapInfo.storeName=addrName;
								gmapInfo.description=item.getTypeDes();
								
								// A POI with a -1 coordinate is still returned to script but is
								// not added to the map.
								if (gmapInfoList != null && gmapInfo.latitude != -1
										&& gmapInfo.longitude != -1) {
									gmapInfoList.add(gmapInfo);
								}
								
								JSMapMark obj = new JSMapMark();
								obj.setMarkInfo(gmapInfo);
								list.add(obj);

							}

							// The redraw runs directly in the search listener; addGeoMarkByName
							// posts its redraw to the handler instead.
							if (mGeoList != null && gmapInfoList != null) {
								refreshMark();
							}
							// Checked outside the post to avoid posting when no callback exists,
							// and checked again inside because dispose may clear it meanwhile.
							if (onAddMarkResult != null) {
								Utils.openPageHander.post(new Runnable() {
									public void run() {
										if (onAddMarkResult != null) {
											
											NativeArray arg = new NativeArray(list);
											getPage().js_.callJSFunction(onAddMarkResult,new Object[] { arg, 0 });
										}
									}
								});
							}
							return;
						}
					}
				}

				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (onAddMarkResult != null) {
							getPage().js_.callJSFunction(onAddMarkResult,new Object[] { null, -1 });
						}
					}
				});

			}});
		poiSearch.searchPOIAsyn();//异步搜索

	}

	public void getGeoResult(final String addrName, final String cityName) {
		// The city is turned into a code by getNumberByCityName, which is null when the city is
		// empty or cannot be found.
		final String number = getNumberByCityName(cityName);
		GeocodeSearch geocoderSearch;
		geocoderSearch = new GeocodeSearch(GaeaMain.getContext());//初始化geocoderSearch对象
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
					int paramInt) {
				
			}

			@Override
			public void onGeocodeSearched(GeocodeResult paramGeocodeResult,
					int paramInt) {
				if (paramInt == 0) {
					// 解析result获取坐标信息
					if (paramGeocodeResult != null && paramGeocodeResult.getGeocodeAddressList() != null
							&& paramGeocodeResult.getGeocodeAddressList().size() > 0) {
						// Only the first geocoded address is used; the script receives one
						// JSAddrInfo and 0, or null and -1.
						GeocodeAddress address = paramGeocodeResult.getGeocodeAddressList().get(0);
					
						final JSAddrInfo info = new JSAddrInfo();
						info.latitude = "" + address.getLatLonPoint().getLatitude();
						info.longitude = "" + address.getLatLonPoint().getLongitude();
						info.name = addrName;
						info.address = address.getFormatAddress();
						info.city=cityName;

						Utils.openPageHander.post(new Runnable() {
							public void run() {
								if (onGetGeoResult != null) {
									getPage().js_.callJSFunction(onGetGeoResult,new Object[] { info, 0 });
								}
							}
						});
						return;
					}
				}

				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (onGetGeoResult != null) {
							getPage().js_.callJSFunction(onGetGeoResult,new Object[] { null, -1 });
						}
					}
				});

				
			}});
		GeocodeQuery query = new GeocodeQuery(addrName,
				number);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	public void addGeoMarkByName(final String addrName, final String cityName) {
		String number = getNumberByCityName(cityName);
		GeocodeSearch geocoderSearch;
		geocoderSearch = new GeocodeSearch(GaeaMain.getContext());//初始化geocoderSearch对象
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener(){

			@Override
			public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
				
			}

			@Override
			public void onGeocodeSearched(GeocodeResult paramGeocodeResult,
					int paramInt) {
				
				if (paramInt == 0) {
					// 解析result获取坐标信息
					if (paramGeocodeResult != null && paramGeocodeResult.getGeocodeAddressList() != null
							&& paramGeocodeResult.getGeocodeAddressList().size() > 0) {
						GeocodeAddress address = paramGeocodeResult.getGeocodeAddressList().get(0);
						
						// The first geocoded address becomes a mark, and its formatted address
						// becomes the popup description.
						GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
						gmapInfo.longitude = address.getLatLonPoint().getLongitude();
						gmapInfo.latitude = address.getLatLonPoint().getLatitude();
						gmapInfo.city = cityName;
						gmapInfo.storeName = addrName;
						gmapInfo.description = address.getFormatAddress();
						
						if (gmapInfoList != null && gmapInfo.latitude != -1
								&& gmapInfo.longitude != -1) {
							gmapInfoList.add(gmapInfo);

							final JSMapMark obj = new JSMapMark();
							obj.setMarkInfo(gmapInfo);
							// The redraw and the callback are posted together, so the script sees
							// the mark only after it has been drawn.
							Utils.openPageHander.post(new Runnable() {
								public void run() {
									if (mGeoList != null && gmapInfoList != null) {
										refreshMark();
									}
									if (onAddGeoMarkResult != null) {
										getPage().js_.callJSFunction(onAddGeoMarkResult,new Object[] { obj, 0 });
									}
								}
							});
							return;
						}
					}
				}

				Utils.openPageHander.post(new Runnable() {
					public void run() {
						if (onAddGeoMarkResult != null) {
							getPage().js_.callJSFunction(onAddGeoMarkResult,new Object[] { null, -1 });
						}
					}
				});
			}});
		GeocodeQuery query = new GeocodeQuery(addrName,
				number);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}

	public void searchNewMark(final String addrName, final String cityName) {
		
		// Uses the platform Geocoder instead of AMap. The query is the city joined to the name,
		// and the first of up to 3 results is used.
		final Geocoder coder = new Geocoder(GaeaMain.context_);
		
		final Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					List<Address> address = coder.getFromLocationName(
							cityName + addrName, 3);
					if (address != null && address.size() > 0) {
						
						Address addres = address.get(0);
						GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
						gmapInfo.longitude = addres.getLongitude();
						gmapInfo.latitude = addres.getLatitude();
						gmapInfo.city = cityName;
						gmapInfo.storeName = addrName;
						gmapInfo.description = addres.getFeatureName();

						// A redraw is posted whenever the list still exists, even if the result
						// had a -1 coordinate and was not added.
						if (gmapInfoList != null) {
							
							if(gmapInfo.latitude != -1 && gmapInfo.longitude != -1){
								gmapInfoList.add(gmapInfo);
							}
							Utils.openPageHander.post(new Runnable() {
								public void run() {
									refreshMark();
								}
							});
						}

					}
				} catch (Exception e) {

				}
				return;
			}
		});
		t.start();
	}

	public void clearLines() {
		// Forgets every line and redraws, which leaves only the plain marks on the map.
		linelist.clear();
		lineMarkList.clear();
		refreshMark();
	}

	public void removeLinesMarkById(String lineid) {
		// refreshMark clears the map, and with it every polyline, then draws the marks and the
		// remaining lines again.
		linelist.remove(lineid);
		lineMarkList.remove(lineid);
		refreshMark();
	}

	public void addLine(ArrayList<GMapActivity.GmapInfo> infolist, String lineid) {
		// The info list is kept under lineid so refreshMark can redraw this line and its marks.
		// A second line with the same id replaces the first entry.
		lineMarkList.put(lineid, infolist);
		PolylineOptions polylineoptions = new PolylineOptions();
		polylineoptions.width(line_width);
		polylineoptions.color(line_color);
		// Every point joins the polyline, but a marker is added only for shown points with
		// non-negative coordinates. Line markers are not put in mGeoList, so their info window
		// sets selectedIndex to -1.
		for (GMapActivity.GmapInfo info : infolist) {
			LatLng latlng = new LatLng(info.latitude, info.longitude);
			polylineoptions.add(latlng);

			if (info.isshow && info.latitude >= 0
					&& info.longitude >= 0) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(new LatLng(
						info.latitude, info.longitude));
				markerOption.title(info.storeName).snippet(
						info.description);
				markerOption.draggable(true);

				BitmapDescriptor markBitmap = null;

				// With no image path the library's own default icon is used. markerBimap is only
				// the fallback when a given image file fails to load.
				if (info.imgPath != null && info.imgPath.length() > 0) {
					try {
						markBitmap = BitmapDescriptorFactory
								.fromFile(FileUtils.getFilePath(info.imgPath));
					} catch (Exception e) {
						markBitmap = null;
					}
					
					if (markBitmap == null) {
						
						markBitmap = markerBimap;
					}
				}
				if (markBitmap != null) {
					markerOption.icon(markBitmap);
				}
				aMap.addMarker(markerOption);

			}
		}
		linelist.put(lineid, aMap.addPolyline(polylineoptions));
	}
	
	/**
	 * Resolves the link, offers a context menu first, and otherwise opens the link with the target
	 * type from the element's attributes.
	 */
	private void execAction(String onclick_) {
		if (onclick_ != null && onclick_.length() > 0) {
		
			onclick_ = getUrlPath(onclick_);
			
			if (!popContextmenu(onclick_)) {
				HtmlPage pPage = getPage();
				AttributeSet set = getAttributes();
				AttributeLink link = getOnClickLink(onclick_, "", "",
						Utils.getTargetTypebyString(set
								.getAttribute_Str(234, "")));
					
				link.directcharset_= charset_;
				pPage.handleLinkOpen(link, this, false,
						GaeaMain.context_);
			}
		}

	}
	/**
	 * 
	 * 满足  1  重绘标注  2 新增标注  
	 */
	public void refreshMark() {
		
		// Clearing the whole AMap also removes polylines added by addLine, so the lines in
		// lineMarkList are drawn again after the markers. mGeoList ends up holding markers in
		// gmapInfoList order, skipping entries that are hidden or have a negative coordinate.
		mGeoList.clear();
		// The whole map is wiped, so every marker is rebuilt from gmapInfoList on each change.
		aMap.clear();
		// The location dot style and layer are set on every redraw, as in onMapLoaded.
		MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
		myLocationStyle.strokeColor(Color.BLACK);//设置定位蓝点精度圆圈的边框颜色的方法。
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));//设置定位蓝点精度圆圈的填充颜色的方法。
		myLocationStyle.strokeWidth(1.0f);//设置定位蓝点精度圈的边框宽度的方法。
		  
		
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);
		for (GMapActivity.GmapInfo info : gmapInfoList) {
			if (info.isshow && info.latitude >= 0
					&& info.longitude >= 0) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(new LatLng(
						info.latitude, info.longitude));
				markerOption.title(info.storeName).snippet(
						info.description);
				markerOption.draggable(true);

				BitmapDescriptor markBitmap = null;

				// Same icon rule as in addLine: a file image, then the fallback icon, then the
				// library default.
				if (info.imgPath != null && info.imgPath.length() > 0) {
					try {
						markBitmap = BitmapDescriptorFactory
								.fromFile(FileUtils.getFilePath(info.imgPath));
					} catch (Exception e) {
						markBitmap = null;
					}
					
					if (markBitmap == null) {
						
						markBitmap = markerBimap;
					}
				}
				if (markBitmap != null) {
					markerOption.icon(markBitmap);
				}
				// mGeoList gets markers in list order, and only for entries that passed the
				// visibility and coordinate check.
				Marker marker = aMap.addMarker(markerOption);
				mGeoList.add(marker);
			}
		}
		for (String lineid : lineMarkList.keySet()) {
			addLine(lineMarkList.get(lineid), lineid);
		}
		
	
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
	}

	@Override
	public android.view.View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public android.view.View getInfoWindow(Marker marker) {

		// The shared popup is filled with the marker's title and snippet, and the selection
		// follows the marker's position in mGeoList.
		title.setText(marker.getTitle());
		description.setText(marker.getSnippet());
		int index = mGeoList.indexOf(marker);

		if (index < 0) {
			selectedIndex = -1;
		} else {
			selectedIndex = index;
			// The selected index is applied to gmapInfoList as well, to find the mark behind the
			// marker.
			GMapActivity.GmapInfo info = gmapInfoList.get(selectedIndex);
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(android.view.View v) {
					// A mark's link takes priority over navigation; navigation needs a fix and
					// falls back to a toast if the app cannot be launched.
					if (info.href != null && info.href.length() > 0) {
						execAction(info.href);
					} else if (currentLocation == null) {
						Toast.makeText(v.getContext(),
								R.string.exmobi_baidumapview_location,
								Toast.LENGTH_SHORT).show();
					} else {
						// 调系统地图
						// 调系统导航功能
						Intent it = new Intent(Intent.ACTION_VIEW,
								Uri.parse("androidamap://navi?sourceApplication="
										+ "exmobi" + "&poiname=" + info.storeName + "&poiid="
										+ info.id + "&lat=" + info.latitude
										+ "&lon=" + info.longitude
										+ "&dev=1&style=2"));

						it.setPackage("com.autonavi.minimap");
						
						try{
							GaeaMain.context_.startActivity(it);
						}catch(Exception e){
							Toast.makeText(v.getContext(),
									R.string.exmobi_gaodemapview_installgaodemap,
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			});

		}
		return popView;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves the map's own handling of the click in place, which includes
		// opening the info window.
		return false;
	}

	@Override
	public void onMapLoaded() {
		
		// Skipped once destroy or dispose has set mGeoList to null.
		if(mGeoList != null){

		JScript js_ = this.getPage().js_;
		// 执行onload
		if (js_ != null) {
			if (this.onload != null && this.onload.length() > 0) {
				try {
					js_.callJSFunction(this.onload);
				} catch (Exception e) {
					Log.e("地图回调", "onMaploaded(): " + e.getMessage());
				}
			}
		}
		 MyLocationStyle myLocationStyle;
		myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
		  myLocationStyle.strokeColor(Color.BLACK);//设置定位蓝点精度圆圈的边框颜色的方法。
		  myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));//设置定位蓝点精度圆圈的填充颜色的方法。
		  myLocationStyle.strokeWidth(1.0f);//设置定位蓝点精度圈的边框宽度的方法。
		  
		
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this view as the location source and enabling the layer lets the map call
		// activate, which starts the single-fix location request.
		aMap.setLocationSource(this);//设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 搜索并添加mark
		for (int i = 0; i < searchGmapInfoList.size(); i++) {
			GMapActivity.GmapInfo info = searchGmapInfoList.get(i);
			// Only marks still missing a coordinate are searched; each search runs on its own
			// thread.
			if (info.latitude == -1 || info.longitude == -1) {
				searchNewMark(info.storeName, info.city);
			}
		}

		// refresh draws the marks, then the camera is centered, and the zoom level is applied
		// last, around the new center.
		refresh();

		moveToCenter();
		
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		
		}
	}

	/**
	 * 定位回调函数  
	 * 
	 * @param location
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {

		// The fix goes to the location dot only when no center is configured.
		if (mListener != null && location != null && location.getErrorCode() == 0) {

		
			if (!this.isSetCenter()) {
				mListener.onLocationChanged(location);
			}
		}
		// Location stops after the first callback of any kind, so each activation yields at most
		// one fix.
		deactivate();
		// A failed fix carries an error code and 0,0: it leaves currentLocation and the camera alone.
		if (location.getErrorCode() != 0) {
			return;
		}
		currentLocation = new Location("");
		currentLocation.setLatitude(location.getLatitude());
		currentLocation.setLongitude(location.getLongitude());
		

		// With no configured center the camera jumps to the fix at the configured zoom level.
		if (!this.isSetCenter()) {
			//在有中心点的情况下，不需要定位到自己当前位置
			LatLng latlng = new LatLng(currentLocation.getLatitude(),
					currentLocation.getLongitude());
			if (latlng != null && this.mapView != null) {
				try {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// A client already running keeps running, and only the listener is replaced.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(getPage().getContext());
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		// The client is stopped and destroyed, so the next activate builds a new one.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 根据市名匹配区号
	 * 
	 * @param city
	 * @return
	 */
	public String getNumberByCityName(String city) {

		// Strips the character 市 and trims the name, so "杭州市" is looked up as "杭州". Null is
		// returned for a null or empty city.
		if (city != null && city.length() != 0) {
			city = city.replaceAll("市", "").trim();

			String result = null;
			String dbPath = null;

			// On first use the city database is copied from the app assets into the file root in
			// 4096-byte chunks. An IOException during the copy returns null.
			dbPath = Global.fileRootPath_ + "data/db/city.db3";

			File file = new File(dbPath);

			if (!file.exists()) {
				// 数据库文件不存在时，从assets复制到指定位置
				InputStream is = null;
				OutputStream os = null;
				try {
					is = GaeaMain.context_.getAssets().open("data/city.s3db");

					os = new FileOutputStream(file);
					int num = 0;
					final byte data[] = new byte[4096];
					while ((num = is.read(data, 0, data.length)) > 0) {
						os.write(data, 0, num);
					}
				} catch (IOException e) {
					return result;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {

						}
						is = null;
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {

						}
						os = null;
					}
				}
			}

			Cursor c = null;
			SQLiteDatabase mpDB = null;

			// The city is bound as a query parameter rather than joined into the SQL.
			String SqlString = "select * from city_number where city=?";
			try {
				mpDB = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);
				c = mpDB.rawQuery(SqlString, new String[] { city });
				if (c != null) {
					// Column 1 of the first row is the code, and a leading 0 is added when it is
					// missing, so "571" becomes "0571". A city with no row throws on the read, the
					// exception is caught, and null is returned.
					if (c.getCount() >= 0) {
						c.moveToFirst();

						result = c.getString(1);
						if (!result.startsWith("0")) {
							result = "0" + result;
						}

					}
				}
			} catch (Exception e) {

			} finally {
				// Both the cursor and the database are closed in one try, and any error from
				// either close is ignored.
				try {
					c.close();
					mpDB.close();
				} catch (Exception e) {

				}
			}
			return result;
		} else {
			return null;
		}
	}





}

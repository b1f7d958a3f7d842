/*
 * Embeds a Baidu map in an HTML page element. The element's attributes and child elements become
 * map settings, marker records and script handler names, and the native MapView is laid out on top
 * of the page canvas. paint places or hides that native view each time it runs: it clips the view
 * to the enclosing scroll or block rectangle, and draws a cached snapshot while the map must stay
 * hidden. refresh rebuilds the overlays from gmapInfoList and gives each marker its list index as
 * its z-index, so click and drag callbacks can map a marker back to its record. Name lookups share
 * one PoiSearch and run one at a time from the searchGmapInfoList queue, and results reach page
 * script through stored handler names or Function objects. setParent builds the record lists and
 * setMapView supplies the map; both must have run before the deferred setup that onMaploaded
 * posts, because that setup uses them.
 */
package com.welmerex.gaea.client.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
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
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.welmerex.clustering.Cluster;
import com.welmerex.clustering.ClusterItem;
import com.welmerex.clustering.ClusterManager;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GmapApiMan;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.css.CSSTable;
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
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.util.location.GeoPoint;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;

/**
 * The page layout and paint passes size and place this element like any other View, but the
 * visible map is an Android MapView kept outside the page canvas. That MapView is moved and
 * resized to match the element's rectangle.
 */
public class BaiduMapView extends View {

    /**
     * Type codes taken by startRoute and clearRoute. clearRoute switches on the literal values 0
     * to 5, so these numbers must stay in step with those cases.
     */
    public static int DrivingRoute = 0;
    public static int WalkingRoute = 1;
    public static int BusRoute = 2;
    public static int BusLine = 3;
    public static int PoiSaerch = 4;
    public static int PoiSaerchNearby = 5;

    /**
     * Set only by setMapView and null before that call. paint returns at once while it is null, so
     * no placement or loading happens until the map is supplied.
     */
    public MapView mapView;
    public BaiduMap mBaiduMap;
    /**
     * Read from an attribute in setPropertiesFromAttributes and applied through setZoomControl in
     * the deferred setup that onMaploaded posts.
     */
    public boolean zoomControl = true;
    /**
     * Captured in setParent. isNeedHide compares the active window page against this reference to
     * decide whether the map belongs to the page now in front.
     */
    public HtmlPage pPage;
    private Context mContext;

    /**
     * Created on the first location fix and updated on every later fix. It stays null until then,
     * and each navigation action shows a toast instead of launching while it is null.
     */
    public Location currentLocation;
    /**
     * Set when the center attribute parses to two values other than -1, or when setMapCenter runs.
     * While it is true, no location client is started and the first fix does not recentre the map.
     */
    private boolean setCenter = false;

    // 地图初始化函数相关
    public int zoom = 13;

    public boolean isSatellite = false;
    /**
     * The center coordinates use -1 as the "not given" sentinel. They are read only when setCenter
     * is true.
     */
    public double centerLongitude = -1;
    public double centerLatitude = -1;

    // 标注相关
    private String centerCoorType;
    /**
     * Path of a custom icon for the center-point marker. When it is empty, onMapDraged uses the
     * bundled centerpointiconmarker instead.
     */
    private String centerpointicon;
    /**
     * The marker records. After refresh, each record's position in this list equals the z-index of
     * its marker, and onMarkClick and the drag handler index back into the list with that value.
     * Records that carry a lineId also serve as the vertices of lines and polygons.
     */
    public ArrayList<GMapActivity.GmapInfo> gmapInfoList;
    /**
     * Scratch list shared by refreshCustomLine and refreshCustompolygon. Each of them clears it
     * and refills it with the records of one lineId.
     */
    public ArrayList<GMapActivity.GmapInfo> markPointList = new ArrayList<GMapActivity.GmapInfo>();

    /**
     * Default line style. CSS values replace it in setParent and getPreferredSpan, and drawLine
     * can override it for a single line through its style string.
     */
    private int line_color = Color.parseColor("#800080");
    private int line_width = 2;

    private int polygon_line_color = Color.parseColor("#800080");
    /**
     * A background color of zero makes setParent and getPreferredSpan force the fill opacity to 0,
     * so by default a polygon draws with no fill.
     */
    private int polygon_background_color = 0x0000000;
    private float polygon_line_opacity = 1.0f;
    private float line_opacity = 1.0f;
    private float polygon_background_opacity = 0.0f;
    private int polygon_line_size = 2;


    /**
     * Marker options built from gmapInfoList and rebuilt on each refresh. dispose and destroy
     * recycle the icons in it and set it to null, and the deferred setup in onMaploaded checks for
     * null before doing anything.
     */
    private ArrayList<MarkerOptions> mGeoList;
    private int fontColor = UIbase.COLOR_Black;// 字符颜色
    private android.view.View popView;
    private TextView title;
    private ImageButton btn;
    private TextView description;
    private boolean traffic;
    /**
     * Index into gmapInfoList of the last marker clicked, or -1 when none is selected. Emptying
     * the record list resets it to -1 during refresh.
     */
    public int selectedIndex = -1;
    /**
     * Default marker icon, used for every record without an imgPath. It is created in setParent,
     * so records cannot be drawn before setParent has run.
     */
    BitmapDescriptor marker;
    BitmapDescriptor centerpointiconmarker;

    // 搜索相关
    RoutePlanSearch mRouteSearch = null;
    /**
     * The search clients are created lazily on first use and released in destroy.
     */
    private BusLineSearch mBusLineSearch = null;
    GeoCoder mGeoCodeSearch = null;
    /**
     * True while a queued POI search is in flight. startSearch sets it, and keepOnSearch clears it
     * when a result arrives and the queue is empty. This keeps a second chain from taking over the
     * shared PoiSearch listener.
     */
    private boolean isSearching = false;
    public byte[] lock = new byte[0];
    private PoiSearch mSearch = null;
    /**
     * One finished polyline or polygon per lineId. A new drawing for the same lineId replaces the
     * old one, and refresh re-adds every entry after the markers.
     */
    private HashMap<String, OverlayOptions> lineMarInfo;

    // Gmap Search
    public ArrayList<GMapActivity.GmapInfo> searchGmapInfoList;
    /**
     * Points at the most recently constructed map view; getInstance hands it out to callers that
     * hold no reference.
     */
    private static BaiduMapView instance = null;

    /**
     * Script function objects set through the public setters. The POI, geocode and reverse-geocode
     * results report through them, and each use checks the field for null first.
     */
    private Function onGetAddrResult, onAddMarkResult, onGetGeoResult, onAddGeoMarkResult, onReverseGeocode;

    /**
     * Handler names read from attributes and passed to callJSFunction. An empty name means no
     * callback, since each use checks that the length is above zero.
     */
    private String onMapClick, onmarkclick, onclusterclick, onclusteritemclick, onlongclick, onpoiclick, ondoubleclick, ondragend, onmapdrag, onload;
    private boolean isshowcenterpoint, islocation;
    /**
     * Lets only the first location fix move the camera. Later fixes update the location data and
     * currentLocation without recentring.
     */
    boolean isFirstLoc = true;
    /**
     * Set before the deferred setup is posted, so the repeated onMaploaded calls from paint post
     * that setup at most once.
     */
    boolean hasload = false;

    // 百度地图
    LocationClient mLocClient;
    private InfoWindow mInfoWindow;
    /**
     * Receives fixes from mLocClient, which onMaploaded starts only when no center was set.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private UiSettings mUiSettings;
    /**
     * Built in setMapView and registered as both the map-status and the marker-click listener. A
     * later route, POI or zoom-to-span overlay replaces it as the marker-click listener.
     */
    public ClusterManager<MyItem> mClusterManager;

    /**
     * Route and POI overlays stay referenced after they are drawn, so refresh can re-add them
     * after clearing the map. clearRoute sets them back to null.
     */
    WalkingRouteOverlay walkingoverlay = null;
    TransitRouteOverlay transitoverlay = null;
    DrivingRouteOverlay drivingoverlay = null;
    /**
     * Public so other code can reach the bus line overlay; startSearchBusLine creates it and
     * clearRoute type 3 removes it.
     */
    public BusLineOverlay busLineoverlay = null;
    PoiOverlay poinaerbyoverlay = null;
    PoiOverlay poioverlay = null;

    //设置实现至少出现一标点后缩放至Span
    public Boolean isZoomToSpan = false;

    // 中心点图标（缓存）
    BitmapDescriptor bd = null;
    /**
     * Last camera target chosen by moveToCenter or the deferred setup. moveToCenter's delayed
     * runnable reads this field when it runs, not when it is posted.
     */
    LatLng center = new LatLng(0.0, 0.0);

    public static BaiduMapView getInstance() {
        return instance;
    }

    // -----------------------------------------------------------------------------------------------

    public BaiduMapView(Element pElem) {
        // Creates the collections that setParent and refresh add to, and resets the
        // cached-snapshot state. The attributes are parsed last, after super has attached the
        // element.
        super(pElem);
        mGeoList = new ArrayList<MarkerOptions>();
        lineMarInfo = new HashMap<String, OverlayOptions>();

        // Width and height stay at -1 until getPreferredSpan computes them for each axis.
        size = new Size(-1, -1);

        instance = this;
        catchBitmap = null;
        getCurrentMapCount = 0;
        isHideWindow_ = false;
        viewRc = new Rect_();

        setPropertiesFromAttributes();
    }

    /**
     * Copies the element's attributes into fields. Every lookup supplies a default, so an
     * attribute that is missing never leaves a field null.
     */
    private void setPropertiesFromAttributes() {
        AttributeSet attrSet = getAttributes();

        // 初始化AttributeSet属性信息
        onload = attrSet.getAttribute_Str(317, "");
        // Each handler name comes from its own numeric attribute id. The empty default turns the
        // callback off.
        onMapClick = attrSet.getAttribute_Str(219, "");
        onmarkclick = attrSet.getAttribute_Str(855, "");
        onclusterclick = attrSet.getAttribute_Str(856, "");
        onclusteritemclick = attrSet.getAttribute_Str(857, "");
        onlongclick = attrSet.getAttribute_Str(607, "");
        onpoiclick = attrSet.getAttribute_Str(804, "");
        ondoubleclick = attrSet.getAttribute_Str(805, "");
        ondragend = attrSet.getAttribute_Str(810, "");
        onmapdrag = attrSet.getAttribute_Str(820, "");
        String maptype = attrSet.getAttribute_Str(733, "normal");
        id_ = attrSet.getAttribute_Str(228, "");

        // Overwrites a static key shared by every map view. The current key is the default, so an
        // element without the attribute leaves the key unchanged.
        GmapApiMan.mStrKey = attrSet.getAttribute_Str(739, GmapApiMan.mStrKey);

        name_ = attrSet.getAttribute_Str(200,
                "");
        centerCoorType = attrSet.getAttribute_Str(802, "bd09ll");
        traffic = attrSet.getAttribute_Bool(801, false);
        islocation = attrSet.getAttribute_Bool(801, true);
        isshowcenterpoint = attrSet.getAttribute_Bool(818, false);
        zoom = attrSet.getAttribute_Int(734, zoom);
        centerpointicon = attrSet.getAttribute_Str(819, "");
        zoomControl = attrSet.getAttribute_Bool(867, zoomControl);

        // The comparison ignores case. Any value other than "satellite" keeps the normal map type.
        if (maptype.equalsIgnoreCase("satellite")) {
            isSatellite = true;
        }
        // The center attribute is "longitude,latitude", with longitude first. For example
        // "116.40,39.91" gives centerLongitude 116.40, centerLatitude 39.91 and setCenter true. A
        // string without exactly one comma, or with a part that does not parse, leaves the -1
        // sentinels in place and setCenter false.
        String center = attrSet.getAttribute_Str(738, "");
        if (center.length() > 0) {
            String[] str = center.split(",");
            if (str.length == 2) {
                try {
                    centerLongitude = Double.parseDouble(str[0]);
                    centerLatitude = Double.parseDouble(str[1]);
                    // A parsed value of exactly -1 counts as "not given", so a center at -1 is
                    // treated like a missing one.
                    if (centerLongitude == -1 || centerLatitude == -1) {
                        // 失败
                    } else {
                        setSetCenter(true);
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }
    }

    /**
     * Runs when the element is attached. It registers this view with the window manager and the
     * page, and flags every enclosing PageView as holding a system view. It then loads the icons
     * and turns each child element into a marker record, either placed directly or queued for a
     * name search.
     */
    @Override
    public void setParent(View parent, Context con) {
        super.setParent(parent, con);
        mContext = con;
        // The page records which activity class hosts it, and the static map type is set to Baidu
        // for every page.
        getPage().initActivityClass = GMapActivity.class;
        // 设置页面 是否包含地图或者网页控件
        HtmlPage.mapType = HtmlPage.MapType.BaiduMap;
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        wmm.putGmapView(this);
        pPage = getPage();
        pPage.getBaidumapList().add(this);
        pPage.hasWebview = true;

        // Walks every ancestor, not just the first one, and sets hasSystemView on each PageView it
        // passes.
        View curView = getParent();
        while (curView != null) {
            if (curView instanceof PageView) {
                ((PageView) curView).hasSystemView = true;
            }
            curView = curView.getParent();
        }
        // 标注
        marker = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_map_marker);

        centerpointiconmarker = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_map_centerpointiconmarker);// 中点默认图标

        // setParent can run again; reusing and clearing the lists drops records from an earlier
        // attachment instead of adding them twice.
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

        // Each child element becomes one GmapInfo. Only children that resolve to coordinates go
        // into gmapInfoList at this point.
        int n = pElement_.getElementCount();
        if (n > 0) {
            int i = 0;
            for (; i < n; i++) {
                GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();

                Element opElement = pElement_.getElement(i);
                info.id = opElement.attributes_.getAttribute_Str(228, "");
                // coordinateConverter_ converts only the wgs84 and gcj02 types and returns null
                // for anything else. With the default bd09ll type, the parsed values are kept as
                // they are.
                info.coortype = opElement.attributes_.getAttribute_Str(791, "bd09ll");
                try {
                    // Missing coordinates default to the string "-1". If a value does not parse,
                    // the NumberFormatException skips the conversion and the remaining fields keep
                    // whatever they held at that point.
                    info.longitude = Double.parseDouble(opElement.attributes_.getAttribute_Str(735, "-1"));
                    info.latitude = Double.parseDouble(opElement.attributes_.getAttribute_Str(736, "-1"));
                    LatLng pt = coordinateConverter_(info.latitude, info.longitude, info.coortype);
                    if (pt != null) {
                        info.latitude = pt.latitude;
                        info.longitude = pt.longitude;
                    }

                } catch (NumberFormatException nfe) {
                }
                info.city = opElement.attributes_.getAttribute_Str(763, "");
                info.storeName = opElement.attributes_.getAttribute_Str(200, "");
                info.description = opElement.attributes_.getAttribute_Str(737, "");

                info.imgPath = opElement.attributes_.getAttribute_Str(258, "");
                info.tipIcon = opElement.attributes_.getAttribute_Str(773, "");
                info.href = opElement.attributes_.getAttribute_Str(774, "");
                info.markhref = opElement.attributes_.getAttribute_Str(216, "");
                info.isdrag = opElement.attributes_.getAttribute_Bool(809, false);
                // 判断是直接标注还是需要通过地址搜索进行标注
                if (info.latitude == -1 || info.longitude == -1) {
                    if (info.storeName.length() > 0 && info.city.length() > 0) {
                        addSearch(info);
                    }
                } else {
                    gmapInfoList.add(info);
                }
            }

            // Builds a marker option for each shown record. A record gets a marker only when both
            // coordinates are zero or more, so any negative value is skipped just like the -1
            // sentinel.
            for (i = 0; i < gmapInfoList.size(); i++) {
                GMapActivity.GmapInfo info = gmapInfoList.get(i);
                if (info.isshow) {
                    if (info.latitude >= 0 && info.longitude >= 0) {
                        LatLng ll = new LatLng(info.latitude,
                                info.longitude);
                        BitmapDescriptor bd = null;
                        // A custom image is loaded from the record's path. If that load throws, bd
                        // stays null and the record gets no marker rather than the default icon.
                        if (info.imgPath != null && info.imgPath.length() > 0) {
                            try {
                                bd = BitmapDescriptorFactory.fromPath(FileUtils.getFilePath(info.imgPath));
                            } catch (Exception e) {

                            }
                        }
                        else {
                            bd = marker;
                        }
                        if (bd != null) {
                            // 创建MarkerOptions用于添加标
                            MarkerOptions overlayItem = new MarkerOptions();
                            overlayItem.position(ll);
                            overlayItem.draggable(info.isdrag);
                            overlayItem.icon(bd);
                            // The z-index is the record's list position, even when earlier records
                            // were skipped. The click and drag handlers depend on that to find the
                            // record again.
                            overlayItem.zIndex(i);
                            mGeoList.add(overlayItem);

                        }
                    }
                }

            }

            // CSS line and polygon styles are read here only when the element has children.
            // getPreferredSpan reads them again on every width pass.
            line_color = cssTable_.getlineColor(line_color);
            line_width = cssTable_.getlineWidth(2);
            polygon_line_color = cssTable_.getpolygonlineColor(polygon_line_color);
            polygon_background_color = cssTable_.getpolygonBglineColor(polygon_background_color);
            polygon_line_opacity = cssTable_.getpolygonLineBackgroundColorOpacity(1.0f);
            polygon_background_opacity = cssTable_.getpolygonBackgroundColorOpacity(0.0f);
            // A color of 0 forces the matching opacity to 0. Without this, the stroke default of
            // 1.0 would draw a line in that color.
            if (polygon_line_color == 0) {
                polygon_line_opacity = 0f;
            }
            if (polygon_background_color == 0) {
                polygon_background_opacity = 0f;
            }
            polygon_line_size = cssTable_.getpolygonlineWidth(2);
        }
    }

    /**
     * Returns the preferred width for axis 0 and the preferred height for axis 1, and stores each
     * in size. Any other axis returns 0.
     */
    @Override
    public int getPreferredSpan(int axis, Context context) {
        int prefer = 0;
        switch (axis) {
            case 0: {
                // A CSS width wins. Otherwise the full screen width is used, minus the left and
                // right padding of an enclosing BodyView, looking one level past a PageView
                // parent. For example, a 1080 screen with 24 padding on each side gives 1032.
                int landWidth = cssTable_.getStyleWidth(Global.getGlobal().screenAllWidth_, -1);
                if (landWidth > 0) {
                    size.width_ = landWidth;
                } else {
                    size.width_ = Global.getGlobal().screenAllWidth_;

                    View curView = getParent();
                    if (curView instanceof PageView) {
                        curView = curView.getParent();
                    }
                    if (curView != null) {
                        if (curView instanceof BodyView) {
                            BodyView mBodyView = (BodyView) curView;
                            size.width_ -= mBodyView.viewPadding.leftPadding
                                    + mBodyView.viewPadding.rightPadding;
                        }
                    }
                }
                // Re-reads the line and polygon styles on every width pass, so a style change
                // takes effect on the next layout. Drawings already in lineMarInfo keep their old
                // style until they are redrawn.
                line_color = cssTable_.getlineColor(line_color);
                line_width = cssTable_.getlineWidth(2);
                polygon_line_color = cssTable_.getpolygonlineColor(polygon_line_color);
                polygon_background_color = cssTable_.getpolygonBglineColor(polygon_background_color);
                polygon_line_opacity = cssTable_.getpolygonLineBackgroundColorOpacity(1.0f);
                polygon_background_opacity = cssTable_.getpolygonBackgroundColorOpacity(0.0f);
                if (polygon_line_color == 0) {
                    polygon_line_opacity = 0f;
                }
                if (polygon_background_color == 0) {
                    polygon_background_opacity = 0f;
                }
                polygon_line_size = cssTable_.getpolygonlineWidth(2);

                prefer = size.width_;
                break;
            }
            case 1: {
                // A CSS height wins. Otherwise the visible body height is used, minus the top and
                // bottom padding of an enclosing BodyView, found the same way as for the width.
                int landHeight = cssTable_.getStyleHeight(0, -1);
                if (landHeight > 0) {
                    size.height_ = landHeight;
                } else {
                    size.height_ = getBodyVisibleSize(false);

                    View curView = getParent();
                    if (curView instanceof PageView) {
                        curView = curView.getParent();
                    }
                    if (curView != null) {
                        if (curView instanceof BodyView) {
                            BodyView mBodyView = (BodyView) curView;
                            size.height_ -= mBodyView.viewPadding.topPadding
                                    + mBodyView.viewPadding.bottomPadding;
                        }
                    }
                }
                prefer = size.height_;
                break;
            }
            default:
                break;
        }
        return prefer;
    }

    /**
     * Passes straight through to the base class; the native view is placed later in paint from the
     * rectangle it receives.
     */
    @Override
    public void setSize(int width, int height, int totalWidth, int totalHeight, Context context) {
        super.setSize(width, height, totalWidth, totalHeight, context);
    }

    // -----------------------------------------------------------------------------------------------

    public void setMapView(MapView map, BaiduMap baidumap) {
        // Stores the native map and its UI settings and turns on every gesture. Everything that
        // touches mBaiduMap or mUiSettings depends on this call having been made.
        mapView = map;
        mBaiduMap = baidumap;
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setAllGesturesEnabled(true);

        mClusterManager = new ClusterManager<MyItem>(GaeaMain.getContext(), mBaiduMap);
        // The cluster manager keeps a back-reference to this view, and is then installed as the
        // status-change and marker-click listener.
        mClusterManager.mapview = this;
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        // Reports a cluster tap to the onclusterclick handler. The JSON holds latitude and
        // longitude as strings, the item count in "size", and an "items" array with each item's
        // coordinates as strings and its attached JSON under "data". Nothing is reported when no
        // handler name is set.
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
            @Override
            public boolean onClusterClick(Cluster<MyItem> cluster) {
                if (onclusterclick != null && onclusterclick.length() > 0) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("latitude", String.valueOf(cluster.getPosition().latitude));
                        jsonObj.put("longitude", String.valueOf(cluster.getPosition().longitude));

                        jsonObj.put("size", cluster.getItems().size());
                        Collection<MyItem> items = cluster.getItems();
                        if (items != null && items.size() > 0) {
                            JSONArray jsonArray_ = new JSONArray();
                            Iterator<MyItem> interator = items.iterator();
                            while (interator.hasNext()) {
                                MyItem myItem = interator.next();
                                if (myItem != null) {
                                    JSONObject obj = new JSONObject();
                                    JSONObject data = myItem.jsonObject;

                                    obj.put("latitude", String.valueOf(myItem.getPosition().latitude));
                                    obj.put("longitude", String.valueOf(myItem.getPosition().longitude));
                                    obj.put("data", data);
                                    jsonArray_.put(obj);
                                }
                            }
                            jsonObj.put("items", jsonArray_);
                        }
                    } catch (JSONException e) {

                    }

                    JScript js = getPage().js_;
                    js.callJSFunction(onclusterclick, new Object[]{new NativeJson(jsonObj.toString())});
                }
                return false;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {

            @Override
            public boolean onClusterItemClick(MyItem myItem) {
                // Reports an item tap to onclusteritemclick. Unlike the cluster report, latitude
                // and longitude go in as numbers, and "data" appears only when the item's JSON is
                // non-null and non-empty.
                if (onclusteritemclick != null && onclusteritemclick.length() > 0) {
                    JSONObject jsonObj = new JSONObject();
                    try {
                        if (myItem.jsonObject != null && myItem.jsonObject.length() > 0) {
                            jsonObj.put("data", myItem.jsonObject);
                        }
                        jsonObj.put("latitude", myItem.getPosition().latitude);
                        jsonObj.put("longitude", myItem.getPosition().longitude);
                    } catch (JSONException e) {

                    }

                    JScript js = getPage().js_;
                    js.callJSFunction(onclusteritemclick, new Object[]{new NativeJson(jsonObj.toString())});
                }
                return false;
            }
        });
    }

    /**
     * Inflates the popup layout from the given context, which must be an Activity because of the
     * cast. When the display style lookup returns 1, the map is set to GONE and no load is
     * started. Otherwise the load starts now, unless the parent is a PageView that is not showing;
     * in that case paint starts it later.
     */
    public void init(Context mycontext) {
        popView = ((Activity) mycontext).getLayoutInflater().inflate(R.layout.exmobi_gmap_popview, null);

        title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
        btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
        description = (TextView) popView.findViewById(R.id.exmobi_map_pop_description);

        View parent = getParent();
        if (cssTable_.getDisplay(0) == 1) {
            mapView.setVisibility(android.view.View.GONE);
        } else {
            if (!(parent instanceof PageView)) {
                onMaploaded();
            } else {
                if (((PageView) parent).isPageShow()) {
                    onMaploaded();
                }
            }
        }

    }

    private boolean isHideHtmlGroupMapView(HtmlGroup page) {
        boolean result = false;

        if (catchBitmap != null) {
            int isHide = page.getStatus();
            if (isHide != 0) {
                if (page.groupName.length() > 0
                        && page.groupName.equals("main")) {
                    result = true;
                }
            }

            if (page.showAnimation) {
                result = true;
            }
        }
        return result;
    }


    private int getCurrentMapCount;

    @Override
    public void getCurrentMap() {
        if ((mapView != null) && (getCurrentMapCount == 0)) {
            getCurrentMapCount++;
        }
    }

    /**
     * Set when paint hides the native map behind a dialog, keyboard or menu. The next paint that
     * may show the map sees it and calls showWindow again.
     */
    private boolean isHideWindow_;
    private Rect_ clipRect_ = new Rect_();

    /**
     * Finds the first ancestor with one of the listed tag types, copies its visible rectangle into
     * clipRect_, and stops. When no ancestor matches, clipRect_ keeps its earlier value, which
     * starts as an empty Rect_.
     */
    private void getParentRect() {
        View pView = getParent();
        while (pView != null) {
            int ID = pView.getTagType();
            if (ID == 3 || ID == 14
                    || ID == 15 || ID == 22
                    || ID == 23 || ID == 32) {
                // Tag type 3 is read as a BodyView scroll rectangle. The other listed types use a
                // ScrollView's scroll rectangle when the view is one, and are otherwise cast to
                // BlockView for its block rectangle.
                if (ID == 3) {
                    BodyView blockView = (BodyView) pView;
                    clipRect_.copy(blockView.getScrollRect());
                } else if (pView instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) pView;
                    clipRect_.copy(scrollView.scrollRect_);
                } else {
                    BlockView blockView = (BlockView) pView;
                    clipRect_.copy(blockView.blockRect_);
                }
                break;
            }
            pView = pView.getParent();
        }
    }

    /**
     * The part of the element's rectangle that lies inside clipRect_. moveWebView sizes the native
     * map to this rectangle.
     */
    private Rect_ coveredRect_ = new Rect_();
    /**
     * A snapshot drawn on the page canvas wherever the native map is hidden. The first paint
     * allocates it as a placeholder, and createCache later replaces it with a real map snapshot.
     */
    private Bitmap catchBitmap;

    /**
     * Runs on each page paint. The first call shows the native map and allocates the placeholder.
     * Later calls either clip and move the native map to the element's visible rectangle, or hide
     * it and draw the cached snapshot in its place.
     */
    @Override
    public void paint(Graphic g, Rect_ alloc, Context con, EventObj.DrawViewEvent e) {
        // viewRc is updated before the early returns, so showWindow always works from the latest
        // rectangle.
        viewRc.copy(alloc);
        if (mapView == null) {
            return;
        }
        if (Utils.isBaiduEmptyJar()) {
            return;
        }
        // Called on every paint; the hasload flag makes only the first call with a visible map
        // start the deferred setup.
        onMaploaded();
        // On the first paint the placeholder is a quarter of the view size in each direction; for
        // example, 1080 by 1600 gives 270 by 400. If the allocation runs out of memory, the bitmap
        // stays null, which sends every later paint into the show branch.
        if (!isInitial_) {
            showWindow();
            if (catchBitmap == null) {
                try {
                    catchBitmap = Bitmap.createBitmap(alloc.width_ / 4, alloc.height_ / 4, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError er) {
                    com.welmerex.gaea.client.util.Log.e(er.getMessage());
                }
            }
            isInitial_ = true;
            getCurrentMapCount = 0;
        }

        getParentRect();

        HtmlPage page = getPage();
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        boolean isRefrehs = true;
        if (wmm.getActiveWindow().getActivePage() instanceof HtmlGroup
                || page.isPageactive) {
            isRefrehs = true;
        }
        // The native map is placed only when no keyboard, dialog or context menu is showing, this
        // paint is not part of a page switch, and the page is not the top background page. With no
        // snapshot to draw, it is placed anyway.
        if ((isRefrehs && !getPage().softInputShow && !isHasDialogShow()
                && page.currentShowContextMenu == null && !e.isPageSwitch && !page.isTopbgPage)
                || (catchBitmap == null)) {

            // Placement is skipped when the window's active page is a different page that is not a
            // popup. The native view then keeps its current state.
            HtmlPage windowpage = getPage().pWindow_.getActivePage();
            if (windowpage != null && windowpage != getPage() && !windowpage.isPopPage_) {
                // 不是属于当前page激活
            } else {
                if (mapView.getVisibility() == android.view.View.GONE
                        || mapView.getVisibility() == android.view.View.INVISIBLE) {
                    showWindow();
                }

                if (isHideWindow_ && getPage().currentShowContextMenu == null) {
                    showWindow();
                }

                // Without a screen view there is nothing to clip against, so the overlays are only
                // scheduled for a rebuild.
                if (getPage().getScreenView() == null || mapView == null) {
                    refreshBaiduMap();
                } else {
                    // Works on a copy so that the clip rectangle shared with getParentRect is not
                    // changed.
                    Rect_ ClipRect = new Rect_(clipRect_);

                    // Clipped at the top: the covered part starts at the clip edge. For example,
                    // alloc y 100 height 400 with clip y 150 gives y 150 and height 100+400-150 =
                    // 350.
                    if (alloc.y_ < ClipRect.y_) {
                        coveredRect_.copy(alloc);
                        coveredRect_.height_ = alloc.y_ + alloc.height_
                                - ClipRect.y_;
                        coveredRect_.y_ = ClipRect.y_;
                    } else if (alloc.y_ + alloc.height_ > ClipRect.y_
                            + ClipRect.height_) {
                        // Clipped at the bottom: y stays the same and the height stops at the
                        // clip's lower edge. For example, alloc y 500 height 400 with clip y 0
                        // height 800 gives height 800-500 = 300.
                        coveredRect_.copy(alloc);
                        coveredRect_.height_ = ClipRect.y_
                                + ClipRect.height_ - alloc.y_;
                    } else {
                        coveredRect_.copy(alloc);
                    }

                    AbsoluteLayout.LayoutParams localLayoutParams = null;
                    if (mapView.getLayoutParams() != null) {
                        localLayoutParams = (AbsoluteLayout.LayoutParams) mapView
                                .getLayoutParams();
                    }

                    // The map moves when its current layout parameters differ from the covered
                    // rectangle. It also moves when they already match but the covered rectangle
                    // is smaller than alloc. It stays put only when the parameters, the covered
                    // rectangle and alloc all agree.
                    if (localLayoutParams != null) {
                        if (!coveredRect_
                                .equals(new Rect_(localLayoutParams.x,
                                        localLayoutParams.y,
                                        localLayoutParams.width,
                                        localLayoutParams.height))) {
                            // 更新gmapview的位置
                            moveWebView(coveredRect_);

                        } else if (!coveredRect_.equals(alloc)) {
                            moveWebView(coveredRect_);
                        }
                    } else {
                        if (!coveredRect_.equals(alloc)) {
                            moveWebView(coveredRect_);
                        }
                    }

                    // 左右浮动页面中的地图每次都重新定位
                    if (page.groupName.length() > 0
                            && (page.groupName.equals("right")
                            || page.groupName.equals("left"))) {
                        // Maps on the left or right page of a group are moved on every paint,
                        // whatever the comparison above decided.
                        moveWebView(coveredRect_);
                    }

                    // Schedules at most one overlay rebuild per activation; see refreshBaiduMap.
                    refreshBaiduMap();

                }
            }
        } else {
            // The native view is hidden and the snapshot is drawn at the element's rectangle, so
            // the page still shows a map image under the covering UI.
            isHideWindow_ = true;
            hideWindow();
            if (catchBitmap != null) {
                g.drawImage(catchBitmap, alloc);
            }
        }
    }

    /**
     * Makes the map visible at once, then posts the layout change to the page handler unless
     * another page is in front. The posted runnable reads the rectangle through this reference
     * when it runs. Because paint passes the shared coveredRect_, the runnable applies whatever
     * values that field holds at that moment.
     */
    private void moveWebView(final Rect_ htmlrect) {
        if (mapView != null) {
            if (mapView.getVisibility() != android.view.View.VISIBLE) {
                mapView.setVisibility(android.view.View.VISIBLE);
            }
        }
        if (!isNeedHide()) {
            Utils.openPageHander.post(new Runnable() {
                public void run() {
                    try {
                        if (mapView != null
                                && mapView.getLayoutParams() != null) {
                            mapView.getLayoutParams().height = htmlrect.height_;
                            mapView.getLayoutParams().width = htmlrect.width_;
                            ((AbsoluteLayout.LayoutParams) mapView
                                    .getLayoutParams()).x = htmlrect.x_;
                            ((AbsoluteLayout.LayoutParams) mapView
                                    .getLayoutParams()).y = htmlrect.y_;
                            mapView.postInvalidate();
                            if (mapView.getVisibility() != android.view.View.VISIBLE) {
                                mapView.setVisibility(android.view.View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        com.welmerex.gaea.client.util.Log.e(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * isActive is set right after posting, before the runnable runs, so refresh finds it true and
     * rebuilds. hideWindow(boolean) clears the flag, which lets the next paint schedule another
     * rebuild.
     */
    private void refreshBaiduMap() {
        if (!isActive) {
            Utils.openPageHander.post(new Runnable() {
                public void run() {
                    refresh();
                }
            });
            isActive = true;
        }
    }

    /**
     * Requests an asynchronous snapshot that replaces catchBitmap when it arrives. No snapshot is
     * taken while the soft keyboard is showing, or before setMapView.
     */
    public void createCache() {
        if (!getPage().softInputShow && mBaiduMap != null) {
            mBaiduMap.snapshot(callback);
        }
    }

    BaiduMap.SnapshotReadyCallback callback = new BaiduMap.SnapshotReadyCallback() {

        @Override
        public void onSnapshotReady(Bitmap bmp) {
            catchBitmap = bmp;

        }
    };

    /**
     * Hides the native map without clearing isActive, so the next time paint shows it no overlay
     * rebuild is scheduled.
     */
    @Override
    public void hideWindow() {
        mapView.setVisibility(android.view.View.GONE);
        GaeaMain.getInstance().hideGmapView(false, getPage());

    }

    /**
     * Also clears isActive and hides the popup, so showing the map again through paint schedules a
     * fresh overlay rebuild.
     */
    @Override
    public void hideWindow(boolean ispageSwitch) {

        isActive = false;
        if (popView != null) {

            popView.setVisibility(android.view.View.GONE);
        }
        mapView.setVisibility(android.view.View.GONE);
        GaeaMain.getInstance().hideGmapView(false, getPage());

    }

    /**
     * Builds layout parameters from viewRc, or updates the existing ones, and hands the view to
     * GaeaMain to show. Visibility is set here only on the update path; new parameters rely on
     * GaeaMain to show the view.
     */
    private void showWindow() {
        AbsoluteLayout.LayoutParams abslp = (AbsoluteLayout.LayoutParams) mapView
                .getLayoutParams();
        if (abslp == null) {
            abslp = new AbsoluteLayout.LayoutParams(viewRc.width_,
                    viewRc.height_, viewRc.x_, viewRc.y_);
        } else {
            abslp.width = viewRc.width_;
            abslp.height = viewRc.height_;
            abslp.x = viewRc.x_;
            abslp.y = viewRc.y_;
            mapView.setVisibility(android.view.View.VISIBLE);
        }

        getPage().getScreenView().setGmapViewHide(false);
        GaeaMain.getInstance().showGmapView(abslp, mapView,
                getPage());
        isHideWindow_ = false;
    }

    /**
     * Only hiding happens here. A view made visible again reappears on its next paint.
     */
    @Override
    public void setVisible(boolean isVisible) {
        isVisible_ = isVisible;
        if (!isVisible) {
            hideWindow();
        }
    }

    /**
     * Returns true when the active page is an HtmlGroup whose left, right and main pages are all
     * set and none of them is this page. It also returns true when the active page is another
     * single page. A missing manager, window or page gives false.
     */
    private boolean isNeedHide() {
        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance()
                .getModule(0);
        if (wmm != null) {
            Window window = wmm.getActiveWindow();
            if (window != null) {
                Object obj = window.getActivePage();
                if (obj instanceof HtmlGroup) {
                    HtmlGroup hg = (HtmlGroup) obj;
                    if (hg.leftPage_ != null && hg.leftPage_ != pPage
                            && hg.rightPage_ != null && hg.rightPage_ != pPage
                            && hg.mainPage_ != null && hg.mainPage_ != pPage) {
                        return true;
                    }
                } else {
                    if (obj != null && obj != pPage) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Clears the map and re-adds everything in layers: the center marker, the record markers,
        // the lines and polygons, then each route or POI overlay. It does nothing unless isActive
        // is set, and any exception is logged rather than thrown.
        if (isActive) {
            try {

                // The context must be an Activity. The keyboard reset runs only when the decor
                // view is attached to a window, which the window token shows.
                Activity gMap = (Activity) GaeaMain.context_;
                android.view.View v = gMap.getWindow().peekDecorView();
                if (v != null && v.getWindowToken() != null) {// 先重置高度再隐藏键盘
                    // The stored screen height and both canvases are resized to the full screen
                    // height, so the page lays out without the keyboard's space taken away.
                    Global.getGlobal()
                            .setScreenHeight(getPage().getScreenView().screenFullHeight);
                    GaeaMain.getInstance().getCanvas(null, 2).setSize(
                            Global.getGlobal().screenAllWidth_,
                            getPage().getScreenView().screenFullHeight);
                    if (GaeaMain.getTopCanvas() != null) {
                        GaeaMain.getTopCanvas().setSize(
                                Global.getGlobal().screenAllWidth_,
                                getPage().getScreenView().screenFullHeight);
                    }
                    try {
                        InputMethodManager imm = (InputMethodManager) gMap
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘

                    } catch (Exception e) {
                    }
                    getPage().softInputShow = false;
                }

                // Shows the popup view that was last inflated, whichever one that is.
                if (popView != null) {
                    popView.setVisibility(android.view.View.VISIBLE);
                }

                // Drops the old marker options, so the loop below rebuilds them from the current
                // records.
                if (mapView != null && mGeoList.size() > 0) {
                    mGeoList.clear();
                    mBaiduMap.clear();
                }
                // With no records, only the route and POI overlays and the center marker are
                // drawn. Each overlay in turn becomes the marker-click listener and zooms the map
                // to its own bounds, so the last non-null one, poinaerbyoverlay, decides both.
                if (gmapInfoList.size() <= 0) {

                    selectedIndex = -1;
                    mBaiduMap.clear();
                    if (drivingoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(drivingoverlay);
                        drivingoverlay.addToMap();
                        drivingoverlay.zoomToSpan();
                    }
                    if (transitoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(transitoverlay);
                        transitoverlay.addToMap();
                        transitoverlay.zoomToSpan();
                    }
                    if (walkingoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(walkingoverlay);
                        walkingoverlay.addToMap();
                        walkingoverlay.zoomToSpan();
                    }
                    if (busLineoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(busLineoverlay);
                        busLineoverlay.addToMap();
                        busLineoverlay.zoomToSpan();
                    }

                    if (poioverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(poioverlay);
                        poioverlay.addToMap();
                        poioverlay.zoomToSpan();
                    }

                    if (poinaerbyoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(poinaerbyoverlay);
                        poinaerbyoverlay.addToMap();
                        poinaerbyoverlay.zoomToSpan();
                    }

                    if (overlayItemm != null) {
                        mBaiduMap.addOverlay(overlayItemm);
                    }
                } else {
                    // Builds markers with the same rules as setParent: both coordinates zero or
                    // more, the custom image or the default icon, and the list index as z-index.
                    int i = 0;
                    for (i = 0; i < gmapInfoList.size(); i++) {
                        GMapActivity.GmapInfo info = gmapInfoList.get(i);
                        if (info.isshow) {
                            if (info.latitude >= 0 && info.longitude >= 0) {
                                LatLng ll = new LatLng(info.latitude,
                                        info.longitude);
                                BitmapDescriptor bd = null;
                                if (info.imgPath != null && info.imgPath.length() > 0) {
                                    try {
                                        bd = BitmapDescriptorFactory.fromPath(FileUtils.getFilePath(info.imgPath));
                                    } catch (Exception e) {

                                    }
                                } else {
                                    bd = marker;
                                }
                                if (bd != null) {
                                    // 创建MarkerOptions用于添加标
                                    MarkerOptions overlayItem = new MarkerOptions();
                                    overlayItem.position(ll);
                                    overlayItem.draggable(info.isdrag);
                                    overlayItem.icon(bd);
                                    overlayItem.zIndex(i);
                                    mGeoList.add(overlayItem);
                                }
                            }
                        }


                    }

                    // Checked after the options are built and before the first map call in this
                    // branch; a missing map leaves the rebuilt mGeoList unused.
                    if (mapView == null || mBaiduMap == null) {
                        return;
                    }

                    // 把标注添加到地图

                    mBaiduMap.clear();
                    if (overlayItemm != null) {
                        mBaiduMap.addOverlay(overlayItemm);
                    }

                    // With isZoomToSpan, the markers are added through an OverlayManager that
                    // zooms the map to fit them. That manager becomes the marker-click listener
                    // and returns false for every click, replacing the cluster manager until
                    // another overlay replaces it in turn.
                    if (isZoomToSpan) {
                        OverlayManager manager = new OverlayManager(mBaiduMap) {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                return false;
                            }

                            @Override
                            public List<OverlayOptions> getOverlayOptions() {
                                ArrayList<OverlayOptions> mResultList = new ArrayList<OverlayOptions>();
                                for (int i = 0; i < mGeoList.size(); i++) {
                                    mResultList.add(mGeoList.get(i));
                                }
                                return mResultList;
                            }

                            @Override
                            public boolean onPolylineClick(Polyline polyline) {
                                return false;
                            }
                        };
                        mBaiduMap.setOnMarkerClickListener(manager);
                        manager.addToMap();
                        manager.zoomToSpan();
                    } else {
                        // 把标注添加到地图
                        for (i = 0; i < mGeoList.size(); i++) {
                            mBaiduMap.addOverlay(mGeoList.get(i));
                        }
                    }


                    // Lines and polygons are added in hash-map order, which does not follow the
                    // order in which they were drawn.
                    Iterator<Map.Entry<String, OverlayOptions>> iter = lineMarInfo.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, OverlayOptions> entry = iter.next();
                        OverlayOptions overlay = entry.getValue();
                        if (overlay != null) {
                            mBaiduMap.addOverlay(overlay);
                        }
                    }

                    // Each non-null route or POI overlay is re-added on top and zooms the map in
                    // turn. For example, with both a driving and a walking route present, the
                    // walking route ends as the click listener and sets the final view.
                    if (drivingoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(drivingoverlay);
                        drivingoverlay.addToMap();
                        drivingoverlay.zoomToSpan();
                    }
                    if (transitoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(transitoverlay);
                        transitoverlay.addToMap();
                        transitoverlay.zoomToSpan();
                    }
                    if (walkingoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(walkingoverlay);
                        walkingoverlay.addToMap();
                        walkingoverlay.zoomToSpan();
                    }
                    if (busLineoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(busLineoverlay);
                        busLineoverlay.addToMap();
                        busLineoverlay.zoomToSpan();
                    }

                    if (poioverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(poioverlay);
                        poioverlay.addToMap();
                        poioverlay.zoomToSpan();
                    }

                    if (poinaerbyoverlay != null) {
                        mBaiduMap.setOnMarkerClickListener(poinaerbyoverlay);
                        poinaerbyoverlay.addToMap();
                        poinaerbyoverlay.zoomToSpan();
                    }
                }
            } catch (Exception ex) {
                Log.e(ex.getMessage());
            }
        }
    }

    /**
     * Installs the tap, POI, double-tap, long-press and marker-drag listeners. The deferred setup
     * in onMaploaded calls it once, after the markers and the initial camera are in place.
     */
    private void setMarkOnclick() {

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on empty map hides the open info window, whether or not a click handler
                // is set.
                mBaiduMap.hideInfoWindow();
                JScript js = getPage().js_;
                if (js != null && onMapClick != null && onMapClick.length() > 0) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("longitude", latLng.longitude);
                        ret.put("latitude", latLng.latitude);

                        NativeJson jsObject = new NativeJson(ret.toString());
                        js.callJSFunction(onMapClick, new Object[]{jsObject});
                    } catch (Exception e) {
                        Log.e("地图回调", "OnMapClickListener(): " + e.getMessage());
                    }
                }
            }

            // Reports the tapped map POI's name and position to onpoiclick and returns false.
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                JScript js = getPage().js_;
                if (js != null && onpoiclick != null && onpoiclick.length() > 0) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("name", mapPoi.getName());
                        ret.put("longitude", mapPoi.getPosition().longitude);
                        ret.put("latitude", mapPoi.getPosition().latitude);

                        NativeJson jsObject = new NativeJson(ret.toString());
                        js.callJSFunction(onpoiclick, new Object[]{jsObject});
                    } catch (Exception e) {
                        Log.e("地图回调", "OnMapClickListener(): " + e.getMessage());
                    }
                }
                return false;
            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                JScript js = getPage().js_;
                if (js != null && ondoubleclick != null && ondoubleclick.length() > 0) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("longitude", latLng.longitude);
                        ret.put("latitude", latLng.latitude);

                        NativeJson jsObject = new NativeJson(ret.toString());
                        js.callJSFunction(ondoubleclick, new Object[]{jsObject});
                    } catch (Exception e) {
                        Log.e("地图回调", "OnMapondoubleclickListener(): " + e.getMessage());
                    }
                }
            }
        });

        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                JScript js = getPage().js_;
                if (js != null && onlongclick != null && onlongclick.length() > 0) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("longitude", latLng.longitude);
                        ret.put("latitude", latLng.latitude);

                        NativeJson jsObject = new NativeJson(ret.toString());
                        js.callJSFunction(onlongclick, new Object[]{jsObject});
                    } catch (Exception e) {
                        Log.e("地图回调", "OnMaponlongclickListener(): " + e.getMessage());
                    }
                }
            }
        });

        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {

            }

            // The marker's z-index is used as its index into gmapInfoList, and the record is
            // updated in place to the dropped position. This update happens only when an ondragend
            // handler is set, so without one the record keeps its old coordinates.
            @Override
            public void onMarkerDragEnd(Marker marker) {
                if (marker != null) {
                    JScript js = getPage().js_;
                    if (js != null && ondragend != null && ondragend.length() > 0) {

                        int index = marker.getZIndex();
                        GMapActivity.GmapInfo info = gmapInfoList.get(index);
                        info.latitude = marker.getPosition().latitude;
                        info.longitude = marker.getPosition().longitude;
                        JSMapMark obj = new JSMapMark();
                        obj.setMarkInfo(info);
                        js.callJSFunction(ondragend, new Object[]{obj});
                    }
                }
            }

            @Override
            public void onMarkerDragStart(Marker marker) {

            }
        });

    }

    /**
     * Sends the new map center to onmapdrag only when the change came from a drag. When the center
     * point is turned on, it also moves the center marker to the map's target and rebuilds every
     * overlay.
     */
    public void onMapDraged(MapStatus mapStatus, boolean isDrag) {
        JScript js = getPage().js_;
        if (js != null && onmapdrag != null && onmapdrag.length() > 0 && isDrag) {
            try {
                JSONObject ret = new JSONObject();
                ret.put("longitude", mapStatus.target.longitude);
                ret.put("latitude", mapStatus.target.latitude);

                NativeJson jsObject = new NativeJson(ret.toString());
                js.callJSFunction(onmapdrag, new Object[]{jsObject});
            } catch (Exception e) {
                Log.e("地图回调", "onMapStatusChangeFinish(): " + e.getMessage());
            }
        }

        if (isshowcenterpoint) {
            final LatLng ll = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
            if (centerpointicon != null && centerpointicon.length() > 0) {
                try {
                    HtmlPage page = getPage();
                    // The custom center icon is loaded once and then cached in bd. A later change
                    // to centerpointicon is ignored while bd is set.
                    if (bd == null) {
                        String imagePath = Utils.getUrlPath(page.appid_,
                                centerpointicon, page.pageLocation_, page.pushidentifier_, page.pWindow_);
                        bd = BitmapDescriptorFactory.fromPath(imagePath);
                    }
                } catch (Exception e) {

                }
            } else {
                bd = centerpointiconmarker;
            }
            if (bd != null) {
                if (overlayItemm == null) {
                    overlayItemm = new MarkerOptions();

                }
                overlayItemm.position(ll);
                overlayItemm.draggable(false);
                overlayItemm.icon(bd);
                // The z-index -10 marks the center-point marker; onMarkClick checks for this value
                // and ignores clicks on it.
                overlayItemm.zIndex(-10);
                // Every qualifying status change causes a full clear-and-rebuild of the map's
                // overlays.
                refresh();
            }
        }
    }

    /**
     * Takes each location fix into the map's location layer and into currentLocation. It recentres
     * the map on the first fix when no center was set, and stops the client after that first fix
     * when location tracking is off.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null || mapView == null) {
                return;
            }

            // The Location object is created once and reused, and only its latitude and longitude
            // are updated.
            if (currentLocation == null) {
                currentLocation = new Location("");
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            currentLocation.setLatitude(locData.latitude);
            currentLocation.setLongitude(locData.longitude);

            // Only the first fix can move the camera, and only when no explicit center was
            // configured.
            if (isFirstLoc) {
                isFirstLoc = false;

                if (!isSetCenter()) {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }

            // With location tracking off, the client is unregistered, stopped and cleared after
            // the first fix it delivers.
            if (!islocation) {
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.stop();
                mLocClient = null;
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }

    }

    /**
     * The most recently built info-window click listener, replaced each time a popup is shown.
     */
    InfoWindow.OnInfoWindowClickListener listener = null;
    /**
     * Options for the center-point marker. The field is null until onMapDraged first runs with the
     * center point turned on, and refresh re-adds it whenever it is set.
     */
    public MarkerOptions overlayItemm = null;

    /**
     * Starts the one-time setup once the map view exists and is visible. The setup is posted to
     * the page handler so it runs after the current paint.
     */
    private void onMaploaded() {
        if (mapView != null && mapView.getVisibility() == android.view.View.VISIBLE && !hasload) {
            hasload = true;
            Utils.openPageHander.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A null marker list means the view has already been disposed, so the
                        // setup is skipped.
                        if (mGeoList != null) {
                            JScript js = getPage().js_;
                            if (js != null && onload != null && onload.length() > 0) {
                                try {
                                    // The onload handler runs before the zoom, center, map type
                                    // and markers are applied, so at that moment the map is still
                                    // in its initial state.
                                    js.callJSFunction(onload);
                                } catch (Exception e) {
                                    Log.e("地图回调", "onMaploaded(): " + e.getMessage());
                                }
                            }
                            // A configured zoom of -1 becomes 14. Any other value, including the
                            // default 13, is passed through unchanged.
                            int currentzoom = zoom;
                            if (currentzoom == -1) {
                                currentzoom = 14;
                            }
                            setZoomControl(zoomControl);
                            if (isSetCenter()) {
                                center = new LatLng(centerLatitude, centerLongitude);
                                MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(currentzoom).build();
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                            } else {
                                MapStatus mMapStatus = new MapStatus.Builder().zoom(currentzoom).build();
                                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                            }
                            if (isSatellite) {
                                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                            } else {
                                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                            }

                            mBaiduMap.setTrafficEnabled(traffic);
                            // Without an explicit center, the location layer is turned on and a
                            // client is started. It uses GPS, the configured coordinate type, a
                            // 3000 ms scan interval and address lookup, and its fixes go to
                            // myListener.
                            if (!isSetCenter()) {
                                mBaiduMap.setMyLocationEnabled(true);
                                mLocClient = new LocationClient(mContext);
                                mLocClient.registerLocationListener(myListener);
                                LocationClientOption option = new LocationClientOption();
                                option.setOpenGps(true);// 打开gps
                                option.setCoorType(centerCoorType);// 设置坐标类型
                                option.setScanSpan(3000);
                                option.setIsNeedAddress(true);
                                mLocClient.setLocOption(option);
                                mLocClient.start();
                            }

                            // 把标注添加到地图
                            if (mapView != null && mBaiduMap != null) {
                                for (int i = 0; i < mGeoList.size(); i++) {
                                    mBaiduMap.addOverlay(mGeoList.get(i));
                                }
                            }
                            refresh();
                            // Name searches queued by setParent for records without coordinates
                            // start here, once the map can show their results.
                            if (searchGmapInfoList.size() > 0) {
                                startSearch();
                            }
                            moveToCenter();

                            // The listeners are installed last, so taps during setup are not
                            // reported to page script.
                            setMarkOnclick();

                        }
                    } catch (Exception ex) {
                        Log.e(ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 地图移到中心
     */
    private void moveToCenter() {
        // Picks the target in priority order: the explicit center, then the current location, then
        // the first record. With none of these available it returns without moving. The pan is
        // posted with a 1000 ms delay.
        if (isSetCenter()) {
            // 按照指定坐标移动到指定位置
            center = new LatLng(centerLatitude, centerLongitude);
        } else {
            if (currentLocation != null) {
                center = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                // 暂定第一个标注点为中心
                if (gmapInfoList.size() > 0 && gmapInfoList.get(0) != null) {
                    GMapActivity.GmapInfo temp = gmapInfoList.get(0);
                    center = new LatLng(temp.latitude, temp.longitude);
                } else {
                    return;
                }
            }
        }
        if (center != null && mapView != null) {
            // The runnable reads the center field when it runs, so a call made within that delay
            // changes the target of an earlier, still-pending pan.
            Utils.openPageHander.postDelayed(new Runnable() {
                public void run() {
                    try {
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
                        mBaiduMap.animateMapStatus(u);
                    } catch (Exception e) {

                    }
                }
            }, 1000);
        }
    }

    public boolean isSetCenter() {
        return setCenter;
    }

    public void setSetCenter(boolean setCenter) {
        this.setCenter = setCenter;
    }

    /**
     * Takes the longitude first, the same order as the center attribute. The explicit center then
     * overrides the location-based recentring.
     */
    public void setMapCenter(double longitude, double latitude) {
        setSetCenter(true);
        centerLatitude = latitude;
        centerLongitude = longitude;
        moveToCenter();
    }

    /**
     * Appends a record and rebuilds. Because refresh does nothing while the view is inactive, the
     * new marker may appear only at the next activation.
     */
    public void add(GMapActivity.GmapInfo gmapInfo) {
        gmapInfoList.add(gmapInfo);
        refresh();
    }

    /**
     * Walks backwards so that each removal does not shift records not yet visited. It matches ids
     * that end with the given string, so "2" removes both "2" and "12". refresh runs once at the
     * end.
     */
    public void remove(String id) {
        int size = gmapInfoList.size();
        for (int i = size - 1; i >= 0; i--) {
            GMapActivity.GmapInfo info = gmapInfoList.get(i);
            if (info.id.endsWith(id)) {
                gmapInfoList.remove(info);
            }
        }
        refresh();
    }

    /**
     * Clears every record, which makes refresh draw only the route, POI and center overlays.
     */
    public void removeAll() {
        if (gmapInfoList != null) {
            gmapInfoList.clear();
        }
        refresh();
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Changes the map type at once, so setMapView must already have run.
     */
    public void setIsSatellite(boolean isSatellite) {
        this.isSatellite = isSatellite;
        if (isSatellite) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * 点击生成导航路线
     */
    public void startRoute(String markid) {
        // Opens driving directions in the Baidu Map app, from the current location to the first
        // record whose id equals markid and whose coordinates are both zero or more. A toast
        // appears when there is no location yet, when no matching record is found, or when the app
        // cannot be started.
        if (currentLocation != null) {
            boolean find = false;
            Iterator<GMapActivity.GmapInfo> iterator = gmapInfoList.iterator();
            while (iterator.hasNext()) {
                GMapActivity.GmapInfo info = iterator.next();// 取出 gmapInfoList
                // 中的元素，部分地址是文字
                // ，部分位置是位置点
                if (info.id.equals(markid)) {
                    if (info.latitude >= 0 && info.longitude >= 0) {
                        find = true;
                        try {
                            // The intent URI names the origin and destination with their
                            // coordinates, asks for driving mode, and targets the Baidu Map
                            // package; Intent.getIntent parses it.
                            String url = "intent://map/direction?" +
                                    "origin=name:当前位置|"
                                    + "latlng:" + currentLocation.getLatitude()
                                    + "," + currentLocation.getLongitude() + "&" +
                                    "destination=name:" + info.storeName + "|"
                                    + "latlng:" + info.latitude + ","
                                    + info.longitude + "&" +
                                    "mode=driving#Intent;" +
                                    "scheme=bdapp;" +
                                    "package=com.baidu.BaiduMap;end";
                            Intent it = Intent.getIntent(url);
                            try {
                                GaeaMain.context_.startActivity(it);
                            } catch (Exception e) {
                                Toast.makeText(GaeaMain.context_,
                                        R.string.exmobi_baidumapview_baidumap,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (URISyntaxException e) {
                        }
                        new GeoPoint((int) (info.latitude * 1E6),
                                (int) (info.longitude * 1E6));
                        break;
                    }
                }
            }
            if (!find) {
                Toast.makeText(GaeaMain.context_,
                        R.string.exmobi_baidumapview_nofand, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(GaeaMain.context_,
                    R.string.exmobi_baidumapview_location, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * 异步搜索
     */
    public void getAddrResultJS(String addrName, String cityName) {
        // Queues an address lookup and starts the queue. The result reaches onGetAddrResult after
        // any searches queued ahead of it.
        GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
        info.storeName = addrName;
        info.city = cityName;
        info.searchType = GMapActivity.SearchType.Search_GetAddrResult;
        addSearch(info);
        startSearch();
    }

    /**
     * Runs a city POI search and reports every hit to onGetAddrResult as a list of address objects
     * with string coordinates, with status 0. A missing result or RESULT_NOT_FOUND reports (null,
     * -1).
     */
    public void getAddrResult(final String addrName, final String cityName) {
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiResult(PoiResult resList) {
                // The next queued search starts before this result is handled. That installs the
                // next search's listener on the shared PoiSearch, so this listener must finish
                // with the result it was given.
                keepOnSearch();
                if (resList == null || resList.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    if (onGetAddrResult != null) {
                        getPage().js_.callJSFunction(onGetAddrResult, new Object[]{
                                null, -1});
                    }
                } else {
                    JSAddrInfo info;
                    ArrayList list = new ArrayList();
                    // A result with zero hits that is not RESULT_NOT_FOUND still reaches the
                    // handler, as an empty list with status 0.
                    if (resList.getTotalPoiNum() > 0) {
                        List<PoiInfo> res = resList.getAllPoi();
                        for (int i = 0; i < res.size(); i++) {
                            info = new JSAddrInfo();
                            PoiInfo poi = res.get(i);
                            info.latitude = "" + poi.location.latitude;
                            info.longitude = "" + poi.location.longitude;
                            info.name = poi.name;
                            info.address = poi.address;
                            info.city = cityName;
                            list.add(info);
                        }
                        Utils.openPageHander.post(new Runnable() {
                            public void run() {
                                refresh();// 把标注添加到地图
                            }
                        });
                    }
                    if (onGetAddrResult != null && getPage() != null && getPage().js_ != null) {
                        NativeArray arg_ = new NativeArray(list);
                        getPage().js_.callJSFunction(onGetAddrResult, new Object[]{
                                arg_, 0});
                    }
                }
            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(addrName);
        mSearch.searchInCity(option);
    }

    /**
     * 异步搜索
     */
    public void addMarksByNameJS(String addrName, String cityName) {
        // Queues a name search whose hits all become markers, then starts the queue.
        GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
        info.storeName = addrName;
        info.city = cityName;
        info.searchType = GMapActivity.SearchType.Search_AddMarksByName;
        addSearch(info);
        startSearch();
    }

    /**
     * Adds every hit to gmapInfoList unless its latitude or longitude is -1, then schedules a
     * redraw. Every hit is reported to onAddMarkResult as a JSMapMark with status 0, and (null,
     * -1) is reported when nothing is found.
     */
    public void addMarksByName(final String addrName, final String cityName) {
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiResult(PoiResult resList) {
                keepOnSearch();

                if (resList == null || resList.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    if (onAddMarkResult != null) {
                        getPage().js_.callJSFunction(onAddMarkResult, new Object[]{
                                null, -1});
                    }
                } else {
                    JSMapMark obj;
                    ArrayList list = new ArrayList();
                    if (resList.getTotalPoiNum() > 0) {
                        List<PoiInfo> res = resList.getAllPoi();
                        for (int i = 0; i < res.size(); i++) {
                            // 得到结果
                            PoiInfo info = res.get(i);
                            // 记录、更新到gmapinginfo列表中
                            GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
                            gmapInfo.longitude = info.location.longitude;
                            gmapInfo.latitude = info.location.latitude;
                            gmapInfo.city = cityName;
                            gmapInfo.storeName = info.name;
                            gmapInfo.description = info.address;
                            if (gmapInfo.latitude != -1 && gmapInfo.longitude != -1) {
                                gmapInfoList.add(gmapInfo);
                            }
                            obj = new JSMapMark();
                            obj.setMarkInfo(gmapInfo);
                            list.add(obj);
                        }
                        Utils.openPageHander.post(new Runnable() {
                            public void run() {
                                refresh();
                            }
                        });
                    }
                    if (onAddMarkResult != null) {
                        NativeArray arg_ = new NativeArray(list);
                        getPage().js_.callJSFunction(onAddMarkResult, new Object[]{
                                arg_, 0});
                    }
                }
            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(addrName);
        mSearch.searchInCity(option);

    }

    /**
     * 按城市搜索poi，并在地图上显示结果
     */
    public void searchPoiByName(String addrName, String cityName, int pageNumun) {
        // Shows a city POI search as a clickable overlay that becomes the marker-click listener.
        // Tapping a POI runs a detail search whose answer opens a navigation popup. This search is
        // not queued, but it shares the PoiSearch and drains the queue in the same way.
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                keepOnSearch();
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    poioverlay = new MyPoiOverlay(mBaiduMap);
                    mBaiduMap.setOnMarkerClickListener(poioverlay);
                    poioverlay.setData(result);
                    poioverlay.addToMap();
                    poioverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // Detail results come back through this same listener, because MyPoiOverlay sends
                // its detail search through the shared PoiSearch.
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                } else {
                    showPopWindow(result.getName(), result.getAddress(), result.getLocation());
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(addrName);
        option.pageNum(pageNumun);
        mSearch.searchInCity(option);
    }

    /**
     * 周边搜索poi，并在地图上显示结果
     */
    public void searchPoinearbyByName(String addrName, String latitude, String longitude, int pageNumun, int radius_) {
        // A nearby POI search around the given point within radius_. Coordinates that do not parse
        // become 0, and the hits replace the previous nearby overlay.
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                keepOnSearch();
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    poinaerbyoverlay = new MyPoiOverlay(mBaiduMap);
                    mBaiduMap.setOnMarkerClickListener(poinaerbyoverlay);
                    poinaerbyoverlay.setData(result);
                    poinaerbyoverlay.addToMap();
                    poinaerbyoverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                } else {
                    showPopWindow(result.getName(), result.getAddress(), result.getLocation());
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        double latitude_ = Utils.parseToDouble(latitude, 0);
        double longitude_ = Utils.parseToDouble(longitude, 0);
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        LatLng postion = new LatLng(latitude_, longitude_);
        option.location(postion);
        option.keyword(addrName);
        option.pageNum(pageNumun);
        option.radius(radius_);
        mSearch.searchNearby(option);
    }

    /**
     * 在指定位置显示poi详情弹窗，点击弹窗进行导航
     */
    private void showPopWindow(final String title_, String address, final LatLng ll) {
        // Shows a popup at the given point; tapping it opens driving directions to that point in
        // the Baidu Map app and then hides the popup. A fresh popup view is inflated each time,
        // and it replaces popView, title, btn and description.
        listener = new InfoWindow.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {
                try {
                    if (currentLocation == null) {
                        Toast.makeText(mContext,
                                R.string.exmobi_baidumapview_location,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String url = "intent://map/direction?" +
                            "origin=name:当前位置|"
                            + "latlng:" + currentLocation.getLatitude() + ","
                            + currentLocation.getLongitude() + "&" +
                            "destination=name:" + title_ + "|"
                            + "latlng:" + ll.latitude + ","
                            + ll.longitude + "&" +
                            "mode=driving#Intent;" +
                            "scheme=bdapp;" +
                            "package=com.baidu.BaiduMap;end";
                    Intent it = Intent.getIntent(url);
                    try {
                        GaeaMain.context_.startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(mContext,
                                R.string.exmobi_baidumapview_baidumap,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (URISyntaxException e) {
                }
                mBaiduMap.hideInfoWindow();
            }
        };

        // The point goes to screen coordinates and back with no offset, so the window is anchored
        // at the POI itself.
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

        popView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.exmobi_gmap_popview, null);
        title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
        btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
        description = (TextView) popView.findViewById(R.id.exmobi_map_pop_description);
        title.setText(title_);
        description.setText(address);

        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), llInfo, -47, listener);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 异步搜索
     */
    public void getGeoResultJS(String addrName, String cityName) {
        // Queues a single-result geocode by name, then starts the queue.
        GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
        info.storeName = addrName;
        info.city = cityName;
        info.searchType = GMapActivity.SearchType.Search_GetGeoResult;
        addSearch(info);
        startSearch();
    }

    /**
     * Reports the first POI hit to onGetGeoResult as one address object. The name in it is the
     * query text, not the POI's own name. Errors other than NOT_FOUND and NO_ERROR give no
     * callback at all.
     */
    public void getGeoResult(final String addrName, final String cityName) {
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiResult(PoiResult resList) {

                keepOnSearch();

                JSAddrInfo info;
                if (resList == null || resList.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    if (onGetGeoResult != null) {
                        getPage().js_.callJSFunction(onGetGeoResult, new Object[]{
                                null, -1});
                    }
                } else {
                    if (resList.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<PoiInfo> res = resList.getAllPoi();
                        PoiInfo result = res.get(0);
                        info = new JSAddrInfo();
                        info.latitude = "" + result.location.latitude;
                        info.longitude = "" + result.location.longitude;
                        info.name = addrName;
                        info.address = result.address;
                        info.city = cityName;
                        if (onGetGeoResult != null) {
                            getPage().js_.callJSFunction(onGetGeoResult, new Object[]{
                                    info, 0});
                        }
                    }
                }
            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(addrName);
        mSearch.searchInCity(option);
    }

    /**
     * 异步搜索
     */
    public void addGeoMarkByNameJS(String addrName, String cityName) {
        // Queues a name search whose first hit becomes a single marker, then starts the queue.
        GMapActivity.GmapInfo info = new GMapActivity.GmapInfo();
        info.storeName = addrName;
        info.city = cityName;
        info.searchType = GMapActivity.SearchType.Search_AddGeoMarkByName;
        addSearch(info);
        startSearch();
    }

    /**
     * Adds the first hit as a new record named after the query, schedules a redraw, and reports
     * the record to onAddGeoMarkResult with status 0. A missing result reports (null, -1).
     */
    public void addGeoMarkByName(final String addrName, final String cityName) {
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiResult(PoiResult resList) {
                keepOnSearch();

                JSMapMark obj;
                if (resList == null || resList.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    if (onAddGeoMarkResult != null) {
                        getPage().js_.callJSFunction(onAddGeoMarkResult,
                                new Object[]{null, -1});
                    }
                } else {
                    if (resList.error == SearchResult.ERRORNO.NO_ERROR) {
                        // 得到结果
                        List<PoiInfo> res = resList.getAllPoi();
                        PoiInfo result = res.get(0);
                        GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
                        gmapInfo.latitude = result.location.latitude;
                        gmapInfo.longitude = result.location.longitude;
                        gmapInfo.storeName = addrName;
                        gmapInfo.city = cityName;
                        gmapInfo.description = result.address;
                        // 更新到gmapinginfo列表中
                        gmapInfoList.add(gmapInfo);
                        Utils.openPageHander.post(new Runnable() {
                            public void run() {
                                refresh();// 把标注添加到地图
                            }
                        });
                        obj = new JSMapMark();
                        obj.setMarkInfo(gmapInfo);
                        if (onAddGeoMarkResult != null) {
                            getPage().js_.callJSFunction(onAddGeoMarkResult,
                                    new Object[]{obj, 0});
                        }
                    }
                }
            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(addrName);
        mSearch.searchInCity(option);

    }

    /**
     * 触发搜索，把搜索的信息添加到标注
     */
    public void searchNewMark(final String addrName, final String cityName, final GMapActivity.GmapInfo info) {
        // Resolves a queued child element that had no coordinates. The first hit's position and
        // address are merged with the element's href, imgPath, tipIcon and lineId, and a non-empty
        // element description replaces the POI address. The element's id, markhref and drag flag
        // are not copied to the new record.
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener scb = new OnGetPoiSearchResultListener() {
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiResult(PoiResult resList) {
                keepOnSearch();

                if (resList == null || resList.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }

                if (resList.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> res = resList.getAllPoi();
                    PoiInfo result = res.get(0);
                    GMapActivity.GmapInfo gmapInfo = new GMapActivity.GmapInfo();
                    gmapInfo.latitude = result.location.latitude;
                    gmapInfo.longitude = result.location.longitude;
                    gmapInfo.storeName = addrName;
                    gmapInfo.city = cityName;
                    gmapInfo.description = result.address;
                    if (info.description != null && info.description.length() > 0) {
                        gmapInfo.description = info.description;
                    }
                    gmapInfo.href = info.href;
                    gmapInfo.imgPath = info.imgPath;
                    gmapInfo.tipIcon = info.tipIcon;
                    gmapInfo.lineId = info.lineId;

                    // 更新到gmapinginfo列表中
                    if (gmapInfoList != null) {
                        gmapInfoList.add(gmapInfo);
                        Utils.openPageHander.post(new Runnable() {
                            public void run() {
                                refresh();// 把标注添加到地图
                            }
                        });

                    }


                }
            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
        };
        mSearch.setOnGetPoiSearchResultListener(scb);

        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(cityName);
        option.keyword(addrName);
        mSearch.searchInCity(option);
    }

    /**
     * Returns the selected record when selectedIndex is in range, otherwise the first record, or
     * null when the list is empty.
     */
    public GMapActivity.GmapInfo getSelectedMarkInfo() {
        if (gmapInfoList.size() > 0 && (selectedIndex >= 0 && selectedIndex < gmapInfoList.size())) {
            return gmapInfoList.get(selectedIndex);
        } else if (gmapInfoList.size() > 0) {
            return gmapInfoList.get(0);
        }
        return null;
    }

    /**
     * Stops location updates, unregisters from the window manager, recycles the marker icons, and
     * releases every search client. Record lists are cleared and set to null only when they are
     * non-empty.
     */
    public void destroy() {
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }

        WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(0);
        wmm.removeGmapView(this);
        int i = 0;
        if (gmapInfoList != null && !gmapInfoList.isEmpty()) {
            gmapInfoList.clear();
            gmapInfoList = null;
        }

        if (searchGmapInfoList != null && !searchGmapInfoList.isEmpty()) {
            searchGmapInfoList.clear();
            searchGmapInfoList = null;
        }

        if (mGeoList != null) {
            for (i = 0; i < mGeoList.size(); i++) {
                MarkerOptions ov = mGeoList.get(i);
                if (ov.getIcon() != null) {
                    ov.getIcon().recycle();
                }
            }
        }
        mGeoList = null;

        if (lineMarInfo != null) {
            lineMarInfo.clear();
            lineMarInfo = null;
        }

        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mRouteSearch != null) {
            mRouteSearch.destroy();
        }
        if (mBusLineSearch != null) {
            mBusLineSearch.destroy();
        }
        if (mGeoCodeSearch != null) {
            mGeoCodeSearch.destroy();
        }

    }

    public Function getOnGetAddrResult() {
        return onGetAddrResult;
    }

    /**
     * Set from page script. The POI callback calls it with (list, 0) on success and with (null,
     * -1) when nothing is found.
     */
    public void setOnGetAddrResult(Function onGetAddrResult) {
        this.onGetAddrResult = onGetAddrResult;
    }

    public Function getonReverseGeocode() {
        return onReverseGeocode;
    }

    public void setonReverseGeocode(Function onReverseGeocode) {
        this.onReverseGeocode = onReverseGeocode;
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

    /**
     * 诱发 搜索
     */
    private void keepOnSearch() {
        // Runs at the start of each queued search's result callback. It starts the next queued
        // search, or marks the queue idle when nothing is left. For example, with three queued
        // searches, startSearch runs the first, each result starts the next, and the third result
        // finds the queue empty and clears isSearching.
        GMapActivity.GmapInfo gmapInfo = getNewSearchInfo();
        if (gmapInfo != null) {

            switch (gmapInfo.searchType) {
                case Search_Mark:
                    searchNewMark(gmapInfo.storeName, gmapInfo.city, gmapInfo);
                    break;
                case Search_GetAddrResult:
                    getAddrResult(gmapInfo.storeName, gmapInfo.city);
                    break;
                case Search_AddMarksByName:
                    addMarksByName(gmapInfo.storeName, gmapInfo.city);
                    break;
                case Search_GetGeoResult:
                    getGeoResult(gmapInfo.storeName, gmapInfo.city);
                    break;
                case Search_AddGeoMarkByName:
                    addGeoMarkByName(gmapInfo.storeName, gmapInfo.city);
                    break;
                default:
                    break;
            }
        } else {
            isSearching = false;
        }
    }

    /**
     * Starts the head of the queue only when no chain is running. While one is running, newly
     * queued entries are picked up by keepOnSearch when the current result arrives.
     */
    private void startSearch() {
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        if (!isSearching) {
            isSearching = true;
            GMapActivity.GmapInfo gmapInfo = getNewSearchInfo();
            if (gmapInfo != null) {
                switch (gmapInfo.searchType) {
                    case Search_Mark:
                        searchNewMark(gmapInfo.storeName, gmapInfo.city, gmapInfo);
                        break;
                    case Search_GetAddrResult:
                        getAddrResult(gmapInfo.storeName, gmapInfo.city);
                        break;
                    case Search_AddMarksByName:
                        addMarksByName(gmapInfo.storeName, gmapInfo.city);
                        break;
                    case Search_GetGeoResult:
                        getGeoResult(gmapInfo.storeName, gmapInfo.city);
                        break;
                    case Search_AddGeoMarkByName:
                        addGeoMarkByName(gmapInfo.storeName, gmapInfo.city);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * addSearch and getNewSearchInfo both lock on this view, so queue changes from different
     * threads do not interleave.
     */
    private synchronized void addSearch(GMapActivity.GmapInfo gmapInfo) {
        searchGmapInfoList.add(gmapInfo);
    }

    /**
     * Takes the oldest entry, first in first out, and returns null when the queue is empty.
     */
    private synchronized GMapActivity.GmapInfo getNewSearchInfo() {
        GMapActivity.GmapInfo gmapInfo = null;
        if (searchGmapInfoList.size() > 0) {
            gmapInfo = searchGmapInfoList.get(0);
            searchGmapInfoList.remove(gmapInfo);
        }
        return gmapInfo;
    }

    /**
     * Posts the native map's removal to the page handler, then recycles the snapshot and the
     * marker icons and drops the icon and location references. After this the deferred setup and
     * refresh find a null marker list.
     */
    @Override
    public void dispose() {
        final HtmlPage page = getPage();
        getParent();
        Utils.getOpenPageHander().post(new Runnable() {
            public void run() {
                GaeaMain.getInstance().hideGmapView(true, page);
            }
        });

        if (catchBitmap != null) {
            if (!catchBitmap.isRecycled()) {
                catchBitmap.recycle();
                catchBitmap = null;
            }
        }

        // 清空标注
        if (mGeoList != null) {
            int i;
            for (i = 0; i < mGeoList.size(); i++) {
                MarkerOptions ov = mGeoList.get(i);
                if (ov.getIcon() != null) {
                    ov.getIcon().recycle();
                }
            }
        }
        mGeoList = null;

        if (lineMarInfo != null) {
            lineMarInfo.clear();
            lineMarInfo = null;
        }
        marker = null;
        currentLocation = null;
    }

    // 刷新line
    public void refreshCustomLine(String lineId, String lineStyl) {
        // Collects the records of one lineId in list order and draws them as a single polyline
        // under that id, replacing any earlier one. Nothing is drawn or refreshed when no record
        // has that lineId.
        markPointList.clear();
        for (GMapActivity.GmapInfo info : gmapInfoList) {
            if (info.lineId != null && info.lineId.equals(lineId)) {
                markPointList.add(info);
            }
        }
        if (markPointList.size() > 0) {
            OverlayOptions g = drawLine(markPointList, lineStyl);
            if (g != null) {
                lineMarInfo.put(lineId, g);
            }
            refresh();
        }
    }

    // 刷新polygon
    public void refreshCustompolygon(String lineId, String lineStyl) {
        // Does the same as refreshCustomLine but stores a polygon. The records' list order sets
        // the vertex order.
        markPointList.clear();
        for (GMapActivity.GmapInfo info : gmapInfoList) {
            if (info.lineId != null && info.lineId.equals(lineId)) {
                markPointList.add(info);
            }
        }
        if (markPointList.size() > 0) {
            OverlayOptions g = drawPolygon(markPointList, lineStyl);
            if (g != null) {
                lineMarInfo.put(lineId, g);
            }
            refresh();
        }
    }

    /**
     * 清除所有线路标注
     */
    public boolean claerAllLine() {
        // Removes every record that has a non-empty lineId and every stored line or polygon, then
        // rebuilds. It returns false, without changing anything, when no record belongs to a line.
        ArrayList<GMapActivity.GmapInfo> temmarkPointList = new ArrayList<GMapActivity.GmapInfo>();
        int i;
        for (i = 0; i < gmapInfoList.size(); i++) {
            GMapActivity.GmapInfo info = gmapInfoList.get(i);
            if (info.lineId != null && info.lineId.length() > 0) {
                temmarkPointList.add(info);
            }
        }
        if (temmarkPointList.size() <= 0) {
            return false;
        } else {
            for (i = 0; i < temmarkPointList.size(); i++) {
                GMapActivity.GmapInfo info = temmarkPointList.get(i);
                if (info.lineId != null && info.lineId.length() > 0) {
                    gmapInfoList.remove(info);
                }
            }
            if (markPointList != null) {
                markPointList.clear();
            }
            if (lineMarInfo != null) {
                lineMarInfo.clear();
            }
            refresh();
        }
        return true;
    }

    /**
     * 清除指定id的线路标注
     */
    public boolean claerMarkLinebyID(String lineID) {
        // Removes the records and the stored drawing of one lineId, then rebuilds. It returns
        // false when no record has that id.
        ArrayList<GMapActivity.GmapInfo> temmarkPointList = new ArrayList<GMapActivity.GmapInfo>();
        int i;
        for (i = 0; i < gmapInfoList.size(); i++) {
            GMapActivity.GmapInfo info = gmapInfoList.get(i);
            if (info.lineId != null && info.lineId.equals(lineID)) {
                temmarkPointList.add(info);
            }
        }
        if (temmarkPointList.size() <= 0) {
            return false;
        } else {
            for (i = 0; i < temmarkPointList.size(); i++) {
                GMapActivity.GmapInfo info = temmarkPointList.get(i);
                if (info.lineId != null && info.lineId.equals(lineID)) {
                    gmapInfoList.remove(info);
                }
            }
            if (markPointList != null) {
                markPointList.clear();
            }
            lineMarInfo.remove(lineID);
            refresh();
        }
        return true;
    }

    /**
     * Builds a polyline through the given records. The style string is semicolon-separated and can
     * override line-color, line-opacity and line-size. For example, "line-opacity:0.5" gives an
     * alpha of (int)(255*0.5) = 127. Properties the string leaves out, or values that do not
     * parse, fall back to the view's current defaults.
     */
    public OverlayOptions drawLine(ArrayList<GMapActivity.GmapInfo> markPointList,
                                   String lineStyle) {
        List<LatLng> points = new ArrayList<LatLng>();
        int i;
        for (i = 0; i < markPointList.size(); i++) {
            GMapActivity.GmapInfo overlayItem = markPointList.get(i);
            LatLng pt = new LatLng(overlayItem.latitude, overlayItem.longitude);
            points.add(pt);
        }
        if (points.size() < 1) {
            return null;
        } else {
            int line_color_temp = line_color;
            int line_width_temp = line_width;
            float line_opacity_temp = line_opacity;
            if (lineStyle != null && lineStyle.length() > 0) {
                String[] lineSt = lineStyle.split(";");
                for (i = 0; i < lineSt.length; i++) {
                    // Each segment is matched with contains, and the value is the text after its
                    // first colon. Text around the property name is therefore tolerated.
                    if (lineSt[i].contains("line-color:")) {
                        String line_Color = lineSt[i].substring(lineSt[i]
                                .indexOf(":") + 1);
                        line_color_temp = CSSUtil.parseColor(
                                line_Color,
                                line_color, true);
                    } else if (lineSt[i].contains("line-opacity:")) {
                        String line_opacit = lineSt[i].substring(lineSt[i]
                                .indexOf(":") + 1);
                        line_opacity_temp = Utils.parseToFloat(
                                line_opacit,
                                line_opacity);
                    } else if (lineSt[i].contains("line-size:")) {
                        String line_Size = lineSt[i].substring(lineSt[i]
                                .indexOf(":") + 1);
                        line_width_temp = CSSTable.parseLength(
                                line_Size, 0, line_width,
                                false);
                    }
                }
            }

            return new PolylineOptions().width(line_width_temp)
                    .color(CSSUtil.parseAlphaColor(
                            (int) (255 * line_opacity_temp),
                            line_color_temp)).points(points);
        }

    }

    /**
     * Builds a polygon from the same kind of style string with polygon- prefixed keys. Because the
     * fill opacity defaults to 0, a fill color has no visible effect unless the string or the CSS
     * also gives a background opacity.
     */
    public OverlayOptions drawPolygon(ArrayList<GMapActivity.GmapInfo> markPointList, String polygonStyle) {
        List<LatLng> points = new ArrayList<LatLng>();
        int i;
        for (i = 0; i < markPointList.size(); i++) {
            GMapActivity.GmapInfo overlayItem = markPointList.get(i);
            LatLng pt = new LatLng(overlayItem.latitude, overlayItem.longitude);
            points.add(pt);
        }
        if (points.size() < 1) {
            return null;
        }

        int polygon_line_color_temp = polygon_line_color;
        int polygon_background_color_temp = polygon_background_color;
        int polygon_line_size_temp = polygon_line_size;
        float polygon_line_opacity_temp = polygon_line_opacity;
        float polygon_background_opacity_temp = polygon_background_opacity;

        if (polygonStyle != null && polygonStyle.length() > 0) {
            String[] lineSt = polygonStyle.split(";");
            for (i = 0; i < lineSt.length; i++) {
                if (lineSt[i].contains("polygon-line-color:")) {
                    String line_Color = lineSt[i].substring(lineSt[i].indexOf(":") + 1);
                    polygon_line_color_temp = CSSUtil.parseColor(
                            line_Color,
                            polygon_line_color, true);
                } else if (lineSt[i].contains("polygon-line-opacity:")) {
                    String line_opacity = lineSt[i].substring(lineSt[i].indexOf(":") + 1);
                    polygon_line_opacity_temp = Utils.parseToFloat(
                            line_opacity,
                            polygon_line_opacity);
                } else if (lineSt[i].contains("polygon-line-size:")) {
                    String line_Size = lineSt[i].substring(lineSt[i].indexOf(":") + 1);
                    polygon_line_size_temp = CSSTable.parseLength(line_Size, 0, polygon_line_size, false);
                } else if (lineSt[i].contains("polygon-background-color:")) {
                    String background_Color = lineSt[i].substring(lineSt[i].indexOf(":") + 1);
                    polygon_background_color_temp = CSSUtil.parseColor(background_Color,
                            polygon_background_color, true);
                } else if (lineSt[i].contains("polygon-background-opacity:")) {
                    String line_opacity = lineSt[i].substring(lineSt[i].indexOf(":") + 1);
                    polygon_background_opacity_temp = Utils.parseToFloat(line_opacity,polygon_background_opacity);
                }
            }
        }
        // Each opacity becomes an alpha byte before it is combined with its color; an opacity of
        // 1.0 gives 255, fully opaque.
        return new PolygonOptions().points(points)
                .stroke(new Stroke(polygon_line_size_temp, CSSUtil.parseAlphaColor(
                        (int) (255 * polygon_line_opacity_temp),
                        polygon_line_color_temp))).fillColor(CSSUtil.parseAlphaColor(
                        (int) (255 * polygon_background_opacity_temp),
                        polygon_background_color_temp));
    }

    /**
     * Resolves the action against the page URL. If it does not open a context menu, it is opened
     * as a link, with the target type read from an element attribute and the element's charset.
     */
    private void execAction(String onclick_) {
        if (onclick_ != null && onclick_.length() > 0) {
            String onclick = getUrlPath(onclick_);
            if (!popContextmenu(onclick)) {
                HtmlPage page = getPage();
                AttributeLink link = getOnClickLink(onclick, "", "",
                        Utils.getTargetTypebyString(getAttributes()
                                .getAttribute_Str(234, "")));
                link.directcharset_ = charset_;
                page.handleLinkOpen(link, this, false, GaeaMain.context_);
            }
        }
    }

    /**
     * 进行路线规划搜索
     */
    public void startRoute(int type, final String startCity, final String startCityname, final String endCity, final String endCityname, final String policy, boolean isByPonit, LatLng start, LatLng end) {

        // Plans a route between two points, or between two named places when isByPonit is false.
        // Driving and walking results replace the matching overlay, which is drawn with its first
        // route line and becomes the click listener. Only the driving, walking and bus types send
        // a request, and policy must not be null for driving or bus.
        if (mRouteSearch == null) {
            mRouteSearch = RoutePlanSearch.newInstance();
        }

        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            // A failure shows a toast. Only NO_ERROR draws the route, and an ambiguous-address
            // result is left without a drawing.
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                // 获取步行线路规划结果
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (walkingoverlay == null) {
                        walkingoverlay = new WalkingRouteOverlay(mBaiduMap);
                    }
                    mBaiduMap.setOnMarkerClickListener(walkingoverlay);
                    walkingoverlay.setData(result.getRouteLines().get(0));
                    walkingoverlay.addToMap();
                    walkingoverlay.zoomToSpan();
                }
            }

            public void onGetTransitRouteResult(
                    TransitRouteResult result) {
                // 获取公交路线规划结果

                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(mContext, "抱歉，未找到结果",
                            Toast.LENGTH_SHORT).show();
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                    if (transitoverlay == null) {
                        transitoverlay = new TransitRouteOverlay(mBaiduMap);
                    }

                    mBaiduMap.setOnMarkerClickListener(transitoverlay);
                    transitoverlay.setData(result.getRouteLines().get(0));
                    transitoverlay.addToMap();
                    transitoverlay.zoomToSpan();

                }
            }

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					if (drivingoverlay == null) {
						drivingoverlay = new DrivingRouteOverlay(mBaiduMap);
					}

					mBaiduMap.setOnMarkerClickListener(drivingoverlay);
					drivingoverlay.setData(result.getRouteLines().get(0));
					drivingoverlay.addToMap();
					drivingoverlay.zoomToSpan();

				}
			}
			
			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
			}
			
			@Override
			public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
			}
        };

        mRouteSearch.setOnGetRoutePlanResultListener(listener);

        PlanNode stnode = null;
        PlanNode endnode = null;
        // Point nodes use the given LatLng values. Named nodes pair each city with a place name,
        // and the bus search also uses startCity as its city.
        if (isByPonit) {
            stnode = PlanNode.withLocation(start);
            endnode = PlanNode.withLocation(end);

        } else {
            stnode = PlanNode.withCityNameAndPlaceName(startCity, startCityname);
            endnode = PlanNode.withCityNameAndPlaceName(endCity, endCityname);
        }
        if (type == BaiduMapView.DrivingRoute) {
            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(stnode);
            option.to(endnode);
            // Unknown policy strings fall back to ECAR_DIS_FIRST for driving and
            // EBUS_TRANSFER_FIRST for bus.
            if (policy.equals("ECAR_FEE_FIRST")) {
                option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_FEE_FIRST);
            } else if (policy.equals("ECAR_TIME_FIRST")) {
                option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST);
            } else if (policy.equals("ECAR_AVOID_JAM")) {
                option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_AVOID_JAM);
            } else {
                option.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST);
            }

            mRouteSearch.drivingSearch(option);
        } else if (type == BaiduMapView.WalkingRoute) {
            mRouteSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(stnode).to(endnode));
        } else if (type == BaiduMapView.BusRoute) {
            TransitRoutePlanOption option = new TransitRoutePlanOption();
            option.city(startCity);
            option.from(stnode);
            option.to(endnode);

            if (policy.equals("EBUS_WALK_FIRST")) {
                option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST);
            } else if (policy.equals("ECAR_TIME_FIRST")) {
                option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST);
            } else if (policy.equals("EBUS_NO_SUBWAY")) {
                option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY);
            } else {
                option.policy(TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST);
            }

            mRouteSearch
                    .transitSearch(option);
        }

    }

    /**
     * 清除指定类型的路线图层
     */
    public void clearRoute(int type) {
        // Removes the overlay of one type code and sets it to null, so later refresh calls stop
        // re-adding it. Unknown codes do nothing.
        switch (type) {
            case 0:
                if (drivingoverlay != null) {
                    drivingoverlay.removeFromMap();
                    drivingoverlay = null;
                }
                break;
            case 1:
                if (walkingoverlay != null) {
                    walkingoverlay.removeFromMap();
                    walkingoverlay = null;
                }
                break;
            case 2:
                if (transitoverlay != null) {
                    transitoverlay.removeFromMap();
                    transitoverlay = null;
                }
                break;
            case 3:
                if (busLineoverlay != null) {
                    busLineoverlay.removeFromMap();
                    busLineoverlay = null;
                }
                break;
            case 4:
                if (poioverlay != null) {
                    poioverlay.removeFromMap();
                    poioverlay = null;
                }
                break;
            case 5:
                if (poinaerbyoverlay != null) {
                    poinaerbyoverlay.removeFromMap();
                    poinaerbyoverlay = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds a bus line in two steps. A city POI search for the line name comes first, then a bus
     * line search by uid for each hit that is a bus or subway line. Each bus line result replaces
     * the data of the one shared overlay and shows the line's name in a toast.
     */
    public void startSearchBusLine(final String city, final String line) {
        if (mBusLineSearch == null) {
            mBusLineSearch = BusLineSearch.newInstance();
        }
        mBusLineSearch.setOnGetBusLineSearchResultListener(new OnGetBusLineSearchResultListener() {
            public void onGetBusLineResult(BusLineResult result) {
                if (busLineoverlay == null) {
                    busLineoverlay = new BusLineOverlay(mBaiduMap);
                }
                if (result == null
                        || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Toast.makeText(mContext, "抱歉，未找到结果",
                            Toast.LENGTH_SHORT).show();
                } else {
                    mBaiduMap.setOnMarkerClickListener(busLineoverlay);
                    busLineoverlay.setData(result);
                    busLineoverlay.addToMap();
                    busLineoverlay.zoomToSpan();
                    Toast.makeText(mContext, result.getBusLineName(),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        if (mSearch == null) {
            mSearch = PoiSearch.newInstance();
        }
        OnGetPoiSearchResultListener poi = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                if (result != null
                        && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // 遍历所有poi，找到类型为公交线路的poi
                    for (PoiInfo poi : result.getAllPoi()) {
                        if (poi.type == PoiInfo.POITYPE.BUS_LINE
                                || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                            mBusLineSearch.searchBusLine((new BusLineSearchOption()
                                    .city(city)).uid(poi.uid));
                        }
                    }
                } else {
                    Toast.makeText(mContext, "抱歉，未找到结果",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {

            }

			@Override
			public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
			}
        };
        mSearch.setOnGetPoiSearchResultListener(poi);
        mSearch.searchInCity((new PoiCitySearchOption()).city(city)
                .keyword(line));
    }

    /**
     * Reports (null, -1) when nothing is found. On success the JSON holds address, coordinates,
     * the address components and an optional poiList. The components are escaped, and
     * the city component key is spelled "proince".
     */
    public void reverseGeocode(String latitude, String longitude) {
        // 反Geo搜索
        if (mGeoCodeSearch == null) {
            // Created once and reused; each call replaces the result listener, so only the latest
            // listener reports.
            mGeoCodeSearch = GeoCoder.newInstance();
        }
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(
                    ReverseGeoCodeResult result) {
                // A missing result or RESULT_NOT_FOUND reports (null, -1). A success with an empty
                // address reports (-1, null), with the arguments in the opposite order.
                if (result == null
                        || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    if (onReverseGeocode != null) {
                        getPage().js_.callJSFunction(onReverseGeocode,
                                new Object[]{null, -1});
                    }
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                    if (onReverseGeocode != null) {
                        if (result.getAddress() == null
                                || result.getAddress().length() <= 0) {
                            if (onReverseGeocode != null) {
                                getPage().js_.callJSFunction(onReverseGeocode,
                                        new Object[]{-1, null});
                            }
                        } else {
                            StringBuffer jsonStr = new StringBuffer();
                            jsonStr.append("{");
                            jsonStr.append("\"");
                            jsonStr.append("address");
                            jsonStr.append("\":");
                            jsonStr.append("\"");
                            // Text values pass through escapeJson so that quotes and control
                            // characters in addresses keep the hand-built JSON valid. Coordinates
                            // are written inside quotes, so the script receives them as strings.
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
                            jsonStr.append("\"");
                            jsonStr.append("city");
                            jsonStr.append("\":");
                            jsonStr.append("\"");
                            jsonStr.append(escapeJson(adds.city));
                            jsonStr.append("\"");
                            jsonStr.append(",");

                            jsonStr.append("\"");
                            jsonStr.append("district");
                            jsonStr.append("\":");
                            jsonStr.append("\"");
                            jsonStr.append(escapeJson(adds.district));
                            jsonStr.append("\"");
                            jsonStr.append(",");

                            jsonStr.append("\"");
                            jsonStr.append("proince");
                            jsonStr.append("\":");
                            jsonStr.append("\"");
                            jsonStr.append(escapeJson(adds.province));
                            jsonStr.append("\"");
                            jsonStr.append(",");

                            jsonStr.append("\"");
                            jsonStr.append("streetName");
                            jsonStr.append("\":");
                            jsonStr.append("\"");
                            jsonStr.append(escapeJson(adds.street));
                            jsonStr.append("\"");
                            jsonStr.append(",");

                            jsonStr.append("\"");
                            jsonStr.append("streetNumber");
                            jsonStr.append("\":");
                            jsonStr.append("\"");
                            jsonStr.append(escapeJson(adds.streetNumber));
                            jsonStr.append("\"");


                            // The poiList key is added only when the result has POIs. Commas go
                            // between entries by index.
                            List<PoiInfo> poslist = result.getPoiList();
                            if (poslist != null && poslist.size() > 0) {
                                jsonStr.append(",");
                                jsonStr.append("\"");
                                jsonStr.append("poiList");
                                jsonStr.append("\":");
                                jsonStr.append("[");

                                for (int i = 0; i < poslist.size(); i++) {
                                    PoiInfo info = poslist.get(i);
                                    if (info != null) {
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
                                }
                                jsonStr.append("]");
                            }

                            jsonStr.append("}");

                            NativeJson jsObject = new NativeJson(jsonStr.toString());
                            getPage().js_.callJSFunction(onReverseGeocode,
                                    new Object[]{jsObject, 0});
                        }
                    }

                }
            }
        };
        mGeoCodeSearch.setOnGetGeoCodeResultListener(listener);

        double latitude_ = Utils.parseToDouble(latitude, 0);
        double longitude_ = Utils.parseToDouble(longitude, 0);
        LatLng ptCenter = new LatLng(latitude_,
                longitude_);
        // 反Geo搜索
        mGeoCodeSearch
                .reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

    }

    /*
     * 坐标转换
     */
    public JSONObject coordinateConverter(String latitude, String longitude, String type) {
        // 将Google地图、soso地图、aliyun地图、mapabc地图和amap地图
        // 所用坐标转换成百度坐标

        CoordinateConverter converter = new CoordinateConverter();

        // Text that does not parse becomes 0. The type "gps", in any letter case, converts from
        // GPS coordinates and every other type converts from the common system. The result comes
        // back as JSON with numeric latitude and longitude, or null on a JSON error.
        double latitude_ = Utils.parseToDouble(latitude, 0);
        double longitude_ = Utils.parseToDouble(longitude, 0);

        LatLng pt = new LatLng(latitude_, longitude_);

        converter.coord(pt);// 设置需要转换的坐标
        if (type.equalsIgnoreCase("gps")) {
            converter.from(CoordinateConverter.CoordType.GPS);
        } else {
            converter.from(CoordinateConverter.CoordType.COMMON);
        }
        LatLng convertedPt = converter.convert();
        JSONObject obj = new JSONObject();
        try {
            obj.put("latitude", convertedPt.latitude);
            obj.put("longitude", convertedPt.longitude);
        } catch (JSONException e) {
            Log.e(e.getMessage());
            return null;
        }
        return obj;
    }

    /*
      * 坐标转换
      */
    public LatLng coordinateConverter_(double latitude, double longitude, String type) {
        // 将Google地图、soso地图、aliyun地图、mapabc地图和amap地图
        // 所用坐标转换成百度坐标

        CoordinateConverter converter = new CoordinateConverter();
        // Only "wgs84" and "gcj02", in any letter case, are converted. Any other type, including
        // the default bd09ll, returns null, and setParent then keeps the original coordinates.
        LatLng pt = new LatLng(latitude, longitude);

        converter.coord(pt);// 设置需要转换的坐标
        if (type.equalsIgnoreCase("wgs84")) {
            converter.from(CoordinateConverter.CoordType.GPS);
        } else if (type.equalsIgnoreCase("gcj02")) {
            converter.from(CoordinateConverter.CoordType.COMMON);
        } else {
            return null;
        }
        return converter.convert();
    }


    /*
     * 求两点之间距离
     */
    public double getDistance(String startlatitude, String startlongitude,
                              String endlatitude, String endlongitude) {
        Log.e("baidu---dis===", startlatitude);
        // Text that does not parse becomes 0, so a missing endpoint measures from latitude 0,
        // longitude 0. The value returned is whatever DistanceUtil computes for the two points.
        double latitude_ = Utils.parseToDouble(startlatitude, 0);
        double longitude_ = Utils.parseToDouble(startlongitude, 0);

        LatLng pStart = new LatLng(latitude_, longitude_);

        double endlatitude_ = Utils.parseToDouble(endlatitude, 0);
        double endlongitude_ = Utils.parseToDouble(endlongitude, 0);
        LatLng pEnd = new LatLng(endlatitude_, endlongitude_);

        return DistanceUtil.getDistance(pStart, pEnd);
    }


    /**
     * 根据MarkItemP点击修改点击标识
     */
    public void onMarkClick(Marker item) {
        // The marker's z-index is its record's index in gmapInfoList. The value -10 marks the
        // center point, which is ignored. A real marker becomes the selection and is reported to
        // onmarkclick. It then either runs the record's markhref action or opens an info window
        // that runs href or starts navigation.
        int index = item.getZIndex();
        if (index != -10) {// 表示非中心点
            selectedIndex = index;
            JScript js = getPage().js_;
            if (js != null && onmarkclick != null && onmarkclick.length() > 0) {
                GMapActivity.GmapInfo info = getSelectedMarkInfo();
                if (info != null) {
                    JSMapMark obj = new JSMapMark();
                    obj.setMarkInfo(info);
                    js.callJSFunction(onmarkclick, new Object[]{obj});
                }
            }

            // The size check guards the index, since the record list may have changed since the
            // markers were last built.
            if (gmapInfoList != null && gmapInfoList.size() > index) {
                final GMapActivity.GmapInfo info = gmapInfoList.get(index);
                if (info.markhref != null && info.markhref.length() > 0) {
                    execAction(info.markhref);
                } else {
                    listener = new InfoWindow.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClick() {
                            try {
                                if (info.href != null && info.href.length() > 0) {
                                    execAction(info.href);
                                } else {
                                    if (currentLocation == null) {
                                        Toast.makeText(mContext,
                                                R.string.exmobi_baidumapview_location,
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        String url = "intent://map/direction?" +
                                                "origin=name:当前位置|"
                                                + "latlng:" + currentLocation.getLatitude() + ","
                                                + currentLocation.getLongitude() + "&" +
                                                "destination=name:" + info.storeName + "|"
                                                + "latlng:" + info.latitude + ","
                                                + info.longitude + "&" +
                                                "mode=driving#Intent;" +
                                                "scheme=bdapp;" +
                                                "package=com.baidu.BaiduMap;end";
                                        Intent it = Intent.getIntent(url);
                                        try {
                                            GaeaMain.context_.startActivity(it);
                                        } catch (Exception e) {
                                            Toast.makeText(mContext,
                                                    R.string.exmobi_baidumapview_baidumap,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }

                            } catch (URISyntaxException e) {
                            }
                        }
                    };

                    LatLng ll = new LatLng(info.latitude, info.longitude);
                    // 将地图坐标点转换为屏幕坐标点
                    Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                    // Moves the popup's anchor 10 screen pixels above the marker position before
                    // converting back to map coordinates.
                    p.y -= 10;
                    // 将屏幕坐标点转换为地图坐标点
                    LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

                    popView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.exmobi_gmap_popview, null);


                    title = (TextView) popView.findViewById(R.id.exmobi_map_pop_title);
                    btn = (ImageButton) popView.findViewById(R.id.exmobi_navigation_btn);
                    description = (TextView) popView.findViewById(R.id.exmobi_map_pop_description);

                    if (info.tipIcon != null
                            && info.tipIcon.length() > 0) {
                        try {
                            Drawable markDrable = FileUtils.getDrawable(FileUtils.getFilePath(info.tipIcon), GaeaMain.context_);
                            if (markDrable != null) {
                                btn.setBackgroundDrawable(markDrable);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        btn.setBackgroundResource(R.drawable.exmobi_map_arrow);
                    }
                    title.setText(info.storeName);

                    try {
                        // Turns each two-character backslash-n sequence into a real newline, and
                        // stores the result back into the record. A null description throws here,
                        // which is caught and ignored.
                        String desc = info.description.replace("\\n", "\n");
                        info.description = desc;
                    } catch (NullPointerException nl) {

                    }

                    description.setText(info.description);


                    // No window opens when both the name and the description are empty. When only
                    // one is empty, that text view is hidden so the popup holds just the other.
                    if ((info.storeName == null || info.storeName.length() <= 0)
                            && (info.description == null || info.description.length() <= 0)) {
                    } else {
                        if (info.storeName.length() <= 0) {
                            title.setVisibility(android.view.View.GONE);//把控件设为不可见，不为空间分配大小
                        }
                        if (info.description.length() <= 0) {
                            description.setVisibility(android.view.View.GONE);//把控件设为不可见，不为空间分配大小
                        }

                        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), llInfo, -47, listener);
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }

                }
            }
        }
    }

    /*
     * 写一个MyItem类，继承ClusterItem接口
     */
    public class MyItem implements ClusterItem {
        /**
         * A cluster point with an optional icon path and JSON payload. The payload is reported
         * back to script when a cluster or item is tapped.
         */
        private final LatLng mPosition;
        private String iconUrl;
        private BitmapDescriptor descriptor;
        private JSONObject jsonObject;

        public MyItem(LatLng latLng, String iconUrl, JSONObject jsonObject) {
            this.iconUrl = iconUrl;
            mPosition = latLng;
            this.jsonObject = jsonObject;
        }

        public MyItem(LatLng latLng, String iconUrl) {
            this.iconUrl = iconUrl;
            mPosition = latLng;
        }

        public MyItem(LatLng latLng) {
            mPosition = latLng;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // The icon is resolved once and cached. A null path uses the bundled icon, and a path
            // that fails to load falls back to the shared default descriptor.
            if (descriptor != null) {
                return descriptor;
            }

            if (iconUrl == null) {
                descriptor = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_icon_gcoding);
            } else {
                try {
                    descriptor = BitmapDescriptorFactory.fromPath(FileUtils.getFilePath(iconUrl));
                } catch (Exception e) {

                }
            }
            if (defaultDescriptor == null) {
                defaultDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.exmobi_icon_gcoding);
            }
            if (descriptor == null) {
                descriptor = defaultDescriptor;
            }
            return descriptor;
        }
    }

    /**
     * A single default icon shared by every MyItem, created by the first item that needs it.
     */
    private BitmapDescriptor defaultDescriptor;

    /**
     * A POI overlay whose taps start a detail search on the shared PoiSearch. The listener
     * installed at that moment handles the answer, and the searchPoiByName and nearby listeners
     * show a navigation popup.
     */
    private class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap mBaiduMap) {
            super(mBaiduMap);
        }

        @Override
        public boolean onPoiClick(int index) {
            super.onPoiClick(index);
            PoiInfo poi = getPoiResult().getAllPoi().get(index);
            mSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poi.uid));
            return true;
        }
    }

    /**
     * The gesture switches read and write mUiSettings, so they work only after setMapView.
     */
    public boolean isZoomEnable() {
        return mUiSettings.isZoomGesturesEnabled();
    }

    public void setZoomEnable(Boolean isZoom) {
        mUiSettings.setZoomGesturesEnabled(isZoom);
    }

    public boolean isScrollEnable() {
        return mUiSettings.isScrollGesturesEnabled();
    }

    public void setScrollEnable(Boolean isScroll) {
        mUiSettings.setScrollGesturesEnabled(isScroll);
    }

    public boolean isRotateEnable() {
        return mUiSettings.isRotateGesturesEnabled();
    }

    public void setRotateEnable(Boolean isRotate) {
        mUiSettings.setRotateGesturesEnabled(isRotate);
    }

    public boolean isOverlookEnable() {
        return mUiSettings.isOverlookingGesturesEnabled();
    }

    public void setOverlookEnable(Boolean isOver) {
        mUiSettings.setOverlookingGesturesEnabled(isOver);
    }

    /**
     * Shows or hides the native zoom buttons; the deferred setup applies the zoomControl attribute
     * through this method.
     */
    public void setZoomControl(Boolean zoomControl) {
        mapView.showZoomControls(zoomControl);
    }

    /**
     * JSONObject.quote escapes the text and wraps it in quotes, and the outer quotes are then cut
     * off. For example, a"b becomes a\"b. A null value goes through String.valueOf first and comes
     * out as the text null.
     */
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }


}

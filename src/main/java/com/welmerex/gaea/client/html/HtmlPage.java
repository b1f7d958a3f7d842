/*
 * Represents one loaded markup page: it turns a parsed HtmlDocument into a view tree rooted at
 * rootView_, loads the page's linked and inline CSS and script into a JScript engine, and then
 * acts as the hub that routes pen, key, scroll and resize events to that tree and lifecycle
 * notifications to script handlers. Handlers come from two sources that are checked side by side:
 * function names read from body attributes in appendJs, and Rhino Function objects registered
 * through addEventListener into EventListenerMap_. Views are found through idMap_, nameMap_ and
 * tagMap_, and allCtrlViewList_ holds a flattened copy of the tree that getAllClildViews rebuilds.
 * The expected order is construction, loadXhtml, then onLoad, onStart and onStop as the window
 * changes, and finally dispose, which releases the view tree, document, bitmaps and caches.
 */
package com.welmerex.gaea.client.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.AbsoluteLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.bluetooth.BluetoothPrint;
import com.welmerex.gaea.client.util.location.LoactionTask;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.ClosePageEvent;
import com.welmerex.gaea.client.core.event.ConnentURLEvent;
import com.welmerex.gaea.client.core.event.DisposeEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.OpenLinkEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.QueryLatestAppEvent;
import com.welmerex.gaea.client.core.event.RefreshEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.logic.UrlUtil;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.css.MyStyle;
import com.welmerex.gaea.client.html.js.JSAudioPlayerHolder;
import com.welmerex.gaea.client.html.js.JScript;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.AnimationMenuView;
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.ContextMenuView;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.client.html.view.FixsetView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.html.view.GifImgView;
import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.InputTextView;
import com.welmerex.gaea.client.html.view.MarqueeView;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.html.view.NativeComponentView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.ScrollpictureView;
import com.welmerex.gaea.client.html.view.SlidingMenu;
import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.TaskBarView;
import com.welmerex.gaea.client.html.view.TextAreaView;
import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.mam.html5.MamHtml5NativeView;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CacheManager;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.upload.model.UpTaskDetailItem;
import com.selrelio.locus.PatternScreenReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class HtmlPage extends com.welmerex.gaea.client.core.event.Module {
	
	/**
	 * Message code sent from the accelerometer listener to the Handler built in onStart;
	 * handleMessage runs the page's shake script only for this value.
	 */
	private static final int SENSOR_SHAKE = 10;
	/**
	 * Log tag used only by the accelerometer listener when it reports the three axis readings of a
	 * detected shake.
	 */
	private static final String TAG = "TestSensorActivity";
	
	/**
	 * Static, so it is shared by every page: while true, handleKeyUpEvent, handlePenMoveEvent,
	 * handlePenUpEvent and handlePenDownEvent all return false at once without touching any view.
	 */
	public static boolean screenLock;
	
	public static enum MapType{Gmap, BaiduMap, GaoDeMap, None};
	public static final String tag = "HtmlPage"; 
	
	/**
	 * Static counter that each constructor increments through increasePageUID; dispose passes its
	 * current value to ImageManager.clearByPageUID.
	 */
	public static long HtmlPageUID = 0;   //自增的，所有page的唯一ID
	public static MapType mapType = MapType.None;
	/**
	 * Static foreground flag shared by all pages; the one-second task in startTimer compares each
	 * new reading against it and acts only when the reading differs, then stores the new reading.
	 */
	static boolean applicationBackground = false; //没有显示在前台
	
	public StringBuffer script = new StringBuffer();
	
	public MyStyle css_;
	
	public String pageUniqueIdentifier_;
	
	public String groupName;
	
	/**
	 * Compared against the HtmlGroup.GROUPPAGESTATUS constants in getRootView, getHtmlPage,
	 * getHtmlGroupShowPage and processPageActivate; init starts it at the main-page status.
	 */
	public int status_;                   //0=main; 1=left; 2=right
	
	/**
	 * Compared by handleLinkOpen together with lastLinkTime and lastPenupTime to drop a second
	 * open of the same link that arrives too soon.
	 */
	public AttributeLink lastLink;//防止重复打开同一链接
	
	public HtmlGroup.PageMoveStyle moveType = HtmlGroup.PageMoveStyle.push;
	
	/**
	 * Keyed by tag name; getElmentsByTagName, getPostParams ("form"), initBindpage and
	 * initToggleViews read it, so those steps need it filled before they run.
	 */
	public HashMap<String, ArrayList<View>> tagMap_ ;	
	/**
	 * Created with this page as owner and started at the end of loadXhtml, after the view tree has
	 * been built.
	 */
	private final LoactionTask gpsTask_ = new LoactionTask(this);
	/**
	 * Each id maps to a list of views; getElementById returns the last view in the list, so when
	 * several views share an id the most recently added one wins.
	 */
	public HashMap<String, ArrayList<View>> idMap_ ;
	/**
	 * Only cleared and released in dispose within this class.
	 */
	public HashMap<Integer, View> intIdMap_ ;
	public HashMap<String, ArrayList<View>> nameMap_;
	/**
	 * Post-order list of every view in the tree, rebuilt by getAllClildViews; marquee,
	 * scroll-picture and GIF timers, pen-status clearing, page data saving and onResize all walk
	 * it.
	 */
	public ArrayList<View> allCtrlViewList_;
	/**
	 * When poppageStyle_ is empty and this is above zero, getPopPageRect sizes the pop rectangle
	 * through Utils.getPopPageRect using this value and showNumber.
	 */
	public int selectMenuSize;
	public int showNumber;

	/**
	 * Pen down closes any open side menu, pen up is ignored while one is open, a configuration
	 * change re-shows the open ones, and dispose clears and nulls the list.
	 */
	public ArrayList<SidemenuView> sidemenuList = null;
	
	public boolean isscroll;
	/**
	 * Built by ViewFactory in loadXhtml; most handlers cast it to BlockView, and loadXhtml returns
	 * false when the factory produces anything else.
	 */
	public View rootView_;
	public int screenAllWidth_;
	public int screenAllHeight_;
	public int screenRealHeight;
	/**
	 * Set to the full width and height in loadXhtml, and to the pop rectangle's or the new client
	 * size in processOnConfigurationChanged.
	 */
	public Size layoutSize_;
	public View reportView_;//报表
	/**
	 * Vertical shift for pop pages: paint moves the visible area down by it, and pen down, move
	 * and up subtract it from y after removing the pop rectangle's offset.
	 */
	public int inputScrollPos_;
	
	public AbsoluteLayout pageLayout;
	public String appid_;
	public String pageid_;
	public String pageLocation_;
	/**
	 * The three-argument constructor and handleRefreshEvent set it to 1; openLocalFile passes it
	 * on when it falls back to the application's missing-page file.
	 */
	public short target_;
	public boolean isPreferenceChanged_;
	public boolean isBatchPreferenceChanged;
	public boolean isBatchPreferenceChanged_;
	public boolean isPopPage_;
	public boolean isSysPop_;
	public boolean isPopDialog_;
	public boolean isDialogShow;
	/**
	 * Starts at -1; onStart skips restoring the previous orientation when it is 5 or 3, and the
	 * back key leaves a pop page open when it is 30.
	 */
	public int pageType_ = -1;
	public View nativecomponentView;
	public View bindBackKeyView_;
	public View bindMenuKeyView_;
	public int pagetype;
	public boolean isGroupChild;
	
	public boolean ispreference;
	public boolean isFirstDraw = false;
	public boolean isUseAnimation;
	public boolean isFirstAnimation;
	public boolean isStartAnimation;
	public boolean isShowPageAnimation;
	
	public boolean isRotate;
	public int defaultwidth;
	public int defaultHeight;
	
	//pageGroup
	public HtmlPage mainPage_;
	public HtmlPage leftPage_ ;
	public HtmlPage rightPage_;
	public SlidingMenu mSlidingMenu;
	public boolean isSwitchScreen_;
	/**
	 * One-shot guard for setFocus: the first call sets it, so the focus view is scrolled to and
	 * focused only once per page.
	 */
	public boolean init;
	
	/**
	 * Set true by onLoad, onCreate, onResume, OnRestart and onStart, false by OnPause and onStop;
	 * paint skips drawing an inactive page that is not a top background page when invalidation is
	 * off or the soft keyboard is shown.
	 */
	public boolean isPageactive;
	public String taskBarType_; // caption或none
	public String title_;
	public boolean isShowTitle_; //是否显示标题
	public boolean isFullScreenState_; //当前是否全屏
	public boolean isNormalScreenState_; //当前是否普通屏
	public boolean isNeedDrawRoundRect_; //浮动页面是否需要自己画圆角
	/**
	 * Starts as the full screen; for pop pages it is the pop window's position and size, and every
	 * pen, hold-down and scroll handler subtracts its x_ and y_ to turn screen coordinates into
	 * page coordinates.
	 */
	public Rect_ pageRect_; 
	/**
	 * Copied from pageRect_ on the first paint; processOnConfigurationChanged recenters a system
	 * pop page only while pageRect_ still equals this copy, and otherwise restores this copy.
	 */
	public Rect_ popPageSrcRect_; //当屏幕旋转时还原
	public boolean isPopPageNeedBg_;
	/**
	 * When true, onStart asks GaeaMain to show the top layer for this page unless the start comes
	 * from the processor.
	 */
	public boolean isHasFix; //是否有固定层
	public boolean useTopCanvas;
	/**
	 * startTimer replaces both objects on each call and stopTimer cancels and nulls them; the task
	 * polls every second for foreground changes.
	 */
	TimerTask patternTask;
	Timer patternTimer;
	/**
	 * Filled by initSwithchPageDcGraphic and recycled in dispose; the des* fields below follow the
	 * same lifecycle.
	 */
	public Bitmap currentBitmap;
	public Canvas currGcanvas;
	public Graphic currGgraphic;
	public Bitmap desBitmap;
	public Canvas desGcanvas;
	public Graphic desGgraphic;
	
	public HashMap<String, String> pageParameters_;	//页面传递参数
	public Context context_;
	
	/**
	 * Handler function names read from body attributes by appendJs; init sets them to empty
	 * strings, so they stay empty when appendJs is skipped.
	 */
	public String onstart_;
	public String onactivate_;
	public String oninactivate_;
	
	/////////////////script/////////////////////////////
	public JScript js_;					//页面js框架
	public String onload_;
	public String onstop_;
	public String ondestroy_;
	public String onunload_;
	/**
	 * Run by the no-argument onResize only when the window reports landscape (pWindow_.isLand_).
	 */
	private String onresize_;			//页面窗口变化大小执行的js
	/**
	 * Back and menu key handlers read from body attributes; handleKeyUpEvent runs them only when
	 * not blank after trimming, and a bound view takes precedence over them.
	 */
	private String menuBind_;
	private String backBind_;	
	/**
	 * Both caches are created lazily by set, setArray and getArrayObj, and are cleared and nulled
	 * in dispose.
	 */
	private HashMap<String, String[]> cacheArrayMap;
	private HashMap<String, String> cacheMap;
	public String onpush;
	public String onpattern;
	public String shake;
	/**
	 * Keys used here are "onload", "onstart", "onstop", "ondestroy", "onactivate", "oninactivate",
	 * "onresize", "onAppUpdate", "onBgService", "onLoadByHtml", "menubind", "backbind",
	 * "volumedownbind" and "volumeupbind"; addEventListener overwrites any earlier Function under
	 * the same key.
	 */
	public HashMap<String, Function> EventListenerMap_;
	/**
	 * While set, pen move, up and down are offered to this menu first, pen down is always
	 * swallowed by it, and the back key hides it.
	 */
	public ContextMenuView currentShowContextMenu;
	/**
	 * Only consulted while its isShowPopMenu_ is true; pen events inside its area go to it instead
	 * of the page tree.
	 */
	public MenubarView currentShowMenubar;
	
	/**
	 * Cleared at the start of every paint; onStart, onStop and the foreground timer dispatch DOM
	 * events into its webview only while it and its webview are non-null.
	 */
	public ExmobiWebView currentShowWebview;
	public Object callbackFileChoice_, callbackImageChoice_, callback_;
	public boolean isTopbgPage;
	public String sigatureStyle;
	public AnimationMenuView currentShowMenu;
	
	private List<BaiduMapView>  baidumapList;
	private List<GaodeMapView>  gaodemapList;
	
	/**
	 * Owning window; null until assigned, in which case getUnitType reports UNIT_UNKOWN, isNewApp
	 * reports false and the capture helpers return null.
	 */
	public Window pWindow_;
	public int pageIndex_;
	public int activeIndex_;
	public int pageSwitchCount;
	
	/**
	 * Both start at -1, which paint treats as "never painted"; afterwards they hold the last size
	 * handled, so paint relays out only when the size really changes.
	 */
	protected int clientWidth_;
	protected int clientHeight_;
	/**
	 * Counter behind getHandSignFileID, which wraps it back to 0 after it passes 90000.
	 */
	private int handSignViewFileID_ = 0;
	
	public String pushidentifier_;//页面推送参数
	public String channelid_;
	public String charset_;
	public String hrefFilename_;
	/**
	 * Built in both constructors as the app id followed by hour, minute and second without
	 * padding, e.g. app "demo" at 09:05:07 gives "demo957"; handleLinkOpen copies it into each URL
	 * request.
	 */
	public String uniqueIdentifier_;
	public View inputFileView_;
	public Intent intent_;
	
	public boolean isAlertPage_ = false;
	
	/**
	 * -2 means unset; onStart first copies statusbarColorHtmlGroup over it when that is set,
	 * treats 0 as opaque black, and falls back to the global status-bar colour and then to black.
	 */
	public int statusbarColor = -2;

	public int statusbarColorHtmlGroup = -2;

	public JSAudioPlayerHolder audioPlayerHolder;
	
	public int closeAnim;         //关闭窗口动画
	public int openAnim;          //打开窗口动画
	
	public int closeAnimation;
	public int openAnimation;

	public boolean showAnimation;
	
	/**
	 * When non-null, loadXhtml loads page script only if the top activity is one of the two map
	 * activities.
	 */
	public Class<?> initActivityClass;
	
	public HtmlDocument document_;
	/**
	 * Read from the root element by loadXhtml; onStart applies it when non-empty and otherwise
	 * restores the previous orientation.
	 */
	public String orientation_;
	
	/**
	 * Overwritten by getPopPageRect with the opacity parsed from the pop page style.
	 */
	public double opacity_  = 0.7;
	public double tmpopacity_ = 0.7 ;
	
	/**
	 * Set to the script text run through a javascript link; getNumByErrorLineNum appends it to
	 * each error report.
	 */
	public String callFunctionName;
	
	/**
	 * When a pop page has a clicking module that is a View, handleLinkOpen hands links to that
	 * view's page instead of handling them itself.
	 */
	public com.welmerex.gaea.client.core.event.Module clickModule_;
	public View pDownView_;
	public View pFocusView_;
	public View focusView;
	public boolean penDown_;
	/**
	 * Recorded by handlePenDownEvent in page coordinates, after the pop offset has been removed;
	 * handlePenMoveEvent updates lastPenMove_ only when the tree did not consume the move.
	 */
	public Point lastPenDown_;
	public Point lastPenMove_;
	/**
	 * Parsed by Utils.getPopPageAttributeByStyle in getPopPageRect; a null value is replaced by an
	 * empty string before use.
	 */
	public String poppageStyle_;
	public ByteArrayOutputStream previewImgdata_;
	/**
	 * Every bitmap still not recycled is recycled in dispose before the map is nulled.
	 */
	public HashMap<String, Bitmap> imageCacheList_ = new HashMap<String, Bitmap>();
	public int startColor_;
	public int endColor_;
	public int fillType_;
	public boolean hasScreenEvent;
	public boolean isbridge;
	public ListView showList;
	public ScreenView mScreenView;
	public ScreenView mScreenTopView;
	/**
	 * A non-zero id is stopped and reset to 0 on pen up.
	 */
	public int penMoveCheckTimerId_ = 0;
	/**
	 * While true, paint does not relay out on a size change.
	 */
	public boolean softInputShow = false;
	public long showInputTime = 0;
	public boolean hassafeTxet_ = false;
	public String defaultAttrWidth = "";
	
	// 颜色值
	public int titleBackGourndColor  ;// 标题栏背景色
	public int backgroundSelectedColor  ;
	public int borderColor  ;         //边框色
	public int popBackgroundColor   ; // 背景色
	public int titleColor     ;       // 标题栏前景色
	public int fontColor      ;       // 前景色
	public int fontSize;
	public int titleFontSize;
	public int fontClickColor;
	public int itemBackGourndColor   ;// 背景色
	public int itemClickBackGourndColor ;            //点击的背景色
	public String select_icon;
	public int borderSize ;           //边框粗细
	public int borderRadius   ;
	
	public boolean canOnDraw = true; // 控制是否可以被刷新绘制
	public Size bodySize_;
	public Size bodyContentSize_;
	public Size bodyVisiableSize_;
	public int scrollPos_;
	public int tempScrollPos_;

	public boolean initialshowscroll;
	/**
	 * Set by dispose before anything is released.
	 */
	public boolean isDispose;
	public boolean isClosePage;
	
	/**
	 * Chooses how appendJs creates the engine: when false a JScript is always created, when true
	 * one is created only if the page has script.
	 */
	public boolean isUnLoadJs_;

	public boolean hasWebview = false;
	public boolean hasNativeCompView = false;
	/**
	 * Enables the loops in onStart, onStop and onDestroy that forward lifecycle calls to this
	 * page's ExmobiWebView callbacks, and also makes onLoad start the foreground timer.
	 */
	public boolean hasExmobiWebview = false;
	public boolean webviewOnPressed = false;
	
	/**
	 * 0 after pen down, 1 after pen move, 2 after pen up; -1 before any pen event.
	 */
	public int penState = -1;  //0按下，1移动，2点起
	
	/**
	 * Times in milliseconds: handleLinkOpen stores the time of each accepted link, and
	 * handlePenUpEvent stores the time of each pen up that passes the side-menu check.
	 */
	long lastLinkTime = -1;
	long lastPenupTime = -1;
	/**
	 * The first onStart only clears this; each later onStart dispatches an "onstart" DOM event
	 * into the current webview.
	 */
	boolean firstStart = true;
	
	int timeout = 1000;//ms
	
	/**
	 * Created on first use by startReceiver and kept for reuse; stopReceiver unregisters it and
	 * sets it back to null.
	 */
	PatternScreenReceiver receiver; 
	
	/**
	 * Both are fetched in onStart when a shake script exists; onStop and dispose unregister the
	 * listener and null the manager.
	 */
	private SensorManager sensorManager;
	private Vibrator vibrator;
	Handler handler;
	/**
	 * Debounce flag: after one shake is reported, further readings are ignored until a timer
	 * clears it two seconds later.
	 */
	private boolean shakeLock = false;
	/**
	 * Accelerometer callback registered in onStart; it turns a strong reading into a vibration and
	 * a SENSOR_SHAKE message for the handler created there.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener(){
		@Override
		public void onSensorChanged(SensorEvent event) {
			float[] values = event.values;
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// A reading counts as a shake when any single axis exceeds 13 in absolute value; e.g.
			// x=-14.2 qualifies even if y and z are near 0.
			int medumValue = 13;
			// Readings are dropped while the main activity is stopped or paused, so a shake in the
			// background neither vibrates nor runs script.
			if(GaeaMain.getInstance().getActyStatus()==EventObj.ActivityStatus.OnStop||GaeaMain.getInstance().getActyStatus()==EventObj.ActivityStatus.OnPause)
				return ;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				Log.e(TAG,"x轴方向的重力加速度" + x +"；y轴方向的重力加速度" + y+"；z轴方向的重力加速度" + z);
				// The lock is taken before the timer is scheduled, so readings that arrive during
				// the two-second window cannot start a second shake.
				if(!shakeLock ){
					shakeLock = true;
					// 2秒后解除摇一摇锁定
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							shakeLock= false;
						}
					}, 2000);
					// vibrator and handler are assigned in onStart before the listener is
					// registered, so they are set whenever this runs.
					vibrator.vibrate(200);
					// The script itself runs in handleMessage on the thread whose looper the
					// Handler was built on, not on the sensor callback.
					Message msg = new Message();
					msg.what = SENSOR_SHAKE;
					handler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	/**
	 * Takes the app id from the active window when the window manager and window exist; otherwise
	 * appid_ stays null and the unique identifier starts with the text "null".
	 */
	public HtmlPage() {
		init();
		Window win = null;
		WinManagerModule wmg ;
		wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
		if(wmg != null)
			win = wmg.getActiveWindow();
		if(win != null && win.appId_ != null)
			appid_ = win.appId_;
		pageid_ = "";
		pageLocation_ = "";
		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);
		int minute = time.get(Calendar.MINUTE);
		int second = time.get(Calendar.SECOND);
		uniqueIdentifier_ =appid_+hour+minute+second;
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		if(	penMoveCheckTimerId_ != 0){
			stopTimer(penMoveCheckTimerId_);
			penMoveCheckTimerId_ = 0;
		}
		
		HtmlPage.increasePageUID();
	}
	
	/**
	 * An empty or null appid argument means "use the active window's app", and the argument is
	 * used only when no window supplied one; unlike the default constructor it also sets target_
	 * to 1.
	 */
	public HtmlPage( String appid, String pageid, String pageLocation) {
		init();
		WinManagerModule wmg ;
		if(appid == null || appid.length()==0){
			wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
			Window win =  wmg.getActiveWindow();
			if(win != null){
				appid_ = win.appId_; 
			}
		}
		if( appid_ == null)
			appid_ = appid;
		Calendar time = Calendar.getInstance();
		int hour 	= time.get(Calendar.HOUR_OF_DAY);
		int minute  = time.get(Calendar.MINUTE);
		int second  = time.get(Calendar.SECOND);
		uniqueIdentifier_ =appid_+hour+minute+second;
		pageid_ = pageid;
		pageLocation_ = pageLocation;
		target_ = 1;
		inputFileView_ = null;
		charset_ = "";
		pushidentifier_ = "";
		channelid_ = "";
		hrefFilename_ = "";
		intent_ = null;
		HtmlPage.increasePageUID();
	}
	
	/**
	 * Shared reset used by both constructors; it allocates every map and list before any load, so
	 * lookups never meet null until dispose.
	 */
	private void init() {
		isPreferenceChanged_ = false;
		title_= "";
		isShowTitle_ = true;
		penDown_ = false;
		isSwitchScreen_ = false;
		isPopPage_= false;
		isPageactive = false;
		taskBarType_ = "";
		poppageStyle_ = "";
		onresize_ = "";
		pWindow_ =  null;
		pageIndex_ =  -1;
		activeIndex_ = -1;
		pageSwitchCount = 0;
		selectMenuSize = 0;
		showNumber = 0;
		// The page starts as a full-screen rectangle; pop pages replace it through getPopPageRect.
		pageRect_ = new Rect_(0, 0,  Global.getGlobal().getScreenWidth(), Global.getGlobal().getScreenHeight());
		popPageSrcRect_ = new Rect_();
		isFullScreenState_ = false;
		isNormalScreenState_  = true;
		isBatchPreferenceChanged = false;
		isNeedDrawRoundRect_ = false;
		isStartAnimation = false;		
		isPopPageNeedBg_ = true;
		isHasFix = false;
		isDialogShow = false;
		useTopCanvas = false;
		lastPenDown_ = new Point();
		lastPenMove_ = new Point();
		bodySize_ =  new Size();
		bodyContentSize_ =  new Size();
		bodyVisiableSize_ = new Size();
		// Default gradient colours parsed from hex with 0 as the fallback.
		startColor_ = CSSUtil.parseColor("#fefefe",0);
		endColor_ = CSSUtil.parseColor("#cecece",0);
		penMoveCheckTimerId_ = 0;
		// -1 marks "not painted yet" for paint.
		clientWidth_ = -1;
		clientHeight_ = -1;
		
		pFocusView_ = null;
		pageParameters_ = new HashMap<String, String>();
		idMap_ = new HashMap<String,  ArrayList<View>>();
		nameMap_ = new HashMap<String,  ArrayList<View>>();
		tagMap_ =  new HashMap<String, ArrayList<View>>();
		intIdMap_ =  new HashMap<Integer, View>();
		allCtrlViewList_ = new ArrayList<View>();
		EventListenerMap_ = new HashMap<String, Function>();
		css_ = new MyStyle();
		pageUniqueIdentifier_ = "";
		isPreferenceChanged_ = false;
		openAnimation = -1;
		closeAnimation = -1;
		pagetype= -1;
		
		isFirstAnimation = true;
		isUseAnimation = true;
		
		pushidentifier_ = "";
		channelid_ = "";
		layoutSize_ = new Size();
		groupName = "";
		leftPage_	= null ;
		mainPage_	= null ;
		rightPage_	= null ;
		audioPlayerHolder = null;
		showAnimation = false;
		ispreference = false;
		status_=HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE;
		nativecomponentView = null;
		isGroupChild = false;
		isscroll = false;
		isTopbgPage = false;
		sigatureStyle = "";
		initialshowscroll = false;
		isDispose = false;
		isClosePage = false;
		mScreenView = null;
		mScreenTopView = null;
		screenAllHeight_ =  Global.getGlobal().getScreenHeight();
		screenRealHeight = Global.getGlobal().getRealScreenHeight();
		screenAllWidth_ = Global.getGlobal().getScreenWidth();
		isRotate = false;
		onstart_ = "";
		onactivate_ = "";
		oninactivate_ = "";
		defaultwidth = -1;
		defaultHeight = -1;
		mSlidingMenu = null;
		sidemenuList = new ArrayList<SidemenuView>();
	}
	
	public void setScreenView(ScreenView screenview){
		mScreenView = screenview;
	}
	
	public void setPageLayout(AbsoluteLayout layout){
		pageLayout = layout;
	}
	
	public AbsoluteLayout getPageLayout(){
		return pageLayout;
	}
	
	/**
	 *  设置上边窗口屏
	 */
	public void setScreenTopView(ScreenView screenview){
		mScreenTopView = screenview;
	}
	
	/**
	 *  获取屏view
	 */
	public ScreenView getScreenView(){
		return mScreenView;
	}
	
	/**
	 *  获取上边窗口屏
	 */
	public ScreenView getScreenTopView(){
		return mScreenTopView;
	}
	
	public int getScreenHeight() {
		return screenAllHeight_;
	}

	/**
	 * Zero or negative values are ignored, so a bad measurement keeps the last good screen height;
	 * the width and real-height setters follow the same rule.
	 */
	public void setScreenHeight(int screenHeight) {
		if(screenHeight>0){
			this.screenAllHeight_ = screenHeight;
		}
	}

	public int getRealScreenHeight() {
		return screenRealHeight;
	}

	public void setRealScreenHeight(int screenHeight) {
		if(screenHeight>0){
			this.screenRealHeight = screenHeight;
		}
	}

	public int getScreenWidth() {
		return screenAllWidth_;
	}

	public void setScreenWidth(int screenWidth) {
		if(screenWidth>0){
			this.screenAllWidth_ = screenWidth;
		}
	}

	/**
	 * Allocates the current and destination drawing surfaces once, only while currentBitmap is
	 * null; each is ARGB_8888 at 4 bytes per pixel, so 1080x1920 costs about 8.3 MB apiece.
	 */
	public void initSwithchPageDcGraphic(Context context, Rect_ alloc){
		if(currentBitmap == null){
			try{
				currentBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_, Bitmap.Config.ARGB_8888);
				currGcanvas = new Canvas(currentBitmap);
				currGgraphic = new Graphic(context, alloc.width_, alloc.height_, currGcanvas);
			}catch( OutOfMemoryError e ){
				// On OutOfMemoryError it retries with a quarter of each side (1/16 of the pixels),
				// e.g. 1080x1920 becomes 270x480, while the Graphic is still told the full size.
				try {
					currentBitmap = Bitmap.createBitmap(alloc.width_/4, alloc.height_/4, Bitmap.Config.ARGB_8888);
					currGcanvas = new Canvas(currentBitmap);
					currGgraphic = new Graphic(context, alloc.width_, alloc.height_, currGcanvas);
					Log.e(e.getMessage());
				} catch (OutOfMemoryError e1) {
					Log.e(e1.getMessage());
					// If even the small current bitmap fails, it returns before trying the
					// destination bitmap.
					return;
				}
			}
			
			try{
				desBitmap = Bitmap.createBitmap(alloc.width_, alloc.height_, Bitmap.Config.ARGB_8888);
				desGcanvas = new Canvas(desBitmap);
				desGgraphic = new Graphic(context, alloc.width_, alloc.height_, desGcanvas);
			}catch( OutOfMemoryError e ){
				try {
					desBitmap = Bitmap.createBitmap(alloc.width_/4, alloc.height_/4, Bitmap.Config.ARGB_8888);
					desGcanvas = new Canvas(desBitmap);
					desGgraphic = new Graphic(context, alloc.width_, alloc.height_, desGcanvas);
				} catch (OutOfMemoryError e1) {
					Log.e(e1.getMessage());
				}
			}
		}
	}
	
	public void reCalSize(){
	}
	
	public Context getContext() {
		return this.context_;
	}
	
	public void setPageUseAnimation(boolean useAnimation) {
		isUseAnimation = useAnimation;
	}
	
	public boolean getPageUseAnimation() {
		return isUseAnimation;
	}
	public static void increasePageUID(){  HtmlPageUID++; }
	public static long getHtmlPageUID(){   return HtmlPageUID; }
	
	/**
	 * Parses the text into a new HtmlDocument bound to this page and delegates to the document
	 * overload.
	 */
	public boolean loadXhtml(String xhtml, boolean isUnLoadJs, Context context, int width, int height) {
		HtmlDocument doc = new HtmlDocument(this);
		doc.loadXHtml(xhtml);
		return loadXhtml(doc, isUnLoadJs, context, width, height);
	}
	
	/**
	 * Builds the page from a parsed document; the steps are ordered so CSS and a body element are
	 * in place before views are created, views exist before script runs, and lookups exist before
	 * toggles and bars are bound. Only idMap_ is cleared here.
	 */
	public boolean loadXhtml(HtmlDocument doc, boolean isUnLoadJs, Context context, int width, int height) {
		idMap_.clear();
		context_ = context;
		isUnLoadJs_ = isUnLoadJs;
		// A document without a root stops the load with false; the context and the unload flag
		// have already been updated.
		Element pRootElem = doc.getRootElement();
		if(pRootElem == null)
			return false;
		// Orientation comes from root attribute 404, defaulting to an empty string.
		orientation_ = pRootElem.getAttributes().getAttribute_Str(404, "");
		doc.setPage(this);
		document_ = doc;
		appendCss(context);
		appendBody(context);
		// 在根元素最前面插入标题栏元素
		Element el = new Element(document_, pRootElem, 0, 0);
		// Element with tag id 35 is put first among the root's children; setName and onResize
		// later find the matching TaskBarView by tag type 35.
		el.tagId = 35;
		pRootElem.childElements.add(0, el);
		rootView_ = ViewFactory.create(pRootElem);
		if(rootView_ == null)
			return false;
		rootView_.setParent(null, context);
		Activity ac = GaeaMain.getTopActivity();
		// Script is loaded when no initial activity class is set, or when the top activity is one
		// of the map activities.
		if(initActivityClass == null || ac instanceof GaodeMapActivity || ac instanceof GMapActivity)
			appendJs(context);
		// Pop pages are sized from pageRect_, not from the width and height passed in.
		if(isPopPage_){
			width = pageRect_.width_;
			height = pageRect_.height_;
		}
		defaultwidth = width;
		defaultHeight = height;
		setLayoutSize(new Size(width, height));
		// The layout size is already recorded when a non-BlockView root makes this return false.
		if(!(rootView_ instanceof BlockView))
			return false;
		BlockView block = (BlockView) rootView_;
		rootView_.setSize(width, height, -1, -1, context);
		block.setVisableSize(new Size(width, height), context);
		// The flattened list and the tag map must be ready before toggle grouping and tab or menu
		// bar binding read them.
		getAllClildViews();
		initToggleViews();
		initBindpage();
		gpsTask_.startGetGpsLocation();
		// The screen on/off receiver is registered only when the body declared an onactivate or
		// oninactivate handler name.
		if(onactivate_.length() > 0 || oninactivate_.length() > 0)
			startReceiver(context);
		return true;
	}

	/**
	 * Falls back to UNIT_UNKOWN when the page has no window yet.
	 */
	public int getUnitType() {
		return this.pWindow_!=null?this.pWindow_.getUnitType():AppDataInfo.UNIT.UNIT_UNKOWN;
	}
	
	/**
	 * Fills the popup colour and size fields with ResMng defaults, then lets the skin entry looked
	 * up with id 709 for this app override each one; every cssTable getter receives the current
	 * default, so a value the skin lacks keeps its default.
	 */
	public void loadSkinStyle(){
		
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(709, appid_, null);
	
		titleBackGourndColor = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		borderColor = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		popBackgroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		itemBackGourndColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		titleColor = ResMng.DEFAULT_ALERT_TITLE_BGCOLOR;
		fontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
		fontClickColor = ResMng.DEFAULT_FONT_COLOR;
		itemClickBackGourndColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		backgroundSelectedColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		borderSize = 1;
		// A 4 dip corner radius converted to pixels for the current density.
		borderRadius = Utils.changeDipToPx(4);
		fontSize = ResMng.gInstance_.getFontSize(20);
		titleFontSize = ResMng.createInstance().getFontSize(22);
		if(info != null){
			titleBackGourndColor = info.cssTable.getTitleBackGourndColor(titleBackGourndColor, true);
			itemBackGourndColor = info.cssTable.getBackgroundColor(itemBackGourndColor, true);
			borderColor = info.cssTable.getBorderColor(borderColor, false);
			borderSize = info.cssTable.getBorderSize(borderSize);
			itemClickBackGourndColor = info.cssTable.getBackgroundClickColor(itemClickBackGourndColor, true);
			backgroundSelectedColor = info.cssTable.getBackgrounSelectedColor(backgroundSelectedColor, true);
			titleColor = info.cssTable.getTitleFontColor(titleColor, false);
			fontColor = info.cssTable.getColor(fontColor, false);
			fontClickColor = info.cssTable.getClickColor(fontClickColor);
			popBackgroundColor = info.cssTable.getBackgroundColor(popBackgroundColor, true);
			borderRadius = info.cssTable.getBackBorderRadius(borderRadius);
			select_icon = info.cssTable.getSelectIcon();
			fontSize = info.cssTable.getFontSize(fontSize, true);
			
			titleFontSize = info.cssTable.getTitleFontSize(titleFontSize, true);
		}
	}
	
	public void setContext(Context con){
		context_ = con;
	}
	
	public boolean isNewApp(){
		return this.pWindow_!=null?this.pWindow_.isNewApp():false;
	}
	
	public void showAlertDialog(Context cxt){
	}
	
	public void onCreate(){
		isPageactive = true;
	}
	
	public void release() {
		
	}
	
	/**
	 * Relayouts the page for a new client size w by h. Pop pages first recompute pageRect_ (system
	 * pops are clamped and centred or restored; others are rebuilt from their style); normal pages
	 * take the full size. Then the layout size is updated, the resize script runs, and the root
	 * view is resized.
	 */
	public void processOnConfigurationChanged( int w, int h, Context context )
	{
		int width = w;
		int height = h;
		if(isPopPage_ ){
			if(this.isSysPop_ ){
				// A system pop that has not moved since its first paint is pulled inside the new
				// screen and then centred. E.g. 600x400 at (60,100) on 500x800: x becomes -100,
				// the width is kept because -100+600 is not over 500, centring gives -50, which is
				// clamped to 0, and y becomes 200.
				if(popPageSrcRect_.x_ == pageRect_.x_ 
						&& popPageSrcRect_.y_ == pageRect_.y_
						&& popPageSrcRect_.width_ == pageRect_.width_
						&& popPageSrcRect_.height_ == pageRect_.height_){
					if(pageRect_.y_+pageRect_.height_ > h ){
						pageRect_.y_ = h - pageRect_.height_;
						if(pageRect_.y_+pageRect_.height_ > h ){
							pageRect_.y_ = 0;
							pageRect_.height_ = h;
						}
					}
					if(pageRect_.x_+pageRect_.width_ > w ){
						pageRect_.x_ = w - pageRect_.width_;
						if(pageRect_.x_+pageRect_.width_ > w ){
							pageRect_.x_ = 0;
							pageRect_.width_ = w;
						}
					}
					pageRect_.x_ = (w-pageRect_.width_) / 2;
					pageRect_.y_ = (h-pageRect_.height_) / 2;
					if(pageRect_.y_<=0)
						pageRect_.y_ = 0;
					if(pageRect_.x_<=0)
						pageRect_.x_ = 0;
				}else{
					// A moved or resized system pop goes back to the rectangle saved at its first
					// paint.
					pageRect_.copy(this.popPageSrcRect_);
				}
				width = pageRect_.width_;
				height = pageRect_.height_;
				
			}else{
				// Non-system pop pages re-derive size and position from their style against the
				// new width and height.
				getPopPageRect(width, height); //转屏后自适应
				width = pageRect_.width_;
				height = pageRect_.height_;
			}
		}
		else
		{
			pageRect_.width_ = width;
			pageRect_.height_ = height;
		}
		if( isPopPage_ ){
			setLayoutSize(new Size(pageRect_.width_, pageRect_.height_));
		}else{
			// For normal pages, width already equals w here, so the layout size is simply the new
			// client size.
			setLayoutSize(new Size(width, h));
		}
		
		// The batch flag is raised only for the duration of the resize script call.
		isBatchPreferenceChanged = true;
		onResize();
		
		isBatchPreferenceChanged = false;
		
		BlockView block = (BlockView)rootView_;
	
		rootView_.setSize(width, height, -1,-1, context);
		block.setVisableSize(new Size(width, height),context);

		// Storing the size stops paint from calling this again for the same dimensions.
		clientWidth_ = w;
		clientHeight_ = h;
		// For a child of a page group (group name main, left or right) the group is looked up, and
		// if the group is showing this child's side panel, the sliding menu reopens that side
		// after the relayout.
		if(mSlidingMenu != null && pWindow_ != null){
			HtmlPage groupPage = this;
			if(groupName != null && (groupName.equals("main") || groupName.equals("right")
					|| groupName.equals("left")))
				groupPage = pWindow_.getHtmlGroupPageByChild(this);
			if(groupPage instanceof HtmlGroup){
				switch(groupPage.status_)
				{
					case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
						if(groupName != null && groupName.equals("left"))
							mSlidingMenu.showLeftView();
						break;
					case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
						if(groupName != null && groupName.equals("right"))
							mSlidingMenu.showRightView();
						break;
					default:
						break;
				}
			}
		}
		// The top layer is hidden on every size change.
		GaeaMain.getInstance().getTopView().setVisibility(android.view.View.GONE);
		// Each side menu that is open is closed and then shown again at the new size; closed ones
		// are left alone.
		if(sidemenuList != null){
			for (SidemenuView sidemenu : sidemenuList) {
				if(sidemenu != null){
					if(sidemenu.isOpened()){
						sidemenu.closeSidmenu();
						sidemenu.showMenu();
					}
				}
			}
		}
	
	}
	
	/**
	 * Resizes two native views looked up by the ids "html5browser" and "html5title" to their
	 * preferred spans, with axis 0 as width and 1 as height. It returns true only when the title
	 * view's layout params were updated, and paint then stops before drawing the page tree.
	 */
	private boolean processNativeHtml5PageChange(Context context){
		View nativeViewWebview = this.getElementById("html5browser");
		View nativeView = this.getElementById("html5title");
		if(nativeViewWebview != null){
			ExmobiWebView exmobiWebview = (ExmobiWebView)nativeViewWebview;
			
			AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)exmobiWebview.webview.getLayoutParams();
			if(param != null){
				param.height = exmobiWebview.getPreferredSpan(1, context);
				param.width = exmobiWebview.getPreferredSpan(0, context);
				exmobiWebview.webview.setLayoutParams(param);
			}
		}
		
		if(nativeView != null){
			MamHtml5NativeView nativeViewCom = (MamHtml5NativeView)nativeView;
			
			AbsoluteLayout.LayoutParams param = (AbsoluteLayout.LayoutParams)nativeViewCom.nativeView.getLayoutParams();
			if(param != null && nativeViewCom.nativeView != null){
				param.width = nativeViewCom.getPreferredSpan(0, context);
				param.height = nativeViewCom.getPreferredSpan(1, context);
				nativeViewCom.nativeView.setLayoutParams(param);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Draws the page into alloc. The first call records the client size and snapshots the pop
	 * rectangle; later calls relayout on a size change, but only when the page uses invalidation
	 * and the soft keyboard is hidden. Pages not using invalidation return on a size change, and
	 * inactive pages are skipped unless they are top background pages.
	 */
	public void paint(Graphic graphic_, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		
		currentShowWebview = null;

		if(clientHeight_ == -1 && clientWidth_ == -1){
			clientWidth_ = alloc.width_;
			clientHeight_ = alloc.height_;
			popPageSrcRect_.copy(this.pageRect_);
			// A non-pop page laid out at a default width different from the first painted width is
			// relaid out right away.
			if(defaultwidth != -1 && defaultwidth != clientWidth_){
				if(!isPopPage_ && rootView_ != null)
					processOnConfigurationChanged(clientWidth_, clientHeight_, context);
			}
		}else {
			int w = alloc.width_, h = alloc.height_;
			if(rootView_ != null 
					&& (clientWidth_ != w || h!=clientHeight_)){
				if(GaeaMain.isPageUseInvalidate(this) && !softInputShow ){
					processOnConfigurationChanged(w, h, context);
				}
				if(!GaeaMain.isPageUseInvalidate(this)){
					return ;
				}
			}
			if(!GaeaMain.isPageUseInvalidate(this)||GaeaMain.isShowSoftInput()){
				if(!isPageactive && !this.isTopbgPage)
					return;
			}
		}

		if(processNativeHtml5PageChange(context))
			return;
		
		if(rootView_ == null)
			return;
		
		drawEvent.isPopPage = isPopPage_ ;
		// For pop pages the root paints only the part of pageRect_ inside alloc, moved down by
		// inputScrollPos_. E.g. pageRect (0,200,400,300), alloc (0,0,480,800), shift 50: the
		// intersection (0,200,400,300) becomes y 250 with height 250.
		if(isPopPage_ && pageRect_ != null
				&& rootView_ != null){	
			Rect_ tmpRect = new Rect_(pageRect_);
			Rect_ visibleRc = Rect_.Intersect(tmpRect, alloc);
			if(visibleRc.width_>0 && visibleRc.height_>0){
				visibleRc.y_ += inputScrollPos_;
				visibleRc.height_ = visibleRc.height_ - inputScrollPos_;
			}else{
				tmpRect.y_ += inputScrollPos_;
				visibleRc = Rect_.Intersect(tmpRect, alloc);
				visibleRc.height_ = visibleRc.height_ - inputScrollPos_;
			}
			
			rootView_.paint(graphic_, visibleRc, context,drawEvent);
			if( currentShowContextMenu != null ){
				currentShowContextMenu.paint(graphic_, alloc, context,drawEvent);
			}
		}else if(rootView_ != null ){
			// Canvas layer 1 is cleared to transparent; any other layer gets a black fill under
			// the page.
			if(drawEvent.canvasLayer!=1)
				graphic_.drawRect(alloc, Color.BLACK, 0, -1.0, Paint.Style.FILL);
			else{
				graphic_.getCanvas().drawColor(Color.TRANSPARENT);
			}
			rootView_.paint(graphic_, alloc, context,drawEvent);
		}
	}
	
	/**
	 * On the first call only, scrolls the page so focusView is in view, gives text inputs and
	 * areas their onFocus, and sets focus 100 ms later on openPageHander so the scroll is handled
	 * first.
	 */
	public void setFocus(){
		
		if(!init){
			init = true;
			if(focusView != null){
				ScrollPageEvent event = new ScrollPageEvent();
				event.type_ = 0;
				event.view = focusView;
				if(event.view instanceof InputTextView||event.view instanceof TextAreaView){
				    event.view.onFocus();
				}
				event.pPage_ = this;
				BlockView block = (BlockView)rootView_;
	    		block.handleScrollPageEvent(event);
	    		Utils.openPageHander.postDelayed(new Runnable(){

		    		@Override
					public void run() {
		    			focusView.setFocus();
					}
	    		}, 100);
			}
		}
	}
	
	public boolean isBodyPenMove(){
		BlockView block = (BlockView)rootView_;
		if(block != null)
			return block.isBodyPenMove();
		return false;
	}
	
	/**
	 * Marks the page active and runs the onload name, then the registered onload Function. Because
	 * && binds tighter than ||, a registered onactivate or oninactivate Function starts the
	 * foreground timer even for group pages, while attribute handler names start it only when
	 * isGroup is false; pages with an Exmobi webview start it too.
	 */
	public void onLoad(boolean isGroup){
		isPageactive = true;
		try{
			if(js_ != null && onload_ != null && onload_.length() > 0)
				js_.callJSFunction(onload_);
			Function onload = EventListenerMap_.get("onload");
			if(onload != null)
				js_.callJSFunction(onload, new Object[0]);
			
			Function onactivate = EventListenerMap_.get("onactivate");
			Function oninactivate = EventListenerMap_.get("oninactivate");
			if(!isGroup && (onactivate_!= null && onactivate_.length()>0 || oninactivate_ != null && oninactivate_.length()>0)
					|| onactivate != null || oninactivate != null){
				startTimer();
			}else if(this.hasExmobiWebview){
				startTimer();
			}
		}catch(Exception e){
			Log.e(tag, "onLoad(): "+ e.getMessage());
		}
	}
	
	/**
	 * Hands Global.dataJson to the registered onLoadByHtml Function as a NativeJson object;
	 * nothing is called when the data is null or empty or no Function is registered.
	 */
	public void onLoadByHtml(){

		NativeJson json = null;
		try{
			if(Global.dataJson!=null&&Global.dataJson.length()!=0)
				json = new NativeJson(Global.dataJson.toString());
			
			Function onLoadByHtml = EventListenerMap_.get("onLoadByHtml");
			if(onLoadByHtml != null&&json!=null)
				js_.callJSFunction(onLoadByHtml, new Object[]{json});
		}catch(Exception e){
			Log.e(tag, "onLoad(): "+ e.getMessage());
		}
	}
	
	/**
	 * Runs the activate handlers, then tells the window manager about the start in a separate try,
	 * so a script failure does not block the native notification.
	 */
	public void onActivate(){
		
		try{
			if(js_ != null && onactivate_ != null && onactivate_.length()>0)
    			js_.callJSFunction(onactivate_);
			Function onactivate = EventListenerMap_.get("onactivate");
			if(onactivate != null)
				js_.callJSFunction(onactivate, new Object[0]);
		}catch(Exception e){
			Log.e(tag, "onActivate(): "+ e.getMessage());
		}
		
		try{
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(MODULE_WINMANAGER);
			if(wmm != null)
				wmm.onStart(this);
		}catch(Exception ex){
			Log.e(tag, "native onStart(): "+ ex.getMessage());
		}
	}
	
	/**
	 * Mirror of onActivate: inactivate handlers first, then the window manager's onStop for this
	 * page in its own try.
	 */
	public void onInactivate(){
		
		try{
			if(js_ != null && oninactivate_ != null && oninactivate_.length()>0)
    			js_.callJSFunction(oninactivate_);
			Function oninactivate = EventListenerMap_.get("oninactivate");
			if(oninactivate != null)
				js_.callJSFunction(oninactivate, new Object[0]);
		}catch(Exception e){
			Log.e(tag, "onActivate(): "+ e.getMessage());
		}
		
		try{
			WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(MODULE_WINMANAGER);
			if(wmm != null)
				wmm.onStop(this);
		}catch(Exception ex){
			Log.e(tag, "native onStart(): "+ ex.getMessage());
		}
	}
	
	public void onAppUpdate(){
		try{
			Function onAppUpdate = EventListenerMap_.get("onAppUpdate");
			if(onAppUpdate != null)
				js_.callJSFunction(onAppUpdate, new Object[0]);
		}catch(Exception e){
			Log.e(tag, "onAppUpdate(): "+ e.getMessage());
		}
	}
	
	/**
	 * Builds a JSON object text with the string fields id, name, result, startTime and endTime
	 * from the task item, e.g. {"id":"7","name":"a","result":"ok","startTime":"1","endTime":"2"},
	 * and passes it as NativeJson to the registered onBgService Function.
	 */
	public void onBgService(UpTaskDetailItem info){
		
		try{
			Function onBgService = EventListenerMap_.get("onBgService");
			StringBuffer sb = new StringBuffer();
			sb.append("{");
			sb.append("\"id\":");
			sb.append("\"" + info.id + "\",");
			sb.append("\"name\":");
			sb.append("\"" + info.name + "\",");
			sb.append("\"result\":");
			sb.append("\"" + info.result + "\",");
			sb.append("\"startTime\":");
			sb.append("\"" + info.starttime + "\",");
			sb.append("\"endTime\":");
			sb.append("\"" + info.endtime + "\"");
			sb.append("}");
			if(onBgService != null)
				js_.callJSFunction(onBgService, new Object[]{new NativeJson(sb.toString())});
		}catch(Exception e){
			Log.e(tag, "onAppUpdate(): "+ e.getMessage());
		}
	}
	
	/**
	 * Brings the page to the foreground. Status-bar colour, orientation and the top layer are set
	 * first, then this page's Exmobi webviews and start scripts run, then native views resume or a
	 * showing PageView starts, and finally pen state, timers, the shake sensor and the webview
	 * "onstart" event are handled.
	 */
	public void onStart(int status, boolean isGaeaProcessor)
	{
		// A colour set for the page group overrides the page's own colour.
		if(statusbarColorHtmlGroup!=-2){
			statusbarColor = statusbarColorHtmlGroup;
		}
		
		if(statusbarColor!=-2){
			if(statusbarColor!=0)
				Utils.setSystemBarColor(statusbarColor,GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
			else
				Utils.setSystemBarColor(Color.parseColor("#ff000000"),GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
		}else if(Global.getGlobal().systemstatusbar_color!=-2){
			Utils.setSystemBarColor(Global.getGlobal().systemstatusbar_color,GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
		}else{
			if(GaeaMain.getTopActivity()!=null)
			Utils.setSystemBarColor(Color.parseColor("#ff000000"),GaeaMain.getTopActivity(),Global.getGlobal().getDeviceType().equalsIgnoreCase("pad"));
		}
		
		if(orientation_!=null&&orientation_.length()>0){
			Utils.setPageOritentation(orientation_);
		}else{
			// Without an orientation attribute, the previous orientation is restored unless
			// pageType_ is 5 or 3.
			if(pageType_ !=5 && pageType_!=3)
				Utils.setPagePreOritentation();
		}
		//	显示上层层
		if(isHasFix&&!isGaeaProcessor){
			GaeaMain.getInstance().showTopView(this);
		}
		if(!isGaeaProcessor){
			    isPageactive = true;
		}
		if(hasExmobiWebview){
			
			WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
			
			for (final CallBackManager.CallBackInfo info : winModule.htmlViewList_) {
		
				if (info.pCallback_ instanceof ExmobiWebView) {
					// Webview callbacks are matched to this page by hashCode.
					if(((ExmobiWebView) info.pCallback_).getPage().hashCode()==this.hashCode()){
					((ExmobiWebView) info.pCallback_).onStart();
					}
				}
			}
		}
		try{
			
			if(js_ != null && onstart_ != null && onstart_.length()>0)
    			js_.callJSFunction(onstart_);
			Function onstart = EventListenerMap_.get("onstart");
			if(onstart != null)
				js_.callJSFunction(onstart, new Object[0]);
			
			boolean pageOnStart = false;
			// With status 2 a showing PageView gets onStart and native resume is skipped; in every
			// other case onNativeResume runs.
			if(status==2){
				PageView pageView = getShowPage(rootView_);
				if (pageView != null) {
					pageOnStart = true;
					pageView.onStart();
				}
			}
			if(!pageOnStart)
				onNativeResume();
			// With status 1 every non-Exmobi callback in the window manager's html list is treated
			// as an HtmlView and has its cookie reset.
			if(status==1){
				 WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(MODULE_WINMANAGER);				
				for (final CallBackManager.CallBackInfo info1 : wmm.htmlViewList_) {
					if(!(info1.pCallback_ instanceof ExmobiWebView)){
						HtmlView html = (HtmlView)info1.pCallback_;
						html.resetExmobiCookie();
					}
				}
			}
		}catch(Exception e){
			Log.e(tag, "onStart(): "+ e.getMessage());
		}
		
		// 恢复body的按下状态
		BodyView bodyView = null;
		// The body is the first direct child of the root with tag type 3; its pressed state is
		// cleared so a touch held when the page left does not linger.
		BlockView block = (BlockView)rootView_;
		if( block != null ){
			int cnt = block.getChildSize();
			for(int i=0; i<cnt; i++){
				View childView = block.getChildView(i);
				if(childView.getTagType() == 3){
					bodyView = (BodyView)childView;
					break;
				}
			}
			if(bodyView != null)
				bodyView.penDown_ = false;
		}

		startMarqueeTimer();
		// The accelerometer listener and its handler are registered on each start with a shake
		// script; onStop unregisters them, so they stay paired.
		if(shake!=null&&shake.length()>0){
			
			sensorManager= (SensorManager) GaeaMain.context_
				    .getSystemService(Context.SENSOR_SERVICE);
				vibrator = (Vibrator) GaeaMain.context_
				    .getSystemService(Context.VIBRATOR_SERVICE);
				
				handler = new Handler() {
				    @Override
				    public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SENSOR_SHAKE:
				    if(js_!=null)
				    js_.callJSFunction(shake);
				    break;
				default:
				    break;
				}
				    }
				    
				};
				sensorManager.registerListener(sensorEventListener,
				    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				    SensorManager.SENSOR_DELAY_NORMAL);	
		}
		
		if(firstStart){
			firstStart = false;
		}else{
				
				// Later starts post to openPageHander, which checks the webview when the task runs
				// and dispatches a DOM "onstart" event through a javascript: URL.
				Utils.openPageHander.post(new Runnable() {
					@Override
					public void run() {
						if(currentShowWebview != null && currentShowWebview.webview != null){
						String script = "var e = document.createEvent('HTMLEvents');"
								+"var evt = 'onstart';"
								+"e.initEvent(evt, false, true);"
								+"document.dispatchEvent(e);";
						
							String url = "javascript:"
								+ script;
				
							currentShowWebview.webview.loadUrl(url);
						}
				
					}
				});
		}
		
	}
	
	/**
	 * Only the first BaiduMapView in the page's list is resumed, then the window manager resumes
	 * its native views.
	 */
	public void onNativeResume(){
		if(getBaidumapList().size() > 0 && getBaidumapList().get(0).getMapView() != null){
			getBaidumapList().get(0).getMapView().onResume();
		}
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
		if(wmg != null)
			wmg.onNativeResume();
	}
	
	/**
	 * Pauses the first BaiduMapView and every native component view registered with the window
	 * manager whose page is this very object.
	 */
	public void onNativePause(){
		if(getBaidumapList().size() > 0 && getBaidumapList().get(0).getMapView() != null){
			getBaidumapList().get(0).getMapView().onPause();
		}
		WinManagerModule wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
		if(wmg != null){
			for (int i = 0; i < wmg.nativeViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmg.nativeViewList_.get(i);
				NativeComponentView nativeView = (NativeComponentView) info.pCallback_;
				if(nativeView.getPage() != null && nativeView.getPage() == this)
					nativeView.onPause();
			}
		}
	}
	
	/**
	 * Stops the timer and clears isSetTimer_ on every view with tag type 63, and starts the timer
	 * of each ScrollpictureView.
	 */
	public void startMarqueeTimer(){
		if(allCtrlViewList_ != null && allCtrlViewList_.size() > 0){
			for (int i = 0; i < allCtrlViewList_.size(); i++) {
				View view = allCtrlViewList_.get(i);
				if(view.getTagType() == 63){
					MarqueeView marqueeView = (MarqueeView) view;
					marqueeView.stopTimer();
					marqueeView.isSetTimer_ = false;
				}else if(view instanceof ScrollpictureView){
					ScrollpictureView scrollpictureV = (ScrollpictureView) view;
					scrollpictureV.startTimer();
				}
			}
		}
	}
	
	/**
	 * Forwards destroy to this page's Exmobi webviews, runs the destroy handlers through
	 * callUIJSFunction, then destroys the engine and nulls js_, so later handlers that check js_
	 * do nothing.
	 */
	public void onDestroy(){
		if(hasExmobiWebview){
			WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
			for (final CallBackManager.CallBackInfo info : winModule.htmlViewList_) {
				if (info.pCallback_ instanceof ExmobiWebView) {
					if(((ExmobiWebView) info.pCallback_).getPage().hashCode()==this.hashCode())
						((ExmobiWebView) info.pCallback_).ondestory();
				}
			}
		}
		try{
			if(js_ != null && ondestroy_ != null && ondestroy_.length() > 0)
				js_.callUIJSFunction(ondestroy_);
			if(EventListenerMap_ != null){
				Function ondestroy = EventListenerMap_.get("ondestroy");
				if(ondestroy != null)
					js_.callUIJSFunction(ondestroy, new Object[0]);
			}
			if(js_ != null){
				js_.onDestroyed();
				js_ = null;
			}
		}catch(Exception e){
			Log.e(tag, "onDestroy(): "+ e.getMessage());
		}
	}
	
	public void setPageActive(boolean isActive){
		isPageactive = isActive;
	}
	
	public void onResume(){
		isPageactive = true;
	}
	public void OnRestart()
	{
		isPageactive = true;
	}
	public void OnPause(){
		isPageactive = false;
	}

	/**
	 * isPageactive is cleared only when the stop does not come from the processor and the page is
	 * not opening itself; the showing PageView and this page's webviews are stopped before the
	 * stop scripts run.
	 */
	public void onStop(boolean isGaeaProcessor, boolean isSelfOpenPage) {
		 try{
			  if(!isGaeaProcessor){
				  if(!isSelfOpenPage )
					   isPageactive = false;
			  }
			  PageView pageView = getShowPage(rootView_);
			  if(pageView != null)
				  pageView.onStop(false);
			  
			  if(hasExmobiWebview){

				  	WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
					
					for (final CallBackManager.CallBackInfo info : winModule.htmlViewList_) {
			
						if (info.pCallback_ instanceof ExmobiWebView) {
							if(((ExmobiWebView) info.pCallback_).getPage().hashCode()==this.hashCode())
								((ExmobiWebView) info.pCallback_).onStop();
						}
					}
					
			  }
			  if(js_ != null && onstop_!= null && onstop_.length()>0){
				  try{
					  // The onstop name is called through the engine's context in its own try, so
					  // a failure there still lets the registered onstop Function run.
					  js_.js_context_.callFunction(onstop_);
				  }catch(Exception e){
					  Log.e(e.getMessage());
				  }
			  }
			  Function onstop = EventListenerMap_.get("onstop");
			  if(onstop != null)
				  js_.callUIJSFunction(onstop, new Object[0]);
		}catch(Exception e){
			Log.e(tag, "onStop(): "+ e.getMessage());
		}
		// After the scripts: marquee and GIF timers stop, the shake listener is unregistered, an
		// "onstop" DOM event goes to the webview, native views pause and scroll-picture timers
		// stop.
		stopMarqueeTimer(); 
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
			sensorManager=null;
		}
		if(currentShowWebview != null && currentShowWebview.webview != null){
			String script = "var e = document.createEvent('HTMLEvents');"
							+"var evt = 'onstop';"
							+"e.initEvent(evt, false, true);"
							+"document.dispatchEvent(e);";
			
				String url = "javascript:"
					+ script;
	
				currentShowWebview.webview.loadUrl(url);
		}
		
		onNativePause();
		if(allCtrlViewList_!=null){
			for (int i = 0; i < allCtrlViewList_.size(); i++) {
				View view = allCtrlViewList_.get(i);
				if(view instanceof ScrollpictureView){
					ScrollpictureView scrollpictureV = (ScrollpictureView) view;
					scrollpictureV.stopTimer();
				}	
			}
		}
	}
	
	/**
	 * Searches two levels only: the root's direct BlockView children flagged hasPageView, then
	 * their direct PageView children; it returns the first one whose isPageShow is true, or null.
	 */
	public PageView getShowPage(View rootView){
		if(rootView == null)
			return null;
		BlockView block = (BlockView)rootView;
		if(block != null && block.childViews_ != null){
			for (int i = 0; i < block.childViews_.size(); i++) {
				View view = block.childViews_.get(i);
				if(view != null && view instanceof BlockView){
					BlockView blockView = (BlockView) view;
					if(blockView.hasPageView){
							for (int j = 0; j < blockView.childViews_.size(); j++) {
								View v = blockView.getChildView(j);
								if ( v!= null && v instanceof PageView && ((PageView)v).isPageShow() ) 
										{
										return (PageView)v;
									}
							}
					}
				}
			}
		}
		return null;
	}
	/**
	 * Stops the drawing thread of every GifImgView and the timer of every MarqueeView, clearing
	 * isSetTimer_.
	 */
	public void stopMarqueeTimer(){
		if(allCtrlViewList_!=null){
			for (int i = 0; i < allCtrlViewList_.size(); i++) {
				View view = allCtrlViewList_.get(i);
				if(view!=null){
					if(view instanceof GifImgView){
						GifImgView gifImgView = (GifImgView)view;
						gifImgView.stopDrawThread();
					}else if(view instanceof MarqueeView){
						MarqueeView marview = (MarqueeView)view;
						marview.stopTimer();
						marview.isSetTimer_ = false;
					}
				}
			}
		}	         
	}
	
	/**
	 * Returns null when the id is unknown, its list is empty, or idMap_ has been nulled by
	 * dispose.
	 */
	public View getElementById(String id){
		
		if(idMap_!= null){
		ArrayList<View> list = idMap_.get(id);
		if(list != null && list.size()>0){
			return list.get(list.size()-1);
		}
		}
		return null;
	}
	
	/**
	 * Returns the map's own list, so changes made by a caller show up in later lookups; null when
	 * the name is unknown.
	 */
	public ArrayList<View> getElementsByName(String name){
		
		ArrayList<View> list = null;
		if(nameMap_!= null){
		 list = nameMap_.get(name);
		}
		return list;
	}
	
	public ArrayList<View> getElmentsByTagName(String tagName){
		if(tagMap_ == null)
			return null;
		return tagMap_.get(tagName);
	}
	
	public JScript getJS(){
		return js_;
	}
	
	public void closeWindow(Context context, boolean isJsClose){
		ClosePageEvent event = new ClosePageEvent();
		event.htmlPage_ = this;
		// The close request is posted to the window manager.
		EventManager.getInstance().postEvent(MODULE_WINMANAGER, event, context);
	}
	
	/**
	 * Key downs go only to the focused view; without one they are reported as not handled.
	 */
	public boolean handleKeyDownEvent(KeyDownEvent event, Context context){
		if(pFocusView_ == null)
			return false;
		return pFocusView_.handleKeyDownEvent(event, context);
	}
	
	public View getView(){
		return rootView_;
	}
	
	/**
	 * Dispatches a released key. Menu (82): the webview menu is handled first without consuming
	 * the key, then a bound view, then the attribute handler, then the Function. Back (4) has its
	 * own chain. Volume keys (25, 24) run body and registered handlers without consuming. Keys not
	 * consumed fall to the focused view.
	 */
	public boolean handleKeyUpEvent(KeyUpEvent event, Context context){
		if(screenLock)
			return false;
		if(event.keyCode_ == 82){ // 菜单键
			if(currentShowWebview != null && currentShowWebview.webview != null)
				currentShowWebview.handleMenuKeyEvent();
			Function menubind = EventListenerMap_.get("menubind");
			if(bindMenuKeyView_ != null){
				bindMenuKeyView_.handleBindKeyEvent(82, context);
				return true;
			}
			if(js_ != null && menuBind_ != null && menuBind_.trim().length() > 0){
				try{
					js_.callJSFunction(menuBind_);
				}catch(Exception e){
					Log.e(tag, "menubind(): "+ e.getMessage());
				}
				return true;
			}
			if(menubind != null){
				js_.callJSFunction(menubind, new Object[0]);
				return true;
			}
		}else if(event.keyCode_ == 4){ // 返回键
			Function backbind = EventListenerMap_.get("backbind");
			// A visible screen view without a webview consumes back by clearing the focused view's
			// focus.
			if(mScreenView != null && mScreenView.isVisiable() && mScreenView.getWebView() == null){
				if(pFocusView_ != null)
					pFocusView_.setFocus(false);
				return true;
			}
			if(bindBackKeyView_ != null){
				bindBackKeyView_.handleBindKeyEvent(4, context);
				return true;
			}
			if(currentShowContextMenu != null){
				currentShowContextMenu.hideContextMenu();
				return true;
			}
			if(js_ != null && backBind_ != null && backBind_.trim().length() > 0){
				try{
					js_.callJSFunction(backBind_);
				}catch(Exception e){
					Log.e(tag, "backbind(): "+ e.getMessage());
				}
				return true;
			}
			if(backbind != null){
				try{
					js_.callJSFunction(backbind, new Object[0]);
				}catch(Exception e){
					Log.e(tag, "backbind(): "+ e.getMessage());
				}
				return true;
			}
			// An AnimationMenuView under a FixsetView child of the root with its submenu open
			// hides that submenu and consumes back.
			if(rootView_ != null){
				for (View view : rootView_.getChilds()) {
					if(view instanceof FixsetView){
						for (View child : view.getChilds()) {
							if(child instanceof AnimationMenuView && ((AnimationMenuView) child).isShowSubMenu){
								((AnimationMenuView) child).hideMenu();
								return true;
							}
						}
					}
				}
			}
			// A pop page always consumes back, but closes all pop pages only when it is not a
			// dialog and pageType_ is not 30; this path calls handleEvent on the event manager,
			// unlike closeWindow, which posts.
			if(isPopPage_){
				if(!isPopDialog_ && pageType_ != 30){
					ClosePageEvent closeevent = new ClosePageEvent();
					closeevent.closeAllPopupPage_ = true;
					EventManager.getInstance().handleEvent(MODULE_WINMANAGER, closeevent, context);
				}
				return true;
			}
			WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
			if(!wmm.isDeskTopPopPage()){
				ClosePageEvent topcloseevent = new ClosePageEvent();
				topcloseevent.closeAllPopupPage_ = true;
				EventManager.getInstance().handleEvent(MODULE_WINMANAGER, topcloseevent, context);
				return true;
			}
		}else if(event.keyCode_ == 25){ // 音量减
			// Every BodyView child of the root runs its volumedownbind script, then the registered
			// Function runs; neither returns, so the key also reaches the focused view.
			if(rootView_ != null){
				for (View view : rootView_.getChilds()) {
					if(view instanceof BodyView){
						BodyView body = (BodyView) view;
						if(body.volumedownbind != null && body.volumedownbind.length() > 0 && js_ != null)
							js_.callJSFunction(body.volumedownbind);
					}
				}
			}
			Function volumedownbind = EventListenerMap_.get("volumedownbind");
			if(volumedownbind != null){
				try{
					js_.callJSFunction(volumedownbind, new Object[0]);
				}catch(Exception e){
					Log.e(tag, "backbind(): "+ e.getMessage());
				}
			}
		}else if(event.keyCode_ == 24){ // 音量加
			if(rootView_ != null){
				for (View view : rootView_.getChilds()) {
					if(view instanceof BodyView){
						BodyView body = (BodyView) view;
						if(body.volumeupbind != null && body.volumeupbind.length() > 0 && js_ != null)
							js_.callJSFunction(body.volumeupbind);
					}
				}
			}
			Function volumeupbind = EventListenerMap_.get("volumeupbind");
			if(volumeupbind != null){
				try{
					js_.callJSFunction(volumeupbind, new Object[0]);
				}catch(Exception e){
					Log.e(tag, "backbind(): "+ e.getMessage());
				}
			}
		}
		if(pFocusView_ != null)
			return pFocusView_.handleKeyUpEvent(event, context);
		return false;
	}
	
	/**
	 * Clears and refills the flattened list from rootView_.
	 */
	public void getAllClildViews(){
		allCtrlViewList_.clear();
		getAllClildViews(rootView_, allCtrlViewList_);
	}
	
	/**
	 * Views with tag types 0 to 34 other than 16, or 32, are treated as BlockView containers and
	 * walked first, so children enter the list before their parent; e.g. a container with children
	 * A and B adds A, B, then the container.
	 */
	private void getAllClildViews(View view, ArrayList<View> list){
		if(view == null)
			return;
		int tagid = view.getTagType();
		if(tagid >= 0 && tagid <= 34 && tagid != 16 || tagid == 32){
			BlockView blockView = (BlockView) view;
			for (int i = 0; i < blockView.getChildSize(); i++) {
				View childview = blockView.getChildView(i);
				getAllClildViews(childview, list);
			}
			list.add(view);
		}else{
			list.add(view);
		}
	}
	
	/**
	 * Opens a link according to its URL type; it usually returns false, and true only for the
	 * paths that finish the open here. Empty links are refused first, then repeats are dropped,
	 * then pop pages delegate to the page of their clicking view.
	 */
	public boolean handleLinkOpen(AttributeLink link, View pView,
			boolean isNewWindow, Context context) {
		if (link == null || link.href_ == null || link.href_.length() == 0)
			return false;
		// 500毫秒内重复点击同一链接不处理
		long current = System.currentTimeMillis();
		// A repeat of the same link is dropped only when both the last accepted open and the last
		// pen up are under 500 ms old; e.g. opened at 1000, pen up at 1100, clicked again at 1300
		// gives 300 and 200, so it is dropped. Dropped clicks do not refresh the stored time.
		if (lastLink != null && lastLink.equals(link)
				&& (current - lastLinkTime < 500) && (current - lastPenupTime < 500)){//限制频繁打开页面
			return false;
		} else {
			lastLink = link;
			lastLinkTime = current;
		}
		View view = (View) this.clickModule_;
		if (isPopPage_ && view != null) {
			HtmlPage parentPage = view.getPage();
			return parentPage.handleLinkOpen(link, pView, isNewWindow, context);
		}
		StringBuffer param = new StringBuffer();
		UrlUtil.URLType urlType = UrlUtil.parseUrl(link.href_, param, link.urltype_);
		if (urlType == UrlUtil.URLType.URL_HTTP || urlType == UrlUtil.URLType.URL_FILE) {
			// A file URL is resolved against this app and page location and opened locally.
			if(urlType != UrlUtil.URLType.URL_HTTP){
				String path = Utils.getUrlPath(appid_, link.href_, pageLocation_, pushidentifier_, pWindow_);
				return openLocalFile(path, link.appID_, isNewWindow, link.target_, context, link.isReloadApp);
			}
			
			String appid = appid_;
			// When the current app is the home app and the link names an app, the request targets
			// that app instead.
			if (appid_.equalsIgnoreCase("home_exmobi@welmerex")&& link.appID_.length() > 0)
				appid = link.appID_;
			Global.getGlobal().currentApp_ = appid;
			boolean autoupdate = true;
			String version="";
			// A new window needs the target app's version and auto-update flag, taken from the
			// installed app info or from its config.xml; when neither is present or parseable it
			// returns true without sending a request.
			if (isNewWindow) {				
				AppDataInfo appinfo = AppManager.getInstance().getAppinfoByAppId(appid);
				if(appinfo ==null){//没有应用信息时读取config.xml文件
					String configXmlFilePath = Utils.getAppIdFilePath(appid, "config.xml");
					File f_servicexml = new File(configXmlFilePath);
					if (!f_servicexml.exists() || f_servicexml.length() <= 0) {
						return true;
					} else {
						DomElement appDomElement = DomParser.parseXmlFile(configXmlFilePath, context);
						if(appDomElement ==null){
							return true;
						}
						version = appDomElement.selectChildNode("version").getText();
						String autoupdateString = appDomElement.getAttribute("autoupdate");
						if(autoupdateString!=null&&autoupdateString.length()>0&&autoupdateString.equals("false"))
							autoupdate = false;
					}
				}else{
					version = appinfo.version_;
					autoupdate = appinfo.autoupdate;
				}
				ConnentURLEvent request = new ConnentURLEvent(appid, 6);
				request.isNewWindow_ = isNewWindow;
				request.htmlPage_ = this;
				request.htmlPageUniqueIdentifier_  = uniqueIdentifier_;
				request.ctrlView_ = pView;
				request.srcModule_ = 0;
				request.target_ = link.target_.shortValue();
				request.appId_ = appid;
				request.pageLocation_ = Utils.getpageLocation(link.href_);
				request.postParam_.put("url", link.href_);
				request.postParam_.put("appid", request.appId_);
				if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length()>0)
					request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
				if(request.htmlPage_ != null && request.htmlPage_.channelid_.length()>0)
					request.postParam_.put("channelid", request.htmlPage_.channelid_);
				if(charset_.length() > 0)
					request.postParam_.put("charset", charset_);
				// The load request goes out before the update check; the update check is posted
				// afterwards on openPageHander and only when no APN or VPN is set and the SDK is
				// not initialised.
				aSend(MODULE_DATAMANAGER,  request,  context);// 加载新应用
				
				if(!Utils.isSetApn() && !Utils.isSetVpn() && !GaeaMain.isSDKInit){

					if(autoupdate){ //自升级应用
						QueryLatestAppEvent resetappevent = new QueryLatestAppEvent(appid, version);
						resetappevent.isHomepageUseNet_ = true;
						Utils.openPageHander.post(new Runnable(){
							@Override
							public void run() {
								aSend(MODULE_DATAMANAGER, resetappevent, context);
							}
						});
					}
				}

			} else {
				ConnentURLEvent request = new ConnentURLEvent(appid, 6);
				request.isNewWindow_ = isNewWindow;
				request.htmlPage_ = this;
				request.htmlPageUniqueIdentifier_ = uniqueIdentifier_;
				request.ctrlView_ = pView;
				request.srcModule_ = 0;
				request.target_ = link.target_.shortValue();
				request.appId_ = appid;
				request.pageLocation_ = Utils.getpageLocation(link.href_);
				request.postParam_.put("url", link.href_);
				request.postParam_.put("appid", request.appId_);
				if(request.htmlPage_ != null && request.htmlPage_.pushidentifier_.length()>0)
					request.postParam_.put("pushidentifier", request.htmlPage_.pushidentifier_);
				if(request.htmlPage_ != null && request.htmlPage_.channelid_.length()>0)
					request.postParam_.put("channelid", request.htmlPage_.channelid_);
				if(charset_.length() > 0)
					request.postParam_.put("charset", charset_);
				EventManager.getInstance().postEvent(
						MODULE_DATAMANAGER, request, context);
			}
			return false;
		} else if (urlType == UrlUtil.URLType.URL_SYSFILE) {
			return openLocalFile(param.toString(), link.appID_,isNewWindow, link.target_, context,link.isReloadApp);
		} else if (urlType == UrlUtil.URLType.URL_SCRIPT) {
			
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = link.href_;
			if (link.style_ != null && link.style_.length() > 0)
				event.style = link.style_;
			else if (link.urltype_ != null
					&& link.urltype_.startsWith("signature")) {
				int pos = link.urltype_.indexOf('(');
				if (pos > 0) {
					String styleParam = link.urltype_.substring(pos+1,link.urltype_.length()-1);
					this.sigatureStyle = styleParam;
				}
				else
					this.sigatureStyle = "";
			}
			
			WinManagerModule wmg ;
			wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
			// While the download manager is shown, the script is sent as-is with no form
			// parameters.
			if(wmg.showView_ == EventObj.ShowViewState.ShowDownLoadManager){
				this.aSend(MODULE_LOGICMANAGER, event, context);
			}else{
				
				// A print script opens the BluetoothPrint activity and returns true without
				// sending anything.
				if(event.script_.startsWith("script:print")){
					Intent it=new Intent(context,BluetoothPrint.class);
					context.startActivity(it);
					return true;
				}
				// script添加postParam
				if(!event.script_.startsWith("script:")&&!event.script_.equalsIgnoreCase("close")&&!event.script_.equalsIgnoreCase("gohelp")&&!event.script_.equalsIgnoreCase("goabout")&&!event.script_.equalsIgnoreCase("srvmng.list")&&!event.script_.equalsIgnoreCase("godownload")&&!event.script_.equalsIgnoreCase("goregister")&&!event.script_.equalsIgnoreCase("gosetting")&&!event.script_.equalsIgnoreCase(UrlUtil.SCRIPT_SHOWDOCLIST)&&!event.script_.equalsIgnoreCase("gogaeaupdate")&&!event.script_.startsWith("tel:")&&!event.script_.startsWith("open:")&&!event.script_.startsWith("browser:")&&!event.script_.startsWith("browser:")&&!event.script_.startsWith("script:close")){
					// Scripts that do not start with "script:" and are not one of the listed
					// built-in commands carry form parameters; a pop page takes them from the page
					// before the active one (index minus 1, never below 0).
					if(this.isPopPage_){
						
						Window win = ((WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER)).getActiveWindow();
						if(win != null){
							ArrayList<HtmlPage> pages = win.getHtmlPages();
							int i = win.getActivePageIndex();
							i= i-1;
							if(i<0)
								i = 0;
							HtmlPage prePage = pages.get(i);
							if(prePage != null)
								event.postParam = prePage.getPostParams(null);
						}
					}else{
						event.postParam = this.getPostParams(null);
					}
									
				}
				event.directCharset = link.directcharset_;
				this.aSend(MODULE_LOGICMANAGER, event, context);
			}
		} else if (urlType == UrlUtil.URLType.URL_JAVASCRIPT) {
			// js脚本直接执行
			if (js_ == null) {
				js_ = new JScript(this);
			}
			this.callFunctionName = param.toString();
			return js_.parseScript(param.toString(), false, pView);
		} else if (urlType == UrlUtil.URLType.URL_DOWNLOADSCRIPT) {
			StringBuffer href = new StringBuffer();
			String par = param.toString();
			
			String name = "";
			if(link.name_ !=null&&link.name_.length() >0)
				name =link.name_;
			// Fields are joined with the ".@%#*" separator in the order app id, charset, push id,
			// file name, parameter, channel; e.g. app "a", name "f.doc", parameter "x" and empty
			// others give "script:download.a.@%#*.@%#*.@%#*f.doc.@%#*x.@%#*".
			href.append("script:download.").append(appid_).
			append(".@%#*").append(charset_).append(".@%#*").append(pushidentifier_).append(".@%#*").append(name).
			append(".@%#*").append(par).append(".@%#*").append(channelid_);
		
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.directCharset = link.directcharset_;
			event.script_ = href.toString();
			if (!"".equals(name)) {//文件名有值时，才保存文件名用于默认文件命名
				event.fileName = name;
			}
			this.aSend(MODULE_LOGICMANAGER, event, context);
		} else if (urlType == UrlUtil.URLType.URL_PREVIEWSCRIPT) {
			String fileName = "";
			if(link.name_ !=null&&link.name_.length() >0)
				fileName =link.name_;
			StringBuffer href = new StringBuffer();
			href.append("script:preview.").append(appid_).append(".@%#*").
				append(charset_).append(".@%#*").
				append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*").append(param).append(".@%#*").append(channelid_);
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			event.directCharset = link.directcharset_;
			this.aSend(MODULE_LOGICMANAGER, event, context);
		} else if (urlType == UrlUtil.URLType.URL_OPENFILE) {
			StringBuffer href = new StringBuffer();
			String fileName = "";
			if(link.name_ !=null&&link.name_.length() >0)
				fileName =link.name_;
			href.append("script:openfile.").append(appid_).append(".@%#*").
					append(charset_).append(".@%#*").
					append(pushidentifier_).append(".@%#*").append(fileName).append(".@%#*").append(param).append(".@%#*").append(channelid_);
			ExecuteScriptEvent exevent = new ExecuteScriptEvent();
			exevent.fileName = link.name_;
			exevent.script_ = href.toString();
			exevent.page = this;
			exevent.directCharset = link.directcharset_;
			this.aSend(MODULE_LOGICMANAGER, exevent, context);
		} else if (urlType == UrlUtil.URLType.URL_SIGNATURE) {
			String fileName = "";
			if(link.name_ !=null&&link.name_.length() >0)
				fileName =link.name_;
			StringBuffer href = new StringBuffer();
			href.append("script:signature.").append(appid_).append(".@%#*").
					append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append(fileName).append(".@%#*").append(param).append(".@%#*").append(channelid_);
				ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			event.page = this;
			event.directCharset = link.directcharset_;
			if (link.style_ != null && link.style_.length() > 0)
				event.style = link.style_;
			else if (link.urltype_ != null
					&& link.urltype_.startsWith("signature")) {
				int pos = link.urltype_.indexOf('(');
				if (pos > 0) {
					String styleParam = link.urltype_.substring(pos+1,link.urltype_.length()-1);
					this.sigatureStyle = styleParam;
				}
				else
					this.sigatureStyle = "";
			}
			
			EventManager.getInstance().postEvent(MODULE_LOGICMANAGER, event,
					context);
		} else if (urlType == UrlUtil.URLType.URL_SIGNPREVIEW) {
			String fileName = "";
			if(link.name_ !=null&&link.name_.length() >0)
				fileName =link.name_;
			StringBuffer href = new StringBuffer();
			// Same layout as the signature command with one extra field "true" after the channel
			// id.
			href.append("script:signature.").append(appid_).append(".@%#*")
					.append(charset_).append(".@%#*").append(pushidentifier_)
					.append(".@%#*").append(fileName).append(".@%#*").append(param).append(".@%#*").append(channelid_).
					append(".@%#*").append("true");
				ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = href.toString();
			event.directCharset = link.directcharset_;
			if (link.style_ != null && link.style_.length() > 0)
				event.style = link.style_;
			else if (link.urltype_ != null
					&& link.urltype_.startsWith("signature")) {
				int pos = link.urltype_.indexOf('(');
				if (pos > 0) {
					String styleParam = link.urltype_.substring(pos+1,link.urltype_.length()-1);
					this.sigatureStyle = styleParam;
				}
				else
					this.sigatureStyle = "";
			}	
			EventManager.getInstance().postEvent(MODULE_LOGICMANAGER, event, context);
		} else if(urlType == UrlUtil.URLType.URL_POPCONTEXTMENU){
			// With a source view the view pops its own menu; otherwise the id is cut from between
			// the first '(' and the next ')', e.g. "show(menu1)" gives "menu1", and only a view
			// with tag type 76 is asked to pop it.
			ContextMenuView.canClose = false;
			if( pView!=null ){
				pView.popContextmenu(link.href_, true);
			} else {
				String script = link.href_;
				int pos = script.indexOf('(') + 1;
				int posend = script.indexOf(')', pos);
				String id = script.substring(pos, posend);
				View cView = getElementById(id);
				if( cView != null && cView.getElement() != null && 
						cView.getTagType() == 76 ){
					cView.popContextmenu(script);
				}
			}
		}
		return false;
	}

	/**
	 * Returns the post parameters of the first form when formId is null or empty, of the form
	 * whose id matches otherwise, and an empty map when the page has no form or no id matches.
	 */
	public LinkeHashMap getPostParams(String formId){
		
		LinkeHashMap postParams = new LinkeHashMap();
		if(tagMap_.containsKey("form")){
			ArrayList<View> list = tagMap_.get("form");
			if(list == null || list.size() == 0)
				return postParams;
			if(formId == null || formId.equals("")){
				FormView formView = (FormView)list.get(0);
				postParams = formView.getPostParams();
				return postParams;
			}else{
				FormView formView;
				for (int i = 0,sz=list.size(); i < sz; i++) {
					formView = (FormView)list.get(i);
					String id = formView.getID();
					if(id.equals(formId)){
						postParams = formView.getPostParams();
						break;
					}
				}
			}
		}
		return postParams;
	}
	
	/**
	 * Splits page parameters off the path into map, then routes: "openpage:" paths become a script
	 * event; existing files that are not xhtml or uixml are opened through Utils.openFile; markup
	 * files become an OpenLinkEvent. A missing file falls back to the app's configured
	 * missing-page file, or shows an alert and returns false.
	 */
	private boolean openLocalFile(String path, String appid, boolean isNewWindow, short target, Context context, boolean isReloadApp){
		String url = path;
		
		HashMap<String, String> map =  new HashMap<String, String> ();
		url = Utils.getPageParameter(url, map );
		if( url.startsWith("openpage:")){
			ExecuteScriptEvent event = new ExecuteScriptEvent();
			event.script_ = url;
			event.appId = appid;
			aSend(MODULE_LOGICMANAGER, event, GaeaMain.context_);
			return true;
		}
		File fi = new File(url);
		
		String configXmlFilePath = Utils.getAppIdFilePath(appid, "config.xml");
		
		if( fi.exists() ){
			
			if( !(url.endsWith("xhtml") || url.endsWith("uixml") ) ){
				Utils.openFile(url, context);
			} else {
				OpenLinkEvent event = new OpenLinkEvent();
				event.href_ = url;
				event.pageParameters_ = map;
				event.target_ = target;
				event.isNewWindow_ =isNewWindow;
				event.pushidentifier_ = pushidentifier_;
				event.channelid_ = channelid_;
				String version = "";
				boolean autoupdate = true;
				// A new window takes the link's app id when one is given and needs its version and
				// auto-update flag; a missing or unparseable config.xml returns false before any
				// event is sent.
				if(isNewWindow){
					if(appid !=null &&appid.length() >0)
						event.appId = appid;
					Global.getGlobal().currentApp_ = appid;
				
					AppDataInfo appinfo = AppManager.getInstance().getAppinfoByAppId(appid);
					if(appinfo ==null){//没有应用信息时读取config.xml文件

						File f_servicexml = new File(configXmlFilePath);
						if (!f_servicexml.exists() || f_servicexml.length() <= 0) {
							return false;
						} else {
							DomElement appDomElement = DomParser.parseXmlFile(configXmlFilePath, context);
							if(appDomElement ==null){
								return false;
							}
							version = appDomElement.selectChildNode("version").getText();
							String autoupdateString = appDomElement.getAttribute("autoupdate");
							if(autoupdateString!=null&&autoupdateString.length()>0&&autoupdateString.equals("false"))
								autoupdate = false;
						}
					}else{
						version = appinfo.version_;
						autoupdate = appinfo.autoupdate;
					}
				}else{
					event.appId = this.appid_;//不是新窗口时使用当前appid
				}
				event.pageLocation_ =Utils.getpageLocation(url);
				
				aSend(MODULE_DATAMANAGER, event, context);
				
				if(isNewWindow && !Utils.isSetApn() && !Utils.isSetVpn() && !GaeaMain.isSDKInit){
					if(autoupdate){ //自升级应用
						QueryLatestAppEvent resetappevent = new QueryLatestAppEvent(event.appId, version);
						resetappevent.isHomepageUseNet_ = false;
						Utils.openPageHander.post(new Runnable(){
							@Override
							public void run() {
								aSend(MODULE_DATAMANAGER, resetappevent, context);
							}
						});
						
					}
				}

			}
			return true;
		}else{
			// 链接文件不存在时，转到应用配置的页面不存在提示页
			AppDataInfo appInfo = Utils.getAppDataInfo(configXmlFilePath, context);
			if (appInfo != null&&appInfo.pagenoexistSrc!=null
					&&appInfo.pagenoexistSrc.length()>0) {
				String srcPath = Utils.getUrlPath(appid_, appInfo.pagenoexistSrc, pageLocation_, pushidentifier_, pWindow_);
				// The missing-page file is opened with this page's app id and target_, keeping the
				// original window choice.
				return openLocalFile(srcPath, this.appid_, isNewWindow, this.target_, context, isReloadApp);
			}else {
				Utils.showAlert(UIbase.AlertType.ALERT_INFO,Utils.getString(R.string.exmobi_res_msg_tip),
						Utils.getString(R.string.exmobi_res_msg_linkfilenotexist), "", null, 0, context);
					return false;
			}
		}
	}
	
	/**
	 * Makes sure the root has an element with tag id 3. If none exists, a new one named "body" is
	 * inserted right after the first child with tag id 14, or at position i-1 when a child with
	 * tag id 15 at index i is found first; e.g. tag 15 at index 2 puts the new element at index 1.
	 */
	public void appendBody(Context context) {
		Element pRootElem = document_.getRootElement();
		boolean isHasbody = false;
		int size = pRootElem.getElementCount();
		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 3) {
				isHasbody = true;
				break;
			}
		}
		if (!isHasbody) {
			for (int i = 0; i < size; i++) {
				Element el = pRootElem.getElement(i);
				if (el.getTagId() == 14) {
					Element bodyE = new Element(pRootElem.getDocument(),
							pRootElem, 0, 0);
					bodyE.tagId = 3;
					bodyE.name = "body";
					pRootElem.childElements.add(i + 1, bodyE);
					return;
				} else if (el.getTagId() == 15) {
					Element bodyE = new Element(pRootElem.getDocument(),
							pRootElem, 0, 0);
					bodyE.tagId = 3;
					bodyE.name = "body";
					pRootElem.childElements.add(i - 1, bodyE);
					return;
				}
			}
		}
	}

	/**
	 * Loads CSS from the head element (tag id 2): every head child triggers a loadCss call, with
	 * file text only for link elements (tag id 89, path attribute 216) that resolve to a non-empty
	 * file; then, in a second pass, the text of inline style elements (tag id 88).
	 */
	public void appendCss(Context context) {
		Element pRootElem = document_.getRootElement();
		
		int size = pRootElem.getElementCount();
		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 2) {// head标签
				if (el.getElementCount() > 0) {
					int headSize = el.getElementCount();
					for (int j = 0; j < headSize; j++) {
						Element headEl = el.getElement(j);
						StringBuffer _cssStr = new StringBuffer();
						if (headEl.getTagId() == 89) {
							String _cssLinkPath = headEl.getAttributes().getAttribute_Str(216,"");
							if (_cssLinkPath.length() > 0) {
								String filepath = Utils.getUrlPath(appid_, _cssLinkPath,pageLocation_,pushidentifier_,pWindow_);
								if(filepath.length()>0){
									StringBuffer sbsrc = new StringBuffer();
									FileUtils.readTxtFile(filepath, sbsrc);
									if(sbsrc.toString().length() > 0){
										_cssStr.append(sbsrc.toString());
									}
								}
							}
						}
						if(css_ != null)
							css_.loadCss(_cssStr.toString(), isNewApp());
					}
					for (int j = 0; j < headSize; j++) {// 内联样式后加载，保证优先级
						Element headEl = el.getElement(j);
						StringBuffer _cssStr = new StringBuffer();
						if (headEl.getTagId() == 88) {
							Element ep = headEl.getElement(0);
							if (ep != null) {
								_cssStr.append(ep.attributes_.getAttribute_Str(
										201, ""));
							}
						}
						if (css_ != null && _cssStr.length() > 0)
							css_.loadCss(_cssStr.toString(), isNewApp());
					}
					
				}
			}
		}
	}

	/**
	 * Maps a line number in the concatenated page script back to its source. A number of 1 or less
	 * yields a report naming the page file with line "not available". Otherwise each head script
	 * (tag id 87) is measured in turn and its line count subtracted until the number falls inside
	 * one, and that file or the page file is reported with the remaining line; no match gives an
	 * empty string.
	 */
	public String getNumByErrorLineNum(int errorLineNum){
		int errorLineNum_ = errorLineNum;
		
		String jserrorfilename = Utils.getString(R.string.exmobi_res_msg_jserrorfilename);
		String jserrorlinenumber = Utils.getString(R.string.exmobi_res_msg_jserrorlinenumber);
		String jserrorfunctionname = Utils.getString(R.string.exmobi_res_msg_jserrorfunctionname);
		String jserrornotget =  Utils.getString(R.string.exmobi_res_msg_jserrornotget);
		
		if( errorLineNum <= 1){
			StringBuffer s= new StringBuffer();
			s.append(jserrorfilename).append(hrefFilename_);
			s.append("\r\n").append(jserrorlinenumber).append(jserrornotget);
			s.append("\r\n").append(jserrorfunctionname).append(callFunctionName);
			return s.toString();
		}
		
		if(document_ == null){
			return "";
		}
		Element pRootElem = document_.getRootElement();
		
		int size = pRootElem.getElementCount();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 2) {// head标签
				if (el.getElementCount() > 0) {
					int headSize = el.getElementCount();
					for (int j = 0; j < headSize; j++) {
						Element headEl = el.getElement(j);
						if (headEl.getTagId() == 87) {
							String src = headEl.attributes_.getAttribute_Str(253,"");
							if(src.length() > 0){
								src = Utils.getUrlPath(appid_,src,pageLocation_,pushidentifier_,pWindow_);
								
								String fc = FileUtils.readFile(src, GaeaMain.getContext());
								// For a file the count is the helper's line count plus 2, e.g. 19
								// gives 21; an error at 30 leaves 9 to check against the next
								// script.
								int lineJS = Utils.getLineNumFromJString(fc) + 1;
								sb.append(fc).append("\r\n");
								lineJS = lineJS + 1;
								if(errorLineNum_ - lineJS <= 0){
									StringBuffer s= new StringBuffer();
									s.append(jserrorfilename).append(src);
									s.append("\r\n").append(jserrorlinenumber).append(errorLineNum_ );
									s.append("\r\n").append(jserrorfunctionname).append(callFunctionName);
									return s.toString();
								}else{
									errorLineNum_ = errorLineNum_ - lineJS;
								}
							}else if (headEl.getElementCount() > 0) {
								String documentValue = document_.getText();
								String js = headEl.getElement(0).attributes_.getAttribute_Str(201, "");
								
								// For inline script the line offset is measured to just after the
								// first CDATA marker in the document text and added to the
								// remaining line; a document without a marker stops the scan of
								// this head.
								int pos = documentValue.indexOf("<![CDATA[") + 9;
								if(pos<9)
									break;
								String sub = documentValue.substring(0, pos);
								int line = Utils.getLineNumFromJString(sub);
								if (js.length() > 0) {
									int lineJS = Utils.getLineNumFromJString(js);
									sb.append(js).append("\r\n");
									
									lineJS = lineJS + 1;
									if(errorLineNum_ - lineJS <= 0){
										errorLineNum_ = errorLineNum_ + line;
										StringBuffer s= new StringBuffer();
										s.append(jserrorfilename).append(hrefFilename_);
										s.append("\r\n").append(jserrorlinenumber).append(errorLineNum_ );
										s.append("\r\n").append(jserrorfunctionname).append(callFunctionName);
										return s.toString();
									}else{
										errorLineNum_ = errorLineNum_ - lineJS;
									}
								}
							}
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Gathers all head script into one text, each file's content followed by its inline child and
	 * each inline-only script on its own, and reads the handler names from the body element's
	 * attributes. The page script is parsed first and the system utility script after it, but only
	 * when there is page script; the bridge script is added when isbridge is set.
	 */
	public void appendJs(Context context) {
		Element pRootElem = document_.getRootElement();
		
		int size = pRootElem.getElementCount();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			Element el = pRootElem.getElement(i);
			if (el.getTagId() == 2) {// head标签
				if (el.getElementCount() > 0) {
					int headSize = el.getElementCount();
					for (int j = 0; j < headSize; j++) {
						Element headEl = el.getElement(j);
						if (headEl.getTagId() == 87) {
							String src = headEl.attributes_.getAttribute_Str(253,"");
							if(src.length() > 0){
								src = Utils.getUrlPath(appid_,src,pageLocation_,pushidentifier_,pWindow_);
								sb.append(FileUtils.readFile(src, context)).append("\r\n");
								if (headEl.getElementCount() > 0) {
									String js = headEl.getElement(0).attributes_.getAttribute_Str(201, "");
									if(js.length() > 0){
										sb.append(js).append("\r\n");
									}
								}
							}else if (headEl.getElementCount() > 0) {
								String js = headEl.getElement(0).attributes_.getAttribute_Str(201, "");
								if(js.length() > 0){
									sb.append(js).append("\r\n");
								}
							}
						}
					}
				}
			} else if (el.getTagId() == 3) {
				// Each lifecycle, key-binding and pattern handler name has its own body attribute
				// id, defaulting to an empty string.
				onload_ = el.attributes_.getAttribute_Str(317,"");
				onstart_ = el.attributes_.getAttribute_Str(530,"");
				onstop_ = el.attributes_.getAttribute_Str(531,"");		
				ondestroy_ = el.attributes_.getAttribute_Str(540,"");
				onresize_ = el.attributes_.getAttribute_Str(635,"");
				menuBind_ = el.attributes_.getAttribute_Str(653,"");
				backBind_ = el.attributes_.getAttribute_Str(654,"");	
				onactivate_ = el.attributes_.getAttribute_Str(789,"");
				oninactivate_ = el.attributes_.getAttribute_Str(790,"");
				onpattern = el.attributes_.getAttribute_Str(799, "");
			}

		}
		String js = sb.toString(); //页面js处理
		
		String utilJs = FileUtils.readFile("data/sys/utiltransform", context);
		 
			// When isUnLoadJs_ is false, js_ is always replaced with a new engine even if the page
			// has no script.
			if(!isUnLoadJs_){
				js_ = new JScript(this);

					if (js != null && js.length() >0)
					{
						js_.parseScript(js, false);
						if (utilJs != null)
							js_.parseScript(utilJs, false);
					}
			}else{
				if (js != null && js.length() >0)
				{
					js_ = new JScript(this);
					js_.parseScript(js, false);
					if (utilJs != null)
						js_.parseScript(utilJs, false);
				}
			}
		if(js_ != null && isbridge){
			String bridgeServerJs = FileUtils.readFile("data/sys/bridgeserver", context);
			js_.parseScript(bridgeServerJs, false);
		}

	}

	public String getName(){
		return title_;
	}
	
	/**
	 * Updates the title field, the first TaskBarView child of the root (tag type 35), and the
	 * title of the activity held in context_, which must be an Activity when set.
	 */
	public void setName(String name){
	   	title_ = name;

	 	BlockView block = (BlockView)rootView_;
		for(int i=0; i < block.childViews_.size(); i++){
			View view = block.childViews_.get(i);
			if(view.getTagType() == 35){
				((TaskBarView)view).setTitle(name);
				break;
			}
		}
		if(context_ != null)
			 ((Activity) context_).setTitle(title_);
	}

	/**
	 * Offers the move to a shown menubar popup (consumed when inside it) or to the context menu,
	 * then converts pop-page coordinates, e.g. screen (150,420) with the pop at (50,300) and a
	 * shift of 20 gives (100,100), before passing it to the tree.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if(screenLock)
			return false;
		penState = 1;
		
		if(currentShowMenubar != null && currentShowMenubar.isShowPopMenu_){
			Point point = new Point(event.x_, event.y_);
			if(currentShowMenubar.isContainPoint(point))
				return true;
		}else if( currentShowContextMenu != null ){ 
			if(currentShowContextMenu.handlePenMoveEvent(event))
				return true;
		}	
		if(isPopPage_){
			event.x_ = event.x_ - pageRect_.x_;
			event.y_ = event.y_ - pageRect_.y_ - inputScrollPos_;
		}
		
		if (rootView_ != null && rootView_.handlePenMoveEvent(event)){
			return true;
		}
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		return false;
	}

	/**
	 * Horizontal scrolls are left alone while this page has a visible webview; pop-page offsets
	 * here ignore inputScrollPos_.
	 */
	public boolean handleScroll_XEvent(ScrollEvent_X event) {
		if(hasWebview&&!GaeaMain.getInstance().getWebViewHiden(this))
			return false;
		
		if (rootView_ != null){
			if(isPopPage_){
				event.x_ = event.x_ - pageRect_.x_;
				event.y_ = event.y_ - pageRect_.y_;
			}
			return rootView_.handleScroll_XEvent(event);
		}
		return false;
	}

	/**
	 * Ignores the pen up while any side menu is open, otherwise records its time for link
	 * de-duplication, gives menubar and context menu the first chance, converts pop coordinates,
	 * and refreshes the cache of every native, HTML and BaiduMapView registered with the window
	 * manager before the tree handles the event.
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		if(screenLock)
			return false;
		
       if(this.sidemenuList != null && this.sidemenuList.size()>0){
    	   boolean isSidmenuOpen = false;
    	   for (SidemenuView sidemenu : sidemenuList) {
			if(sidemenu != null){
			   if(sidemenu.isOpened()){
				isSidmenuOpen = true;
			   }
			}
		   }
    	   if(isSidmenuOpen)
    		return false;
		}
	
		lastPenupTime = System.currentTimeMillis();
		penState = 2;

		if(currentShowMenubar != null && currentShowMenubar.isShowPopMenu_){
			Point point = new Point(event.x_, event.y_);
			if(currentShowMenubar.isContainPoint(point)){
				currentShowMenubar.handlePenUpEvent(event);
				return true;
			}
		}else if( currentShowContextMenu != null ){
				if (currentShowContextMenu.handlePenUpEvent(event)) 
					return true;			
		}
		
		if(isPopPage_){
			event.x_ = event.x_ - pageRect_.x_;
			event.y_ = event.y_ - pageRect_.y_ - inputScrollPos_;
		}
		
		if(penMoveCheckTimerId_!= 0){
			stopTimer(penMoveCheckTimerId_);
			penMoveCheckTimerId_ = 0;
		}
		
		if (rootView_ != null) {		
			WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
			
			for (final CallBackManager.CallBackInfo info : winModule.nativeViewList_) {
				
				NativeComponentView view = (NativeComponentView) info.pCallback_;
				view.createCache();
			}
			
			for (final CallBackManager.CallBackInfo info : winModule.htmlViewList_) {
		
				if (info.pCallback_ instanceof ExmobiWebView) {
					ExmobiWebView view = (ExmobiWebView) info.pCallback_;
					view.createCache();
					
				}else{
					HtmlView view = (HtmlView) info.pCallback_;
					view.createCache();
					
				}
			}
			
			for (final CallBackManager.CallBackInfo info : winModule.gMapViewList_) {
				
				if (info.pCallback_ instanceof BaiduMapView) {
					BaiduMapView view = (BaiduMapView) info.pCallback_;
					view.createCache();
				}
			}
			return rootView_.handlePenUpEvent(event);
		}
		return false;
	}

	/**
	 * Tears the page down: receiver and timer stop, the shake listener is removed, and the image
	 * cache for the current global page counter is cleared before the view tree is handed to the
	 * connect module in a DisposeEvent.
	 */
	public void dispose(){
		stopReceiver();
		stopTimer();
		isDispose = true;
		if(sensorManager != null){
			sensorManager.unregisterListener(sensorEventListener);
			sensorManager = null;
		}
		
		if(sidemenuList != null){
			sidemenuList.clear();
			sidemenuList = null;
		}
		ImageManager.getInstance().clearByPageUID(HtmlPage.getHtmlPageUID());
		DisposeEvent event = new DisposeEvent();
		if (rootView_ != null){
			event.rootView = rootView_;
			EventManager.getInstance().postEvent(MODULE_CONNECT, event, GaeaMain.getContext());
		}
		
		// Maps are cleared and nulled only when non-empty; empty ones stay allocated, so later
		// lookups on them return null rather than failing.
		if( idMap_ != null && !idMap_.isEmpty() ){
			idMap_.clear();
			idMap_ = null;
		}
		
		if( nameMap_ != null && !nameMap_.isEmpty() ){
			nameMap_.clear();
			nameMap_ = null;
		}
				
		if( tagMap_ != null && !tagMap_.isEmpty() ){
			tagMap_.clear();
			tagMap_ = null;
		}
		
		if( intIdMap_ != null && !intIdMap_.isEmpty() ){
			intIdMap_.clear();
			intIdMap_ = null;
		}

		if( EventListenerMap_ != null && !EventListenerMap_.isEmpty() ){
			EventListenerMap_.clear();
			EventListenerMap_ = null;
		}
		
		if( pageParameters_ != null && !pageParameters_.isEmpty() ){
			pageParameters_.clear();
			pageParameters_ = null;
		}
		
		if( imageCacheList_ != null && !imageCacheList_.isEmpty()){
			for (Iterator<Map.Entry<String, Bitmap>> iter = imageCacheList_.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, Bitmap> entry = iter.next();
				Bitmap valBitmap = entry.getValue();
				if( valBitmap != null && !valBitmap.isRecycled() )
					valBitmap.recycle();
			}
			imageCacheList_.clear();
			imageCacheList_ = null;
		}
		
		if( allCtrlViewList_ != null ){
			allCtrlViewList_.clear();
			allCtrlViewList_ = null;
		}
		
		script = null;
		previewImgdata_ = null;
		reportView_ = null;
		// The document is released before the root reference is dropped.
		if(document_ != null){
			document_.release();
			document_ = null;
		}
		
		rootView_ = null;
		
		script = null;
		
		pFocusView_ = null;
		nativecomponentView = null;
		
		if (cacheArrayMap != null) {
			cacheArrayMap.clear();
			cacheArrayMap = null;
		}
		
		if (cacheMap != null ) {
			cacheMap.clear();
			cacheMap = null;
		}
		
		// Map views are destroyed and the lists emptied, but the list objects stay, so
		// getBaidumapList and getGaodemapList keep returning them.
		if(this.baidumapList != null)
		{
			for (BaiduMapView baiduMapView : baidumapList) {
				if(baiduMapView != null)
					baiduMapView.destroy();
			}		
			baidumapList.clear();
		}
		
		if(this.gaodemapList != null){
			for (GaodeMapView gaodemapView : gaodemapList) {
				if(gaodemapView != null)
					gaodemapView.destroy();
			}
			gaodemapList.clear();
		}
		
		currGcanvas = null;
		currGgraphic = null;
		desGcanvas = null;
		desGgraphic = null;
		if( desBitmap != null && !desBitmap.isRecycled() ){
			desBitmap.recycle();
			desBitmap = null;
		}
		if( currentBitmap != null && !currentBitmap.isRecycled() ){
			currentBitmap.recycle();
			currentBitmap = null;
		}
	}
	
	/**
	 * Allows a context menu to close even when the screen is locked. A tap while side menus are
	 * open only closes them and returns false; a tap outside a shown menubar popup hides it and
	 * continues, while a shown context menu swallows every pen down.
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		ContextMenuView.canClose=true;
		if(screenLock)
			return false;
		
        if(this.sidemenuList != null && this.sidemenuList.size()>0){
        	boolean isSidmenuOpen = false;
        	for (SidemenuView sidemenu : sidemenuList) {
			if(sidemenu != null){
			   if(sidemenu.isOpened()){
				   sidemenu.closeSidmenu();
				isSidmenuOpen = true;
			   }
			}
		   }
        if(isSidmenuOpen)
		   return false;
		}
		
		penState = 0;
		
		if(currentShowMenubar != null && this.currentShowMenubar.isShowPopMenu_){
			Point point = new Point(event.x_, event.y_);
			if(currentShowMenubar.isContainPoint(point)){
				this.currentShowMenubar.handlePenDownEvent(event);
				return true;
			}
			if(!currentShowMenubar.viewRc.contains(event.x_, event.y_)){
				this.currentShowMenubar.hidePopMenu();
			}
		}else if( currentShowContextMenu != null ){
			currentShowContextMenu.handlePenDownEvent(event);
			return true;
		}
		
		if(isPopPage_){
			event.x_ = event.x_ - pageRect_.x_;
			event.y_ = event.y_ - pageRect_.y_ - inputScrollPos_;
		}
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;

		if (rootView_ != null) {
			// The focused view loses focus before the tree handles the press, but pFocusView_
			// keeps its reference, unlike on hold-down.
			if(pFocusView_!=null){
				pFocusView_.setFocus(false);
			} 
			if (rootView_ != null)
				return rootView_.handlePenDownEvent(event);
		}
		return false;
	}
	
	public boolean handleSipOpenEvent(SipOpenEvent ev) {
		if (rootView_ != null) {
			return rootView_.handleSipOpenEvent(ev);
		}
		return false;
	}

	public boolean handleSipCloseEvent(SipCloseEvent ev) {
		if (rootView_ != null) {
			return rootView_.handleSipCloseEvent(ev);
		}
		return false;
	}
	
	/**
	 * Converts pop coordinates without inputScrollPos_, clears focus and the pressed view, then
	 * lets the tree handle the long press.
	 */
	public boolean handleHoldDownEvent(EventObj ev) {
		EventObj.HoldDownEvent event = (EventObj.HoldDownEvent) ev;
		if(isPopPage_){
			event.x_ = event.x_ - pageRect_.x_;
			event.y_ = event.y_ - pageRect_.y_ ;
		}
		boolean ret = false;
		if (rootView_ != null) {
			if (pFocusView_ != null) {
				pFocusView_.setFocus(false);
				pFocusView_ = null;
			}
			pDownView_ = null;
			ret = rootView_.handleHoldDownEvent(event);
		}
		return ret;
	}
	
	/**
	 * Reloads the page from its own document text at full screen size: pop state, lookups, CSS,
	 * charset and scroll are reset, include directives are expanded, the text is parsed again by
	 * loadXhtml, and a full-page invalidate is posted. Returns false only when the document text
	 * is null.
	 */
	public boolean handleRefreshEvent(RefreshEvent event) {
		boolean ret = false;
		String document = document_.getText();
		if (document != null) { 
			int width = Utils.getScreenWidth();
			int height = Utils.getScreenHeight();
			title_ = " ";
			clickModule_ = null;			
			isPopPage_ = false;
			isPopPageNeedBg_ = true;
			pageRect_ = new Rect_(0, 0, width, height);
			pFocusView_ = null;
			if (idMap_ != null)
				idMap_.clear();
			else
				idMap_ = new HashMap<String, ArrayList<View>>();
			if (nameMap_ != null)
				nameMap_.clear();
			else
				nameMap_ = new HashMap<String, ArrayList<View>>();
			if (tagMap_ != null)
				tagMap_.clear();
			else
				tagMap_ = new HashMap<String, ArrayList<View>>();
			scrollPos_ = 0;
			css_ = new MyStyle();
			target_ = 1;
			inputFileView_ = null;
			charset_ = "";
			document = Utils.processIncludeXml(document, GaeaMain.getContext(), appid_);// 处理Include方式
			loadXhtml(document, false, GaeaMain.getContext(), width, height);
			
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.page = this;
			GaeaMain.getInstance().invalidate(initEvent);
			ret = true;
		}
		return ret;
	}

	public boolean handleScrollPageEvent(ScrollPageEvent event) {
			boolean handleScrollPageEvent = false;
			if(rootView_!=null){
				BlockView block = (BlockView)rootView_;
				handleScrollPageEvent = block.handleScrollPageEvent(event);
			}
			return handleScrollPageEvent;
	}

	/**
	 * All three tracked points are moved into page coordinates for pop pages before the root
	 * handles the side scroll; handleScreenScrollEvent below does the same.
	 */
	public boolean handleSideScreenScrollEvent(EventObj ev) {
		SideScreenScrollEvent event = (SideScreenScrollEvent) ev;
		if (isPopPage_) {
			event.lastPenDown_.x_ = event.lastPenDown_.x_ - pageRect_.x_;
			event.lastPenDown_.y_ = event.lastPenDown_.y_ - pageRect_.y_;
			event.lastPenMove_.x_ = event.lastPenMove_.x_ - pageRect_.x_;
			event.lastPenMove_.y_ = event.lastPenMove_.y_ - pageRect_.y_;
			event.lastPenUp_.x_ = event.lastPenUp_.x_ - pageRect_.x_;
			event.lastPenUp_.y_ = event.lastPenUp_.y_ - pageRect_.y_;
		}
		boolean ret = false;
		if (rootView_ != null) {
			ret = ((BlockView) rootView_).handleSideScreenScrollEvent(event);
		}
		return ret;
	}

	public boolean handleScreenScrollEvent(EventObj ev) {
		ScreenScrollEvent event = (ScreenScrollEvent) ev;
		if (isPopPage_) {
			event.lastPenDown_.x_ = event.lastPenDown_.x_ - pageRect_.x_;
			event.lastPenDown_.y_ = event.lastPenDown_.y_ - pageRect_.y_;
			event.lastPenMove_.x_ = event.lastPenMove_.x_ - pageRect_.x_;
			event.lastPenMove_.y_ = event.lastPenMove_.y_ - pageRect_.y_;
			event.lastPenUp_.x_ = event.lastPenUp_.x_ - pageRect_.x_;
			event.lastPenUp_.y_ = event.lastPenUp_.y_ - pageRect_.y_;
		}
		boolean ret = false;
		if (rootView_ != null) {
			ret = rootView_.handleScreenScrollEvent(event);
		}
		return ret;
	}
	
	public boolean handleMultiTouchEvent(MultiTouchEvent ev) {
		boolean ret = false;
		if (rootView_ != null) {
			ret = rootView_.handleMultiTouchEvent(ev);
		}
		return ret;
	}

	public void clearViewPenClickStatus() {
		for (int i = 0;i<allCtrlViewList_.size();i++) {
			View view = allCtrlViewList_.get(i);
			view.clearViewPenClickStatus();
		}
		
	}

	public boolean handleClearViewStatusEvent(EventObj ev) {
		for (int i = 0; i < allCtrlViewList_.size(); i++) {
			View view = allCtrlViewList_.get(i);
			view.clearViewPenClickStatus();
		}
		return false;
	}
	
	/**
	 * Batching pair: endPreferenceChange sends one PreferenceChangedEvent with width and height
	 * changed only if the begin flag is still set, then clears it.
	 */
	public void beignPreferenceChange(){
		isBatchPreferenceChanged = true;
	}
	 
	public void endPreferenceChange(){
		if(isBatchPreferenceChanged){
			isBatchPreferenceChanged = false;
			if(rootView_ !=null){
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				rootView_.preferenceChanged(event);
			}
		}
	}
	
	/**
	 * Places the pop rectangle at the last click point and pulls it back when it would cross the
	 * right or bottom edge; e.g. click (400,700) with 300x200 on a 480x800 screen gives (180,600).
	 */
	private void getPopPagePosition(Rect_ rc){//获取弹出层的位置，超出屏幕时向内调整
		int x = GaeaMain.clickPoint_.x_;
		int y = GaeaMain.clickPoint_.y_;
		int w = Global.getGlobal().getScreenWidth();
		int h = Global.getGlobal().getScreenHeight();
		rc.x_ = x;
		rc.y_ = y;
		if (rc.width_ + rc.x_ > w)
			rc.x_ = w - rc.width_;
		if (rc.height_ + rc.y_ > h)
			rc.y_ = h - rc.height_;
	}
	
	/**
	 * Computes pageRect_ for a pop page. The bounds are the screen size, shrunk to width and
	 * height when those are positive; a missing or non-positive style size defaults to 3/4 of the
	 * bounds, and larger sizes are clamped. E.g. bounds 480x800 and no size give 360x600, placed
	 * at (60,100) for "normal".
	 */
	public void getPopPageRect( int width, int height )
	{
		int w = Global.getGlobal().getScreenWidth();
		if( width>0&&w > width)
			w = width;
		int h = Global.getGlobal().getScreenHeight();
		if( height>0&&h > height)
			h = height;
		if( poppageStyle_ == null )
			poppageStyle_ = "";
		if( poppageStyle_.length()<=0 &&selectMenuSize>0){ 
			Utils.getPopPageRect(pageRect_,selectMenuSize,showNumber,false, null, this);
		}else{
			PopPageAttribute poppageattr = new PopPageAttribute();
			Utils.getPopPageAttributeByStyle(poppageStyle_, isNewApp(), getUnitType(), poppageattr);
			isPopDialog_ = poppageattr.isDialog;
			opacity_ = poppageattr.opacity;
			Size size = new Size(poppageattr.width, poppageattr.height);
			if( size.width_ <= 0 )
				size.width_ = w * 3 / 4;
			if( size.width_ > w )
				size.width_ = w;
			if( size.height_ <= 0)
				size.height_ = h * 3 / 4;
			if( size.height_ > h )
				size.height_ = h;
			pageRect_.width_ = size.width_;
			pageRect_.height_ = size.height_;
			// Directions are tested by substring in a fixed order, so "topleft" is treated as
			// "top".
			if(poppageattr.isUseFreeStyleLocation){				
				getPopPagePosition(pageRect_);
			}else if( poppageattr.direction.indexOf( "normal" ) >= 0 ){
				pageRect_.x_ = ( w-size.width_ )/2;
				pageRect_.y_ = ( h-size.height_ )/2;
				
			}else if( poppageattr.direction.indexOf( "top" ) >= 0 ){
				pageRect_.x_ = ( w-size.width_ )/2;
				pageRect_.y_ = 0;
			}else if( poppageattr.direction.indexOf( "right" ) >= 0 ){
				pageRect_.x_ = w - size.width_;
				pageRect_.y_ = ( h-size.height_ )/2;
			}else if( poppageattr.direction.indexOf( "bottom" ) >= 0 ){
				pageRect_.x_ = ( w-size.width_ )/2;
				pageRect_.y_ = h - size.height_;
			}else if( poppageattr.direction.indexOf( "left" ) >= 0 ){
				pageRect_.x_ = 0;
				pageRect_.y_ = ( h-size.height_ )/2;
			}else if( poppageattr.direction.indexOf( "owndefine" ) >= 0 ){
				pageRect_.x_ = poppageattr.x;
				pageRect_.y_ = poppageattr.y;
			}else if( poppageattr.direction.indexOf( "position" ) >= 0 ){
				if(poppageattr.topDis >= 0)
					pageRect_.y_ = poppageattr.topDis;
				else 
				{
					if(poppageattr.bottomDis >=0 )
						pageRect_.y_ = h - poppageattr.bottomDis- size.height_;
					else 
						pageRect_.y_ = (h - size.height_)/2;
				}
				if(poppageattr.leftDis >= 0)
					pageRect_.x_ = poppageattr.leftDis;
				else{
					if(poppageattr.rightDis >= 0)
						pageRect_.x_ =w- poppageattr.rightDis - size.width_;
					else
						pageRect_.x_ = (w - size.width_)/2;
					
				}
			}
		}
	}
	
	/**
	 * The attribute handler runs only when the window is in landscape; the registered Function
	 * runs on every resize.
	 */
	private void onResize(){
		try{
			if(js_ != null && onresize_ != null && onresize_.length() > 0 && pWindow_ != null && pWindow_.isLand_)
				js_.callJSFunction(onresize_);
			Function onresize = EventListenerMap_.get("onresize");
			if(onresize != null)
				js_.callJSFunction(onresize, new Object[0]);
		}catch(Exception e){
			Log.e(tag, "onResize(): "+ e.getMessage());
		}
	}
	
	public HtmlDocument getDocument() {
		return document_;
	}
	
	/**
	 * Parsed pop-page style: a width or height of 0 or less means "use the default", distances of
	 * -1 mean "not given", and direction defaults to "normal".
	 */
	public class PopPageAttribute{
		public String direction;
		public int height;
		public int width;
		public int y;
		public int rightDis = -1;
		public int leftDis = -1;
		public int bottomDis = -1;
		public int topDis = -1;
		public int x = -1;
		public boolean isUseFreeStyleLocation = false;
		public boolean isDialog = false;
		public double opacity = 0.7;// 透明度
		public PopPageAttribute(){
			direction = "normal";
			height = -1;
			width = -1;
			y = -1;
		}
	}
	
	/**
	 * Returns the current id and then advances it; after returning 90000 the counter goes to 0, so
	 * ids run from 0 to 90000.
	 */
	public int getHandSignFileID(){
		int ret = handSignViewFileID_;
		handSignViewFileID_++;
		if( handSignViewFileID_ > 90000 )
			handSignViewFileID_ = 0;
		return ret;
	}
	
	/**
	 * Uses the page's own window when the active window belongs to another app and the page has a
	 * window, otherwise the active window; a missing key yields an empty string. setStringSession
	 * and clearStringSession choose the window the same way.
	 */
	public String getStringSession(String key){
		WinManagerModule wmg ;
		wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
		Window win = wmg.getActiveWindow();
		String keyValue = null;
		if(!win.appId_.equalsIgnoreCase(appid_) && pWindow_ != null){
			keyValue = pWindow_.stringSession_.get(key);
			if( keyValue == null ) keyValue = "";
		}else {
			keyValue = win.stringSession_.get(key);
			if( keyValue == null ) keyValue = "";
		}
		return keyValue;
	}
	
	public void setStringSession(String key, String keyValue){
		WinManagerModule wmg ;
		wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
		Window win = wmg.getActiveWindow();
		if(!win.appId_.equalsIgnoreCase(appid_) && pWindow_ != null){
			pWindow_.stringSession_.put(key, keyValue);
		}else {
			win.stringSession_.put(key, keyValue);
		}
	}	
	public void clearStringSession(){
		WinManagerModule wmg ;
		wmg = (WinManagerModule) EventManager.getInstance().getModule(MODULE_WINMANAGER);
		Window win = wmg.getActiveWindow();
		if(!win.appId_.equalsIgnoreCase(appid_) && pWindow_ != null){
			pWindow_.stringSession_.clear();
		}else {
			win.stringSession_.clear();
		}
	}
	public boolean set(String key, String value) {
		if( cacheMap ==null )
			cacheMap = new HashMap<String, String>();
		cacheMap.put(key, value);
		return true;
	}
	public boolean setArray(String key, String[] array) {
		if (cacheArrayMap == null)
			cacheArrayMap = new HashMap<String, String[]>();
		cacheArrayMap.put(key, array);
		return true;
	}
	public String get(String key) {
		if (cacheMap != null && key != null) {
			return cacheMap.get(key);
		}
		return null;
	}
	
	/**
	 * Returns an empty string when there is no array cache or key is null; otherwise a bracketed
	 * list of the cached values, each in single quotes.
	 */
	public String getArray(String key){
		StringBuffer sb = new StringBuffer();
		if (cacheArrayMap != null && key != null) {
			sb.append("[");
			String[] result = cacheArrayMap.get(key);
			if(result!=null){
			for (String str : result) {
				sb.append("'").append(str).append("'").append(",");
			}
			}
			if(sb.length()>1)
				sb.substring(0, sb.length()-2);
			sb.append("]");
		}
		return sb.toString();
	}

	/**
	 * Creates the array cache if needed and returns null for a key that was never stored.
	 */
	public String[] getArrayObj(String key) {
		if (cacheArrayMap == null)
			cacheArrayMap = new HashMap<String, String[]>();
		return cacheArrayMap.get(key);
	}
	public boolean remove(String key) {
		if (cacheMap != null) {
			cacheMap.remove(key);
		}
		return true;
	}
	
	public boolean removeArray(String key) {
		if (cacheArrayMap != null) {
			cacheArrayMap.remove(key);
		}
		return true;
	}
	/**
	 * Page data persistence is keyed by the page file in hrefFilename_ plus a caller key (and a
	 * view id for single controls); every helper here returns false when that file name is empty.
	 */
	public boolean isSavedPageData(String key){
		boolean bSaved = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
			bSaved = CacheManager.getInstance(null).isExist(url, key, null);
		}
		return bSaved;
	}
	
	/**
	 * Saves one view's cache value, updating an existing record for the same file, key and id or
	 * inserting a new one.
	 */
	public boolean saveCtrlData(String key, String id){
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
			View view = this.getElementById(id);
			if( view != null ){
				String value = view.getCacheValue();
				if( value != null ){
					String name = view.getCtrlName();
					CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
					info.url_ = url;
					info.key_ = key;
					info.id_ = id;
					info.value_ = value;
					info.type_ = name;
					if( CacheManager.getInstance(null).isExist(url, key, id) )
						return CacheManager.getInstance(null).upDate(info);
					else
						return CacheManager.getInstance(null).insert(info);
				}
			}
		}
		return false;
	}
	
	/**
	 * Restores the first matching record into the view that has its id.
	 */
	public boolean loadCtrlData(String key, String id){
		boolean bSuccess = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
			ArrayList<CacheManager.CacheDataInfo> list = CacheManager.getInstance(null).query(url, key, id);
			if( list != null && list.size()>0 ){
				CacheManager.CacheDataInfo info = list.get(0);
				View view= this.getElementById(info.id_);
				if( view != null ){
					view.setCacheValue(info.value_);
					bSuccess = true;
				}
			}
		}
		return bSuccess;
	}

	public boolean removeCtrlData(String key, String id){
		boolean bSuccess = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
				CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
				info.url_ = url;
				info.key_ = key;
				info.id_ = id;
				bSuccess = CacheManager.getInstance(null).deleteData(info);
		}
		return bSuccess;
	}

	public boolean isSavedCtrlData(String key, String id){
		boolean bSuccess = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
			bSuccess = CacheManager.getInstance(null).isExist(url, key, id);
		}
		return bSuccess;
	}

	public boolean removePageData(String key){
		boolean bSuccess = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
				CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
				info.url_ = url;
				info.key_ = key;
				bSuccess = CacheManager.getInstance(null).deleteData(info);
		}
		return bSuccess;		
	}
	
	/**
	 * Saves every view that has an id and a non-null cache value; the result reflects only the
	 * last save attempted, and is false when no view qualifies.
	 */
	public boolean savePageData(String key){
		boolean bSaved = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
			ArrayList<View> list = this.allCtrlViewList_;
			for(int i=0; i<list.size(); i++){
				View view = list.get(i);
				String value = view.getCacheValue();
				String id = view.getID();
				if( value != null && id != null && id.length()>0 ){
					String name = view.getCtrlName();
					CacheManager.CacheDataInfo info = new CacheManager.CacheDataInfo();
					info.url_ = url;
					info.key_ = key;
					info.id_ = id;
					info.value_ = value;
					info.type_ = name;
					if( CacheManager.getInstance(null).isExist(url, key, id) )
						bSaved = CacheManager.getInstance(null).upDate(info);
					else
						bSaved = CacheManager.getInstance(null).insert(info);
				}
			}
		}
		return bSaved;
	}
	
	/**
	 * Applies every stored value to the view with the matching id and reports true whenever a page
	 * file name exists, even if nothing was stored.
	 */
	public boolean loadPageData(String key){
		boolean bLoaded = false;
		String url = this.hrefFilename_;
		if( url != null && url.length()>0){
			ArrayList<CacheManager.CacheDataInfo> list = CacheManager.getInstance(null).query(url, key, null);
			for(int i=0; i<list.size(); i++){
				CacheManager.CacheDataInfo info = list.get(i);
				View view = this.getElementById(info.id_);
				if( view != null )
					view.setCacheValue(info.value_);
			}
			bLoaded = true;
		}
		return bLoaded;
	}
	
	/**
	 * After load, binds every view under the tag name for id 124 as a TabbarView and every view
	 * under the tag name for id 16 as a MenubarView.
	 */
	public void initBindpage(){
		String tagName =  HtmlConst.TagIdToName(124);
		ArrayList<View> list = getElmentsByTagName(tagName);
		if(list != null && list.size()>0){
			for (int i = 0,sz=list.size(); i < sz; i++) {
				View view =  list.get(i);
				TabbarView map =  (TabbarView) view ;
				map.bindPage();//在page加载完成后调用
			}
		}
		tagName =  HtmlConst.TagIdToName(16);
		list = getElmentsByTagName(tagName);
		if(list != null && list.size()>0){
			for (int i = 0,sz=list.size(); i < sz; i++) {
				View view =  list.get(i);
				MenubarView map =  (MenubarView) view ;
				map.bindPageInit();
			}
		}
	}
	
	/**
	 * Groups toggles by groupid_, matched without regard to case, and keeps ungrouped ones apart;
	 * in each group a selected non-multiple toggle that follows an earlier selected one is
	 * deselected, e.g. A selected, B selected single, C selected multiple leaves A and C. All
	 * toggles then init, and one preference change without refresh follows.
	 */
	public void initToggleViews(){
		String tagName =  HtmlConst.TagIdToName(127);
		ArrayList<View> list = getElmentsByTagName(tagName);
		ArrayList<View> noGroupNames = new ArrayList<View>();
		if(list != null && list.size()>0){
			//按照分组归类
			HashMap<String, ArrayList<View>> map =  new HashMap<String, ArrayList<View>> ();
			int sz=list.size();
			
			for (int i = 0; i < sz; i++) {
				View view =  list.get(i);
				ToggleView Toggle =  (ToggleView) view ;
				boolean isFind = false;
				for (Iterator<Map.Entry<String, ArrayList<View>>> iter = map.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<String, ArrayList<View>> entry = iter.next();
					String key = entry.getKey();
					if( null != key && Toggle.groupid_.length()>0 && key.equalsIgnoreCase(Toggle.groupid_)){
						isFind = true;
						ArrayList<View> groups = entry.getValue();
						groups.add(view);
						break;
					}
				}
				if(!isFind){
					String key = Toggle.groupid_;
					if(key.length()>0){
						ArrayList<View> groups = new ArrayList<View>();
						groups.add(view);
						map.put(key, groups);
					}
					else
						noGroupNames.add(view);
				}
			}
			// 每组中非多选的只保留第一个选中项
			for (Iterator<Map.Entry<String, ArrayList<View>>> iter = map.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, ArrayList<View>> entry = iter.next();
				ArrayList<View> groups = entry.getValue();
				int index = -1;
				
				for (int j = 0; j < groups.size(); j++) {
					View view = groups.get(j);
					view = (ToggleView) view;
					ToggleView Toggle =  (ToggleView) view ;
					if(index == -1 && Toggle.isSelected_)
						index = j;
					if(index != -1 && Toggle.isSelected_ && j>index && !Toggle.isMultiple_)
						Toggle.isSelected_ = false;
				}
			}
			for (Iterator<Map.Entry<String, ArrayList<View>>> iter = map.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, ArrayList<View>> entry = iter.next();
				ArrayList<View> groups = entry.getValue();
				for (int j = 0; j < groups.size(); j++) {
					View view = groups.get(j);
					view = (ToggleView) view;
					ToggleView toggle =  (ToggleView) view ;
					toggle.init();
					
				}
			}
		
			for (int i = 0; i < noGroupNames.size(); i++) {
				View view =  noGroupNames.get(i);
				view = (ToggleView) view;
				ToggleView Toggle =  (ToggleView) view ;
				Toggle.init();
			}
			if(this.rootView_ != null){
				EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
				prefEvent.changWidth = true;
				prefEvent.changHeight = true;
				prefEvent.refresh = false;
				rootView_.preferenceChanged(prefEvent);
			}
		}
	}
	
	/**
	 * Both map lists are created on first access, so these getters never return null.
	 */
	public List<BaiduMapView> getBaidumapList() {
		if(baidumapList == null)
			baidumapList = new ArrayList<BaiduMapView>();
		return baidumapList;
	}
	
	public List<GaodeMapView> getGaodemapList() {
		if(gaodemapList == null)
			gaodemapList = new ArrayList<GaodeMapView>();
		return gaodemapList;
	}
	
	public void setLayoutSize(Size size){
		layoutSize_ = size;
	}
	
	public Size getLayoutSize(){
		return layoutSize_;
	}
	
	/**
	 * Sizes the body for width by height: visible children with tag type 14 or 15 and a shown task
	 * bar subtract their heights, e.g. 800 minus a 60 visible bar and a task bar of 50 leaves 690.
	 * Then the resize script runs, the root is resized, the client size is stored, and every view
	 * is marked not initial.
	 */
	public void onResize(int width, int height){
		int bodyWidth = width;
		int bodyHeight = height;
		BlockView block = (BlockView)rootView_;
		BlockView body = null;
		for(int i=0; i < block.childViews_.size(); i++){
			View view = block.childViews_.get(i);
			if(view.getTagType() == 14 || 
					view.getTagType() == 15){
				if( view.isCSSVisibility() ){
					bodyHeight -= view.viewHeight_;
				}
			}else if(view.getTagType() == 35){
				TaskBarView taskBarView = (TaskBarView)view;
				if(taskBarView.isShow()){
					bodyHeight -= Global.getGlobal().taskBarHeight_;
				}
			}else if(view.getTagType() == 3){
				body = (BlockView) view;
			}
		}
		if( body != null ){
			body.VisiableSize(new Size(bodyWidth, bodyHeight));
		}
		
		isBatchPreferenceChanged_ = true;
		onResize();
		isBatchPreferenceChanged_ = false;
		
		rootView_.setSize(width,height,0,0,context_);
		block.setVisableSize(new Size(width, height),context_);
		
		clientWidth_ = width;
		clientHeight_ = height;
		for(int i = 0; i < allCtrlViewList_.size(); i++){
			View view = allCtrlViewList_.get(i);
			view.setInitial(false);
		}
		
	}
	
	public void setAudioPlayerHolder(JSAudioPlayerHolder audioHolder){
		audioPlayerHolder = audioHolder;
	}
	
	public int getStatus() {
		return 0;
	}

	  // 注册广播  
	public void startReceiver(Context context){
		
		try{
		  if(null == receiver)  
			  receiver = new PatternScreenReceiver();  
		      
		  IntentFilter filter = new IntentFilter();  
		  filter.addAction(Intent.ACTION_SCREEN_OFF);  
		  filter.addAction(Intent.ACTION_SCREEN_ON);  
		
		  context.registerReceiver(receiver, filter);  
		}catch(Exception e){
			
		}
	 }  
	   
	 // 注销广播  
	public void stopReceiver(){  
		// Unregisters through the application context from GaeaMain and drops the receiver; any
		// exception is swallowed.
		try{
		  if(null != receiver) {
			  GaeaMain.getContext().unregisterReceiver(receiver); 
			  receiver = null;
		  }
		}catch(Exception e){
		}
	 }  
	 
	/**
	 * A child of a page group acts only when the group is showing its side, e.g. a "main" child is
	 * skipped while the group shows the left panel; the activate or inactivate path then runs only
	 * if the page has a handler name or a registered Function for it.
	 */
	public void processPageActivate(boolean isBackground)
	{
		HtmlPage groupPage = this;
		if(groupName != null && (groupName.equals("main") || groupName.equals("right")
    		|| groupName.equals("left")))
			groupPage = pWindow_.getHtmlGroupPageByChild(this);
		boolean canprocess = true;
		if(groupPage instanceof HtmlGroup){
			switch(groupPage.status_)
    		{
    			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
    				if(groupName != null && !groupName.equals("main"))
    					canprocess = false;
    				break;
    			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
    				if(groupName != null && !groupName.equals("left"))
    					canprocess = false;
    				break;
    			case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
    				if(groupName != null && !groupName.equals("right"))
    					canprocess = false;
    				break;
    			default:
    				break;
    		}
		}
		if(canprocess){
			if(!isBackground){
				Function onactivate = EventListenerMap_.get("onactivate");
				if(onactivate_ != null && onactivate_.length()>0 || onactivate != null)//当前页有配置
					onActivate();
			}
			else{
				Function oninactivate = EventListenerMap_.get("oninactivate");
				if(oninactivate_ != null && oninactivate_.length()>0 || oninactivate != null)//当前页有配置
					onInactivate();
			}	
		}
	}
	
	// 每秒检测应用是否切到前台或后台
	private void startTimer(){
		try{
		    if (patternTimer != null) {
		    	patternTimer.purge();
		    	patternTimer.cancel();
		    }
		    if (patternTask != null) {
		    	patternTask.cancel();
		    }
		    patternTimer = new Timer();
		    patternTask = new TimerTask() {
				@Override
				public void run() {
					boolean isBackground;
					if (!Utils.isAppTop(context_,
							context_.getPackageName())) {
						isBackground = true;
					} else {
						isBackground = false;
					}
					if (isBackground != applicationBackground) {
						if (!isBackground) {//切到前台
							if(hasExmobiWebview&&currentShowWebview != null && currentShowWebview.webview != null){
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										String script = "var e = document.createEvent('HTMLEvents');"
												+"var evt = 'onactivate';"
												+"e.initEvent(evt, false, true);"
												+"document.dispatchEvent(e);";
										
										Log.i("");
										
										if(hasExmobiWebview&&currentShowWebview != null && currentShowWebview.webview != null){
											
												String url = "javascript:"
													+ script;
								
												currentShowWebview.webview.loadUrl(url);
										}
									}
								});
							}
						} else {
							if(hasExmobiWebview&&currentShowWebview != null && currentShowWebview.webview != null){
								Utils.openPageHander.post(new Runnable() {
									@Override
									public void run() {
										String script = "var e = document.createEvent('HTMLEvents');"
												+"var evt = 'oninactivate';"
												+"e.initEvent(evt, false, true);"
												+"document.dispatchEvent(e);";
										
										Log.i("");
										
										if(hasExmobiWebview&&currentShowWebview != null && currentShowWebview.webview != null){
											
												String url = "javascript:"
													+ script;
								
												currentShowWebview.webview.loadUrl(url);
										}
										
									}
								});
							}
										
						}
						processPageActivate(isBackground);
						applicationBackground = isBackground;
					}
				}
			};
			patternTimer.schedule(patternTask, 0, 1000);
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}
	}
	
	/**
	 * Cancels the poll and drops both references so a later startTimer starts clean.
	 */
	private void stopTimer(){
		try{
		    if (patternTimer != null) {
		    	patternTimer.purge();
		    	patternTimer.cancel();
		    }
		    if (patternTask != null) {
		    	patternTask.cancel();
		    }
		    patternTimer = null;
		    patternTask = null;
	    
		}catch(Exception ex){
			Log.e(ex.getMessage());
		}
	}
	
	/**
	 * For a page group, returns the root view of the child being shown; when that child is null or
	 * the status matches no side, the group's own root is returned. getHtmlPage below resolves the
	 * page itself the same way.
	 */
	public View getRootView(){
		View rootView = rootView_;
		if(this instanceof HtmlGroup){
			switch(status_){
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
					if(mainPage_ != null)
						rootView = mainPage_.rootView_;
					break;
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
					if(leftPage_ != null)
						rootView = leftPage_.rootView_;
					break;
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
					if(rightPage_ != null)
						rootView = rightPage_.rootView_;
					break;
				default:
					break;
			}
		}
		return rootView;
		
	}
	
	public HtmlPage getHtmlPage(){
		HtmlPage page = this;
		if(this instanceof HtmlGroup){
			switch(status_){
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
					if(mainPage_ != null)
						page = mainPage_;
					break;
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
					if(leftPage_ != null)
						page = leftPage_;
					break;
				case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
					if(rightPage_ != null)
						page = rightPage_;
					break;
				default:
					break;
			}
		}
		return page;
		
	}
	
	/**
	 * 截取页面图片，rect为空时取半屏大小
	 * @return Bitmap  
	 */
	public Bitmap getHtmlCatchBitmap(Rect_ rect){	
		Bitmap currentBitmap = null;
		if(pWindow_!=null){
			if(rect == null)
				rect =  new Rect_(0,0 , screenAllWidth_/2, screenAllHeight_/2);			
			currentBitmap = pWindow_.getHtmlCatchBitmap(rect);
		} 
		return currentBitmap;
	}
	
	/**
	 * 获取截图对应的Canvas，rect为空时取半屏大小
	 * @return Canvas  
	 */
	public Canvas getHtmlCatchCanvas(Rect_ rect){	
		Canvas currGcanvas = null;
		if(pWindow_!=null){
			if(rect == null)
				rect =  new Rect_(0,0 , screenAllWidth_/2, screenAllHeight_/2);			
			currGcanvas = pWindow_.getHtmlCanvas(rect);
		} 
		return currGcanvas;
	}

	public Bitmap getNativeCacheBitmap(Rect_ rect){	
		Bitmap currentBitmap = null;
		if(pWindow_!=null){
			if(rect == null)
				rect =  new Rect_(0,0 , screenAllWidth_/2, screenAllHeight_/2);			
			currentBitmap = pWindow_.getNativeCacheBitmap(rect);
		} 
		return currentBitmap;
	}
	
	public Canvas getNativeCatchCanvas(Rect_ rect){	
		Canvas currGcanvas = null;
		if(pWindow_!=null){
			if(rect == null)
				rect =  new Rect_(0,0 , screenAllWidth_/2, screenAllHeight_/2);			
			currGcanvas = pWindow_.getNativeCanvas(rect);
		} 
		return currGcanvas;
	}
	
/**
 * Unlike getHtmlPage, returns null when the child for the current status is missing or the status
 * matches no side.
 */
public HtmlPage getHtmlGroupShowPage(){
	HtmlPage page = null;
	switch(status_)
	{
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWMAINPAGE:
			if(mainPage_ != null)
				page = mainPage_;
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWLEFTPAGE:
			if(leftPage_ != null)
				page = leftPage_;
			break;
		case HtmlGroup.GROUPPAGESTATUS.GROUPPAGESTATUS_SHOWRIGHTPAGE:
			if(rightPage_ != null)
				page = rightPage_;
			break;
		default:
			break;
	}
	return page;
}

/**
 * A later listener for the same type replaces the earlier one; the map is null after dispose if it
 * held any listeners.
 */
public void addEventListener(String type, Function listener){
	EventListenerMap_.put(type, listener);
}
}

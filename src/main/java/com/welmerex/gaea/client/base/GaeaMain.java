/*
 * Acts as a process-wide hub, a lazily created singleton plus static state, that holds the event
 * manager, global info, the stack of live activities, the main and top canvases and the current
 * context. It builds each page's view tree inside one of three host layouts, chosen by the top
 * activity: plain, Baidu map or AMap. The tree is an AbsoluteLayout with a ScreenView on its own
 * GaeaCanvas and a transparent top ScreenView above it. It routes invalidate events to whichever
 * canvas must redraw, copies preloaded apps and asset folders to the file root at start-up, and
 * unwinds all of this in exitExMobi. Call initAppData, and set the host layout and canvases,
 * before the accessors and view builders are used.
 */
package com.welmerex.gaea.client.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.ShowSysViewEvent;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.GMapActivity;
import com.welmerex.gaea.client.html.activity.GaodeMapActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.activity.pad.DeskTopPadActivity;
import com.welmerex.gaea.client.html.activity.pad.IndexPadActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.SlidingMenu;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.ProcessModeHandler;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.ApnAdapter;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.canvas.GaeaCanvas;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;
import com.welmerex.gaea.export.sangforvpn.ExmobiSdkSanforVpnEngine;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.xloc.broadcast.LocalService;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.valueobj.SubscribeInfo;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GaeaMain {
	public final static String tag = "GaeaMain";
	/**
	 * Created lazily by getInstance or initAppData with no locking, so it assumes first access
	 * from a single thread.
	 */
	static GaeaMain instance_ = null;
	private static EventManager eventManager_ = null;
	private static Global globalInfo_ = null;
	/**
	 * Used as a stack: addActivity appends, getTopActivity reads the last element, and the remove
	 * methods walk it from the end so removals do not shift the indices still to be visited.
	 */
	private static ArrayList<Activity> actiList_ = null;
	/**
	 * Created only inside initAppData, so it stays null until that method has run once.
	 */
	public static ArrayList<Object> timerInfoList_ = null;

	public static Rect_ pClientRC;
	public static int screenH_;
	// 点击屏幕当前的x,y左边，主要用于判断是否需要弹系统键盘
	public static Point clickPoint_ = new Point();

	public static ImageManager imagemanager_;// 图片下载管理器
	private static GaeaCanvas gaeaCanvas_;
	private static GaeaCanvas topGaeaCanvas_;
	public static Context context_ = null;
	public static Context exmobiSDKContext = null;// sdk中用到的,不要轻易改动
	/**
	 * Counter handed out by getTimerId, which returns the current value and then increments it.
	 */
	public static int timerID_ = 0;
	public static Graphic pGraphic_;
	public ScreenView screenViewDef ;
	public ScreenView topScreenView;
	/**
	 * Guards initAppData so it runs once; exitExMobi sets it back to false so a later initAppData
	 * rebuilds the managers and lists.
	 */
	public static boolean isAppDataInited = false;
	public static long softInputHiddenTime = -1;//输入法隐藏时间
	private boolean isSysViewVisable_ = false;
	
	// false未开始 true开始
	public static boolean isCopyStart = false;
	/**
	 * Starts as OnResume and changes only through setActyStatus.
	 */
	private EventObj.ActivityStatus actyStatus_ = EventObj.ActivityStatus.OnResume;
	private Handler mHandler_;
	public FrameLayout abloluteMain = null;
	public FrameLayout gaodeAbloluteMain = null ;
	public AbsoluteLayout baiduAbloluteMain = null ;
	public static OpenPageEvent openPage;
	/**
	 * Filled by getStartParams from the launch intent and copied into Global's specified appid
	 * during processExmobiLoad.
	 */
	private String appid_ = "";
	/**
	 * Page layouts queued by removeHtmlPageScreenView; they stay attached but hidden until the
	 * next page view is built, when they are detached, disposed and the list is cleared.
	 */
	ArrayList<View> screenViewList  = new ArrayList<View>();
	/**
	 * Placeholders used while a webview page opens: tempView comes from addTempView and tempLayout
	 * from getHtmlPageScreenView, and addWebviewScreen picks its branch by which one is non-null.
	 */
	View tempView;
	AbsoluteLayout tempLayout;
	private static ArrayList<RelativeLayout> childWebviewHolderList;
	private static ArrayList<WebView> childWebviewList;
	/**
	 * The bitmap, its Canvas and the Graphic drawing into it are created together by
	 * creatCacheBitmap and nulled together by clearCacheBitmap, so all three are either set or
	 * unset.
	 */
	private Bitmap cacheBitmap;
	private Canvas cacheGcanvas;
	private Graphic cacheGgraphic;
	
	public SurfaceHolder mHolder;
	public SurfaceView mLocalSurfaceView;
	/**
	 * When true, initWrapper and initCameraAudo overwrite files that already exist;
	 * processExmobiLoad sets it on the first launch recorded in default preferences.
	 */
	public static boolean isAppUpdate = false;
	public static boolean isSDKInit = false;//是否从非Mobile启动
	public static String clientid = "";
	public static int PushMessageCount = 0;
	
	/**
	 * 初始化应用的数据
	 */
	public static void initAppData(Context myContext) {
		// Global is initialised before the EventManager so the manager starts against a configured
		// Global; screenH_ is passed as the height argument. A second call does nothing until
		// exitExMobi clears isAppDataInited.
		if (!isAppDataInited) {
			if (instance_ == null) {
				instance_ = new GaeaMain();
			}
			imagemanager_ = ImageManager.getInstance();
			eventManager_ = EventManager.getInstance();
			globalInfo_ = Global.getGlobal();
			globalInfo_.init(myContext, screenH_, false);
			eventManager_.init(myContext);
			actiList_ = new ArrayList<Activity>(0);
			timerInfoList_ = new ArrayList<Object>(0);
			childWebviewHolderList = new ArrayList<RelativeLayout>();
			childWebviewList = new ArrayList<WebView>();
			isAppDataInited = true;
		}
	}
	
	
  /**
   * Returns null before initAppData runs and again after exitExMobi clears it.
   */
  public static EventManager getEventManager() {
		return eventManager_;
	}
	
	public static Global getGlobalInfo() {
		 return globalInfo_;
	}


	public void setActyStatus(EventObj.ActivityStatus actyStatus) {
		actyStatus_ = actyStatus;
	}
	
	public EventObj.ActivityStatus getActyStatus() {
		return actyStatus_;
	}

	public static GaeaMain getInstance() {
		if (instance_ == null) {
			instance_ = new GaeaMain();
		}
		return instance_;
	}

	/**
	 * Does nothing when the page has no top view or it is already visible; otherwise the change is
	 * posted to the UI thread through the page's context, which must therefore be an Activity.
	 */
	public void showTopView(final HtmlPage page) {
		if(page != null && page.getScreenTopView()!=null && page.getScreenTopView().getVisibility() != View.VISIBLE){
			((Activity)page.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					page.getScreenTopView().setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Only HtmlGroup pages in the active window are examined. For each child present,
	 * getScreenView is called and the static ScreenView.visiable_ flag is read, so the result is
	 * true when any group has a child and that shared flag is set. It returns false when no window
	 * manager, active window or group page exists.
	 */
	public static boolean hasEditVisable() {
		boolean isEditVable = false;
		WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance()
				.getModule(Module.MODULE_WINMANAGER));
        if(wmg != null){
        	Window win = wmg.getActiveWindow();
        	if(win!=null){
        		for (HtmlPage page : win.htmlPages_) {
        			if(page instanceof HtmlGroup){
        				if(page.leftPage_ != null && page.leftPage_!=null){
        					page.leftPage_.getScreenView();
        					if( ScreenView.visiable_){
        						return true;
        					}
        				}
        				
        				if(page.mainPage_ != null  && page.mainPage_!=null){
        					page.mainPage_.getScreenView();
        					if( ScreenView.visiable_){
        						return true;
        					}
        				}
        				
        				if(page.rightPage_ != null  && page.rightPage_!=null){
        					page.rightPage_.getScreenView();
        					if( ScreenView.visiable_){
        						return true;
        					}
        				}
        			}
        		}
        	}
        }
         return isEditVable;
	}

	public ScreenView getTopView() {
		return topScreenView;
	}

	public static GaeaCanvas getTopCanvas() {
		return topGaeaCanvas_;
	}

	public static GaeaCanvas getCanvas() {
		return gaeaCanvas_;
	}

	public void setMainAbsoluteLayout(FrameLayout ablolute) {
		abloluteMain = ablolute;
	}
	public void setSurfaceHolder(SurfaceHolder holder){
		mHolder = holder;
	}
	public void setLocalSurfaceView(SurfaceView localSurfaceView){
		mLocalSurfaceView =localSurfaceView;
	}
	
	public SurfaceView getLocalSurfaceView(){
		return mLocalSurfaceView;
	}
	public SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	public void setGaodeMainAbsoluteLayout(FrameLayout ablolute) {
		gaodeAbloluteMain = ablolute;
	}
	public void setBaiduMainAbsoluteLayout(AbsoluteLayout ablolute) {
		baiduAbloluteMain = ablolute;
	}
	public FrameLayout getMainAbsoluteLayout() {
		return abloluteMain;
	}

	/**
	 * Wraps the rectangle in an InvalidatePageEvent and redraws only the default canvas; nothing
	 * happens if setCanvas has not been called.
	 */
	public void invalidate(Rect_ rc,boolean isSignature) {
		if (gaeaCanvas_ != null) {
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.isSignature_ = isSignature;
			initEvent.rc.SetRect(rc);
			gaeaCanvas_.updateScreen(initEvent);
		}
	}

	/**
	 * The top canvas first receives an isCleanTopView event so it clears, and only then is the
	 * view hidden. The hide depends on this object's topScreenView field being non-null, not on
	 * the page's own top view.
	 */
	public void hidTopView(final HtmlPage page) {
		if(page != null &&page.getScreenTopView()!=null&& page.getScreenTopView().getCanvas() != null){
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.isCleanTopView = true;
			initEvent.page = page;
			page.getScreenTopView().getCanvas().updateScreen(initEvent);
			if(topScreenView != null){
				page.getScreenTopView().setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks which canvases redraw for an event. A page counts as a floating webview when it has a
	 * webview and either has fixed elements, shows a context menu, or shows a menubar popup,
	 * because those must be drawn on the top view above the webview. Each page canvas choice
	 * prefers the event page's own screen view canvas and falls back to gaeaCanvas_.
	 */
	public void invalidate(EventObj.InvalidatePageEvent initEvent) {
	
	  if (initEvent.page != null && initEvent.page instanceof HtmlGroup) { // 群组窗口
			HtmlGroup groupPage = (HtmlGroup) initEvent.page;
			HtmlPage childPage = initEvent.page;
			// For a group, status_ selects the visible child: 0 main, 1 left, 2 right. Any other
			// value, or a missing child, leaves the group page itself as childPage.
			switch (groupPage.status_) {
				case 0:
					if (groupPage.mainPage_ != null) {
						childPage = groupPage.mainPage_;
					}
					break;
				case 1:
					if (groupPage.leftPage_ != null) {
						childPage = groupPage.leftPage_;
					}
					break;
				case 2:
					if (groupPage.rightPage_ != null) {
						childPage = groupPage.rightPage_;
					}
					break;
			}
			
			if(childPage != null && childPage.hasWebview && (childPage.isHasFix || childPage.currentShowContextMenu != null || (childPage.currentShowMenubar != null && childPage.currentShowMenubar.isShowPopMenu_))){//浮动的webview
				// An active floating page shows its top view and an inactive one clears and hides
				// it, so fixed overlays do not linger over a page that is not in front.
				if(childPage.isPageactive){
					showTopView(childPage);
				}else{
					hidTopView(childPage);
				}
				// The page canvas is not redrawn while isAnimationSwitch is set, leaving the
				// switching animation untouched.
				if (gaeaCanvas_ != null && !initEvent.isAnimationSwitch) {
					GaeaCanvas canvas = gaeaCanvas_;
					if(initEvent.page != null && initEvent.page.getScreenView() != null){
						canvas = initEvent.page.getScreenView().getCanvas();
					}
					canvas.updateScreen(initEvent);
				}
				// Updates topGaeaCanvas_ whenever topScreenView is set, so setTopCanvas must have
				// been called along with setTopScreenView.
				if (topScreenView != null) {
					topGaeaCanvas_.updateScreen(initEvent);
				}
			}else if(initEvent.isInvalidateTopView){
				WinManagerModule wmg = (WinManagerModule) (EventManager
						.getInstance().getModule(Module.MODULE_WINMANAGER));
				if(wmg != null){
					Window win = wmg.getActiveWindow();
					if(win == null){
						return;
					}
					HtmlPage page = win.getActivePage();
					// During a rotation redraw, if the active page is an alert or pop page
					// executing onstart or onstop, the method returns without drawing so that
					// dialog stays above everything.
					if(page != null &&  initEvent.isRotateInvalidate  && Utils.isExecOnStartOrStop(page) && (page.isAlertPage_ || page.isPopPage_) ){//podialog需要显示在最上面
						return;
					}
				}
				showTopView(initEvent.page);
				if (topScreenView != null) {
					topGaeaCanvas_.updateScreen(initEvent);
				}
				
				// In this top-view path the page canvas redraws only when the event also hides the
				// soft input.
				if (gaeaCanvas_ != null && initEvent.isHideSoftInput) {
					GaeaCanvas canvas = gaeaCanvas_;
					if(initEvent.page != null && initEvent.page.getScreenView() != null){
						canvas = initEvent.page.getScreenView().getCanvas();
					}
					canvas.updateScreen(initEvent);
				}
			}else{
				if (gaeaCanvas_ != null) {
					GaeaCanvas canvas = gaeaCanvas_;
					if(initEvent.page != null && initEvent.page.getScreenView() != null){
						canvas = initEvent.page.getScreenView().getCanvas();
					}
					canvas.updateScreen(initEvent);
				}
			}
			
	  } else {
			// Same routing for a plain page, except the top view redrawn is the page's own top
			// view canvas rather than the shared topGaeaCanvas_.
			if(initEvent.page != null && initEvent.page.hasWebview && (initEvent.page.isHasFix || initEvent.page.currentShowContextMenu != null || (initEvent.page.currentShowMenubar != null && initEvent.page.currentShowMenubar.isShowPopMenu_))){//浮动的webview
				if(initEvent.page.isPageactive){
					showTopView(initEvent.page);
				}else{
					hidTopView(initEvent.page);
				}
				if (gaeaCanvas_ != null&& !initEvent.isAnimationSwitch) {
					GaeaCanvas canvas = gaeaCanvas_;
					if(initEvent.page != null && initEvent.page.getScreenView() != null){
						canvas = initEvent.page.getScreenView().getCanvas();
					}
					canvas.updateScreen(initEvent);
				}
				if (initEvent.page != null && initEvent.page.getScreenTopView()!=null) {
					initEvent.page.getScreenTopView().getCanvas().updateScreen(initEvent);
				}
			}else{
				if(initEvent.isInvalidateTopView){
					WinManagerModule wmg = (WinManagerModule) (EventManager
							.getInstance().getModule(Module.MODULE_WINMANAGER));
					if(wmg != null){
						Window win = wmg.getActiveWindow();
						if(win == null){
							return;
						}
						HtmlPage page = win.getActivePage();
						if(page != null &&  initEvent.isRotateInvalidate && Utils.isExecOnStartOrStop(page) &&(page.isAlertPage_ || page.isPopPage_) ){//podialog需要显示在最上面
							return;
						}
					}
				
					showTopView(initEvent.page);
					if (initEvent.page != null && initEvent.page.getScreenTopView()!=null) {
						initEvent.page.getScreenTopView().getCanvas().updateScreen(initEvent);
					}
					// A plain page also redraws its page canvas in this path when the surface was
					// just created, in addition to the soft-input hide case.
					if (gaeaCanvas_ != null && ((initEvent.isHideSoftInput||initEvent.isSurfaceCreated)) ) {
						GaeaCanvas canvas = gaeaCanvas_;
						if(initEvent.page != null && initEvent.page.getScreenView() != null){
							canvas = initEvent.page.getScreenView().getCanvas();
						}
						canvas.updateScreen(initEvent);
					}
				}else{
					// Ordinary redraw: if the page has no screen view and gaeaCanvas_ is unset,
					// canvas is null and the event is dropped.
					GaeaCanvas canvas = gaeaCanvas_;
					if(initEvent.page != null && initEvent.page.getScreenView() != null){
						canvas = initEvent.page.getScreenView().getCanvas();
					}
					if(canvas != null){
						canvas.updateScreen(initEvent);
					}
				}
			}
		}
	}

	public void playSoundEffect() {
		if (gaeaCanvas_ != null)
			gaeaCanvas_.playSound();
	}

	
	/**
	 * 清除停止ExMobi
	 * @param context
	 * @param isSdkExit
	 */
	public void exitExMobi(Context context,boolean isSdkExit) {
		// Teardown runs in a fixed order: VPN quit, view disposal, image cache, the init flag,
		// then push cookie, APN restore, database close and event modules. Only after that are the
		// tmp folder deleted and all activities finished.
		quitVpn();
		if(screenViewDef!=null){
			screenViewDef.dispose();
			screenViewDef = null;
		}
		if(topScreenView!=null){
			topScreenView = null;
			
		}
		if(imagemanager_ != null){
			imagemanager_.clearCache();
			imagemanager_ = null;
		}
		
		isAppDataInited = false;
		if(WelcomActivity.welcomeActivityInstance!=null){
			removeActivity(WelcomActivity.welcomeActivityInstance);
			WelcomActivity.welcomeActivityInstance = null;
		}
		Services.docMng.deletePushCookie();
		ApnAdapter.restoreAllApn(context);
		DataBaseManager.getInstance(context).closeDb();
		EventManager eventManager = EventManager.getInstance();
		eventManager.clearEventModules(context);
		String appFile = Utils.getSysDirectory("tmp");
		File file = new File(appFile);		 
		FileUtils.deleteFolder(file);
		eventManager_ = null;

		removeAllActivity();
		
		List<SubscribeInfo> hassub = Services.channelMng.getSubscribedChannels();
		// Utils.IsPushServerStartting is called with true only when no push channel is subscribed.
		if (hassub != null && hassub.size() > 0) {
		}else{
			Utils.IsPushServerStartting(context, true);
		}
		PreviewManager.exitPreviewManager();
		
		GaeaMain.context_ = null;
		// Outside SDK mode the process is killed and System.exit runs, so the isSDKInit reset
		// below is reached only on the SDK path.
		if(!isSDKInit){
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		isSDKInit = false;
	}

	/**
	 * Failure to delete is only logged; callers get no result.
	 */
	private static void deleteTempFile(String folder) {
		boolean isResult = FileUtils.deleteFile(folder);
		if (!isResult) {
			Log.e(tag, "deleteTempFile(): Can NOT delete folder = " + folder);
		}
	}

	/**
	 * A null page, an alert page, or a page executing onstart or onstop that is not a floating
	 * webview gets gaeaCanvas_. Other pages get topGaeaCanvas_ while topScreenView is set. For a
	 * group the decision uses the child selected by status_, as in invalidate. screenViewLayer
	 * does not affect the result.
	 */
	public GaeaCanvas getCanvas(HtmlPage page, int screenViewLayer) {
		if (page != null && page instanceof HtmlGroup) { //确保canvas在最前
			HtmlGroup groupPage = (HtmlGroup) page;
			HtmlPage childPage = page;
			switch (groupPage.status_) {
			case 0:
				if (groupPage.mainPage_ != null) {
					childPage = groupPage.mainPage_;
				}
				break;
			case 1:
				if (groupPage.leftPage_ != null) {
					childPage = groupPage.leftPage_;
				}
				break;
			case 2:
				if (groupPage.rightPage_ != null) {
					childPage = groupPage.rightPage_;
				}
				break;
			}
			
			if(childPage != null &&  childPage.hasWebview && (childPage.isHasFix || childPage.currentShowContextMenu != null || (childPage.currentShowMenubar != null && childPage.currentShowMenubar.isShowPopMenu_))){
				if (topScreenView != null) {
					return topGaeaCanvas_;
				} 
			}else	if(childPage != null && !childPage.isAlertPage_&& !Utils.isExecOnStartOrStop(childPage)){//非onstart onstop
				if (topScreenView != null) {
					return topGaeaCanvas_;
				} 
			}
		}else if (page != null && page.hasWebview && (page.isHasFix || page.currentShowContextMenu != null || (page.currentShowMenubar != null && page.currentShowMenubar.isShowPopMenu_))){
			if (topScreenView != null) {
				return topGaeaCanvas_;
			} 
		}else if(page != null && !page.isAlertPage_&& !Utils.isExecOnStartOrStop(page)){//非onstart onstop
			if (topScreenView != null) {
				return topGaeaCanvas_;
			} 
		}
		return gaeaCanvas_;
	}

	public void setSysViewVisable(boolean isVisable) {
		isSysViewVisable_ = isVisable;
	}

	public boolean getEditVisable() {
		return isSysViewVisable_;
	}

	public static void setCanvas(GaeaCanvas canvas) {
		gaeaCanvas_ = canvas;
	}

	public static void setTopCanvas(GaeaCanvas canvas) {
		topGaeaCanvas_ = canvas;
	}

	public void setDefScreenView(ScreenView screen){
		screenViewDef = screen;
	}
	public ScreenView getDefScreenView(){
		return screenViewDef;
	}
	public void addTempView(Context context){
		// Requires an Activity context and setMainAbsoluteLayout to have been called; the inflated
		// placeholder's presence makes addWebviewScreen use its tempView branch.
		tempView = ((Activity)context).getLayoutInflater().inflate(R.layout.exmobi_webview_temp, null);
		abloluteMain.addView(tempView);
	}
	public void addWebviewScreen(final HtmlPage page){
		int anim =0;
		// Alert pages and pages not executing onstart or onstop always scale in; others map
		// openAnimation to a resource. For example, SWITCH_SLIDELEFT gives slide-left-in. A value
		// matching no case leaves anim at 0, so no animation runs and closeDestroyPage is not
		// triggered from here.
		if(page.isAlertPage_ || !Utils.isExecOnStartOrStop(page) ){
			anim = R.anim.exmobi_scale_in;
		}else{
			if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_FADEIN.nativeInt){
				anim = R.anim.exmobi_fadein_alpha;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDELEFT.nativeInt){
				anim = R.anim.exmobi_slide_left_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDERIGHT.nativeInt){
				anim = R.anim.exmobi_slide_right_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDEBOTTOM.nativeInt){
				anim = R.anim.exmobi_slide_bottom_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_SLIDETOP.nativeInt){
				anim = R.anim.exmobi_slide_top_in;
			}else if(page.openAnimation == EventObj.SwitchOpenType.SWITCH_ZOOM.nativeInt){
				anim = R.anim.exmobi_scale_in;
			}
		}
		
		if(tempView != null){
			// Brings the default screen view's parent to the front and animates screenViewDef.
			// When the animation ends the active window's closeDestroyPage runs, so the replaced
			// page is destroyed only after the new one has finished appearing.
			abloluteMain.bringChildToFront((View)screenViewDef.getParent());
			if(anim != 0){
				Animation animation = AnimationUtils.loadAnimation(getContext(),anim);
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						WinManagerModule pModule = (WinManagerModule)
						EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					
						Window window = pModule.getActiveWindow();
						if(window != null){
							window.closeDestroyPage();
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}
				});
				screenViewDef.startAnimation(animation);
			}
			abloluteMain.invalidate();
			// The placeholder is removed 1000 ms later, on the open-page handler rather than at
			// animation end.
			Utils.openPageHander.postDelayed(new Runnable(){
				@Override
				public void run() {
					abloluteMain.removeView(tempView);
					tempView = null;
				}
			}, 1000);
		}else if(tempLayout != null){
			// tempLayout was inserted at index 0, behind the current content, by
			// getHtmlPageScreenView; bringing it forward here is what actually reveals the new
			// page.
			abloluteMain.bringChildToFront(tempLayout);
			if(anim != 0){	
				Animation animation = AnimationUtils.loadAnimation(getContext(),anim);
				animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						WinManagerModule pModule = (WinManagerModule)
						EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					
						Window window = pModule.getActiveWindow();
						if(window != null){
							window.closeDestroyPage();
						}
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationStart(Animation animation) {}
				});
				tempLayout.startAnimation(animation);
			}
			tempLayout = null;
		}
	}
	
	/**
	 * Groups go straight to getHtmlgroupView. Other pages are built only when they have no
	 * initActivityClass, using the builder that matches the top activity: GaeaAndroid, Baidu map
	 * or AMap. With any other top activity nothing is built.
	 */
	public void getWindowPageScreenView(Context context,HtmlPage page) {
		Activity ac = this.getTopActivity();
		
		if(page instanceof HtmlGroup){
			getHtmlgroupView(context, page);
		}else if(ac instanceof GaeaAndroid && page.initActivityClass == null){
			 getHtmlPageScreenView(context,page);
		}
		
		else if(ac instanceof GMapActivity&& page.initActivityClass == null){
			 getBaiduMapHtmlPageScreenView(context,page, null);
		}
		else if(ac instanceof GaodeMapActivity&& page.initActivityClass == null){
			getGaodeMapHtmlPageScreenView(context,page, null);
		}
		
	}

	public ScreenView getHtmlPageScreenView(Context context,final HtmlPage page) {
		tempLayout = null;
		// Flushes layouts queued by removeHtmlPageScreenView: each is detached from abloluteMain,
		// and ScreenView children of AbsoluteLayouts are disposed. Removal errors are logged so
		// the rest of the queue is still processed.
		for(View view:screenViewList){
			if(view != null){
				try {
					abloluteMain.removeView(view);
				} catch (Exception ex) {
					Log.e(ex.getMessage());
				}
				if(view instanceof AbsoluteLayout){
					 AbsoluteLayout tmpLayout = (AbsoluteLayout)view;
					 int childCount = tmpLayout.getChildCount();
					 for (int i = 0; i < childCount; i++) {
						 View childView = tmpLayout.getChildAt(i);
						 if (childView != null
								 && childView instanceof ScreenView) {
							 ((ScreenView) childView).dispose();
						 }
					 }
				}
			}
		}
		screenViewList.clear();
		
		AbsoluteLayout layout = new AbsoluteLayout(context);
		
		// Builds the page stack: a full-size ScreenView on a type-2 canvas, then an invisible top
		// view added after it so it draws above. Both are registered on the page for later
		// invalidation and teardown.
		GaeaCanvas canvas = new GaeaCanvas(context, 2);
		canvas.init(context);

		ScreenView normalView =  ScreenView.getAbsoluteLayout(context,canvas);
		
		
		
		normalView.getCanvas().setPage(page);
		normalView.setPage(page);
		page.setScreenView(normalView);
		page.setPageLayout(layout);
		
		LayoutParams localLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
		layout.addView(normalView, localLayoutParams);
		ScreenView initTopView = initTopView(context, page);
		initTopView.setVisibility(View.INVISIBLE);
		layout.addView(initTopView, localLayoutParams);
		page.setScreenTopView(initTopView);
		WinManagerModule wmm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		 // Requires the window-manager module to exist. When pages are already shown and the new
		 // page has a webview, its layout is placed behind the current content and revealed 2000
		 // ms later by addWebviewScreen, giving the webview time to load. Otherwise it is appended
		 // on top at once.
		 if(wmm.htmlViewList_.size()>0 && (page.hasExmobiWebview|| page.hasWebview)){
			 tempLayout = layout;
			 abloluteMain.addView(layout,0);
			 Utils.openPageHander.postDelayed(new Runnable(){
	    			@Override
	    			public void run() {
	    				addWebviewScreen(page);
	    			}
	    		}, 2000);
		 }else{
			 abloluteMain.addView(layout);
		 }
		 return normalView;
	}
	
	public void getHtmlgroupView(Context context,HtmlPage page){
		
		// Builds nothing unless every present child lacks initActivityClass; children bound to
		// their own activity are built by the map builders instead.
		if((page.leftPage_== null || page.leftPage_.initActivityClass == null) && (page.mainPage_ == null ||page.mainPage_.initActivityClass == null) && (page.rightPage_ == null || page.rightPage_.initActivityClass == null)){
			
			for(View view:screenViewList){
				if(view != null){
					abloluteMain.removeView(view);
					if(view instanceof ScreenView){
						((ScreenView) view).dispose();
					}
				}
			}
			screenViewList.clear();
			
			AbsoluteLayout layout = new AbsoluteLayout(context);
			

			// One SlidingMenu hosts all three children, and each child keeps a reference to it so
			// panel moves can be driven from any of them.
			SlidingMenu slidingMenu = new SlidingMenu(context, page.moveType);
			page.mSlidingMenu = slidingMenu;
		
			
			if(page instanceof HtmlGroup){
				if(page.leftPage_ != null){
					GaeaCanvas leftcanvas = new GaeaCanvas(context, 2);
					leftcanvas.init(context);
					ScreenView leftNormalView = ScreenView.getAbsoluteLayout(context,leftcanvas);
					page.leftPage_.setScreenView(leftNormalView);
					leftNormalView.getCanvas().setPage(page.leftPage_);
					leftNormalView.setPage(page.leftPage_);
					slidingMenu.setLeftView(leftNormalView,page.leftPage_.defaultwidth,page.leftPage_);
					page.leftPage_.mSlidingMenu = slidingMenu;
				}
				if(page.mainPage_ != null){
					GaeaCanvas centercanvas = new GaeaCanvas(context, 2);
					centercanvas.init(context);
					ScreenView centerNormalView = ScreenView.getAbsoluteLayout(context,centercanvas);
					page.mainPage_.setScreenView(centerNormalView);
					centerNormalView.getCanvas().setPage(page.mainPage_);
					centerNormalView.setPage(page.mainPage_);
	
					slidingMenu.setCenterView(centerNormalView,page.mainPage_);
					page.mainPage_.mSlidingMenu = slidingMenu;
				}
				
				if(page.rightPage_ != null){
					GaeaCanvas rightcanvas = new GaeaCanvas(context, 2);
					rightcanvas.init(context);
					ScreenView rightNormalView = ScreenView.getAbsoluteLayout(context,rightcanvas);
					// The right panel's x is the main width minus its own width, aligning its
					// right edge with the main page. For example, main 720 and right 240 give x
					// 480. This line requires mainPage_ whenever rightPage_ is set.
					int rightX = page.mainPage_.defaultwidth - page.rightPage_.defaultwidth;
					page.rightPage_.setScreenView(rightNormalView);
					rightNormalView.getCanvas().setPage(page.rightPage_);
					rightNormalView.setPage(page.rightPage_);
					slidingMenu.setRightView(rightNormalView,page.rightPage_.defaultwidth, rightX,page.rightPage_);
					page.rightPage_.mSlidingMenu = slidingMenu;
				}
				
			}
			page.setPageLayout(layout);

			LayoutParams localLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
			layout.addView(slidingMenu, localLayoutParams);
			abloluteMain.addView(layout);
		}
	}
  
	public ScreenView initTopView(Context context,HtmlPage page){
		// Canvas type 1 with a transparent background lets the page beneath show through where
		// nothing is drawn. For a group, one top view is shared by all three children, so their
		// overlay draws land on the same surface.
		GaeaCanvas canvasTop = new GaeaCanvas(context, 1);
		canvasTop.init(context);
		canvasTop.setBackgroundColor(Color.TRANSPARENT);
				
		ScreenView topAbsoluteView =  ScreenView.getAbsoluteLayout(context, canvasTop);
		topAbsoluteView.getCanvas().setPage(page);
		topAbsoluteView.setPage(page);
		if(page instanceof HtmlGroup){
			if(page.mainPage_ != null){
				page.mainPage_.setScreenTopView(topAbsoluteView);
			}
			if(page.leftPage_ != null){
				page.leftPage_.setScreenTopView(topAbsoluteView);
			}
			if(page.rightPage_ != null){
				page.rightPage_.setScreenTopView(topAbsoluteView);
			}
		}
		page.setScreenTopView(topAbsoluteView);
		return topAbsoluteView;
	}

	/**
	 * Same construction as the plain and group builders but inside baiduAbloluteMain. The given
	 * MapView is embedded only in group children whose initActivityClass is set, or in any plain
	 * page. setDrawPage runs after each view is attached.
	 */
	public void getBaiduMapHtmlPageScreenView(Context context,HtmlPage page,MapView mapView){
		for(View view:screenViewList){
			if(view != null){
				baiduAbloluteMain.removeView(view);
				if(view instanceof ScreenView){
					((ScreenView) view).dispose();
				}
			}
		}
		screenViewList.clear();
			
		AbsoluteLayout layout = new AbsoluteLayout(context);
		
		if(page instanceof HtmlGroup){
			SlidingMenu slidingMenu = new SlidingMenu(context, page.moveType);
			page.mSlidingMenu = slidingMenu;
			
			if(page instanceof HtmlGroup){
				if(page.leftPage_ != null){
					GaeaCanvas leftmapCanvas = new GaeaCanvas(context, 2);
					leftmapCanvas.init(context);
					ScreenView leftgmapView;
					if(mapView != null && page.leftPage_.initActivityClass!=null){
						leftgmapView = ScreenView.getAbsoluteLayout(context,leftmapCanvas, mapView);
					}else{
						leftgmapView = ScreenView.getAbsoluteLayout(context,leftmapCanvas);
					}
					page.leftPage_.setScreenView(leftgmapView);
					leftmapCanvas.setPage(page.leftPage_);
					leftgmapView.setPage(page.leftPage_);
					slidingMenu.setLeftView(leftgmapView,page.leftPage_.defaultwidth,page.leftPage_);
					page.leftPage_.mSlidingMenu = slidingMenu;
					leftmapCanvas.setDrawPage(page,false);
				}
				if(page.mainPage_ != null){
					GaeaCanvas centermapCanvas = new GaeaCanvas(context, 2);
					centermapCanvas.init(context);
					ScreenView centergmapView ;
					if(mapView != null&& page.mainPage_.initActivityClass!=null){
						centergmapView = ScreenView.getAbsoluteLayout(context,centermapCanvas, mapView);
					}else{
						centergmapView = ScreenView.getAbsoluteLayout(context,centermapCanvas);
					}
					page.mainPage_.setScreenView(centergmapView);
					centermapCanvas.setPage(page.mainPage_);
					centergmapView.setPage(page.mainPage_);
					slidingMenu.setCenterView(centergmapView,page.mainPage_);
					page.mainPage_.mSlidingMenu = slidingMenu;
					centermapCanvas.setDrawPage(page.mainPage_,false);
				}
				
				if(page.rightPage_ != null){
					GaeaCanvas rightmapCanvas = new GaeaCanvas(context, 2);
					rightmapCanvas.init(context);
					ScreenView rightgmapView;
					if(mapView != null&& page.rightPage_.initActivityClass!=null){
						rightgmapView  = ScreenView.getAbsoluteLayout(context,rightmapCanvas, mapView);
					}else{
						rightgmapView  = ScreenView.getAbsoluteLayout(context,rightmapCanvas);
					}
					int rightX = page.mainPage_.defaultwidth - page.rightPage_.defaultwidth;
					page.rightPage_.setScreenView(rightgmapView);
					rightmapCanvas.setPage(page.rightPage_);
					rightgmapView.setPage(page.rightPage_);
					slidingMenu.setRightView(rightgmapView,page.rightPage_.defaultwidth, rightX,page.rightPage_);
					page.rightPage_.mSlidingMenu = slidingMenu;
					rightmapCanvas.setDrawPage(page.rightPage_,false);
				}
			}
			LayoutParams localLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
			layout.addView(slidingMenu, localLayoutParams);
			baiduAbloluteMain.addView(layout);
		}else{
			GaeaCanvas mapCanvas = new GaeaCanvas(context, 2);
			mapCanvas.init(context);
			
			ScreenView gmapView;
			if(mapView != null){
				gmapView = ScreenView.getAbsoluteLayout(context,mapCanvas, mapView);
			}else{
				gmapView = ScreenView.getAbsoluteLayout(context,mapCanvas);
			}
			gmapView.getCanvas().setPage(page);
			gmapView.setPage(page);
			page.setScreenView(gmapView);
			LayoutParams localLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
			layout.addView(gmapView, localLayoutParams);
			ScreenView initTopView = initTopView(context,page);
			// A plain map page keeps its top view GONE unless it has fixed elements, unlike
			// getHtmlPageScreenView which uses INVISIBLE.
			if(!page.isHasFix){
				initTopView.setVisibility(View.GONE);
			}
			page.setScreenTopView(initTopView);
			layout.addView(initTopView, localLayoutParams);
			
			baiduAbloluteMain.addView(layout);
			gmapView.getCanvas().setDrawPage(page,false);
		}
		
		// Recording the layout on the page lets removeHtmlPageScreenView hide and queue it later.
		page.setPageLayout(layout);
	}
	
	/**
	 * Mirrors getBaiduMapHtmlPageScreenView with the AMap 2D MapView and gaodeAbloluteMain as the
	 * host; views are typed as View and cast back to ScreenView when registered.
	 */
	public void getGaodeMapHtmlPageScreenView(Context myContext,HtmlPage page, com.amap.api.maps2d.MapView mapView){
		for(View view:screenViewList){
			if(view != null){
				gaodeAbloluteMain.removeView(view);
			    if(view instanceof ScreenView){
					((ScreenView) view).dispose();
				}
			}
		}
		screenViewList.clear();
		AbsoluteLayout layout = new AbsoluteLayout(myContext);
   
		if(page instanceof HtmlGroup){
			SlidingMenu slidingMenu = new SlidingMenu(myContext, page.moveType);
			page.mSlidingMenu = slidingMenu;
			if(page instanceof HtmlGroup){
				if(page.leftPage_ != null){
					GaeaCanvas leftmapCanvas = new GaeaCanvas(myContext, 2);
					leftmapCanvas.init(myContext);
					View leftgmapView;
					if(mapView != null && page.leftPage_.initActivityClass!=null ){
						leftgmapView = ScreenView.getAbsoluteLayout(myContext,leftmapCanvas, mapView);
					}else{
						leftgmapView = ScreenView.getAbsoluteLayout(myContext,leftmapCanvas);
					}
					leftmapCanvas.setPage(page.leftPage_);
					((ScreenView)leftgmapView).setPage(page.leftPage_);
					page.leftPage_.setScreenView((ScreenView) leftgmapView);
					slidingMenu.setLeftView(leftgmapView,page.leftPage_.defaultwidth,page.leftPage_);
					page.leftPage_.mSlidingMenu = slidingMenu;
					leftmapCanvas.setDrawPage(page.leftPage_,false);
				}
				if(page.mainPage_ != null){
					GaeaCanvas mainmapCanvas = new GaeaCanvas(myContext, 2);
					mainmapCanvas.init(myContext);
					View maingmapView;
					if(mapView != null&& page.mainPage_.initActivityClass!=null ){
						maingmapView = ScreenView.getAbsoluteLayout(myContext,mainmapCanvas, mapView);
					}else{
						maingmapView = ScreenView.getAbsoluteLayout(myContext,mainmapCanvas);
					}
					mainmapCanvas.setPage(page.mainPage_);
					((ScreenView)maingmapView).setPage(page.mainPage_);
					page.mainPage_.setScreenView((ScreenView) maingmapView);
					slidingMenu.setCenterView(maingmapView,page.mainPage_);
					page.mainPage_.mSlidingMenu = slidingMenu;
					mainmapCanvas.setDrawPage(page.mainPage_,false);
				}
				
				if(page.rightPage_ != null){
					GaeaCanvas rightmapCanvas = new GaeaCanvas(myContext, 2);
					rightmapCanvas.init(myContext);
					View rightgmapView;
					if(mapView != null && page.rightPage_.initActivityClass!=null){
						rightgmapView = ScreenView.getAbsoluteLayout(myContext,rightmapCanvas, mapView);
					}else{
						rightgmapView = ScreenView.getAbsoluteLayout(myContext,rightmapCanvas);
					}	
					rightmapCanvas.setPage(page.rightPage_);
					((ScreenView)rightgmapView).setPage(page.rightPage_);
					page.rightPage_.setScreenView((ScreenView) rightgmapView);
					int rightX = page.mainPage_.defaultwidth - page.rightPage_.defaultwidth;
					slidingMenu.setRightView(rightgmapView,page.rightPage_.defaultwidth, rightX,page.rightPage_);
					page.rightPage_.mSlidingMenu = slidingMenu;
					rightmapCanvas.setDrawPage(page.rightPage_,false);
				}
			}
			LayoutParams localLayoutParams = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
			layout.addView(slidingMenu, localLayoutParams);
			gaodeAbloluteMain.addView(layout);
		}else{
			GaeaCanvas mapCanvas = new GaeaCanvas(myContext, 2);
			mapCanvas.init(myContext);
			
			View gmapView;
			if(mapView != null ){
				gmapView = ScreenView.getAbsoluteLayout(myContext,mapCanvas, mapView);
			}else{
				gmapView = ScreenView.getAbsoluteLayout(myContext,mapCanvas);
			}	
			mapCanvas.setPage(page);
			((ScreenView)gmapView).setPage(page);
			page.setScreenView((ScreenView) gmapView);
			LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT, 0, 0);
			layout.addView(gmapView, lp);

			ScreenView initTopView = initTopView(myContext,page);
			if(!page.isHasFix){
				initTopView.setVisibility(View.GONE);
			}
			layout.addView(initTopView, lp);
			
			gaodeAbloluteMain.addView(layout);
			mapCanvas.setDrawPage(page,false);
		}
	
		page.setPageLayout(layout);
	}
	/**
	 * Removal is deferred: the layout is only hidden and queued, and is detached and disposed by
	 * the next page-view build, so the old page remains in the tree until its replacement exists.
	 */
	public void removeHtmlPageScreenView(HtmlPage destoryPage){
		if(destoryPage != null && destoryPage.getPageLayout() != null){
			destoryPage.getPageLayout().setVisibility(View.GONE);
			screenViewList.add(destoryPage.getPageLayout());
		}
	}
 
	public void setTopScreenView(ScreenView screen) {
		topScreenView = screen;
	}

	/**
	 * Null activities are ignored; duplicates are not checked, so adding the same activity twice
	 * stacks it twice.
	 */
	public static void addActivity(Activity activity) {
		if (activity != null) {
			if (actiList_ == null) {
				actiList_ = new ArrayList<Activity>(0);
			}
			actiList_.add(activity);
		}
	}
	
	/**
	 * Drops the top entry only when it is a Baidu map activity, and does not finish it.
	 */
	public static void removeLastMapActivity(){
		Activity top = GaeaMain.getTopActivity();
		if(top instanceof GMapActivity){
			actiList_.remove(top);
		}	
	}
	
	/**
	 * Returns the oldest desktop activity, phone or pad, in the stack, or null.
	 */
	public static Activity getDeskTopActivyty() {
		if (actiList_ == null || actiList_.size() == 0) {
			return null;
		}
		for (Activity activity : actiList_) {
			if (activity instanceof DeskTopActivity || activity instanceof DeskTopPadActivity) {
				return activity;
			}
		}
		return null;
	}
	
	/**
	 * Returns the oldest activity that is GaeaAndroid or either map activity, or null when none is
	 * found.
	 */
	public static Activity getGaeaAndroidActivity() {
		if (actiList_ == null || actiList_.size() == 0) {
			return null;
		}
		for (Activity activity : actiList_) {
			if (activity instanceof GaeaAndroid) {
				return (GaeaAndroid) activity;
			}else if(activity instanceof GaodeMapActivity) {
				return (GaodeMapActivity) activity;
			}else if(activity instanceof GMapActivity){
				return (GMapActivity) activity;
			}
		}
		return null;
	}

	public static void setContext(Context context) {
		context_ = context;
	}
	
	public static void setExmobiSDKContext(Context context) {
		exmobiSDKContext = context;
	}

	public static Context getContext() {
		if (context_ == null) {
			return null;
		} else {
			return context_;
		}
	}
	
	public static Context getExmociSKDContext(){
		if (exmobiSDKContext == null) {
			return null;
		} else {
			return exmobiSDKContext;
		}
	}

	public static Graphic getGraphic() {
		return pGraphic_;
	}

	/**
	 * 创建图形工具
	 */
	public static void create(Canvas canvas, Context myContext) {
		// The Graphic is built with context_ and sized to Global's screen dimensions; the canvas
		// argument becomes its target and the previous pGraphic_ is replaced.
		pGraphic_ = new Graphic(context_, Global.getGlobal().getScreenWidth(),
				Global.getGlobal().getScreenHeight(), canvas);
	}

	public static void create(Canvas canvas, int alpah) {
		pGraphic_ = new Graphic(context_, Global.getGlobal().getScreenWidth(),
				Global.getGlobal().getScreenHeight(), canvas);
	}

	
	/**
	 * Returns the current counter and advances it; for example, timerID_ 5 returns 5 and leaves 6.
	 * Once timerID_ reaches Integer.MAX_VALUE every call returns 0 and the counter no longer
	 * moves.
	 */
	public static int getTimerId() {
		int id;
		if (GaeaMain.timerID_ < Integer.MAX_VALUE) {
			id = GaeaMain.timerID_;
			GaeaMain.timerID_++;
		} else {
			id = 0;
		}
		return id;
	}

	/**
	 * Holds the handler passed to the most recent showSysView call.
	 */
	public static ProcessModeHandler systemCallBack;

	/**
	 * 显示webview追加view
	 * @param inputModeHandler
	 * @param inputevent
	 * @param page
	 */
	public void showSysView(ProcessModeHandler inputModeHandler,
			ShowSysViewEvent inputevent, HtmlPage page) {
		// Does nothing when the page has no screen view, and requires a non-null page. The first
		// display clears the welcome activity's background and its static reference. The handler's
		// topParentTag is recorded only while the soft input is not shown.
		if(page.getScreenView() != null){
			if(WelcomActivity.welcomeActivityInstance != null){
				WelcomActivity.welcomeActivityInstance.setBackgroud();
				WelcomActivity.welcomeActivityInstance = null;
			}
			if(inputModeHandler instanceof  com.welmerex.gaea.client.html.view.View && !page.softInputShow){
				page.getScreenView().systemViewTag = ((com.welmerex.gaea.client.html.view.View)inputModeHandler).topParentTag;
			}
			page.getScreenView().showSysView(inputModeHandler, inputevent);
			systemCallBack = inputModeHandler;
		}
	}
	
	public void showSysViewText(ShowSysViewEvent inputevent, HtmlPage page){
		if(page.getScreenView() != null){
			page.getScreenView().showSysViewText(inputevent); 
		}
	}
	
	public void hideSysView(HtmlPage page) {
		if(page!=null && page.getScreenView() != null){
			page.getScreenView().hideSysView();
		}
	}
	
	public void showGmapView(AbsoluteLayout.LayoutParams layout, MapView map,HtmlPage page) {
		if(page.getScreenView() != null){
			page.getScreenView().showGmapView(layout, map);
		}
	}
	public void showGmapView(AbsoluteLayout.LayoutParams layout,HtmlPage page) {
		if(page.getScreenView() != null){
			page.getScreenView().showGmapView(layout);
		}
	}
	
	public void hideGmapView(boolean isDestroyGmap,HtmlPage page) {
		if(page != null && page.getScreenView() != null){
			page.getScreenView().hideGmapView(isDestroyGmap);
		}
	}
		/**
		 * 是否需要隐藏WEBVIEW
		 * @param page
		 * @return
		 */
	public boolean getWebViewHiden(HtmlPage page){
		if(page.getScreenView() != null){
			return page.getScreenView().getWebViewHiden();
		}else{
			return false;
		}
	}
	public boolean isLandScreen() {
		boolean landScreen = false;
		// Width equal to height counts as landscape.
		landScreen = (Global.getGlobal().getScreenWidth() >= Global
				.getGlobal().getScreenHeight()) ? true : false;
		return landScreen;
	}
	

	public static Activity getTopActivity() {
		if (actiList_ == null || actiList_.size() == 0) {
			return null;
		}
		return actiList_.get(actiList_.size() - 1);
	}
	
	public static ArrayList<Activity> getActivitys() {
		return actiList_;
	}

	/**
	 * Indices at or past the end are ignored, and unlike the Activity overload the removed
	 * activity is not finished.
	 */
	public static void removeActivity(int actId) {
		if (actiList_ == null || actiList_.size() == 0) {
			return;
		}
		if (actId < actiList_.size()) {
			actiList_.remove(actId);
		}
	}

	/**
	 * Requires actiList_ to exist; the activity is removed first and then finished unless it is
	 * already finishing.
	 */
	public static void removeActivity(Activity activity) {
		actiList_.remove(activity);
		if(!activity.isFinishing()){
			activity.finish();
		}
	}
	
	public static ArrayList<RelativeLayout> getChildWebviewHolderList(){
		return childWebviewHolderList;
	}
	
	public static ArrayList<WebView> getChildWebviewList(){
		return childWebviewList;
	}
	
	

    /**
     * Copies every entry of the cameraudio asset folder under the file root, skipping files that
     * already exist unless isAppUpdate is set. Each entry is opened as a file, so the folder is
     * expected to be flat.
     */
    public static void initCameraAudo(Context context){
    	String[] files = null;
		try {
			files = context.getAssets().list("cameraudio");
			
		} catch (IOException e) {
			Log.e("AppActivityManager installPreload 1:", e.getMessage());
		}

		int sz = files.length;
		for (int i = 0; i < sz; i++) {
			String dir = files[i];
			
				String inWrapperPath = "cameraudio/"+dir;
				String outWrapperPath = Global.getFileRootPath()+"cameraudio/"+dir; 
				File outFile = new File(outWrapperPath);
				if(!outFile.exists() || isAppUpdate){
					InputStream in ;
					try {
						 in = context.getAssets().open(inWrapperPath);
					} catch (Exception e) {
						// A failure to open one asset returns from the whole method, leaving any
						// later entries uncopied.
						return;
					}
					try{
						 outFile = FileUtils.createFile(outWrapperPath);
					     OutputStream out = new FileOutputStream(outFile);
					     int len = 0;  
					     byte[] buf  = new byte[4096]; 
		                   while((len=in.read(buf))>0){
		                       out.write(buf, 0, len);
		                   }
		                   in.close();
		                   out.close();
					}catch(Exception EE){
						// On a copy error the partly written target is deleted and the loop moves
						// on to the next entry.
						Log.e("init wrapper error because copy error", "");
						FileUtils.deleteFile(outWrapperPath);
					}
				
				}
		}
    }
    /**
     * Works exactly like initCameraAudo but for the wrapper asset folder, with the same skip,
     * overwrite and error rules.
     */
    public static void initWrapper(Context context){
    	String[] files = null;
		try {
			files = context.getAssets().list("wrapper");
			
		} catch (IOException e) {
			Log.e("AppActivityManager installPreload 1:", e.getMessage());
		}

		int sz = files.length;
		for (int i = 0; i < sz; i++) {
			String dir = files[i];
			
				String inWrapperPath = "wrapper/"+dir;
				String outWrapperPath = Global.getFileRootPath()+"wrapper/"+dir; 
				File outFile = new File(outWrapperPath);
				if(!outFile.exists() || isAppUpdate){
					InputStream in ;
					try {
						 in = context.getAssets().open(inWrapperPath);
					} catch (Exception e) {
						return;
					}
					try{
						 outFile = FileUtils.createFile(outWrapperPath);
					     OutputStream out = new FileOutputStream(outFile);
					     int len = 0;  
					     byte[] buf  = new byte[4096]; 
		                   while((len=in.read(buf))>0){
		                       out.write(buf, 0, len);
		                   }
		                   in.close();
		                   out.close();
					}catch(Exception EE){
						Log.e("init wrapper error because copy error", "");
						FileUtils.deleteFile(outWrapperPath);
					}
				
				}
		}
    }
	
	public static boolean installPreload(Context context){
		
		DomElement setting = DomParser.parseXmlFile("assets:/data/sys/setting.xml", context);
		DomElement preloadAppDom = setting.selectChildNode("preloadapp");
		
		HashMap<String,String> appMap = new HashMap<String,String>();
		if (preloadAppDom != null) {
			String text = preloadAppDom.getText().trim();

			// The preloadapp text is a list of appid:version pairs joined by semicolons, and
			// appids are lower-cased. For example, "Crm:2.0;hr:1.1" gives {crm:2.0, hr:1.1} and
			// "crm:2.0" alone gives {crm:2.0}. Entries without a colon after the first character,
			// or with an empty side, are skipped.
			if (text != null && text.length() > 0) {
				if (text.indexOf(";") > 0) {
					String[] preloadList = text.split(";");
					if (preloadList.length > 0) {
						for (String app : preloadList) {
							if (app.indexOf(":") > 0) {
								String[] temp = app.split(":");
								if (temp.length >= 2) {
									String appid = temp[0].toLowerCase();
									String version = temp[1];
									if (appid.length() > 0 && version.length() > 0){
										appMap.put(appid, version);
									}
								}
							}
						}
					}
				} else if (text.indexOf(":") > 0) {
					String[] temp = text.split(":");
					if (temp.length >= 2) {
						String appid = temp[0].toLowerCase();
						String version = temp[1];
						if (appid.length() > 0 && version.length() > 0){
							appMap.put(appid, version);
						}
					}
				}
			}
		}
		
		String[] files = null;
		try {
			files = context.getAssets().list("preload");
		} catch (IOException e) {
			Log.e(tag, "installPreload() " + e.getMessage());
			return false;
		}
		// Each preload asset is processed in order, and the first failure stops the loop and
		// becomes the result.
		boolean res = true;

		int sz = files.length;
		for (int i = 0; i < sz; i++) {
			String preDir = files[i];
			if(preDir==null || preDir.length()==0){
				continue;
			}
			
			String dir = files[i].toLowerCase();
			// Zip entries are unpacked into the apps folder; a negative return from unPreloadApp
			// stops the install.
			if (dir.endsWith("zip")) {
				String rootPath = Global.getFileRootPath() + "apps/" ;
				String path = "assets:/preload/" + preDir;
				res = FileUtils.unPreloadApp(path, rootPath,appMap) >= 0;
				if (!res) {
					res = false;
					break;
				}
			} else {
				String rootPath = Global.getFileRootPath() + "apps" + "/"
						+ dir;
				File file = new File(rootPath);
				if (file.exists()) {
					AppDataInfo iInfo = getServiceInfo(rootPath + "/config.xml", context);
					String assetVersion = "";
					Iterator<Map.Entry<String, String>> iter = appMap.entrySet().iterator();
					while (iter.hasNext()) {
						  Map.Entry<String,String> entry1 = (Map.Entry<String,String>) iter.next();
						  String appid = entry1.getKey();
						  String version = entry1.getValue();
						  // The version comes from the preload list when the lower-cased asset folder
						  // name contains the appid. The last matching entry wins.
						  if(dir.contains(appid)){
							  assetVersion = version;
						  }
					}
					
					// Without a listed version, the version comes from the asset's own config.xml;
					// if that cannot be read the whole install returns false at once.
					if(assetVersion.length()==0){
						AppDataInfo preInfo = getServiceInfo("assets:/preload/" +preDir+"/config.xml", context);
						if(preInfo==null){
							return false;
						}else{
							assetVersion = preInfo.version_;
						}
					}
					// An installed app is overwritten only when it has a readable version and the
					// asset version compares higher. Equal or older assets, and installs without a
					// version, are left as they are.
					if (iInfo != null && iInfo.version_ != null) {
						if (Utils.compareVersion(assetVersion, iInfo.version_) > 0) {
							String path = "preload/" + preDir;
							res = copyAllDirectory(context, path, rootPath);
							if(!res){
								String cp = rootPath + "/config.xml";
								// After a failed copy the installed config.xml is deleted before
								// the loop stops.
								FileUtils.deleteFile(cp);
								Log.e("GaeaMain","installPreload():error when copying files!");
								res = false;
								break;
							}
						}
					}
				} else {
					// An app not yet installed is copied in full without any version check.
					String path = "preload/" + preDir;
					res = copyAllDirectory(context, path, rootPath);
					if(!res){
						String cp = rootPath + "/config.xml";
						FileUtils.deleteFile(cp);
						Log.e("GaeaMain","installPreload():error when copying files!");
						res = false;
						break;
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Recursive copy that uses AssetManager.list to tell folders from files: an empty or failed
	 * listing is treated as a file and copied. For example, path "preload/crm" with child
	 * "config.xml" goes to rootPath + "/config.xml". The first failing child aborts the copy with
	 * false.
	 */
	public static boolean copyAllDirectory(Context context,String path,String rootPath){

		boolean res = true;

		
		String[] appfiles = null;
		try {
			appfiles = context.getAssets().list(path);
		} catch(Exception e) {
			appfiles = null;
			Log.e(tag, "copyAllDirectory() " + e.getMessage());
		}
		
		if(appfiles==null || appfiles.length==0){
			try{
				 File outFile = new File(rootPath);
				 if(!outFile.exists()){
					 outFile = FileUtils.createFile(rootPath);
				 }
				 
				 // If the target already exists as a directory nothing is written and the call
				 // counts as success.
				 if(!outFile.isDirectory()){
					 InputStream in ;
						try {
							 in = context.getAssets().open(path);
						} catch (Exception e) {
							Log.e(tag, "copyAllDirectory() " + e.getMessage());
							return false;
						}
				      
					  OutputStream out = new FileOutputStream(outFile);
					     int len = 0;  
					     byte[] buf  = new byte[4096]; 
		                   while((len=in.read(buf))>0){
		                       out.write(buf, 0, len);
		                   }
		                   in.close();
		                   out.close();
				 }
				
			}catch(Exception e){
				Log.e(tag, "copyAllDirectory() " + e.getMessage());
				res = false;
				return res;
			}
		}else{
			File fi = new File(rootPath + "/");
			if (!fi.exists()) {
				fi.mkdirs();
			}
			
			int sz = appfiles.length;
			for(int i=0;i<sz;i++){
				String subdir = appfiles[i];
				String subPath = path + "/" + subdir;
				String subRootPath = rootPath + "/" + subdir;
				res = copyAllDirectory(context, subPath, subRootPath);
				if(!res){
					return false;
				}
				
			}
		}
		return res;
	
	}
	
	/**
	 * Returns null when the file is missing or empty or does not parse; the DOM is released once
	 * SrvManager has read it.
	 */
	public static AppDataInfo getServiceInfo(String path, Context context) {
		AppDataInfo info = null;

		String serviceXml = FileUtils.getFileInputString(path, context);
		if (serviceXml != null && serviceXml.length() > 0) {

			DomElement root = DomParser.parseXmlText(serviceXml);
			if (root != null) {
				info = SrvManager.getServiceInfoFromXml(root);
				root.release();
			}
		}
		return info;
	}
	
	/**
	 * Migrates the older layout under the app's internal files directory. Only when an apps folder
	 * exists there is everything copied to Global's root and the whole old root deleted.
	 */
	public static void copyInstalledApp(Context context) {
		// get old root path
		String oldroot = context.getFilesDir() + System.getProperty("file.separator");
		File oldfile = new File(oldroot);
		if (oldfile.exists() && oldfile.isDirectory()) {
			String apps = oldroot + "apps" + "/";
			File app = new File(apps);
			if (app.exists() && app.isDirectory()) {// HAS APP FOLDER
				String newroot = Global.getFileRootPath();
				FileUtils.copyAllDirectory(oldroot, newroot, context);
				FileUtils.deleteFolder(oldfile);
			} 
		}
	}
	
	/**
	 * Runs only when a VPN is configured, and any exception from the engine is logged so teardown
	 * continues.
	 */
	public static void quitVpn(){
		if(Utils.isSetVpn()){
			try{
				ExmobiSdkSanforVpnEngine.vpnQuit();
			}catch(Exception e){
				Log.e(e.getMessage());
			}
		}
	}
	/**
	 * Walks from the top down because each removal shrinks the list; each activity is finished as
	 * well as removed.
	 */
	public static void removeAllActivity(){
		if (actiList_ == null || actiList_.size() == 0) {
			return ;
		}
		for(int i=actiList_.size()-1;i>=0;i--){
			removeActivity(actiList_.get(i));
		}
		
	}
	public static void removeAllActivityButMe(Activity activity) {
		if (actiList_ == null || actiList_.size() == 0) {
			return ;
		}
		// Keeps only the given activity, compared with equals; all others are removed and
		// finished, top first.
		for(int i=actiList_.size()-1;i>=0;i--){
			Activity ac = actiList_.get(i);
			if(!activity.equals(ac)){
				removeActivity(ac);
			}
		}

	}
	
	/**
	 * After Global re-reads the display, the smart bar height is 0 when landscape is reported with
	 * no positive height change, or when height is not above width; otherwise it takes the
	 * default. Only group children whose screenFullHeight is not -1 get height minus status bar
	 * minus smart bar. For example, 1280 - 50 - 96 = 1134.
	 */
	public void processScreenReset(int changeHeight,HtmlPage page){
		Global.getGlobal().getDisplayInfo(context_);
		 if((changeHeight<=0 && Global.getGlobal().isLandscape )
				 || Global.getGlobal().getScreenHeight()<=Global.getGlobal().getScreenWidth()){
			 Global.smartBarHeight = 0;
		 }else{
			 Global.smartBarHeight = Global.defaultsmartBarHeight;
		 }
		
		   if(page != null && page instanceof HtmlGroup){
			   if(page.leftPage_ != null && page.leftPage_ != null && page.leftPage_.getScreenView()!= null && page.leftPage_.getScreenView().screenFullHeight != -1){
				   page.leftPage_.getScreenView().screenFullHeight = Global.getGlobal().getScreenHeight() -(int)Global.getGlobal().statusBarHeight -Global.smartBarHeight;
			   }	   
			   if(page.mainPage_ != null&& page.mainPage_ != null && page.mainPage_.getScreenView()!= null && page.mainPage_.getScreenView().screenFullHeight != -1){
				   page.mainPage_.getScreenView().screenFullHeight = Global.getGlobal().getScreenHeight() - (int)Global.getGlobal().statusBarHeight -Global.smartBarHeight;
			   }
			   if(page.rightPage_ != null && page.rightPage_ != null && page.rightPage_.getScreenView()!= null && page.rightPage_.getScreenView().screenFullHeight != -1){
				   page.rightPage_.getScreenView().screenFullHeight =Global.getGlobal().getScreenHeight() -(int)Global.getGlobal().statusBarHeight -Global.smartBarHeight;
			   }
		   }else if(page != null && page.getScreenView()!= null && page.getScreenView().screenFullHeight != -1){
		   }
	}
	
	/**
	 * Removes and finishes only the Baidu and AMap map activities and keeps every other activity
	 * in the stack.
	 */
	public static void removeAppActivity(){
		if (actiList_ == null || actiList_.size() == 0) {
			return ;
		}
		for(int i=actiList_.size()-1;i>=0;i--){
			Activity activity = actiList_.get(i);
			if(activity instanceof GMapActivity || activity instanceof GaodeMapActivity){
				actiList_.remove(activity);
				if(!activity.isFinishing()){
					activity.finish();
				}
			}
		}
	}
	
	/**
	 * If any page of the active window belongs to the top activity, only the given page's layout
	 * is queued for removal. Otherwise the map activity itself is closed through
	 * destoryMapActivity.
	 */
	public void destoryGmapActivity(HtmlPage page){
	        Activity ac = this.getTopActivity();
	        WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance()
					.getModule(Module.MODULE_WINMANAGER));
			if (wmg != null) {
				Window win = wmg.getActiveWindow();
				if(win != null ){
					for (HtmlPage childPage : win.htmlPages_) {
						if(childPage !=null && childPage.getContext() == ac){
							GaeaMain.getInstance().removeHtmlPageScreenView(page);
							return;
						}
					}
				}
			}
			destoryMapActivity(page);
	}
	
	/**
	 * Acts only when both the top activity and context_ are the same kind of map activity. It
	 * finishes context_, drops it from the stack and rebinds to the activity now on top.
	 */
	public void destoryMapActivity(HtmlPage page){
		Activity ac = this.getTopActivity();
		if(ac instanceof GMapActivity && context_ instanceof GMapActivity){
			((Activity)context_).finish();
			removeActivity((Activity)context_);
			resumePreviousActivity();
		}else if(ac instanceof GaodeMapActivity && context_ instanceof GaodeMapActivity){
			((Activity)context_).finish();
			removeActivity((Activity)context_);
			resumePreviousActivity();
		}
	}
	
	/**
	 * Makes the new top activity the current context and, when it is a map activity, its container
	 * the host for later map page builds.
	 */
	private void resumePreviousActivity(){
		Activity ac = this.getTopActivity();
		if(ac != null){
			if(ac instanceof GMapActivity){
				setBaiduMainAbsoluteLayout(((GMapActivity)ac).getBaiduMapAbsolute());
				
			}else if(ac instanceof GaodeMapActivity){
				setGaodeMainAbsoluteLayout(((GaodeMapActivity)ac).getGaoDeMapFrameLayout());
			}
			setContext(ac);
		}
	}						
	
	public static void hideSoftInputPanel(HtmlPage page) {
		 // A null page falls back to the active window's active page; with no active window the
		 // method returns before touching anything.
		 if(page == null){
			 WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance().getModule(Module.MODULE_WINMANAGER));
			 if (wmg != null) {
				Window win = wmg.getActiveWindow();
				if(win == null){
					return;
				}
				page = win.getActivePage();
			 }
		 }
		 
		 if(context_ != null && page != null && page.getScreenView() != null){
			 // Hiding the input method uses the page view's window token, and errors are ignored
			 // so the page's own soft-input state is still reset below.
			 try{
				 InputMethodManager imm = (InputMethodManager) context_
				 .getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(page.getScreenView().getWindowToken(),
						 InputMethodManager.HIDE_NOT_ALWAYS);
			 }catch(Exception e){}
		 }
		 if(page != null && page.softInputShow){
			page.softInputShow = false;
			if(page.getScreenView() != null)
				page.getScreenView().hideSoftInputPanel();
		 }	
	}

	public static void startBackService(Context context) {
		try{
			LocTaskInfo.getGlobal().init(context);
	        Intent bootIntent;
	        com.welmerex.xloc.location.Log.debugMessagePush("startService===="+ "BackgroundService");
	        
	        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	        // At most 100 running services are checked. A service matches when its component
	        // string contains the LocalService class name after the first character, or when its
	        // process equals the named process. Matching processes are killed when LBS is switched
	        // off.
	        List<ActivityManager.RunningServiceInfo> sv = mActivityManager.getRunningServices(100);
	        int sz = sv.size();
	        for(int i=0;i<sz;i++){
				  ActivityManager.RunningServiceInfo rs = sv.get(i);
				  if(rs.service.toString().indexOf("com.welmerex.xloc.broadcast.LocalService")>0 || "com.welmerex.xloc:lbs".equals(rs.process)){
					if(!Global.getOaSetInfo().isOpenLbs){
						   android.os.Process.killProcess(rs.pid); 
					}
				  }
			}
          // With LBS on, LocalService is started with the "osboot" action; the whole method logs
          // any exception instead of throwing it.
          if(Global.getOaSetInfo().isOpenLbs){
              bootIntent = new Intent("android.intent.action.RUN");
              bootIntent.setClass(context, LocalService.class);
              bootIntent.setAction("osboot");
              context.startService(bootIntent);
          }
           
  		}catch (Exception e) {
  			Log.e("SettingActivity_startBackService_Exception ", e.getMessage());
  		}
	}
	
	 public static boolean isPageUseInvalidate(HtmlPage page){
		  boolean isUse = false;
		  if(page != null){
			
			  // Pop pages, top-background pages, active pages and pages in a named group use
			  // invalidation directly. Any other page does only when it is second from the top of
			  // the active window's list; for example, index 2 of 4 pages qualifies.
			  if(((page.isPopPage_ || page.isTopbgPage) || page.isPageactive || (page.groupName != null && page.groupName.length() >0)) ){
				  return true;
			  }else{
				  WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance().getModule(Module.MODULE_WINMANAGER));
				  if(wmg != null){
					Window win = wmg.getActiveWindow();
					if(win != null){
						int size = win.htmlPages_.size();
						for(int i = size-1;i>=0;i--){
							HtmlPage tmpPage = win.htmlPages_.get(i);
							if(tmpPage == page){
								if(i == size-2){
									return true;
								}
							}
						}
					}
				  }
			  }
		  }
		  return isUse;
	 }		  
	 
	 /**
	  * True when any page in the active window has its soft input shown; false when there is no
	  * window manager or active window.
	  */
	 public static boolean isShowSoftInput(){
		  WinManagerModule wmg = (WinManagerModule) (EventManager.getInstance().getModule(Module.MODULE_WINMANAGER));
		  if(wmg != null){
			Window win = wmg.getActiveWindow();
			if(win != null){
				int size = win.htmlPages_.size();
				for(int i = size-1;i>=0;i--){
					HtmlPage tmpPage = win.htmlPages_.get(i);
					if(tmpPage.softInputShow ){
						return true;
					}
					
				}
			}
		  }
		  return false;
	 }
	 
	 public static void initExMobiEngine(Context context,ExMobiSettingInfo settingInfo ,ExMobiRegisterInfo registerInfo){
		 try{
			 // Full start-up needs a setting object with a non-empty ip; without it only the
			 // contexts are stored. When data is already initialised the block is skipped but
			 // isSDKInit is still set, which makes exitExMobi keep the process alive.
			 if(settingInfo != null&& (settingInfo == null || settingInfo.ip.length()!=0)){
				 if(!GaeaMain.isAppDataInited){
					 
					 
					 // Contexts, constants and Global are set before initAppData so the managers
					 // it creates see them; the asset copies and the background service follow.
					 Services.docMng.deletePushCookie();
					 Global.isPAD = settingInfo.isPad;
					 GaeaMain.setExmobiSDKContext(context);
					 GaeaMain.setContext(context);
					 AppConstant.init(context);
					 MobArkAgent.uaaStart(context); 
					 Utils.getOpenPageHander();
					 Global.getGlobal().init(context , 0, false);
					 GaeaMain.initAppData(context);
					 GaeaMain.initWrapper(context);
					 GaeaMain.initCameraAudo(context);
					 GaeaMain.startBackService(context);
					 OaSetInfo oaset = Global.getOaSetInfo();
					 if(settingInfo != null){
						 oaset.mngIp_ = settingInfo.ip;
						 // 8001 and 8443 are passed to Utils.parseToInt as fallback values for the
						 // port strings.
						 oaset.mngPort_ = Utils.parseToInt(settingInfo.port, 8001);
						 oaset.mngSslPort_ = Utils.parseToInt(settingInfo.sslPort, 8443);
						 oaset.isUseHttps_ = settingInfo.isSsl;
						 oaset.rootActivityName = settingInfo.rootActivityName;
						 clientid = settingInfo.clientid;
						 // Each optional third-party key overrides its OaSetInfo field only when
						 // present and non-empty.
						 if(settingInfo.exmobiKeyInfos != null){
							 HashMap<String,String> keyMap = settingInfo.exmobiKeyInfos;
							 if(keyMap.containsKey("tencentWeiboKey")){
								 String tencentWeiboKeyValue = keyMap.get("tencentWeiboKey");
								 if(tencentWeiboKeyValue != null && tencentWeiboKeyValue.length()>0 ){
									 oaset.tencent_key = tencentWeiboKeyValue;
								 }
							 }
							 if(keyMap.containsKey("tencentWeiboSecrect")){
								 String tencentWeiboSecrectValue = keyMap.get("tencentWeiboSecrect");
								 if(tencentWeiboSecrectValue != null && tencentWeiboSecrectValue.length()>0 ){
									 oaset.tencent_secret = tencentWeiboSecrectValue;
								 }
							 }
							 if(keyMap.containsKey("tencentWeiboUrl")){
								 String tencentWeiboUrlValue = keyMap.get("tencentWeiboUrl");
								 if(tencentWeiboUrlValue != null && tencentWeiboUrlValue.length()>0 ){
									 oaset.tencent_url = tencentWeiboUrlValue;
								 }
							 }
							 if(keyMap.containsKey("weixinKey")){
								 String weixinKeyValue = keyMap.get("weixinKey");
								 if(weixinKeyValue != null && weixinKeyValue.length()>0 ){
									 oaset.weixinkey = weixinKeyValue;
								 }
							 }
							 if(keyMap.containsKey("weiboKey")){
								 String weiboKeyValue = keyMap.get("weiboKey");
								 if(weiboKeyValue != null && weiboKeyValue.length()>0 ){
									 oaset.sina_key = weiboKeyValue;
								 }
							 }
							 if(keyMap.containsKey("weiboUrl")){
								 String weiboUrlValue = keyMap.get("weiboUrl");
								 if(weiboUrlValue != null && weiboUrlValue.length()>0 ){
									 oaset.sina_url = weiboUrlValue;
								 }
							 }
						 }
						 
					 }
					 
					 if(registerInfo != null){
						 oaset.userName_ = registerInfo.name;
						 oaset.userPhoneNum_ = registerInfo.phone;
						 oaset.ec_ = registerInfo.ec;
					 }
					 Global.getGlobal().saveSetting();
					 
					 Database db = new Database();
			    	 db.avaible();
			    	 
			    	 
					 // The first request is posted to the connect module on the open-page handler,
					 // so it runs after this method returns and after settings have been saved.
					 final GaeaReqEvent httpReq = new GaeaReqEvent("home_exmobi@welmerex", 12);
					 httpReq.isDefaultQueryLatestClient_ = true;
					 Utils.openPageHander.post(new Runnable() {
			            @SuppressWarnings("static-access")
						@Override
			            public void run() {
							EventManager.getInstance().postEvent(Module.MODULE_CONNECT,
									 httpReq, GaeaMain.getContext());
			            }
					 });
				 }
				 isSDKInit = true;
			 }else{
				 GaeaMain.setExmobiSDKContext(context);
				 GaeaMain.setContext(context);
			 }
		 }catch(Exception ex){
			 Log.e(ex.getMessage());
		 }
		 
	 }
	 /**
	  * 创建绘制支持截屏的华图件
	  */
	 public void creatCacheBitmap(){
		 // Does nothing unless screen capture is enabled, so the cache getters can return null.
		 // The bitmap covers screenAllWidth_ by screen height at 4 bytes per pixel; 1080 by 1920
		 // takes 8,294,400 bytes. Each call clears it to transparent.
		 boolean issupportscreancaption = Global.getOaSetInfo().isSupportScreenCapture;
		 if(issupportscreancaption){
			 if(cacheBitmap == null){
				 int width = Global.getGlobal().screenAllWidth_;
				 int height = Global.getGlobal().getScreenHeight();
				 cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				 cacheGcanvas = new Canvas(cacheBitmap);
				 cacheGgraphic = new Graphic(GaeaMain.getContext(), width, height, cacheGcanvas);
			 }
			 cacheGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		 }
		
	 }
	 
	 public Bitmap getCacheBitmap(){
		 if(cacheBitmap == null){
			 creatCacheBitmap();
		 }
		 return cacheBitmap;
	 }
	 /**
	  * Recycles the bitmap and nulls all three cache fields so the next getter recreates them.
	  */
	 public void clearCacheBitmap(){
		 if(cacheBitmap != null){
			 cacheBitmap.recycle();
			 cacheBitmap = null; 
			 cacheGcanvas =null; 
			 cacheGgraphic = null; 
		 }
	 }
	 public Canvas getCacheCanvas(){
		 if(cacheGcanvas == null){
			 creatCacheBitmap();
		 }
		 return cacheGcanvas;
	 }
	 public Graphic getcacheGgraphic(){
		 if(cacheGgraphic == null){
			 creatCacheBitmap();
		 }
		 return cacheGgraphic;
	 }
	 
	 /**
	  * 当前应用的重力感应
	  * @param context
	  */
	 public static SensorManager initAppOrientation(Activity context){
		 // A global orientation setting forces landscape and returns the sensor manager. Otherwise
		 // the current app's config.xml forces landscape or portrait when isLand_ is false, or
		 // hands orientation to the user when it is true. isRotate is set when a forced
		 // orientation differs from the current one. The return is null except in the global case.
		 String appid = "";
		 if(Global.getGlobal().currentApp_ != null&& Global.getGlobal().currentApp_.length() >0){
			 appid  = Global.getGlobal().currentApp_;
		 }
		 int orientation = context.getResources().getConfiguration().orientation; 
		 SensorManager systemService = null;
		 if(Global.getOaSetInfo() != null && Global.getOaSetInfo().isOrientation_ ){
			 systemService = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			 if(orientation != Configuration.ORIENTATION_LANDSCAPE){
		    		Global.getGlobal().isRotate = true;
		     }
			 context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 }else{
			 if(appid.length() > 0){
				 StringBuffer s = new StringBuffer();
				 s.append("sys:apps/").append(appid).append("/config.xml");
		
					String path = s.toString();
					path = Utils.getSysFilePath(path);
					File fi = new File(path);
					if (fi.exists()) {
					  AppDataInfo app = Utils.getAppDataInfo(path, getContext());
				      if(app != null && !app.isLand_){
				    	  if(app.landOrientation_){
				    		  if(orientation != Configuration.ORIENTATION_LANDSCAPE){
						    		Global.getGlobal().isRotate = true;
						      }
				    		  context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				    	  }else{
				    		  if(orientation != Configuration.ORIENTATION_PORTRAIT){
						    		Global.getGlobal().isRotate = true;
						      }
				    		  context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				    	  }
				    	  
				      }else{
				    	  context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				      }
					}
			 }
		 }
		
		return systemService;
	 }
	 
	 public void loadSettingSpecifiedApp(Activity context,ProgressBar circle,RelativeLayout gif){
			// A setting.xml in the app system path takes precedence over the bundled asset copy.
			String confpath = Utils.getAppSysPath() + "data/sys/setting.xml";
			File fi = new File(confpath);

			DomElement setting;
			if (fi.exists()) {
				setting = DomParser.parseXmlFile(confpath, context);
			} else {
				setting = DomParser.parseXmlFile("assets:/data/sys/setting.xml", context);
			}
			if (setting != null) {
				DomElement homeDom = setting.selectChildNode("home");
				if (homeDom != null) {
					String homeUrl_ = homeDom.getText();
					// A missing home value or one of 7 characters or fewer shows the gif and hides
					// the spinner; longer values do the reverse. If the home node is absent,
					// visibility is left unchanged.
					if (homeUrl_ == null || homeUrl_.length()<=7) {
						if (circle != null)
							circle.setVisibility(View.GONE);
						if (gif != null)
							gif.setVisibility(View.VISIBLE);
					}else{
						if (circle != null)
							circle.setVisibility(View.VISIBLE);
						if (gif != null)
							gif.setVisibility(View.GONE);
			        }
				}
			}else{
				if (circle != null)
					circle.setVisibility(View.GONE);
				if (gif != null)
					gif.setVisibility(View.VISIBLE);
			}
	 }
	 
	 
//########################################应用启动页面涉及到的 ##################################################
		/**
		 * 处理消息的handler
		 */
		@SuppressLint("HandlerLeak")
		public void processExmobiLoad(final Activity context) {
			Utils.getOpenPageHander();
			// Created on the calling thread before the worker starts, because the worker reports
			// back through it; the caller must therefore be on a Looper thread.
			mHandler_ = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Code 2000 means the preload install failed; confirming the dialog finishes
					// the activity and ends the process.
					if (msg.what == 2000) {
						new AlertDialog.Builder(context)
								.setTitle(R.string.exmobi_res_msg_tip)
								.setMessage(R.string.exmobi_install_fail)
								.setIcon(R.drawable.exmobi_alert_aks)
								.setPositiveButton(
										R.string.exmobi_ok,
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												context.finish();
												android.os.Process.killProcess(android.os.Process.myPid());
												ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
												am.restartPackage(context.getPackageName());
												System.exit(0);
											}
										}).show();
					} else {
						clearMemory(context);
						startBackService(context);//for lbs
						ArrayList<AppDataInfo> mInstalled = AppManager.getInstance().getInstalledWidgets();
						final SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(context);
						// The first launch sets isAppUpdate and stores first_time as false, so
						// later launches skip the forced overwrite and the shortcut creation.
						boolean firstTime = prefs.getBoolean("first_time", true);
						if (firstTime) {
							isAppUpdate = true;
							SharedPreferences.Editor pEdit = prefs.edit();
							pEdit.putBoolean("first_time", false);
							pEdit.commit();
						}
						if (appid_!=null && appid_.length() > 0) {
							Global.getGlobal().specifiedAppid_ = appid_;
						}

						// 验证应用存在性
						String confpath = Utils.getAppIdFilePath(
								Global.getGlobal().specifiedAppid_,
								"config.xml", context);
						File fi = new File(confpath);
						if (!fi.exists()) {
							Global.getGlobal().specifiedAppid_ = "";
						}
						confpath = Utils.getAppIdFilePath(Global.homeappid_,
								"config.xml", context);
						File fi1 = new File(confpath);
						if (!fi1.exists()) {
							Global.homeappid_ = "";
						}
						//默认应用
						if (Global.getGlobal().specifiedAppid_ != null
								&& Global.getGlobal().specifiedAppid_.trim()
										.length() > 0) {
							Utils.openApp(Global.getGlobal().specifiedAppid_,
									context, false);
							if (firstTime
									&& Global.getOaSetInfo().isSupportShortcut) {
								for (int i = 0; i < mInstalled.size(); i++) {
									if (Global.getGlobal().specifiedAppid_
											.equalsIgnoreCase(mInstalled.get(i).appid_)) {
										Utils.addShortcut(context,mInstalled.get(i).icon_,mInstalled.get(i).appid_,mInstalled.get(i).name_);
									}
								}
							}
						} else if (Global.homeappid_ != null
								&& Global.homeappid_.trim().length() > 0) {
							Utils.openApp(Global.homeappid_, context, false);
							if (firstTime
									&& Global.getOaSetInfo().isSupportShortcut) {
								for (int i = 0; i < mInstalled.size(); i++) {
									if (Global.homeappid_
											.equalsIgnoreCase(mInstalled.get(i).appid_)) {
										Utils.addShortcut(context,mInstalled.get(i).icon_,mInstalled.get(i).appid_,mInstalled.get(i).name_);
									}
								}
							}
						} else{
							if(firstTime&& Global.getOaSetInfo().isSupportShortcut){
								Utils.addShortcut(context, "", "", context.getResources().getString(R.string.exmobi_app_name));
							}
							context.overridePendingTransition(
									R.anim.exmobi_slide_left_in,
									R.anim.exmobi_slide_left_out);
							goHome(context);
						}
						String path = Utils.getSysFilePath("sys",
								"setting.xml");
						File file = new File(path);
						// Settings are re-saved on the open-page handler when the file is missing
						// or Global asks for it.
						if (!file.exists() || Global.getGlobal().resaveSetting) {
							Utils.getOpenPageHander(). post(new Runnable() {
								@Override
								public void run() {
									Global.getGlobal().reSaveSetting();
								}
							});
						}
					}
				}

			};

			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					Services.docMng.deletePushCookie();
					Global.getGlobal().init(context, 0, false);
					// isCopyStart is true only while installPreload runs and is cleared on both
					// outcomes.
					isCopyStart = true;
					if (!installPreload(context)) {
						isCopyStart = false;
						Message msgg = new Message();
						msgg.what = 2000;
						mHandler_.sendMessageDelayed(msgg, 300);
						return;
					} else {
						isCopyStart = false;
						AppManager.getInstance().searchInstalledWidget();
						ResMng.createInstance();
						GaeaMain.initAppData(context);
						GaeaMain.addActivity(context);
						GaeaMain.initWrapper(context);
						GaeaMain.initCameraAudo(context);
						Global.getGlobal().isShowpushlist = context.getIntent().getBooleanExtra("showpushlist", false);
						if(appid_!=null && appid_.length()>0){
							Global.getGlobal().specifiedAppid_ = appid_;
						}
						// Message 100 is any code other than 2000, so it takes the handler's
						// normal launch branch.
						mHandler_.sendEmptyMessageDelayed(100, 0);
						PackageManager pm = context.getPackageManager();
						int mobilearkUid = 0;
						try {
							ApplicationInfo info = pm.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_ACTIVITIES);
							mobilearkUid = info.uid;
						} catch (PackageManager.NameNotFoundException e1) {
							Log.e(e1.getMessage());
						}
					     // Received plus transmitted bytes for the app's UID are saved as a
					     // traffic baseline; if the package lookup fails, UID 0 is queried.
					     Long myUidRTbytes = TrafficStats.getUidRxBytes(mobilearkUid) + TrafficStats.getUidTxBytes(mobilearkUid);  
					     ActivityUtil.savePreference(context.getApplicationContext(), "myUidRTbytes", myUidRTbytes);
					  }
				}
			}).start();
		}
		
		void goHome(Activity context) {
			// Pads open IndexPadActivity and phones open DeskTopActivity.
			if (Global.isPAD) {
				Intent it = new Intent(context,
						IndexPadActivity.class);
				context.startActivity(it);
			} else {
				Intent it = new Intent(context,
						DeskTopActivity.class);
				context.startActivity(it);
			}
		}
		/**
		 * 获取启动的参数
		 * 
		 * @param context
		 */
		public String getStartParams(Activity context) {
			String nativeParamAppid = "";
			if (context.getIntent() != null
					&& context.getIntent().getExtras() != null) {
				Bundle params = context.getIntent().getExtras();
				if (params != null) {
					String appid = params.getString("appid");
					if(appid != null &&appid.length()>0){
						Global.getGlobal().specifiedAppid_ = appid;
					}
					Set<String> keys = params.keySet();
					if (keys != null && keys.size() > 0) {
						Object[] ketarr = keys.toArray();
						HashMap<String, String> param = new HashMap<String, String>();
						if (ketarr != null && ketarr.length > 0) {
							for (int i = 0; i < ketarr.length; i++) {
								String key = (String) ketarr[i];
								String value = params.getString(key);
								if (value != null) {
									if (key.equals("exmobiappid")) {
										nativeParamAppid = value;
										appid_ = value;
										Global.getGlobal().specifiedAppid_ = appid_;
									}else if(key.equals("appid")){
										nativeParamAppid = value;
										appid_ = value;
										Global.getGlobal().specifiedAppid_ = appid_;
									}
									param.put(key, value);
									Log.d("intentValue=key== ",nativeParamAppid);
									Log.d("intentValue=value== ",value);
								}
							}
						}
						if (nativeParamAppid == null||nativeParamAppid.length() == 0) {
							nativeParamAppid = "home_exmobi@welmerex";
						}
						if (param != null && param.size() > 0) {
							Log.d("intentValue=nativeParamAppid== ",nativeParamAppid);
							Global.getGlobal().intentValue.put(nativeParamAppid, param);
						}
					}
				}
				return appid_;
			}
			return "";
		}
		private void clearMemory(final Activity context) {
			// When ActivityUtil.getAvailMemory reports 50 or less, getMemoryInfo runs with true on
			// a separate thread so the launch is not held up.
			int size = ActivityUtil.getAvailMemory(context);
			if (size <= 50) {
				try {
					new Thread(new Runnable() {
						@Override
						public void run() {
							ActivityUtil.getMemoryInfo(context, true);
						}
					}).start();
				} catch (Exception e) {
	              return;
				} 
			} 
	    }
	  
}

/*
 * Hosts an AMap 2D map inside an HTML-driven page, much like the Baidu activity. onCreate creates
 * one MapView and binds it to each non-null GaodeMapView on the page and, for a group page, on its
 * left, right and main sub-pages. It then sets the layout and hands the map and page to a
 * GaeaProcessor. Key, activity-result, configuration and JS holder calls are forwarded to that
 * processor, while lifecycle callbacks update GaeaMain's shared status and pass create, resume,
 * pause, save and destroy on to the MapView.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.MapView;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.GaeaProcessor;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.js.JSCameraWindowHolder;
import com.welmerex.gaea.client.html.js.JSDecodeHolder;
import com.welmerex.gaea.client.html.view.GaodeMapView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

public class GaodeMapActivity extends Activity implements
		GestureDetector.OnGestureListener {
	HtmlPage thisPage;
	/**
	 * Created in onCreate before the layout is set, and shared by every map element on the page.
	 */
	private MapView gaodeMap;

	private boolean keyDown = false;
	private GaeaProcessor processor;
	public static String key = "YOUR_AMAP_KEY";
	/**
	 * The main screen FrameLayout, registered with GaeaMain and returned by
	 * getGaoDeMapFrameLayout.
	 */
	private FrameLayout abloluteMain = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityUtil.setNoTitle(GaodeMapActivity.this);
		GaeaMain.initAppOrientation(this);
		ActivityUtil.prohibitScreenShot(this);
		MobArkAgent.setHardwareAccelerated(this);
		thisPage = Utils.getPageButAlertPage();
		thisPage.context_ =this;
		thisPage.appendJs(this);
		gaodeMap = new MapView(this);
		// The map view reads the saved state here and writes into it again in onSaveInstanceState.
		gaodeMap.onCreate(savedInstanceState);

        // Unlike the Baidu activity, map elements are bound before setContentView. Sub-pages are
        // bound in the order left, right, main, followed by the page's own list, and null entries
        // are skipped.
        if(thisPage instanceof HtmlGroup)
        {
            if(((HtmlGroup) thisPage).leftPage_ != null
                    && ((HtmlGroup) thisPage).leftPage_.getGaodemapList() != null)
            {                                    
                for(GaodeMapView obj:((HtmlGroup) thisPage).leftPage_.getGaodemapList())
                {
                    if(obj != null) {
                    	obj.setMapView(gaodeMap);
	                    obj.init(this);
                    }
                }
            }

            if(((HtmlGroup) thisPage).rightPage_ != null
                    && ((HtmlGroup) thisPage).rightPage_.getGaodemapList() != null)			
            {                                    
                for(GaodeMapView obj:((HtmlGroup) thisPage).rightPage_.getGaodemapList())
                {
                    if (obj != null) {
                    	obj.setMapView(gaodeMap);	
				        obj.init(this);
                    }
                }
            }
            
            if(((HtmlGroup) thisPage).mainPage_ != null
                    && ((HtmlGroup) thisPage).mainPage_.getGaodemapList() != null)			
            {                                    
                for(GaodeMapView obj:((HtmlGroup) thisPage).mainPage_.getGaodemapList())
                {
	                if (obj != null) {
	                	obj.setMapView(gaodeMap);	
                		obj.init(this);
	                }
                }
            }
        }

        if(thisPage != null && thisPage.getGaodemapList() != null)
        {                                
            for(GaodeMapView obj:thisPage.getGaodemapList())
            {
                if(obj != null){
                	obj.setMapView(gaodeMap);			            	
		        	obj.init(this);
                }
			}
		}	
		// The layout is set only after binding, and it is registered with GaeaMain before the
		// processor is built.
		setContentView(R.layout.exmobi_main);
		abloluteMain = (FrameLayout) findViewById(R.id.exmobi_main_screenlayout);
		GaeaMain gain = GaeaMain.getInstance();
		gain.setGaodeMainAbsoluteLayout(abloluteMain);
		processor = new GaeaProcessor(this);
		
		gaodeMap.setDrawingCacheEnabled(true);
		// The processor receives the map with its drawing cache already enabled.
		processor.initProcessor(gaodeMap, thisPage);
		
		// 在加载一个页面前，防止多次点击导致连续创建页面，等页面创建完毕后在操作
		// 标示打开页面的状态
		HtmlPage.screenLock = true;
		// Locks page opening for one second (1000 ms); the delayed task then clears the lock and
		// closes the active window's destroyed page, if any.
		Utils.openPageHander.postDelayed(new Runnable() {
			public void run() {
				HtmlPage.screenLock = false;
				WinManagerModule winModule  = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if(null!=winModule)
				{					
					if(null!=winModule.getActiveWindow()){
						//关闭销毁的页面
						winModule. getActiveWindow().closeDestroyPage();						
					}			
				}			
			}
		}, 1000);
		
		
		// Custom transitions are applied only when the switch is on and openAnimation is not 11,
		// the same rule as the Baidu activity.
		if(Global.getOaSetInfo().isUseOpenSwitch){
			if(thisPage.openAnimation != 11)
				this.overridePendingTransition(thisPage.openAnim, thisPage.closeAnim);
		}	
		// Page load and start come last, after the processor has been initialised.
		thisPage.onLoad(false);
		thisPage.onStart(1, false);
	}

	public FrameLayout getGaoDeMapFrameLayout(){
		return abloluteMain;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyDown = true;
		return processor.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key-up with no recorded key-down is reported as handled without reaching the
		// processor.
		if(keyDown){
			keyDown = false;
			return processor.onKeyUp(keyCode, event);
		}else{
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// Here the superclass destroy runs first and the map view is destroyed last, the reverse
		// of the Baidu activity's order.
		super.onDestroy();
		GaeaMain gain = GaeaMain.getInstance();
		
		gain.removeHtmlPageScreenView(thisPage);
		gain.setActyStatus(EventObj.ActivityStatus.OnDestroy);
		
		
		gaodeMap.onDestroy();//释放
		if(processor != null)
			processor = null;
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		GaeaMain gain = GaeaMain.getInstance();
		gain.setActyStatus(EventObj.ActivityStatus.OnStart);

	}

	@Override
	protected void onResume() {
		// The superclass resumes before the map view here, the reverse of GMapActivity.
		super.onResume();
		gaodeMap.onResume();
		// When the OA setting info is missing, all activities are removed and this process is
		// killed.
		if(Global.getOaSetInfo() == null){
			GaeaMain.removeAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			System.exit(0);
			ActivityManager am =  (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		
		// Sets GaeaMain's context on each resume; onCreate in this class does not set it.
		GaeaMain.setContext(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		GaeaMain gain = GaeaMain.getInstance();
		gain.setActyStatus(EventObj.ActivityStatus.OnPause);
		gaodeMap.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GaeaMain gain = GaeaMain.getInstance();
		gain.setActyStatus(EventObj.ActivityStatus.OnStop);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view stores its state in the outgoing bundle so that onCreate can restore it.
		gaodeMap.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result reaches the window manager; only RESULT_OK results go on to the superclass
		// and the processor.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wmm != null) {
			wmm.onActivityResoult(requestCode, resultCode, data);
		}
		
		if (resultCode != RESULT_OK) 
			return;
		
		
		super.onActivityResult(requestCode, resultCode, data);
		processor.onActivityResult(requestCode, resultCode, data);
	    
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		processor.onConfigurationChanged(newConfig);
		
		
	}


	public void setJsCameraWindowHolder(JSCameraWindowHolder jsCameraWindowHolder) {
		processor.setJsCameraWindowHolder(jsCameraWindowHolder);
	}
	
	public void setJsDecodeHolder(JSDecodeHolder jsDecodeHolder){
		processor.setJsDecodeHolder(jsDecodeHolder);
	}
	
	public GaeaProcessor getProcessor() {
		return processor;
	}

   /**
    * GestureDetector callbacks: each one returns false or does nothing, so no gesture is consumed
    * here.
    */
   @Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

}

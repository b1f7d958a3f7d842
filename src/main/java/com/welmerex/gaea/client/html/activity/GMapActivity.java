/*
 * Hosts a Baidu map inside an HTML-driven page. onCreate takes the current non-alert page and,
 * when HtmlPage.mapType selects BaiduMap, builds one MapView. It hands that view and its BaiduMap
 * to each non-null BaiduMapView found on the page and, for a group page, on its left, right and
 * main sub-pages. A GaeaProcessor then sets up the screen around the map and receives the key,
 * activity-result, configuration and JS holder calls the activity forwards. Lifecycle callbacks
 * keep GaeaMain's shared status in step and pass resume, pause and destroy to the MapView, while a
 * local broadcast receiver turns map key-check and network error actions into toasts.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;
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
import com.welmerex.gaea.client.html.view.BaiduMapView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.welmerex.mobiark.uaa.MobArkAgent;

import org.mozilla.javascript.Function;

import android.support.v4.content.LocalBroadcastManager;

public class GMapActivity extends Activity {
	HtmlPage thisPage;
	/**
	 * Set by onKeyDown and cleared by onKeyUp, so a key-up whose key-down this activity never saw
	 * is reported as handled and does not reach the processor.
	 */
	private boolean keyDown = false;
	/**
	 * Created only in the BaiduMap branch of onCreate.
	 */
	private GaeaProcessor processor;
	
	/**
	 * mBaiduMap is the map controller taken from baiDuMap; the two are always passed together to
	 * each BaiduMapView.
	 */
	private BaiduMap mBaiduMap;
	private MapView baiDuMap;
	/**
	 * Root layout of the map screen, registered with GaeaMain in onCreate and returned by
	 * getBaiduMapAbsolute.
	 */
	private AbsoluteLayout abloluteMain = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.setNoTitle(this);
		GaeaMain.initAppOrientation(this);
		ActivityUtil.prohibitScreenShot(this);
		MobArkAgent.setHardwareAccelerated(this);
		
		// setContentView has to run first so that findViewById can find the root layout.
		this.setContentView(R.layout.exmobi_baidumain);
		abloluteMain = (AbsoluteLayout) findViewById(R.id.exmobi_baidu__AbsoluteLayout01);
		GaeaMain gain = GaeaMain.getInstance();
		gain.setBaiduMainAbsoluteLayout(abloluteMain);
		
		// The page is given this activity as its context and script host, and GaeaMain's global
		// context is switched to it.
		thisPage = Utils.getPageButAlertPage();
		thisPage.appendJs(this);
		thisPage.context_ = this;
		GaeaMain.setContext(this);
		
		// Only the BaiduMap case builds the map and the processor; any other type goes straight on
		// to receiver registration and page loading.
		switch (HtmlPage.mapType) 
		{
		  case BaiduMap:
				    // A single MapView is shared by every map element on the page instead of each
				    // element creating its own.
				    baiDuMap = new MapView(this,new BaiduMapOptions());
					mBaiduMap = baiDuMap.getMap();
					baiDuMap.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET); //滚动条样式
					// The drawing cache is enabled only above API level 10.
					if (Build.VERSION.SDK_INT > 10) 
					{
						baiDuMap.setDrawingCacheEnabled(true);
					}
				
				    // A group page can hold left, right and main sub-pages; their map lists are
				    // bound in that order, and the group's own list is bound after them.
				    if(thisPage instanceof HtmlGroup)
			        {
			            if(((HtmlGroup) thisPage).leftPage_ != null
			                    && ((HtmlGroup) thisPage).leftPage_.getBaidumapList() != null)
			            {                                    
			                for(BaiduMapView obj:((HtmlGroup) thisPage).leftPage_.getBaidumapList())
			                {
			                    // Null entries in a map list are skipped.
			                    if(obj != null) {
				                    obj.setMapView(baiDuMap,mBaiduMap);		                    
						 	        obj.init(this);
			                    }
			                }
			            }

			            if(((HtmlGroup) thisPage).rightPage_ != null
			                    && ((HtmlGroup) thisPage).rightPage_.getBaidumapList() != null)			
			            {                                    
			                for(BaiduMapView obj:((HtmlGroup) thisPage).rightPage_.getBaidumapList())
			                {
			                    if (obj != null) {
			                    	obj.setMapView(baiDuMap,mBaiduMap);	
							        obj.init(this);
			                    }
			                }
			            }
			            
			            if(((HtmlGroup) thisPage).mainPage_ != null
			                    && ((HtmlGroup) thisPage).mainPage_.getBaidumapList() != null)			
			            {                                    
			                for(BaiduMapView obj:((HtmlGroup) thisPage).mainPage_.getBaidumapList())
			                {
				                if (obj != null) {
				                	obj.setMapView(baiDuMap,mBaiduMap);	
		                    		obj.init(this);
				                }
			                }
			            }
			        }

			        // Runs for every page type, so a group's own map list is bound after its
			        // sub-pages' lists.
			        if(thisPage != null && thisPage.getBaidumapList() != null)
			        {                                
			            for(BaiduMapView obj:thisPage.getBaidumapList())
			            {
			                if(obj != null){
			                	obj.setMapView(baiDuMap,mBaiduMap);			            	
					        	obj.init(this);
			                }
						}
					}		
			        
			        // 设置主界面内容
			        processor = new GaeaProcessor(this);
			        // The processor gets the map view and page only after all map elements have
			        // been bound.
			        processor.initProcessor(baiDuMap, thisPage);
					break;
		    default:
				break;
		 }
		
		//地图注册
		try
		{
			// The receiver is registered only when Utils.isBaiduEmptyJar returns false; otherwise
			// mReceiver stays null. Any exception here is logged and onCreate carries on.
			if (!Utils.isBaiduEmptyJar()) {
				IntentFilter iFilter = new IntentFilter();
				// These action strings must match the ones SDKReceiver compares against.
				iFilter.addAction("permission check error");
				iFilter.addAction("network error");
				mReceiver = new SDKReceiver();
				LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
				localBroadcast.registerReceiver(mReceiver, iFilter);
			}
		}
		catch(Exception ex)
		{
			Log.e(ex.getMessage());
		}
		
		
		// 在加载一个页面前，防止多次点击导致连续创建页面，等页面创建完毕后在操作 标示打开页面的状态
		HtmlPage.screenLock = true;
		// screenLock stays set for one second (1000 ms) after the page starts opening; the delayed
		// task then clears it and asks the active window, if there is one, to close its destroyed
		// page.
		Utils.openPageHander.postDelayed(new Runnable() {
			public void run() {
				HtmlPage.screenLock = false;
				WinManagerModule winModule = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if (null != winModule) {
					if (null != winModule.getActiveWindow()) {
						//关闭销毁的页面
						winModule.getActiveWindow().closeDestroyPage();
					}
				}
			}
		}, 1000);
		
		
		// Custom open/close transitions are applied only when the switch is on and openAnimation
		// is not 11.
		if (Global.getOaSetInfo().isUseOpenSwitch) {
			if (thisPage.openAnimation != 11)
				overridePendingTransition(thisPage.openAnim, thisPage.closeAnim);
		}	
		// The page is loaded and started only once the map elements and processor are in place.
		thisPage.onLoad(false);
		thisPage.onStart(1, false);
		// Custom dialog display is triggered last, after the page has started.
		WinManagerModule wmm = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		if (wmm != null) {
			wmm.processCustomDialogShow();
		}
		
		
		
	}
	
	public AbsoluteLayout getBaiduMapAbsolute() {
		return abloluteMain;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		keyDown = true;
		return processor.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyDown){
			keyDown = false;
			return processor.onKeyUp(keyCode, event);
		}else{
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// The map's drawing cache and view are torn down before the superclass destroy runs.
		if (baiDuMap != null) 
		{
			baiDuMap.destroyDrawingCache();
			baiDuMap.onDestroy();
		}	
		
		super.onDestroy();
		GaeaMain gain = GaeaMain.getInstance();
		// The page's screen view and this activity are removed from GaeaMain, and the shared
		// status is set to OnDestroy.
		gain.removeHtmlPageScreenView(thisPage);
		GaeaMain.removeActivity(this);
		gain.setActyStatus(EventObj.ActivityStatus.OnDestroy);
		if(processor != null) processor = null;
		
		LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);
		localBroadcast.unregisterReceiver(mReceiver);
	}

	
	/**
	 * 构造地图数据GmapInfo
	 */
	public static class GmapInfo {
		public String storeName;
		public String id; 
		/**
		 * Both coordinates default to -1 until the caller or the five-argument constructor sets
		 * them.
		 */
		public double longitude = -1;
		public double latitude = -1;
		public String description = "";
		public boolean isshow = true;
		public boolean isdrag = false;
		public Function callback = null;
		public String imgPath = "";
		public String tipIcon = "";
		public String city = "";
		public String lineId = "";
		public String href = "";
		public String markhref = "";
		/**
		 * Defaults to Search_Mark, the plain marker case.
		 */
		public SearchType searchType = SearchType.Search_Mark;
          /**
           * Coordinate type string, which defaults to bd09ll.
           */
          public String coortype = "bd09ll";		
		
		public GmapInfo() {
		}
		
		/**
		 * Fills only the name, position, description and visibility; every other field keeps its
		 * default.
		 */
		public GmapInfo(String storeName, double longitude, double latitude, String description, boolean isshow) {
			this.storeName = storeName;
			this.longitude = longitude;
			this.latitude = latitude;
			this.description = description;
			this.isshow = isshow;
		}	
	}
	
	/**
	 * Chooses which map operation a GmapInfo request stands for: marking, reverse address lookup,
	 * marking by name, address lookup, or Search_AddGeoMarkByName.
	 */
	public enum SearchType{
		Search_Mark,//标记
		Search_GetAddrResult,//地址反解析
		Search_AddMarksByName,//根据名字添加标记标注	
		Search_GetGeoResult,//地址解析
		Search_AddGeoMarkByName,
	}

	
	
	@Override
	protected void onStart() {
		super.onStart();
		GaeaMain gain = GaeaMain.getInstance();
		gain.setActyStatus(EventObj.ActivityStatus.OnStart);
	}

	@Override
	protected void onResume() {
		// The map view is resumed before the superclass call, and it is paused the same way in
		// onPause.
		baiDuMap.onResume();
		super.onResume();
		// When the OA setting info is missing, all activities are removed and this process is
		// killed.
		if (Global.getOaSetInfo() == null) {
			GaeaMain.removeAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			System.exit(0);
			ActivityManager am =  (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
		// GaeaMain's context is reset on every resume because other activities, such as
		// GaodeMapActivity in its onResume, also set it.
		GaeaMain.setContext(this);
		ExmobiSdkUmengMtjEngine.onResume(this);
		
	}

	@Override
	protected void onPause() {
		
		baiDuMap.onPause();
		super.onPause();
		GaeaMain gain = GaeaMain.getInstance();
		gain.setActyStatus(EventObj.ActivityStatus.OnPause);
		ExmobiSdkUmengMtjEngine.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GaeaMain gain = GaeaMain.getInstance();
		gain.setActyStatus(EventObj.ActivityStatus.OnStop);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The window manager sees every result, including cancelled ones; the superclass and the
		// processor see only RESULT_OK results.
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
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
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
	
    // 提示地图 key 校验和网络错误
    public class SDKReceiver extends BroadcastReceiver {
        /**
         * The key-check error action gives a key-setting message and the network error action
         * gives a network message; any other action still shows a toast, with an empty string.
         */
        public void onReceive(Context context, Intent intent){
            String s = intent.getAction();
            Log.d("action: ", s);
            String m = "";
            if(s.equals("permission check error")){
            	m = "key 验证出错! 请检查 key 设置";
            }else if (s.equals("network error")) {
                m = "网络出错";
            }
            Toast.makeText(context, m, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stays null unless onCreate registered the receiver.
     */
    private SDKReceiver mReceiver;
}

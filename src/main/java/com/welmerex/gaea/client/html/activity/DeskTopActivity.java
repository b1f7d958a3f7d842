/*
 * Runs the launcher desktop: a full-screen intro page sits over a main app page, and the main page
 * slides sideways to uncover one of two drawers, an app-management list on its left and a menu on
 * its right. A drawer opens when a handler rewrites the x of the main page's absolute-layout
 * params and plays a 400 ms translate animation. The three open flags are shared by the touch,
 * click and fling handlers that move the page, and each handler reads them to decide whether a
 * gesture opens a drawer, closes one or passes through. The app area shows a paged grid, a plain
 * list or empty hints, chosen from AppManager's count for type 1. A handler loop keeps the grid's
 * page indicator in step with scrolling.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.common.DeskTopAppListView;
import com.welmerex.gaea.client.common.DeskTopAppManageAdapter;
import com.welmerex.gaea.client.common.DeskTopGridAdapter;
import com.welmerex.gaea.client.common.DeskTopMoreListAdapter;
import com.welmerex.gaea.client.common.PageIndicatorView;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.ExecuteScriptEvent;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

/**
 * APP首页Activity
 */
public class DeskTopActivity extends Activity implements GestureDetector.OnGestureListener {
	/** 退出应用的对话框动作 */
	private static int EXIT_APP = 1;

	// 退出程序
	private long exitTime = 0;

	/**
	 * Main page; its x is 0 when no drawer is open, screen width minus 48dp while the management
	 * drawer shows, and 48dp minus screen width while the menu shows.
	 */
	private RelativeLayout pageOneAppView;
	/**
	 * Single params object for the main page: every handler edits x on this instance and reapplies
	 * it with setLayoutParams to move the page.
	 */
	private AbsoluteLayout.LayoutParams pageOneViewLayoutParams;
	private RelativeLayout pageThreeMoreView;
	private AbsoluteLayout.LayoutParams pageThreeMoreViewLayoutParams;
	private RelativeLayout pagetwoAppManage;
	private ViewGroup.LayoutParams pageTwoAppManageLayoutParams;
	private ListView pagetwoAppManageList;
	/**
	 * Each animation starts at an offset of screen width minus 48dp, or its negative, and ends at
	 * 0, measured from the page's new position, so it is played together with the x change. With a
	 * 1080 px screen and 48dp as 144 px, opening the menu sets x to -936, and amToLeft starts at
	 * +936 from there, which is x 0, where the page just was.
	 */
	private TranslateAnimation amToLeft;
	private TranslateAnimation amToRight;

	/**
	 * Fed from the touch listeners; of its callbacks only onFling acts.
	 */
	private GestureDetector onGesture;
	// 手势的最小间距为20dp
	private int hMinDistance = Utils.changeDipToPx(20);

	/**
	 * App count used for the last build of the app area; onResume rebuilds when the count differs.
	 * It stays 0 until setDeskTopAppView runs.
	 */
	private int appSize;

	/************************ 第一个页面(app列表页面) *******************/
	private TextView emp_appmark_emptyinfo1;

	private TextView emp_appmark_emptyinfo;
	private ListView pageoneAppListView;

	private RelativeLayout emp_appmark_emptylinear;
	private RelativeLayout emp_appmark_emptylinear1;
	private ListView pageThreeMoreList;

	/**
	 * Source of the app counts and of the server widget reload.
	 */
	private AppManager mWidgetManager;

	private RelativeLayout pageHomeView;

	private LinearLayout enterHomeButton;

	private ImageView homeTipImg;
	private ImageView homeTipImg1;

	/************************ 第二个页面(设置页面) *******************/
	private ImageView drawerToAppHandler;
	private ImageView drawerToMoreHandler;

	/************** 主页(即APP页) *************/
	private LinearLayout deskTopVscrollLayout;
	private ListView deskTopLinearLayout;
	// 显示页签
	private PageIndicatorView mPageIndicatorView;

	/**
	 * Height in px of one indicator page; the current page is scrollY divided by this.
	 * setDeskTopAppView lowers it for 2 or 3 apps and never restores the 210dp default.
	 */
	private int homeAppViewHeight = Utils.changeDipToPx(210);
	
	/**
	 * Scroll offset seen on the previous poll of message 100; an equal value on the next poll
	 * means scrolling has stopped.
	 */
	private int scrollYPre;

	/**
	 * Lets polling run one more 50 ms round after the offset first looks still; ACTION_DOWN sets
	 * it back to true.
	 */
	private boolean firstSend = true;

	// 设置按钮
	private LinearLayout enterSettingButton;
	// WiFi调试
	private LinearLayout enterWifiDebugButton;
	// 关于按钮
	private LinearLayout enterAboutButton;
	// demo展示
	private LinearLayout enterDemoCenter;

	/**
	 * isPageHomeViewOpen tracks the intro page over everything; the other two track the drawers.
	 */
	private boolean isPageHomeViewOpen;
	private boolean isPageThreeMoreViewOpen;
	private boolean isPageTwoAppManageViewOpen;
	
	/**
	 * Set when a list touch release closed a drawer, telling the list's item-click listener to
	 * skip that click.
	 */
	private boolean isPageThreeMoreViewOpenClickList = false;

	DeskTopAppListView appListView = null;

	DeskTopGridAdapter hAppView = null;

	/**
	 * Polls the grid's scroll position every 50 ms with message 100 while it keeps changing and
	 * updates the page indicator on each round. It is created in a field initializer, so it uses
	 * the looper of the thread that builds the activity.
	 */
	final Handler mHandler_ = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// APP列表
				int scrollY = deskTopVscrollLayout.getScrollY();
				// Unchanged offset: scrolling has stopped, so the loop ends unless firstSend
				// allows one more round.
				if (scrollYPre == scrollY) {
					// Integer division gives the page; with a 630 px page, scrollY 1300 gives page
					// 2.
					int i = scrollY / homeAppViewHeight;
					mPageIndicatorView.setCurrentPage(
							deskTopVscrollLayout,
							homeAppViewHeight,
							i);
					if (firstSend) {
						firstSend = false;
						mHandler_.sendEmptyMessageDelayed(100, 50);
					}
				} else {
					int i = scrollY / homeAppViewHeight;
					mPageIndicatorView.setCurrentPage(
							deskTopVscrollLayout,
							homeAppViewHeight,
							i);
					// Remember this offset and poll again; the loop goes on until two polls 50 ms
					// apart see the same value.
					scrollYPre = scrollY;
					mHandler_.sendEmptyMessageDelayed(100, 50);
				}
			}
		}

	};

	private ImageView appMImgSetuped;
	private ImageView appMImgUnSetuped;
	private RelativeLayout pageAppManagerSetuped;
	private RelativeLayout pageAppManagerUnSetuped;
	private boolean isClickSetuped = true; // 是否点击已安装
	private TextView appMTextSetuped;
	private TextView appMTextUnSetuped;

	/**
	 * Screen width in px from getDisplayInfo; drawer widths, offsets and both animations are
	 * computed from it, so it must be set before initAnimation.
	 */
	private int screenAllWidth_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		// 配置信息不存在时退出
		if (Global.getOaSetInfo() == null) {
			// With no configuration the activity finishes and the process is ended at once.
			finish();
			System.exit(0);
		}

		// 禁止截屏
		ActivityUtil.prohibitScreenShot(this);

		// 隐藏标题栏
		ActivityUtil.setNoTitle(this);

		setContentView(R.layout.exmobi_appdesktop);

		// Registered as the global context; showAlertDialog builds its dialog on
		// GaeaMain.context_, and onResume sets it again.
		GaeaMain.setContext(this);

		// The activity itself is the listener, so flings reach onFling.
		this.onGesture = new GestureDetector(this);

		// Views must be found, and screenAllWidth_ set, before the listener setup below and
		// initAnimation use them.
		initDeskTopViewData();

		setDeskTopAppViewListener();

		setDeskTopMoreView();
		setDeskTopAppManage();

		setDeskTopHomeListener();
		setDeskTopEnterSettingListener();

		setDesktopEnterWifiDebugListener();

		setDeskTopEnterAboutListener();

		setHomePageOntouchListener();
       
		// Drops the welcome screen from GaeaMain's activity list and clears its static reference
		// before this activity is added.
		if(WelcomActivity.welcomeActivityInstance != null){
			GaeaMain.removeActivity(WelcomActivity.welcomeActivityInstance);
			WelcomActivity.welcomeActivityInstance = null;
		}
		GaeaMain.addActivity(this);
		
		initAnimation();
	} 

	/**
	 * Builds the two reusable slide animations; both last 400 ms and move only along x.
	 */
	private void initAnimation() {
		amToLeft = new TranslateAnimation(screenAllWidth_
				- Utils.changeDipToPx(48), 0, 0, 0);
		amToLeft.setDuration(400);

		amToRight = new TranslateAnimation(Utils.changeDipToPx(48)
				- screenAllWidth_, 0, 0, 0);
		amToRight.setDuration(400);
	}

	/**
	 * Looks up the views, sizes both drawers from the screen width and starts with only the intro
	 * page open; the main page stays hidden until the enter button is pressed.
	 */
	private void initDeskTopViewData() {
		getDisplayInfo(this);

		isPageThreeMoreViewOpen = false;
		isPageTwoAppManageViewOpen = false;
		isPageHomeViewOpen = true;

		drawerToAppHandler = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_goback);

		drawerToMoreHandler = (ImageView) findViewById(R.id.exmobi_desktop_taskbar_gohome);

		pageOneAppView = (RelativeLayout) findViewById(R.id.exmobi_pageone);
		pageOneViewLayoutParams = (AbsoluteLayout.LayoutParams) pageOneAppView
				.getLayoutParams();

		pagetwoAppManage = (RelativeLayout) findViewById(R.id.exmobi_pagetwo);
		pagetwoAppManageList = (ListView) findViewById(R.id.exmobi_pagetwo_appmange_list);
		pageTwoAppManageLayoutParams = pagetwoAppManage
				.getLayoutParams();
		// The management drawer is 48dp narrower than the screen, so a 48dp strip of the shifted
		// main page stays visible at the right.
		pageTwoAppManageLayoutParams.width = screenAllWidth_
				- Utils.changeDipToPx(48);
		pagetwoAppManage.setLayoutParams(pageTwoAppManageLayoutParams);
		pagetwoAppManage.requestLayout();

		pageThreeMoreView = (RelativeLayout) findViewById(R.id.exmobi_pagethree);
		pageThreeMoreViewLayoutParams = (AbsoluteLayout.LayoutParams) pageThreeMoreView
				.getLayoutParams();
		// The menu drawer starts 48dp from the left edge and fills the rest, beside the 48dp strip
		// of the main page left at the left edge.
		pageThreeMoreViewLayoutParams.x = Utils.changeDipToPx(48);
		pageThreeMoreViewLayoutParams.width = screenAllWidth_
				- Utils.changeDipToPx(48);
		pageThreeMoreView.setLayoutParams(pageThreeMoreViewLayoutParams);
		pageThreeMoreView.requestLayout();

		pageThreeMoreList = (ListView) findViewById(R.id.exmobi_pagethree_more_list);

		pageoneAppListView = (ListView) findViewById(R.id.exmobi_pageone_appview_list);

		// 说明页的引擎演示
		pageHomeView = (RelativeLayout) findViewById(R.id.exmobi_pagehome);
		enterHomeButton = (LinearLayout) findViewById(R.id.exmobi_enterhome);

		enterSettingButton = (LinearLayout) findViewById(R.id.exmobi_setting);
		enterWifiDebugButton = (LinearLayout) findViewById(R.id.exmobi_wifi_debug);
		enterAboutButton = (LinearLayout) findViewById(R.id.exmobi_about);
		enterDemoCenter = (LinearLayout) findViewById(R.id.exmobi_demo);
		homeTipImg = (ImageView) findViewById(R.id.exmobi_home_img_tip_left);
		homeTipImg1 = (ImageView) findViewById(R.id.exmobi_home_img_tip_right);

		/************** 主页(即APP页) *************/
		deskTopVscrollLayout = (LinearLayout) findViewById(R.id.exmobi_desktop_grid_scrollview);
		deskTopLinearLayout = (ListView) findViewById(R.id.exmobi_desktop_grid_scrollview_linear);
		mPageIndicatorView = (PageIndicatorView) findViewById(R.id.exmobi_pageView);
		emp_appmark_emptylinear = (RelativeLayout) findViewById(R.id.exmobi_appmark_emptylinear);
		emp_appmark_emptylinear1 = (RelativeLayout) findViewById(R.id.exmobi_appmark_emptylinear1);
		enterDemoCenter.setOnClickListener(showDemo);

		pageOneAppView.setVisibility(View.GONE);

		mWidgetManager = AppManager.getInstance();
	}

	/**
	 * Stores only the display width in px of the given context.
	 */
	public void getDisplayInfo(Context context) {
		Resources resources = context.getResources(); // 获得Resources对象
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		screenAllWidth_ = displayMetrics.widthPixels;
	}

	/**
	 * Rebuilds the app area from mWidgetManager.size(1): zero or less shows the empty hints, 1 to
	 * 5 shows the paged grid with its indicator, and more than 5 shows the plain list. Each
	 * adapter is made on its first build and after that only notified.
	 */
	private void setDeskTopAppView() {

		emp_appmark_emptyinfo1 = (TextView) findViewById(R.id.exmobi_appmark_emptyinfo1);

		// Saved so onResume can tell whether the count changed.
		appSize = mWidgetManager.size(1);
		if (appSize<=0) {
			homeTipImg.setVisibility(View.VISIBLE);
			homeTipImg1.setVisibility(View.VISIBLE);
			deskTopVscrollLayout.setVisibility(View.GONE);
			mPageIndicatorView.setVisibility(View.GONE);
			emp_appmark_emptylinear1.setVisibility(View.VISIBLE);
			emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));
		} else if(appSize<=5 && appSize > 0) {
			//Grid
			int i; 
			
			// Only counts 2 and 3 change the page height; 1, 4 and 5 keep the current value.
			if(appSize==2) {
				homeAppViewHeight=Utils.changeDipToPx(30);
			} else if (appSize==3) {
				homeAppViewHeight = Utils.changeDipToPx(150);
			}
			
			mPageIndicatorView.setVisibility(View.VISIBLE);
			i = deskTopVscrollLayout.getScrollY();
			// Page from the current offset, e.g. scrollY 0 gives page 0 whatever the height.
			int crePage = i / homeAppViewHeight;
			// One indicator page per app.
			mPageIndicatorView.setTotalPage(appSize);
			mPageIndicatorView.setCurrentPage(deskTopVscrollLayout,
					homeAppViewHeight,
					crePage);
			pageoneAppListView.setVisibility(View.GONE);
			homeTipImg.setVisibility(View.GONE);
			homeTipImg1.setVisibility(View.GONE);
			emp_appmark_emptylinear1.setVisibility(View.GONE);
			emp_appmark_emptyinfo1.setTextColor(Color.parseColor("#cfcfcf"));
			if (hAppView == null) {
				hAppView = new DeskTopGridAdapter(this,
						1);
				deskTopLinearLayout.setAdapter(hAppView);
			} else {
				hAppView.notifyDataSetChanged();
			}
			deskTopVscrollLayout.setVisibility(View.VISIBLE);
			// A new scroll listener replaces the old one on each rebuild.
			deskTopLinearLayout.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					deskTopLinearLayout.onSaveInstanceState();

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The indicator follows the first visible row, except that once the last row
					// is on screen it shows the last page: with 5 rows, first visible 2 and 3
					// visible, 2 + 3 equals 5, so index becomes 4.
					int index = firstVisibleItem;
					if (firstVisibleItem + visibleItemCount == totalItemCount)
						index = totalItemCount - 1;

					mPageIndicatorView.setCurrentPage(index);
				}
			});
  		} else if (appSize > 5) {
  		    // List
  			pageoneAppListView.setVisibility(View.VISIBLE);
  			deskTopVscrollLayout.setVisibility(View.GONE);
  			homeTipImg.setVisibility(View.GONE);
  			homeTipImg1.setVisibility(View.GONE);
			mPageIndicatorView.setVisibility(View.GONE);
			if (appListView == null) {
				appListView = new DeskTopAppListView(this,
						1);
				pageoneAppListView.setAdapter(appListView);
			} else {
				appListView.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Wires the grid container and the list so touches start the indicator polling, close an open
	 * drawer on release and feed the gesture detector.
	 */
	private void setDeskTopAppViewListener() {
		deskTopVscrollLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;

				int action = event.getAction();
				switch (action) {
				// Starts the indicator polling loop with one spare round.
				case MotionEvent.ACTION_DOWN: {
					firstSend = true;
					mHandler_.sendEmptyMessage(100);
					break;
				}
				// A release while a drawer is open slides the main page back to x 0; leaving the
				// management drawer also rebuilds the app area.
				case MotionEvent.ACTION_UP: {
					if (isPageThreeMoreViewOpen) {
						pageOneAppView.startAnimation(amToRight);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						isPageThreeMoreViewOpen = false;
					} else if (isPageTwoAppManageViewOpen) {
						pageOneAppView.startAnimation(amToLeft);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

						setDeskTopAppView();

						isPageTwoAppManageViewOpen = false;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
					// While a drawer is open, moves are consumed here, reaching neither the
					// gesture detector nor the view's own touch handling.
					if (isPageThreeMoreViewOpen || isPageTwoAppManageViewOpen) {
						return retVal;
					}
					break;
				default:
					break;
				}

				// The listener returns what the detector returns; when that is false the view
				// handles the event itself, which is what lets it scroll.
				retVal = onGesture.onTouchEvent(event);

				return retVal;
			}
		});

		pageoneAppListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens the app only when no drawer is open and the release did not just
						// close one; otherwise the click is dropped and the flag cleared.
						if (!isPageThreeMoreViewOpenClickList && !isPageThreeMoreViewOpen && !isPageTwoAppManageViewOpen) {
							DeskTopAppListView adap = (DeskTopAppListView) parent
									.getAdapter();
							AppDataInfo appdata = (AppDataInfo) adap
									.getItem(position);
							Utils.openApp(appdata.appid_, DeskTopActivity.this,false);
						} else {
							isPageThreeMoreViewOpenClickList = false;
						}
					}

				});

		pageoneAppListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean retVal = true;

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					// A new press clears the flag. ACTION_UP sets it when that release closed a
					// drawer, so the item click that follows is swallowed instead of
					// opening an app.
					isPageThreeMoreViewOpenClickList = false;
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (isPageThreeMoreViewOpen) {
						pageOneAppView.startAnimation(amToRight);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						isPageThreeMoreViewOpen = false;
						isPageThreeMoreViewOpenClickList = true;
					} else if (isPageTwoAppManageViewOpen) {
						pageOneAppView.startAnimation(amToLeft);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

						setDeskTopAppView();

						isPageTwoAppManageViewOpen = false;
						isPageThreeMoreViewOpenClickList = true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
					if (isPageThreeMoreViewOpen || isPageTwoAppManageViewOpen) {
						return retVal;
					}
					break;
				default:
					break;
				}

				retVal = onGesture.onTouchEvent(event);

				return retVal;
			}
		});
	}

	/**
	 * Fills the menu drawer and maps each row position to an action; the switch goes by index
	 * only, so the adapter's row order decides what each row does.
	 */
	private void setDeskTopMoreView() {
		DeskTopMoreListAdapter listView = new DeskTopMoreListAdapter(this);
		pageThreeMoreList.setAdapter(listView);

		pageThreeMoreList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = null;

						switch (position) {
						case 0:
							// 下载
							Utils.gotoDownloadManager(DeskTopActivity.this,false);
							break;
						case 1:
							// 推送
							Utils.gotoPushManager(DeskTopActivity.this);
							break;
						case 2:
							// 设置
							intent = new Intent(DeskTopActivity.this,
									SettingActivity.class);
							// A request code of -1 starts the activity without expecting a result,
							// as startActivity would.
							startActivityForResult(intent, -1);
							break;
						case 3:
							// 注册
							intent = new Intent(DeskTopActivity.this,
									RegisterActivity.class);
							startActivityForResult(intent, -1);
							break;
						case 4:
							// 关于
							intent = new Intent(DeskTopActivity.this,
									AboutActivity.class);
							startActivityForResult(intent, -1);
							break;
						case 5:
							// demo
							pageHomeView.setVisibility(View.VISIBLE);
							// bringToFront puts the intro page above the sliding pages, and
							// isPageHomeViewOpen then makes Back act as the double-press exit.
							pageHomeView.bringToFront();
							pageHomeView.setAnimation(AnimationUtils
									.loadAnimation(DeskTopActivity.this,
											R.anim.exmobi_slide_right_in));
							isPageHomeViewOpen = true;
							break;
						// Row 6 asks before exiting; EXIT_APP is 1, the one action showAlertDialog
						// handles.
						case 6:
							// 退出应用
							showAlertDialog(
									UIbase.AlertType.ALERT_ASK,
									getString(R.string.exmobi_desktop_exit),
									getString(R.string.exmobi_res_msg_ask),
									EXIT_APP, "", DeskTopActivity.this);

							break;
						}
					}
				});
	}

	/**
	 * Sets up the management drawer's two tabs; each swaps in a fresh DeskTopAppManageAdapter,
	 * type 1 for the first and 4 for the second, with a matching empty-list hint.
	 */
	private void setDeskTopAppManage() {
		pageAppManagerSetuped = (RelativeLayout) findViewById(R.id.exmobi_pagetwo_pagetwo_rel1);
		pageAppManagerUnSetuped = (RelativeLayout) findViewById(R.id.exmobi_pagetwo_pagetwo_rel2);
		appMImgSetuped = (ImageView) findViewById(R.id.exmobi_pagetwo_pagetwo_img1);
		appMImgUnSetuped = (ImageView) findViewById(R.id.exmobi_pagetwo_pagetwo_img2);
		appMTextSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text1);
		appMTextUnSetuped = (TextView) findViewById(R.id.exmobi_pagetwo_text2);

		// An English UI gets text size 18 on both tab labels.
		if (Global.getGlobal().getLanguage(this).equals("en-us")) {
			appMTextSetuped.setTextSize(18);
			appMTextUnSetuped.setTextSize(18);
		}
		
		emp_appmark_emptyinfo = (TextView) findViewById(R.id.exmobi_appmark_emptyinfo);

		pageAppManagerSetuped.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tab rebuilds only when switching to it; the second rebuilds on every
				// click.
				if(!isClickSetuped){
					isClickSetuped = true;
					pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
					pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
					appMTextSetuped.setTextColor(Color.parseColor("#f7f7f7"));
					appMTextUnSetuped.setTextColor(Color.parseColor("#808080"));
					appMImgSetuped.setVisibility(View.VISIBLE);
					appMImgUnSetuped.setVisibility(View.GONE);
					// The old adapter is detached before the new one is set.
					pagetwoAppManageList.setAdapter(null);
					DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(DeskTopActivity.this,
							1);
					pagetwoAppManageList.setAdapter(listView);
					pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
					emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
					emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
				}
			}
		});
		pageAppManagerUnSetuped.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isClickSetuped = false;
				pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
				pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
				appMTextSetuped.setTextColor(Color.parseColor("#808080"));
				appMTextUnSetuped.setTextColor(Color.parseColor("#f7f7f7"));
				appMImgSetuped.setVisibility(View.GONE);
				appMImgUnSetuped.setVisibility(View.VISIBLE);
				pagetwoAppManageList.setAdapter(null);
				DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(DeskTopActivity.this,
						4);
				pagetwoAppManageList.setAdapter(listView);
				pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
				emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
				emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_2);
			}
		});

		pagetwoAppManageList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		// Initial state matches the first tab: the shared empty view and the first hint text.
		pagetwoAppManageList.setEmptyView(emp_appmark_emptylinear);
		emp_appmark_emptyinfo.setTextColor(Color.parseColor("#cfcfcf"));
		emp_appmark_emptyinfo.setText(R.string.exmobi_desktop_tip_1);
	}

	/**
	 * The intro page's enter button hides it, shows the main page and builds the app area.
	 */
	private void setDeskTopHomeListener() {
		enterHomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPageHomeViewOpen = false;
				pageHomeView.setVisibility(View.GONE);
				pageOneAppView.setVisibility(View.VISIBLE);
				pageHomeView.setAnimation(AnimationUtils.loadAnimation(
						DeskTopActivity.this, R.anim.exmobi_slide_left_out));
				setDeskTopAppView();
			}

		});
	}

	/**
	 * 显示自定义对话框
	 * 
	 * @param type
	 * @param msg
	 * @param title
	 * @param nextAction
	 * @param param
	 * @param context
	 */
	public void showAlertDialog(UIbase.AlertType type, String msg, String title,
			final int nextAction, final String param, final Context context) {
		// The dialog is built on GaeaMain.context_, not on the context argument, which only goes
		// to the exit event; the OK listener is attached after show.
		AlertCustomDialog alertDialog = new AlertCustomDialog(
				GaeaMain.context_, type, msg, title, param);
		alertDialog.show();
		alertDialog.setOkClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only action 1 does anything, sending the exit script to the logic manager; other
				// values do nothing in this listener.
				switch (nextAction) {
				case 1:// exitApp
					ExecuteScriptEvent event = new ExecuteScriptEvent();
					event.script_ = "script:exit_";
					EventManager.getInstance().sendEvent(
							Module.MODULE_LOGICMANAGER, event, context);
					break;
				}
			}
		});
	}

	/**
	 * 按返回加两次退出程序
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reopens the intro page when it is hidden; on the intro page two presses within 3000
		// ms exit.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!this.isPageHomeViewOpen) {
				pageHomeView.setVisibility(View.VISIBLE);
				pageHomeView.bringToFront();
				pageHomeView.setAnimation(AnimationUtils.loadAnimation(
						DeskTopActivity.this, R.anim.exmobi_slide_right_in));
				isPageHomeViewOpen = true;
			} else {
				// exitTime starts at 0, so the first press always shows the hint. A press at t and
				// again at t+2000 sends the exit script; a second press at t+3500 only shows the
				// hint again and restarts the window.
				if ((System.currentTimeMillis() - exitTime) > 3000) {
					Toast.makeText(getApplicationContext(),
							R.string.exmobi_desktop_press_exit,
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					ExecuteScriptEvent executeEvent = new ExecuteScriptEvent();
					executeEvent.script_ = "script:exit_";
					EventManager.getInstance().sendEvent(
							Module.MODULE_LOGICMANAGER, executeEvent, this);
				}
			}
			return true;
		}
		// Other keys return false without calling super.
		return false;
	}

	/**
	 * APP设置事件监听
	 */
	private void setDeskTopEnterSettingListener() {
		enterSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves demo mode before opening settings; showDemo sets the flag when the demo
				// starts.
				if(Global.getGlobal().isDemo) {
					Global.getGlobal().isDemo = false;
				}
				Intent intent = new Intent(DeskTopActivity.this,
						SettingActivity.class);
				startActivityForResult(intent, -1);

			}
		});
	}

	/**
	 * WiFi调试
	 */
	private void setDesktopEnterWifiDebugListener() {
		enterWifiDebugButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeskTopActivity.this,
						WifiDebugActivity.class);
				startActivityForResult(intent, -1);
			}
		});
	}

	/**
	 * APP关于事件监听
	 */
	private void setDeskTopEnterAboutListener() {
		enterAboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeskTopActivity.this,
						AboutActivity.class);
				startActivityForResult(intent, -1);
				// Turns off the transition animation for this launch.
				DeskTopActivity.this.overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * 首页的滑动事件
	 */
	private void setHomePageOntouchListener() {
		// 第一页点击返回的监听
		drawerToAppHandler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggles the management drawer; closing also rebuilds the app area, as the
				// release handlers do.
				if (isPageTwoAppManageViewOpen) {
					pageOneAppView.startAnimation(amToLeft);
					pageOneViewLayoutParams.x = 0;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					setDeskTopAppView();

					isPageTwoAppManageViewOpen = false;
				} else {
					// Opening always shows the first tab's colours and marker, while
					// isClickSetuped keeps its value.
					pageAppManagerSetuped.setBackgroundColor(Color.parseColor("#ed6c00"));
					pageAppManagerUnSetuped.setBackgroundColor(Color.parseColor("#e5e5e5"));
					appMTextSetuped.setTextColor(Color.parseColor("#f7f7f7"));
					appMTextUnSetuped.setTextColor(Color.parseColor("#808080"));
					appMImgSetuped.setVisibility(View.VISIBLE);
					appMImgUnSetuped.setVisibility(View.GONE);
					// Shifts the main page right to screen width minus 48dp; the menu drawer is
					// then hidden so only this drawer lies under it.
					pageOneAppView.startAnimation(amToRight);
					pageOneViewLayoutParams.x = screenAllWidth_
							- Utils.changeDipToPx(48);
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					pageThreeMoreView.setVisibility(View.GONE);
					pagetwoAppManage.setVisibility(View.VISIBLE);
					isPageTwoAppManageViewOpen = true;
					// Reloads server widgets, then detaches and rebuilds the list with a type 1
					// adapter before SrvManager.processSrvMngList is called.
					mWidgetManager.initServerWidget();
					pagetwoAppManageList.setAdapter(null);
					DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(DeskTopActivity.this,
							1);
					pagetwoAppManageList.setAdapter(listView);
					SrvManager.processSrvMngList(null, DeskTopActivity.this);
				}
			}
		});

		// 第一页点击更多
		drawerToMoreHandler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggles the menu drawer by moving the main page to x 0 or to 48dp minus screen
				// width, which leaves a 48dp strip of it visible at the left.
				if (isPageThreeMoreViewOpen) {
					pageOneViewLayoutParams.x = 0;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					pageOneAppView.startAnimation(amToRight);

					isPageThreeMoreViewOpen = false;
				} else {
					pageOneViewLayoutParams.x = Utils.changeDipToPx(48)
							- screenAllWidth_;

					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
					pageThreeMoreView.setVisibility(View.VISIBLE);
					pageOneAppView.startAnimation(amToLeft);
					isPageThreeMoreViewOpen = true;
				}
			}
		});

		// 主页的滑动事件
		pageOneAppView.setOnTouchListener(new View.OnTouchListener() {
			// Gesture detector first; only when it does not consume the event does a release close
			// an open drawer.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (onGesture.onTouchEvent(event))
					return true;

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_UP: {
					if (isPageThreeMoreViewOpen) {
						pageOneAppView.startAnimation(amToRight);
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
						isPageThreeMoreViewOpen = false;
					} else if (isPageTwoAppManageViewOpen) {
						pageOneViewLayoutParams.x = 0;
						pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

						setDeskTopAppView();
						pageOneAppView.startAnimation(amToLeft);
						isPageTwoAppManageViewOpen = false;
					}

					break;
				}
				default:
					break;
				}

				// Always true so the main page keeps receiving the rest of each touch sequence.
				return true;
			}
		});

		// 说明页
		pageHomeView.setOnTouchListener(new View.OnTouchListener() {
			// Consumes every touch so nothing under the intro page reacts while it is shown.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * Called when single-tap occurs.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Show a dialog or something.
	 */
	@Override
	public void onShowPress(MotionEvent e) {

	}

	/***
	 * The user is scrolling: usually called when the user tap and slide his
	 * finger.
	 * 
	 * 
	 * @param e1
	 *            The first down motion event that started the scrolling.
	 * @param e2
	 *            The move motion event that triggered the current onScroll.
	 * @param distanceX
	 *            The distance along the X axis that has been scrolled since the
	 *            last call to onScroll, not the total distance from e1.
	 * @param distanceY
	 *            The distance along the Y axis that has been scrolled since the
	 *            last call to onScroll, not the total distance from e1.
	 * @return true if the event is consumed, else false
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	/**
	 * 按下
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 长按
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * 快速滑动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal flings drive the drawers. A fling counts when it moves more than hMinDistance
		// in x and its x velocity exceeds its y velocity; with 20dp as 60 px, a swipe from x 500
		// to x 300 is a left fling. Returns true only when it moved the main page or had no start
		// or end event.
		boolean retVal = true;

		// Missing events count as consumed, with no change.
		if (e1 == null || e2 == null) {
			return retVal;
		}

		if (e1.getX() - e2.getX() > hMinDistance
				&& Math.abs(velocityX) > Math.abs(velocityY)) {
			// A left fling that also rises more than hMinDistance is ignored; one that falls by
			// any amount is still accepted.
			if (e1.getY() - e2.getY() > hMinDistance) {
				retVal = false;
			} else {
				// A left fling closes the management drawer, or else opens the menu drawer; with
				// the menu already open nothing changes. This close does not rebuild the app area,
				// as the tap and release paths do.
				if (isPageTwoAppManageViewOpen) {
					pageOneAppView.startAnimation(amToLeft);
					pageOneViewLayoutParams.x = 0;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
					isPageTwoAppManageViewOpen = false;
				} else if (!isPageThreeMoreViewOpen) {
					pageOneAppView.startAnimation(amToLeft);
					pageOneViewLayoutParams.x = Utils.changeDipToPx(48)
							- screenAllWidth_;

					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
					pageThreeMoreView.setVisibility(View.VISIBLE);
					isPageThreeMoreViewOpen = true;
				} else {
					retVal = false;
				}
			}
		} else if (e2.getX() - e1.getX() > hMinDistance
				&& Math.abs(velocityX) > Math.abs(velocityY)) {
			// A right fling that also drops more than hMinDistance is ignored.
			if (e2.getY() - e1.getY() > hMinDistance) {
				retVal = false;
			} else {
				// A right fling closes the menu drawer, or else opens the management drawer with
				// the same steps as its handle; with that drawer already open nothing changes.
				if (isPageThreeMoreViewOpen) {
					pageOneAppView.startAnimation(amToRight);
					pageOneViewLayoutParams.x = 0;
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);
					isPageThreeMoreViewOpen = false;
				} else if (!isPageTwoAppManageViewOpen) {
					pageOneAppView.startAnimation(amToRight);
					pageOneViewLayoutParams.x = screenAllWidth_
							- Utils.changeDipToPx(48);
					pageOneAppView.setLayoutParams(pageOneViewLayoutParams);

					pageThreeMoreView.setVisibility(View.GONE);
					pagetwoAppManage.setVisibility(View.VISIBLE);
					isPageTwoAppManageViewOpen = true;
					mWidgetManager.initServerWidget();
					pagetwoAppManageList.setAdapter(null);
					DeskTopAppManageAdapter listView = new DeskTopAppManageAdapter(DeskTopActivity.this,
							1);
					pagetwoAppManageList.setAdapter(listView);
					SrvManager.processSrvMngList(null, DeskTopActivity.this);
				} else {
					retVal = false;
				}
			}
		} else {
			retVal = false;
		}

		return retVal;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 更新数据，或界面
		int newAppSize = mWidgetManager
				.size(1);
		// appSize holds the count from the last build; on the first resume it is still 0, so any
		// nonzero count builds the app area while the main page is still hidden behind the intro
		// page.
		if (newAppSize != appSize) {
			refreshDesktopGird();
		}
		// Points the global context back at this activity after returning from another screen.
		GaeaMain.setContext(this);
		
		super.onResume();
	}

	/**
	 * Shows the background frame when visible is true and hides it otherwise.
	 */
	public void setBackgroundBlack(boolean visible) {
		FrameLayout backgroundFrame = (FrameLayout) this
				.findViewById(R.id.exmobi_background_layout);
		if (visible)
			backgroundFrame.setVisibility(View.VISIBLE);
		else
			backgroundFrame.setVisibility(View.GONE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 进入demo展示
	final View.OnClickListener showDemo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Marks demo mode for the demo screen; the settings button clears it.
			Global.getGlobal().isDemo = true;
			Intent intent = new Intent(DeskTopActivity.this, DemoHomeActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 往首页推荐应用更新数据
	 */
	public void refreshDesktopGird() {
		// Public entry for rebuilding the app area from the current app count.
		setDeskTopAppView();
	}
}

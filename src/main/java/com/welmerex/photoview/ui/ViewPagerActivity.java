/*
 * Shows a multi-page file preview as zoomable images in a swipeable pager and fetches page images
 * from the server on demand. The adapter takes its list of local image paths from a shared data
 * manager and builds one PhotoView per page. When a page's file is not on disk yet, a handler
 * retries every 200 ms. Buttons, swipes and a page-picker popup all reach sendHttpRequest, which
 * either lets the preview manager serve the page or posts a download event and shows a loading
 * label. Pages in currentPage_ are 1-based while pager items are 0-based, and a queue of page
 * numbers plus a pending-move state lets setPreloadGone finish a navigation once the queued
 * fetches are done.
 */
package com.welmerex.photoview.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.core.event.DisConnectEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.FilePreview;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.manager.AdapterDataManager;
import com.welmerex.gaea.client.manager.HttpReqInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;
import com.welmerex.mobiark.uaa.MobArkAgent;
import com.welmerex.photoview.PhotoView;
import com.welmerex.photoview.PhotoViewAttacher;
import com.welmerex.photoview.PullOutIntTransformer;
import com.welmerex.photoview.ZoomInoutTransformer;
import com.welmerex.xloc.location.Log;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class ViewPagerActivity extends Activity{

	
	/**
	 * Set to the running instance in onCreate and reset to null in onDestroy; it holds the
	 * activity, so it must be cleared when the activity ends.
	 */
	public static Activity ViewPagerActivityIns_=null;
	
	private ViewPager mViewPager;		//视图
	private RelativeLayout exmobi_preview_rl;	//主视图背景
	private RelativeLayout exmobi_preview_rl_bg; //蒙蔽_主视图下
	private LinearLayout exmobi_memubar;
	private ImageView exmobi_preview_start;		//首页
	private ImageView exmobi_preview_pre;		//前一页
	private ImageView exmobi_preview_next;		//下一页
	private ImageView exmobi_preview_end;		//最后一页
	private ImageView exmobi_preview_exit;
	private TextView exmobi_preview_text;		//文字
	private TextView exmobi_preview_preload;
	
	private SamplePagerAdapter previewAdapter;	//预览adapter
	private ArrayList<PhotoView> imgViews;
	private View mLeft;
	private View mRight;
	/**
	 * Queue of 1-based page numbers still to be fetched for the current navigation;
	 * preloadComplete removes a finished page and requests the head, and setPreloadGone applies
	 * the pending move only once the queue is empty.
	 */
	ArrayList<Integer> preloadList_ = new ArrayList<Integer>();//预加在页面 index
	
	/**
	 * Pager item selected last time; -1 until the first selection, which onPageSelected then
	 * treats as a forward move.
	 */
	private int lastSelectIndex = -1; 
	/**
	 * 1-based page number shown in the counter; the pager item for it is currentPage_ - 1, so page
	 * 3 is item 2.
	 */
	public int currentPage_; //viewPager 
	public int totalPage_;   //viewPager 
	public String url_;
	public String fileName_;
	private int oldPage = 0 ;
	/**
	 * Pending move set by the previous, next and last buttons and carried out by setPreloadGone;
	 * onPageScrolled resets it to IDLE whenever the scroll offset is effectively zero.
	 */
	private State mState;  //滚动时使用

	//加载弹出的显示
	public PopwindowView  popWindow;
	
	
	/**
	 * These flags tell onPageSelected where a selection came from: selections not caused by the
	 * first/last buttons or the popup step currentPage_ by one, and only touch-driven ones fetch a
	 * neighbour page.
	 */
	boolean ispressFirstOrLast = false;  // false: 滚动 true: 点击首页/尾页
	boolean isPopSelectPage = false;  //	pop 进行选择
	boolean isOntouch = false;
	
	boolean isLandscape = false;
	
	/**
	 * Set before a rotation re-selects the current item so that the resulting onPageSelected call
	 * is skipped instead of being counted as a page move.
	 */
	boolean isonConfigurationChanged = false;
	
	private float mScale = 1.0f;
	private Toast toast = null;
    /**
     * Last state from onPageScrollStateChanged; the edge toasts fire only while the user is
     * dragging.
     */
    private int currentPageScrollStatus  ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the window module is showing its NC view while HttpReqInfo marks a preview download
		// in progress, close that view and clear the flag before this screen takes over.
		WinManagerModule pModule = (WinManagerModule) EventManager.getInstance().getModule(0);
		if( pModule.showView_ == EventObj.ShowViewState.ShowNcView  && pModule.ncView_ != null && HttpReqInfo.previewFileProgress )
		{
			pModule.ncView_.close();
			HttpReqInfo.previewFileProgress = false;
		}
		ViewPagerActivityIns_ = this;
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		
	
		
		
		// Orientation is captured before any page is built because instantiateItem scales
		// landscape pages differently.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		setContentView(R.layout.exmobi_preview);
		GaeaMain.setContext(this);
		// isPad selects which of the two landscape factors loaded by loadCss is applied.
		if(Global.getGlobal().getDeviceType().equalsIgnoreCase("pad")){
			isPad = true;
		}else{
			isPad = false;
		}
		loadCss();
		
		// Extras default to -1 when absent; with totalPage_ at -1 the menu bar is hidden and
		// doGetCurrentPage requests nothing.
		currentPage_ = this.getIntent().getIntExtra("currentPage", -1);
		totalPage_ = this.getIntent().getIntExtra("totalPage", -1);
		url_ = this.getIntent().getStringExtra("url");
		fileName_ = this.getIntent().getStringExtra("fileName");
		exmobi_preview_rl = (RelativeLayout) findViewById(R.id.exmobi_preview_rl);
		exmobi_preview_rl_bg =  (RelativeLayout) findViewById(R.id.exmobi_preview_rl_bg);
		exmobi_memubar = (LinearLayout) findViewById(R.id.exmobi_memubar);
		mViewPager = (HackyViewPager) findViewById(R.id.exmobi_preview_viewpage);
		exmobi_preview_start = (ImageView) findViewById(R.id.exmobi_preview_start);
		exmobi_preview_pre = (ImageView) findViewById(R.id.exmobi_preview_pre);
		exmobi_preview_next = (ImageView) findViewById(R.id.exmobi_preview_next);
		exmobi_preview_end = (ImageView) findViewById(R.id.exmobi_preview_end);
		exmobi_preview_exit = (ImageView) findViewById(R.id.exmobi_preview_exit);
		exmobi_preview_text = (TextView) findViewById(R.id.exmobi_preview_text);
		exmobi_preview_preload = (TextView) findViewById(R.id.exmobi_preview_preload);
		
		previewAdapter = new SamplePagerAdapter();	//设置适配器
		mViewPager.setAdapter(previewAdapter);
		
		// A limit of 0 is below ViewPager's minimum, so the pager still keeps one page on each
		// side; pages further away are destroyed and rebuilt.
		mViewPager.setOffscreenPageLimit(0);//设置缓存几张页面
		
		// initView reads currentPage_ and totalPage_, so the extras must be read first.
		initView();//初始化view
		
		
		// Retry loop for pages whose image file is not on disk yet: a message tagged 20001 carries
		// the item position in arg2 and its PhotoView in obj, and it is posted again every 200 ms
		// until the file exists.
		handler_ = new Handler(){			//等待文件下载完成后加载图片
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1 == 20001){
					int index = msg.arg2;
					
					// An out-of-range position ends the loop instead of throwing.
					if(index >= previewAdapter.sDrawables.size()) return;
					
					final File file = new File(previewAdapter.sDrawables.get(msg.arg2));
					if (file != null && file.exists()) {
						final PhotoView photoView = (PhotoView) msg.obj;
						String path = previewAdapter.sDrawables.get(msg.arg2);
						ImageLoader.getInstance().displayImage("file://" + path, photoView);

						// Tapping the image or the area outside it toggles the menu bar and the
						// exit button.
						photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
							
							@Override
							public void onPhotoTap(View view, float x, float y) {
								
								dissmissOpretoer();
							}

							@Override
							public void onOtherTap(float x, float y) {
								dissmissOpretoer();
							}
						});
					}else{
						// A new Message is built because the one being handled is recycled by the
						// Looper after handleMessage returns.
						Message msg1 = new Message();
						msg1.arg1 = 20001;
						msg1.arg2 = msg.arg2;
						msg1.obj = msg.obj;
						handler_.sendMessageDelayed(msg1, 200);
					}
				}
			}
		};
		
	}
	public void setPageAnimationPullOutIn()
	{
		mViewPager.setPageTransformer(true, new PullOutIntTransformer());
	}
	public void setCrrentPage(int currentPage)
	{
		currentPage_ = currentPage;
	}
	
	/**
	 * Jumps to a page chosen in the popup: queues that page and its two neighbours within
	 * 1..totalPage_ and requests the chosen page. isPopSelectPage makes setPreloadGone move the
	 * pager to page - 1 once the queue is empty. Page 1 of 5 gives the queue [1, 2].
	 */
	public void getSelectPage(int page){
		isPopSelectPage = true;
		currentPage_ = page;
		int index = currentPage_;
		if(index >=1 && index <= totalPage_){
			preloadList_.add(index);
		}
		index = currentPage_ -1;
		if(index >=1 && index <= totalPage_){
			preloadList_.add(index);
		}
		index = currentPage_ +1;
		if(index >=1 && index <= totalPage_){
			preloadList_.add(index);
		}
		previewAdapter.doGetCurrentPage(currentPage_);
	}
	/**
	 * Takes a page number, hides the loading label and pops that page from the queue, requesting
	 * the next one if any remain. Only when the queue is empty does it apply the pending button
	 * move or popup jump.
	 */
	public void setPreloadGone(int indexPage){
		exmobi_preview_preload.setVisibility(View.GONE);
		 
		//判断是否执行预加载
		preloadComplete(indexPage);
		if(preloadList_.size() <= 0 && currentPage_ >0){
			
			Log.e("setPreloadGone == "+mState);
			// Next button: the target is loaded, so advance one item; the later onPageSelected
			// then raises currentPage_.
			if(mState == State.GOING_RIGHT){
				mState = State.IDLE;
				int dex = mViewPager.getCurrentItem();
				mViewPager.setCurrentItem(++dex); 
			}
			// Previous button: step back one item, never below item 0.
			if(mState == State.GOING_LEFT){
				mState = State.IDLE;
				int dex = mViewPager.getCurrentItem();
				dex--;
				Log.e("getCurrentItem == "+dex);
				if( dex >=0 )
					mViewPager.setCurrentItem(dex); // 向左滑动 
			}
			
			Log.e("setPreloadGone == "+mState);
			// The last-page button already set currentPage_ to totalPage_, so item currentPage_ -
			// 1 is the final page.
			if(mState == State.GOING_LAST){
				mState = State.IDLE;
				int dex = currentPage_ ;
				if(dex <= totalPage_)
					mViewPager.setCurrentItem(dex-1);
			}
			
			
			if(isPopSelectPage){
				
				mViewPager.setCurrentItem(currentPage_ -1) ;  // pop选择
				isPopSelectPage = false;
		
			}
			
			// 手动滚动 预加载 前两页 以及下两页
			if(isOntouch){
				isOntouch = false;
				int index = currentPage_ +1;
				
				if(index < previewAdapter.sDrawables.size()){
					String path = previewAdapter.sDrawables.get(index);
					File fi = new File(path);
					if(!fi.exists()){
						if(currentPage_ +2 >=1 && currentPage_ +2 <= totalPage_){
							preloadList_.add(currentPage_ +2);
							}
					}
					index = currentPage_ -1;
					String path1 = previewAdapter.sDrawables.get(index);
					File fi1 = new File(path1);
					if(!fi1.exists()){
						if(currentPage_ -2 >=1 && currentPage_ -2 <= totalPage_){
							preloadList_.add(currentPage_ -2);
							}
					}
					preloadComplete(-1);
				}
			}
		}
	}
	
	/**
	 * Removes the finished page number from the queue and requests the new head if anything is
	 * left; setPreloadGone passes -1 to start the next queued fetch.
	 */
	private void preloadComplete(int pageIndex){
		
		for(int i = 0; i < preloadList_.size(); i++){
			int inter  = preloadList_.get(i);
			if(pageIndex == inter){
				preloadList_.remove(i);
			}
		}
		if(preloadList_.size() >0){
			previewAdapter.doGetCurrentPage(preloadList_.get(0));
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
		
		exmobi_preview_rl_bg.setAlpha(0);
		
		
		// A single-page document gets no navigation bar.
		if(totalPage_ <= 1){
			exmobi_memubar.setVisibility(View.GONE);
		}
		// The loading label starts hidden; its visibility is the "page loading" flag that the
		// button and touch handlers check before navigating.
		exmobi_preview_preload.setVisibility(View.GONE);
		
		exmobi_preview_text.setText(currentPage_+"/"+totalPage_);
		
		//点击首页
		exmobi_preview_start.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				
				isOntouch = false;
				if(exmobi_preview_preload.getVisibility() == View.VISIBLE){
					
				}else if(currentPage_!= 1){
					// doGetFisetPage sets currentPage_ to 1 itself, so this flag keeps
					// onPageSelected from stepping it again.
					ispressFirstOrLast = true; 
					previewAdapter.doGetFisetPage();  // preview index = 0;
					mViewPager.setCurrentItem(0);
				}
				
			}
		});
		
		
		//点击前一页
		exmobi_preview_pre.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				getPrePage();
				
			}
		});
		
		//点击下一页
		exmobi_preview_next.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				getNextPage();
				
			}
		});
		
		//点击最后一页
		exmobi_preview_end.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				isOntouch = false;
				// Last page: set currentPage_ directly, queue the last and second-to-last pages
				// and request the last. GOING_LAST makes setPreloadGone jump the pager once both
				// have been fetched.
				if(exmobi_preview_preload.getVisibility() == View.VISIBLE){
					
				}else if(currentPage_!= totalPage_){
					currentPage_ = totalPage_;
					
					mState = State.GOING_LAST;
					int index = currentPage_;
					if(index >=1 && index <= totalPage_){
						preloadList_.add(index);
					}
					index = currentPage_ -1;
					if(index >=1 && index <= totalPage_){
						preloadList_.add(index);
					}
					
					previewAdapter.doGetCurrentPage( currentPage_);
				}
			}
		});
		
		//关闭preView
		exmobi_preview_exit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// A first tap while loading only hides the label; otherwise the adapter's
				// observers and preview info are cleared before closing.
				if(exmobi_preview_preload.getVisibility() == View.VISIBLE){
					exmobi_preview_preload.setVisibility(View.GONE);
				}else
				{
					
					previewAdapter.mPreviewManager.clearAllObserver();
					previewAdapter.mPreviewManager.clearPrefiewInfo();
					previewAdapter.notifyDataSetChanged();
					finish();
				}
				
			}
		});
		
		//点击使用Dailog 顯示滾頁
		exmobi_preview_text.setOnClickListener(new View.OnClickListener() {			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
							
				// Dim the background to 70% alpha while the page picker is open; the dismiss
				// listener fades it back to transparent.
				final Animation animation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadein_alpha);
				exmobi_preview_rl_bg.startAnimation(animation);
				exmobi_preview_rl_bg.setVisibility(View.VISIBLE);
				exmobi_preview_rl_bg.setAlpha(0.7f);
				
				popWindow = new PopwindowView(ViewPagerActivity.this, previewAdapter.sDrawables.size(), currentPage_);
				ColorDrawable db = new ColorDrawable(0); // 透明
				popWindow.setBackgroundDrawable(db);
				popWindow.setAnimationStyle(R.style.exmobi_PopupAnimation);
				
				// With more than five pages the popup is capped at 280dp tall; its width is the
				// screen width less 24dp.
				if( previewAdapter.sDrawables.size()>5 ){
					popWindow.setHeight( Utils.changeDipToPx(280) );
				}
				popWindow.setWidth(Global.getGlobal().screenAllWidth_-Utils.changeDipToPx(24));
				popWindow.showAtLocation((View) findViewById(R.id.exmobi_preview_rl), Gravity.CENTER, 0, 0);
				popWindow.setSelectItem(currentPage_);
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						dissmissBg();
					}
				});
				
			}
		});
		
		//滚页监听
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
			@Override
			public void onPageSelected(int selectIndex) { 

				// A selection forced by rotation is skipped once, leaving currentPage_ unchanged.
				if(isonConfigurationChanged){
					isonConfigurationChanged = false;
				}else{
			        PhotoView v = (PhotoView) findViewFromObject(selectIndex);
			        Log.e("viewer&&&&&&=="+"selectIndex==="+selectIndex);
					Log.e("viewer&&&&&&=="+"currentPage_pre==="+currentPage_);
					
					int index = 0;
					// Direction comes from item indices: a lower index than last time means one
					// page back, otherwise one page forward, clamped to 1..totalPage_. index
					// becomes the next page beyond in that direction; moving from item 2 to 3
					// makes currentPage_ 4 and index 5.
					if(ispressFirstOrLast == false && isPopSelectPage == false){
						if(lastSelectIndex != -1 && lastSelectIndex > selectIndex) {  //右滑
							currentPage_--;
							
							if(currentPage_ <= 1){
								currentPage_ = 1;
							}
							index = currentPage_ -1;
						}else{         // 左滑
							currentPage_++;
							if(currentPage_ >= totalPage_){
								currentPage_ = totalPage_;
							}
							index = currentPage_+1;
						}
					}
					lastSelectIndex = selectIndex;
					Log.e("viewer&&&&&&=="+"currentPage_end==="+currentPage_);
					exmobi_preview_text.setText(currentPage_+"/"+ totalPage_);
					ispressFirstOrLast = false;
					// Only swipes prefetch that page; button navigation queues its own pages.
					if(isOntouch){
						if(index >=1 && index <= totalPage_)previewAdapter.sendHttpRequest(index, "1");
					}
					
				}
				
			} 
			@Override
			public void onPageScrolled(final int position,
					final float positionOffset, final int positionOffsetPixels) {
				// Offsets below 0.0001 count as zero, meaning the pager rests on a page.
				float effectOffset = isSmall(positionOffset) ? 0 : positionOffset;
                
				if (effectOffset == 0) {
                    mState = State.IDLE;
                }
				// Pulling past the first or last item while dragging shows the matching edge
				// toast.
				if(position == 0){
					if(positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING){
						showFirstpageThoat();
					}
				}else if(position == totalPage_-1){
					if(positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING){
						showLastpageThoat();
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				currentPageScrollStatus  = state ;
				
				
			} 
		});
		
		//触摸翻页；加载中时拦截触摸
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true while the loading label is shown swallows the touch so the pager
				// cannot be swiped; otherwise the touch is passed on and marked as user-driven.
				mViewPager.setPageTransformer(true, new ZoomInoutTransformer());
				Log.e("setOnTouchListener===="+event.getX());
				if(exmobi_preview_preload.getVisibility() == View.VISIBLE){
					return true;
				}else{
					isOntouch = true;
				}
				return false;
			}
		});
	}
	
	
	private enum State{
		   IDLE,//停止滚动
		   GOING_LEFT,//向左滚动
		   GOING_RIGHT,//向右滚动
		   /**
		    * Pending jump to the final page, set by the last-page button.
		    */
		   GOING_LAST
	}
	//提示已到达尾页
	public void showLastpageThoat() {
		// Shares the toast field with showFirstpageThoat: a new toast is shown only when none
		// exists or the previous one is no longer on screen, so repeated edge drags do not stack
		// toasts.
		if( currentPage_ == totalPage_ && totalPage_ >1){
			if(toast == null){
				toast = Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
			}else if(toast != null){
				if( !toast.getView().isShown() ){
					toast = Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
				}
			}
		}
	}
	//提示已到达首页
	public void showFirstpageThoat() {
		if( currentPage_ == 1 && totalPage_ >1){
			if(toast == null){
				toast = Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
			}else if(toast != null ){
				if( !toast.getView().isShown() ){
					toast = Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
				}
			}
		}
	}
	
	//返回上一页面
	public void getPrePage(){
		// Previous page: queues currentPage_ - 1, currentPage_ and currentPage_ - 2 when they lie
		// in 1..totalPage_, then requests currentPage_ - 1. setPreloadGone steps the pager back
		// once the queue is empty; from page 4 the queue is [3, 4, 2].
		isOntouch = false;
		if(exmobi_preview_preload.getVisibility() == View.VISIBLE){
			
		}else{
			if(currentPage_== 1 && totalPage_>1){
				Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_begin), GaeaMain.context_);
			}else{
				Log.e("exmobi_preview_pre=== "+currentPage_);
				mState = State.GOING_LEFT;
				int index = currentPage_ -1;
				if(index >=1 && index <= totalPage_){
					preloadList_.add(index);
				}
				index = currentPage_;
				if(index >=1 && index <= totalPage_){
					preloadList_.add(index);
				}
				index = currentPage_-2;
				if(index >=1 && index <= totalPage_){
					preloadList_.add(index);
				}
				previewAdapter.doGetCurrentPage(currentPage_-1);
				
			}
		}
		
	}
	
	//返回下一页面
	public void getNextPage(){
		// Next page: queues currentPage_ + 1, then currentPage_ and currentPage_ + 2 when they lie
		// in 1..totalPage_, requests currentPage_ and leaves the pager move to setPreloadGone
		// through GOING_RIGHT. From page 2 of 5 the queue is [3, 2, 4].
		isOntouch = false;
		if(exmobi_preview_preload.getVisibility() == View.VISIBLE){
			
		}else{
			if(currentPage_ == totalPage_&& totalPage_>1){
				Utils.showSysToast(GaeaMain.context_.getResources().getString(R.string.exmobi_preview_to_end), GaeaMain.context_);
			}else{
				mState = State.GOING_RIGHT;
				preloadList_.add(currentPage_ +1);
				int index = currentPage_;
				if(index >=1 && index <= totalPage_){
					preloadList_.add(index);
				}
				index = currentPage_ +2;
				if(index >=1 && index <= totalPage_){
					preloadList_.add(index);
				}
				
				previewAdapter.doGetCurrentPage(currentPage_);
				
				mViewPager.setOffscreenPageLimit(0);
			}
		}
		
	}
	
	/**
	 * Toggles the overlay controls with slide animations: the bottom bar only for multi-page
	 * files, the exit button in every case.
	 */
	public void dissmissOpretoer(){
		if(totalPage_ > 1){
			if(exmobi_memubar.getVisibility() == View.VISIBLE){
				
				exmobi_memubar.startAnimation(butomanimationout);
				exmobi_memubar.setVisibility(View.GONE);
				
			}else {
				
				exmobi_memubar.startAnimation(butomanimation);
				exmobi_memubar.setVisibility(View.VISIBLE);
				
			}
		}
		
		if(exmobi_preview_exit.getVisibility() == View.VISIBLE){
			
			exmobi_preview_exit.startAnimation(topanimationout);
			exmobi_preview_exit.setVisibility(View.GONE);
			
		}else{
			
			exmobi_preview_exit.startAnimation(topanimation);
			exmobi_preview_exit.setVisibility(View.VISIBLE);
		}
		
	}
	

	public void setScale(float scale){
		mScale = scale;
	}
	
	@SuppressLint("NewApi")
	public void dissmissBg(){
		
		final Animation animation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadeout_alpha);
		exmobi_preview_rl_bg.startAnimation(animation);
		exmobi_preview_rl_bg.setAlpha(0);
		
	}
	/**
	 * Created when the activity object is constructed, from the context GaeaMain holds at that
	 * time; dissmissOpretoer reuses them on every toggle.
	 */
	Animation butomanimation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadebutom_in_anim);
	Animation butomanimationout = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadebutom_out_anim);
	Animation topanimation = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadetop_in_anim);
	Animation topanimationout = AnimationUtils.loadAnimation(GaeaMain.getContext(), R.anim.exmobi_fadetop_out_anim);
	
	private Handler handler_ = null;

	private boolean isSmall(float positionOffset){
		return Math.abs(positionOffset) < 0.0001;
	}      

	/**
	 * Maps a pager position to its live view: mObjs gives the object that instantiateItem
	 * returned, and the pager's children are scanned with the adapter's identity test. Returns
	 * null when that page is not instantiated.
	 */
	public View findViewFromObject(int position) {
       
       Object obj = mObjs.get(position);
       
       if(obj != null){
	       PagerAdapter a = mViewPager.getAdapter();
	       for(int i = 0, count = mViewPager.getChildCount() ; i < count; ++i) {
	           View v = mViewPager.getChildAt(i);
	           if(a.isViewFromObject(v, obj)) {
	               return v;
	           }
	       }
       }
       
       return null;
   }

	
	/**
	 * Position-to-PhotoView map kept by instantiateItem and destroyItem, holding only the pages
	 * the pager currently keeps.
	 */
	private HashMap<Integer, Object> mObjs = new LinkedHashMap< Integer, Object>(); 
    /**
     * Adapter over the local image paths from AdapterDataManager; each position is one page, and
     * the adapter also issues the page requests.
     */
    class SamplePagerAdapter extends PagerAdapter {
    	private ArrayList<String> sDrawables ;
    	private MyDataSetObserver mObserver;
    	private  AdapterDataManager mPreviewManager = AdapterDataManager.getInstance();
    	
    	/**
    	 * Registering the observer ties pager refreshes to the manager's change notifications;
    	 * onDestroy and the exit button clear the observers again.
    	 */
    	SamplePagerAdapter() {
            imgViews = new ArrayList<PhotoView>();
            mObserver = new MyDataSetObserver();
            mPreviewManager.addObserver(mObserver);
            sDrawables = mPreviewManager.getPreviewInfo();
    	}
    	
    	public int getCount() {
            return sDrawables.size();
    	}

    	/**
    	 * Builds a PhotoView for one page. If its file exists it is given zoom limits and loaded
    	 * at once; otherwise a 20001 retry message is posted, and the empty view is still added so
    	 * the pager has a page at that position.
    	 */
    	public View instantiateItem(ViewGroup container, int position) {
    		
    		Log.e("instantiateItem===="+position);
            PhotoView photoView = new PhotoView(container.getContext());
            File file = new File(sDrawables.get(position));
    		if (file != null && file.exists()) {
    			if(isLandscape){
    				DisplayMetrics displayMetric = container.getContext().getResources().getDisplayMetrics();
                    int w = displayMetric.widthPixels;
                    int h = displayMetric.heightPixels;
                    
                    ImageManager.ImageInfo info = DrawableUtil.getBitmapWidth(sDrawables.get(position));
                    int imgWidth = info.imageWith;
        			int imgheigth = info.imageHeight;

    				// The landscape start zoom is the screen width divided by the image's width at
    				// full screen height, times the skin factor. A 1920x1080 screen and a
    				// 1000x1400 image give 1920 / (1080*1000/1400) ≈ 2.49, or ≈ 1.24 with a factor
    				// of 0.5. Mid and max zoom are 1.75 and 2.5 times that value.
    				float scale = w/ ((float)h*imgWidth/imgheigth);
    				if(isPad){
    					scale = scale*padland_;
    				}else{
    					scale = scale*phoneland_;
    				}
                    
                    photoView.setMinScale(1.0F);
                    photoView.setMidScale(1.75F * scale);
                    photoView.setMaxScale(2.50F * scale);
                    // An IllegalStateException from zoomTo is ignored so the page is still added
                    // to the pager.
                    try {
                    	photoView.zoomTo(scale , 0, 0);
                    } catch (IllegalStateException e) {
                    	
                    }
    			}else{
    				
    				photoView.setMinScale(1.0F);
                    photoView.setMidScale(1.75F );
                    photoView.setMaxScale(2.50F );
                    try {
                    	photoView.zoomTo(1.0F , 0, 0);
                    } catch (IllegalStateException e) {
                    	
                    }
    				
    			}
    			
    			
				final String path = sDrawables.get(position);
				ImageLoader.getInstance().displayImage("file://" + path, photoView);

				photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					
					@Override
					public void onPhotoTap(View view, float x, float y) {
						
						dissmissOpretoer();
					}

					@Override
					public void onOtherTap(float x, float y) {
						dissmissOpretoer();
					}
				});
			}else{
				
				// 文件尚未下载完成，稍后重试
				Message msg = new Message();
				msg.arg1 = 20001;
				msg.arg2 = position;
				msg.obj = photoView;
				handler_.sendMessageDelayed(msg, 200);
				Log.e("file=file.exists==="+position);
			}
    		
           container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
           
           mObjs.put(position, photoView);
           
            return photoView;
    	}
    	
    	/**
    	 * Removing the position keeps findViewFromObject from returning a detached view.
    	 */
    	public void destroyItem(ViewGroup container, int position, Object object) {
            mObjs.remove(position);
            Log.e("destroyItem===="+position);
            container.removeView((View) object);
            
    	}

    	public boolean isViewFromObject(View view, Object object) {
            return view == object;
    	}

		/**
		 * The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged keeps the existing
		 * page views and only refreshes the count.
		 */
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		
		
		/**
		 * Requests one 1-based page of the file at url_. The event carries the active page's app
		 * id, identifier and charset, the page number as text, and isPreLoad as its type. If
		 * processPreviewFileEvent returns false, the loading label is shown and the event is
		 * posted for download; a true result leaves the label hidden.
		 */
		public void sendHttpRequest(int index, String isPreLoad){
			exmobi_preview_preload.setVisibility(View.GONE);
			
			// Without a file URL nothing can be requested.
			if(url_ == null || url_.length() <= 0){
				return;
			}
			
			
			WinManagerModule wModule = (WinManagerModule) EventManager.getInstance().getModule(0);
			Window window = wModule.getActiveWindow();
			HtmlPage page = null;
			if (window != null) {
				page = window.getActivePage();
			}
			PreviewFileEvent event = new PreviewFileEvent();
			event.url_ = url_;
			event.fileName_ = fileName_;
			event.appid_ = page.appid_;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			event.pageNum_ = getPageString( index);
			event.type_ = isPreLoad;
			event.isNeedOpenNewPage_ = false;
			if(page.charset_ != null && page.charset_.length() > 0){
				event.charset_ = page.charset_;
			}
			String md5 = PreviewManager.getInstance().getMd5(event);
			String openMode = "";

			boolean flag = PreviewManager.getInstance()
					.processPreviewFileEvent(event,
							md5, GaeaMain.getContext(), fileName_, openMode);

			if (!flag) {
				// 否则进行http请求，下载该文件;
				exmobi_preview_preload.setVisibility(View.VISIBLE);
				exmobi_preview_preload.setText("正在加载第"+index+"页");
				EventManager.getInstance().postEvent(
						1, event, GaeaMain.getContext());
				PreviewManager.getInstance().foucsView_ = new FilePreview(null);
				Log.e("Viewer$$@@@@@ === sendHttpRequest");
			}
		}
		
		
		public void doGetNextPage(){
			
			// Requests page currentPage_ + 2 while the current page is not the last.
			if(totalPage_ > currentPage_ && totalPage_ >0){
				
			sendHttpRequest(currentPage_+2, "1");
			
			}
			
		}
		
		public void doGetPrevPage(){
			if(currentPage_ > 1){
				sendHttpRequest(currentPage_-1, "1");
			}
			
			
		}
		
		public void doGetLastPage(){
			// Sets currentPage_ to the last page and requests it, unless it is already there.
			if(totalPage_ > 0 && currentPage_ != totalPage_){
				currentPage_ = totalPage_;
				
				sendHttpRequest( totalPage_, "1");
			}
		}
		
		
		public void doGetFisetPage(){
			if(totalPage_> 1 && currentPage_ != 1){
				currentPage_ = 1;
				sendHttpRequest(1, "1");
				
			}
		}
		
		/**
		 * Requests a page only when the document has several pages and a current page is known; 0
		 * is treated as page 1, and anything outside 1..totalPage_ is dropped.
		 */
		public void doGetCurrentPage(int page){
			if(totalPage_> 1 && currentPage_ > 0){
				if(page == 0){
					page = 1;
				}
				if(page >0 && page <= totalPage_){
					sendHttpRequest(page, "1");
				}
			}
		}
		
		public void doGetSelectPage(int page){
			// Requests a chosen page unless it is the last one, and sets the flag that keeps
			// onPageSelected from stepping currentPage_.
			if(totalPage_> 0 && page != totalPage_){
				ispressFirstOrLast = true;
				currentPage_ = page;
				sendHttpRequest( page, "1");
			}
		}
		
		/**
		 * 获取页码数
		 * @param pageIndex
		 * @return
		 */
		public String getPageString(int pageIndex){
			// Non-positive indices are sent as page 1, so 0 becomes "1".
			if(pageIndex <= 0 ){
				pageIndex = 1;
			}
			return Integer.toString(pageIndex);
		}

		/**
		 * Forwards the manager's change notifications to the pager so that getCount reflects the
		 * current path list.
		 */
		private class MyDataSetObserver extends DataSetObserver {

			public void onChanged() {
				notifyDataSetChanged();
			} 
		}
	}
    
    protected void onResume() {
    	super.onResume();
    	
    	
    }
    
    protected void onStart() {
    	super.onStart();
    	
    }
    
    protected void onRestart() {
    	super.onRestart();
    }
    
	protected void onDestroy() {
		
		// Posts a disconnect event and clears the manager's observers and preview info before
		// releasing the static instance.
		DisConnectEvent event = new DisConnectEvent();
		//发送断开链接事件
		EventManager.getInstance().postEvent(
				3, event, GaeaMain.getContext());
		
		previewAdapter.mPreviewManager.clearAllObserver();
		previewAdapter.mPreviewManager.clearPrefiewInfo();
		previewAdapter.notifyDataSetChanged();
    	ViewPagerActivityIns_ = null;
		super.onDestroy();
		
	}
	

	float padland_;
	float phoneland_;
	
	boolean isPad = false;
	 @Override  
	 public void onConfigurationChanged(Configuration newConfig) { 
		 // Setting the adapter again rebuilds every page with the new isLandscape scaling. The
		 // pager then returns to item currentPage_ - 1, with isonConfigurationChanged set so that
		 // this selection is not counted as a move.
		 if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			 isLandscape = false;
			 mViewPager.setAdapter(previewAdapter);
				if(mViewPager.getCurrentItem() != currentPage_-1){
					isonConfigurationChanged = true;
					mViewPager.setCurrentItem(currentPage_-1);
				}
				mViewPager.setOffscreenPageLimit(0);	
		 } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
		     isLandscape = true;
		     mViewPager.setAdapter(previewAdapter);
		     if(mViewPager.getCurrentItem() != currentPage_ -1){
		    	 isonConfigurationChanged = true;
		    	 mViewPager.setCurrentItem(currentPage_-1);
		     }
		     mViewPager.setOffscreenPageLimit(0);	
		 }

		 super.onConfigurationChanged(newConfig);  
		 }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back finishes the activity and reports the key as handled; other keys get the default
		// handling.
		boolean retValue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: { // 用户点击了“后退键”
			finish();
		}
			break;

		default:
			retValue = super.onKeyUp(keyCode, event);
		}
		return retValue;
	}
	/**
	 * Reads the landscape zoom factors for phones and pads from the skin's imagepreview CSS,
	 * passing 1 as the parse fallback.
	 */
	public void loadCss() {
		HtmlPage page = Utils.getPageButAlertPage();
		SkinManager.SkinInfo info = SkinManager.getInstance()
				.getControlSkinInfo(98, page.appid_, "imagepreview");

		String phoneland = info.cssTable.getCdfBykey("phoneland");
		phoneland_ = Utils.parseToFloat(phoneland, 1);

		String padland = info.cssTable.getCdfBykey("padland");
		padland_ = Utils.parseToFloat(padland, 1);
		
		// Each factor is clamped to 0.5..1, so 1.8 becomes 1 and 0.2 becomes 0.5.
		if(padland_ <0.5f){
			padland_ = 0.5f;
		}
		if(phoneland_<0.5f){
			phoneland_ = 0.5f;
		}
		if(phoneland_ >1){
			phoneland_ = 1;
		}
		if(padland_>1){
			padland_ = 1;
		}
}
}

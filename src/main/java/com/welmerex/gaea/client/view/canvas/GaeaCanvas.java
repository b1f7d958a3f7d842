/*
 * Custom Android View that paints pages by posting DrawEvents to the window-manager module, and
 * turns raw touch and key input into the app's own pen, scroll, swipe, multi-touch, long-press and
 * key events. A redraw starts in updateScreen or setDrawPage, which store an InvalidatePageEvent
 * in mInitEvent; onDraw then hands it to doDraw, which draws through an off-screen cache bitmap
 * when screen capture is enabled. Touches reach onTouchEvent and also onTouch, which feeds a
 * GestureDetector whose only acting callback is onLongPress, so init must run before touches
 * arrive. Per-gesture state (lastPenDown_, mode, isScreenScroll_, isLongPress, mPerformClick) is
 * reset on each accepted ACTION_DOWN and read by the later move and up handling.
 */
package com.welmerex.gaea.client.view.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.ClearViewStatusEvent;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyDownEvent;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.MenubarView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

public class GaeaCanvas extends View
  implements View.OnTouchListener,GestureDetector.OnGestureListener {

  /**
   * Log tag used by onKeyDown.
   */
  public static final String tag = "GaeaCanvas";
  Handler mUIEventHandler;
  public Canvas canvas_ = null;
  /**
   * Drawing rectangle given to every DrawEvent and used as the blit origin for the cache bitmap;
   * the layer constructor, setSize and setCanvasWidth set it, while the AttributeSet constructor
   * leaves its default.
   */
  private Rect_ rc_ = new Rect_();
  /**
   * Gesture mode read by ACTION_MOVE: 1 after an accepted single down, 2 after a second pointer
   * goes down, -1 after an up or pointer up, where moves post nothing.
   */
  private int mode;
  private Context context_;
  /**
   * Anchor of the current gesture; move thresholds and swipe direction are all measured from this
   * point.
   */
  private Point lastPenDown_ = new Point();
  /**
   * Also a debounce stamp: only a down more than 300 ms after the last accepted one updates it.
   */
  private long currentDownTime = -1;// 上次触笔时间
  /**
   * Set equal to currentDownTime when an up is handled, so a second up for the same accepted down
   * is skipped.
   */
  private long currentUpTime = -1;
  /**
   * New per accepted down and passed in both PenDownEvent and PenUpEvent, so handlers can fill in
   * the pressed and released views before it runs.
   */
  private PerformClick mPerformClick;
  /**
   * Set once a move passes the horizontal or vertical threshold, so at most one ScrollEvent_X is
   * sent per gesture.
   */
  private boolean scrollEventDetected;
  /**
   * When true, the following up skips swipe detection and goes straight to PenUpEvent.
   */
  private boolean isLongPress; // 是否长按事件
  /**
   * True from an accepted down until a handler consumes a scroll or move event or the swipe check
   * on up runs; while true, the up is tested as a swipe.
   */
  private boolean isScreenScroll_;
  private int screenW, screenH;
  /**
   * Set when this upper-layer canvas returned false for a down; it stops onLongPress from posting
   * for that gesture.
   */
  private boolean isTopViewDown = false;
  private GestureDetector gesture;
  private SwitchPageManner switchPageManner;
  
  public Object []invalidatelock = new Object[0];
  /**
   * 当前画板的层数，1表示上层，0表示下层
   */
  public int canvasLayer;
  int count = 1;
  /**
   * Layer-aware constructor; sizes rc_ to the full screen width and height from Global.
   */
  public GaeaCanvas(Context mycontext, int layer) {
    super(mycontext);
    canvasLayer = layer;
    context_=mycontext;
    rc_.SetRect(0, 0, Global.getGlobal().screenAllWidth_, Global
        .getGlobal().getScreenHeight());
  }

  /**
   * Inflation constructor: canvasLayer stays 0 and rc_ keeps its default size.
   */
  public GaeaCanvas(Context context, AttributeSet attrs) {
    super(context, attrs);
    context_ = context;
  }
  
  public int getScreenWidth(){
    return screenW;
  }
  
  public int getScreenHeight(){
    return screenH;
  }

  /**
   * Must run before touches reach onTouch, since it registers this view as touch listener and
   * creates the GestureDetector used there.
   */
  public void init(Context context){
    setOnTouchListener(this);
    setLongClickable(true);
    gesture = new GestureDetector(context, this);
    gesture.setIsLongpressEnabled(true);
  }

  /**
   * Page attached to every outgoing event and copied into mInitEvent on each onDraw.
   */
  HtmlPage page_;
  public void setPage(HtmlPage page) {
    page_ = page;
  }
  
  /**
   * Drops the page and the pending draw request, so onDraw draws nothing until a new request is
   * stored.
   */
  public void dispose(){
    page_ = null;
    mInitEvent = null;
  }
  /**
   * Last draw request; it is not cleared after drawing, so every later onDraw redraws with it
   * until replaced.
   */
  EventObj.InvalidatePageEvent mInitEvent = null;
  @Override
  protected void onDraw(Canvas canvas) {
    Graphic graphic = null;
    GaeaMain.create(canvas, context_);
    graphic = GaeaMain.getGraphic();
    
    // A pending page open is posted once, then cleared, so the next pass does not post it again.
    if (GaeaAndroid.openPage!=null) {
      EventManager.getInstance().postEvent(
          Module.MODULE_WINMANAGER,
          GaeaAndroid.openPage, context_);
      GaeaAndroid.openPage = null;
    }
    // Stored before doDraw, because doDraw blits the cache bitmap onto canvas_ rather than onto
    // its own canvas argument.
    canvas_ = canvas;
    
    if(mInitEvent!=null){
		mInitEvent.page=page_;
		doDraw(canvas, mInitEvent, graphic);
		boolean issupportscreancaption=Global.getOaSetInfo().isSupportScreenCapture;
		// The window's page callback is posted to the open-page handler instead of called here, so
		// it runs after this draw pass returns.
		if (issupportscreancaption) {
			// 回调页面绘制结束事件
			Utils.getOpenPageHander().post(
					new Runnable() {

						@Override
						public void run() {
							WinManagerModule wmm = (WinManagerModule)EventManager.
									getInstance().getModule(Module.MODULE_WINMANAGER);
							if (wmm != null) {
								Window win = wmm.getActiveWindow();
								if (win != null) {
									if (win.pageCallBack_ != null)
										win.pageCallBack_.callBack();
								}
							}
						}
					});
		}
    }
			
  }

  /**
   * With screen capture on, the passed canvas and graphic are swapped for the cache ones, the page
   * is drawn into the cache bitmap, and that bitmap is then copied onto canvas_. A clean-top-view
   * request only fills with transparent, and a page with canOnDraw false has the flag set true and
   * draws nothing this pass, so the next pass draws it.
   */
  public void doDraw(Canvas canvas,EventObj.InvalidatePageEvent initEvent, Graphic graphic) {
	  
		boolean issupportscreancaption = Global.getOaSetInfo().isSupportScreenCapture;
		if (issupportscreancaption) {
			GaeaMain.getInstance().creatCacheBitmap();
			canvas = GaeaMain.getInstance().getCacheCanvas();
			graphic = GaeaMain.getInstance().getcacheGgraphic();
		}
	  
    if (canvas == null || initEvent.page==null) {
      return;
    }
    if(initEvent.isCleanTopView)
    {
      canvas.drawColor(Color.TRANSPARENT);
      return;
    }
    canvas.drawColor(Color.TRANSPARENT);
    if (page_!=null&&!page_.canOnDraw) {
        page_.canOnDraw=true;
        return;
    }
    DrawEvent event_ = new DrawEvent(rc_);
    event_.graphic_ = graphic;
    
    // One instance is reused across passes, so opacity, scale, offsets and switchCount carry from
    // frame to frame; only the page-switch and signature flags are overwritten here.
    if (switchPageManner==null) {
      switchPageManner = new SwitchPageManner();
    }
    switchPageManner.isPageSwitch = initEvent.pageSwitch;
    switchPageManner.isSignature = initEvent.isSignature_;
    event_.switchPageManner = switchPageManner;
    event_.canvasLayer = canvasLayer;
    event_.isRotate = initEvent.isRotate;
    event_.isMove = initEvent.isMove;
    event_.page_ = initEvent.page;
    event_.initType = initEvent.initType;
    event_.isHtmlGroup = initEvent.isHtmlGroup;
    // The window-manager module does the actual page drawing through event_.graphic_ on the chosen
    // canvas.
    EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event_,context_);
	    if (issupportscreancaption) {
      Bitmap bitmap = GaeaMain.getInstance().getCacheBitmap();
      if (bitmap != null) {
        // CLEAR mode empties canvas_ first, so the cache bitmap replaces the old frame instead of
        // blending over it.
        canvas_.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);		    
        canvas_.drawBitmap(GaeaMain.getInstance().getCacheBitmap(), 
            rc_.x_, rc_.y_, new Paint());
	}	
    }
  }
  
  /**
   * Page-switch state shared with the window manager through DrawEvent; rect is sized to the full
   * screen when the object is created.
   */
  public static class SwitchPageManner{
    public float opacity = -1;
    public boolean isPageSwitch = false;
    public boolean isSignature = false;
    public boolean isCloseSwitch = false;
    public float switchScal = 1;
    public int moveX = 0;
    public int moveY = 0;
    public Rect_ rect = new Rect_(0, 0, Global.getGlobal().screenAllWidth_,
        Global.getGlobal().getScreenHeight());
    public int switchCount = 0;
    public int target = 1;
  }
   
  public class DoDrawEvent{
    public boolean isPageSwitch;
    public boolean isMove_;
    public HtmlPage page_ = null;
  }

  /**
   * 获取缓存位图
   * 
   * @return 位图
   */
  public Bitmap getBitmap() {
	return GaeaMain.getInstance().getCacheBitmap();
  }

  /**
   * 清理位图内存信息
   */
  public void clearBitmap() {
	  GaeaMain.getInstance().clearCacheBitmap();	
  }

  /**
   * Every action falls through to the GestureDetector; returning false lets Android still call
   * onTouchEvent for the same event.
   */
  public boolean onTouch(View v, MotionEvent event) {
    int eventAction = event.getAction();
    switch (eventAction) {
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
    case MotionEvent.ACTION_MOVE:
    default:
    	gesture.onTouchEvent(event);
    }
    return false;
  }
  
  public boolean onDown(MotionEvent e) {
    return true;
  }

  public void onShowPress(MotionEvent e) {
    
  }

  public boolean onSingleTapUp(MotionEvent e) {
    return false;
    
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
      float distanceY) {
    return false;
  }

  /**
   * On the lower layer it always posts; on the upper layer only when the last down there was not
   * left unhandled.
   */
  public void onLongPress(MotionEvent e) {
	  /*
	   * 上层画板已按下但未处理时，不分发长按事件
	   */
	  if(!isTopViewDown||canvasLayer!=1){
		isLongPress = true;
	    EventObj.HoldDownEvent evnet = new EventObj.HoldDownEvent();
	    evnet.x_ = (int) e.getX();
	    evnet.y_ = (int) e.getY();
	    evnet.canvasLayer = canvasLayer;
	    evnet.mPage = page_;
	    EventManager.getInstance().postEvent(
	            Module.MODULE_WINMANAGER, evnet, context_);
	  }
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
      float velocityY) {
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    int eventAction = event.getAction();
    boolean res = false;
    long  current= System.currentTimeMillis();
    
    // Masking the action makes pointer-down and pointer-up events match whatever pointer index
    // they carry.
    switch (eventAction & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	       isTopViewDown = false;
	       
	       // Debounce, e.g. a down at 1000 ms is accepted, one at 1200 ms is ignored (200 ≤ 300),
	       // and one at 1400 ms is accepted because the stamp stayed at 1000.
	       if(Math.abs(current-currentDownTime)>300){
		    	 currentDownTime=current;
			 	ClearViewStatusEvent clearViewStatus=new ClearViewStatusEvent();	
			    clearViewStatus.canvasLayer=this.canvasLayer;
			 	// View status is reset through handleEvent before the PenDownEvent is posted.
			 	EventManager.getInstance().handleEvent((short) 0, clearViewStatus, context_);
				mode = 1;
				isLongPress = false;
				scrollEventDetected = false;

				isScreenScroll_ = true;
				MotionEvent ev = event;
				// A coordinate of -1 leaves the previous anchor in place.
				if((int)ev.getX()!=-1&&(int)ev.getY()!=-1){
					lastPenDown_.x_ = (int) ev.getX();
					lastPenDown_.y_ = (int) ev.getY();
				}
				mPerformClick = new PerformClick();

				PenDownEvent takeev = new PenDownEvent();
				takeev.canvasLayer = canvasLayer;
				takeev.viewClick = mPerformClick;
				takeev.x_ = (int) ev.getX();
				takeev.y_ = (int) ev.getY();
			
				// At the down point the vertical offset is 0, so a ScreenScrollEvent is offered;
				// if a handler takes it, swipe detection is off for this gesture.
				handlePenMoveEvent((int) ev.getX(), (int) ev.getY());
				takeev.mPage = page_;
				res = EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
				    takeev, context_);
	       }
	      
		  /**
		   * 上层画板未处理按下事件时，标记为上层按下
		   */
		  if(res==false&&canvasLayer==1){
			 // res is also false when the down was debounced, so a fast repeat tap on the upper
			 // layer marks it as down too.
			 isTopViewDown = true;  
		  } 
		  break;

	    case MotionEvent.ACTION_UP:
	       // ACTION_UP is handled only for a down that was accepted above, so an ignored down
	       // never yields an up and an accepted down always does.
	       if(currentUpTime!=currentDownTime){
	    	   currentUpTime = currentDownTime;
				mode = -1;
				scrollEventDetected = false;
				// A swipe that a handler catches ends the gesture with a status reset and no
				// PenUpEvent.
				if(!isLongPress&&
						handleScreenScrollEvent(
						(int) event.getX(), (int) event.getY())) {
					ClearViewStatusEvent evnet = new ClearViewStatusEvent();
					EventManager.getInstance().handleEvent(
				    	(short) 0, evnet, context_);
					res = false;
					break;
				}
				else{
					// Null only if no down has been accepted yet.
					if (mPerformClick==null) {
						mPerformClick=new PerformClick();
					}
					MotionEvent ev = event;
					PenUpEvent takeev = new PenUpEvent();
					// Negative coordinates clamp to 0, e.g. an x of -3.5 truncates to -3 and
					// becomes 0.
					takeev.x_ = (int) ev.getX()<0?0:(int)ev.getX();
					takeev.y_ = (int) ev.getY()<0?0:(int)ev.getY();
					takeev.canvasLayer = canvasLayer;
					takeev.viewClick = mPerformClick;
					
					// Shared with the rest of the app as the latest release point.
					GaeaMain.clickPoint_.x_ = takeev.x_;
					GaeaMain.clickPoint_.y_ = takeev.y_;
					takeev.mPage = page_;
					res = EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
						takeev, context_);
					// The final local keeps this gesture's PerformClick for the delayed run even
					// if a new down replaces mPerformClick first.
					final PerformClick performClick = mPerformClick;
				    performClick.penUpEvent = takeev;
				    performClick.rememberWindowAttachCount();
				    postDelayed(new Runnable() {
				          public void run() {
				            post(performClick);
				            setPressed(false);
				          }
				        }, ViewConfiguration.getPressedStateDuration());
				  }
	       }  	
	      break;
	      
	    case MotionEvent.ACTION_CANCEL:
	      // A cancelled gesture restores a menubar left pressed.
	      processPendownAction();
	      break;
	      
	    case MotionEvent.ACTION_POINTER_DOWN:
	      {
	        // Pointers 0 and 1 are read as the pair; mode 2 sends the following moves to the
	        // multi-touch branch with mode_ 2.
	        mode = 2;
	        float x1 = event.getX(0);
	        float y1 = event.getY(0);
	        float x2 = event.getX(1);
	        float y2 = event.getY(1);
	        MultiTouchEvent multiTouchEvent = new MultiTouchEvent();
	        multiTouchEvent.mode_ = 0;
	        multiTouchEvent.pointOne_.x_ = (int) x1;
	        multiTouchEvent.pointOne_.y_ = (int) y1;
	        multiTouchEvent.pointTwo_.x_ = (int) x2;
	        multiTouchEvent.pointTwo_.y_ = (int) y2;
	        multiTouchEvent.canvasLayer = canvasLayer;
	        multiTouchEvent.mPage = page_;
	        res = EventManager.getInstance().postEvent(
	            Module.MODULE_WINMANAGER, multiTouchEvent, context_);
	      }
	      break;
	      
	    case MotionEvent.ACTION_POINTER_UP:
	    	{
		        // The lifting pointer is still in this event, so index 1 is valid; after mode -1,
		        // single-finger moves post nothing until the next accepted down.
		        mode = -1;
		        
				float x1 = event.getX(0);
		        float y1 = event.getY(0);
		        float x2 = event.getX(1);
		        float y2 = event.getY(1);
		        MultiTouchEvent multiTouchEvent = new MultiTouchEvent();
		        multiTouchEvent.mode_ = 3;
		        multiTouchEvent.pointOne_.x_ = (int) x1;
		        multiTouchEvent.pointOne_.y_ = (int) y1;
		        multiTouchEvent.pointTwo_.x_ = (int) x2;
		        multiTouchEvent.pointTwo_.y_ = (int) y2;
		        multiTouchEvent.canvasLayer = canvasLayer;
		        multiTouchEvent.mPage = page_;
	
		        res = EventManager.getInstance().postEvent(
		            Module.MODULE_WINMANAGER, multiTouchEvent, context_);
	      	}
		      break;
	    
	    case MotionEvent.ACTION_MOVE:
	      if (mode == 2) {
	    	float x1 = event.getX(0);
	        float y1 = event.getY(0);
	        float x2 = event.getX(1);
	        float y2 = event.getY(1);
	        MultiTouchEvent multiTouchEvent = new MultiTouchEvent();
	        multiTouchEvent.mode_ = 2;
	        multiTouchEvent.pointOne_.x_ = (int) x1;
	        multiTouchEvent.pointOne_.y_ = (int) y1;
	        multiTouchEvent.pointTwo_.x_ = (int) x2;
	        multiTouchEvent.pointTwo_.y_ = (int) y2;
	        multiTouchEvent.canvasLayer = canvasLayer;
	        multiTouchEvent.mPage = page_;
	        res = EventManager.getInstance().postEvent(
	            Module.MODULE_WINMANAGER, multiTouchEvent, context_);
	        break;
	      }
	      
	      // Example in dp: dragging 25 dp right from the anchor exceeds 20, so one ScrollEvent_X
	      // with moveToRight goes out, and it also exceeds 15, so a PenMoveEvent follows. A drift
	      // of 12 dp down first marks the scroll as detected, which blocks a later horizontal
	      // ScrollEvent_X.
	      if (mode == 1) {
	        float x1 = event.getX();
	        float y1 = event.getY();
			float x_move = Math.abs(x1 - lastPenDown_.x_);
			float y_move = Math.abs(y1 - lastPenDown_.y_);
	        
			if(!scrollEventDetected){
				int dp = Utils.changeDipToPx(20);
				int dpy=Utils.changeDipToPx(10);
			    if(x_move>dp){
				  ScrollEvent_X ScrollEvent=new ScrollEvent_X();
			      ScrollEvent.x_=(int) x1;
			      ScrollEvent.y_=(int) y1;
			      if(x1-lastPenDown_.x_>0){
			    	  ScrollEvent.moveToRight=true;
			      }
			      ScrollEvent.canvasLayer=this.canvasLayer;
			      ScrollEvent.mPage = page_;
			      res = EventManager.getInstance().postEvent(
				            Module.MODULE_WINMANAGER, ScrollEvent, context_);
			      if(res){
			          isScreenScroll_ = false;
			      }
			      scrollEventDetected = true; 
			    }else if(y_move>dpy){
			      scrollEventDetected = true;
			    }
			}
	        
	        /*
	         * 移动距离超过阈值时才分发移动事件
	         */
	        int dp = Utils.changeDipToPx(15);
			// Distances are from the down anchor, not the last move, so once past 15 dp every
			// later move is posted.
			if(x_move>dp||y_move>dp){
			    PenMoveEvent penMoveEvent = new PenMoveEvent();
			    penMoveEvent.x_ = (int) x1;
			    penMoveEvent.y_ = (int) y1;
			    penMoveEvent.canvasLayer=this.canvasLayer;
			    penMoveEvent.mPage = page_;
			    res = EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,
			        penMoveEvent, context_);
			    if (res) {
			      isScreenScroll_ = false;
			    }      
			}
	      }
	      break;
    }
    return res;
  }
  
  /**
   * Filled by the handlers during down and up, then run after the pressed-state delay. If both
   * ends hit the same view it clicks once and clears downClickView so a repeat run does nothing;
   * if they differ, a view still marked pressed has its pen flags cleared and is repainted.
   */
  public class PerformClick extends WindowRunnnable implements Runnable {
	public com.welmerex.gaea.client.html.view.View downClickView;
	public PenUpEvent penUpEvent;
	public com.welmerex.gaea.client.html.view.View upClickView;
    public void run() {
      if (downClickView!=null&&upClickView!=null&&upClickView==downClickView) {
        upClickView.performViewClick(); 
        downClickView=null; 
      }else {
		//保证单次点击事件的单一响应
		if(downClickView!=null&&upClickView!=null&&upClickView != downClickView){
			if(downClickView.penDown_){
				downClickView.penDown_=false;
				downClickView.penMove_=false;
				downClickView.invalidate();
			}
		}
	}
    }
  }
  
  /**
   * Records the window attach count when the up is handled; sameWindow is true only while the view
   * has focus and that count is unchanged.
   */
  private class WindowRunnnable {
    private int mOriginalAttachCount;
    public void rememberWindowAttachCount() {
      mOriginalAttachCount = getWindowAttachCount();
    }
    
    public boolean sameWindow() {
      return hasWindowFocus() && getWindowAttachCount() == mOriginalAttachCount;
    }
  }
  
  /**
   * 处理按钮pendown状态
   */
  private void processPendownAction(){
    // Applies only when the press began on a MenubarView and ended on nothing or on another kind
    // of view; reselecting selectedIndex and repainting drops the pressed look.
    if (mPerformClick!=null&&mPerformClick.downClickView!=null
          &&mPerformClick.downClickView instanceof MenubarView
          &&(mPerformClick.upClickView==null
            ||!(mPerformClick.upClickView instanceof MenubarView))) {
    	MenubarView menuView = (MenubarView)mPerformClick.downClickView;
        menuView.setSelectedMenu(menuView.selectedIndex);
        menuView.invalidate();
    }
  }
  
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    KeyDownEvent evnet = new KeyDownEvent();
    evnet.keyCode_ = keyCode;
    evnet.event = event;
    evnet.canvasLayer = canvasLayer;
    EventManager.getInstance().postEvent(
    	Module.MODULE_WINMANAGER, evnet, context_);
    Log.e(tag, "onKeyDown(): keyCode = " + keyCode);
    return false;
  }

  @Override
  public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    return true;
  }

  public void onAnimationStart(HtmlPage page) {
  }

  public void onAnimationEnd() {
  }

  /**
   * Installs a new, empty request; onDraw fills in its page from page_.
   */
  public void setDrawPage(HtmlPage page, boolean isClose) {
	  EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
	  mInitEvent=initEvent;
  }
  
  public void updateScreen(EventObj.InvalidatePageEvent initEvent) {
    mInitEvent = initEvent;
	// These cases call invalidate, which Android requires on the UI thread; others use
	// postInvalidate, which may be called from any thread.
	if(initEvent.pageSwitch||initEvent.isPenDown||initEvent.isAnimationSwitch){
	      invalidate();
	    }else{
	      postInvalidate();
	    }
  }

  public void setSize(int relWidth, int relHeight) {
    rc_.SetRect(0, 0, relWidth, relHeight);
  }
  
  public void setCanvasWidth(int width){
    rc_.SetRect(0, 0, width, Global.getGlobal().getScreenHeight());
  }
 

  /**
   * A vertical offset of at least a quarter of the screen width ends swipe detection, e.g. 180 px
   * on a 720 px wide screen. It always returns false.
   */
  public boolean handlePenMoveEvent(int x, int y) {
    int dis = Math.abs(y - lastPenDown_.y_); 
    if (dis >= Global.getGlobal().getScreenWidth() / 4) {
      isScreenScroll_ = false;
    }
    if (isScreenScroll_) {
      ScreenScrollEvent event = new ScreenScrollEvent();    
      event.direction_ = -1;
      event.lastPenMove_.x_ = x;
      event.lastPenMove_.y_ = y;
      event.mPage = page_;
      boolean ret = EventManager.getInstance().handleEvent((short) 0,
          event, context_);
      if (ret) {
        isScreenScroll_ = false;
      }
    }
    return false;
}
  
  
  /**
   * One-shot check: the flag is cleared first, and a swipe needs either axis to reach a third of
   * the screen width, e.g. 240 px at 720 px wide. A down at (100,500) and up at (400,520) gives
   * w=300, h=20, so right; ties go horizontal, and no movement on the main axis counts as right or
   * down. A side-screen handler is tried before the plain ScreenScrollEvent.
   */
  public boolean handleScreenScrollEvent(int x, int y) {
    boolean caught = false;
    if (isScreenScroll_) {
      int direction;
      isScreenScroll_ = false;
      int w, h;
      w = Math.abs(x - lastPenDown_.x_);
      h = Math.abs(y - lastPenDown_.y_);
      int dis = Global.getGlobal().getScreenWidth() / 3;
      if (w >= dis || h >= dis) {
        if (w >= h) {
          if (x >= lastPenDown_.x_) {
            direction = KeyEvent.KEYCODE_DPAD_RIGHT;
          } else {
            direction = KeyEvent.KEYCODE_DPAD_LEFT;
          }
        } else {
          if (y >= lastPenDown_.y_) {
            direction = KeyEvent.KEYCODE_DPAD_DOWN;
          } else {
            direction = KeyEvent.KEYCODE_DPAD_UP;
          }
        }
        SideScreenScrollEvent event = new SideScreenScrollEvent();
        event.direction_ = direction;
        event.lastPenDown_.x_ = lastPenDown_.x_;
        event.lastPenDown_.y_ = lastPenDown_.y_;
        event.lastPenUp_.x_ = x;
        event.lastPenUp_.y_ = y;
        event.mPage = page_;
        if (EventManager.getInstance().handleEvent((short) 0,
            event, context_)) {
          caught = true;
        } else {
          ScreenScrollEvent event_1 = new ScreenScrollEvent();
          event_1.direction_ = direction;
          event_1.lastPenDown_.x_ = lastPenDown_.x_;
          event_1.lastPenDown_.y_ = lastPenDown_.y_;
          event_1.lastPenUp_.x_ = x;
          event_1.lastPenUp_.y_ = y;
          event_1.mPage = page_;
          caught = EventManager.getInstance().handleEvent((short) 0,
              event_1, context_);
          isScreenScroll_ = caught;
        }
      }
    }
    return caught;
  }
  
  /**
   * 播放点击音效
   */
  public void playSound(){
    // playSoundEffect is posted to the open-page handler, not called directly.
    Utils.openPageHander.post(new Runnable() {
      public void run() {
        playSoundEffect(0);
      }
    });
  }
  
  public void onDestroy() {
  }
}

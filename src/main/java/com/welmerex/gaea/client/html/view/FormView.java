/*
 * Turns an HTML form element into a view that lays out, paints and submits its child controls.
 * Construction copies the element's attributes into fields; getPostParams walks the child view
 * tree for name/value pairs, getFormSubmitEvent packs them with action, method, enctype and
 * charset into a SubmitFormEvent, and submit routes that either to a local page open or, by the
 * urltype attribute, to a download, preview, open-file, signature or plain server request posted
 * through EventManager. When the first child is a PageView the form also acts as a horizontal
 * pager: handleScroll_XEvent sets scroll_x and starts a repaint thread, handlePenMoveEvent turns
 * the drag into the x_move offset that paint uses, and the pen-up path runs handlePageScroll to
 * snap back or switch currentPageIndex. The static previewSubmit is shared by every instance and
 * cleared by dispose.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PreviewFileEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SignatureFileEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.core.event.SubmitFormEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.mozilla.javascript.Function;

public class FormView extends BlockView {
	private String action;
	private String method;
	private String enctype;
	private String charset;
	private boolean hideprocess;
	private String successStr;
	private String failStr;
	private Function success;
	private Function fail;
	/**
	 * Set true once a horizontal drag is accepted; cleared on pen down or at the start of
	 * handlePageScroll, which also ends the startScroll_x repaint loop.
	 */
	public boolean scroll_x = false;//判断是否手动滑动中
	/**
	 * True only while handlePageScroll animates, so paint keeps applying x_move after the finger
	 * has lifted.
	 */
	public boolean scrolll_go = false;//判断是否需要翻页
	/**
	 * Horizontal drag offset in pixels from the pen-down x; negative means the page is dragged
	 * left, revealing the next page, positive reveals the previous one. Reset to 0 after each page
	 * turn.
	 */
	private int x_move = -1;
	/**
	 * Last submit event built by previewSubmit; one slot for all forms, so a later preview from
	 * any form replaces it.
	 */
	public static SubmitFormEvent previewSubmit;
	public FormView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}
	/**
	 * Each attribute is read with an empty-string default, except target and the hide-progress
	 * flag, which have their own defaults below.
	 */
	public void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		successStr = set.getAttribute_Str(669,"");
		failStr = set.getAttribute_Str(670,"");
		this.action = set.getAttribute_Str(223, "");
		this.method = set.getAttribute_Str(224,"");
		this.enctype = set.getAttribute_Str(225,"");
		this.charset = set.getAttribute_Str(226,"");
		this.id_ = set.getAttribute_Str(228, "");
		this.name_ = set.getAttribute_Str(200, "");
		
		this.target_ = set.getAttribute_Str(234, "_blank"); 
		// Only the four standard target names are kept (case-insensitive); anything else, for
		// example "main", becomes "_blank".
		if (!(target_.equalsIgnoreCase("_self")||target_.equalsIgnoreCase("_blank")||target_.equalsIgnoreCase("_parent")||target_.equalsIgnoreCase("_top"))){ 
            target_ = "_blank"; 
        }
		String hidesend = set.getAttribute_Str(
				645,
				"false");
		// The flag turns on only for the text "true" in any case; values such as "yes" or "1"
		// leave progress shown.
		this.hideprocess = false;
		if (hidesend.equalsIgnoreCase("true")) {
			this.hideprocess = true;
		} else {
			this.hideprocess = false;
		}
	}
	
    /**
     * Joins the collected pairs as key=value separated by "&", without URL-encoding, skipping
     * pairs whose key is null. Example: (a,1),(b,2) gives "a=1&b=2" after the trailing "&" is cut.
     * Returns null when there is no element or it has no children; a null value is appended by
     * StringBuffer as "null".
     */
    public String getSubmitString() {
    	String sbvalue = null;
    	if (pElement_ != null && pElement_.getElementCount() > 0) {
    		// 处理post参数
			LinkeHashMap paramsMap = new LinkeHashMap();
			this.getParagraphPostParams(this, paramsMap);
    		StringBuffer sb = new StringBuffer();
    		int size = paramsMap.size();
    		for (int i=0;i<size;i++) {
    			String key = paramsMap.keyAt(i);
    			String value = paramsMap.valueAt(i);
    			if (key != null) {
    				sb.append(key).append("=").append(value).append("&");
    			}
    		}
    		sbvalue = sb.toString();
    		if (sbvalue.endsWith("&")) {
    			sbvalue = sbvalue.substring(0,sbvalue.length()-1);
    		}
    	}
    	return sbvalue;
    }
    
	/**
	 * Delegates to the view's own collection into paramsMap. Null arguments count as success; a
	 * false result makes getPostParams return null, which cancels every submit path.
	 */
	public boolean getParagraphPostParams(View paragraph,
			LinkeHashMap paramsMap) {
		if (paragraph == null || paramsMap == null) {
			return true;
		}
		if (paragraph.getParagraphPostParams(paramsMap)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * After the base sizing, the content width is forced to the given x.
	 */
	public void setSize(int x, int y, int lastWidth, int lastHeight,
	            Context g) {
			super.setSize(x, y, lastWidth, lastHeight, g);
			contentSize_.width_ = x;
			return;
	}
	/**
	 * Only PageView children are resized: each gets the form's visible size minus padding, e.g.
	 * 480x800 with 10 px on every side gives 460x780. visiableSize_ is updated only when such a
	 * child exists, and handlePageScroll uses its width for the turn threshold.
	 */
	public void setVisableSize(Size sz, Context g) {
		View child = null;
		int n = getChildSize();
		for(int i = 0 ; i < n; i++){
			child = getChildView(i);
			if(child instanceof PageView)
			{
				visiableSize_.copy(sz);
				contentSize_.width_ = visiableSize_.width_ - viewPadding.leftPadding-viewPadding.rightPadding;
				contentSize_.height_ = visiableSize_.height_ - viewPadding.topPadding-viewPadding.bottomPadding;
				setChildSize(i, new Size(contentSize_.width_,contentSize_.height_));
				child.setVisableSize(sz, g);
			}
		}
		
	}
	/**
	 * In paging mode every child is placed at the same spot, (0, topPadding), so pages overlap and
	 * paint chooses which one to draw; otherwise the normal block layout runs.
	 */
	public void layoutX(int width, Context g){//第一个子view为PageView
		if(childViews_.size()>0 && childViews_.get(0) instanceof PageView){
			hasPageView = true;
			int childCnt = getChildSize();
			if(null != childLocations_ && !isInList) {
				childLocations_.clear();
			}
			if(null != childSizes_ && !isInList) {
				childSizes_.clear();
			}
			childLocations_ = new ArrayList<Location>(childCnt);
			childSizes_ = new ArrayList<Size>(childCnt);
			// Once any PageView reports it is shown, the flag stays true for the rest of the loop.
			boolean hasPageViewShow = false;
			for(int i = 0; i < childCnt; i++) {
				View v = getChildView(i);
				if(v != null && v instanceof PageView ){
					if(hasPageViewShow || ((PageView)v).isPageShow()){
						hasPageViewShow = true;
					}else{
						hasPageViewShow = false;
					}
				}
				addChildLocation(new Location(0, viewPadding.topPadding));
				v.setSize(width, (int)(-1.0), (int)(-1.0), (int)(-1.0), g);
			}
			// Guarantees one visible page: if none is shown, the first child (known to be a
			// PageView here) is marked shown.
			if(!hasPageViewShow){//如果所有的pageview不显示，则显示第一个
				View v = getChildView(0);
				if(v!=null && v instanceof PageView ){
					((PageView)v).setPageShowProperty(true);
				}
			}
		}else{
			super.layoutX(width, g);
		}
	}
	
	public int getPreferredSpan(int axis, Context g) {
		return super.getPreferredSpan(axis, g);
	}
	
	/**
	 * Clips to the intersection of the current clip and alloc, initialises CSS-derived background
	 * values once, fills the background, then paints each child at its layout location offset by
	 * padding and scrollPos_. Hidden PageViews only get their rect recorded; one flagged for
	 * animation is painted last, after the clip is restored, so it draws above its siblings.
	 */
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		PageView animationPage = null;
		Rect_ animationRect = null;
		int n = getChildSize();
		HtmlPage p = getPage();
		// 坐标区间绝对坐标
		Rect_ tempRect = new Rect_();
		// 得到原来的Clip区域
		Rect_ oldClip = g.getClipBounds();
		viewRc.copy(alloc);
		blockRect_.copy(alloc);
		// 将素材起始坐标加上padding
		int x = alloc.x_ + viewPadding.leftPadding;
		// Vertical scroll offset shifts every child; horizontal placement only adds the left
		// padding.
		int y = alloc.y_ + scrollPos_;
		// 得到自身的裁剪区域
		Rect_ clip = new Rect_(alloc);
		
		int saveIndex = 0;
		boolean isClipCanvas = false;
		// The canvas is saved only when the intersection is non-empty, so restoreToCount at the
		// end runs only in that case.
		Rect_.Intersect(oldClip, clip, blockClip);
		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			isClipCanvas = true;
			saveIndex = g.getCanvas().save();
			g.setClip(blockClip, getPage());
			clip.copy(blockClip);
		}
		tempRect.copy(clip);
		// CSS background values are resolved on the first paint, not in the constructor.
		if (this.isInitial_ == false) {
			this.initialViewCSS();
			this.isInitial_ = true;
			this.fillmode_ = cssTable_.getBackgroundFillMode(this.defaultFillmode_);
			this.clickFillmode_ = cssTable_.getBackgroundFillMode(this.defaultClickFillmode_);
			this.backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor,false);
			this.background_opacity = cssTable_.getBackgroundColorOpacity(this.defaultBackground_opacity);
			this.background_radius =  cssTable_.getBackgroundColorRadius();
			this.backGroundClickColor = cssTable_.getBackgroundClickColor(defaultBackGroundClickColor,false);
		}
		tempRect.copy(alloc);
		Rect_.Intersect(tempRect, clip, blockIntersect);
		if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
			// 画背景颜色
			if ((!penDown_ || !isFocusimg) && !p.isNeedDrawRoundRect_)
				g.drawRect(tempRect, backgroundColor, 0, background_opacity,  Paint.Style.FILL);
		}
		// 绘制div中的backgroudimage Began
		drawDivBackgroundImage(alloc, g);
		// 绘制div中的backgroudimage End
		Size sz;
		Location locationOff;
		View child;
		
		// Children beyond the recorded size or location lists fall back to an empty Size and
		// Location rather than indexing past the lists.
		for (int i = 0; i < n; i++) {
			if(this.getChildSizesCount()>i){
				sz = getChildSize(i);
			}else{
				sz = new Size();
			}
			if(this.getChildLocSize()>i){
				locationOff = getChildLocation(i);
			}else{
				locationOff = new Location();
			}
			tempRect.x_ = locationOff.x_ + x;
			tempRect.y_ = locationOff.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			child = getChildView(i);
			if(child != null){
				// 跳过画不必画的素材
				if(!(child instanceof PageView) || ((PageView)child).isPageShow()){
					Rect_.Intersect(tempRect, clip, blockIntersect);
					if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
						if(child.isCSSVisibility()){
							// During a drag or turn animation the current page is shifted by
							// x_move and its neighbour is painted beside it. Example with width
							// 480: x_move -100 puts the current page at x-100 and the next page at
							// x+380; x_move +100 puts the previous page at x+100-480 = x-380.
							if(hasPageView && (scroll_x || scrolll_go)){
								tempRect.x_ += x_move;
								child.paint(g, tempRect, context, drawEvent);
								if(x_move<0 && i<n-1){
									sz = getChildSize(i+1);
									child = getChildView(i+1);
									if(sz != null && child!=null && (child instanceof PageView)){
										locationOff = getChildLocation(i+1);
										if(locationOff != null){
											((PageView) child).setPageScroll(true);
											tempRect.x_ = locationOff.x_ + x;
											tempRect.y_ = locationOff.y_ + y;
											tempRect.width_ = sz.width_;
											tempRect.height_ = sz.height_;
											tempRect.x_ += visiableSize_.width_ + x_move;
											child.paint(g, tempRect, context, drawEvent);
										}
									}
								}else if(x_move>0 && i>0){
									sz = getChildSize(i-1);
									child = getChildView(i-1);
									if(sz != null && child!=null && (child instanceof PageView)){
										locationOff = getChildLocation(i-1);
										if(locationOff != null){
											((PageView) child).setPageScroll(true);
											tempRect.x_ = locationOff.x_ + x;
											tempRect.y_ = locationOff.y_ + y;
											tempRect.width_ = sz.width_;
											tempRect.height_ = sz.height_;
											tempRect.x_ += x_move - visiableSize_.width_;
											child.paint(g, tempRect, context, drawEvent);
										}
									}
								}
							}else{
								// currentPageIndex follows the PageView painted outside a drag,
								// which is the one the pen handlers count from.
								if(child instanceof PageView){
									currentPageIndex = i;
								}
								child.paint(g, tempRect, context, drawEvent);
							}
						}else{
							child.processCSSVisibility();
						}
						
					} else {
						// Children outside the clip are marked invisible, and GIF threads and
						// marquee timers are stopped so they stop working while off screen.
						child.setVisible(false);
						
						child.isAllVisible_ = false;
						child.processCSSVisibility();
						if(child instanceof GifImgView){
							((GifImgView) child).stopDrawThread();
						}else if(child instanceof MarqueeView){
							MarqueeView marview = (MarqueeView)child;
							marview.stopTimer();
							marview.isSetTimer_ = false;
						}
					}
				}else{
					((PageView) child).setPageRect(tempRect);
					if(((PageView) child).showAnimation){
						animationPage = (PageView) child;
						animationRect = new Rect_(tempRect);
					}
				}
			}
		}
		g.restoreClip(oldClip, getPage());
		if (isClipCanvas) {
			g.getCanvas().restoreToCount(saveIndex);
		}
		lastDrawRect_.SetRect(alloc.x_, alloc.y_, alloc.width_, alloc.height_);
		if(animationPage!=null){
			animationPage.paint(g, animationRect, context, drawEvent);
		}
	}
	
	/**
	 * Hold-down is swallowed while a horizontal page drag is in progress.
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent evt){
		if(hasPageView && scroll_x){
			return false;
		}
		return super.handleHoldDownEvent(evt);
	}

	
    /**
     * A new touch ends any drag in progress, which also stops the startScroll_x loop, and clears
     * each page's hasPaint flag.
     */
    public boolean handlePenDownEvent(PenDownEvent evt){
    	scroll_x = false;
    	if(hasPageView ){
	    	for(View view:childViews_){
	    		if(view instanceof PageView){
	    			PageView view1 = (PageView) view;
	    			view1.hasPaint = false;
	    		}
	    	};
    	}
    	return super.handlePenDownEvent(evt);
	}
    /**
     * Lifting the pen during a page drag finishes the turn instead of the normal pen-up handling.
     */
    public boolean handlePenUpEvent(PenUpEvent evt){
		if(hasPageView && scroll_x){
			return handlePageScroll();
		}
    	return super.handlePenUpEvent(evt);
	}
    /**
     * While dragging pages (and the page penState is not 2), x_move becomes the current x minus
     * the pen-down x, but only if a page exists in that direction. Example: pen down at 300, now
     * at 220, currentPageIndex 0 of 3 pages gives x_move -80. Moves that cannot turn a page return
     * false without reaching the base handler.
     */
    public boolean handlePenMoveEvent(PenMoveEvent evt){
    	int n = getChildSize();
		boolean b = false;
		if (n == 0) {
			return b;
		}
		if(penDown_ == false)
		{
			return b;
		}
		if(hasPageView && scroll_x && getPage().penState != 2){
			boolean isMove = false;
			// A pen exactly at the pen-down x goes to the else branch and is rejected there,
			// because it is not left of the start.
			if(evt.x_>lastPenDown_.x_){
				isMove = (currentPageIndex>0 && evt.x_>lastPenDown_.x_);
			}else{
				isMove = (currentPageIndex<getChildSize()-1 && evt.x_<lastPenDown_.x_);
			}
			if(isMove){
				x_move = evt.x_ - lastPenDown_.x_;
				GaeaMain.hideSoftInputPanel(getPage());
				return true;
			}
			return b;
		}
		b = super.handlePenMoveEvent(evt);
		return b;
	}
    
    @Override
    public boolean handleSipOpenEvent(SipOpenEvent evt) {
    	if(hasPageView){
    		int childCnt = getChildSize();
			for(int i = 0; i < childCnt; i++) {
				View v = getChildView(i);
				if(v != null && v instanceof PageView && ((PageView) v).isPageShow()){
					return v.handleSipOpenEvent(evt);
				}
			}
    	}
    	return super.handleSipOpenEvent(evt);
    }
    @Override
    public boolean handleSipCloseEvent(SipCloseEvent evt) {
    	if(hasPageView){
    		int childCnt = getChildSize();
			for(int i = 0; i < childCnt; i++) {
				View v = getChildView(i);
				if(v != null && v instanceof PageView && ((PageView) v).isPageShow()){
					return v.handleSipCloseEvent(evt);
				}
			}
    	}
    	return super.handleSipCloseEvent(evt);
    }
    /**
     * Paging by drag is allowed only when the parent BodyView or ScrollView says so; any other
     * parent disables it.
     */
    boolean isPagedrag(){
    	View parent = getParent();
    	if(parent instanceof BodyView){
    		return ((BodyView)parent).isPagedrag();
    	}else if(parent instanceof ScrollView){
    		return ((ScrollView)parent).isPagedrag();
    	}
    	return false;
    }
    /**
     * Starts a horizontal page drag only if paging is allowed, no child is already moving, the pen
     * is down and a page exists in the drag direction. PageView children get the event first, so a
     * nested horizontal scroller that consumes it keeps the form from paging.
     */
    public boolean handleScroll_XEvent(
    		ScrollEvent_X aciton){
    	boolean b = false;
    	if(!hasPageView || !isPagedrag())
    		return b;
    	if(childmove_)
    		return b;
    	int n = getChildSize();
		if (n == 0) {
			return b;
		}
		if(penDown_ == false)
		{
			return b;
		}
		if(aciton.moveToRight){//从左向右滑
			if(currentPageIndex>0 && aciton.x_>lastPenDown_.x_)
				b = true;
		}else{//从右向左滑
			if(currentPageIndex<getChildSize()-1 && aciton.x_<lastPenDown_.x_)
				b = true;
		}
		if(b){
			for (int i = 0; i < n; i++) {
				View child = getChildView(i);
				if (child instanceof PageView) {
					if(child.handleScroll_XEvent(aciton))
						return true;
				}
			}
			// The repaint thread is started only on the first accepted event of a drag; later
			// events just return true.
			if(!scroll_x){
				scroll_x = true;
				Thread t = new Thread(new Runnable(){
					@Override
					public void run() {
						FormView.this.startScroll_x();
					}
				});
				t.start();
			}
		}
    	return b;
    }
    /**
     * Posts a whole-page invalidate roughly every 50 ms until scroll_x goes false, sleeping only
     * the time left after the post; e.g. a 12 ms post leaves a 38 ms sleep. Runs on its own thread
     * and reads scroll_x afresh each loop.
     */
    public void startScroll_x(){
    	while(scroll_x){
    		try {
				long tick = System.currentTimeMillis();
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.isMove = true;
				initEvent.page = getPage();
				GaeaMain.getInstance().invalidate(initEvent);
				int tInterval = (int) (50L - (System.currentTimeMillis() - tick));
				if(tInterval>0){
					Thread.sleep(tInterval);
				}
			} catch (Exception e) {
				// Failures, including an interrupted sleep, are logged and the loop continues
				// while scroll_x stays true.
				Log.e(e.getMessage());
			}
    	}
    	
    }
    
    //手势结束后，处理翻页事件
    private boolean handlePageScroll(){
    	scroll_x = false;
    	// No horizontal movement: the event is consumed with no animation and no page change, and
    	// the pen flags are left as they are.
    	if(x_move == 0) return true;
    	int minWidth = visiableSize_.width_/3;
    	boolean move = false;
    	if(Math.abs(x_move)>minWidth){
    		move = true;
    	}
    	boolean turnRight = false;//是否向右滑动
    	if(x_move>0){
    		turnRight = true;
    	}
    	
    	//动画效果
    	scrolll_go = true;
    	int space = 0;
    	if(!move){
    		// Snap back moves a fifth per step toward zero: x_move 100 gives space 20 and steps
    		// 80, 60, 40, 20; the last fifth is dropped when x_move is reset to 0.
    		space = Math.abs(x_move)/5;
	    	if(x_move>0){
	    		for(int i=0;i<4;i++){
	    			x_move-=space;
	    			invalidate();
	    			try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
	    		}
	    	}else{
	    		for(int i=0;i<4;i++){
	    			x_move+=space;
	    			invalidate();
	    			try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
	    		}
	    	}
    	}else{//切换页面
    		// A turn covers the remaining width in fifths: width 480 and x_move -200 give space 56
    		// and steps -256, -312, -368, -424 before the reset.
    		space = (visiableSize_.width_-Math.abs(x_move))/5;
    		if(x_move>0){
	    		for(int i=0;i<4;i++){
	    			x_move+=space;
	    			invalidate();
	    			try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
	    		}
	    	}else{
	    		for(int i=0;i<4;i++){
	    			x_move-=space;
	    			invalidate();
	    			try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
	    		}
	    	}
    	}
    	scrolll_go = false;
    	// The shown page is hidden, and the previous page (right drag) or the next page (left
    	// drag) becomes current; pen-move already ensured that neighbour exists.
    	if(move){
    		View view = getChildView(currentPageIndex);
	    	if(view!=null && view instanceof PageView){
	    		((PageView)view).setPageShow(false);
	    		((PageView)view).setPageScroll(false);
	    	}
	    	if(turnRight){//向右滑动时，前一页view
	    		view = getChildView(--currentPageIndex);
	    		if(view!=null && view instanceof PageView){
		    		((PageView)view).setPageShow(true);
		    		((PageView)view).setPageScroll(false);
		    	} 
	    	}else{//向左滑动时，后一页view
	    		view = getChildView(++currentPageIndex);
	    		if(view!=null && view instanceof PageView){
		    		((PageView)view).setPageShow(true);
		    		((PageView)view).setPageScroll(false);
		    	} 
	    	}
    	}
    	x_move = 0;
    	invalidate();
    	// Pen state is cleared so moves after this turn are ignored until the next pen down.
    	penDown_ = false;
    	childmove_ = false;
    	penMove_ = false ;
		penFling_ = false;
		return true;
    }

	//预览
	public void previewSubmit(String url) {
		if (url != null && url.length() > 0) {
			PreviewFileEvent event = new PreviewFileEvent();
			HtmlPage p = getPage();
			event.appid_ = p.appid_;
			event.htmlPageUniqueIdentifier_ = p.uniqueIdentifier_;
			event.url_ = url;
			if (hideprocess == false) {
				event.isShowNCView_ = true;
			} else {
				event.isShowNCView_ = false;
			}
			SubmitFormEvent submitevent = this.getFormSubmitEvent();
			if (submitevent == null) return;
			//去除url参数
			for(int i =0 ;i<submitevent.formData_.size();i++){
				if (submitevent.formData_.keyAt(i).equalsIgnoreCase("url")) {
					submitevent.formData_.remove(i);
					break;
				}				
			}
			submitevent.datas_.put("appid", p.appid_);
			event.subMitFormEvent_ = submitevent;
			submitevent.url_=url;
			previewSubmit = submitevent;
			EventManager.getInstance().postEvent(1, event,GaeaMain.context_);
		}
	}
	//下载
	public void downloadSubmit(String url,String downfileNamefull) {
		if (url != null && url.length() > 0) {
			String fileneme = url.substring(url.lastIndexOf("/") + 1);
			HtmlPage p = getPage();
			GaeaReqEvent httpReq = new GaeaReqEvent(p.appid_, 9);//WEB_OPERATION_HANDLEHTTPREQUEST
			httpReq.hashMap_.put("appid", p.appid_);
			httpReq.hashMap_.put("url", url); 
			// Charset and the push and channel headers are added only when they are non-empty.
			if (this.charset.length() > 0) {
				httpReq.hashMap_.put("charset", this.charset);
			}
			httpReq.downloadFilename_ = "";
			if (downfileNamefull != null && !"".equals(downfileNamefull)) {
				httpReq.downloadFilename_ += downfileNamefull;
			} else {
				httpReq.downloadFilename_ += fileneme;
			}
			httpReq.srcModule_ = 0;
			if (p.pushidentifier_ != null && p.pushidentifier_.length() > 0) {
				httpReq.headerMaps_.put("pushidentifier", p.pushidentifier_);
			}
			if (p.channelid_ != null && p.channelid_.length() > 0) {
				httpReq.headerMaps_.put("channelid", p.channelid_);
			}
			if (hideprocess == false) {
				httpReq.isShowProgress_ = true;
			} else {
				httpReq.isShowProgress_ = false;
			}
			
			SubmitFormEvent submitevent = this.getFormSubmitEvent();
			if (submitevent == null) return;
			//去除url参数
			for(int i =0 ;i<submitevent.formData_.size();i++){
				if (submitevent.formData_.keyAt(i).equalsIgnoreCase("url")) {
					submitevent.formData_.remove(i);
					break;
				}				
			}
			submitevent.datas_.put("appid", p.appid_);
			// A caller-supplied name is also sent to the server as the "filename" field.
			if(downfileNamefull.length()>0){
				submitevent.formData_.put("filename", downfileNamefull);
			}
			httpReq.submitFormEvent_ = submitevent;
			// 判断文件是否存在
			String filePath = Utils.getSysFilePath("download", downfileNamefull);
			File fi = new File(filePath);
			if (fi != null && fi.isFile() && fi.exists()) {
				AlertCustomDialog dialog = new AlertCustomDialog(
						GaeaMain.getContext(), UIbase.AlertType.ALERT_ASK, downfileNamefull
								+ " "
								+ Utils
										.getString(R.string.exmobi_logicmodule_redownload), Utils
								.getString(R.string.exmobi_res_msg_ask), "");
				dialog.show();
				dialog.setOkClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) 
					{
						EventManager.getInstance().postEvent(3,httpReq,GaeaMain.context_);
					}
				});
			}else{
				EventManager.getInstance().postEvent(3,httpReq,GaeaMain.context_);
			}
			
		}
	}
	//打开
	public void openfiledSubmit(String url) {
		if (url != null && url.length() > 0) {
			String filename = url.substring(url.lastIndexOf("/") + 1);
			HtmlPage p = getPage();
			GaeaReqEvent httpReq = new GaeaReqEvent(p.appid_, 9);//WEB_OPERATION_HANDLEHTTPREQUEST
			httpReq.hashMap_.put("appid", p.appid_);
			httpReq.hashMap_.put("url", url);
			//标识为open form（带form参数的url打开）
			httpReq.downLoadType_=2;
			if (this.charset.length() > 0) {
				httpReq.hashMap_.put("charset", this.charset);
			}
			httpReq.downloadFilename_ = "";
				httpReq.downloadFilename_ += filename;
			httpReq.srcModule_ = 0;
			if (p.pushidentifier_ != null && p.pushidentifier_.length() > 0) {
				httpReq.headerMaps_.put("pushidentifier", p.pushidentifier_);
			}
			if (p.channelid_ != null && p.channelid_.length() > 0) {
				httpReq.headerMaps_.put("channelid", p.channelid_);
			}
			if (hideprocess == false) {
				httpReq.isShowProgress_ = true;
			} else {
				httpReq.isShowProgress_ = false;
			}
			
			SubmitFormEvent submitevent = this.getFormSubmitEvent();
			if (submitevent == null) return;
			//去除url参数
			for(int i =0 ;i<submitevent.formData_.size();i++){
				if (submitevent.formData_.keyAt(i).equalsIgnoreCase("url")) {
					submitevent.formData_.remove(i);
					break;
				}				
			}
			submitevent.datas_.put("appid", p.appid_);
			httpReq.submitFormEvent_ = submitevent;
			EventManager.getInstance().postEvent(3,httpReq,GaeaMain.context_);
		}
	}
	//电子签批上传请求 
	public void signatureSubmit(String url,boolean isSignaturePrivew,String urltype) {
		if (url != null && url.length() > 0) {
			String filename = url.substring(url.lastIndexOf("/") + 1);
			HtmlPage p = getPage();
			
			if(StringUtils.isNotEmpty(urltype)){
				int pos = urltype.indexOf('(');
				if(pos>0){
					//电子签批样式
					String styleParam = urltype.substring(pos+1,urltype.length()-1);
					p.sigatureStyle = styleParam;
				}else{
					p.sigatureStyle = "";
				}
			}
			
			SignatureFileEvent event = new SignatureFileEvent();
			event.page = p;
			//文件上传 url
			event.url_ = url;
			event.appid_ = p.appid_;
			// The identifier is deliberately empty here, unlike previewSubmit, which passes the
			// page's identifier.
			event.htmlPageUniqueIdentifier_ = "";
			if (charset != null && charset.length() > 0) {
				event.charset_ = charset;
			}
			if(isSignaturePrivew){
				event.isSignaturePrivew=true;
			}
			if (filename != null && filename.length() > 0) {
				event.fileName_ = filename;
			}
			if (p.pushidentifier_ != null && p.pushidentifier_.length() > 0) {
				event.headerMaps_.put("pushidentifier", p.pushidentifier_);
			}
			if (p.channelid_ != null && p.channelid_.length() > 0) {
				event.headerMaps_.put("channelid", p.channelid_);
			}
			if (hideprocess == false) {
				event.isShowNCView_ = true;
			} else {
				event.isShowNCView_ = false;
			}
			
			SubmitFormEvent submitevent = this.getFormSubmitEvent();
			
			if (submitevent == null) return;
			//去除url参数
			for(int i =0 ;i<submitevent.formData_.size();i++){
				if (submitevent.formData_.keyAt(i).equalsIgnoreCase("url")) {
					submitevent.formData_.remove(i);
					break;
				}				
			}
			submitevent.datas_.put("appid", p.appid_);
			event.subMitFormEvent_ = submitevent;
			EventManager.getInstance().postEvent(1, event,GaeaMain.context_);
		}
	}
	
	/**
	 * Restores each control's default value and recurses into children of block tags and tag type
	 * 21, treating those as BlockViews.
	 */
	public void resetChild(View child) {
		child.setDefaultValue();
		if(HtmlConst.isBlockTag(child.getTagType())
				|| child.getTagType() == 21) {
			BlockView bv = (BlockView) child;
			int size = bv.getChildSize();
			for(int i = 0; i < size; i++) {
				View childview = bv.getChildView(i);
				resetChild(childview);
			}
		}
	}
	/**
	 * Empty map when the form has no children, null when a child reports failure; callers treat
	 * null as "do not submit".
	 */
	public LinkeHashMap getPostParams() {
		LinkeHashMap postParams = new LinkeHashMap();
		if (getChildSize() > 0) {
			postParams = new LinkeHashMap();
			boolean isSuccess = this.getParagraphPostParams(this,
					postParams);
			if (!isSuccess) {
				postParams = null;
			}
		}
		return postParams;
	}
	/**
	 * Tag 51 submits only for the listed input types; tags 55 and 57 submit for any type. A null
	 * type gives false for every tag.
	 */
	public boolean isSubmitTag(int tagId, String attrtype) {
		boolean isSubmit = false;
		if (attrtype != null) {
			switch (tagId) {
			case 51:
				if (attrtype.equalsIgnoreCase("hidden")
						|| attrtype.equalsIgnoreCase("text")
						|| attrtype.equalsIgnoreCase("checkbox")
						|| attrtype.equalsIgnoreCase("radio")
						|| attrtype.equalsIgnoreCase("password")
						|| attrtype.equalsIgnoreCase("file")) {
					isSubmit = true;
				}
				break;
			case 55:
			case 57:
				isSubmit = true;
				break;
			}
		}
		return isSubmit;
	}

	public String getAction() {
		return action;
	}

	/**
	 * Setters update the field and the matching attribute together, so a later
	 * setPropertiesFromAttributes reads the same value, then repaint.
	 */
	public void setAction(String action) {
		this.action = action;
		AttributeSet set = getAttributes();
		set.setAttribute(223, this.action);
		this.invalidate();
	}

	public String getEnctype() {
		return enctype;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
		AttributeSet set = getAttributes();
		set.setAttribute(226, this.charset);
		this.invalidate();
	}

	public void setEnctype(String enctype) {
		this.enctype = enctype;
		AttributeSet set = getAttributes();
		set.setAttribute(225, this.enctype);
		this.invalidate();
	}

	public String getID() {
		return id_;
	}

	public void setID(String id) {
		this.id_ = id;
		AttributeSet set = getAttributes();
		set.setAttribute(228, this.id_);
		this.invalidate();
	}

	public int getChildViews() {
		return this.getChildSize();
	}

	public String getMethod() {
		return method;
	}
	
	/**
	 * An action starting with "res:" or "sys:" opens a local page with the form data as
	 * parameters; everything else goes to the server.
	 */
	public void submit() {
		if(action != null &&
				(action.startsWith("res:") || action.startsWith("sys:"))) {
			submitToLocal();
		} else {
			submitToServer();
		}
	}
	/**
	 * The urltype attribute picks the request kind, and each kind uses the action as its url.
	 * "signpreview" does not start with "signature", so it reaches its own branch. Any other value
	 * posts the plain submit event.
	 */
	private void submitToServer(){
		AttributeSet set = getAttributes();
		String urltype = set.getAttribute_Str(287,"");
		String filename = set.getAttribute_Str(357,"");
		if(urltype.equalsIgnoreCase("download")){
			String url =getAction();
			downloadSubmit(url,filename);
		}else if(urltype.equalsIgnoreCase("preview")){
			String url =getAction();
			previewSubmit(url);
		}else if(urltype.equalsIgnoreCase("openfile")){
			String url =getAction();
			openfiledSubmit(url);
		}else if(urltype.startsWith("signature")){
			String url =getAction();
			signatureSubmit(url,false,urltype);
		}else if(urltype.equalsIgnoreCase("signpreview")){
			String url =getAction();
			signatureSubmit(url,true,urltype);
		}else{
			SubmitFormEvent event = this.getFormSubmitEvent();
			if (event != null) {
				event.isHideProcessBar = hideprocess;
				EventManager.getInstance().postEvent(1, event,GaeaMain.context_);
			}
		}
	
	}

	/**
	 * Reads the target page and passes the fields as page parameters, opening it in the current
	 * window. Repeated keys are joined with "&": two checkboxes "c" with 1 and 2 give "1&2".
	 */
	private void submitToLocal() {
		String path = getUrlPath(action);
		String context = FileUtils.readFile(path, GaeaMain.getContext());
		HashMap<String, String> map = new HashMap<String, String>();
		LinkeHashMap formDatas = getPostParams();
		String apppath = Utils.getAppSysPath().substring(2);
		if(formDatas != null) {
			for(int i = 0; i < formDatas.size(); i++) {
				String key = formDatas.keyAt(i).toString();
				String value = formDatas.valueAt(i).toString();
				// 如果是File（参数以tempfilepath:开头）
				if(value.startsWith("tempfilepath:")) {
					value = value.substring("tempfilepath:".length());
					if(value.length() > 0) {
						int pos = value.indexOf(apppath);
						if (pos >= 0) {
							pos += apppath.length();
							StringBuffer tmp = new StringBuffer();
							tmp.append("sys:").append(value.substring(pos));
							value = tmp.toString();
						} else {
							StringBuffer tmp = new StringBuffer();
							tmp.append("file:").append(value);
							value = tmp.toString();
						}
					}
				}
				String data = map.get(key);
				if(data == null) {
					map.put(key, value);
				} else {
					StringBuffer tmp = new StringBuffer();
					tmp.append(data);
					tmp.append("&");
					tmp.append(value);
					map.put(key, tmp.toString());
				}
			}
		}
		OpenPageEvent event = new OpenPageEvent();
		event.appId_ = getAppId();
		event.hrefFilename_ = path;
		event.target_ = Utils.getTargetTypebyString(target_);
		event.isNewWindow_ = false; // 在当前窗口打开
		event.pageLocation_ = Utils.getpageLocation(path);
		event.xhtml_ = context;
		event.pageParameters_ = map;
		EventManager.getInstance().postEvent(
				0, event,GaeaMain.getContext());
		
	}

	/**
	 * Resets every child recursively and repaints once; does nothing for an empty form.
	 */
	public void reset() {
		int n = getChildSize();
		if(n == 0) {
			return;
		}
		for(int i = 0; i < n; i++) {
			View child = getChildView(i);
			resetChild(child);
		}
		this.invalidate();
	}

	public void setMethod(String method) {
		this.method = method;
		AttributeSet set = getAttributes();
		set.setAttribute(224, this.method);
		this.invalidate();
	};
	
	public String getName() {
		return name_;
	}

	public void setName(String name) {
		this.name_ = name;
		AttributeSet set = getAttributes();
		set.setAttribute(200, this.name_);
		this.invalidate();
	}
	
	public String getTarget() { 
        return target_; 
	}

	public boolean isHideprocess() {
		return hideprocess;
	}

	public void setHideprocess(boolean hideprocess) {
		this.hideprocess = hideprocess;
	}
	
	/**
	 * Null or non-standard targets become "_blank", matching the constructor's rule.
	 */
	public void setTarget(String target) { 
        if (!(target!=null &&(target.equalsIgnoreCase("_self")||target.equalsIgnoreCase("_blank")||target.equalsIgnoreCase("_parent")||target.equalsIgnoreCase("_top")))){ 
            target = "_blank"; 
        } 
        AttributeSet set = getAttributes();
		set.setAttribute(234, target);
        this.target_ = target; 
        this.invalidate();
	} 


	/**
	 * Returns null when the fields cannot be collected. Encoding and method are sent as codes: "2"
	 * for multipart/form-data or post, "1" otherwise, including empty. An empty form charset falls
	 * back to the page charset when that is set.
	 */
	public SubmitFormEvent getFormSubmitEvent() {
		LinkeHashMap data_ = getPostParams();
		if (data_ == null) {
			return null;
		}
		SubmitFormEvent event = new SubmitFormEvent();
		JSFormResponse jsFormRsp = new JSFormResponse();
		jsFormRsp.setForm(this);
		jsFormRsp.setSuccess(success);
		jsFormRsp.setSuccessStr(successStr);
		jsFormRsp.setFail(fail);
		jsFormRsp.setFailStr(failStr);
		jsFormRsp.setForm(this);
		event.jsFormRsp = jsFormRsp;
		event.url_ = getAction();
		event.enctype_ = getEnctype();
		event.charset_ = getCharset();
		event.method_ = getMethod();
		HtmlPage p = getPage();
		event.isHideProcessBar = this.hideprocess;
		event.appId_ = new String(p.appid_);
		// url 带path的需要补全
		String urlpath = null;
		urlpath = getUrlPath(event.url_);
		event.url_ = urlpath;
		
		StringBuffer dd = new StringBuffer();
		
		dd.append(event.url_);
		dd.delete(0, dd.length());
		
		String form_enctype = null;
		if (event.enctype_.length() <= 0) {
			dd.append(1);
		} else {
			if (event.enctype_.equalsIgnoreCase("multipart/form-data")) {
				dd.append(2);
			} else {
				dd.append(1);
			}
		}
		form_enctype = new String(dd);
		dd.delete(0, dd.length());
		
		String form_method = null;
		if (event.method_.length() <= 0) {
			dd.append(1);
		} else {
			if (event.method_.equalsIgnoreCase("post")) {
				dd.append(2);
			} else {
				dd.append(1);
			}
		}
		form_method = new String(dd);
		dd.delete(0, dd.length());
		dd.append(event.charset_);
		if (dd.length() <= 0) {
			dd.delete(0, dd.length());
			dd.append(p.charset_);
			if (dd.length() > 0) {
				event.charset_ = p.charset_;
			}
		}
		
		// Control keys go in unprefixed; ordinary fields follow with a "#" prefix, e.g. field q
		// becomes "#q".
		event.formData_.put("appid", event.appId_);
		
		if (event.url_.length() > 0) {
			event.formData_.put("url", event.url_);
		}
		if (form_enctype.length() > 0) {
			event.formData_.put("enctype", form_enctype);
		}
		if (event.charset_.length() > 0) {
			event.formData_.put("charset", event.charset_);
		}
		if (form_method.length() > 0) {
			event.formData_.put("method", form_method);
		}
		if (data_ != null) {
			for (int i = 0; i < data_.size(); i++) {
				String key = data_.getKey(i);
				String value = data_.getValue(i);
				StringBuffer keydata = new StringBuffer();
				keydata.append("#").append(key);
				//处理附件特殊参数
				if (value != null && value.startsWith("tempfilepath:")) {
					String strvaluedata = value.substring("tempfilepath:".length());
					String description = "";
					//去除附件描述字符串
					int pos = strvaluedata.indexOf(".@%#*");
					if(pos >=0){
						String tmp =  strvaluedata.substring(0,pos);
						String tmp1 = strvaluedata.substring(pos+".@%#*".length());
						strvaluedata = tmp;
						description = tmp1;
					}
					
					File fi = new File(strvaluedata);
					if (fi.exists()) {
						String FileName = strvaluedata;
						keydata.setLength(0);
						keydata.append("@").append(key).append(".filename");
						event.specialFormData_.add(keydata.toString(), FileName);
						//设置附件描述
						if(StringUtils.areNotEmpty(description)){
							keydata.setLength(0);
							keydata.append("@").append(key).append(".description");
							event.specialFormData_.add(keydata.toString(), description);
						}
						
						keydata.setLength(0);
						keydata.append("@").append(key).append(".data=").append(
								fi.length());
						event.specialFormData_.add(keydata.toString(), strvaluedata);
					} else {
						// A missing file still sends its keys, with an empty name and
						// "@key.data=0", so the receiver can tell the attachment field was empty.
						keydata.setLength(0);
						keydata.append("@").append(key).append(".filename");
						event.specialFormData_.add(keydata.toString(), "");
						//设置附件描述
						if(StringUtils.areNotEmpty(description)){
							keydata.setLength(0);
							keydata.append("@").append(key).append(".description");
							event.specialFormData_.add(keydata.toString(), description);
						}
						keydata.setLength(0);
						keydata.append("@").append(key).append(".data=").append(
								"0");
						event.specialFormData_.add(keydata.toString(),"");// 判定附件字段是否为空用
					}
				}else {
					event.formData_.add(keydata.toString(), value);
				}
			}
		}

		// The target string is mapped to a type code and back to text; it is sent only when that
		// text is non-empty.
		short target = Utils.getTargetTypebyString(target_);
		String targetText = Utils.getTargetType(target);
		if (targetText != null && targetText.length() > 0) {
			event.datas_.put("target", targetText);
		}

		if (p != null && p.pushidentifier_.length() > 0) {
			event.datas_.put("pushidentifier", p.pushidentifier_);
		}
		if (p != null && p.channelid_.length() > 0) {
			event.datas_.put("channelid", p.channelid_);
		}
		return event;
	}

	public String getSuccessStr() {
		return successStr;
	}

	public void setSuccessStr(String successStr) {
		this.successStr = successStr;
	}

	public String getFailStr() {
		return failStr;
	}

	public void setFailStr(String failStr) {
		this.failStr = failStr;
	}

	public Function getSuccess() {
		return success;
	}

	public void setSuccess(Function success) {
		this.success = success;
	}

	public Function getFail() {
		return fail;
	}

	public void setFail(Function fail) {
		this.fail = fail;
	}

	public String getUrlType() {
		AttributeSet set = getAttributes();
		return set.getAttribute_Str(287,"");
	}

	public void setUrlType(String urltype) {
		AttributeSet set = getAttributes();
		set.setAttribute(287, urltype);
	}

	public String getFileName() {
		AttributeSet set = getAttributes();
		return set.getAttribute_Str(357,"");
	}

	public void setFileName(String fileName) {
		AttributeSet set = getAttributes();
		set.setAttribute(357, fileName);
	}

	/**
	 * Lists every field as DirectFormSubmitInfo, type 1 for file values and type 0 otherwise. A
	 * file path starting with a backslash is prefixed with the app path, and all backslashes
	 * become '/': "tempfilepath:\img\a.png" with app path P gives "file:" + P + "/img/a.png". An
	 * empty path gives the value "file:".
	 */
	public ArrayList<DirectFormSubmitInfo> getSubmitData() {
		String path = Utils.getAppSysPath();
		ArrayList<DirectFormSubmitInfo> list = new ArrayList<DirectFormSubmitInfo>();
		LinkeHashMap datas = getPostParams();
		if(datas != null) {
			for(int j = 0; j < datas.size(); j++) {
				String formDataName = datas.keyAt(j);
				String formDataValue = datas.valueAt(j);
				StringBuffer formDataValuetmp = new StringBuffer();
				DirectFormSubmitInfo info = new DirectFormSubmitInfo();
				if(formDataValue.startsWith("tempfilepath:")) {
					info.type_ = 1;
					StringBuffer tmp = new StringBuffer();
					tmp.append("file:");
					int len = "tempfilepath:".length();

					// 当前表单上传文件路径/当前项目路径上传文件路径
					String tmpPath = formDataValue.substring(len);
					if (tmpPath.length()<=0){
						info.name_ = formDataName;
						info.value_ = tmp.toString();
						list.add(info);
						continue;
					}
					if(tmpPath.startsWith("\\"))
					{// 当前项目路径上传文件路径
						tmp.append(path);
					}
					tmp.append(tmpPath);
					// 转化平台的文件分隔符
					for(int i = 0; i < tmp.length(); i++) {
						char c = tmp.charAt(i);
						if(c == '\\') {
							formDataValuetmp.append('/');
						} else {
							formDataValuetmp.append(c);
						}
					}
					if (formDataValuetmp.length() > 0) {
						formDataValue = formDataValuetmp.toString();
					}
				} else {
					info.type_ = 0;
				}
				info.name_ = formDataName;
				info.value_ = formDataValue;
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * Clearing the shared static drops any pending preview submit, whichever form is disposed.
	 */
	@Override
	public void dispose() {
		super.dispose();
		previewSubmit = null ;
	}
}

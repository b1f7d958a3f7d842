package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.Function;

public class ScrollView extends BlockView
{
    public Context context_;
    
	/**
	 * Builds the view from its element, picks the divisor that turns fling velocity into a
	 * per-step pixel distance, and reads the scroll-related attributes.
	 */
	public ScrollView(Element elem)
	{
	    super(elem);
	    // On a pad the divisor is 8 dip instead of 10, so the same finger speed gives larger steps
	    // per inertial tick.
	    if(Global.isPAD)
	    {
	        timeMoveDur_ = Utils.changeDipToPx(8);
	    }
	    else
	    {
	        timeMoveDur_ = Utils.changeDipToPx(10);
	    }
	    // Starts with no scroll bar showing, no move begun and no fling pending, so the first pen
	    // down begins from a known state.
	    scrollShow_ = false;
	    penMoveInit_ = false;
	    penFling_ = false;
	    isShowScrollBar = true;
	    setPropertiesFromAttributes();
	}
	/**
	 * Reads attributes by numeric id and stores them in fields that the pen, scroll-callback and
	 * paint code use later.
	 */
	private void setPropertiesFromAttributes() 
	{
	    // 获取属性
        AttributeSet attr = this.getAttributes();
        
        // When the attribute is absent, page dragging stays enabled.
        pagedrag = attr.getAttribute_Bool(713, true);
		
		String scorllbar_v = attr.getAttribute_Str(641, "true");
		onScrollBottom = attr.getAttribute_Str(655, ""); 
		onScrollTop = attr.getAttribute_Str(650, ""); 
		// The scroll bar is hidden only when the attribute equals "false" in any letter case; any
		// other value, including the default "true", keeps it shown.
		isShowScrollBar = !scorllbar_v.equalsIgnoreCase("false");
		
		// These two strings are links opened by onScrollShow when scrolling starts and stops; an
		// empty value means no link is opened.
		onscrollstart = attr.getAttribute_Str(862, "");
		onscrollstop = attr.getAttribute_Str(863, "");
	}

	public boolean isPagedrag() {
        return pagedrag;
    }
	
	/**
	 * Stores the visible size, hands each child that size minus padding, records a size for each
	 * child, and then clamps scrollPos_ to the range the new size allows.
	 */
	@Override
	public void setVisableSize(Size sz,Context context)
	{
	    visiableSize_ = sz;
		int childCount = this.getChildSize();
		Size sztmp = new Size(sz);
		// The children get the inner box: for example an 800-high view with 10 top and 20 bottom
		// padding hands each child a height of 770.
		sztmp.width_ -= viewPadding.leftPadding+viewPadding.rightPadding;
		sztmp.height_ -= viewPadding.topPadding+viewPadding.bottomPadding;
		
      // While the soft keyboard is showing, allHeight and visiableHeight keep their earlier values
      // instead of taking the shrunken size.
      if(!this.getPage().softInputShow)
      {
        allHeight = sz.height_;
        visiableHeight = sz.height_;
      }
		for(int i=0;i<childCount;i++)
		{
			View view = this.getChildView(i);
			// A page child, whether direct or wrapped as the first child of a FormView, fills the
			// padded box, so the content size becomes that box and is recorded as the child's
			// size; other children get a 0 by 0 placeholder size.
			if(view instanceof PageView
			        ||(view instanceof FormView
                    &&((FormView)view).childViews_.size()>0
                    &&((FormView)view).getChildView(0) instanceof PageView))
			{
			    contentSize_.width_ = visiableSize_.width_ - viewPadding.leftPadding - viewPadding.rightPadding;
				contentSize_.height_ = visiableSize_.height_ - viewPadding.topPadding - viewPadding.bottomPadding;
				this.addChildSize(new Size(contentSize_.width_, contentSize_.height_));
			}
			else
			    this.addChildSize(new Size(0, 0));
			view.setVisableSize(sztmp,context);
		}
		// With content taller than the view, the offset must stay between the bottom limit and 0;
		// for example visible 800 and content 1200 give a limit of -400, so -500 becomes -400 and
		// 20 becomes 0.
		if(this.visiableSize_ != null && this.contentSize_ != null && this.visiableSize_.width_ > 0 && 
			this.visiableSize_.height_ < this.contentSize_.height_)
		{
			if (this.scrollPos_ < (this.visiableSize_.height_ - this.contentSize_.height_)) {
			  // The clamp to the bottom limit is skipped while the soft keyboard is shown, which
			  // keeps the current offset in that case.
			  if(!this.getPage().softInputShow)
			    this.scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
			}
			else
			{
				if (this.scrollPos_ > 0) 
				{
					this.scrollPos_ = 0;
				}
			}
		}
		else if(this.visiableSize_ != null && this.contentSize_ != null && this.scrollPos_ != 0 && this.visiableSize_.height_ >= this.contentSize_.height_)
		    this.scrollPos_ = 0;
		
		// Content that fits in the view never scrolls, so the offset always ends at 0 here
		// whatever the branches above did.
		if(visiableSize_.height_ >= contentSize_.height_){
		    scrollPos_ = 0;
		}
	}
	
    /**
     * Returns the size along an axis and, when no visible size is known yet, caches the chosen
     * value into visiableSize_ so later calls return it directly.
     */
    @Override
    public int getPreferredSpan(int axis,Context context)
    {
    	int width = Global.getGlobal().getScreenWidth();
        int span = 0;
        switch (axis) {
          case 0: // x axis
              // Width order: a visible width already set, else the CSS width resolved against the
              // screen width, else the content width; for example no visible width and CSS width
              // 300 gives 300 and stores it.
              if(visiableSize_.width_>0)
              {
                  span = visiableSize_.width_;
              }
              else
              {
                  int widthtmp = cssTable_.getStyleWidth(width,-1);
                  if(widthtmp>0)
                  {
                      visiableSize_.width_ = widthtmp;
                      span = widthtmp;
                  }
                  else
                  {
                      visiableSize_.width_ = contentSize_.width_;
                      span = contentSize_.width_;
                  }
              }
              break;
          case 1: // y axis
              // Height uses the same order, but the CSS height is resolved against 0 rather than a
              // screen dimension.
              if(visiableSize_.height_>0)
              {
                  span = visiableSize_.height_;
              }
              else
              {
                  int heighttmp = cssTable_.getStyleHeight(0,-1);
                  if(heighttmp>0)
                  {
                      visiableSize_.height_ = heighttmp;
                      span = heighttmp;
                  }
                  else
                  {
                      visiableSize_.height_ = contentSize_.height_;
                      span = contentSize_.height_;
                  }
              }
              break;
          // Axes other than 0 and 1 return a span of 0 and leave the cached size untouched.
          default:
              break;
          }
        return span;
    }
	  
    /**
     * Lays out a stack of pages when the first child is a page (directly or inside a FormView);
     * every other case goes to the BlockView layout.
     */
    @Override
    public void layoutX(int width, Context context)
    {
        if (childViews_.size() > 0
                && (childViews_.get(0) instanceof PageView
                        || (childViews_.get(0) instanceof FormView
                                && ((FormView) childViews_.get(0)).childViews_.size() > 0
                                && ((FormView) childViews_.get(0)).getChildView(0) instanceof PageView)))
        {
            hasPageView = true;
            int childCnt = getChildSize();
            // Inside a list the old location and size lists are not cleared before being replaced;
            // elsewhere they are emptied first.
            if (childLocations_ != null && !isInList)
            {
                childLocations_.clear();
            }
            if (childSizes_ != null && !isInList)
            {
                childSizes_.clear();
            }
            childLocations_ = new ArrayList<Location>(childCnt);
            childSizes_ = new ArrayList<Size>(childCnt);
            boolean hasPageViewShow = false;
            // Every child gets the same location, left edge and below the top padding, so the
            // pages sit on top of one another and only the shown one matters.
            for (int i = 0; i < childCnt; i++)
            {
                View v = getChildView(i);
                if (v != null && v instanceof PageView)
                {
                    // Remembers whether any page child already reports itself as shown.
                    hasPageViewShow = hasPageViewShow || ((PageView) v).isPageShow();
                }
                addChildLocation(new Location(0, viewPadding.topPadding));
                v.setSize(width, -1, -1, -1, context);
            }
            // When no page is shown, the first child is marked shown so the stack never paints as
            // empty.
            if (!hasPageViewShow)
            {
                View v = getChildView(0);
                if (v != null && v instanceof PageView)
                {
                    ((PageView) v).setPageShowProperty(true);
                }
            }
        }
        else
        {
            super.layoutX(width, context);
        }
    }

	/**
	 * Forwards the move to the child under the pen and otherwise scrolls by the distance since the
	 * previous move; returns true when the move was used here and false so a parent can handle it
	 * (no children, no pen down, clamped or mostly horizontal).
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event)
	{
		int x,y;
		int wndH,wndW,sH;
		Rect_ tempRect = new Rect_();		
		boolean isReset=false;
		int childCount = this.getChildSize();

		if(childCount == 0)
			return false;

		// Moves that arrive without a preceding pen down on this view are ignored.
		if(!penDown_)
			return false;
		
		 // moveY is set once the pen has travelled more than 30 px vertically from the recorded
		 // move start; lastPenMoveStart_ still holds the previous gesture's point until the init
		 // block below runs.
		 if (Math.abs(event.y_ - lastPenMoveStart_.y_) > 30)
		    {
			    moveY = true;
		    }

		// The first move of a gesture sets the start and end points to the same position and
		// starts the timer, so penMove_ cannot become true until a later move has changed
		// lastPenMoveEnd_.
		if(!penMoveInit_)
		{
			this.penMoveInit_ = true;
			this.lastPenMoveStart_.x_ = event.x_;
			this.lastPenMoveStart_.y_ = event.y_;
			this.lastPenMoveEnd_.x_ = event.x_;
			this.lastPenMoveEnd_.y_ = event.y_;
			this.penMoveStartTime_ = System.currentTimeMillis();
		}

		x = viewPadding.leftPadding;
		y = scrollPos_;
		
		// sH and wndH are both the screen height, so wndToScreenRC spans the whole screen from y
		// 0; a block-tag child therefore receives the move wherever the pen is on screen.
		sH = Global.getGlobal().getScreenHeight();
		wndH = Global.getGlobal().getScreenHeight();
		wndW = Global.getGlobal().getScreenWidth();
		Rect_ wndToScreenRC = new Rect_(0,wndH-sH,wndW,sH);
		for(int i=0 ; i<childCount ; i++)
		{			
			Size sz;
			// Children without a recorded size are tested with an empty Size, so the rectangle
			// test cannot hit them and only the block-tag screen test can.
			if(getChildSizesCount()>i)
			    sz = this.getChildSize(i);
			else sz = new Size();
			Location location = this.getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = this.getChildView(i);
			
			if(child.isCSSDisplay()&&(tempRect.contains(event.x_, event.y_)||(HtmlConst.isBlockTag(child.getTagType())&&wndToScreenRC.contains(event.x_, event.y_))))
			{
				PenMoveEvent ev = new PenMoveEvent();
				
				// The child gets coordinates relative to its own top-left corner, which already
				// includes the current scroll offset through y.
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				boolean ok = child.handlePenMoveEvent(ev);
				if(ok==true)
				{
					// isScroll is a local that childScrollPenMove cannot change, so the second
					// test sets childmove_ whenever the child accepted the move.
					boolean isScroll=false;
					if(child.childScrollPenMove(isScroll))
					{
						this.childmove_ = true;
					}
					if(isScroll==false)
					    this.childmove_ = true;
					return true;
				}
			}
		}
		
		// Once a child has taken part of the gesture, later moves are swallowed here and never
		// scroll this view, until pen up clears childmove_.
		if(this.childmove_)
		{
			return true;
		}
		
		// Scrolls only when content is taller than the view, or when a DragRefresh child exists,
		// which lets short content still be pulled past its ends.
		if((this.visiableSize_.width_ > 0 && this.visiableSize_.height_ < this.contentSize_.height_) || ishdiv)
		{
		    if(!this.penMove_)
		    {
		        // penMove_ becomes true when the recorded move start and end differ by more than 3
		        // px, and it stays true until pen up resets it.
		        this.penMove_ = Math.abs(this.lastPenMoveEnd_.y_ - this.lastPenMoveStart_.y_)>3;
		    }
		    this.scrollShow_ = true;
		    
		    // dy and dx are measured from the previous move event, not from the pen down, so each
		    // event adds only its own step to scrollPos_.
		    int dy = event.y_ - this.lastPenMove_.y_;
		    int dx = event.x_ - this.lastPenMove_.x_;
		    this.scrollPos_ += dy;

		    // resetScroll clamps or pins the new offset and may fire the top or bottom callback;
		    // its result becomes the inverse of the return value.
		    isReset = resetScroll();
		    
			//如果x方向位移>y方向位移，则应视为读书时的左右翻页等操作，此处不处理，返回后由父容器处理scroll_x操作
			if(Math.abs(dx)>Math.abs(dy))
		    {
		        isReset = true;
		    }

			HtmlPage page = this.getPage();
			// A pop-up page keeps its own copy of the offset in step with this view.
			if(page.isPopPage_) {
				page.scrollPos_ = scrollPos_;
			}

				// Without a drawing canvas nothing can be invalidated, so the move is reported as
				// unused.
				if(GaeaMain.getInstance().getCanvas(null, 2)==null) return false;
				
				EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
				initEvent.rc = null;
				initEvent.isMove = true;
				initEvent.page = page;
				GaeaMain.getInstance().invalidate(initEvent);
				
				// penMoveEndTime_ marks the last real vertical movement; pen up checks it to see
				// whether the finger was still moving just before release.
				if(dy!=0)
				{
					this.penMoveEndTime_ = System.currentTimeMillis();
				}
				
				// tmpValue_ holds the sign of the current movement; when the direction flips, the
				// move start point and time restart so a fling speed counts only the last stretch
				// in one direction.
				if(this.tmpValue_==0)
				{
					this.tmpValue_ = dy;
				}
				else if((dy>0 && this.tmpValue_ < 0) || (dy<0 && this.tmpValue_ > 0))
				{
					this.tmpValue_ = dy;
					this.penMoveStartTime_ = System.currentTimeMillis();
					this.lastPenMoveStart_.x_ = event.x_;
					this.lastPenMoveStart_.y_ = event.y_;
				}
				// Both the end point used by the fling test and the reference point for the next
				// dy move to this event.
				this.lastPenMoveEnd_.x_ = event.x_;
	            this.lastPenMoveEnd_.y_ = event.y_;
				this.lastPenMove_.x_ = event.x_;
				this.lastPenMove_.y_ = event.y_;		    
				return !isReset;
		}	
		
		return false;
	}

	/**
	 * A FormView that hosts pages gets the horizontal scroll and the event counts as handled; any
	 * other first child leaves it to the BlockView handling.
	 */
	@Override
	public boolean handleScroll_XEvent(ScrollEvent_X event)
    {
        int childCount = getChildSize();
        if (childCount == 0)
            return false;
        
        View child = getChildView(0);
        if(child instanceof FormView&&child.getChilds().size()>0&&(
                ((FormView)child).getChildView(0) instanceof PageView))
        {
            child.handleScroll_XEvent(event);
            return true;
        }
        else
            return super.handleScroll_XEvent(event);
    }
	
    /**
     * A long press during a move stops the inertial scroll, since the handler ends the loop once
     * isThreadRun is false; the event is always reported as handled.
     */
    public boolean handlePenLongEvent(PenLongEvent event)
    {
    	if(isPenMove())
	    {
	    	this.isThreadRun = false;
	    }
         return true;
    }
    
	/**
	 * Timestamps of the current gesture, in milliseconds, used by pen up to tell a fling from a
	 * slow drag.
	 */
	protected long penDownTime_ = 0;
	protected long penMoveStartTime_ = 0;
	protected long penMoveEndTime_ = 0;
	protected long penUpTime_ = 0;
	/**
	 * Signed pixel distance added to scrollPos_ on each inertial step; onThread moves it 2 px
	 * toward zero per step.
	 */
	protected int scrollMoveDur_ = 10;
	/**
	 * Divisor turning a fling velocity in px per second into the first step size; set from dip in
	 * the constructor.
	 */
	protected int  timeMoveDur_;
	final int time = 2;
    /**
     * Output rectangle reused by paintDragState for the intersection of the indicator with the
     * view's area.
     */
    Rect_ bodyIntersect = new Rect_();
    /**
     * Copy of the area given to the latest paint, returned by getBodyRect.
     */
    public Rect_ scrollRect_ = new Rect_(0, 0, 0, 0);
    /**
     * Position of the previous pen event; each move scrolls by the difference from it.
     */
    public Point lastPenMove_ = new Point();
    protected Point lastPenMoveStart_ = new Point();
    protected Point lastPenMoveEnd_ = new Point();
	
	/**
	 * Sign memory of the last vertical step; 0 means no direction seen yet in this gesture.
	 */
	protected int tmpValue_ = 0;
	/**
	 * Starts a gesture: clears the per-gesture flags, stops any inertial scroll and offers the
	 * press to the child under the pen; returns true when no child takes it so this view keeps the
	 * gesture.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event)
	{
		int x,y;
		Rect_ tempRect = new Rect_();
		moveY = false;
		int childCount = this.getChildSize();
		
		if(childCount == 0 )
		    return false;
		
		this.lastPenDown_.x_ = event.x_;
		this.lastPenDown_.y_ = event.y_;
		this.lastPenMove_.x_ = event.x_;
		this.lastPenMove_.y_ = event.y_;
		
		this.childmove_ = false;
		this.penDown_ = true;
		this.penMove_ = false;
		this.penMoveInit_ = false;
		this.penDownTime_ = System.currentTimeMillis();
		this.penMoveStartTime_ = 0;
		this.penUpTime_ = 0;
		this.scrollMoveDur_ = 10;
		this.tmpValue_ = 0;
		// Setting isThreadRun false here makes the next queued 1030 message end the inertial loop,
		// so a touch stops a fling.
		this.isThreadRun = false;
		this.penFling_ = false;
		
		x = viewPadding.leftPadding;
		y = scrollPos_;
		
		for(int i = 0;i < childCount;i++)
		{
			Size sz;
			if(getChildSizesCount()>i)
			    sz = this.getChildSize(i);
			else sz = new Size();
			Location location = this.getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = this.getChildView(i);
			// Pages in a stack that are not shown are skipped, so only the visible page can take
			// the press.
			if(child instanceof PageView&&!(((PageView)child).isPageShow()))
			    continue;
			if(tempRect.contains(event.x_, event.y_))
			{
			    // A child hidden by CSS visibility still blocks the press: it is consumed here and
			    // not passed to children further on.
			    if(!child.isCSSVisibility())
                    return true;

				PenDownEvent ev = new PenDownEvent();
				
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				ev.viewClick = event.viewClick;

				// An HtmlView or ExmobiWebView under the pen makes the method return false so the
				// press is not consumed here and the child is not called.
				if(child instanceof HtmlView)
				{
				    return false;
				}
                else if (child instanceof ExmobiWebView)
                {
                    return false;
                }
				if(child.handlePenDownEvent(ev))
					return true;
			}
		}
		
		return true;
	}

	/**
	 * Ends a gesture: detects a fling, lets a DragRefresh child settle, passes the release to the
	 * child under the pen, starts inertial scrolling when the finger was moving fast, and clamps
	 * the offset.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event)
	{
	    int x,y;
		Rect_ tempRect = new Rect_();
		int childCount = this.getChildSize();		
		
		if(childCount == 0 )
		    return false;
		
		// The scroll bar flag drops even when no pen down was seen, so onScrollShow on the next
		// paint can fire the stop link.
		this.scrollShow_ = false;
		
		if(!this.penDown_)
			return false;

		this.penUpTime_ = System.currentTimeMillis();
		// With no drag and no child move, a release more than 10 px from the press within 500 ms
		// counts as a fling; for example 40 px in 200 ms qualifies.
		if(!this.penMove_ && !this.childmove_)
		{
			long durTime = this.penUpTime_ - this.penDownTime_;
			int dy = event.y_ - this.lastPenDown_.y_;
			if(Math.abs(dy)>10 && durTime<500){
				this.penFling_ = true;
			}
		}
		// By precedence this reads (ishdiv && !handleDragState()) || !ishdiv; when a DragRefresh
		// child exists, handleDragState runs first, and if it pins the offset the dispatch, fling
		// and clamp below are skipped and true is returned at the end.
		if(ishdiv&&!handleDragState()||!ishdiv){
		    
        x = viewPadding.leftPadding;
        y = scrollPos_;
        
        for(int i = 0;i < childCount;i++)
        {
            Size sz;
            if(getChildSizesCount()>i)
                sz = this.getChildSize(i);
            else sz = new Size();
            Location location = this.getChildLocation(i);
            tempRect.x_ = location.x_ + x;
            tempRect.y_ = location.y_ + y;
            tempRect.width_ = sz.width_;
            tempRect.height_ = sz.height_;
            View child = this.getChildView(i);
            if(child.isCSSDisplay()&&tempRect.contains(event.x_, event.y_))
            {
                PenUpEvent ev = new PenUpEvent();

                ev.x_ = event.x_ - tempRect.x_;
                ev.y_ = event.y_ - tempRect.y_;
                // Absolute coordinates are carried down by adding the child's offset to the
                // incoming absolute position.
                ev.abs_x = event.abs_x + tempRect.x_;
                ev.abs_y = event.abs_y + tempRect.y_;
                ev.viewClick = event.viewClick;
                boolean ok = child.handlePenUpEvent(ev);
                if(ok==true)
                {
                    boolean isScroll=false;
                    if(child.childScrollPenMove(isScroll))
                    {
                        this.childmove_ = true;
                    }
                    break;
                }
                else if(child.penDown_&&(event.y_>=Global.getGlobal().getScreenHeight()||event.y_<=child.viewRc.y_))
                {
                    View view = child;
                    // A body or block child is used as its own container; for any other child the
                    // parent is used, falling back to the child when there is no parent.
                    if((view instanceof BodyView) || (view instanceof BlockView))
                    {
                    }else{
                        if(child.getParent()==null)
                            view = child;
                        else
                            view = child.getParent();
                    }
                    if(view instanceof BodyView)
                    {
                        BodyView v = (BodyView)view;
                        // Releasing below the screen bottom sends that container to the top;
                        // otherwise an offset past its bottom limit is pulled back to the limit.
                        if(event.y_>=Global.getGlobal().getScreenHeight())
                            v.scrollPos_= 0;
                        else if(v.scrollPos_ < (v.visiableSize_.height_ - v.contentSize_.height_)&&v.visiableSize_.height_<v.contentSize_.height_){
                            v.scrollPos_ = v.visiableSize_.height_ - v.contentSize_.height_;
                        }
                        v.scrollShow_ = false;
                        v.isThreadRun = false;
                    }
                    else if(view instanceof BlockView)
                    {
                        BlockView v = (BlockView)view;
                        if(event.y_>=Global.getGlobal().getScreenHeight())
                            v.scrollPos_= 0;
                        else if(v.scrollPos_ < (v.visiableSize_.height_ - v.contentSize_.height_)&&v.visiableSize_.height_<v.contentSize_.height_){
                            v.scrollPos_ = v.visiableSize_.height_ - v.contentSize_.height_;
                        }
                        v.scrollShow_ = false;
                        v.isThreadRun = false;
                    }    
                    invalidate();
                }
            }
        }
	
		if(!this.childmove_)
		{
			if(this.penMove_)
			{
				// A moving release counts as a fling only if the last real move was at most 100 ms
				// before release, the net move exceeds 3 px and the move lasted more than 10 ms.
				long timeDur = this.penUpTime_ - this.penMoveStartTime_;
				int penmoveDur = this.lastPenMoveEnd_.y_ - this.lastPenMoveStart_.y_;
				if((this.penUpTime_-this.penMoveEndTime_)<=100 && Math.abs(penmoveDur)>3 && timeDur>10)
				{
					// Speed in px per second over the whole press: for example 240 px in 400 ms
					// gives 600, and with a divisor of 30 the first step is 20 px.
					float timeDuration = (float)(penmoveDur * 1000.0)/(this.penUpTime_ - this.penDownTime_);
					// Speeds under 100 px per second end without inertial scrolling.
					if(Math.abs(timeDuration)>= 100)
					{
						this.scrollShow_ = true;
						this.scrollMoveDur_ = (int)timeDuration / this.timeMoveDur_;
						this.isThreadRun = true;
						// isContainerScroll lets paint keep posting step messages; it and
						// isThreadRun must both be set before startScroll for the loop to
						// continue.
						this.isContainerScroll = true;
						startScroll();					
					}
				}			
			}
			else if(this.penFling_)
			{
				// A fling without move events measures the distance from the press to the release
				// point, over the same press-to-release time.
				int penmoveDur = event.y_ - this.lastPenDown_.y_;
				float timeDuration = (float)(penmoveDur * 1000.0)/(this.penUpTime_ - this.penDownTime_);
				if(Math.abs(timeDuration)>= 100)
				{
					this.scrollShow_ = true;
					this.scrollMoveDur_ = (int)timeDuration / this.timeMoveDur_;
					this.isThreadRun = true;
					this.isContainerScroll = true;
					startScroll();					
				}
			}
		}
		
		// All pen flags return to rest so the next gesture starts clean even if no pen down resets
		// them first.
		this.penDown_ = false;
		this.childmove_ = false;
		this.penMove_ = false;
		this.penMoveInit_ = false;
		this.penFling_ = false;
		
		// Same clamp as in setVisableSize, but each change also repaints; the bottom clamp is
		// skipped while the soft keyboard is showing.
		if(this.visiableSize_ != null && this.contentSize_ != null && this.visiableSize_.width_ > 0 && 
			this.visiableSize_.height_ < this.contentSize_.height_)
		{
			if (this.scrollPos_ < (this.visiableSize_.height_ - this.contentSize_.height_)) 
			{
			  if(!this.getPage().softInputShow)
			    this.scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
				invalidate();
			}
			else
			{
				if (this.scrollPos_ > 0) 
				{
					this.scrollPos_ = 0;
					invalidate();
				}
			}
		}
		else if(this.visiableSize_ != null && this.contentSize_ != null && this.scrollPos_ != 0 && this.visiableSize_.height_ >= this.contentSize_.height_)
		{
			this.scrollPos_ = 0;
			invalidate();
		}
		
		return true;
		}
		
		return true;
	}
	
	/**
	 * Queues the first inertial step on the view's handler; later steps are queued by paint as
	 * long as the loop is active.
	 */
	public void startScroll()
    {	    
	    sv = this;	    
	    Message msg = new Message();
        msg.what = 1030;
        handler.sendMessage(msg);
    }
    
    /**
     * Advances one inertial step: moves the offset by scrollMoveDur_, clamps at the ends, slows
     * the step and invalidates the page; when content fits or the page is animating it only stops
     * the loop.
     */
    private void onThread()
	{
        scrollShow_ = true;
        boolean stopTimer = false;
        if(visiableSize_.width_ > 0 
        		&& visiableSize_.height_ < contentSize_.height_
        		&& !this.getPage().isStartAnimation)
        {
        	scrollPos_ += scrollMoveDur_;
		    // Past the bottom the offset is pinned to the limit, or further down by the indicator
		    // height while a bottom refresh is running, and the loop stops.
		    if (scrollPos_ < (visiableSize_.height_ - contentSize_.height_))
		    {
		        scrollPos_ = visiableSize_.height_ - contentSize_.height_;
		        if(dragRefresh_bottom!=null&&dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh)
		        {
		            scrollPos_ = (visiableSize_.height_ - contentSize_.height_)-dragRefresh_bottom.maxHeiht;
		        }else{
		            scrollPos_ = visiableSize_.height_ - contentSize_.height_;
		        }
		        stopTimer = true;
		    }
		    else if (scrollPos_ >= 0)
		    {
		        
		        // Reaching or passing the top pins the offset to 0, or to the indicator height
		        // while a top refresh is running, and the loop stops.
		        if(dragRefresh_top!=null&&dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh)
                {
                    scrollPos_ = dragRefresh_top.maxHeiht;
                }else{
                    scrollPos_ = 0;
                }
                stopTimer = true;         
		    }
		    
		    // The step shrinks by 2 toward zero and the loop stops once it reaches 8 or less in
		    // size; for example starting at 20, the steps moved are 20, 18, 16, 14, 12 and 10, 90
		    // px in all.
		    if (scrollMoveDur_ > 0)
		    {
		        scrollMoveDur_ -= 2;
		        if(scrollMoveDur_ <= 8)
	        	{
	        		stopTimer = true;
	        	}
		    }
		    else
		    {
		        scrollMoveDur_ += 2;
		        if(scrollMoveDur_ >= -8)
	        	{
	        		stopTimer = true;
	        	}
		    }
		    
		    // Clearing isThreadRun here makes the handler clear isContainerScroll and sv on the
		    // next message, which ends the loop.
		    if(stopTimer)
			{
		    	this.scrollShow_ = false;
		    	this.isThreadRun = false;
			}
        
			        // The invalidate leads to paint, which posts the next step message while the
			        // offset is nonzero.
			        EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			        initEvent.rc = null;
			        initEvent.isMove = true;
			        initEvent.page = ScrollView.this.getPage();
			        GaeaMain.getInstance().invalidate(initEvent);
        }else {
        	this.isThreadRun = false;
        }
	}
    
    /**
     * Handler bound to the looper of the thread that builds the view; message 1030 runs one
     * inertial step and then checks whether an end of the content was reached.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1030: // inertial scroll step
                    {
                        if (isThreadRun)
                        {
                        	try
						    {
	                        	if(sv != null)
	    						{
	                        		sv.onThread();
	    						}
	                        	
	                        	// With no showList on the page, an offset at or above 0 after the
	                        	// step is set to 0 and the top callback is queued on
	                        	// Utils.openPageHander.
	                        	if (scrollPos_ >= 0 && getPage().showList == null)
                                {
	                        		scrollPos_ = 0;
	                        		
                                    Utils.openPageHander.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            onscrollTop();               
                                        }
                                    });
                                }
                                // An offset whose visible bottom reaches the content end is pinned
                                // to the bottom limit (when the content height is positive) and
                                // the bottom callback is queued.
                                if (scrollPos_ < 0
                                        && Math.abs(scrollPos_) + visiableSize_.height_ >= contentSize_.height_ && getPage().showList == null)
	                    		{
                                    if(contentSize_.height_>0){
                                        scrollPos_ = visiableSize_.height_ - contentSize_.height_;
                                    }
                                    Utils.openPageHander.post(new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            onscrollBottom();
                                        }
                                    });
                                }
                            }
	                        catch (Exception e)
	                        {
                                Log.e(e.getMessage());
                            }
					    }
                        else
                        {
                        	// Once isThreadRun is false, the next message ends the loop; paint
                        	// stops posting because isContainerScroll is false.
                        	isContainerScroll = false;
                        	sv = null;
                        }
                    }
                break;
                default:
                break;
            }
        }
    };
    
    /**
     * True while an inertial scroll loop is running; paint reads it to post the next step.
     */
    boolean isContainerScroll = false;
    /**
     * View the handler calls onThread on; set by startScroll and cleared when the loop ends.
     */
    ScrollView sv = null;
	/**
	 * Paints background, drag indicator, children shifted by scrollPos_ and the scroll bar inside
	 * a clip of this view's area, and drives the inertial scroll loop by posting its next step.
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent)
	{
        // At offset 0 no step is posted, so the loop pauses at the top even if isThreadRun is
        // still set.
        if(isContainerScroll&&scrollPos_!=0&&handler!=null)
        {
            Message msg = new Message();
            msg.what = 1030;
            handler.sendMessage(msg);
        }
		this.scrollRect_.copy(alloc);
		this.viewRc.copy(alloc);
		int childCount = this.getChildSize();
        
		int x_,y_;
		Size sz;
		Location location;
		Rect_ tempRect,rc;
                        
		x_ = alloc.x_ + viewPadding.leftPadding;
        y_ = alloc.y_ + scrollPos_;
        
        // The clip is narrowed to the overlap of the current clip and this view; the canvas is
        // saved only when that overlap is non-empty, and the count is restored at the end.
        Rect_ oldClip = g.getClipBounds();
		Rect_ clip = new Rect_(alloc);
		Rect_ tmp = Rect_.Intersect(oldClip, clip);
        
        int restoreTo=0;
        boolean isClipCanvas= false;
		if(tmp.width_ > 0 && tmp.height_ > 0)
        {
            isClipCanvas = true;
            restoreTo = g.getCanvas().save();
            g.setClip(tmp,this.getPage());
        }
		
		tempRect = new Rect_(alloc);
		
		// Background fill modes, opacity, initial scroll-bar flag and color are read from CSS once
		// on the first paint and reused afterwards.
		if(!isInitial_)
        {
            isInitial_ = true;
            
            fillmode_= cssTable_.getBackgroundFillMode(this.defaultFillmode_);
            clickFillmode_ = cssTable_.getBackgroundFillMode(this.defaultClickFillmode_);
            initialshowscroll = cssTable_.getInitialShowsSroll(this.initialshowscroll);
        	   background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
            if (this.getTagType() != 22 && this.getTagType() != 23)
            {
            	backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor,true);
            }
            else 
            	backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor,true);
        }
        // A background color of 0 means no color fill.
        if (backgroundColor != 0x00 && backgroundColor != 0x00)
        {
        			g.drawRect(tempRect, backgroundColor, 0, background_opacity, Paint.Style.FILL);
        		}
        
        // The background image path is resolved to a URL and looked up in the shared image
        // manager; an empty path is still passed to the lookup, and only a non-null drawable is
        // drawn.
        String backgrountImage = cssTable_.getBackgroundImage(this.defaultBackgroundImagePath);
        String urlPath = "";
        if (backgrountImage != null && backgrountImage.length() > 0)
        {
            urlPath = this.getUrlPath(backgrountImage);
        }
        ImageManager imageManager = GaeaMain.imagemanager_;
        Drawable bitdrawable_ = imageManager.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());
        if (bitdrawable_ != null)
        {
            g.drawImageInfo(bitdrawable_, g.getCanvas(), alloc, fillmode_, this);
        }
		Rect_ scrollViewChip = g.getClipBounds();
		// For tag types 18, 22 and 23 with vertical padding, children are further clipped to the
		// area inside the top and bottom padding, intersected with the current clip.
		if((this.getTagType()==18||this.getTagType()==22||this.getTagType()==23)&&(viewPadding.bottomPadding>0||viewPadding.topPadding>0))
		{
		    Rect_ tmpRc = new Rect_(alloc);
		    tmpRc.height_ -= viewPadding.bottomPadding;

		    if(viewPadding.topPadding>0)
		    {
		        tmpRc.y_ += viewPadding.topPadding;
		        tmpRc.height_ -= viewPadding.topPadding;
		    }
		    
		    tmpRc =  Rect_.Intersect(scrollViewChip, tmpRc);
	        if(tmpRc.width_ > 0 && tmpRc.height_ > 0)
	        {
	            g.setClip(tmpRc,this.getPage());
	        }
		}
		
		// The pull-to-refresh indicator is drawn before the children, and this call also updates
		// the DragRefresh states that pen up reads.
		paintDragState(tempRect, context, alloc, x_, g, drawEvent);
		
		for(int i=0 ;i<childCount ;i++)
		{
			sz = this.getChildSize(i);
			location = this.getChildLocation(i);
			tempRect.x_ = location.x_ + x_;
			tempRect.y_ = location.y_ + y_;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			// Each child's rectangle is tested against this view's area; only children that
			// overlap it are painted.
			rc = Rect_.Intersect(tempRect, clip);
            if(rc.width_>0&&rc.height_>0)
			{
                View child = this.getChildView(i);
	            child.setVisible(true);
	            // isVisible_ is true only when the child's full height lies inside the view, while
	            // setVisible(true) marks any overlapping child.
	            child.isVisible_ = rc.height_ == tempRect.height_;
	            if(child.isCSSVisibility())
	                child.paint(g,tempRect,context,drawEvent);
			}else{
			    View child = this.getChildView(i);
			    // A child of tag type 127 keeps its rectangle current even while scrolled out of
			    // view.
			    if(child.getTagType()==127){
			        child.viewRc.copy(tempRect);
			    }
				// Off-screen children are marked not visible and animated or windowed ones are
				// paused: GIF drawing threads and marquee timers stop, and web views hide their
				// windows.
				child.setVisible(false);
				if(child instanceof GifImgView){
					((GifImgView)child).stopDrawThread();
				}else if(child instanceof MarqueeView){
					MarqueeView marview = (MarqueeView)child;
					marview.stopTimer(marview.timerId_);
					marview.isSetTimer_ = false;
				}else if(child instanceof HtmlView)
                {
                    ((HtmlView)child).hideWindow();
                }
                else if (child instanceof ExmobiWebView)
                {
                    ((ExmobiWebView)child).hideWindow();
                }
			}
		}

		// Fires the scroll start or stop link when scrollShow_ changed since the last paint.
		onScrollShow();
		
		//draw scrollBar
        if((this.scrollShow_||this.initialshowscroll) && isShowScrollBar && drawScrollbar_ && this.visiableSize_.width_ != 0 
        && this.visiableSize_.height_ < this.contentSize_.height_ )
        {
            // The thumb height is the visible fraction of the view height, for example 800 * 800 /
            // 2000 = 320, with a minimum of 10 dip.
            int scrollH = visiableSize_.height_* visiableSize_.height_/contentSize_.height_;
            if(scrollH < Utils.changeDipToPx(10)){
                scrollH = Utils.changeDipToPx(10);
            }
            int scrollW = Utils.changeDipToPx(3);
            // The thumb moves by the same fraction of the offset: scrollPos_ -600 gives scrollY
            // -240, so the thumb top sits 240 px below the view top.
            int scrollY = scrollPos_* visiableSize_.height_/contentSize_.height_;
            tempRect.x_ = alloc.GetRight() - Utils.getScreenHeightNum(1)-scrollW;
            tempRect.y_ = alloc.y_ - scrollY;
            tempRect.width_ = scrollW;
            tempRect.height_ = scrollH;
            
          // The thumb sits inside the right padding and is kept between the top and bottom
          // padding, which matters when the offset is positive or past the bottom during a pull.
          tempRect.x_ -= viewPadding.rightPadding;
          if(tempRect.y_<alloc.y_+ viewPadding.topPadding)
              tempRect.y_ = alloc.y_+ viewPadding.topPadding;
          if(tempRect.y_+tempRect.height_ > alloc.y_+alloc.height_- viewPadding.bottomPadding)
            tempRect.y_ = alloc.y_+alloc.height_- viewPadding.bottomPadding - tempRect.height_;
            
            g.drawRoundRect(tempRect, UIbase.COLOR_Gray, 1, 0, Paint.Style.FILL);
        }
		
		g.restoreClip(oldClip,this.getPage());
        
        if(isClipCanvas)
          g.getCanvas().restoreToCount(restoreTo);
        
		this.lastDrawRect_.copy(alloc);
	}
	
    /**
     * Returns the area from the latest paint.
     */
    public Rect_ getBodyRect()
    {
        return this.scrollRect_;
    }

    /**
     * Detects changes of scrollShow_ between paints: false to true opens the onscrollstart link
     * and true to false opens the onscrollstop link, each only when the attribute is not empty.
     */
    public void onScrollShow()
    {
        if(scrollShow_&&!lastScrollShow_){
            //do scroll start event
            if(onscrollstart!=null&&onscrollstart.length()>0){
                AttributeLink link = this.getOnClickLink(onscrollstart, "", "", (short) 1);
              this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }
        }
        if(lastScrollShow_&&!scrollShow_){
            if(this.onscrollstop!=null&&this.onscrollstop.length()>0){
                AttributeLink link = this.getOnClickLink(onscrollstop, "", "", (short) 1);
              this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }
        }
        // Updated on every call, so each change fires once.
        lastScrollShow_ = scrollShow_;
    }
	
	void clear()
	{
	
	}
	public String onscrollstart;
	public String onscrollstop;
    public boolean lastScrollShow_ = false;
    
    private boolean touchable = true;

	public boolean isTouchable() {
		return touchable;
	}
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/**
	 * Clears the gesture flags and stops inertial scrolling; penDown_ and penMove_ keep their
	 * values.
	 */
	@Override
	public void clearViewPenClickStatus() {
		this.childmove_ = false;
		this.penMoveInit_ = false;
		this.scrollShow_ = false;
		this.penFling_ = false;
		this.isThreadRun = false;
		
	}
	
	 public String onScrollBottom;
	    public String onScrollTop;
	    boolean simulate = false;
	    private boolean pagedrag = true;
	
	@Override
	public void loadSkinStyle()
	{
		 super.loadSkinStyle();
	}
  
  	/**
  	 * After the normal sizing, the children are scanned for DragRefresh views.
  	 */
  	@Override
  	public void setSize(int width1, int height1, int cssWidth, int cssHeight, Context context) 
  	{
  		super.setSize(width1, height1, cssWidth, cssHeight, context);
  		this.setHdiv(width1, context);
  	}
  	
	/**
	 * Marks the view as having a DragRefresh child when a child of tag type 134 is found, links
	 * that child back to this view, and files it as the top indicator when its type is "top",
	 * otherwise as the bottom one; a later match replaces an earlier one in the same slot.
	 */
	protected void setHdiv(final int width1,final  Context context)
	{
	    int childCount = this.getChildSize();
		for(int i=0;i<childCount;i++)
		{

			View view = this.getChildView(i);
			if(view.getTagType() == 134)
			{
			    ishdiv = true;
			    DragRefresh dragRefresh  = (DragRefresh)view;
			    	dragRefresh.baseView = this;
			    if(dragRefresh.type.equals("top"))
	            {
	                dragRefresh_top = dragRefresh;
	            }else{
	                dragRefresh_bottom = dragRefresh;
	            }
			}
		}
		
		
	}
	
	/**
	 * True once a tag type 134 child is found; enables overscroll on short content and the drag
	 * handling on pen up.
	 */
	protected boolean ishdiv;
	/**
	 * Clamps the offset after a drag step and fires the top or bottom callback when an end is
	 * reached; returns true when an end was hit, which makes the move report unused; does nothing
	 * while the page has a showList.
	 */
	private boolean resetScroll(){
	    boolean isReset = false;
	    //此处需要重新考虑  滚动时容器的情况
	    if(visiableSize_.height_ >= contentSize_.height_){
	        // Short content: an offset pulled down is reset to 0 unless a top indicator exists,
	        // and one pulled up is reset unless a bottom indicator exists.
	        if(scrollPos_ > 0 &&dragRefresh_top==null&&(getPage().showList==null)) {
	            isReset = true;
	            scrollPos_ = 0;
	        }
	        if(scrollPos_ < 0 &&dragRefresh_bottom==null&&(getPage().showList==null)){
	            isReset = true;
	            scrollPos_ = 0;
	        }
	    }else{
	        if (scrollPos_ > 0&&(getPage().showList==null)){
	            isReset = true;
	            // Past the top without a top indicator the offset returns to 0; with one,
	            // overscroll is kept, and if the indicator is already past its rest state the
	            // method returns before the callback.
	            if(dragRefresh_top==null){
	                scrollPos_ = 0;
	            }else{
	                if(dragRefresh_top.dragState!=DragRefresh.DragState.State_None)
	                {
	                    return isReset;
	                }
	            }
	            onscrollTop();
	        }
	        // The visible bottom passes the content end when |scrollPos_| + visible height >=
	        // content height; for example visible 800, content 1200 and offset -450 give 1250 >=
	        // 1200.
	        if(scrollPos_ < 0 &&Math.abs(scrollPos_) + visiableSize_.height_ >= contentSize_.height_&&(getPage().showList==null)){
	            isReset = true;
	            if(dragRefresh_bottom==null){
	                scrollPos_ = visiableSize_.height_ - contentSize_.height_;
	            }else{
	                if(dragRefresh_bottom.dragState!=DragRefresh.DragState.State_None)
                    {
	                    return isReset;
                    }
	            }
	            onscrollBottom();
	        }
	    }
	    return isReset;
	}
	
	/**
	 * Time of the last bottom callback, shared by the JavaScript and link paths for throttling.
	 */
	long lastScrollBottom;
	/**
	 * Calls the page's onScrollBottom JavaScript listener, or else opens the onScrollBottom link,
	 * at most once per 2000 ms; nothing fires while a bottom refresh is running.
	 */
	public void onscrollBottom(){
	    
        if(dragRefresh_bottom!=null&&dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh)
        {
            return;
        }
        Function onScrollBottomJs = this.getPage().EventListenerMap_.get("onScrollBottom");
        long current = System.currentTimeMillis();
        // The JavaScript listener wins when it is registered and the throttle allows; for example
        // calls at 1000, 2500 and 3100 ms fire at 1000 and 3100 only.
        if(onScrollBottomJs!=null&&current - lastScrollBottom>2000){
            lastScrollBottom = current;
            this.getPage().js_.callJSFunction(onScrollBottomJs,new Object[0]);
        }else
        if (onScrollBottom != null && onScrollBottom.length() > 0&&current - lastScrollBottom>2000)
        {
            //do scroll call back
        	lastScrollBottom = current;
            AttributeLink link = this.getOnClickLink(onScrollBottom, "", "", (short) 1);
            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
        }
        
    }
	
	long lastScrollTop;
	/**
	 * Same rules as onscrollBottom for the top: blocked during a top refresh, JavaScript listener
	 * first, then the onScrollTop link, with a 2000 ms throttle on lastScrollTop.
	 */
	public void onscrollTop() {
      if(dragRefresh_top!=null&&dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh)
        {
            return;
        }
      long current = System.currentTimeMillis();
      Function onScrollTopJs = this.getPage().EventListenerMap_.get("onScrollTop");
      if(onScrollTopJs!=null&&current - lastScrollTop>2000){
          lastScrollTop = current;
          this.getPage().js_.callJSFunction(onScrollTopJs,new Object[0]);
      }else
        if (onScrollTop != null && onScrollTop.length() > 0&&current - lastScrollTop>2000)
        {
            //do scroll call back
        	lastScrollTop = current;
            AttributeLink link = this.getOnClickLink(onScrollTop, "", "", (short) 1);
            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
        }
    }
	
	public DragRefresh dragRefresh_top;
	public DragRefresh dragRefresh_bottom;
	/**
	 * Runs on pen up when a DragRefresh child exists: keeps a running refresh pinned, or turns a
	 * released pull into a refresh; returns false only when neither applies, so normal release
	 * handling goes on.
	 */
	private boolean handleDragState()
	{
	    boolean result = true;
	    
	    // A top refresh in progress holds the offset at the indicator height and drops the gesture
	    // flags.
	    if(dragRefresh_top!=null&&dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh)
	    {
	        scrollPos_ = dragRefresh_top.maxHeiht;
            penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false;
            penFling_ = false;
            scrollShow_ = false;
            invalidate();
	    }else if(dragRefresh_bottom!=null&&dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh)
	    {
	        // A bottom refresh in progress holds the offset one indicator height past the bottom
	        // limit; short content uses the indicator height plus both paddings instead.
	        if(contentSize_.height_>visiableSize_.height_){
	            scrollPos_ = visiableSize_.height_ - contentSize_.height_-dragRefresh_bottom.maxHeiht;
	        }else{
	            scrollPos_ = -dragRefresh_bottom.maxHeiht - viewPadding.topPadding-viewPadding.bottomPadding;
	        }
            penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false;
            penFling_ = false;
            scrollShow_ = false;
            invalidate();
	    }else if(scrollPos_>0&&dragRefresh_top!=null&&dragRefresh_top.dragState==DragRefresh.DragState.State_Release)
        {
	        dragRefresh_top.dragState = DragRefresh.DragState.State_Refresh;
	            scrollPos_ = dragRefresh_top.maxHeiht;
                penDown_ = false;
                childmove_ = false;
                penMove_ = false;
                penMoveInit_ = false;
                penFling_ = false;
                scrollShow_ = false;
                invalidate();
            dragRefresh_top.startTimer();
            String callBack = dragRefresh_top.onscroll;
            if(callBack!=null)
            {
            AttributeLink link = this.getOnClickLink(callBack, "", "", (short) 1);
            link.directcharset_ = this.charset_;
            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }
	    }else if(scrollPos_<0&&dragRefresh_bottom!=null&&dragRefresh_bottom.dragState==DragRefresh.DragState.State_Release)
        {
	        dragRefresh_bottom.dragState = DragRefresh.DragState.State_Refresh;
	        if(contentSize_.height_>visiableSize_.height_){
	            scrollPos_ = visiableSize_.height_ - contentSize_.height_-dragRefresh_bottom.maxHeiht;
	        }else{
	            scrollPos_ = -dragRefresh_bottom.maxHeiht - viewPadding.bottomPadding;
	        }
            penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false;
            penFling_ = false;
            scrollShow_ = false;
            invalidate();
            dragRefresh_bottom.startTimer();
            String callBack = dragRefresh_bottom.onscroll;
            if(callBack!=null)
            {
            AttributeLink link = new AttributeLink(callBack,(short) 1,this.getPage().appid_);
            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }
        }else{
            result = false;
        }
	    
	    return result;
	}
    
    /**
     * Draws the refresh indicator above or below the content and, while a pull is in progress,
     * sets the indicator state from the pull distance; the tempRect passed in is overwritten.
     */
    public void paintDragState(final Rect_ tempRect, final Context context, Rect_ alloc,final int x_, Graphic g, final EventObj.DrawViewEvent drawEvent){
        int width;
        int height;
        if(dragRefresh_top!=null||dragRefresh_bottom!=null)
        {
            width = contentSize_.width_-viewPadding.leftPadding-viewPadding.rightPadding;
            // During a refresh the indicator has its full height and sits just above the content's
            // top edge, drawn only if it overlaps the view.
            if(dragRefresh_top!=null&&!dragRefresh_top.isDisabled_&&dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh){
                if(scrollPos_>0)
                {//绘制下拉状态
                    height = dragRefresh_top.maxHeiht;
                    tempRect.width_ = width;
                    tempRect.height_ = height;
                    tempRect.x_ = x_;
                    tempRect.y_ = alloc.y_ + scrollPos_ - tempRect.height_+(viewPadding.topPadding);
                        Rect_.Intersect(tempRect, alloc, this.bodyIntersect);
                        if (this.bodyIntersect.width_ > 0 && this.bodyIntersect.height_ > 0)
                        {
                            dragRefresh_top.paint(g, tempRect, context, drawEvent);
                        }
                }
            }else if(dragRefresh_bottom!=null&&!dragRefresh_bottom.isDisabled_&&dragRefresh_bottom.dragState==DragRefresh.DragState.State_Refresh){
                if(scrollPos_<0)
                {//绘制上拉状态
                    height = dragRefresh_bottom.maxHeiht;
                    tempRect.width_ = width;
                    tempRect.height_ = height;
                    tempRect.x_ = x_;
                    // During a bottom refresh on content shorter than the view plus the indicator,
                    // the indicator sits at the bottom of the view; otherwise it follows the
                    // content's end.
                    if(visiableSize_.height_>=contentSize_.height_+height)
                    {
                        tempRect.y_ = alloc.y_+visiableSize_.height_ - height-(viewPadding.bottomPadding);
                    }else{
                        tempRect.y_ = alloc.y_+contentSize_.height_+scrollPos_-(viewPadding.bottomPadding);
                    }
                        Rect_.Intersect(tempRect, alloc, this.bodyIntersect);
                        if (this.bodyIntersect.width_ > 0 && this.bodyIntersect.height_ > 0)
                        {
                            dragRefresh_bottom.paint(g, tempRect, context, drawEvent);
                        }
                }
            }else{
                // A top pull counts once the offset exceeds 5 px.
                if(dragRefresh_top!=null&&!dragRefresh_top.isDisabled_&&scrollPos_>5)
                {
                    height = dragRefresh_top.maxHeiht;
                    tempRect.width_ = width;
                    tempRect.height_ = height;
                    tempRect.x_ = x_;
                    tempRect.y_ = alloc.y_ + scrollPos_ - tempRect.height_;
                    Rect_.Intersect(tempRect, alloc, this.bodyIntersect);
                    
                    // Release needs the state to have left None first, so a pull passes through
                    // Drag on one paint before it can become Release; for example with height 60,
                    // offset 30 gives Drag and a later offset 80 gives Release.
                    if(scrollPos_>height&&dragRefresh_top.dragState!=DragRefresh.DragState.State_None)
                        dragRefresh_top.dragState = DragRefresh.DragState.State_Release;
                    else if(scrollPos_>5)
                        dragRefresh_top.dragState = DragRefresh.DragState.State_Drag;
                    else dragRefresh_top.dragState = DragRefresh.DragState.State_None;
                    if (this.bodyIntersect.width_ > 0 && this.bodyIntersect.height_ > 0)
                    {
                    dragRefresh_top.paint(g, tempRect, context, drawEvent);
                }
                }else if(dragRefresh_bottom!=null&&!dragRefresh_bottom.isDisabled_&&scrollPos_<0&&Math.abs(scrollPos_)+visiableSize_.height_-contentSize_.height_>5)
                {
                    height = dragRefresh_bottom.maxHeiht;
                    tempRect.width_ = width;
                    tempRect.height_ = height;
                    tempRect.x_ = x_;
                    // The pull distance past the content end, for example |-450| + 800 - 1200 =
                    // 50; for content shorter than the view it is the raw offset.
                    int overBottomHeight = Math.abs(scrollPos_)+ visiableSize_.height_ - contentSize_.height_;
                    if(visiableSize_.height_>contentSize_.height_){
                        overBottomHeight = Math.abs(scrollPos_);
                    }
                    tempRect.y_ = alloc.y_+visiableSize_.height_-overBottomHeight;
                    Rect_.Intersect(tempRect, alloc, this.bodyIntersect);
                    
                    if(overBottomHeight>height&&dragRefresh_bottom.dragState!=DragRefresh.DragState.State_None)
                        dragRefresh_bottom.dragState = DragRefresh.DragState.State_Release;
                    else if(overBottomHeight>5)
                        dragRefresh_bottom.dragState = DragRefresh.DragState.State_Drag;
                    else dragRefresh_bottom.dragState = DragRefresh.DragState.State_None;
                    // The bottom indicator is drawn only when it overlaps the view and its state
                    // is not None.
                    if (this.bodyIntersect.width_ > 0 && this.bodyIntersect.height_ > 0 
                            && dragRefresh_bottom.dragState!=DragRefresh.DragState.State_None)
                    {
                        dragRefresh_bottom.paint(g, tempRect, context, drawEvent);
                    }
                }
            }
        }
    }
    

    /**
     * Scrolls by an event: type 1 sets an absolute position, type 2 moves relative to the current
     * offset, type 0 brings a given view into sight; the result comes from the int overload, or
     * true for other types.
     */
    @Override
    public boolean handleScrollPageEvent(ScrollPageEvent event)
    {
        boolean result = true;
        if (event.type_ == 1)
        {
            // The event carries a positive distance from the top, so it is negated into the offset
            // sign.
            int h = -event.wParam_;
            if(event.lParam_ == EventObj.MoveStatus.MoveUP)
            {
                h = 0;
                result = handleScrollPageEvent(h);
            }
            else if(event.lParam_ == EventObj.MoveStatus.MoveDown)
            {
                // MoveDown goes to the bottom limit and MoveToCenter to half of it, for example
                // -200 when the limit is -400.
                h = visiableSize_.height_ - contentSize_.height_;
                result = handleScrollPageEvent(h);
            }
            else if(event.lParam_ == EventObj.MoveStatus.MoveToCenter)
            {
                h = (visiableSize_.height_ - contentSize_.height_)/2;
                result = handleScrollPageEvent(h);
            }
            else
            {
                result = handleScrollPageEvent(h);
            }
        }
        else if (event.type_ == 2)
        {
            // Type 2 subtracts wParam_ from the current offset, so a positive value scrolls the
            // content further up.
            int h = this.scrollPos_ - event.wParam_;
            result = handleScrollPageEvent(h);
        }
        else if (event.type_ == 0)
        {
            int y = 0;
            int h = 0;
            int dis = 0;
            int tmpY = 0;
            HtmlPage page = this.getPage();
            View view = null;
            if (event.view != null)
            {
                view = event.view;
            }
            else
            {
                view = page.getElementById(event.ctrlID_);
            }
            View pView;
            if (view != null)
            {
                // The view's top is summed through its parents until this view or the root, giving
                // its position in this view's content.
                y = view.locationY_;
                pView = view;
                while(true)
                {
                    View parentView = pView.getParent();
                    if (parentView == null)
                    {
                        break;
                    }
                    else if (parentView == this)
                    {
                        break;
                    }
                    else
                    {
                        y += parentView.locationY_;
                        pView = parentView;
                    }
                }
                
                h = view.viewHeight_;
                // tmpY is the view's top in visible coordinates.
                tmpY = y + this.scrollPos_;
                if(tmpY >= 0 && tmpY < this.visiableSize_.height_)
                {
                    // A view starting inside but ending below the view is scrolled so its bottom
                    // meets the view's bottom (or its top, if taller than the view); for example
                    // visible 800, offset -100, y 850 and height 100 give tmpY 750 and a new
                    // offset of -150.
                    if(tmpY + h > this.visiableSize_.height_ )
                    {
                        dis = tmpY - visiableSize_.height_;
                        if(h >= visiableSize_.height_)
                        {
                            dis += visiableSize_.height_;
                        }
                        else
                        {
                            dis += h;
                        }
                        dis = this.scrollPos_ - dis;
                        result = handleScrollPageEvent(dis);
                    }
                }
                else if(tmpY >= visiableSize_.height_)
                {
                    dis = tmpY - visiableSize_.height_;
                    if(h >= visiableSize_.height_)
                    {
                        dis += visiableSize_.height_;
                    }
                    else
                    {
                        dis += h;
                    }
                    // A view wholly below is scrolled the same way with 4 px extra.
                    dis = this.scrollPos_ - dis - 4;
                    result = handleScrollPageEvent(dis);
                }
                else if(tmpY < 0)
                {
                    // A view above is brought down to 4 px below the view's top; for example y 50
                    // with offset -200 gives tmpY -150 and a new offset of -46.
                    dis = (0 - tmpY);
                    dis = dis + this.scrollPos_ + 4;
                    result = handleScrollPageEvent(dis);
                }
            }
        }
        return result;
    }
    
    /**
     * Sets the offset clamped to between the bottom limit and 0 and queues a repaint on
     * Utils.openPageHander; returns false without a change when there are no children or the
     * content fits.
     */
    public boolean handleScrollPageEvent(int pos)
    {
        boolean result = false;
        int childCount = this.getChildSize();

        if(childCount == 0)
            return result;
        
        if(this.visiableSize_ != null && this.contentSize_ != null && this.visiableSize_.width_ > 0 && 
            this.visiableSize_.height_ < this.contentSize_.height_)
        {
            this.scrollPos_ = pos;
            this.scrollPos_ = this.scrollPos_ > 0 ? 0 : this.scrollPos_;
            if (this.scrollPos_ < (this.visiableSize_.height_ - this.contentSize_.height_)) 
            {
                this.scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
            }
            Utils.openPageHander.post(new Runnable()
            {
                @Override
                public void run()
                {
                    invalidate();
                }
            });
            result = true;
        }
        
        return result;
    }
    
    /**
     * Parses the given markup, inserts its top-level elements and their views before or after the
     * existing children, updates innerHtml, and asks for a new layout; returns false when the
     * markup yields no elements.
     */
    public boolean appendHtml(String innerStr,int pos)
    {
        boolean result = true;
        // 0 appends after the existing children, 1 inserts before them
        if(pos != 0 && pos != 1)
        {
            pos = 0;
        }
        String docxml= parseAppendXml(innerStr);
        HtmlDocument childDoc = new HtmlDocument(this.getPage());
        childDoc.loadXHtml(docxml);
        Element rootElement = childDoc.getRootElement();
        if(rootElement == null)
        {
            result = false;
        }
        else
        {
            int cnt = rootElement.getElementCount();
            if(cnt <= 0)
            {
                result = false;
            }
            else
            {
                // innerHtml is loaded first so the new markup is joined to the current content
                // rather than to null.
                if(this.innerHtml == null)
                {
                    this.getInnerHtml();
                }
                Element myELement = null;
                View view = null;
                if(pos == 1)
                {
                    // For a prepend, elements are inserted at index 0 from the last to the first,
                    // so A, B, C end up in that order ahead of the old children.
                    for(int i=cnt-1; i >=0; i--)
                    {
                        myELement = rootElement.getElement(i);
                        // Each element keeps its own markup and is reparented under this view's
                        // element before a view is built for it; elements that yield no view are
                        // still added to the element tree.
                        myELement.appendXml_ = myELement.toXml();
                        myELement.pParentElement = this.pElement_;
                        this.pElement_.childElements.add(0, myELement);
                        view = ViewFactory.create(myELement);
                        if (view != null)
                        {
                            if(this.topParentTag != -1)
                            {
                                view.setTopParentTag(this.topParentTag);
                            }
                            view.setParent(this, GaeaMain.getContext());
                            this.addChildView(0, view);
                        }
                    }
                    this.innerHtml = innerStr + this.innerHtml;
                }
                else
                {
                    for(int i=0; i < cnt; i++)
                    {
                        myELement = rootElement.getElement(i);
                        myELement.appendXml_ = myELement.toXml();
                        myELement.pParentElement = this.pElement_;
                        this.pElement_.childElements.add(myELement);
                        view = ViewFactory.create(myELement);
                        if (view != null)
                        {
                            if(this.topParentTag != -1)
                            {
                                view.setTopParentTag(this.topParentTag);
                            }
                            view.setParent(this, GaeaMain.getContext());
                            this.addChildView(-1, view);
                        }
                    }
                    this.innerHtml = this.innerHtml + innerStr;
                }
                
                Element e = this.pElement_;
                int childCount = e.getElementCount();
                    // Fresh location and size lists sized to the new child count force a full
                    // relayout.
                    this.childLocations_ = new ArrayList<Location>(childCount);
                    this.childSizes_ = new ArrayList<Size>(childCount);

                // Clearing the content size and signalling a change on both axes makes the parent
                // lay this view out again.
                this.clearContentSize();
                EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
                prefEvent.changWidth = true;
                prefEvent.changHeight = true;
                this.preferenceChanged(prefEvent);
                
                HtmlPage page = this.getPage();
                // The page rebuilds its view collections so the new children are found by id and
                // by the toggle and bind features.
                page.getAllClildViews();
                page.initToggleViews();
                page.initBindpage();
            }
        }
        
        return result;
    }
    
    /**
     * Disposes the DragRefresh children after the base cleanup and drops the references to them.
     */
    @Override
    public void dispose()
    {
        super.dispose();
        
        if (dragRefresh_top != null)
        {
            dragRefresh_top.dispose();
        }
        if(dragRefresh_bottom!=null)
        {
            dragRefresh_bottom.dispose();
        }
        dragRefresh_top = null;
        dragRefresh_bottom = null;
    }
    
    /**
     * Puts the offset back to the pinned refresh position for a running top or bottom refresh,
     * using the same values as handleDragState, without touching the pen flags.
     */
    public void setDragRefreshPos()
    {
        if(dragRefresh_top!=null&&dragRefresh_top.dragState==DragRefresh.DragState.State_Refresh)
        {
            scrollPos_ = dragRefresh_top.maxHeiht;
        }
        else if (dragRefresh_bottom != null
            && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh)
        {
            if (contentSize_.height_ > visiableSize_.height_)
            {
                scrollPos_ = visiableSize_.height_ - contentSize_.height_
                    - dragRefresh_bottom.maxHeiht;
            }
            else
            {
                scrollPos_ = -dragRefresh_bottom.maxHeiht-viewPadding.topPadding
                    - viewPadding.bottomPadding;
            }
        }
    }
    
}

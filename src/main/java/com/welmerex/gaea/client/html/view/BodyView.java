/*
 * Implements a vertically scrolling page body that lays out, paints and routes touch input for its
 * child views. Construction reads skin and element attributes, and setSize then registers
 * header/footer HDivViews and DragRefresh children through setHdiv. Layout and painting switch to
 * a horizontal page mode when the first child is a PageView, or a FormView whose first child is
 * one. In that mode swipes move pages through x_move, and a background thread animates them,
 * waiting on the pageAnimationPaint flag that paint sets. Otherwise scrollPos_ is the vertical
 * offset: 0 at the top, negative when scrolled down into the content, positive when pulled down
 * past the top. Pen move changes scrollPos_, and pen up settles it, starts flings or fires refresh
 * callbacks.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenLongEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.listview.ListView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Scroll container for a page body; the gesture fields and contentSize_, visiableSize_ and
 * scrollPos_ are shared between the paint, layout and pen-event methods below.
 */
public class BodyView extends ScrollView
{
    /**
     * Scratch rectangle that receives the result of every three-argument Rect_.Intersect call in
     * this class; it is static and so shared by all instances, and its contents are only
     * meaningful right after the call that filled it.
     */
    public static final Rect_ bodyIntersect = new Rect_();
	/**
	 * Set in setHdiv to the HDivView whose getType() is true; paintChildView draws it above the
	 * content while scrollPos_ is positive, and pen up fires its onSrcoll when pulled beyond its
	 * height.
	 */
	private HDivView upscrview;
	/**
	 * Set in setHdiv to the HDivView whose getType() is false; it is drawn below the content when
	 * scrolled past the bottom limit.
	 */
	private HDivView downScrview;
    /**
     * Taken from attribute 715, slideleft when absent or unrecognised.
     */
    public PageView.AnimationType pageanimation;
    /**
     * Taken from attribute 716, slideright when absent or unrecognised.
     */
    public PageView.AnimationType pagebackanimation;
    /**
     * Raw string of attribute 752, empty when absent; this class only stores it.
     */
    public String volumedownbind;
    public String volumeupbind;
    
    
    /**
     * Steps run in a fixed order: the superclass builds the view, the default fill mode is set
     * before loadSkinStyle so a skin can override it, and element attributes are applied last.
     */
    public BodyView(Element pElem)
    {
    	super(pElem);

    	ishdiv = false;
    	this.defaultFillmode_ = 1;
    	
		loadSkinStyle();
		
		setPropertiesFromAttributes();
    }
    

    /**
     * Looks up skin info by tag type, the page's app id and the class attribute (203); with no
     * matching skin only the two volume bindings are set and every styled field keeps its current
     * value.
     */
    public void loadSkinStyle()
    {
    	int tagid = this.getTagType();
		HtmlPage page = this.getPage();
		AttributeSet set = this.getAttributes();
		
		this.volumeupbind = set.getAttribute_Str(752, "");
		this.volumedownbind = set.getAttribute_Str(753, "");
		
		String className = set.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_, className);
		if (info != null)
		{
		    // A default of -1 is passed for each padding side, so a skin without that padding
		    // yields -1 here.
		    this.viewPadding.topPadding = info.cssTable.getPaddingTop(-1);
		    this.viewPadding.rightPadding = info.cssTable.getPaddingRight(-1);
		    this.viewPadding.bottomPadding = info.cssTable.getPaddingBottom(-1);
		    this.viewPadding.leftPadding = info.cssTable.getPaddingLeft(-1);
		    
            // Border, colour and background defaults here are fallbacks used only when the skin's
            // CSS table lacks the property.
            this.borderSize = info.cssTable.getBorderSize(0);
            this.borderColor = info.cssTable.getBorderColor(Color.rgb(170, 170, 170), false);
            this.borderRadius = info.cssTable.getBorderRadius(0);
            this.backgroundColor = info.cssTable.getBackgroundColor(Color.rgb(238, 238, 238), true);
            this.fontCol = info.cssTable.getColor(Color.rgb(170, 170, 170), false);
            
            this.borderLeftSize = info.cssTable.getBorderLeftSize(0);
            this.borderRightSize = info.cssTable.getBorderRightSize(0);
            this.borderTopSize = info.cssTable.getBorderTopSize(0);
            this.borderBottomSize = info.cssTable.getBorderBottomSize(0);
            this.backgroundImagePath = info.cssTable.getBackgroundImage("");
            this.initialshowscroll = info.cssTable.getInitialShowsSroll(false);
            // Overrides the 1 set in the constructor; paint later resolves the element's own CSS
            // against this value.
            this.defaultFillmode_ = info.cssTable.getBackgroundFillMode(1);
            this.defaultClickFillmode_ = info.cssTable.getBackgroundClickFillMode(1);
		}
    }

	/**
	 * Copies scroll, swipe and page-animation settings from the element's attribute set into
	 * fields; each missing attribute falls back to the default passed to the getter.
	 */
	public void setPropertiesFromAttributes()
    {
    	AttributeSet set = this.getAttributes();
    	this.onScrollBottom = set.getAttribute_Str(655, "");
		this.onScrollTop = set.getAttribute_Str(650, "");
		// pagedrag gates horizontal page swiping in handleScroll_XEvent through isPagedrag.
		this.pagedrag = set.getAttribute_Bool(713, true);
		String animation = set.getAttribute_Str(715, "");
		String backanimation = set.getAttribute_Str(716, "");
		this.pageanimation = this.getPageAnimation(animation, PageView.AnimationType.slideleft);
		this.pagebackanimation = this.getPageAnimation(backanimation, PageView.AnimationType.slideright);
		this.id_ = set.getAttribute_Str(228, "");
		// The scrollbar stays enabled unless attribute 641 equals "false" in any letter case; a
		// missing attribute reads as "true".
		this.isShowScrollBar = !set.getAttribute_Str(641, "true").equalsIgnoreCase("false");
		this.onl2rscroll_ = set.getAttribute_Str(618, "");
		this.onr2lscroll_ = set.getAttribute_Str(619, "");
		// Either swipe handler being non-empty marks the page as having screen events.
		if (this.onl2rscroll_.length() > 0 || this.onr2lscroll_.length() > 0) 
		{
		    this.getPage().hasScreenEvent = true;
        }
		this.onl2rside_ = set.getAttribute_Str(818, "");
		this.onr2lside_ = set.getAttribute_Str(819, "");
		// Edge-zone widths arrive as dp strings and are converted to pixels, 20 being the fallback
		// when the attribute is absent.
		this.onl2rsidesize_ = Utils.getPixelByDp(set.getAttribute_Str(820, "20"), 20);
		this.onr2lsidesize_ = Utils.getPixelByDp(set.getAttribute_Str(821, "20"), 20);
		
        this.onscrollstart = set.getAttribute_Str(862, "");
        this.onscrollstop = set.getAttribute_Str(863, "");
		
    }
	
    /**
     * Maps an animation name, ignoring case, to its AnimationType; an empty or unknown string, and
     * "fade", return the supplied default. Example: "ZOOM" yields zoom, while "" with default
     * slideleft yields slideleft. str must not be null; both callers read it with an empty-string
     * default.
     */
    private PageView.AnimationType getPageAnimation(String str, PageView.AnimationType defaultAnimation)
    {
    	PageView.AnimationType out = defaultAnimation;
    	if(str.equalsIgnoreCase("none"))
    	{
    		out = PageView.AnimationType.none;
    	}
    	else if(str.equalsIgnoreCase("slideright"))
    	{
    		out = PageView.AnimationType.slideright;
    	}
    	else if(str.equalsIgnoreCase("slideleft"))
    	{
    		out = PageView.AnimationType.slideleft;
    	}
    	else if(str.equalsIgnoreCase("slidedown"))
    	{
    		out = PageView.AnimationType.slidedown;
    	}
    	else if(str.equalsIgnoreCase("slideup"))
    	{
    		out = PageView.AnimationType.slideup;
    	}
    	else if(str.equalsIgnoreCase("zoom"))
    	{
    		out = PageView.AnimationType.zoom;
    	}
    	else if(str.equalsIgnoreCase("fade"))
    	{
    		// fade keeps the default animation
    	}
    	return out;
    }
    
    /**
     * True while a horizontal page drag is in progress: set by handleScroll_XEvent, cleared on pen
     * down, in handlePageScroll and in dispose, and it keeps the startScroll_x repaint loop alive.
     */
    public boolean scroll_x = false;
    /**
     * Paints each child at its stored location offset by x and y, where y already includes
     * scrollPos_. Hidden PageViews only receive their rectangle, and one with showAnimation is
     * painted after the loop so it lies over the others. Children overlapping alloc are marked
     * visible and painted, others are hidden and their animations stopped. Tag-type 5 children are
     * skipped in the first part and drawn at their own header or footer position at the end of the
     * loop body.
     */
    private void paintChildView(int n,Rect_ tempRect,PageView animationPage2,int x,int y,
            Rect_ animationRect,Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent event) {
        for (int i=0;i < n;i++)
        {
            View child = getChildView(i);
             
            if( child == null )
            {
                continue;
            }
             
           
            Size sz;
            // The size and location lists can be shorter than the child list; a missing entry
            // becomes an empty Size or Location, and a zero-width rectangle never passes the
            // overlap test below.
            if ( getChildSizesCount() > i)
            {
                sz = getChildSize(i);
            }
            else
            {
                sz = new Size();
            }
             
            Location location;
            if ( getChildLocSize() > i)
            {
                location = getChildLocation(i);
            }
            else
            {
                location = new Location();
            }
            tempRect.x_  =location.x_+x;
            tempRect.y_=location.y_+y;
            tempRect.width_=sz.width_;
            tempRect.height_=sz.height_;
            
            
            // A PageView that is not shown is never painted here, but its rectangle is recorded so
            // an animated page can be drawn later.
            if (child instanceof PageView && !((PageView) child).isPageShow()) {
            	((PageView) child).setPageRect(tempRect);
            	if (((PageView) child).showAnimation) {
                    animationPage2 = (PageView) child;
                    animationRect = new Rect_(tempRect);
                }
                continue;
            }

            
            
            Rect_.Intersect(tempRect, alloc, bodyIntersect);
            // Tag-type 5 children are excluded from this pass because their position depends on
            // scrollPos_ and is handled at the end of the loop body.
            if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0 && child.getTagType() != 5) {
                child.setVisible(true);
                // isVisible_ is true only when the child's whole height lies inside the clip; a
                // 100px child with 60px showing is visible but not isVisible_.
                child.isVisible_ = (bodyIntersect.height_ == tempRect.height_);
                if (child.isCSSVisibility())
                {
                    // During a horizontal drag (scroll_x) or its settle animation (scrolll_go) the
                    // page is shifted by x_move and the neighbour on the side being uncovered is
                    // drawn beside it; normal painting is skipped for this child.
                    if (hasPageView && (scroll_x||scrolll_go)) {
                        tempRect.x_ += x_move;

                        child.paint(g, tempRect, context, event);
                        // Negative x_move (finger moving left) reveals the next page, which needs
                        // i < n-1 so that a next child exists.
                        if (x_move<0 && i < n-1) {
                            sz = getChildSize(i+1);
                            child = getChildView(i+1);
                            if (sz != null && child != null && child instanceof PageView) {
                                location = getChildLocation(i+1);
                                if (location != null) {
                                    ((PageView) child).setPageScroll(true);
                                    tempRect.x_  =location.x_+x;
                                    tempRect.y_=location.y_+y;
                                    tempRect.width_=sz.width_;
                                    tempRect.height_=sz.height_;
                                    
                                    // The next page sits one viewport width to the right of the
                                    // shifted page: width 480 and x_move -120 put the current page
                                    // at x-120 and the next at x+360.
                                    tempRect.x_ += visiableSize_.width_ + x_move;
                                    
                                    child.paint(g, tempRect, context, event);
                                }
                                
                            }
                        }
                        else if (x_move>0 && i > 0) {
                            sz = getChildSize(i-1);
                            child = getChildView(i-1);
                            if (sz != null && child != null && child instanceof PageView) {
                                location = getChildLocation(i-1);
                                if (location != null) {
                                    ((PageView) child).setPageScroll(true);
                                    tempRect.x_  =location.x_+x;
                                    tempRect.y_=location.y_+y;
                                    tempRect.width_=sz.width_;
                                    tempRect.height_=sz.height_;
                                    
                                    // The previous page sits one width to the left: width 480 and
                                    // x_move 100 put it at x-380 while the current page is at
                                    // x+100.
                                    tempRect.x_ += x_move - visiableSize_.width_;

                                    child.paint(g, tempRect, context, event);
                                }
                                
                            }
                        }
                        
                        // Skips the currentPageIndex update and the plain paint below, since the
                        // page was already drawn shifted.
                        continue;
                    }
                    if (child instanceof PageView) {
                        // Records the shown page's index; swipe checks and handlePageScroll turn
                        // pages relative to it.
                        currentPageIndex = i;
                    }
                    
                    // When the draw event carries a non-empty dirty rectangle, only a child lying
                    // wholly inside it is painted and the loop ends after painting it.
                    if(event.rc_!=null && event.rc_.width_>0){
                        if(event.rc_.Contains(tempRect)){
                            child.paint(g, tempRect, context, event);
                            break;
                        }
                    }else{                      
	                    child.paint(g, tempRect, context, event);
                    }
                }
            }
            else
            {
                // Off-screen children are hidden, and GIF draw threads and marquee timers are
                // stopped so they do not keep running while unseen.
                child.setVisible(false);
                child.isAllVisible_ = false;
                if (child instanceof GifImgView)
                {
                    ((GifImgView) child).stopDrawThread();
                }
                else if (child instanceof MarqueeView)
                {
                    MarqueeView marview = (MarqueeView) child;
                    marview.stopTimer();
                    marview.isSetTimer_ = false;
                }
            }


             
            // Tag-type 5 children are the HDivViews placed by setHdiv at y = -height, directly
            // above the content.
            if (child.getTagType() == 5)
            {
                // The header is drawn only while the body is pulled down; with locationY_ = -60
                // and scrollPos_ = 40 its top is at alloc.y_-20, so 40px of it show.
                if (this.scrollPos_ > 0 && this.upscrview==child)
                {
                    tempRect.y_ = child.locationY_ + y;
                    if (child.isCSSVisibility())
                    {
                        child.paint(g, tempRect, context, event);
                    }
                    else
                    {
                        // A header hidden by CSS stops its animation or hides its native window
                        // instead of being painted.
                        if(child instanceof GifImgView){
                            ((GifImgView)child).stopDrawThread();
                        }else if (child instanceof MarqueeView){
                            MarqueeView marview = (MarqueeView)child;
                            marview.stopTimer();
                            marview.isSetTimer_ = false;
                        }else if (child instanceof HtmlView){
                            ((HtmlView) child).hideWindow();
                        }else if (child instanceof ExmobiWebView){
                            ((ExmobiWebView)child).hideWindow();
                        }
                    }
                }
                
                // The footer is drawn only when content is taller than the viewport and scrollPos_
                // is past the bottom limit (visible minus content height); visible 800, content
                // 1000 and scrollPos_ -250 put its top at alloc.y_+750, right under the content.
                if (this.visiableSize_.height_ < this.contentSize_.height_ && this.scrollPos_ < this.visiableSize_.height_ - this.contentSize_.height_ && this.downScrview==child)
                {
                    tempRect.y_ = this.contentSize_.height_ + y;
                    if (child.isCSSVisibility())
                    {
                        child.paint(g, tempRect, context, event);
                    }
                }
                else
                {
                    // Whenever the footer condition fails for a tag-type 5 child, a marquee
                    // child's timer is stopped.
                    if(child instanceof MarqueeView){
                        ((MarqueeView)child).stopTimer();
                    }
                }
            }
        }
        
        // The animated page, if any, is painted last so it covers the pages drawn in the loop.
        if (animationPage2 != null) {
            animationPage2.paint(g, animationRect, context, event);
        }
    }
	
    /**
     * Draws one frame: background colour and image, drag-refresh and list pull indicators,
     * children, then the scrollbar thumb. The clip and canvas state are saved at the start and
     * restored at the end. pageAnimationPaint is set last so the page-turn thread knows the frame
     * was drawn.
     */
    public void paint(Graphic g, Rect_ alloc, Context context,EventObj.DrawViewEvent event)
    {
    	// Each frame drawn while a container scroll runs with a non-zero offset posts message
    	// 1030, carrying this view, to the handler.
    	if(this.isContainerScroll && this.scrollPos_ != 0 && this.handler != null)
    	{
    		Message message_ = new Message();
    		message_.what = 1030;
    		message_.obj = this;
    		this.handler.sendMessage(message_);
    	}		
    	// Runs once, on the first paint: the element's CSS is resolved against the skin values,
    	// and scrollPos_ is clamped into the range from visible minus content height up to 0.
    	if(!this.isInitial_)
    	{
    		this.isInitial_ = true;
    		this.background_opacity = this.cssTable_.getBackgroundColorOpacity(1.0F);
    		
	        this.backgroundColor = this.cssTable_.getBackgroundColor(this.backgroundColor, true);
	        this.fillmode_ = this.cssTable_.getBackgroundFillMode(defaultFillmode_);
	        this.clickFillmode_ = this.cssTable_.getBackgroundFillMode(defaultClickFillmode_);
            this.initialshowscroll = this.cssTable_.getInitialShowsSroll(this.initialshowscroll);
	        
    		if(this.visiableSize_.width_>0 && this.visiableSize_.height_ < this.contentSize_.height_)
    		{
    	    	
				// Example: visible 800 and content 1000 give a limit of -200, so a stored -300
				// becomes -200 and a stored 50 becomes 0.
				if(scrollPos_ < this.visiableSize_.height_ - this.contentSize_.height_)
				{
					ScrollPos(this.visiableSize_.height_ - this.contentSize_.height_);
				}else if(scrollPos_ > 0)
				{
					ScrollPos(0);
				}
    		}
    		else if(scrollPos_ != 0 && this.visiableSize_.height_ >= this.contentSize_.height_)
    		{
    			ScrollPos(0);
    		}
    		setDragRefreshPos();
    	}
		
		// The allocated rectangle is kept as viewRc and scrollRect_; getScrollRect returns the
		// latter and setSize uses its height when given none.
		this.viewRc.copy(alloc);
        this.scrollRect_.copy(alloc);
        
		int n = this.getChildSize();
		int x = alloc.x_+ this.viewPadding.leftPadding;
		// y carries scrollPos_, so every child and header below is drawn scrolled.
		int y = alloc.y_+scrollPos_;
		
		Rect_ oldClip = g.getClipBounds() ;
		// The canvas save count is restored at the end with restoreToCount, so the clips set below
		// do not leak to views painted afterwards.
		int restoreTo = g.getCanvas().save();
		 
		g.setClip(alloc, this.getPage());
		
		ImageManager imageManager = GaeaMain.imagemanager_;
		Rect_ tempRect = new Rect_(alloc);
		
		String backgrountImage =this.cssTable_.getBackgroundImage(this.backgroundImagePath);
	    
		// A colour of 0 is fully transparent on Android, so no fill is drawn for it.
		if (this.backgroundColor != 0)
		{
		    g.drawRect(tempRect, backgroundColor, 0, this.background_opacity, Paint.Style.FILL);
		}
		
		// The CSS background image falls back to the skin path; it is drawn with fillmode_ only
		// when the image manager returns a drawable for the page UID.
		String urlPath = getUrlPath(backgrountImage,"");
		Drawable bitdrawable_ = imageManager.getCustomImage(urlPath, HtmlPage.getHtmlPageUID());		
		if(bitdrawable_!=null){
			g.drawImageInfo(bitdrawable_, g.getCanvas(), alloc, this.fillmode_,this);
		}

		// Pull indicators are drawn before the clip is narrowed to the padded area, so they may
		// use the padding.
		this.paintDragState(tempRect, context, alloc, x, g, event);
		this.paintListState(tempRect, context, alloc, x, g, event); 
		
		Rect_ divChip = g.getClipBounds() ;

		// Narrows the clip to exclude top and bottom padding so scrolled children do not draw into
		// it; alloc y 0, height 800, top 10 and bottom 20 give a clip at y 10 of height 770,
		// applied only if the intersection is non-empty.
		if(this.viewPadding.bottomPadding > 0 ||  this.viewPadding.topPadding > 0){
			Rect_ tmpRc = new Rect_(alloc);
	        tmpRc.height_ -= this.viewPadding.bottomPadding;
	        if(this.viewPadding.topPadding > 0){
	        	tmpRc.y_ += this.viewPadding.topPadding;
	        	tmpRc.height_ -= this.viewPadding.topPadding;
	        }
	        tmpRc = Rect_.Intersect(divChip,tmpRc);
	        if(tmpRc.width_>0 && tmpRc.height_>0){
	        	divChip = tmpRc;
	        	g.setClip(divChip, this.getPage());
	        }
		}
		
		PageView animationPage = null;
		Rect_ animationRect = null;
		this.paintChildView(n, tempRect, animationPage, x, y, animationRect, g, alloc, context, event);

		this.onScrollShow();
        if ((this.scrollShow_||this.getPage().initialshowscroll||this.initialshowscroll) && this.isShowScrollBar && this.drawScrollbar_ && this.visiableSize_.width_ != 0 && this.visiableSize_.height_ < this.contentSize_.height_)
        {
            // Thumb height is visible height times visible over content, at least 10dp: visible
            // 800 and content 2000 give 320px.
            int tmph = this.visiableSize_.height_*this.visiableSize_.height_/this.contentSize_.height_;
            
            if(tmph < Utils.changeDipToPx(10))
            {
                tmph = Utils.changeDipToPx(10);
            }
            
            int tmpw = Utils.changeDipToPx(3);
            
            // scrollPos_ is negative when scrolled, so tmpposy is negative and alloc.y_ - tmpposy
            // moves the thumb down; scrollPos_ -600 with 800/2000 gives tmpposy -240, so the thumb
            // starts 240px below the top.
            int tmpposy = this.scrollPos_ *this.visiableSize_.height_/ this.contentSize_.height_;
            
            tempRect.x_ = alloc.GetRight() - Utils.getScreenHeightNum(1) - tmpw;
            tempRect.y_ = alloc.y_ - tmpposy;
            tempRect.width_ = tmpw;
            tempRect.height_ = tmph;
            
            // The thumb sits 3dp wide at the right edge, inside the right padding.
            tempRect.x_ -= viewPadding.rightPadding;
            
            // During overscroll the computed position leaves the track, so it is clamped between
            // top and bottom padding.
            if(tempRect.y_ < alloc.y_+viewPadding.topPadding)
            {
            	tempRect.y_ = alloc.y_+viewPadding.topPadding;
            }
            if(tempRect.y_+tempRect.height_ > alloc.y_ + alloc.height_-viewPadding.bottomPadding)
            {
            	tempRect.y_ = alloc.y_ + alloc.height_ - viewPadding.bottomPadding- tempRect.height_;
            }
            
            g.drawRoundRect(tempRect,UIbase.COLOR_Gray,Utils.changeDipToPx(4),0, Paint.Style.FILL);
        }
        
        g.restoreClip(oldClip, this.getPage()) ;
        
        g.getCanvas().restoreToCount(restoreTo);
        this.lastDrawRect_.copy(alloc);
        // Signals the page-turn thread in handlePageScroll that the requested frame has been
        // drawn.
        this.pageAnimationPaint = true;
    }
        
    
    /**
     * Draws the top or bottom DragRefresh indicator for the current pull and updates its
     * dragState. A view already in State_Refresh is drawn at its parked position. Otherwise the
     * pull distance picks the state: beyond maxHeiht gives State_Release, but only when the state
     * was not State_None, so a pull passes through State_Drag first; beyond 5px gives State_Drag;
     * less gives State_None.
     */
    @Override
    public void paintDragState(Rect_ tempRect, Context context, Rect_ alloc,
            int x, Graphic g, EventObj.DrawViewEvent event) {
        if(dragRefresh_top!=null || dragRefresh_bottom!=null){
            
            // A disabled indicator on the side being pulled is reset to State_None and nothing is
            // drawn.
            if(scrollPos_ > 0 && dragRefresh_top!=null && dragRefresh_top.isDisabled_ ){
                dragRefresh_top.dragState = DragRefresh.DragState.State_None;
            }else if(scrollPos_ < 0 && dragRefresh_bottom!=null && dragRefresh_bottom.isDisabled_){
                dragRefresh_bottom.dragState = DragRefresh.DragState.State_None;
            }
            else {
                        
                // Indicators span the content width minus horizontal padding.
                int width = contentSize_.width_  - viewPadding.leftPadding  - viewPadding.rightPadding;
                
                if (dragRefresh_top!=null && !dragRefresh_top.isDisabled_ && (dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh))
                {   
                    if(scrollPos_>0){
                        int height = dragRefresh_top.maxHeiht;
                        tempRect.width_=width;
                        tempRect.height_=height;
                        tempRect.x_ = x;
                        // The refreshing top indicator ends at the content's top edge: maxHeiht
                        // 60, scrollPos_ 60 and no top padding place it at alloc.y_.
                        tempRect.y_ = alloc.y_ + scrollPos_ - tempRect.height_+viewPadding.topPadding;
                        Rect_.Intersect(tempRect, alloc, bodyIntersect);
                        if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0){
                            dragRefresh_top.paint(g, tempRect, context, event);
                        }
                    } 
                    
                }
                else if (dragRefresh_bottom!=null && !dragRefresh_bottom.isDisabled_ && (dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh))
                {
                    if(scrollPos_  < 0){
                        int height = dragRefresh_bottom.maxHeiht;
                        tempRect.width_=width;
                        tempRect.height_=height; 
                        // While its animation runs, the bottom indicator uses tempMaxHeight
                        // instead of maxHeiht.
                        if(dragRefresh_bottom.isShowAnimation){
	                        tempRect.height_=dragRefresh_bottom.tempMaxHeight;
                        }
	                    tempRect.x_ = x;
                        // With content plus indicator shorter than the viewport, the indicator is
                        // pinned to the viewport bottom; otherwise it follows the content's bottom
                        // edge at the current offset.
                        if(visiableSize_.height_>=contentSize_.height_+height)
                            tempRect.y_ = alloc.y_ + visiableSize_.height_ - height - viewPadding.bottomPadding;
                        else
                            tempRect.y_ = alloc.y_ +contentSize_.height_ + scrollPos_ - viewPadding.bottomPadding;
                        if(visiableSize_.height_>=contentSize_.height_)
                            tempRect.y_ += dragRefresh_bottom.tempMaxHeight;
                        
                        Rect_.Intersect(tempRect, alloc, bodyIntersect);
                        if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0)
                        {
                            dragRefresh_bottom.paint(g, tempRect, context,event);
                        }
                    }
                }
                else if (dragRefresh_top!=null && !dragRefresh_top.isDisabled_ && scrollPos_>5 )
                {
                    
                   int height = dragRefresh_top.maxHeiht;
                   tempRect.width_=width;
                   tempRect.height_=height;
                   tempRect.x_ = x;
                   // The top indicator slides in with the pull: maxHeiht 60 and scrollPos_ 30 put
                   // its top at alloc.y_-30, so half of it shows.
                   tempRect.y_ = alloc.y_ + scrollPos_ - tempRect.height_;
                   
                   Rect_.Intersect(tempRect, alloc, bodyIntersect);
                   
                   if(scrollPos_>height && dragRefresh_top.dragState != DragRefresh.DragState.State_None)
                       dragRefresh_top.dragState = DragRefresh.DragState.State_Release;
                   else if(scrollPos_>5)
                       dragRefresh_top.dragState = DragRefresh.DragState.State_Drag;
                   else
                       dragRefresh_top.dragState = DragRefresh.DragState.State_None;
                   
                   if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0)
                   { 
                       dragRefresh_top.paint(g, tempRect, context, event);
                   }
                }
                else if (dragRefresh_bottom!=null && !dragRefresh_bottom.isDisabled_ && scrollPos_ < 0 && Math.abs(scrollPos_) + this.visiableSize_.height_ - this.contentSize_.height_ > 5)
                {
                    int height = dragRefresh_bottom.maxHeiht;
                    tempRect.width_=width;
                    tempRect.height_=height; 
                    tempRect.x_ = x;
                    
                    int overBottomHeight = Math.abs(scrollPos_) + this.visiableSize_.height_ - this.contentSize_.height_;
                    // When content is shorter than the viewport the bottom limit is 0, so the
                    // whole offset counts as overscroll.
                    if(visiableSize_.height_ > contentSize_.height_)
                        overBottomHeight = Math.abs(scrollPos_);
                                                
                    // The indicator's top edge rises from the viewport bottom by the overscroll
                    // amount.
                    tempRect.y_ = alloc.y_ + visiableSize_.height_ - overBottomHeight;
                    
                    Rect_.Intersect(tempRect, alloc, bodyIntersect);
 
                    if(overBottomHeight>height && dragRefresh_bottom.dragState != DragRefresh.DragState.State_None)
                        dragRefresh_bottom.dragState = DragRefresh.DragState.State_Release;
                    else if(overBottomHeight>5)
                        dragRefresh_bottom.dragState = DragRefresh.DragState.State_Drag;
                    else
                        dragRefresh_bottom.dragState = DragRefresh.DragState.State_None;
                   
                    // A bottom indicator whose state is State_None is not drawn.
                    if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0
                            && dragRefresh_bottom.dragState != DragRefresh.DragState.State_None)
                    { 
                        dragRefresh_bottom.paint(g, tempRect, context, event);
                    }
                }
            }
        
        }
    }
    
    /**
     * Draws the page's list pull-to-refresh items. releaseToFresh is cleared on each paint and set
     * again only when the release item (itemTop2 or itemBottom2) is actually drawn, and pen up
     * reads it to decide whether to start a refresh.
     */
    public void paintListState(Rect_ tempRect,Context context,Rect_ alloc,int x,Graphic g,EventObj.DrawViewEvent event){
        ListView list = this.getPage().showList;
        
        // Runs only when the list is not inside a PageView, or its PageView is the one shown.
        if(list!=null && (!(list.getParent() instanceof PageView)||((PageView)list.getParent()).isPageShow())){
            list.releaseToFresh = false;
        
            // Nothing is drawn while a waiting area is showing or a callback is still pending.
            if(list!=null && list.showWaitingAreaBottom==false && list.showWaitingAreaTop==false && list.waitingForCallback==false){
            
                if(list.onscrolltop!=null &&  list.onscrolltop.length()!=0 && this.scrollPos_ > 5 && list.itemTop1!=null && list.itemTop2!=null){
                    
                    int height = list.getMaxTopDragHeight();
                    // Beyond getMaxTopDragHeight the release item is drawn at its preferred
                    // height; short of it the pull item fills that height. Both sit directly above
                    // the content's top edge.
                    if(scrollPos_ > height){
                        tempRect.width_ = list.totalWidth;
                        tempRect.height_ = list.itemTop2.getPreferredSpan(1, context);
                        tempRect.x_ = x;
                        tempRect.y_ = alloc.y_ + scrollPos_ - tempRect.height_;
                        Rect_.Intersect(tempRect, alloc, bodyIntersect);
                        
                       if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0)
                       {
                           list.itemTop2.paint(g, tempRect, context, event);
                           list.releaseToFresh = true;
                       }
                    }else{
                        tempRect.width_ = list.totalWidth;
                        tempRect.height_ = height;
                        tempRect.x_ = x;
                        tempRect.y_ = alloc.y_ + scrollPos_ - tempRect.height_;
                        Rect_.Intersect(tempRect, alloc, bodyIntersect);
                       
                       if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0)
                       {
                           list.itemTop1.paint(g, tempRect, context, event);
                       }
                    }
                }else if (list.onscrollbottom!=null &&  list.onscrollbottom.length()!=0 && this.scrollPos_ < 0 && Math.abs(scrollPos_) + this.visiableSize_.height_ - this.contentSize_.height_ > 5 && list.itemBottom1!=null && list.itemBottom2!=null){
                    
                    int overBottomHeight = Math.abs(scrollPos_) + this.visiableSize_.height_ - this.contentSize_.height_;
                    int height = list.getMaxBottomDragHeight();
                    
                    // Beyond getMaxBottomDragHeight the bottom release item is drawn; otherwise
                    // the pull item, each rising from the viewport bottom by the overscroll
                    // amount.
                    if(overBottomHeight>height){
                        
                        tempRect.width_ = list.totalWidth;
                        tempRect.height_ = list.itemBottom2.getPreferredSpan(1, context);
                        tempRect.x_ = x;
                        tempRect.y_ = alloc.y_ + visiableSize_.height_ - overBottomHeight + viewPadding.topPadding;
                        Rect_.Intersect(tempRect, alloc, bodyIntersect);
                        
                       if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0)
                       {
                           list.itemBottom2.paint(g, tempRect, context, event);
                           list.releaseToFresh = true;
                       }
                    }else{
                        tempRect.width_ = list.totalWidth;
                        tempRect.height_ = height;
                        tempRect.x_ = x;
                        
                        tempRect.y_ = alloc.y_ + visiableSize_.height_ - overBottomHeight + viewPadding.topPadding;
                        Rect_.Intersect(tempRect, alloc, bodyIntersect);
                       
                       if (bodyIntersect.width_ > 0 && bodyIntersect.height_ > 0)
                       {
                           list.itemBottom1.paint(g, tempRect, context, event);
                       }
                    }
                }
            }
        }
    }
	
	/**
	 * In page mode every child is placed at (0, top padding) and laid out at the full width, so
	 * pages share one spot and only the shown one is painted; other bodies use the superclass
	 * layout.
	 */
	public void layoutX(int width, Context context)
	{
		if(this.childViews_.size() > 0 && (this.childViews_.get(0) instanceof PageView || (this.childViews_.get(0) instanceof FormView && ((FormView)(this.childViews_.get(0))).childViews_.size()>0 && ((FormView)(this.childViews_.get(0))).getChildView(0) instanceof PageView)) )
		{
			// hasPageView switches painting, pen handling, sizing and keyboard routing into page
			// mode.
			this.hasPageView = true;

			Location l;
			int childCnt = this.getChildSize();
			// Existing lists are cleared only when the view is not inside a list; new lists sized
			// to the child count replace them.
			if(childLocations_!=null && !isInList){
				childLocations_.clear();
			}
			if(childSizes_!=null && !isInList){
				childSizes_.clear();
			}
			childLocations_ = new ArrayList<Location>(childCnt);
			childSizes_ = new ArrayList<Size>(childCnt);
			
			View v;
			boolean hasPageViewShow = false;
			for (int i = 0; i < childCnt; i++)
			{
				v = getChildView(i);
				
				if (v != null && v instanceof PageView)
				{
					// Once any PageView reports itself shown the flag stays true for the rest of
					// the loop.
					if(hasPageViewShow || ((PageView)v).isPageShow()){
						hasPageViewShow = true;
					}
					else{
						hasPageViewShow = false;
					}
				}
				l = new Location(0, this.viewPadding.topPadding);
				this.addChildLocation(l);
				v.setSize(width,-1,-1,-1, context);
			}
			
			// With no shown page, child 0 becomes the shown page, but only when child 0 is itself
			// a PageView.
			if(!hasPageViewShow){
				v = getChildView(0);
				if(v!=null && v instanceof PageView){				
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
	 * Stores the viewport size and gives each child that size minus padding: 480x800 with 10px
	 * padding on every side becomes 460x780. A PageView child, or a FormView wrapping one, gets
	 * the padded viewport as its child size and sets contentSize_ to the same, so a page-mode body
	 * has nothing to scroll vertically; other children get a 0x0 size entry.
	 */
	public void setVisableSize(Size sz, Context context)
	{
		this.visiableSize_.copy(sz);

		final int n = getChildSize();
		View v;
		Size sztmp = new Size(sz);
		sztmp.width_ = sztmp.width_ - this.viewPadding.leftPadding - this.viewPadding.rightPadding;
		sztmp.height_ = sztmp.height_ - this.viewPadding.topPadding - this.viewPadding.bottomPadding;
		
		// allHeight and visiableHeight are updated only while the soft keyboard is hidden, so they
		// keep the full height.
		if( !this.getPage().softInputShow )
		{
		    this.allHeight = sz.height_;
			this.visiableHeight = sz.height_;
		}
		for (int i = 0; i < n; i++)
		{
			v = getChildView(i);
			if(!(v instanceof PageView) && !(v instanceof FormView && ((FormView)v).childViews_.size()>0 && ((FormView)v).getChildView(0) instanceof PageView))
			{
				addChildSize( new Size(0, 0));
			}
			else{
				this.contentSize_.width_  = this.visiableSize_.width_-this.viewPadding.leftPadding - this.viewPadding.rightPadding;
				this.contentSize_.height_ = this.visiableSize_.height_-this.viewPadding.topPadding - this.viewPadding.bottomPadding;
				setChildSize(i, new Size(this.contentSize_.width_,this.contentSize_.height_));
			}
			v.setVisableSize(sztmp, context);
		}
		
		// When the content fits, the offset returns to 0.
		if (this.visiableSize_.height_ >= this.contentSize_.height_)
		{
			this.scrollPos_ = 0;
		}
            
		
	}

	/**
	 * A non-positive height falls back to the height recorded from the last paint; after sizing, a
	 * fitting content resets the offset, and setHdiv registers header, footer and refresh
	 * children.
	 */
	public void setSize(int width, int height, int CSSwidth, int CSSheight, Context context)
	{
        super.setSize(width,height <= 0?scrollRect_.height_:height,CSSwidth, CSSheight, context);
		
		if (this.visiableSize_.height_ >= this.contentSize_.height_)
		{
		    this.scrollPos_ = 0;
		}
		
		this.setHdiv(width, context);

	}
	
	/**
	 * Scans children for tag-type 5, treated as HDivView, and tag-type 134, treated as
	 * DragRefresh, and sets ishdiv if either is found. An HDivView is sized to the width and
	 * placed at (0, -height), height being its CSS height when positive, else its preferred
	 * height. A later child of the same kind replaces an earlier one.
	 */
	protected void setHdiv(int width ,Context context){
		final int n = getChildSize();
		View v;
		for (int i = 0; i < n; i++)
		{
			v = getChildView(i);
			int tagType = v.getTagType();
			if(tagType == 5)
			{
				HDivView hview = (HDivView)v;
				if(hview.getType())
				{
					this.upscrview = hview;
				}else
				{
					this.downScrview = hview;
				}
				ishdiv = true;
				hview.setSize(width, 0, -1,-1, context);
				int prefH = hview.getPreferredSpan(1, context);
				int cssH = hview.cssTable_.getStyleHeight(0, -1);
				
				if(cssH > 0){
					prefH = cssH;
				}
			
				setChildLocation(i, new Location(0, 0 - prefH));
		    	setChildSize(i, new Size(width, prefH));
		    	
		    	hview.locationX_ = this.getChildLocation(i).x_;
		    	hview.locationY_ = -prefH;
		    	
		    	hview.viewWidth_ = this.getChildSize(i).width_;
		    	hview.viewHeight_ = this.getChildSize(i).height_;
			}
			else if(tagType == 134)
			{
				ishdiv = true;
				DragRefresh dragRefresh = (DragRefresh)v;
				dragRefresh.baseView = this;
				// Only a type of exactly "top" selects the top slot; any other value becomes the
				// bottom indicator.
				if(dragRefresh.type.equals("top"))
				{
					dragRefresh_top = dragRefresh;
				}else
				{
					dragRefresh_bottom = dragRefresh;
				}
			}
		}
	}
    /**
     * A long press during movement clears isThreadRun, which ends inertial scrolling; the event is
     * always reported handled.
     */
    public boolean handlePenLongEvent(PenLongEvent event)
    {
        if(isPenMove()){
            isThreadRun = false;
        }
        return true;
    }
    
    /**
     * Read through isPagedrag; false blocks horizontal page swipes.
     */
    private boolean pagedrag = true;
    /**
     * Horizontal offset in pixels of the shown page during a swipe: negative when dragged left. It
     * is written by pen move and the animation thread and read by paintChildView.
     */
    private int x_move = -1;
    /**
     * Handshake with the page-turn thread: the thread clears it before invalidate, and paint sets
     * it after drawing.
     */
    boolean pageAnimationPaint = false;
    /**
     * True while the page-turn settle animation runs, so paintChildView keeps drawing pages
     * shifted after scroll_x is cleared.
     */
    public boolean scrolll_go = false;
    
    /**
     * Ends a horizontal drag on pen up. Clearing scroll_x stops the startScroll_x loop. A thread
     * then animates x_move in 9 steps, waiting for a paint after each, turns the page or snaps
     * back, and resets x_move to 0. With x_move already 0 nothing happens and the pen flags stay
     * as they are.
     */
    private boolean handlePageScroll(){
        scroll_x = false;
        if (x_move!=0) {
            // The pen-up time is taken before the thread starts, so flick speed is measured up to
            // release.
            final long currentTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    // The page turns when the drag exceeds a third of the viewport width, or on a
                    // flick shorter than 500ms that covers more than 15px.
                    int minWidth = visiableSize_.width_/3;
                    boolean move = false;
                    if (Math.abs(x_move)>minWidth) {
                        move = true;
                    }
                    if (currentTime-penDownTime_<500 && Math.abs(x_move)>15) {
                        move = true;
                    }
                    boolean turnRight = false;
                   if (x_move>0) {
                       turnRight = true;
                    }
                   scrolll_go = true;
                   if (move) {
                        // Turning steps cover a tenth of the remaining distance: width 480 and
                        // x_move -200 give space 28, and 9 steps end at -452 before the switch
                        // resets x_move to 0.
                        int space = (visiableSize_.width_ - Math.abs(x_move))/10;         
                        if (x_move>0) {
                            for (int i = 0; i < 9; i++) {
                                x_move += space;
                                pageAnimationPaint = false;
                                invalidate();
                                // Waits in 10ms sleeps until paint has drawn this step, so each
                                // step is shown on screen.
                                while (!pageAnimationPaint) {                                 
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                        }
                        else {
                            for (int i = 0; i < 9; i++) {
                                x_move -= space;
                                pageAnimationPaint = false;
                                invalidate();
                                while (!pageAnimationPaint) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                            
                        }
                    }
                    else {
                        // Snapping back removes a tenth of the offset per step; after 9 steps
                        // about a tenth remains, then x_move is set to 0.
                        int space = Math.abs(x_move)/10;
                        if (x_move>0) {
                            for (int i = 0; i < 9; i++) {
                                x_move -= space;
                                pageAnimationPaint = false;
                                invalidate();
                                while (!pageAnimationPaint) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                        }
                        else {
                            for (int i = 0; i < 9; i++) {
                                x_move += space;
                                pageAnimationPaint = false;
                                invalidate();
                                while (!pageAnimationPaint) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                    }
                                }
                            }
                        }
                        
                    
                    }
                    scrolll_go = false;
                    // The shown page is hidden and its neighbour shown: previous when the finger
                    // moved right, next otherwise, with currentPageIndex moved to match.
                    if (move) {
                        View view = getChildView(currentPageIndex);
                        if (view!=null && view instanceof PageView) {
                            ((PageView)view).setPageShow(false);
                            ((PageView)view).setPageScroll(false);
                        }
                        if (turnRight) {
                            view = getChildView(--currentPageIndex);
                            if (view!=null && view instanceof PageView) {
                                ((PageView)view).setPageShow(true);
                                ((PageView)view).setPageScroll(false);
                            }
                           
                        }
                        else {
                            view = getChildView(++currentPageIndex);
                            if (view!=null && view instanceof PageView) {
                                ((PageView)view).setPageShow(true);
                                ((PageView)view).setPageScroll(false);
                            }
                        }
                    }
                    x_move = 0;
                    BodyView.this.invalidate();
                }
            }).start();
            // Pen state is cleared right away on the calling thread while the animation continues
            // on its own thread.
            this.penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false; 
            this.penFling_ = false;
        }
        return true;
    }
    
    
    /**
     * Starts a refresh from script without a pull: the chosen indicator enters State_Refresh and
     * the offset parks it fully in view. Its timer starts and its onscroll link opens. Bottom
     * example: visible 800, content 1000 and maxHeiht 60 give scrollPos_ -260.
     */
    public void handleJsDrag(boolean isTop){
    	if(isTop && dragRefresh_top!=null){
    		dragRefresh_top.dragState = DragRefresh.DragState.State_Refresh;
            this.scrollPos_ = dragRefresh_top.maxHeiht;
            this.scrollShow_ = false;
            this.invalidate();
            dragRefresh_top.startTimer();
            String callBack= dragRefresh_top.onscroll;
            if(callBack!=null){
	            // The top callback is built by getOnClickLink with the view's charset, the bottom
	            // one directly from the page's app id.
	            AttributeLink link = this.getOnClickLink(callBack, "", "", (short) 1);
	            link.directcharset_ = charset_;
	            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }   
    	}else if(!isTop && dragRefresh_bottom!=null){
    		dragRefresh_bottom.dragState = DragRefresh.DragState.State_Refresh;
            if(contentSize_.height_>visiableSize_.height_)
                this.scrollPos_ = visiableSize_.height_ - contentSize_.height_ - dragRefresh_bottom.maxHeiht;
            else
                this.scrollPos_ = - dragRefresh_bottom.maxHeiht - this.viewPadding.bottomPadding;
            this.scrollShow_ = false;
            this.invalidate();
            dragRefresh_bottom.startTimer();
            String callBack= dragRefresh_bottom.onscroll;
            if(callBack!=null){
	            AttributeLink link = new AttributeLink(callBack, (short) 1,this.getPage().appid_);
	            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }    
    	}
    }
    
   
    /**
     * Pen-up step for drag-refresh views. A refresh already running gets its parked offset back
     * and false is returned, so pen up goes on. A pull released in State_Release starts the
     * refresh: offset parked, gesture cleared, timer started, callback opened. true then tells
     * handlePenUpEvent to stop.
     */
    private boolean handleDragState(){
        boolean upAction = false;
        if(dragRefresh_top!=null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh){
            scrollPos_ = dragRefresh_top.maxHeiht;
        }
        else if(dragRefresh_bottom!=null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh){
            // Long content parks the bottom indicator below the bottom limit; short content parks
            // it at minus its height and padding.
            if(contentSize_.height_>visiableSize_.height_)
                scrollPos_ = visiableSize_.height_ - contentSize_.height_- dragRefresh_bottom.maxHeiht;
            else
                scrollPos_ = - dragRefresh_bottom.maxHeiht - this.viewPadding.topPadding - this.viewPadding.bottomPadding;
        }
        else if( scrollPos_ > 0 && dragRefresh_top!=null && dragRefresh_top.dragState == DragRefresh.DragState.State_Release){
            upAction = true;
            dragRefresh_top.dragState = DragRefresh.DragState.State_Refresh;
            scrollPos_ = dragRefresh_top.maxHeiht;
            this.penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false; 
            this.penFling_ = false;
            this.scrollShow_ = false;
            this.invalidate();
            dragRefresh_top.startTimer();
            String callBack= dragRefresh_top.onscroll;
            if(callBack!=null){
	            AttributeLink link = this.getOnClickLink(callBack, "", "", (short) 1);
	            link.directcharset_ = charset_;
	            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }       
        }else if( scrollPos_ < 0 && dragRefresh_bottom!=null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Release){
            upAction = true;
            dragRefresh_bottom.dragState = DragRefresh.DragState.State_Refresh;
            if(contentSize_.height_>visiableSize_.height_)
                scrollPos_ = visiableSize_.height_ - contentSize_.height_- dragRefresh_bottom.maxHeiht;
            else
                scrollPos_ = - dragRefresh_bottom.maxHeiht - this.viewPadding.bottomPadding;
            this.penDown_ = false;
            childmove_ = false;
            penMove_ = false;
            penMoveInit_ = false; 
            this.penFling_ = false;
            this.scrollShow_ = false;
            this.invalidate();
            dragRefresh_bottom.startTimer();
            String callBack= dragRefresh_bottom.onscroll;
            if(callBack!=null){
	            AttributeLink link = new AttributeLink(callBack, (short) 1,this.getPage().appid_);
	            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
            }       
        }
        return upAction;
    }
    
    /**
     * Handles pen up in order: a page swipe ends first, then drag refresh, child dispatch, fling
     * start, and finally settling of any overscroll, with a refresh, a header or footer callback,
     * or a snap back.
     */
    public boolean handlePenUpEvent(PenUpEvent event)
    {
    	penisup=true;
        if (hasPageView && scroll_x) {
            return handlePageScroll();
        }
        // Drag-refresh state is only checked when setHdiv registered a header, footer or refresh
        // child.
        if (ishdiv && handleDragState()) {
            return true;
        }
    	final int n = getChildSize();

    	if(n==0)
    	{
    		return false;
    	}
    	
    	
    	// Hides the scrollbar; a fling started below shows it again.
    	scrollShow_ = false;
    	if (!penDown_) {
            return false;
        }
    	
        // A pen up that follows a pen down on an inertial scroll only stops that scroll.
        if(isThreadRun){
            isThreadRun = false;
            return false;
        }else{
	        penUpTime_ = System.currentTimeMillis();
	        
	        // Without move events a quick swipe still counts as a fling: more than 20dp vertically
	        // in under 500ms.
	        if( !penMove_ && !childmove_){
	            
	            long durTime = penUpTime_ - penDownTime_;
	            int dy = event.y_ - lastPenDown_.y_;
	            int dp = Utils.changeDipToPx(20);
	            
	            if(Math.abs(dy) >  dp && durTime < 500L ){
	                penFling_ = true;
	            }
	        }
    	
	    	// Child rectangles are built in this view's own coordinates, with left padding and
	    	// scrollPos_ but no alloc offset, matching the event's coordinates.
	    	int x = this.viewPadding.leftPadding;
	    	int y = this.scrollPos_;
	    	Rect_ tempRect = new Rect_();
	    	for (int i=0;i < n;i++)
	        {
	            View child = getChildView(i);
	             
	           
	            Size sz;
	            if ( getChildSizesCount() > i)
	            {
	                sz = getChildSize(i);
	            }
	            else
	            {
	                sz = new Size();
	            }
	             
	            Location  location = getChildLocation(i);
	            tempRect.x_  =location.x_+x;
	            tempRect.y_=location.y_+y;
	            tempRect.width_=sz.width_;
	            tempRect.height_=sz.height_;
	            
	            
	            // A child receives the event in its own coordinates when it is displayed (a
	            // PageView only if shown) and contains the point or had the pen down.
	            if ((child.isCSSDisplay() || child instanceof PageView) && (!(child instanceof PageView) || ((PageView) child).isPageShow()) && (tempRect.contains(event.x_, event.y_) || child.penDown_))
	            {
	                PenUpEvent ev = new PenUpEvent();
	                ev.x_=event.x_-tempRect.x_;
	                ev.y_=event.y_-tempRect.y_;
	                ev.abs_x=GaeaMain.clickPoint_.x_-ev.x_;
	                ev.abs_y=GaeaMain.clickPoint_.y_-ev.y_;
	                ev.viewClick = event.viewClick;
	                // The first child to handle the event ends the search; a child reporting its
	                // own scroll sets childmove_, which prevents this view's fling.
	                if (child.handlePenUpEvent(ev))
	                {
	                    boolean isScroll=false;
                        if(child.childScrollPenMove(isScroll))
                        {
                            childmove_=true;
                            
                        }
	                    
	                        break;
	                    
	                    
	                }
	                else
	                {
	                	// A child that had the pen down and is released below the screen or above
	                	// its own viewRc is settled. The nearest BodyView or BlockView, the child
	                	// or its parent, goes to offset 0 for a release below the screen; one
	                	// scrolled past its bottom limit is clamped back to that limit. Either way
	                	// its scroll thread stops.
	                	if(child.penDown_ && (event.y_ >= Global.getGlobal().getScreenHeight() || event.y_<= child.viewRc.y_)){
	                		View view = child;
	                		if(!(view instanceof BodyView) && !(view instanceof BlockView)){
                                if (child.getParent() == null) {
                                    view = child;
                                }
                                else {
                                    view = child.getParent();
                                }
	                			
	                		}
	                		if(view instanceof BodyView){
	                			BodyView bodyView = (BodyView)view;
	                			if(event.y_ >= Global.getGlobal().getScreenHeight())
	                			{
	                				bodyView.scrollPos_=0;
	                			}
	                			else if(bodyView.scrollPos_ < bodyView.visiableSize_.height_ - bodyView.contentSize_.height_ && bodyView.visiableSize_.height_ < bodyView.contentSize_.height_)
	                			{
	                				bodyView.scrollPos_=bodyView.visiableSize_.height_ - bodyView.contentSize_.height_;
	                			}
                                bodyView.scrollShow_ = false;
	                			bodyView.isThreadRun = false;
	                		}else if(view instanceof BlockView){
	                			BlockView blockView = (BlockView)view; 
	                			if(event.y_ >= Global.getGlobal().getScreenHeight())
	                			{
	                				blockView.scrollPos_=0;
	                			}
	                			else if(blockView.scrollPos_ < blockView.visiableSize_.height_ - blockView.contentSize_.height_ && blockView.visiableSize_.height_ < blockView.contentSize_.height_)
	                			{
	                				blockView.scrollPos_=blockView.visiableSize_.height_ - blockView.contentSize_.height_;
	                			}
                                blockView.scrollShow_ = false;
	                			blockView.isThreadRun = false;
	                		}
	                		
	                		invalidate();

	                	}
	                }
	            }
	        }
	        // Operator precedence makes this: no child moved, and either the page has no web view
	        // or this is a PageView without a system view.
	        if (!childmove_ && (!getPage().hasWebview || this instanceof PageView && !((PageView)this).hasSystemView))
	        {
	            if(penMove_){
	                long timeDur = penUpTime_-penMoveStartTime_;
	                int penmoveDur = lastPenMoveEnd_.y_-lastPenMoveStart_.y_;
	                // A drag counts as a fling when the last move was within 100ms of release, the
	                // recent one-direction segment is over 3px, and it lasted over 10ms. Speed is
	                // segment*1000 divided by pen down-to-up time: 150px over 300ms gives 500px/s,
	                // which passes the 100 threshold. Page-mode bodies do not fling.
	                if((penUpTime_-penMoveEndTime_) <= 100 && Math.abs(penmoveDur) > 3 && timeDur > 10){
	                    float timeDuration = penmoveDur *1000.0f/(penUpTime_-penDownTime_);
	                    if(Math.abs(timeDuration) >= 100 && (!(this instanceof BodyView) || !hasPageView) )
	                    {
	                        this.scrollShow_ = true;
	                        scrollMoveDur_ = (int)timeDuration/timeMoveDur_;
	                        isThreadRun = true;
	                        this.isContainerScroll = true;
		                    this.startScroll();
	                    }
	                }
	            }else if(penFling_){
	                // For a quick swipe the whole distance since pen down is used for the speed.
	                int penmoveDur = event.y_ - lastPenDown_.y_;
	                float timeDuration = penmoveDur *1000.0f/(penUpTime_-penDownTime_);
	                if(Math.abs(timeDuration) >= 100)
	                {
	                	this.scrollShow_ = true;
	                	scrollMoveDur_ = (int)timeDuration/timeMoveDur_;
	                	isThreadRun = true;
			        	this.isContainerScroll = true;
		                this.startScroll();
	                }
	            }
	        }
	    	
	    	this.penDown_ = false;
	    	childmove_ = false;
	        penMove_ = false;
	    	penMoveInit_ = false;  
	    	this.penFling_ = false;

            // Settling applies only when content is taller than the viewport; the else branch
            // handles short content left with an offset.
            if (this.visiableSize_ != null && this.contentSize_ != null && this.visiableSize_.width_>0 && this.visiableSize_.height_ < this.contentSize_.height_) {
                ListView list = this.getPage().showList;
                if(scrollPos_ > 0 ){
                    // A list release item drawn during the pull starts a list refresh: the waiting
                    // area shows, the list relayouts, onscrolltop opens and the list timer starts,
                    // leaving the offset as it is.
                    if(list!=null && list.itemTop3!=null && list.releaseToFresh){
                        list.showWaitingAreaTop = true;
                        
                        EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
                        prefEvent.changWidth = true;
                        prefEvent.changHeight = true;
                        list.preferenceChanged(prefEvent);
                        
                        String callBack = list.onscrolltop;
                        if (callBack != null)
                        {
                            AttributeLink link = this.getOnClickLink(callBack, "", "", (short) 1);
                            link.directcharset_ = charset_;
                            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
                        }
                        list.startTimer();
                    }
                    else if (this.ishdiv && this.upscrview!=null) {
                        // Pulling the header past its full height runs its onSrcoll on the
                        // openPageHander handler; the offset then returns to 0 either way.
                        if (scrollPos_>upscrview.viewHeight_) {
                            Utils.openPageHander.post(new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    upscrview.onSrcoll();
                                }
                            });
                        }
                        scrollPos_ = 0;
                    }
                    else{
                    	// Otherwise a running top refresh keeps its parked offset and any other
                    	// pull returns to 0.
                    	if(dragRefresh_top!=null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh){
                            scrollPos_ = dragRefresh_top.maxHeiht;
                        }
                    	else{
                    		scrollPos_ = 0;
                    	}
                	}
                }
                else if( Math.abs(scrollPos_) + this.visiableSize_.height_ > this.contentSize_.height_){
                    if(list!=null && list.itemBottom3!=null  && list.releaseToFresh){
                        list.showWaitingAreaBottom = true;
                        // The list's bottom waiting area takes the height of itemBottom3, so the
                        // offset moves further down to show it.
                        scrollPos_ -= list.itemBottom3.getPreferredSpan(1, getPage().context_) ;

                        EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
                        prefEvent.changWidth = true;
                        prefEvent.changHeight = true;
                        list.preferenceChanged(prefEvent);
                        String callBack = list.onscrollbottom;
                        if (callBack != null)
                        {
                            AttributeLink link = new AttributeLink(callBack, (short) 1,this.getPage().appid_);
                            this.getPage().handleLinkOpen(link, null, false, this.getPage().context_);
                        }
                        list.startTimer();
                    }
                    else if (ishdiv&& downScrview!=null) {
                        // Footer overscroll: visible 800, content 1000 and scrollPos_ -300 give
                        // 100, which fires onSrcoll if above the footer height; the offset then
                        // snaps to the limit of -200.
                        int outsize = this.visiableSize_.height_ - this.contentSize_.height_ - scrollPos_;
                        if (outsize>downScrview.viewHeight_) {
                            
                            Utils.openPageHander.post(new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    downScrview.onSrcoll();
                                }
                            });
                        }
                        scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
                    }
                    else{
                    	// While the soft keyboard shows, a bottom overscroll is left in place.
                    	if (!getPage().softInputShow) {
                    	    if(dragRefresh_bottom!=null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh){
  							    scrollPos_ = visiableSize_.height_ - contentSize_.height_ - dragRefresh_bottom.maxHeiht;
                      	    }else{
                      	        scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
                      	    }
  						 }
                    }
                }
            }
            else if(this.visiableSize_!=null && this.contentSize_!=null && scrollPos_ != 0 && this.visiableSize_.height_ >= this.contentSize_.height_)
            {
            	if(this.ishdiv)
            	{
            		if(this.upscrview!=null && scrollPos_>upscrview.viewHeight_)
            		{
            			Utils.openPageHander.post(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                upscrview.onSrcoll();
                            }
                        });
            			scrollPos_ = 0;
            		}else{
            		    if(this.dragRefresh_top!=null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh){
                            scrollPos_ = dragRefresh_top.maxHeiht;
                        }
                        else if(dragRefresh_bottom!=null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh){
                            scrollPos_ = - dragRefresh_bottom.maxHeiht - this.viewPadding.topPadding - this.viewPadding.bottomPadding;
                        }
            		    else
            		        scrollPos_ = 0;
            		}
            	}else {
                    // Short content keeps its offset while the soft keyboard shows and inputSipup
                    // is positive; otherwise it returns to a running refresh's parked offset or to
                    // 0.
                    if (!this.getPage().softInputShow || inputSipup<=0) {
                        if(dragRefresh_top!=null && dragRefresh_top.dragState == DragRefresh.DragState.State_Refresh){
                            scrollPos_ = dragRefresh_top.maxHeiht;
                        }
                        else if(dragRefresh_bottom!=null && dragRefresh_bottom.dragState == DragRefresh.DragState.State_Refresh){
                            scrollPos_ = - dragRefresh_bottom.maxHeiht - this.viewPadding.topPadding - this.viewPadding.bottomPadding;
                        }
                        else
                            scrollPos_ = 0;
                        
                    }
                }
            }
             
            this.invalidate();      
	        return true;
        }
    }
    
    /**
     * Returns the rectangle recorded by the last paint.
     */
    public Rect_ getScrollRect(){
        return this.scrollRect_;
    }
    
    /**
     * Converts a scroll request into a target offset and passes it to the int overload. Type 1
     * scrolls to top, bottom, middle or minus wParam_. Type 2 moves relative to the current
     * offset. Type 0 scrolls a view into sight. Unknown types and a view that already fits return
     * true without scrolling.
     */
    public boolean handleScrollPageEvent(ScrollPageEvent event)
    {
    	if(event.type_ == 1)
    	{
			if( event.lParam_ == EventObj.MoveStatus.MoveUP )
			{
				return this.handleScrollPageEvent(0);
			}
			else if( event.lParam_ == EventObj.MoveStatus.MoveDown )
			{
				// MoveDown targets the bottom limit; visible 800 and content 1000 give -200, and
				// MoveToCenter gives -100.
				int h = this.visiableSize_.height_ - this.contentSize_.height_;
				return this.handleScrollPageEvent(h);
			}
			else if( event.lParam_ == EventObj.MoveStatus.MoveToCenter )
			{
    			int h = (this.visiableSize_.height_ - this.contentSize_.height_)/2;
				return this.handleScrollPageEvent(h);
			}
			else
			{
				int h = 0;
				h = -event.wParam_;
				return this.handleScrollPageEvent(h);
			}
    	}
		else if( event.type_ == 2 )
		{
			// Relative move: scrollPos_ -100 and wParam_ 50 give a target of -150.
			int h = (this.scrollPos_ - event.wParam_);
    		return this.handleScrollPageEvent(h);
		}
    	else if( event.type_ == 0 )
    	{
    		HtmlPage page = this.getPage();
    		View view = null;
    		
    		if(event.view != null )
    		{
    			view = event.view;
    		}
    		else
    		{
    			// Without a view object, the view is looked up by its control id on the page.
    			view  = page.getElementById(event.ctrlID_);
    		}
    		
    		if( view!=null )
    		{
    			int y = view.locationY_;
    			
    			View pView = view;
// Adds ancestors' locationY_ to get the view's y, stopping at the top of the tree or at the first
// ancestor whose tag type is one of the listed values.
DownLoop: 		while(true)
		    	{
    				View parentView = pView.getParent();
    				if(parentView==null)
    				{
    					break DownLoop;
    				}
    				int tagID = parentView.getTagType();
    				
    				if(tagID == 3 || tagID == 14 || tagID == 15 || tagID == 1 || tagID == 32)
    				{
    					break DownLoop;
    				}
    				
					y += parentView.locationY_;
					pView = parentView;
				}
    			int h = view.viewHeight_;
    			
    			int tmpY = this.scrollPos_+y;
   				if(tmpY>=0 && tmpY < this.visiableSize_.height_)
   				{
   					// View starting on screen but cut at the bottom: scroll so its bottom, or one
   					// viewport of it if taller, meets the viewport bottom. Visible 800, scrollPos_
   					// -100, y 700, height 300 give tmpY 600, dis 100 and a target of -200, placing
   					// it at 500 to 800.
   					if(tmpY+h> this.visiableSize_.height_)
   					{
    					int dis = tmpY - this.visiableSize_.height_;
    					if(h >= this.visiableSize_.height_)
    					{
    						dis += this.visiableSize_.height_;
    					}
    					else
    					{
    						dis += h;
    					}
    					dis = this.scrollPos_-dis;
    					return this.handleScrollPageEvent(dis);
    					
    				}
   				}
    			else
    			{
    				if(tmpY>=this.visiableSize_.height_)
    				{
    					int dis = tmpY - this.visiableSize_.height_;
    					if(h >= this.visiableSize_.height_)
    					{
    						dis += this.visiableSize_.height_;
    					}
    					else
    					{
    						dis += h;
    					}
    					// View fully below: same alignment with 4px more.
    					dis = this.scrollPos_-dis-4;		
    					return this.handleScrollPageEvent(dis);
    				}
    				else if(tmpY<0)
    				{
    					// View above the viewport: its top is brought to 4px from the top;
    					// scrollPos_ -500 and y 300 give tmpY -200 and a target of -296, putting
    					// the top at 4.
    					int dis = 0-tmpY;
						dis = dis+this.scrollPos_+4;
						return this.handleScrollPageEvent(dis);
    				}
    			}
    		}
    	}
    	
        return true;
    }

	/**
	 * Handles pen move in order: horizontal page swipe, child dispatch, then scrolling of this
	 * view. After scrolling itself it returns false.
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event)
	{
		Size sz_;
		
		penisup=false;
		
		final int n = getChildSize();
		
		if(n==0)
		{
			return false;
		}
		
		
		if(!penDown_){
		    return false;
		}
		
		// moveY is set once vertical travel from the move start exceeds 30px and stays set until
		// the next pen down.
		if(Math.abs(event.y_ - lastPenMoveStart_.y_)>30){
		    moveY = true;
		}
		
		// During a page swipe x_move follows the finger from the pen-down point, but only when a
		// neighbour exists in that direction: dragging right on page 0 returns false and leaves
		// x_move unchanged.
		if (hasPageView && scroll_x && getPage().penState!=2 && !(getChildView(0) instanceof FormView)) {
            boolean moveAble = false;
		    if (event.x_>lastPenDown_.x_) {
		        moveAble = currentPageIndex>0&&event.x_>lastPenDown_.x_;
		    }
		    else {
		        moveAble = currentPageIndex<getChildSize()-1&&event.x_<lastPenDown_.x_;
                
            }
		    if (!moveAble) {
                return false;
            }
		    x_move = event.x_ - lastPenDown_.x_;
            
            return true;
        }
		
		// The first move records the start point and time that fling speed is measured from.
		if(!penMoveInit_)
		{
			penMoveInit_ = true;
			lastPenMoveStart_.x_ = event.x_;
			lastPenMoveStart_.y_ = event.y_;
			lastPenMoveEnd_.x_ = event.x_;
			lastPenMoveEnd_.y_ = event.y_;

			penMoveStartTime_ = System.currentTimeMillis();
		}

		View child; 
		int x = this.viewPadding.leftPadding;
		int y = this.scrollPos_;
		Rect_ tempRect = new Rect_();
		for (int i=0;i < n;i++)
        {
            child = getChildView(i);
             
           
             
             if ( getChildSizesCount() > i)
            {
                sz_ = getChildSize(i);
            }
            else
            {
                sz_ = new Size();
            }
             
             Location location = getChildLocation(i);
             tempRect.x_  =location.x_+x;
             tempRect.y_=location.y_+y;
             tempRect.width_=sz_.width_;
             tempRect.height_=sz_.height_;
             
             
			
            // A child that handles the move claims the gesture; isScroll is a local that the call
            // cannot change, so childmove_ is set whenever a child handles the move.
            if (child.isCSSDisplay() && (!(child instanceof PageView) || ((PageView) child).isPageShow()) && (tempRect.contains(event.x_,event.y_) || child.penDown_) )
            {
                PenMoveEvent ev = new PenMoveEvent();
                ev.x_=event.x_-tempRect.x_;
                ev.y_=event.y_-tempRect.y_;
                
                if(child.handlePenMoveEvent(ev))
                {
                	boolean isScroll=false;
                	if(child.childScrollPenMove(isScroll))
                	{
                	    childmove_=true;
                	}
                	if(!isScroll){
                		childmove_=true;
                		
                	}
                    return true;
                }
			}
        }
		
		// Once a child has claimed the gesture this view does not scroll until pen up clears
		// childmove_.
		if(childmove_){
            return true;
        }
		
		if(!hasPageView && this.visiableSize_.width_>0 && this.visiableSize_.height_ < this.contentSize_.height_)
		{
		    if(!penMove_){
		        // Scrolling counts as a drag once the recent segment exceeds 3px.
		        penMove_ = (Math.abs(lastPenMoveEnd_.y_- lastPenMoveStart_.y_)>3);
		    }
		    
			this.scrollShow_ = true;
			
			int dy = event.y_ - lastPenMove_.y_;
			
			// Edge snaps: past the bottom limit with the finger within 5px of the top, the offset
			// jumps to the limit; pulled down with the finger within 5px of the viewport bottom,
			// it jumps to 0.
			if(Math.abs(scrollPos_) + this.visiableSize_.height_ > this.contentSize_.height_ && event.y_<=5 )
			{
				this.scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
			}
			else if( this.scrollPos_ > 0 && this.visiableSize_.height_ - event.y_ <= 5)
			{
				this.scrollPos_ = 0;
			}else{
			    this.scrollPos_ += dy;
			}
			// resetScroll undoes overscroll where no header, refresh view or list can use it.
			resetScroll();
			
			
			HtmlPage page = this.getPage(); 
			// A popup page mirrors the offset so the page can use it.
			if(page.isPopPage_ == true)
			{
				page.scrollPos_ = this.scrollPos_;
			}
				
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			// A null rectangle with isMove asks for the whole page to be redrawn.
			initEvent.rc = null;
			initEvent.isMove = true;
			initEvent.page = page;
			GaeaMain.getInstance().invalidate(initEvent);
			
			if(dy!=0)
			{
			    penMoveEndTime_ = System.currentTimeMillis();
			}
			if(tmpValue_ == 0)
			{
				tmpValue_ = dy;
			}
			else
			{
				// On a change of direction the segment start is reset, so fling speed measures
				// only the last one-direction stretch.
				if(dy>0 && tmpValue_<0 || dy<0 && tmpValue_>0 )
				{
					tmpValue_ = dy;
					penMoveStartTime_ = System.currentTimeMillis();
					lastPenMoveStart_.x_ = event.x_;
					lastPenMoveStart_.y_=event.y_;
				}
			}

			lastPenMoveEnd_.x_ = event.x_;
			lastPenMoveEnd_.y_=event.y_;
			lastPenMove_.x_=event.x_;
			lastPenMove_.y_=event.y_;

	    	return false;
		}
		else if(this.visiableSize_.width_>0 && this.visiableSize_.height_ < this.contentSize_.height_ || ishdiv )
		{
		    if(!penMove_){
                penMove_ = (Math.abs(lastPenMoveEnd_.y_- lastPenMoveStart_.y_)>3);
            }
		    
			this.scrollShow_ = true;
			
			int dy = event.y_ - lastPenMove_.y_;
			
			this.scrollPos_ += dy;
			resetScroll();
			
			HtmlPage page = this.getPage(); 
			if(page.isPopPage_ == true)
			{
				page.scrollPos_ = this.scrollPos_;
			}

			
			EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
			initEvent.rc = null;
			initEvent.isMove = true;
			initEvent.page = page;
			GaeaMain.getInstance().invalidate(initEvent);
				
			if(dy!=0)
			{
			    penMoveEndTime_ = System.currentTimeMillis();
			}
			if(tmpValue_ == 0)
			{
				tmpValue_ = dy;
			}
			else
			{
				if(dy>0 && tmpValue_<0 || dy<0 && tmpValue_>0 )
				{
					tmpValue_ = dy;
					penMoveStartTime_ = System.currentTimeMillis();
					lastPenMoveStart_.x_ = event.x_;
					lastPenMoveStart_.y_=event.y_;
				}
			}

					lastPenMoveEnd_.x_ = event.x_;
					lastPenMoveEnd_.y_=event.y_;
					lastPenMove_.x_=event.x_;
					lastPenMove_.y_=event.y_;
			return false;
		}
				
		return false;
	}
	
    /**
     * Removes overscroll that nothing can use and fires the top and bottom scroll callbacks. For
     * long content: a top pull without header or list returns to 0 when there is no refresh view.
     * If a refresh view exists and is not in State_None, the method returns before the bottom
     * check; otherwise onscrollTop runs.
     */
    void resetScroll() {
        if(visiableSize_.height_ >= contentSize_.height_){
            // The pull-down checks test upscrview, the view drawn above the content; the pull-up
            // check of a long content tests downScrview, the view drawn below it.
            if ((scrollPos_ >0) && upscrview==null && dragRefresh_top==null && getPage().showList==null) {
                this.scrollPos_=0;
            }
            if (scrollPos_ < 0 && upscrview==null && dragRefresh_bottom==null && getPage().showList==null) {
                this.scrollPos_=0;
            }
        }else{
            if ((scrollPos_ >0) && upscrview==null && getPage().showList==null) {
                if(dragRefresh_top==null){
                    this.scrollPos_=0;
                }else if(dragRefresh_top.dragState != DragRefresh.DragState.State_None)
                    return;
                onscrollTop();
            }
            // Reaching or passing the bottom limit clamps to it when there is no bottom refresh
            // view, then runs onscrollBottom; visible 800, content 1000 and scrollPos_ -200
            // already qualify.
            if (scrollPos_ < 0 && Math.abs(this.scrollPos_)+visiableSize_.height_>=contentSize_.height_ && downScrview==null && getPage().showList==null) {
                if(dragRefresh_bottom==null){
                    this.scrollPos_= visiableSize_.height_ - contentSize_.height_;
                }else if(dragRefresh_bottom.dragState != DragRefresh.DragState.State_None)
                    return;
                onscrollBottom();
            }
        }
    }
    

    /**
     * Starts a horizontal page swipe. A FormView wrapping pages gets the event first. Swiping
     * needs page mode, pagedrag, pen down, no claimed child move and a neighbour in the swipe
     * direction. PageView or FormView children may consume it; otherwise scroll_x is set and a
     * repaint thread starts.
     */
    public boolean handleScroll_XEvent(ScrollEvent_X event)
    {
    	final int n = getChildSize();
    	if(n==0)
    	{
    		return false;
    	}
    	View tmpView = getChildView(0);
    	if (tmpView instanceof FormView && tmpView.getChilds().size()>0 && ((FormView)tmpView).getChildView(0) instanceof PageView) {
    		tmpView.handleScroll_XEvent(event);
    	}
    	
    	if (hasPageView && isPagedrag()) {
            if (childmove_) {
                return false;
            }
    		if (penDown_) {
                boolean moveAble = false;
                if (event.moveToRight)
                {
                    moveAble = currentPageIndex > 0 && event.x_ > lastPenDown_.x_;
                }
                else
                {
                    moveAble = currentPageIndex < getChildSize() - 1 && event.x_ < lastPenDown_.x_;
                }
                if (!moveAble)
                {
                    return false;
                }
                for (int i = 0; i < n; i++)
                {
                    tmpView = getChildView(i);
                    if ((tmpView instanceof PageView || tmpView instanceof FormView) && tmpView.handleScroll_XEvent(event))
                        return true;
                }
                // scroll_x guards the start, so one repaint thread runs per swipe.
                if (!scroll_x) {
                    scroll_x = true;
                    new Thread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            startScroll_x();
                        }
                    }).start();
                }
                
                return true;
            }
        }
    	
    	return false;
    }
    
    /**
     * Repaints the whole page about every 50ms while scroll_x holds: if an invalidate takes 20ms
     * the loop sleeps 30. Exceptions are logged and the loop goes on.
     */
    public void startScroll_x() 
    {
        while(scroll_x)
        {
            try
            {
                long tick = System.currentTimeMillis();
                EventObj.InvalidatePageEvent initEvent = new EventObj.InvalidatePageEvent();
                initEvent.rc = null;
                initEvent.isMove = true;
                initEvent.page = getPage();
                GaeaMain.getInstance().invalidate(initEvent);
                int tInterval = (int)(50 - (System.currentTimeMillis() - tick));
                if(tInterval>0)
                {
                    Thread.sleep(tInterval);
                }
            }
            catch(Exception e)
            {
                Log.e(e.getMessage());
            }
        }
    }
    

    /**
     * Resets gesture flags. In page mode it clears both page canvases and resets every PageView's
     * scroll, animation and paint flags, showing only the page at currentPageIndex, before the
     * superclass records the pen down.
     */
    public boolean handlePenDownEvent(PenDownEvent event)
    {
    	penisup=false;
    	moveY = false;
    	scroll_x = false;
	    if(hasPageView){
	        if (getPage().currGgraphic!=null) {
	            getPage().currGgraphic.getCanvas().drawColor( 0, PorterDuff.Mode.CLEAR);
	            getPage().desGgraphic.getCanvas().drawColor( 0, PorterDuff.Mode.CLEAR);
            }
        	
		    for(int i=0; i<childViews_.size(); i++)
		    {
                View view = childViews_.get(i);
                if (view instanceof PageView)
                {
                    PageView page = (PageView) view;
                    page.isPageScroll = false;
                    page.showAnimation = false;
                    if (currentPageIndex==i) {
                        page.setPageShowProperty(true);
                    }
                    else {
                        page.setPageShowProperty(false);
                    }
                    page.hasPaint = false;
                }
		    }
	    }
    	return super.handlePenDownEvent(event);
    }
    
    /**
     * Holds are ignored during a horizontal page swipe.
     */
    public boolean handleHoldDownEvent(EventObj.HoldDownEvent event)
    {
        if (hasPageView && scroll_x) {
            return false;
            
        }
        return super.handleHoldDownEvent(event);
    }

    public void setParent(View parent,Context context)
	{
		super.setParent(parent,context);
	}

    public boolean isPagedrag() {
        return pagedrag;
    }

    /**
     * In page mode returns the first shown page's content height; with no shown page, or outside
     * page mode, returns this view's own.
     */
    public int getContentHeight() {
        
        if (hasPageView) {
            PageView page;
            for(View view:childViews_)
            {
                if (view instanceof PageView) {
                    page = (PageView)view;
                    if(page.isPageShow())
                        return page.contentSize_.height_;
                }
            }
        }
        return ContentSize().height_;
    }
    
    /**
     * Routes keyboard close to the shown page, whether a direct child or inside a FormView at
     * index 0, treated as a BlockView; otherwise the superclass handles it. A body with no
     * children returns false.
     */
    public boolean handleSipCloseEvent(SipCloseEvent event)
    {
    	boolean result;
		int childCnt;
		final int n = this.getChildSize();
		if( n==0)
		{
			return false;
		}
		
		if(hasPageView){
		    childCnt = getChildSize();
            for (int i = 0; i < childCnt; i++)
            {
                View view = getChildView(i);
                if (view instanceof PageView && ((PageView) view).isPageShow()) {
                	return view.handleSipCloseEvent(event); 
                }
            }
        }
		
		if(getChildView(0) instanceof FormView ){
            View view;
            BlockView block = (BlockView) getChildView(0);
            childCnt = block.getChildSize();
            for (int i = 0; i < childCnt; i++)
            {
                view = block.getChildView(i);
                if (view instanceof PageView  && ((PageView)view).isPageShow()) {
                    return view.handleSipCloseEvent(event);
                }
            }
        }
    	result=super.handleSipCloseEvent(event);
    	return result;
    }
    
    /**
     * Routes keyboard open the same way as handleSipCloseEvent, but without its empty-children
     * check.
     */
    public boolean handleSipOpenEvent(SipOpenEvent event)
    {
        
        if (hasPageView) {
            int childCnt = getChildSize();
            for (int i = 0; i < childCnt; i++)
            {
                View view = getChildView(i);
                if (view instanceof PageView && ((PageView) view).isPageShow()) {
                    return view.handleSipOpenEvent(event); 
                }
            }
        }
        
        
        if(getChildView(0) instanceof FormView ){
            View view;
            BlockView block = (BlockView) getChildView(0);
            int childCnt = block.getChildSize();
            for (int i = 0; i < childCnt; i++)
            {
                view = block.getChildView(i);
                if (view instanceof PageView  && ((PageView)view).isPageShow()) {
                    return view.handleSipOpenEvent(event);
                }
            }
        }
        return super.handleSipOpenEvent(event);
    }
    
    public void clearStatus()
	{
        	super.clearStatus();
	}
    
    /**
     * After the superclass cleanup, clearing scroll_x ends any startScroll_x loop; the refresh
     * views are disposed and the header, footer and refresh references are dropped.
     */
    public void dispose()
    {
        super.dispose();
		scroll_x = false;
		if(dragRefresh_top!=null){
			dragRefresh_top.dispose();
		}
		if(dragRefresh_bottom!=null){
			dragRefresh_bottom.dispose();
		}
    	this.dragRefresh_top = null;
    	this.dragRefresh_bottom = null;
    	this.upscrview = null;
    	this.downScrview = null;
    }
    
    public void stopViewThread()
    {
    	super.stopViewThread();
    }
    
    public void startViewThread()
    {
    	super.startViewThread();
    }
    
    /**
     * True while any movement is under way: drag, inertial scroll, child move, fling, page swipe
     * or its animation, or more than 30px of vertical travel.
     */
    public boolean isPenMove()
    {
        return penMove_ || isThreadRun || childmove_||this.penFling_ || scroll_x||scrolll_go||moveY;
    }    
}

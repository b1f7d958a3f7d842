/*
 * Lays out child views in one horizontal row and, when scrolling is enabled, lets the row be
 * dragged sideways. setSize runs layoutX, which sizes each child from its CSS width, margins and
 * preferred span, gives the leftover width to the first fill_parent child, and stores per-child
 * locations and sizes. paint and the pen handlers read those stored values back and shift them by
 * scrollPosX_ plus the left padding. The pen handlers first offer each event to the child under
 * the point; otherwise they move scrollPosX_, and paint clamps it into range before drawing.
 * appendHtml parses markup into new child elements and views, then requests a relayout through a
 * preference-change event.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <P> h:layout控件对象
 */
public class HlayoutView extends BlockView
{
    /**
     * Timestamps in milliseconds and the start and end points of the current drag.
     * handlePenMoveEvent restarts the start point and start time whenever the drag changes
     * direction.
     */
    protected long penDownTime_;
    protected long penUpTime_;
    protected long penMoveStartTime_;
    protected long penMoveEndTime_;
    protected Point lastPenMoveStart_=new Point();
    protected Point lastPenMoveEnd_=new Point();
    /**
     * Horizontal delta of the first move after pen down, then of the latest direction change; its
     * sign tells whether the drag reversed. handlePenDownEvent resets it to 0.
     */
    protected int tmpValue_;
    /**
     * When false, the pen move handler passes every event to the superclass, and the pen up
     * handler skips its own child dispatch and state reset.
     */
    public boolean isScroll;
    public HlayoutView(Element pElem){
		super(pElem);
	    AttributeSet attrs=getAttributes();
	    // The scrollbar is shown unless the attribute is literally "false" in any letter case, so
	    // a missing or other value leaves it on.
	    isShowScrollBar=!attrs.getAttribute_Str(641, "true").equalsIgnoreCase("false");
	    isScroll=attrs.getAttribute_Bool(775, false);
	}
    
    /**
     * <p>
     * 重写，设置div控件尺寸大小
     * 
     * @param width
     *            当前div父控件的宽度值
     * @param height
     *            当前div父控件的高度值
     * @param cssWidth_p
     *            解析CSS之后得到的当前div控件在xml中定义宽度值
     * @param cssHeight_p
     *            解析CSS之后得到的当前div控件在xml中定义高度值
     * @param context_p
     *            当前应用的上下文对象
	 */
	@Override
	public void setSize(int width,int height,int cssWidth_p,int cssHeight_p,Context context_p)
    {
	    // Only a change in width or height relayouts. layoutX overwrites contentSize_.width_ with
	    // the measured row width, so the next call compares the incoming width against that result
	    // rather than against the width passed here.
	    if((contentSize_.width_ != width)||(contentSize_.height_ != height)){
    		if(width!=contentSize_.width_){
    			contentSize_.width_=width;
    			        // The children get the width left after both paddings, floored at 0. For
    			        // example, width 300 with padding 10 and 10 gives 280.
    			        int validWidth_ = width-viewPadding.leftPadding-viewPadding.rightPadding;
    			        validWidth_ = Math.max(validWidth_, 0);
    	                  // rowchilds is emptied before layoutX rebuilds the row.
    	                  rowchilds.clear();
    	                 layoutX(validWidth_, context_p);
    		}
    		// A zero or negative height is ignored, so height-only layout runs only for a positive
    		// value that changed.
    		if(height>0 && height != contentSize_.height_){
    			    int validHeight_ = height-viewPadding.topPadding-viewPadding.bottomPadding;
    		        validHeight_ = Math.max(validHeight_, 0);
        			layoutY(validHeight_);
    		}
    		   
               // A positive CSS width fixes the visible width. Otherwise the visible width is the
               // width offered by the parent, and content wider than that becomes scrollable.
               if(cssWidth_p>0)
               visiableSize_.width_ = cssWidth_p;
               else
               visiableSize_.width_ = width;
               viewWidth_=contentSize_.width_;
               viewHeight_=contentSize_.height_;
		}
	}
    
    /**
     * <P>
     * 重写，用于滚动控件内部元素
     * 
     * @param type
     *            内部元素位置，分为左右居中三种
	 */	 
    public void scrollTo(String type)
    {
		// Content that fits needs no offset, so the scroll position goes back to 0. Otherwise the
		// offset is zero or negative: with visible 300 and content 500, "center" gives -100 and
		// "right" gives -200.
		if(visiableSize_.width_ >= contentSize_.width_)
			ScrollPosX(0);
		else{
			if (type.equalsIgnoreCase("left"))
				scrollPosX_ = 0;
			else if (type.equalsIgnoreCase("center"))
				scrollPosX_ = (visiableSize_.width_ - contentSize_.width_) / 2;
			else if (type.equalsIgnoreCase("right"))
				scrollPosX_ = visiableSize_.width_ - contentSize_.width_;
			// An unrecognised type leaves scrollPosX_ unchanged but still repaints.
			invalidate();
		}
	}
    
    /**
     * <P>
     * 跳转到相应位置的元素
     * 
     * @param id
     *            元素的ID
	 */
   public void scrollToCtrl(String id){

    	HtmlPage page=getPage();
    	View view=page.getElementById(id);
    	if(view!=null){

    		// Adds the locationX_ of each ancestor up to this view, which turns the target's x
    		// into a position inside this row's content.
    		int x = view.locationX_;
    		View tmpView = view;
			for (;;) {
				View p = tmpView.getParent();
				if (p != null && p != this) {
					x += (p).locationX_;
					tmpView = p;
				} else {
					break;
				}
			}
    		
    		//视图左，右边
    		int vl=viewPadding.leftPadding;
    		// vr is the right edge of the visible area, computed by subtracting the left padding
    		// from the visible width.
    		int vr=visiableSize_.width_-viewPadding.leftPadding;
           //可视区域宽度    
    		int vw=visiableSize_.width_-viewPadding.leftPadding-viewPadding.rightPadding;
           //控件宽度
    		int cw=view.viewWidth_;
    		// cx is the target's current on-screen x inside this view, after the scroll offset.
    		int cx=x+scrollPosX_;
    		// Target starts inside the visible area: if its right edge passes vr, scroll left by
    		// the overflow. A target at least as wide as the viewport is instead aligned to the
    		// left padding.
    		if(cx>=0&&cx<vr){    
            if(cx+cw>vr){
            	int ry=cx+cw-vr;
            	if(cw>=vw){
            	  ry=cx-vl; 
            	}
            ScrollPosX(ScrollPosX()-ry);
            
            }
    		 return;
    		}
    		else if(cx>=vr){
            int ry=cx-vr;
            if(cw>=vw){
            ry=ry+vw; 	
            }
            else{
            ry=ry+cw;	
            }
            //此处多加2，防止子菜单临界问题
            ScrollPosX(ScrollPosX()-ry-Utils.changeDipToPx(2));
            return;
    		}
    		else if(cx<vl){
                int ry=vl-cx;
                //此处多加2，防止子菜单临界问题
                ScrollPosX(ScrollPosX()+ry+Utils.changeDipToPx(2));
                return;
            }

    	} 
    	
    }
	
	@Override
	public int getPreferredSpan(int axis,Context context_p){
		int ret = 0;
		switch (axis) {
		case 0:
			ret = visiableSize_.width_ > 0 ? visiableSize_.width_ : contentSize_.width_;
			break;
		case 1:
			ret = visiableSize_.height_ > 0 ? visiableSize_.height_ : contentSize_.height_;
			break;
		}

		return ret;
	}


    /**
     * <P>
     * 重写，对子控件水平方向进行排版
     * 
     * @param width_p
	 *            设置排版的宽度
     * @param context_p
     *            当前应用的上下文对象
	 */
	@Override
    public void layoutX(int width_p, Context context_p)
    {
		int defalign=this.getAlignment(0, 0);
		int childCnt = this.getChildSize();
	    // Every child sits in the single row at the top padding plus its own top margin.
	    int yOffset_ = viewPadding.topPadding;
		if (childLocations_ != null&&!isInList)
			childLocations_.clear();
		if (childSizes_ != null&&!isInList)
			childSizes_.clear();
		
		// The child lists are always replaced with fresh ones, so indexes written below line up
		// with child indexes.
		childLocations_ = new ArrayList<Location>(childCnt);
		childSizes_ = new ArrayList<Size>(childCnt);

		HtmlPage page = this.getPage();

		//一行开始
		int maxwidth= 0;
		int xoffset=0;
		int maxdivheight=0;
		int divStartIndex = 0;
	    Size VisibleSize = new Size();
		Size LayoutSize = new Size();
		// The body's visible height is the base for resolving CSS heights.
		getBodySize(VisibleSize, LayoutSize);
	    int bodyHeight = VisibleSize.height_;
	    int i = 0;
	    int fillParentIndex = -1;
		for(; i < childCnt; i++){

		    View v=getChildView(i);
		    if(v == null){
		    	continue;
		    }
		    
			int tt=v.getTagType();
			int topmargin = v.cssTable_.getMarginTop(width_p, 0, tt);
			int rightmargin = v.cssTable_.getMarginRight(width_p, 0, tt);
			int bottommargin = v.cssTable_.getMarginBottom(width_p, 0, tt);
			int leftmargin = v.cssTable_.getMarginLeft(width_p, 0, tt);
			
			// A hidden child gets zero location and size and a totalWidth_ of 0, so it takes no
			// room when positions are recomputed.
			if(v.isCSSDisplay() == false){
			    v.totalWidth_ = 0;
			    addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
			}
			else{
			    boolean hasFillParentWid = false;
				HashMap<String, String> map = v.cssTable_.getCSSTab();
				String fillParent_ = map.get("width");
				// Only the first fill_parent child is tracked. A zero placeholder is written to
				// that child's slot, and the child is sized after every other child has been
				// measured.
				if(fillParent_ != null && fillParent_.equalsIgnoreCase("fill_parent")){
					if(fillParentIndex == -1){
						fillParentIndex = i ;
					}
					setChildLocation(fillParentIndex, new Location(0, 0));
		    		setChildSize(fillParentIndex, new Size(0, 0));
		    		hasFillParentWid = true;
				}
				
				if(!hasFillParentWid){
					int pw = width_p;  
					int ph = 0;
					// A CSS width of -1 means none is set. A set width is capped at the row width
					// and then reduced by the horizontal margins. For example, width 100 with
					// margins 5 and 5 gives pw 90. If the margins exceed it, the child counts as
					// auto-width with pw 0.
					int cont_w = v.cssTable_.getStyleWidth(pw, -1);
					int cont_h = v.cssTable_.getStyleHeight(bodyHeight, -1);
					if(cont_w > pw){
						cont_w = pw;
					}
					if(cont_w >= 0){
						pw = cont_w - leftmargin - rightmargin;
						cont_w = pw;
						if(pw < 0){
						    pw = 0;
						    cont_w = -1;
						}
					}
					
					if(cont_h >= 0){
						ph = cont_h - topmargin - bottommargin;
						cont_h = ph;
						if(ph < 0){
						    ph = 0;
						    cont_h = -1;
						}
					}
					
					// A child whose usable width comes out 0 gets no location or size in this
					// pass.
					if(pw > 0){
						
						// During a page-wide preference change, only children flagged as changed
						// are resized. The others keep their earlier layout.
						if(!page.isPreferenceChanged_||v.isPreferenceChangedCtrl){
						v.setSize(pw, ph, cont_w, cont_h, context_p);
						}
						if(cont_w == -1){
						    // An auto-width child uses the width it reports after sizing.
						    pw = v.getPreferredSpan(0, context_p);
						}
						
						int tp = leftmargin + rightmargin + pw;  
						// The slot, meaning the margins plus the width, never exceeds the row
						// width. The child's width shrinks to fit within it.
						if(tp > width_p){ 
							//处理CSS中定义的div超过父控件宽度的问题
							tp = width_p;
							pw = tp - leftmargin - rightmargin;
						}
						
						setChildLocation(i, new Location(xoffset+leftmargin, yOffset_+topmargin));
						// xoffset advances by the full slot. maxwidth tracks the right end of the
						// last placed child.
						xoffset+=tp;
						maxwidth=xoffset;
						
						// Auto-height children and the listed tag types use their own preferred
						// height. The row height is the tallest child plus its vertical margins.
						if(cont_h == -1 || tt == 55||HtmlConst.isFontDecorateTag(tt))
						{
							ph = v.getPreferredSpan(1, context_p);
						}
						
						maxdivheight=Math.max(maxdivheight, ph+topmargin+bottommargin);
						
						setChildSize(i, new Size(pw, ph));
						
						// The child's own position and size fields are copied from the stored
						// lists; zeros are used if an entry is missing.
						if(this.getChildLocSize()> i){
					    v.locationX_ = this.getChildLocation(i).x_;
					    v.locationY_ = this.getChildLocation(i).y_;
						}
						else{
						v.locationX_ = 0;
						v.locationY_ = 0;	
						}
						if( this.getChildSizesCount()> i){
						v.viewWidth_ = this.getChildSize(i).width_;
						
						v.viewHeight_ = this.getChildSize(i).height_;
						}
						else{
						 v.viewWidth_=0;
                         v.viewHeight_=0;
						}
						
						v.totalHeight_ = v.viewHeight_+topmargin+bottommargin;
						v.totalWidth_ = v.viewWidth_+leftmargin+rightmargin;
						v.marginLeft_ = leftmargin;
					}
				}
			}
		}
		
		// fill_parent的子控件占用剩余宽度
		while(fillParentIndex != -1){
			// The fill_parent child gets width_p minus the width already used. On entry xoffset
			// equals maxwidth, so a pass that gets past its checks makes maxwidth exactly width_p.
			// The next pass then stops at pw <= 0, which ends the loop.
			View v=childViews_.get(fillParentIndex);
			
			int tt=v.getTagType();
			int topmargin = v.cssTable_.getMarginTop(width_p, 0, tt);
			int rightmargin = v.cssTable_.getMarginRight(width_p, 0, tt);
			int bottommargin = v.cssTable_.getMarginBottom(width_p, 0, tt);
			int leftmargin = v.cssTable_.getMarginLeft(width_p, 0, tt);
			
			if(v.isCSSDisplay() == false){
				break;
			}
			int pw = width_p - maxwidth;  
			if(pw <= 0){
				break;
			}
			int ph = 0;
			// The leftover width acts as a fixed CSS width, so the same margin rules apply. For
			// example, 300 wide with 200 used and margins 5 and 5 gives the child 90 at x 205.
			int cont_w = pw;
			int cont_h = v.cssTable_.getStyleHeight(bodyHeight, -1);
			
			if(cont_w > pw){
				cont_w = pw;
			}
			if(cont_w >= 0){
				pw = cont_w - leftmargin - rightmargin;
				cont_w = pw;
				if(pw < 0){
				    pw = 0;
				    cont_w = -1;
				}
			}
			
			if(cont_h >= 0){
				ph = cont_h - topmargin - bottommargin;
				cont_h = ph;
				if(ph < 0){
				    ph = 0;
				    cont_h = -1;
				}
			}
			if(pw <= 0){
				break;
			}
			int leftwidth = width_p - xoffset;
			if(leftwidth <= 0){
				break;
			}
			if(!page.isPreferenceChanged_||v.isPreferenceChangedCtrl)
			{
				// The change flag is cleared once this child has been resized for the change.
				v.isPreferenceChangedCtrl = false;
				v.setSize(pw, ph, cont_w, cont_h, context_p);
			}
			
			if(cont_w == -1){
				pw = v.getPreferredSpan(0, context_p);
			}
			
			int tp = leftmargin + rightmargin + pw;  
			if(tp > width_p){ 
				//处理CSS中定义的div超过父控件宽度的问题
				tp = width_p;
				pw = tp - leftmargin - rightmargin;
			}
			
			setChildLocation(fillParentIndex, new Location(xoffset+leftmargin, yOffset_+topmargin));
			
			xoffset+=tp;
			maxwidth=xoffset;
			
			if(cont_h == -1 || HtmlConst.isFontDecorateTag(tt))
			{//这里判断是否为font和表格主要是为了原生行为（当没有设置font或者table的高度值时，此时font或者table的预期高度值就是
				//它们的实际高度值，他们的父控件就是根据子控件的高度确定最终高度的）
				ph = v.getPreferredSpan(1, context_p);
			}

		 	maxdivheight = Math.max(maxdivheight, ph+topmargin+bottommargin);
		 	
			setChildSize(fillParentIndex, new Size(pw, ph));
			
			v.locationX_ = this.getChildLocation(fillParentIndex).x_;
		    v.locationY_ = this.getChildLocation(fillParentIndex).y_;
			v.viewWidth_ = this.getChildSize(fillParentIndex).width_;
			v.viewHeight_ = this.getChildSize(fillParentIndex).height_;
			v.totalHeight_ = v.viewHeight_+topmargin+bottommargin;
			v.totalWidth_ = v.viewWidth_+leftmargin+rightmargin;
			v.marginLeft_ = leftmargin;
			
			// 重新计算所有子控件的水平位置
			xoffset = 0;
			// Placing the fill child may change widths, so every child is re-placed from its left
			// margin and the running sum of totalWidth_. Hidden children add 0; y is kept.
			for(int j = 0; j < childCnt; j ++){
				v=childViews_.get(j);
				int x = this.getChildLocation(j).x_;
				int y = this.getChildLocation(j).y_;
				x = xoffset + v.marginLeft_;
			    this.setChildLocation(j, new Location(x, y));
			    xoffset += v.totalWidth_;
			}
		}
		
		// The content width is the row plus its paddings. The height is the top offset, the
		// tallest slot and the bottom padding.
		contentSize_.width_= maxwidth+viewPadding.leftPadding+viewPadding.rightPadding;
		contentSize_.height_ = viewPadding.bottomPadding + yOffset_ + maxdivheight;
			// Alignment is applied to the whole row, from index 0 up to the last child, using the
			// default alignment. It is skipped when nothing was placed.
			if(xoffset > 0)
			adjustDivPosition(divStartIndex, i-1, defalign, width_p, childLocations_, childSizes_, maxdivheight);
    }

    /**
     * <pp>
	 *
	 * div控件绘制
	 * 
	 * @param g
	 *            Graphic对象
	 * @param alloc
	 *            绘制区域
     * @param context_p
     *            Android上下文对象
	 * @param event_p
     *             绘制事件对象
	 */
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context_p,EventObj.DrawViewEvent event_p)
	{
		// The offset is kept between visible minus content and 0. For example, visible 300 with
		// content 500 allows -200 to 0, so -250 becomes -200.
		if (scrollPosX_ > 0){
			scrollPosX_ = 0;
		}

		if (scrollPosX_ < 0){
			if(visiableSize_.width_ - scrollPosX_ > contentSize_.width_){
				scrollPosX_ = visiableSize_.width_ - contentSize_.width_;
			}
		}
		
		int n = getChildSize();
		int k;
		

		boolean isClip_ = false;
	    int wcvatrecount = 0;
	    HtmlPage page = getPage();
	    Rect_ rect = new Rect_();
	    Rect_ orc = g.getClipBounds();
	    // Everything except the scrollbar is drawn only outside canvas layer 1, or for a pop page
	    // that has a rect and a root view.
	    if(event_p.canvasLayer != 1 || (page.isPopPage_ && page.pageRect_ != null && page.getRootView() != null)){

		viewRc.copy(alloc);
		blockRect_.copy(alloc);
		
		// The child origin adds the scroll offset and the left padding but not the top padding,
		// because the stored child y values already include it.
		int x = alloc.x_ + scrollPosX_ + viewPadding.leftPadding;
		int y = alloc.y_;
		
		Rect_ clip = new Rect_(alloc);
		Rect_.Intersect(orc, clip, blockClip);
		// An empty intersection skips the clip. Canvas save and restore only happen when a clip
		// was set.
		if(blockClip.width_ <= 0 || blockClip.height_ <= 0){
		}
		else{
			isClip_ = true;
			wcvatrecount = g.getCanvas().save();
		
		    g.setClip(blockClip,getPage());
		    clip.copy(blockClip);
		}
		
		rect.copy(clip);
		
		          // CSS background values are resolved on the first paint and then cached.
		          if(!isInitial_){    
			    	initialViewCSS();
			    	isInitial_=true;
			    	fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
				    clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);
				    backgroundColor= cssTable_.getBackgroundColor(defaultBackgroundColor, false);
					background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
				    background_radius = cssTable_.getBackgroundColorRadius();
				    backGroundClickColor = cssTable_.getBackgroundClickColor(defaultBackGroundClickColor,false);
			    	}
		rect.copy(alloc);
		Rect_.Intersect(rect, clip, blockIntersect);
		if(blockIntersect.width_ <= 0||blockIntersect.height_ <= 0){
			
		}
		else{
			
			// The plain background is skipped while a focus image is pressed, or when the page
			// draws rounded rects itself.
			if((!penDown_||!isFocusimg)&&!page.isNeedDrawRoundRect_){
				//alloc是控件区域
			g.drawRect(rect, backgroundColor, 0, background_opacity, Paint.Style.FILL);
			}
		}
		// The pressed colour is drawn as a rounded rect over the background only when this view
		// has div focus and a click colour is set.
		if(blockIntersect.width_>0
				&&blockIntersect.height_>0
				&&pendownEffect()
				&&isDivFocus_
				&&backGroundClickColor!=0){
			g.drawOpacityRoundRect(rect, backGroundClickColor, background_radius,
								0, background_opacity, Paint.Style.FILL);
		}
		
		drawDivBackgroundImage(alloc, g);
		
		onDrawDivBorder(g, rect, context_p);
		
	    if(!event_p.isPageSwitch){
	    	Rect_ divChip=g.getClipBounds();
	    	// When there is bottom padding, children are clipped above it so they do not draw into
	    	// that strip.
	    	if ( viewPadding.bottomPadding>0 ) {
	    		Rect_ tmpRc = new Rect_(alloc);
	    		tmpRc.height_ -= viewPadding.bottomPadding;
	    		tmpRc = Rect_.Intersect(divChip, tmpRc);
	    		
	    		if(tmpRc.width_>0&&tmpRc.height_>0)
	    		g.setClip(tmpRc, getPage());
	    	}
	    }
	    
		for(k = 0; k < n; k ++){
		        	
		    Size sz;
			if(this.getChildSizesCount() > k){
				sz = getChildSize(k);
			}
			else{
				sz = new Size();
			}
			
			Location loc;
			if(this.getChildLocSize() > k){
				loc = getChildLocation(k);
			}
			else{
				loc = new Location();
			}
			rect.x_ = loc.x_ + x;
			rect.y_ = loc.y_ + y;
			rect.width_ = sz.width_;
			rect.height_ = sz.height_;
		
			View br = getChildView(k);
			if(br == null){
			}
			else{
				Rect_.Intersect(rect, clip, blockIntersect);
				// Children outside the clip are marked not visible, so visibility tracking follows
				// scrolling.
				if(blockIntersect.width_ <= 0|| blockIntersect.height_<=0){
					br.setVisible(false);br.isAllVisible_ = false;
					br.processCSSVisibility();
				}
				else{
					if(br.isCSSVisibility()){
						br.paint(g, rect, context_p, event_p);
					}
					else{
						br.processCSSVisibility();
					}
				}
			}		
		}
	    }

		// The thumb is drawn only while dragging has set scrollShow_ and the content is wider than
		// the viewport.
		if(drawScrollbar_&&visiableSize_.width_ != 0 && visiableSize_.width_ < contentSize_.width_&&isShowScrollBar&&scrollShow_){
			// The thumb width is visible squared over content, with a minimum of 10. The offset
			// moves right as scrolling goes negative. For example, visible 300, content 600 and
			// scroll -300 give width 150 at alloc.x plus 150.
			int w = (visiableSize_.width_ * visiableSize_.width_) / contentSize_.width_ ;
			if (w < 10){
				w = 10;
			}
			int h = Utils.changeDipToPx(3);
			int deltaX = (scrollPosX_ * visiableSize_.width_) / contentSize_.width_;
	        Rect_ recX = new Rect_(alloc);
	        recX.x_ = alloc.x_- deltaX;
	        recX.y_ = alloc.GetBottom() - Utils.getScreenHeightNum(1) - h;
	        recX.width_ = w;
	        recX.height_ = h;
	        g.drawRoundRect(recX, UIbase.COLOR_Gray, Utils.changeDipToPx(4), 0, Paint.Style.FILL);        
	       
	    }
		// The clip is restored to the bounds captured on entry. The canvas is then restored if it
		// was saved.
		g.restoreClip(orc,getPage());
		
	    if(isClip_){
	    	g.getCanvas().restoreToCount(wcvatrecount);
	    }
	   
	    lastDrawRect_.SetRect(alloc.x_, alloc.y_, alloc.width_, alloc.height_);
	}
	

	/**
     * <p>
     * 重写，处理从事件
     * @param pMoveEvent PenMoveEvent事件对象
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pMoveEvent){
		
		int n = getChildSize();
		// An empty container never handles pen events, leaving them to its parent.
		if(n == 0){
			return false;
		}
		if(isScroll){
		if(penDown_ == false){
			return false;
		}
		
		// The start point and time of the drag are recorded on the first move after pen down.
		if(!penMoveInit_){
			penMoveInit_ = true;
			lastPenMoveStart_.x_ = pMoveEvent.x_;
			lastPenMoveStart_.y_ = pMoveEvent.y_;
			lastPenMoveEnd_.x_ = pMoveEvent.x_;
			lastPenMoveEnd_.y_ = pMoveEvent.y_;
			penMoveStartTime_ = System.currentTimeMillis();
		}
	
		int k;
		// Hit-testing uses the same origin as paint, but in this view's own coordinates: the
		// scroll offset plus the left padding, with y from the stored location.
		int x = scrollPosX_ + viewPadding.leftPadding;
		int y = 0;

		Size sz;
		Location location;
		View c;
		Rect_ rect = new Rect_();
		for(k = 0; k < n; k ++){
			// Missing size or location entries are appended as zeros, so the lists grow to cover
			// every child.
			if(this.getChildSizesCount() > k){
				sz = getChildSize(k);
			}
			else{
				sz = new Size();
				addChildSize(sz);
			}
			if(this.getChildLocSize() > k){
				location = getChildLocation(k);
			}
			else{
				location = new Location();
				addChildLocation(location);
			}
			rect.x_ = location.x_ + x;
			rect.y_ = location.y_ + y;
			rect.width_ = sz.width_;
			rect.height_ = sz.height_;
			c = getChildView(k);
			
			
			if(c.isCSSDisplay()==false){
				continue;
			}
			
			if (rect.contains(pMoveEvent.x_, pMoveEvent.y_)) {
				PenMoveEvent pme = new PenMoveEvent();
				pme.x_ = pMoveEvent.x_ - rect.x_;
				pme.y_ = pMoveEvent.y_ - rect.y_;
				
				// A child that consumes the move sets childmove_. That keeps this view from
				// scrolling for the rest of the gesture.
				if (c.handlePenMoveEvent(pme)) {
					childmove_=true;
					boolean  isScroll=false;
					 if(c.childScrollPenMove(isScroll))
		        	    {
		        	   childmove_=true;	
		        	    }
					 if(!isScroll)
					 {
		        	    childmove_=true;	
					 }
					
					return true;
				}	
			}
	        
		}
		
		   
		if(childmove_){
			  
			return true;
		}
	
         // The gesture counts as horizontal when its x distance from pen down is at least its y
         // distance.
         boolean direct=Math.abs(pMoveEvent.x_ - lastPenDown_.x_) >= Math.abs(pMoveEvent.y_  - lastPenDown_.y_)?true:false;  
          if(visiableSize_.width_ < contentSize_.width_&&direct)
          {
		if (penMove_ == false) {
			// penMove_ is set once the previous move point is more than 3 px from pen down in x,
			// so the flag turns on one event after that point is reached.
			if (Math.abs(lastPenMove_.x_ - lastPenDown_.x_) <= 3) {
				penMove_= false;
			} 
			else
			{
				penMove_=true;
			}
		}

			scrollShow_=true;
			// The offset follows the finger by the delta since the last move. No clamping happens
			// here; paint clamps it.
			int dx2=pMoveEvent.x_-lastPenMove_.x_;
			scrollPosX_+=dx2;
		// 记录滑动方向
	    if(tmpValue_==0){
	    	tmpValue_=dx2;
	    }else if(dx2>0&&tmpValue_<0||dx2<0&&tmpValue_>0){
	       // 滑动方向改变时，以方向改变该点为基准
	    	tmpValue_=dx2;
	    	penMoveStartTime_ = System.currentTimeMillis();
	    	lastPenMoveStart_.x_ = pMoveEvent.x_;
	    	lastPenMoveStart_.y_ = pMoveEvent.y_;
	    }
		invalidate();
		
		lastPenMoveEnd_.x_ = pMoveEvent.x_;
		lastPenMoveEnd_.y_ = pMoveEvent.y_;
		
		
		lastPenMove_.x_ = pMoveEvent.x_;
		lastPenMove_.y_ = pMoveEvent.y_;
		return true;
         }
		else{
			  return super.handlePenMoveEvent(pMoveEvent);
		}
		}else{
			
			return super.handlePenMoveEvent(pMoveEvent);
		}
		
	}
	
	@Override
	public boolean isPenMove() {
	// The view reports movement while dragging, while a child drags, while flinging, or while the
	// inherited thread flag is set.
	return penMove_||isThreadRun||childmove_||penFling_;
		
	}
	
	
	/**
     * <p>
     * 重写，处理从事件
     * @param pUpEvent PenUpEvent事件对象
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent pUpEvent)
	{
		// Lifting the pen always hides the scrollbar thumb.
		if(scrollShow_){
			scrollShow_ = false;
			invalidate();
		}
		
		int n = getChildSize();
		
		if(n == 0){
			return false;
		}
		
		// An empty container, or one that got no pen down, returns false early and leaves its drag
		// flags untouched.
		if(penDown_ == false){
			return false;
		}
		if(isScroll){
		penUpTime_ = System.currentTimeMillis();
		
		// A lift with no drag, more than 10 px from pen down in x, and within 500 ms counts as a
		// fling.
		if(penMove_==false&&childmove_==false){
			long durTime = penUpTime_ - penDownTime_;
			int dx = pUpEvent.x_ - lastPenDown_.x_;
			if(Math.abs(dx) > 10){
				if(durTime < 500){				
					penFling_ = true;
				}
			}
		}
	
		int k;

		int x = scrollPosX_ + viewPadding.leftPadding;
		int y = 0;
		

		Size sz;
		Location location;
		
	    View c;
		Rect_ rect = new Rect_();
		for(k = 0; k < n; k ++){
			if(this.getChildSizesCount() > k){
				sz = getChildSize(k);
			}
			else{
				sz = new Size();
			}
			location = getChildLocation(k);
			
			rect.x_ = location.x_ + x;
			rect.y_ = location.y_ + y;
			rect.width_ = sz.width_;
			rect.height_ = sz.height_;
			c = getChildView(k);
	

			if(c.isCSSDisplay()==false){
				continue;
			}			
			if (rect.contains(pUpEvent.x_, pUpEvent.y_)) {
				PenUpEvent pue = new PenUpEvent();
				pue.x_ = pUpEvent.x_ - rect.x_;
				pue.y_ = pUpEvent.y_ - rect.y_;
		    	// Absolute coordinates are passed down shifted by the child's rect, alongside the
		    	// child-relative x and y.
		    	pue.abs_x=pUpEvent.abs_x+rect.x_;
		    	pue.abs_y=pUpEvent.abs_y+rect.y_;
		    	pue.viewClick=pUpEvent.viewClick;
				// 成功消耗点事件后，退出
		    	if (c.handlePenUpEvent(pue)) {
		    		
					// When a child consumes the lift, this view's drag flags are left as they
					// were.
					return true;
				}
				
			}
	        
		}
			
	
	    // The gesture state is cleared before the superclass handles the lift.
	    penDown_ = false;
	    childmove_=false;
	    penMove_=false;
	    penMoveInit_=false;
	    penFling_ = false;
		}
		return super.handlePenUpEvent(pUpEvent);
 
	}	
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent pDownEvent){
		// Each press resets the drag-direction tracking and all gesture flags. It also records the
		// start point, which later move deltas are measured from.
		tmpValue_=0;
		int n = getChildSize();
		if(n == 0){
			return false;
		}
		lastPenDown_.x_ = pDownEvent.x_;
		lastPenDown_.y_ = pDownEvent.y_;
		lastPenMove_.x_ = pDownEvent.x_;
		lastPenMove_.y_ = pDownEvent.y_;
		
		 childmove_=false;
	     
     	penDown_=true;
     	penMove_=false;
        penMoveInit_=false;
        penFling_ = false;
        
		View c;
		int k;
	
		int x = scrollPosX_ + viewPadding.leftPadding;
		int y = 0;
		    
		Size sz=null;
		Location location=null;
		
		Rect_ rect = new Rect_();
		for(k = 0; k < n; k ++){
			
			if(this.getChildSizesCount() > k){
				sz = getChildSize(k);
			}
			else{
				sz = new Size(0,0);
			}
			if(this.getChildLocSize() > k){
				location = getChildLocation(k);
			}
			else{
				location = new Location();
			}
			rect.x_ = location.x_ + x;
			rect.y_ = location.y_ + y;
			rect.width_ = sz.width_;
			rect.height_ = sz.height_;
			

			c = getChildView(k);
			
			if (rect.contains(pDownEvent.x_, pDownEvent.y_)) {
				// A press on an invisible child is consumed without being passed on.
				if(!c.isCSSVisibility()){
					return true;
				}
			    PenDownEvent pue = new PenDownEvent();
			    pue.x_ = pDownEvent.x_ - rect.x_;
			    pue.y_ = pDownEvent.y_ - rect.y_;
			    pue.viewClick=pDownEvent.viewClick;
				// 成功消耗点事件后，退出
				if (c.handlePenDownEvent(pue)) {
					return true;
				}
			}
		}
		
		// Only the listed tag types consume a press that no child took. They also take page focus
		// and show the pressed state when they have a focus image, a click colour or an href.
		if (this.getTagType() == 4 || getTagType() == 33 || getTagType() == 10 || getTagType() == 9) {
			
			if(isFocusimg ||backGroundClickColor!=0 ||(href_!=null&&href_.length()>0)){
			
		handlePendown();	
        	HtmlPage page = this.getPage();
        	page.pFocusView_ = this;	
            this.setFocus(true);
        	
            isDivFocus_=true;
            penDown_ = true;
            invalidate();
			return true;
			}
			return true;
		}
		    
		return false;	
	}
	

	public boolean appendHtml(String innerhtml_p, int position_p) {
		
		// The page preference flag is set before the new markup is parsed.
		this.getPage().ispreference=true;
		boolean pos_before = false;		
		boolean ret = false;
		// Position 1 inserts before the existing children. Every other value appends.
		if(position_p == 0 || position_p == 1){
			pos_before = (position_p==1)? true:false;
		}
		String docxml = parseAppendXml(innerhtml_p);
		HtmlDocument tmpDoc=new HtmlDocument(getPage());
	    Element elem=null;
	    tmpDoc.loadXHtml(docxml);

	    elem=tmpDoc.getRootElement();
	    if(elem!=null)
	    {

	    	int count=elem.getElementCount();
	    	if(count<=0){
	    		// A missing root or a root with no elements leaves this view unchanged.
	    		return false;
	    	}
	    	
	        Element myELement;
	        View view=null;
	        
	        // The stored inner HTML is filled in first so the new markup can be joined onto it.
	        if (innerHtml == null)
	        	getInnerHtml();
	        if(pos_before)
	        {
	        	// Walking in reverse while inserting at index 0 keeps the original order. For A
	        	// then B, B is inserted and then A, giving A, B.
	        	for(int i=count-1;i>=0;i--)
	        	{
		        	 myELement=elem.getElement(i);
		        	 myELement.appendXml_=myELement.toXml();
		        	 // Each new element is reparented to this view's element. Its own XML is kept
		        	 // in appendXml_.
		        	 myELement.pParentElement = pElement_;
		             pElement_.childElements.add(0,myELement);
		             
		             view=ViewFactory.create(myELement);
		             //视图
		             if(view!=null)
		            {
		            	 // A set topParentTag, meaning one that is not -1, is passed on to each
		            	 // new view.
		            	 if(topParentTag != -1){
		         			view.setTopParentTag(topParentTag);
		         		}
		            	view.setParent(this, GaeaMain.getContext());
		            this.addChildView(0, view);
		            }
		             
	             
	        	}
	        	innerHtml=innerhtml_p+innerHtml;
	        }
	        else
	        {
	         for(int i=0;i<count;i++)
	         {
	        	 myELement=elem.getElement(i);
	        	 myELement.appendXml_=myELement.toXml();
	        	 myELement.pParentElement = pElement_;
	             pElement_.childElements.add(myELement);
	             
	             view=ViewFactory.create(myELement);
	             //视图
	             if(view!=null)
	            {
	            if(topParentTag != -1){
	    			view.setTopParentTag(topParentTag);
	    		}
	            view.setParent(this, GaeaMain.getContext());
	            this.addChildView(-1,view);
	            }
	          }
	       
	             innerHtml=innerHtml+innerhtml_p;
	        }  
	        Element tmpELement=pElement_;
			
			int n = tmpELement.getElementCount();
			
			// The layout lists are rebuilt empty, sized to the new element count. The content size
			// is cleared so the next layout pass recomputes it.
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);
			
			clearContentSize();
	             
			EventObj.PreferenceChangedEvent event_=new EventObj.PreferenceChangedEvent();
			event_.changWidth=true;
			event_.changHeight=true;
			
	        // A change in both width and height is reported so ancestors relayout. The page then
	        // refreshes its view lists, toggle views and bindings.
	        this.preferenceChanged(event_);
	        HtmlPage page=getPage();
	        page.getAllClildViews();
	        page.initToggleViews();
	        page.initBindpage();
	        ret = true;

	    }
	return ret;

	}
	@Override
	public void clearStatus() {
		
		// This resets the drag, press and scrollbar flags. childmove_ and penFling_ are left as
		// they are.
		penMove_=false;
		penDown_=false;
		penMoveInit_=false;
		scrollShow_=false;
	}
	
	@Override
	public void dispose(){
	    super.dispose();
	}

}

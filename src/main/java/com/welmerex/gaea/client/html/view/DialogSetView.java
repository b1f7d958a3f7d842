/*
 * Lays out its children as dialogs centred on the full screen and draws a translucent gray wash
 * behind each visible one. setSize clears the row state and lays the children out at the dialog
 * width. fixPosition records a centred location for each child, and paint and the pen handlers
 * later read those locations, offset by the left padding and scrollPos_. Pen events go to the last
 * child whose display value is 0. Soft-keyboard events lower scrollPos_ and move the clip
 * rectangle so that the focused input sits above the keyboard.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * 对话框容器视图：在半透明背景上居中显示对话框
 */
public class DialogSetView extends FixsetView{
	
	
	public DialogSetView(Element pElem) {
		super(pElem);
	}
	
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}
	
	@Override
	public void setSize(int containerWidth, int containerHeight,
			int viewWidth, int viewHieght,Context context) {
		// Row state is cleared so that layoutX rebuilds it. The container and view sizes passed in
		// are ignored in favour of the dialog width.
		rowchilds.clear();
		int minWidth = ResMng.DEFAULT_POPUPITEM_WIDTH;
		minWidth = getDialogWidth();
		layoutX(minWidth, context);
	}
	
	 
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,EventObj.DrawViewEvent drawEvent){
		
		int n = childViews_.size();
		
		if ( n>0 ){
			// The block rectangle always covers the whole screen, whatever allocation is passed
			// in, so the wash and the child clipping span the full screen.
			blockRect_ = new Rect_(0,0, Utils.getScreenWidth(),Utils.getScreenHeight());
			int x=viewPadding.leftPadding, y=scrollPos_;
			
			Rect_ oldClip = g.getClipBounds();
			Rect_ clip = new Rect_(blockRect_);
			Rect_ visibleRc = Rect_.Intersect(oldClip, blockRect_);
			int restoreTo = 0;
			boolean isClipCanvas = false;
			// The canvas is saved and clipped only when the old clip overlaps the screen;
			// restoreTo keeps the save count for restoring afterwards.
			if ( visibleRc.width_ >0 && visibleRc.height_>0 ){
				isClipCanvas = true;
				restoreTo = g.getCanvas().save();
				g.setClip(visibleRc ,getPage());
				
				clip = new Rect_(visibleRc);
			}
			
			Rect_ tempRect = new Rect_();
			ArrayList<Location> pLocation = childLocations_ ;
			ArrayList<Size> pSize = childSizes_ ;
			// Children are painted in index order, so later ones are drawn over earlier ones. Each
			// visible child repaints the wash first, so a second dialog also darkens the first.
			for (int i=0; i<n; ++i){
				Size sz = pSize.get(i);
				Location location = pLocation.get(i);
	
				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				Rect_ rc = Rect_.Intersect(tempRect, clip);
				if ( rc.width_ >0 && rc.height_>0){
					View child = childViews_.get(i);
					if(child.isCSSVisibility() && child.cssTable_.getDisplay(1) == 0){
							
						 if(!child.isVisible_){
							 child.setVisible(true);
						 }	
						// An alpha of 0xB2 is 178 of 255, about 70% opaque, over the dark gray
						// 0x40.
						int alpha = 0xB2;
						int color = Color.argb(alpha, 0x40, 0x40,0x40);
						//灰色背景透明色
						
						g.getCanvas().drawColor(color);
						//dialog/popup宽度自适应
						
						if(child instanceof DialogView){
							// Only DialogView children are widened or narrowed to the dialog
							// width; other children keep their laid-out width.
							tempRect.width_ = getDialogWidth();
						}
						child.paint(g, tempRect, context,drawEvent);
						
					}
					
				}
			}		
			g.restoreClip(oldClip, getPage());
	
			if ( isClipCanvas) {
				g.getCanvas().restoreToCount(restoreTo);
			}

			// The full allocation is recorded, not the screen-sized block rectangle.
			lastDrawRect_ = new Rect_(allocation);
		}
		
	}
	 
	 
	@Override
	public void layoutX(int width,Context context) {
		super.layoutX(width, context);
	}
	
	/**
	 * 笔落事件
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent e){
		HtmlPage page = getPage();
		int xPos = e.x_;
		int yPos = e.y_;
		
		// On a popup page, the page origin is added to the event coordinates so they share the
		// screen-based frame of the centred child locations.
		if(page.isPopPage_)
		{
			xPos += page.pageRect_.x_;
			yPos += page.pageRect_.y_;
		}
		
		int n = childViews_.size();
		if ( n != 0 ) {
			int x=this.viewPadding.leftPadding, y=scrollPos_;
			Rect_ tempRect = new Rect_();
			ArrayList<Location> pLocation = childLocations_ ;
			ArrayList<Size> pSize = childSizes_ ;
			// The walk runs from the last child to the first. The first child whose display value
			// is 0 ends the walk with true even if the point misses it, so children below it never
			// get the event.
			for (int i=n-1; i>=0; --i){
				Size sz = new Size();
				Location location = new Location();
				// These guards apply when childSizes_ has fewer entries than childViews_; both
				// branches test childSizes_ size.
				if ( childSizes_.size() > i ) {
					sz = pSize.get(i);
				} else {
					sz.width_ = 0;
					sz.height_ = 0;
				}
				if ( childSizes_.size() > i ) {
					location = pLocation.get(i);
				} else {
					location.x_ = 0;
					location.y_ = 0;
				}
	
				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				View child = childViews_.get(i);
				if(child.cssTable_.getDisplay(1) != 0){
					continue;
				}else{
					if(tempRect.contains(xPos, yPos )){
		                // A child hidden through CSS visibility still consumes the press but is
		                // not given it.
		                if(!child.isCSSVisibility()){
		                	return true;
		                }
	
		                PenDownEvent ev = new PenDownEvent();
		                 
	                    // The point is converted to child-local coordinates: a press at (200,300)
	                    // on a child placed at (40,100) arrives as (160,200).
	                    ev.x_ = xPos - tempRect.x_;
		                ev.y_ = yPos - tempRect.y_;
		                ev.viewClick = e.viewClick;
		                child.handlePenDownEvent(ev);
				    }
					return true;
				}					
				
			}
		}
		return false;
	}
	
	
	/**
	 * 笔起事件
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent e){
		HtmlPage page = getPage();
		int xPos = e.x_;
		int yPos = e.y_;
		
		if(page.isPopPage_)
		{
			xPos += page.pageRect_.x_;
			yPos += page.pageRect_.y_;
		}
		
		int n = childViews_.size();
		if ( n != 0 ) {
			int x=this.viewPadding.leftPadding, y=scrollPos_;
			Rect_ tempRect = new Rect_();
			ArrayList<Location> pLocation = childLocations_ ;
			ArrayList<Size> pSize = childSizes_ ;
			for (int i=n-1; i>=0; --i){
				// Unlike pen-down, there is no size-list guard here, and children that fail
				// isCSSDisplay are also skipped.
				Size sz = pSize.get(i);
				Location location = pLocation.get(i);
				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
	
				View child = childViews_.get(i);
	
				if(!child.isCSSDisplay()) continue;
				if(child.cssTable_.getDisplay(1) != 0) continue;
			    
			    if(tempRect.contains(xPos, yPos)){	
			    	PenUpEvent ev = new PenUpEvent();	
			 
			        ev.x_ = xPos - tempRect.x_;
			        ev.y_ = yPos - tempRect.y_;
			        ev.viewClick = e.viewClick;
			        child.handlePenUpEvent(ev);
			     }
			    return true;
			}
		}	
		return false;
	}
	
	
	@Override
	public boolean handleSipOpenEvent(SipOpenEvent event)
	{
		boolean ret = false;
		
		if(tempKeyH_ <= 0 && event.isShow){
			tempScrollPos_ = scrollPos_;
		}
		// mKeyY is the gap from the input's bottom edge to the screen bottom, and mKeyHeight is
		// the screen height minus event.h_. With a screen 1920 high, an input at y 1500 that is
		// 100 high and h_ 1200, the gap is 320 and the keyboard height is 720. The keyboard covers
		// the input, so the move is 400 plus the margin.
		int mKeyY = Global.getGlobal().getScreenHeight() - (event.clipY_+event.clipHeight_);
		int mKeyHeight = Global.getGlobal().getScreenHeight() - event.h_;
		int move = 0;
		
		// 顶部界面图片高度
		Rect_ headerRc = new Rect_();
		HtmlPage hp = getPage();
		hp.getView().getBlockViewRect(14, headerRc);
		int minY = headerRc.GetBottom();
		
		// 底部标签栏高度
		hp.getView().getBlockViewRect(35, headerRc);

		int taskbarHeight = headerRc.height_;
		
		BodyView bView = getBodyView();
		if(mKeyY < mKeyHeight)  //输入法显示
		{			
			move = (mKeyHeight - mKeyY)+Utils.getScreenHeightNum(5) ;
			
			//如果用movekeyview的输入需要妥协一下，导致输入区无法显示完全情况
			if(event.clipHeight_ + taskbarHeight > Global.getGlobal().getScreenHeight())
			{
				// The input height is trimmed so that it plus the taskbar fits the screen with a
				// margin.
				event.clipHeight_ -= event.clipHeight_ + taskbarHeight - Global.getGlobal().getScreenHeight() + Utils.getScreenHeightNum(5);	
			}
			
			int tempmove = 0;
			// Once a keyboard height is stored from an earlier event, the move is derived from
			// that height rather than from the input position.
			if(tempKeyH_>0){
				tempmove = (mKeyHeight - tempKeyH_)+Utils.getScreenHeightNum(5) ;
				move = tempmove;
			}
			int mInputY = event.clipY_- move;
			// The move is reduced so that the input is not pushed above the header's bottom edge.
			if(mInputY< minY)
			{
				move-=(minY-mInputY);
			}
			move += viewPadding.bottomPadding;
			// 找出是否键盘覆盖了输入区域
			// 输入区域的位置
			int bottom = Global.getGlobal().getScreenHeight() - (event.clipY_ + event.clipHeight_ - move);
			// 键盘真实高度
			int screenHeight = getPage().getScreenView().softInputHeight;
			int temp3 = bottom - screenHeight ;
			// If the gap between the input bottom and the real keyboard height is under
			// inputSipup, that amount is added to the move.
			if(temp3 < inputSipup){
				move +=inputSipup;
			}
			scrollPos_ -= move;
			// The clip rectangle is clamped so that it never starts above the body's top edge.
			if(event.clipY_ - move < bView.getBodyRect().y_)
			{
				event.clipY_ =  bView.getBodyRect().y_;
				
			}
			else
			{
				event.clipY_ -= move;
			}
			ret = true;
		}
		else if(inputSipup > 0 && event.isShow)
		{
			// move is still 0 in this branch, so temp2 is just the visible height minus the
			// input's bottom edge.
			int temp2 = visiableSize_.height_ - (event.clipY_ + event.clipHeight_ - move);//键盘到输入框底部的距离
			if( temp2 < inputSipup  )
			{
				scrollPos_ -= inputSipup;
				if( (event.clipY_ - move <= bView.getBodyRect().y_) )
				{
					event.clipY_ =  bView.getBodyRect().y_;
				}
				else
				{
					event.clipY_ -= inputSipup;
				}
			}
			ret = true;
		}
		
		// The keyboard height is stored after every event, hide events included, and steers the
		// next event's move.
		tempKeyH_ = mKeyHeight;

		if (hp.getScreenView() != null)
		{
			getPage().getScreenView().moveEditor(new Rect_(event.clipX_,event.clipY_,event.clipWidth_,event.clipHeight_));
		}
		
		invalidate();
		return ret;
	}
	 
	
	 @Override
	 protected void fixPosition(View v, int ctrWidth, int ctrHeight) {
		 int width = Global.getGlobal().screenAllWidth_;
		 int height = Global.getGlobal().getScreenHeight();
		 // Each child is centred: on a screen 1080 wide and 1920 high, an 800×600 dialog is placed
		 // at (140,660).
		 int x_position = (width - ctrWidth) / 2;
		 int y_position = (height - ctrHeight) / 2;
		 addChildLocation(new Location(x_position, y_position));
	 }
	
	@Override
	public void clearStatus(){
		super.clearStatus();
	}
	
	@Override
	public void dispose(){
		super.dispose();
		
	}
	
	
}

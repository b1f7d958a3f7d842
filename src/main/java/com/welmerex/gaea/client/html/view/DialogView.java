/*
 * Draws and drives a dialog element of an HTML page: a rounded box with an optional title band, a
 * scrollable body of child views and an optional footer holding one or two buttons. setParent
 * reads the title, button texts and show flags from the element's attributes and picks the button
 * layout. setSize derives the title and footer heights and caps the whole height at the screen
 * height. paint resolves CSS values on its first call, then draws the title, the clipped children,
 * a scrollbar and the buttons, and stores the absolute button rects that the pen handlers
 * hit-test. Pen down highlights a button or forwards to a child; pen up fires the OK or cancel
 * link, or forwards and may start a fling scroll on a new thread, while show and hide toggle the
 * CSS display value and the page's dialog flag.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.CallBackManager;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Dialog container built on ScrollView, so its body scrolls with the inherited scrollPos_,
 * visiableSize_ and contentSize_.
 */
public class DialogView extends ScrollView{

	
	public Font titleFont_;
	private int titleFontSize;
	public String title_;
	
	public Font btnFont_;
	private int buttonFontSize;
	public String icon_;
	/**
	 * Set by setParent, setOkText and setCancenText from which of oktext_ and cancelText_ are
	 * non-empty.
	 */
	public DIALOGBUTTONTYPE btnType_;
	
	public String oktext_;
	public String cancelText_;
	
	/**
	 * Gaps of 16dp above the body and below it, set in setSize only when the title or the footer
	 * is shown, and 0 otherwise.
	 */
	public int topDis_;
	public int bottomDis_;
	
	
	private int titleBackGroundCol;
	private int buttonBackGroundColor;
	private int buttonClickBackGroundColor;
	
	private int titleFontColor;
	private int backGroundColor;
	private int messageFontColor;
	private int buttonFontColor;
	private int buttonFontClickColor;
	public int dialBorderColor;
	
	private int fontSize;
	
	/**
	 * Absolute button rects, rewritten on every paint; pen handlers compare the event plus the
	 * viewRc origin against them, so a paint must come before any hit on a button.
	 */
	Rect_ okRect_ = new Rect_();
	Rect_ cancelRect_ = new Rect_();
	Rect_ buttonBgrect_ = new Rect_();
	

	
	/**
	 * Computed in setSize; paint and the pen handlers use titleHeight_ and topDis_ to find where
	 * the body starts.
	 */
	public int titleHeight_ = 0;
	public int footerHeight_ = 0;
	
	public boolean isShowTile_;
	public boolean isShowFooter_;
	public boolean isClickBtnOk_;
	public boolean isClickBtnCancel_;
	
	private Rect_ titleTextRect;
	private Rect_ titleRect_;
	
	/**
	 * Height of the scrollable body strip between title and footer, reduced by setSize when the
	 * dialog would be taller than the screen.
	 */
	public int childHeight_;
	
	
	/**
	 * ASK lays out OK and cancel side by side, ONLYOK and ONLYCANCEL fill the footer with one
	 * button, and NULL makes setSize reserve no footer height.
	 */
	enum DIALOGBUTTONTYPE {
		DIALOGBUTTONTYPE_ASK,
		DIALOGBUTTONTYPE_ONLYOK,
		
		DIALOGBUTTONTYPE_ONLYCANCEL,
		
		DIALOGBUTTONTYPE_NULL;
	};
	
	private int defborderRadius;
	
	private int defaultborderSize;
	
	/**
	 * The dialog starts hidden; loadSkinStyle runs last, so skin values override the defaults set
	 * here, including defborderRadius.
	 */
	public DialogView(Element pElem) {
		super(pElem);
		borderColor = Color.rgb(170, 170, 170);
		borderRadius = 4;
		isClickBtnOk_ = false;
		isClickBtnCancel_ = false;
		borderSize = 1;
		// show() switches this to "block"; until then the dialog is not displayed.
		cssTable_.put("display", "none");
		titleTextRect = new Rect_();
		titleRect_ = new Rect_();
		defborderRadius = Utils.changeDipToPx(4);
		defaultborderSize = Utils.changeDipToPx(1);
		loadSkinStyle();
	}
	
	/**
	 * Sizes the dialog from its parts. Example at 1.5 density with a 30px title font: titleHeight_
	 * = max(63, 30) = 63 and topDis_ = 24.
	 */
	@Override
	public void setSize(int containerWidth, int containerHeight,int viewWidth, int viewHieght, Context context) {
		if(isShowTile_){
			titleHeight_ = Math.max(Utils.changeDipToPx(42), Utils.getFontHeight(titleFont_));
			topDis_ = Utils.changeDipToPx(16);
		}else{
			titleHeight_ = 0;
			topDis_ = 0;
		}		
		// With btnType_ NULL no footer space is reserved, even when isShowFooter_ is true.
		if (isShowFooter_ && btnType_ != DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL) {
			footerHeight_ = Math.max(
					Utils.changeDipToPx(48),
					Utils.getFontHeight(btnFont_));
			bottomDis_ = Utils.changeDipToPx(16);
		} else {
			footerHeight_ = 0;
			bottomDis_ = 0;
		}
		// The width comes from getDialogWidth and not from containerWidth; children are laid out
		// against it by passing -1 view sizes to the superclass.
		int minWidht = this.getDialogWidth();
		super.setSize(minWidht, containerHeight,-1, -1, context);
		// getPreferredSpan(1) returns viewHeight_ as super.setSize left it, which is the body
		// height, before the next lines overwrite viewHeight_ with the full dialog height.
		childHeight_ = getPreferredSpan(1, context);
		viewWidth_ = minWidht;
		viewHeight_ = titleHeight_ + footerHeight_+childHeight_+bottomDis_+topDis_;
		// Example: screen 1280, title 63, footer 72, gaps 24 + 24 and body 1300 give 1483, so the
		// height becomes 1280 and the body becomes 1280 - 63 - 72 - 24 - 24 = 1097, which is
		// passed to VisiableSize so the rest scrolls.
		if(viewHeight_>Utils.getScreenHeight()){
			viewHeight_ = Utils.getScreenHeight();
			Size size = new Size();
			size.width_ = viewWidth_;
			size.height_ = viewHeight_ - titleHeight_ - footerHeight_ - bottomDis_ - topDis_;
			childHeight_ = size.height_;
			VisiableSize(size);
		}
	}

	
	
	
	/**
	 * Lays out the footer band at the bottom of the allocation and draws the buttons, using the
	 * pressed colours while isClickBtnOk_ or isClickBtnCancel_ is set.
	 */
	private void paintButton(Graphic g, Rect_ allocation,
			Context context, EventObj.DrawViewEvent drawEvent) {
		// y comes from allocation.GetBottom and is already absolute, while x starts at 0 and is
		// shifted by allocation.x_ below.
		buttonBgrect_.SetRect(0, allocation.GetBottom() - footerHeight_, allocation.width_, footerHeight_);
		if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK) {
			okRect_.copy(buttonBgrect_);
			// ASK splits the band in half with integer division: for a width of 301 OK gets 150
			// and cancel starts at x 150 with width 150.
			okRect_.width_ = buttonBgrect_.width_ / 2;
			cancelRect_.copy(buttonBgrect_);
			cancelRect_.x_ = okRect_.GetRight();
			cancelRect_.width_ = buttonBgrect_.width_ / 2;
		} else if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK) {
			okRect_.copy(buttonBgrect_);
			cancelRect_.SetRect(0, 0,0, 0);
		} else if(btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL){
			cancelRect_.copy(buttonBgrect_);
			okRect_.SetRect(0, 0, 0, 0);
		}else {
			okRect_.copy(buttonBgrect_);
			cancelRect_.SetRect(0, 0, 0, 0);
		}
		

		// Moves every rect into the same absolute x as the allocation so they match what the pen
		// handlers compute.
		okRect_.x_ += allocation.x_;
		cancelRect_.x_ += allocation.x_;
		buttonBgrect_.x_ += allocation.x_;
		int tmpX1 = buttonBgrect_.x_;
		int tmpX2 = buttonBgrect_.x_ + buttonBgrect_.width_;
		int tmpY1 = buttonBgrect_.y_;
		// The fill has rounded bottom corners only, to follow the dialog's corners, and a
		// separator line runs along the top of the footer.
		g.drawHalfRoundRect(buttonBgrect_, borderRadius, 0,buttonBackGroundColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		g.drawLine(tmpX1, tmpY1, tmpX2, tmpY1, dialBorderColor, borderSize);
		if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK) {
			tmpX1 = buttonBgrect_.x_ + buttonBgrect_.width_ / 2;
			tmpX2 = tmpX1;
			tmpY1 = buttonBgrect_.y_;
			int tmpY2 = tmpY1 + buttonBgrect_.height_;			
			if(isClickBtnOk_){
				this.buttonFontColor = buttonFontClickColor;
				g.drawDirectionHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, Graphic.DIRECTION_LEFT, Paint.Style.FILL);
				g.drawString(oktext_, this.buttonFontClickColor, okRect_,50, 50, btnFont_,-1);
			}else
				g.drawString(oktext_, this.buttonFontColor, okRect_,50, 50, btnFont_,-1);
			if(isClickBtnCancel_){
				g.drawDirectionHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
				g.drawString(cancelText_, this.buttonFontClickColor, cancelRect_, 50,50, btnFont_,-1);
			}else
				g.drawString(cancelText_, this.buttonFontColor, cancelRect_, 50,50, btnFont_,-1);
			// The vertical divider is drawn after both button fills so that the pressed fill does
			// not cover it.
			g.drawLine(tmpX1, tmpY1, tmpX2, tmpY2, dialBorderColor, borderSize);
		} else if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK) {
			if(isClickBtnOk_){
				
				g.drawHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
				g.drawString(oktext_, this.buttonFontClickColor, okRect_,50, 50, btnFont_,-1);
			}else
				g.drawString(oktext_, this.buttonFontColor, okRect_,50, 50, btnFont_,-1);
		} else if(btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL){
			if(isClickBtnCancel_){
				g.drawHalfRoundRect(cancelRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
				g.drawString(cancelText_, this.buttonFontClickColor, cancelRect_,50, 50, btnFont_,-1);
			}else
				g.drawString(cancelText_, this.buttonFontColor, cancelRect_,50, 50, btnFont_,-1);
		}else{
			if(isClickBtnOk_){
				g.drawHalfRoundRect(okRect_, borderRadius, 0, buttonClickBackGroundColor, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
				g.drawString(oktext_, this.buttonFontClickColor, okRect_,50, 50, btnFont_,-1);
			}else
				g.drawString(oktext_, this.buttonFontColor, okRect_,50, 50, btnFont_,-1);
		}
	}

	/**
	 * The title band starts 24dp in from the left, and the text starts at 52dp, which is 24dp plus
	 * 28dp of padding. Example at density 1 with a 600px allocation and 600px of text: 656 > 600,
	 * so the band becomes 600 - 48 = 552 and the text width becomes 552 - 56 = 496.
	 */
	private void paintTitle(Graphic g, Rect_ allocation,
			Context context, EventObj.DrawViewEvent drawEvent) {
		int mFontHeight = Utils.getFontHeight(titleFont_);
		
		titleTextRect.x_ = Utils.changeDipToPx(52);
		titleTextRect.y_ = 0;
		titleTextRect.width_ = g.measureTextWidth(titleFont_, title_);
		titleTextRect.height_ = Math.max(Utils.changeDipToPx(42),mFontHeight);
		int titleWidth = titleTextRect.width_+ Utils.changeDipToPx(28)* 2 ;
		if (titleWidth > (allocation.width_)){
			titleWidth = allocation.width_-Utils.changeDipToPx(24)* 2;
		}
		
		// Shrinks the text rect only when the band was cut down; otherwise the text keeps its
		// measured width.
		if (titleTextRect.width_+ Utils.changeDipToPx(28)* 2 >titleWidth) {
			titleTextRect.width_ = titleWidth - Utils.changeDipToPx(28)* 2;
		}
	
		titleRect_ = new Rect_(Utils.changeDipToPx(24), 0, titleWidth, Math.max(Utils.changeDipToPx(42),mFontHeight));
		// The rects are built relative to the dialog and then shifted to the allocation origin, as
		// paintButton does.
		titleTextRect.y_ += allocation.y_;
		titleTextRect.x_ += allocation.x_;
		titleRect_.y_ += allocation.y_;
		titleRect_.x_ += allocation.x_;
	
		g.drawHalfRoundRect(titleRect_, borderRadius, 0, titleBackGroundCol, Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		g.drawString(title_, this.titleFontColor, titleTextRect,50, 50, titleFont_,-1);
		

	}

	/**
	 * Paints the box, then the title, the children clipped to the body strip, an optional
	 * scrollbar and the footer, in that order, so the footer is drawn over anything that reaches
	 * past the body.
	 */
	@Override
	public void paint(Graphic g, Rect_ allocation, Context context,
			EventObj.DrawViewEvent drawEvent) {
		// Keeps the allocation so the pen handlers can turn view-local event points into the
		// absolute coordinates of okRect_ and cancelRect_.
		viewRc.copy(allocation);
		
		// CSS values are read only on the first paint, each one falling back to the skin or
		// constructor value; later CSS changes are not read again.
		if (!isInitial_) {
			// borderRadius defaults to defborderRadius from the skin, and cornerSize then follows
			// the resolved borderRadius.
			borderRadius = cssTable_.getBorderRadius(defborderRadius);
			cornerSize = cssTable_.getBorderRadius(borderRadius);
			borderSize = cssTable_.getBorderSize(defaultborderSize);
			titleBackGroundCol = cssTable_.getTitleBackgroundColor(
					titleBackGroundCol, true);
			titleFontSize = cssTable_.getTitleFontSize(titleFontSize, this.isNewApp());

			titleFontColor = cssTable_.getTitleFontColor(titleFontColor, false);
			fontSize = cssTable_.getFontSize(fontSize, this.isNewApp());
			borderSize =  cssTable_.getBorderSize(borderSize);
			messageFontColor = cssTable_.getColor(messageFontColor, false);
			backGroundColor = cssTable_.getBackgroundColor(backGroundColor, true);
			borderRadius = cssTable_.getBorderRadius(borderRadius);
			dialBorderColor = cssTable_.getBorderColor(dialBorderColor, false);
			buttonBackGroundColor = cssTable_.getButtonBackGroundColor(buttonBackGroundColor, true);
			buttonClickBackGroundColor = cssTable_.getButtonBackGroundClickColor(buttonClickBackGroundColor, true);
			buttonFontColor =cssTable_.getButtonFontColor(buttonFontColor, false);
			buttonFontClickColor =cssTable_.getButtonFontClickColor(buttonFontClickColor, false);
			
			initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
			isInitial_ = true;
		}
		
		// The outer outline uses borderColor from the constructor, while dialBorderColor is used
		// only for the footer lines.
		g.drawFillRoundRect(allocation, backGroundColor, borderColor, cornerSize, 0,false,-1.0);
		if(isShowTile_){			
			this.paintTitle(g, allocation, context, drawEvent);
		}
		int n = childViews_.size();
		if (n > 0) {
			// Saves the canvas and clips it to the body strip so children cannot draw over the
			// title or footer; restoreToCount at the end undoes this.
			Rect_ old = g.getClipBounds();
			Rect_ chip = new Rect_(allocation);
			chip.y_ = titleHeight_ + allocation.y_ + topDis_;
			chip.height_ = childHeight_;

			boolean isClipCanvas = true;
			int restoreTo = g.getCanvas().save();
			g.setClip(chip, getPage());
			scrollRect_.copy(chip);

			int x = allocation.x_ + viewPadding.leftPadding;
			int y = titleHeight_ + allocation.y_ + topDis_;
			Rect_ tempRect = new Rect_();
			ArrayList<Location> pLocation = childLocations_;
			ArrayList<Size> pSize = childSizes_;
			for (int i = 0; i < n; i++) {
				Size sz = pSize.get(i);
				Location location = pLocation.get(i);
				tempRect.x_ = location.x_ + x;
				// scrollPos_ is 0 or negative once clamped in handlePenUpEvent, so adding it moves
				// children up as the body scrolls.
				tempRect.y_ = location.y_ + y + scrollPos_;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				// Children wholly outside the body strip are not painted.
				Rect_ rc = Rect_.Intersect(tempRect, chip);
				if (rc.width_ > 0 && rc.height_ > 0) {
					View child = childViews_.get(i);					
					if (child.isCSSVisibility() && child.isCSSDisplay()) {
						if (!child.isVisible_)
							child.setVisible(true);

						child.paint(g, tempRect, context, drawEvent);
					}
				}
			}
			if ((scrollShow_ || this.getPage().initialshowscroll|| initialshowscroll) && isShowScrollBar && drawScrollbar_){
				if(visiableSize_.width_!= 0 && visiableSize_.height_<contentSize_.height_){
					// The thumb height is visible squared divided by content: visible 400 and
					// content 1000 give 160, with a floor of 10dp; scrollPos_ of -300 gives
					// scrollY = -120, so the thumb sits 120px below the top.
					int scrollH = (visiableSize_.height_* visiableSize_.height_)/ contentSize_.height_;
					if (scrollH < (Utils.changeDipToPx(10)))
						scrollH = Utils.changeDipToPx(10);

					int scrollW = Utils.changeDipToPx(3);
					int scrollY = (scrollPos_ * visiableSize_.height_)
							/ contentSize_.height_;
					tempRect.x_ = allocation.GetRight()- Utils.getScreenHeightNum(1) - scrollW;
					tempRect.y_ = allocation.y_ - scrollY;
					tempRect.width_ = scrollW;
					tempRect.height_ = scrollH;
	
					
					tempRect.x_ = tempRect.x_ - viewPadding.rightPadding;
	
					// Keeps the thumb inside the top and bottom padding of the allocation.
					if (tempRect.y_ < (allocation.y_+ viewPadding.topPadding))
						tempRect.y_ = allocation.y_+ viewPadding.topPadding;
	
					if ((tempRect.y_ + tempRect.height_) > (allocation.y_+ allocation.height_ - viewPadding.bottomPadding))
						tempRect.y_ = allocation.y_+ allocation.height_ - viewPadding.bottomPadding- tempRect.height_;
	
					g.drawRoundRect(tempRect, UIbase.COLOR_Gray,Utils.changeDipToPx(4), 0, Paint.Style.FILL);
				}
			}

			g.restoreClip(old,getPage());
			if (isClipCanvas)
				g.getCanvas().restoreToCount(restoreTo);
		}
		// With no footer both button rects are emptied, so the pen handlers fall through to the
		// children.
		if(isShowFooter_){			
			this.paintButton(g, allocation, context, drawEvent);
		}else{
			okRect_.SetRect(0, 0, 0, 0);
			cancelRect_.SetRect(0, 0, 0, 0);
		}
		// While a container scroll has left a non-zero offset, each paint posts message 1030,
		// carrying this view, to the handler.
		if(isContainerScroll && scrollPos_!=0 && handler!=null){
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = this;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Axis 0 returns viewWidth_ and axis 1 returns viewHeight_; any other axis returns 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		
		int span = 0;
		switch (axis) {
		case 0:
			span = viewWidth_;
			break;
		case 1:
			span = viewHeight_;
			break;
		}
		
		return span;
	}

	/**
	 * Marks a button as pressed when the point is in its rect. Otherwise it records the pen state
	 * used for fling detection and forwards to the first child under the point whose handler
	 * accepts the event. It returns false only when there are no children and no button was hit.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		
		// Event coordinates are local to the view; adding the viewRc origin makes them comparable
		// with the absolute button rects.
		int pendownX = event.x_+viewRc.x_;
		int pendownY = event.y_+viewRc.y_;
		
		if(this.okRect_.contains(pendownX, pendownY)){
			this.isClickBtnOk_ = true;
			this.invalidate();
		}else if(cancelRect_.contains(pendownX, pendownY)){
			this.isClickBtnCancel_ = true;
			invalidate();
		}else{
			int n = childViews_.size();
			if (n == 0) {
				return false;
			}

			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			lastPenMove_.x_ = event.x_;
			lastPenMove_.y_ = event.y_;

			childmove_ = false;
			penDown_ = true;
			penMove_ = false;
			penMoveInit_ = false;
			lastPenDown_.x_ = event.x_;
			lastPenDown_.y_ = event.y_;
			penDownTime_ = System.currentTimeMillis();
			penMoveStartTime_ = 0;
			penUpTime_ = 0;

			// Resets the scroll speed and drops any running fling, so a new touch starts from
			// rest.
			scrollMoveDur_ = 10;
			tmpValue_ = 0;
			isThreadRun = false;

			penFling_ = false;

			int x = viewPadding.leftPadding;
			// The child hit-test works in view-local coordinates, offset by the title, the top gap
			// and the current scroll.
			int y = scrollPos_ + titleHeight_ + topDis_;
			Rect_ tempRect = new Rect_();
			ArrayList<Location> pLocation = childLocations_;
			ArrayList<Size> pSize = childSizes_;
			for (int i = 0; i < n; i++) {
				Size sz = pSize.get(i);
				Location location = pLocation.get(i);
				tempRect.x_ = location.x_ + x;
				tempRect.y_ = location.y_ + y;
				tempRect.width_ = sz.width_;
				tempRect.height_ = sz.height_;
				
				if (tempRect.contains(event.x_, event.y_)) {
					

					View child = childViews_.get(i);
					
					// A child that is CSS-invisible still consumes the touch, so children below it
					// do not get it.
					if (!child.isCSSVisibility()) {
						return true;
					}
					
					PenDownEvent ev = new PenDownEvent();
					// The forwarded event is made relative to the child's own top-left corner.
					ev.x_ = event.x_ - tempRect.x_;
					ev.y_ = event.y_ - tempRect.y_;
					ev.viewClick = event.viewClick;
					
					
					if (child.handlePenDownEvent(ev)) {
						return true;
					}

				}
			}
		}
				
		return true;
	}

	/**
	 * Clears both pressed flags first, so a release anywhere redraws the buttons as normal. A
	 * release inside a button rect runs that button's action; otherwise the event is forwarded to
	 * a child and a fling may start. It then clamps the scroll.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		
		isClickBtnOk_ = false;
		isClickBtnCancel_ = false;
		
		int pendownX = event.x_+viewRc.x_;
		int pendownY = event.y_+viewRc.y_;
		if(this.okRect_.contains(pendownX, pendownY)){
			executeOkHref();
		}else if(cancelRect_.contains(pendownX, pendownY)){
			executeCancelHref();
		}else{
		int n = childViews_.size();
		if (n == 0) {
			return false;
		}

		
		scrollShow_ = false;

		if (!penDown_) {
			return false;
		}
	
		

		penUpTime_ = System.currentTimeMillis();
	
		// A touch with no recorded move counts as a fling when it travelled more than 10px
		// vertically in under 500ms.
		if (penMove_ == false && childmove_ == false) {
			long durTime = penUpTime_ - penDownTime_;

			int dy = event.y_ - lastPenDown_.y_;

			if (Math.abs(dy) > 10 && durTime < 500) {
				penFling_ = true;
			}
		}

		int x = viewPadding.leftPadding;
		int y = scrollPos_ + titleHeight_ + topDis_;
		Rect_ tempRect = new Rect_();
		ArrayList<Location> pLocation = childLocations_;
		ArrayList<Size> pSize = childSizes_;
		for (int i = 0; i < n; i++) {
			Size sz = pSize.get(i);
			Location location = pLocation.get(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = childViews_.get(i);
			
			if (!child.isCSSDisplay()) {
				continue;
			}
			
			if (tempRect.contains(event.x_, event.y_)) {
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				ev.viewClick = event.viewClick;

				// Only the first accepting child gets the event; when that child scrolled by
				// itself, childmove_ stops the dialog from also flinging.
				if (child.handlePenUpEvent(ev)) {
					boolean isScroll = false;
					if(child.childScrollPenMove(isScroll))
						childmove_ = true;
					break;
				}

					
				}
		}

		if (!childmove_) {
			if (penMove_) {
				// A fling after a drag needs a release within 100ms of the last move, a move of
				// more than 3px and a move lasting more than 10ms. Example: 120px over a 300ms
				// touch gives 120 * 1000 / 300 = 400 px/s, which is at least 100, so
				// scrollMoveDur_ = 26.
				long timeDur = penUpTime_ - penMoveStartTime_;
				int penmoveDur = lastPenMoveEnd_.y_ - lastPenMoveStart_.y_;
				if ((penUpTime_ - penMoveEndTime_) <=100 
						&&Math.abs(penmoveDur) > 3 
						&& timeDur > 10) {
					long timeDuration = (int) (penmoveDur*1000.0);			
					// The speed is divided by the time since pen down, not by the time since the
					// move started.
					timeDuration = 	timeDuration / (penUpTime_ - penDownTime_);
					if (Math.abs(timeDuration) >=100) {
						scrollShow_ = true;
						scrollMoveDur_ = (int) timeDuration /15;
						isThreadRun = true;	
						// startScroll runs on a new thread; isContainerScroll makes paint post the
						// scroll message while the offset is non-zero.
						new Thread(){
							public void run() { 
								DialogView.this.isContainerScroll = true;
								DialogView.this.startScroll();
							}
						}.start();
						
					}
				}
			} else {
				if (penFling_) 
				{	
				
			
				int penmoveDur = event.y_ - lastPenDown_.y_;

					// Here the long division happens before the float conversion: 50px over 200ms
					// gives 250.
					float timeDuration = (int) (penmoveDur*1000.0) / (penUpTime_ - penDownTime_);
					if (Math.abs(timeDuration) >=100f) {
						scrollShow_ = true;
						scrollMoveDur_ = (int) timeDuration /15;
						isThreadRun = true;	
						new Thread(){
							public void run() { 
								DialogView.this.isContainerScroll = true;
								DialogView.this.startScroll();
							}
						}.start();
					}
				
				}
			}

		}


		// Clears the gesture state so that the next pen down starts fresh.
		penDown_ = false;
		childmove_ = false;
		penMove_ = false;
		penMoveInit_ = false;
		penFling_ = false;
		
		// Clamps scrollPos_ into [visible - content, 0]: visible 400 and content 1000 give a
		// minimum of -600, so -700 becomes -600 and a positive value becomes 0. When the content
		// fits, any offset goes back to 0.
		if (visiableSize_!=null &&contentSize_!=null && visiableSize_.width_>0 && visiableSize_.height_<contentSize_.height_){
			if (scrollPos_<(visiableSize_.height_-contentSize_.height_)){
				ScrollPos(visiableSize_.height_-contentSize_.height_);
			}
			else if (scrollPos_>0){
				ScrollPos(0);
			}
		}else if(visiableSize_!=null &&contentSize_!=null && scrollPos_!=0 &&visiableSize_.height_>=contentSize_.height_){
			ScrollPos(0);
		}
		}
		invalidate();
		return true;
	}

	/**
	 * Runs after the superclass attaches the view, because the attribute lookups need the element.
	 * Texts default to "", so the length checks below work on elements without these attributes.
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		AttributeSet set = this.getAttributes();
		title_ = getTitle();
		oktext_ = getOkText();
		cancelText_  = getCancelText();
		if(oktext_.length()>0 && cancelText_.length() >0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
		else if(oktext_.length()>0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
		else if(cancelText_.length()>0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
		else 
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
		// Title and footer are shown unless the attribute equals "false", ignoring case; a missing
		// attribute means they are shown.
		String showTitle = set.getAttribute_Str(760, "");		
		if(showTitle.equalsIgnoreCase("false"))
			isShowTile_ = false;
		else 
			isShowTile_ = true;
		String showFooter = set.getAttribute_Str(761, "");
		if(showFooter.equalsIgnoreCase("false"))
			isShowFooter_ = false;
		else 
			isShowFooter_ = true;
		
		// This local fontSize hides the field of the same name; both fonts are built from CSS
		// sizes that fall back to the skin values.
		int fontSize = cssTable_.getTitleFontSize(this.titleFontSize, isNewApp());
		titleFont_ = ResMng.gInstance_.getFont(8, fontSize);
		
		int butFontSize = cssTable_.getButtonFontSize(this.buttonFontSize, isNewApp());
		btnFont_ = ResMng.gInstance_.getFont(8, butFontSize);
	}
	
	/**
	 * OK and cancel targets default to "_blank", and the other getters default to "".
	 */
	public String getOkHref(){
		return getAttributes().getAttribute_Str(755, "");
	}
	public String getOkTarget(){
		return getAttributes().getAttribute_Str(756, "_blank");
	}
	public String getOkText(){
		return getAttributes().getAttribute_Str(754, "");
	}
	public String getCancelText(){
		return getAttributes().getAttribute_Str(757, "");
	}
	public String getCancelHref(){
		return getAttributes().getAttribute_Str(758, "");
	}
	public String getCancelTarget(){
		return getAttributes().getAttribute_Str(759, "_blank");
	}
	public String getTitle(){
		return getAttributes().getAttribute_Str(382, "");
	}

	/**
	 * Hides the dialog first, so it closes even when no link is set. A non-empty href is resolved
	 * to a URL path and opened through the page with the target type, unless popContextmenu
	 * handles it.
	 */
	public void executeOkHref(){
		this.hide();
		String href = getOkHref();
		String target = getOkTarget();
	    getPage();
		if (href != null && href.length() > 0) {		
			HtmlPage page = getPage();

			String type = new String();
			href = getUrlPath(href, type);
			if (!popContextmenu(href)) {
				short tatget = Utils.getTargetTypebyString(target);
				AttributeLink link = getOnClickLink(href, "", "", tatget);
				if (link != null) {
					link.directcharset_ = charset_;
					page.handleLinkOpen(link, this, false,GaeaMain.getContext());
				}
			}
		}
	}
	
	/**
	 * Same steps as executeOkHref, using the cancel href and target attributes.
	 */
	public void executeCancelHref(){
		
		this.hide();
		String href = getCancelHref();
		String target = getCancelTarget();
	    getPage();
		if (href != null && href.length() > 0) {		
			HtmlPage page = getPage();

			String type = new String();
			href = getUrlPath(href, type);
			if (!popContextmenu(href)) {
				short tatget = Utils.getTargetTypebyString(target);
				AttributeLink link = getOnClickLink(href, "", "", tatget);
				if (link != null) {
					link.directcharset_ = charset_;
					page.handleLinkOpen(link, this, false,GaeaMain.getContext());
				}
			}
		}
	}
	
	public String getIcon(){
		return getAttributes().getAttribute_Str(258, "");
	}
	
	/**
	 * Writes the text back to attribute 754 so getOkText agrees with it, then picks the layout
	 * again; it reads cancelText_, so it should be called after setParent has set it.
	 */
	public void setOkText(String text){
		this.oktext_ = text;
		AttributeSet set = this.getAttributes();
		set.setAttribute(754, this.oktext_);
		if(oktext_.length()>0 && cancelText_.length() >0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
		else if(oktext_.length()>0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
		else if(cancelText_.length()>0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
		else 
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
		refresh();
	}
	
	/**
	 * Mirror of setOkText for the cancel text and attribute 757, with the same need for setParent
	 * to have run.
	 */
	public void setCancenText(String text){
		this.cancelText_ = text;
		AttributeSet set = this.getAttributes();
		set.setAttribute(757, this.cancelText_);
		if(oktext_.length()>0 && cancelText_.length() >0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
		else if(oktext_.length()>0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
		else if(cancelText_.length()>0)
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
		else 
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
		refresh();
	}
	/**
	 * Reports a change in both width and height so the layout runs again and setSize recomputes
	 * the title, footer and body heights.
	 */
	public void refresh(){
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		this.preferenceChanged(event);
	}
	public void setOkHref(String text){
		AttributeSet set = this.getAttributes();
		set.setAttribute(755, text);
	}
	public void setOkTarget(String text){
		AttributeSet set = this.getAttributes();
		set.setAttribute(756, text);
	}
	public void setCancelHref(String text){
		AttributeSet set = this.getAttributes();
		set.setAttribute(758, text);
	}
	public void setCancelTarget(String text){
		AttributeSet set = this.getAttributes();
		set.setAttribute(759, text);
	}
	/**
	 * The raw value is stored as the attribute, while icon_ holds its resolved URL path.
	 */
	public void setIcon(String text){
		AttributeSet set = this.getAttributes();
		set.setAttribute(258, text);
		icon_ =getUrlPath(text);
	}
	/**
	 * Writes the same attribute that setParent reads, so the flag and the attribute stay in step,
	 * then lays the dialog out again.
	 */
	public void setShowTitle(boolean ret){
		isShowTile_ = ret;
		AttributeSet set = this.getAttributes();
		if(isShowTile_)
			set.setAttribute(760, "true");
		else
			set.setAttribute(760, "false");
		refresh();
	}
	public void setShowFooter(boolean ret){
		isShowFooter_ = ret;
		AttributeSet set = this.getAttributes();
		if(isShowFooter_)
			set.setAttribute(761, "true");
		else
			set.setAttribute(761, "false");
		refresh();
	}
	
	/**
	 * No relayout is needed, because paintTitle measures the title text on each paint.
	 */
	public void setTitle(String text){
		title_ = text;
		AttributeSet set = this.getAttributes();
		set.setAttribute(382, text);
	}

	/**
	 * On pages with a webview, calls getCurrentMap on the first map view found in the window
	 * manager's map list. It sets display to "block" and marks the page as showing a dialog only
	 * when getDisplay(1) returns 1.
	 */
	public void show() {
		HtmlPage activePage = this.getPage();
		if (activePage != null && activePage.hasWebview) {
			WinManagerModule wmg = (WinManagerModule) EventManager
					.getInstance().getModule(0);
			for (int i = 0; i < wmg.gMapViewList_.size(); i++) {
				CallBackManager.CallBackInfo info = wmg.gMapViewList_.get(i);
				View view = (View) info.pCallback_;
				if (view instanceof BaiduMapView) {
					view.getCurrentMap();
					break;
				}
			}
		}
		if(cssTable_.getDisplay(1) == 1){
			this.getPage().isDialogShow = true;
			cssTable_.put("display", "block");
			refresh();
		}
	}
	/**
	 * Sets display to "none" and clears the page flag only when getDisplay(1) returns 0.
	 */
	public void hide() {
		if(cssTable_.getDisplay(1) == 0){
			this.getPage().isDialogShow = false;
			cssTable_.put("display", "none");
			refresh();
		}
	}
	
	/**
	 * Sets the resource defaults first, then lets the skin entry for control kind 31, matched by
	 * the element's class attribute, override padding, border, colours and font sizes.
	 */
	@Override
	public void loadSkinStyle(){
		messageFontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
		titleFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontColor = ResMng.DEFAULT_FONT_COLOR;
		titleBackGroundCol = Color.parseColor("#509DFA");
		dialBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		buttonBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		buttonClickBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		
		backGroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;
		
		borderRadius = Utils.changeDipToPx(4);
		// This raw value of 1 replaces the dp-converted value set in the constructor before the
		// skin lookup.
		defaultborderSize = 1;
		HtmlPage page = this.getPage();
		AttributeSet attrSet = this.getAttributes();
		String className = attrSet.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance().getControlSkinInfo(31, page.appid_, className);
		if(info != null){
			int sW = Global.getGlobal().screenAllWidth_;
	        viewPadding.topPadding = info.cssTable.getPaddingTop(sW);
	        viewPadding.rightPadding = info.cssTable.getPaddingRight(sW);
	        viewPadding.bottomPadding = info.cssTable.getPaddingBottom(sW);
	        viewPadding.leftPadding = info.cssTable.getPaddingLeft(sW);
	        
	        defaultborderSize = info.cssTable.getBorderSize(defaultborderSize);
	        // The skin radius defaults to 0, and paint uses it when no CSS radius is given.
	        defborderRadius = info.cssTable.getBorderRadius(0);
	        
			fontCol = info.cssTable.getColor(Color.rgb(170, 170, 170), true);
			
			titleBackGroundCol = info.cssTable.getTitleBackgroundColor(
					titleBackGroundCol, true);
			titleFontSize = info.cssTable.getTitleFontSize(titleFontSize, this.isNewApp());

			titleFontColor = info.cssTable.getTitleFontColor(titleFontColor, false);
			fontSize = info.cssTable.getFontSize(fontSize, this.isNewApp());
			messageFontColor = info.cssTable.getColor(messageFontColor, false);
			backGroundColor = info.cssTable.getBackgroundColor(backGroundColor, true);
			borderRadius = info.cssTable.getBorderRadius(borderRadius);
			dialBorderColor = info.cssTable.getBorderColor(dialBorderColor, false);
			buttonBackGroundColor = info.cssTable.getButtonBackGroundColor(buttonBackGroundColor, true);
			buttonClickBackGroundColor = info.cssTable.getButtonBackGroundClickColor(buttonClickBackGroundColor, true);
			buttonFontColor =info.cssTable.getButtonFontColor(buttonFontColor, false);
			buttonFontClickColor =info.cssTable.getButtonFontClickColor(buttonFontClickColor, false);
			
			buttonFontSize = info.cssTable.getButtonFontSize(buttonFontSize, this.isNewApp());
			
			initialshowscroll = info.cssTable.getInitialShowsSroll(initialshowscroll);
		}
	}
	
	/**
	 * Drag scrolling while the pen moves is left to ScrollView.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		return super.handlePenMoveEvent(event);
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
		super.dispose();

	}
	
}

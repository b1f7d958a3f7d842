/*
 * A list row that the user can drag sideways to uncover up to two action buttons on each side: a
 * rightward drag makes scrollXPos_ positive and shows the left buttons, and a leftward drag makes
 * it negative and shows the right buttons. The pen handlers move scrollXPos_ while dragging and,
 * on release, set status_ to an animation target. paint draws the uncovered buttons, then calls
 * doAnimation to step scrollXPos_ toward that target, then paints the row shifted by the offset.
 * setSize computes each side's total button width, which bounds the slide. A tap on an uncovered
 * button runs its href through execHref.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

/**
 * Reuses LineItemView for the row itself; the superclass pen-down and pen-up handlers are reached
 * only while the row is fully closed.
 */
public class SliplistItemView extends LineItemView {

	/**
	 * Button text colors are first set by loadSkin with 0 as the fallback, then loadCss may
	 * override each one from the element's own CSS.
	 */
	int rslip1TextColor_;
	int rslip2TextColor_;
	int lslip1TextColor_;
	int lslip2TextColor_;
	/**
	 * These fonts must be non-null before loadCss runs, because loadCss reads their current size
	 * as its default; the constructor's loadSkinStyle call sets them.
	 */
	Font rsliptext1Font_;
	Font rsliptext2Font_;
	Font lsliptext1Font_;
	Font lsliptext2Font_;
	/**
	 * Fill colors for each button's background, loaded the same way as the text colors.
	 */
	int rslip1TextBackGroundColor_;
	int rslip2TextBackGroundColor_;
	int lslip1TextBackGroundColor_;
	int lslip2TextBackGroundColor_;
	
	/**
	 * MOVELEFT, MOVERIGHT and NORMAL are animation targets for doAnimation, and NULL means no
	 * animation is pending; SHOWLEFT and SHOWRIGHT are only stored in lastStatus_ to record which
	 * side was open at pen down.
	 */
	protected enum SLIPLISTITEMSTATUS
	{
		SLIPLISTITEMSTATUS_NULL,
		SLIPLISTITEMSTATUS_MOVELEFT,
		SLIPLISTITEMSTATUS_MOVERIGHT,
		SLIPLISTITEMSTATUS_NORMAL,
		SLIPLISTITEMSTATUS_SHOWLEFT,
		SLIPLISTITEMSTATUS_SHOWRIGHT
	}
	/**
	 * Snapshot taken at pen down of which side was open, so that pen up can tell closing from
	 * opening.
	 */
	SLIPLISTITEMSTATUS lastStatus_;
	/**
	 * lastPenDown_ is the gesture origin, used for the total drag distance on release;
	 * lastPenMove_ is advanced after each applied slide step, so move deltas are incremental.
	 */
	Point lastPenDown_ = new Point();
	Point lastPenMove_ = new Point();
	/**
	 * Button hit areas in row-local coordinates (y is 0). The paint methods position them and
	 * setSize sets their widths. The pen handlers test raw event coordinates against them.
	 */
	Rect_ rstextBackGroundRect1_  = new Rect_();
	Rect_ rstextBackGroundRect2_  = new Rect_();
	Rect_ lstextBackGroundRect1_ = new Rect_();
	Rect_ lstextBackGroundRect2_ = new Rect_();
	/**
	 * Text boxes for button labels; width and height are measured once on first paint and then
	 * reused, and only x and y are recomputed each frame.
	 */
	Rect_ rstextRect1_ = new Rect_();
	Rect_ rstextRect2_ = new Rect_();
	Rect_ lstextRect1_ = new Rect_();
	Rect_ lstextRect2_ = new Rect_();
	/**
	 * Total width of the right buttons and of the left buttons; these are the largest leftward and
	 * rightward slide distances.
	 */
	int rstextwidth_;
	int lstextwidth_;
	/**
	 * Set once a move is more vertical than horizontal, which blocks horizontal sliding for the
	 * rest of the gesture; pen up clears it.
	 */
	boolean isSlipUp = false;
	
	SLIPLISTITEMSTATUS status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
	/**
	 * Horizontal offset of the row content, kept within [-rstextwidth_, lstextwidth_] by the move
	 * handler and by doAnimation.
	 */
	int scrollXPos_ = 0;
	
	/**
	 * Label, href and target for each of the four buttons; an empty label means that button does
	 * not exist.
	 */
	String lsliptext1_;
	String lsliptext1Href_;
	String lsliptext1Target_;
	String lsliptext2_;
	String lsliptext2Href_;
	String lsliptext2Target_;
	String rsliptext1_;
	String rsliptext1Href_;
	String rsliptext1Target_;
	String rsliptext2_;
	String rsliptext2Href_;
	String rsliptext2Target_;
	/**
	 * Padding in pixels (16 dp) added on each side of a label when a button's width comes from its
	 * text, and removed again by zoom(-dis_) before the label is centred.
	 */
	int dis_;
	
	/**
	 * True from pen down until pen up; sliding in handlePenMoveEvent requires it.
	 */
	boolean isPressdown_;
	
	public SliplistItemView(Element pElem) {
		super(pElem);
		AttributeSet attrSet = getAttributes();
		String type = (String) attrSet.getAttribute(204);

		// Any other type value leaves tpye_ as the superclass set it.
		if (type.equalsIgnoreCase("oneline")) {
			tpye_ = LINEITEM_TYPE_SLIPLISTONELINE;
		} else if (type.equalsIgnoreCase("twoline")) {
			tpye_ = LINEITEM_TYPE_SLIPLISTTWOLINE;
		}
		
		parseBaseAttribute();
		
		// Absent attributes become "", which setSize and the paint methods treat as no button.
		lsliptext1_ = attrSet.getAttribute_Str(841, "");
		lsliptext1Href_ = attrSet.getAttribute_Str(842, "");
		lsliptext1Target_ = attrSet.getAttribute_Str(843, "");
		lsliptext2_ = attrSet.getAttribute_Str(844, "");
		lsliptext2Href_ = attrSet.getAttribute_Str(845, "");
		lsliptext2Target_ = attrSet.getAttribute_Str(846, "");
		
		rsliptext1_ = attrSet.getAttribute_Str(835, "");
		rsliptext1Href_ = attrSet.getAttribute_Str(836, "");
		rsliptext1Target_ = attrSet.getAttribute_Str(837, "");
		rsliptext2_ = attrSet.getAttribute_Str(838, "");
		rsliptext2Href_ = attrSet.getAttribute_Str(839, "");
		rsliptext2Target_ = attrSet.getAttribute_Str(840, "");
	
		dis_ = Utils.changeDipToPx(16);
		isPressdown_ = false;
		// Loading the skin here gives the slide fonts a value before setSize calls loadCss, which
		// reads their sizes.
		loadSkinStyle();
	}
	
	@Override
	public void loadSkinStyle() {
		HtmlPage page = getPage();
		
		// The skin is looked up by this control's tag id, the page's app id and the element's id
		// attribute; the superclass applies its part, then loadSkin sets the slide-button colors
		// and fonts.
		int controlNameId = SkinManager.getInstance().getTagid(this);
		String controlId = this.getAttributes().getAttribute_Str(203, "");
		SkinManager.SkinInfo sk = SkinManager.getInstance().getControlSkinInfo(
				controlNameId, page.appid_, controlId);
		
		super.loadSkinStyle(sk);
		loadSkin(sk);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		boolean ret = true;
		
		// Both points start at the press position, so the first move delta is measured from here.
		lastPenDown_.x = event.x_;
		lastPenDown_.y = event.y_;
		lastPenMove_.x = event.x_;
		lastPenMove_.y = event.y_;
		penDown_ = false;
		penMove_ = false;
		isPressdown_ = true;
		
		// A negative offset means the right buttons are showing, a positive one the left buttons.
		if(scrollXPos_ < 0){
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWRIGHT;
		}else if(scrollXPos_ > 0){
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWLEFT;
		}else{
			lastStatus_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
		}
		
		// The row's own area in local coordinates, shifted by the current slide, so a press on the
		// visible row body can be told apart from a press on an uncovered button.
		Rect_ rect = new Rect_();
		rect.copy(viewRc);
		rect.x_ = 0;
		rect.y_ = 0;
		rect.x_ += scrollXPos_;
		
		if (rect.contains(event.x_, event.y_)) {
			// Presses on an open row are not passed to the superclass, so they do not start the
			// row's normal press handling.
			if(scrollXPos_ == 0){
				ret = super.handlePenDownEvent(event);
			}
		}else if (rstextBackGroundRect1_.contains(event.x_,event.y_)) 
		{

		} else if (rstextBackGroundRect2_.contains(event.x_,event.y_)) 
		{
			
		} else if (lstextBackGroundRect1_.contains(event.x_,event.y_)) 
		{
			
		} else if (lstextBackGroundRect2_.contains(event.x_, event.y_)) 
		{
			
		}
		
		return ret;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean ret = true;
		
		// The vertical lock lasts for one gesture only.
		isSlipUp = false;
		if(penMove_){
			// Distance is taken from pen down, not from the last move, so the whole drag counts.
			int disx = event.x_ - lastPenDown_.x;
			int width = viewRc.width_;
			// A drag shorter than a tenth of the row width snaps back; for example, with a width
			// of 720 a drag needs at least 72 px.
			if(Math.abs(disx) >= width / 10){
				// A rightward drag closes the row if the right buttons were open; otherwise it
				// opens the left buttons. A leftward drag mirrors this.
				if(disx >= 0){
					if(lastStatus_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWRIGHT){
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					}else{
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVERIGHT;
					}
				}else{
					if(lastStatus_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_SHOWLEFT){
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					}else{
						status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVELEFT;	
					}
				}
			}else{
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
			}
			
			penMove_ = false;
			penDown_ = false;
			isPressdown_ = false;
			
			// The repaint runs doAnimation, which starts moving toward the chosen target.
			invalidate();
		}else{
			
			// No drag happened, so this is a tap, hit-tested the same way as in
			// handlePenDownEvent.
			Rect_ rect = new Rect_();
			rect.copy(viewRc);
			rect.x_ = 0;
			rect.y_ = 0;
			rect.x_ += scrollXPos_;
			
			if (rect.contains(event.x_, event.y_)) {
				if (scrollXPos_ == 0) {
					// This early return skips the flag reset below, which is left to the
					// superclass path.
					ret = super.handlePenUpEvent(event);
					return ret;
				}else{
					// Tapping the visible body of an open row closes it instead of activating it.
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
					invalidate();
				}
			}else if (rstextBackGroundRect1_.contains(event.x_,event.y_)) 
			{
				// 右侧第一个Item
				execHref(rsliptext1Href_,rsliptext1Target_);
				// After a button's action is dispatched, the row animates closed.
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
				invalidate();
			} else if (rstextBackGroundRect2_.contains(event.x_,event.y_)) 
			{
				// 右侧第二个Item
				execHref(rsliptext2Href_,rsliptext2Target_);
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
				invalidate();
			} else if (lstextBackGroundRect1_.contains(event.x_,event.y_)) 
			{
				// 左侧第一个Item
				execHref(lsliptext1Href_,lsliptext1Target_);
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
				invalidate();
			} else if (lstextBackGroundRect2_.contains(event.x_,event.y_)) 
			{
				// 左侧第二个Item
				execHref(lsliptext2Href_,lsliptext2Target_);
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL;
				invalidate();
			} 
			
			// The flags are cleared here for every tap outcome except a tap passed to the
			// superclass.
			penMove_ = false;
			penDown_ = false;
			isPressdown_ = false;
		}
		
		return ret;
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		boolean ret = false;
		// Read-only or disabled rows ignore moves and report the event as unhandled.
		if(isReadOnly_ || isDisabled_){
			
		}else{
			// Sliding needs an active press and at least one side with buttons.
			if(isPressdown_ && (rstextwidth_ > 0 || lstextwidth_ > 0)){
				int disy,disx;
				
				disy = event.y_ - lastPenMove_.y;
				disx = event.x_ - lastPenMove_.x;
				
				// Equal vertical and horizontal motion counts as horizontal.
				if(Math.abs(disy) <= Math.abs(disx)){
					if(!isSlipUp){
						// A 3 px slop: because lastPenMove_ does not advance before sliding
						// starts, two moves of 2 px add up to 4 px from pen down and begin the
						// slide.
						if(Math.abs(disx) > 3){
							penMove_ = true;
						}
						
						if (!penMove_) {
							ret = true;
						}else{
							// The delta is added to the offset, then clamped below.
							scrollXPos_ += disx;
							
							// Clamp to the uncovered width of the side being shown; for example,
							// with rstextwidth_ 200 an offset of -250 becomes -200. A side with no
							// buttons clamps its direction to 0.
							if(rstextwidth_ > 0 && scrollXPos_ < -rstextwidth_){
								scrollXPos_ = -rstextwidth_;
							}else if (lstextwidth_ > 0 && scrollXPos_ > lstextwidth_) {
								scrollXPos_ = lstextwidth_;
							}else if(rstextwidth_ <= 0 && scrollXPos_ <= 0){
								scrollXPos_ = 0;
							}else if (lstextwidth_ <= 0 && scrollXPos_ >= 0) {
								scrollXPos_ = 0;
							}
							
							lastPenMove_.x = event.x_;
							lastPenMove_.y = event.y_;
							invalidate();
							ret = true;
						}
					}else{
						// A horizontal move after the lock was set keeps the lock.
						isSlipUp = true;
					}
				}else{
					// A mostly vertical move sets the lock for the rest of the gesture.
					isSlipUp = true;
				}
			}
		}
		return ret;
	}

	@Override
	public void setSize(int availableWidth, int availableHeight, int flags,
			int fill, Context ctx) {

		Graphic g = GaeaMain.getGraphic();

		// Totals are rebuilt on each layout pass.
		rstextwidth_ = 0;
		lstextwidth_= 0;
		
		// CSS is loaded first so the label widths below are measured with the CSS font sizes.
		loadCss();
		
		if (rsliptext1_ != null && rsliptext1_.length() > 0) {
			// A CSS width (anything other than -1) is used as given; otherwise the width is the
			// label width plus dis_ on each side, for example 100 + 2 × 48 = 196 when dis_ is 48
			// px.
			int width = this.cssTable_.getLength(availableWidth, "rslip1-width");
			if (width != -1) {
				rstextwidth_ += width;
				rstextBackGroundRect1_.width_ = width;
			}else{
				width = g.measureTextWidth(rsliptext1Font_, rsliptext1_);
				width = width + dis_ * 2;
				rstextwidth_ = rstextwidth_ + width;
				rstextBackGroundRect1_.width_ = width;
			}
		}
		if (rsliptext2_ != null && rsliptext2_.length() > 0) {
			int width = this.cssTable_.getLength(availableWidth, "rslip2-width");
			if (width != -1) {
				rstextwidth_ += width;
				rstextBackGroundRect2_.width_ = width;
			}else{
				width = g.measureTextWidth(rsliptext2Font_, rsliptext2_);
				width = width + dis_ * 2;
				rstextwidth_ = rstextwidth_ + width;
				rstextBackGroundRect2_.width_ = width;
			}
		}
		if (lsliptext1_ != null && lsliptext1_.length() > 0) {
			int width = this.cssTable_.getLength(availableWidth,"lslip1-width");
			if(width != -1){
				lstextwidth_ += width;
				lstextBackGroundRect1_.width_ = width;
			}else{
				width = g.measureTextWidth(lsliptext1Font_, lsliptext1_);
				width = width + dis_ * 2;
				lstextwidth_ = lstextwidth_ + width;
				lstextBackGroundRect1_.width_ = width;
			}
		}
		if (lsliptext2_ != null && lsliptext2_.length() > 0) {
			int width = this.cssTable_.getLength(availableWidth, "lslip2-width");
			if (width != -1) {
				lstextwidth_ += width;
				lstextBackGroundRect2_.width_ = width;
			}else{
				width = g.measureTextWidth(lsliptext2Font_, lsliptext2_);
				width = width + dis_ * 2;
				lstextwidth_ = lstextwidth_ + width;
				lstextBackGroundRect2_.width_ = width;
			}
		}
		
		// The superclass sizes the row after the button widths are known.
		super.setSize(availableWidth, availableHeight, flags, fill, ctx);
	}

	/**
	 * Called once per paint, each call moves scrollXPos_ a tenth of the remaining distance
	 * (rounded up, at least 1 px), and invalidate schedules the next frame until the target is
	 * reached and status_ returns to NULL.
	 */
	public void doAnimation() {
		if(status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVELEFT){
			// Remaining distance to the fully open position; for example, an offset of -50 with
			// rstextwidth_ 200 gives 150, so the step is 15 and the offset becomes -65.
			int pos = scrollXPos_ + rstextwidth_;
			int mov = (int) Math.ceil(pos / 10.0);
			// The 1 px minimum makes sure the target is reached even when the rounded step would
			// be 0.
			if(mov < 1){
				mov = 1;
			}
			
			scrollXPos_ -= mov;
			if(scrollXPos_ <= -rstextwidth_){
				scrollXPos_ = -rstextwidth_;
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
			}
			invalidate();
		}else if(status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_MOVERIGHT){
			int pos = lstextwidth_ - scrollXPos_;
			int mov = (int) Math.ceil(pos / 10.0);
			if(mov < 1){
				mov = 1;
			}
			
			scrollXPos_ += mov;
			if(scrollXPos_ >= lstextwidth_){
				scrollXPos_ = lstextwidth_;
				status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
			}
			invalidate();
		}else if(status_ == SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NORMAL){
			// NORMAL slides back to 0 from either side; for example, an offset of 7 gives
			// ceil(0.7) = 1 and becomes 6.
			if(scrollXPos_ >= 0){
				int mov = (int) Math.ceil(scrollXPos_ / 10.0);
				if(mov < 1){
					mov = 1;
				}
				
				scrollXPos_ -= mov;
				if(scrollXPos_ <= 0){
					scrollXPos_ = 0;
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
				}
				invalidate();
			}else{
				int mov = (int) Math.ceil(-scrollXPos_ / 10.0);
				if(mov < 1){
					mov = 1;
				}
				
				scrollXPos_ += mov;
				if( scrollXPos_ >= 0){
					scrollXPos_ = 0;
					status_ = SLIPLISTITEMSTATUS.SLIPLISTITEMSTATUS_NULL;
				}
				invalidate();
			}
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context ctx,
			EventObj.DrawViewEvent drawViewEvent) {
		
		// The existing clip and canvas state are saved so that nothing set here outlives this
		// call.
		Rect_ oldClip = g.getClipBounds();
		Rect_ tempR = Rect_.Intersect(oldClip, alloc);
		int restoreTo = g.getCanvas().save();
		
		// The buttons are drawn first so the shifted row paints over everything except the
		// uncovered strip.
		onPaintRslipBtn(g, alloc);
		onPaintLslipBtn(g, alloc);
		
		g.setClip(tempR, getPage());
		
		// Stepping the animation before building the shifted rectangle lets this frame show the
		// updated offset.
		doAnimation();
		
		Rect_ rect = new Rect_(alloc);
		rect.x_ += scrollXPos_;
		
		Log.e("&&&&**==" + "rect.x_=" + rect.x_);
		
		// The superclass paints the row at the shifted position.
		super.paint(g, rect, ctx, drawViewEvent);
		
		g.restoreClip(oldClip, getPage());
		g.getCanvas().restoreToCount(restoreTo);
	}

	public void loadCss() {

		// Each CSS value falls back to the value already loaded from the skin, so the skin applies
		// unless the element's CSS sets that property.
		lslip1TextColor_ = this.cssTable_.getColor("lslip1-color",lslip1TextColor_, true);
		lslip2TextColor_ = this.cssTable_.getColor("lslip2-color",lslip2TextColor_, true);
		rslip1TextColor_ = this.cssTable_.getColor("rslip1-color",rslip1TextColor_, true);
		rslip2TextColor_ = this.cssTable_.getColor("rslip2-color",rslip2TextColor_, true);
		
		lslip1TextBackGroundColor_ = this.cssTable_.getColor("lslip1-background-color",lslip1TextBackGroundColor_, true);
		lslip2TextBackGroundColor_ = this.cssTable_.getColor("lslip2-background-color",lslip2TextBackGroundColor_, true);
		rslip1TextBackGroundColor_ = this.cssTable_.getColor("rslip1-background-color",rslip1TextBackGroundColor_, true);
		rslip2TextBackGroundColor_ = this.cssTable_.getColor("rslip2-background-color",rslip2TextBackGroundColor_, true);
		boolean isnewApp = isNewApp();

		// Font sizes default to the current font's size, which loadSkin must already have set; the
		// style combines the CSS font style with fontWeight.
		lsliptext1Font_ = ResMng.gInstance_.getFont(
				this.cssTable_.getFontStyle() | fontWeight, this.cssTable_
						.getFontSize("lslip1-font-size", lsliptext1Font_.size_,
								isnewApp));
		lsliptext2Font_ = ResMng.gInstance_.getFont(
				this.cssTable_.getFontStyle() | fontWeight, this.cssTable_
						.getFontSize("lslip2-font-size", lsliptext2Font_.size_,
								isnewApp));
		rsliptext1Font_ = ResMng.gInstance_.getFont(
				this.cssTable_.getFontStyle() | fontWeight, this.cssTable_
						.getFontSize("rslip1-font-size", rsliptext1Font_.size_,
								isnewApp));
		rsliptext2Font_ = ResMng.gInstance_.getFont(
				this.cssTable_.getFontStyle() | fontWeight, this.cssTable_
						.getFontSize("rslip2-font-size", rsliptext2Font_.size_,
								isnewApp));

	}
	
	public void loadSkin(SkinManager.SkinInfo sk) {

		// A missing skin color becomes 0, and a missing font size becomes defFontSize_.
		lslip1TextColor_ = sk.cssTable.getColor("lslip1-color",0, true);
		lslip2TextColor_ = sk.cssTable.getColor("lslip2-color",0, true);
		rslip1TextColor_ = sk.cssTable.getColor("rslip1-color",0, true);
		rslip2TextColor_ = sk.cssTable.getColor("rslip2-color",0, true);
		
		lslip1TextBackGroundColor_ = sk.cssTable.getColor("lslip1-background-color",0, true);
		lslip2TextBackGroundColor_ = sk.cssTable.getColor("lslip2-background-color",0, true);
		rslip1TextBackGroundColor_ = sk.cssTable.getColor("rslip1-background-color",0, true);
		rslip2TextBackGroundColor_ = sk.cssTable.getColor("rslip2-background-color",0, true);
		boolean isnewApp = isNewApp();

		lsliptext1Font_ = ResMng.gInstance_.getFont(
				sk.cssTable.getFontStyle() | fontWeight, sk.cssTable
						.getFontSize("lslip1-font-size", defFontSize_,
								isnewApp));
		lsliptext2Font_ = ResMng.gInstance_.getFont(
				sk.cssTable.getFontStyle() | fontWeight, sk.cssTable
						.getFontSize("lslip2-font-size", defFontSize_,
								isnewApp));
		rsliptext1Font_ = ResMng.gInstance_.getFont(
				sk.cssTable.getFontStyle() | fontWeight, sk.cssTable
						.getFontSize("rslip1-font-size", defFontSize_,
								isnewApp));
		rsliptext2Font_ = ResMng.gInstance_.getFont(
				sk.cssTable.getFontStyle() | fontWeight, sk.cssTable
						.getFontSize("rslip2-font-size", defFontSize_,
								isnewApp));

	}
	
	/**
	 * Draws the right buttons only while scrollXPos_ is negative; otherwise it does nothing.
	 */
	public void onPaintRslipBtn(Graphic g, Rect_ alloc) {

		Rect_ rect;
		
		if(scrollXPos_ < 0){
			// Hit areas in row-local coordinates: button 1 sits at the right edge and button 2
			// directly to its left.
			rstextBackGroundRect1_.x_ = alloc.width_ - rstextBackGroundRect1_.width_;
			rstextBackGroundRect1_.y_ = 0;
			rstextBackGroundRect1_.height_ = alloc.height_;
			rstextBackGroundRect2_.x_ = rstextBackGroundRect1_.x_
					- rstextBackGroundRect2_.width_;
			rstextBackGroundRect2_.y_ = 0;
			rstextBackGroundRect2_.height_ = alloc.height_;
			rect = new Rect_();
			Rect_ rsChiptmp = new Rect_();
			// The uncovered strip in alloc coordinates, -scrollXPos_ wide at the row's right edge;
			// for example, alloc.x_ 0, width 720 and offset -120 give x 600 and width 120.
			rsChiptmp.x_ = alloc.x_ + alloc.width_ + scrollXPos_;
			rsChiptmp.width_ = (alloc.x_ + alloc.width_) - rsChiptmp.x_;
			rsChiptmp.height_ = alloc.height_;
			rsChiptmp.y_ = alloc.y_;

			Rect_ oldClip = g.getClipBounds();
			Rect_ tempR = Rect_.Intersect(oldClip, alloc);
			int restoreTo = g.getCanvas().save();
			g.setClip(tempR, getPage());

			Rect_ tmp;
			rect = new Rect_(rstextBackGroundRect1_);
			// For drawing, button 2 starts at the strip's left edge and button 1 follows it, so
			// the pair slides in with the strip; with no second label, button 1 starts at the
			// strip's left edge.
			if (rsliptext2_ != null && rsliptext2_.length() > 0) {
				rect.x_ = rsChiptmp.x_ + rstextBackGroundRect2_.width_;
			}else{
				rect.x_ = rsChiptmp.x_;
			}
			rect.y_ += alloc.y_;
			// A button is drawn only if it overlaps the uncovered strip.
			tmp = Rect_.Intersect(rsChiptmp, rect);
			if (tmp.width_ > 0 && tmp.height_ > 0) {
				g.drawRoundRect(rect, rslip1TextBackGroundColor_, 0, 0,Paint.Style.FILL);
				// The label is centred inside the background after removing dis_ from each side.
				rect.zoom(-dis_);
				if (rstextRect1_.width_ <= 0) {
					rstextRect1_.width_ = g.measureTextWidth(rsliptext1Font_,rsliptext1_);
					rstextRect1_.height_ = g.measureSinglelineTextHeight(rsliptext1Font_);
				}
				rstextRect1_.x_ = rect.x_ + (rect.width_ - rstextRect1_.width_)/ 2;
				rstextRect1_.y_ = rect.y_+ (rect.height_ - rstextRect1_.height_)/ 2;
				g.drawMultiString(rsliptext1_, rslip1TextColor_,rstextRect1_, 0, 50, rsliptext1Font_, -1,null);
			}

			// Button 2 is drawn from the strip's left edge.
			rect = new Rect_(rstextBackGroundRect2_);
			rect.x_ = rsChiptmp.x_;
			rect.y_ += alloc.y_;
			tmp = Rect_.Intersect(rsChiptmp, rect);
			if (tmp.width_ > 0 && tmp.height_ > 0) {
				g.drawRoundRect(rect, rslip2TextBackGroundColor_, 0, 0,Paint.Style.FILL);
				rect.zoom(-dis_);
				if (rstextRect2_.width_ <= 0) {
					rstextRect2_.width_ = g.measureTextWidth(rsliptext2Font_,rsliptext2_);
					rstextRect2_.height_ = g.measureSinglelineTextHeight(rsliptext2Font_);
				}
				rstextRect2_.x_ = rect.x_ + (rect.width_ - rstextRect2_.width_)/ 2;
				rstextRect2_.y_ = rect.y_ + (rect.height_ - rstextRect2_.height_)/ 2;
				g.drawMultiString(rsliptext2_, rslip2TextColor_,rstextRect2_, 0, 50, rsliptext2Font_, -1,null);
			}
			g.restoreClip(oldClip, getPage());
			g.getCanvas().restoreToCount(restoreTo);
		}else{
			
		}
	}
	
	/**
	 * Draws the left buttons only while scrollXPos_ is positive.
	 */
	public void onPaintLslipBtn(Graphic g, Rect_ alloc) {
		if(scrollXPos_ > 0){
			// Hit areas in row-local coordinates: button 1 at x 0 and button 2 directly to its
			// right.
			lstextBackGroundRect1_.x_ = 0;
			lstextBackGroundRect1_.y_ = 0;
			lstextBackGroundRect1_.height_ = alloc.height_;
			lstextBackGroundRect2_.x_ = lstextBackGroundRect1_.x_
					+ lstextBackGroundRect1_.width_;
			lstextBackGroundRect2_.y_ = 0;
			lstextBackGroundRect2_.height_ = alloc.height_;
			Rect_ rect = new Rect_();
			Rect_ lsChiptmp = new Rect_();
			// The strip's left edge starts one button width to the left of the row and moves right
			// by the offset; for example, alloc.x_ 0, a single 150 px button and offset 150 give x
			// 0 and width 150.
			if (lsliptext2_ != null && lsliptext2_.length() > 0) {
				lsChiptmp.x_ = alloc.x_ - lstextBackGroundRect2_.width_ + scrollXPos_;
			}else{
				lsChiptmp.x_ = alloc.x_ - lstextBackGroundRect1_.width_ + scrollXPos_;
			}
			lsChiptmp.width_ = scrollXPos_;
			lsChiptmp.height_ = alloc.height_;
			lsChiptmp.y_ = alloc.y_;

			Rect_ oldClip = g.getClipBounds();
			Rect_ tempR = Rect_.Intersect(oldClip, alloc);
			int restoreTo = g.getCanvas().save();
			g.setClip(tempR, getPage());

			Rect_ tmp;
			rect = new Rect_(lstextBackGroundRect1_);
			rect.x_ = lsChiptmp.x_;
			rect.y_ += alloc.y_;
			rect.height_ = alloc.height_;
			tmp = Rect_.Intersect(lsChiptmp, rect);
			if (tmp.width_ > 0 && tmp.height_ > 0) {
				// With a second label present, button 1 is drawn one button-1 width to the left of
				// the strip start.
				if (lsliptext2_ != null && lsliptext2_.length() > 0) {
					rect.x_ = lsChiptmp.x_ - lstextBackGroundRect1_.width_;
				}
				g.drawRoundRect(rect, lslip1TextBackGroundColor_, 0, 0,Paint.Style.FILL);
				rect.zoom(-dis_);
				if (lstextRect1_.width_ <= 0) {
					lstextRect1_.width_ = g.measureTextWidth(lsliptext1Font_,lsliptext1_);
					lstextRect1_.height_ = g.measureSinglelineTextHeight(lsliptext1Font_);
				}
				lstextRect1_.x_ = rect.x_ + (rect.width_ - lstextRect1_.width_)/ 2;
				lstextRect1_.y_ = rect.y_ + (rect.height_ - lstextRect1_.height_)/ 2;
				g.drawMultiString(lsliptext1_, lslip1TextColor_,lstextRect1_, 0, 50, lsliptext1Font_, -1,null);
			}

			// Button 2 is drawn from the strip's left edge, using its own rectangle so button 1's
			// rectangle is left as drawn.
			Rect_ rect1 = new Rect_(lstextBackGroundRect2_);
			rect1.x_ = lsChiptmp.x_;
			rect1.y_ += alloc.y_;
			rect1.height_ = alloc.height_;
			tmp = Rect_.Intersect(lsChiptmp, rect1);
			if (tmp.width_ > 0 && tmp.height_ > 0) {
				g.drawRoundRect(rect1, lslip2TextBackGroundColor_, 0, 0,Paint.Style.FILL);
				rect1.zoom(-dis_);
				if (lstextRect2_.width_ <= 0) {
					lstextRect2_.width_ = g.measureTextWidth(lsliptext2Font_,lsliptext2_);
					lstextRect2_.height_ = g.measureSinglelineTextHeight(lsliptext2Font_);
				}
				lstextRect2_.x_ = rect1.x_ + (rect1.width_ - lstextRect2_.width_)/ 2;
				lstextRect2_.y_ = rect1.y_ + (rect1.height_ - lstextRect2_.height_)/ 2;
				g.drawMultiString(lsliptext2_, lslip2TextColor_,lstextRect2_, 0, 50, lsliptext2Font_, -1,null);
			}
			g.restoreClip(oldClip, getPage());
			g.getCanvas().restoreToCount(restoreTo);
		}else{
			
		}

	}
	
	/**
	 * A null or empty href does nothing, and if popContextmenu handles the resolved path, no link
	 * is opened.
	 */
	public void execHref(String href, String target) {
		HtmlPage page = this.getPage();
		AttributeSet attrSet = this.getAttributes();
		if (href != null && href.length() > 0) {
			String onclick = getUrlPath(href);
			if (!popContextmenu(onclick)) {
				// The link combines the button's target with this element's file-name and URL-type
				// attributes, the page's app id and the view charset, and then the page opens it.
				short targets_ = Utils.getTargetTypebyString(target);
				String fileName = attrSet.getAttribute_Str(357, "");
				String urltype_ = attrSet.getAttribute_Str(287, "");
				AttributeLink attrlink = getAttributeLink(onclick, urltype_,
						fileName, targets_);
				attrlink.name_ = fileName;
				attrlink.urltype_ = urltype_;
				attrlink.appID_ = this.getPage().appid_;
				attrlink.directcharset_ = charset_;
				if (attrlink != null) {
					page.handleLinkOpen(attrlink, this, false,
							GaeaMain.getContext());
				}
			}
		}
	}

}

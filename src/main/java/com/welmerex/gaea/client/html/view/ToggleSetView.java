/*
 * Keeps the child views whose tag type is 127 and, while painting, draws one expanded toggle
 * pinned at the top of the parent's content area as its section scrolls under it. setSize rebuilds
 * the toggle list, and paint picks the pinned toggle and stores it in currentToggle_ and
 * currentToggleRect_. The pen handlers read that state, so they see the toggle chosen by the
 * latest paint. Presses inside that rectangle go to the pinned toggle in its own coordinates, and
 * all others follow normal dispatch.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

public class ToggleSetView extends BlockView {
	
	public ToggleSetView(Element pElem) {
		super(pElem);
		currentToggleRect_.x_= 0;
		currentToggleRect_.y_ = 0;
		currentToggleRect_.width_ = 0;
		currentToggleRect_.height_ = 0;
		toggles_ = new ArrayList<View>();
		
		setPropertiesFromAttributes();
	}
	
	public ArrayList<View> toggles_;
	public Rect_ currentToggleRect_ = new Rect_();
	
	private void setPropertiesFromAttributes() {
		
	}
	
	@Override
	public void setSize(int containerWidth, int containerHeight,
			int viewWidth, int viewHieght,Context context) {
		
		super.setSize(containerWidth, containerHeight, viewWidth,
				viewHieght,context);
		// The toggle list is rebuilt after each resize, so it matches the child views present at
		// that time.
		refreshToggleList();
	}
	
	private void refreshToggleList() {
		toggles_.clear();
		
		// Only direct children are scanned, in child order, and later toggles win the pinned slot
		// in paint.
		for (int xi=0;xi<childViews_.size();xi++) {
			View v = childViews_.get(xi);
			// 127: toggle tag
			if (v.getTagType() ==  127) {
				toggles_.add(v);
			}
		}
	}

	@Override
	public void setParent(View par,Context context) {
		super.setParent(par,context);
	}

	@Override
	public int getPreferredSpan(int axis ,Context context) {		
		// Axis 0 gives the width, and any other axis value gives the height.
		return axis == 0 ? contentSize_.width_ : contentSize_.height_;
	}
	
	int backGroundColor_ = Color.TRANSPARENT;
	public ToggleView currentToggle_ = null;
	
	@Override
	public void paint(Graphic g, Rect_ a,Context context,EventObj.DrawViewEvent je) {		
		backGroundColor_ = Color.TRANSPARENT;
		super.paint(g, a, context,je);	
		
		// Cleared on every paint, so a toggle that is no longer pinned stops taking pen events.
		currentToggle_ = null;
		currentToggleRect_.x_ = 0;
		currentToggleRect_.y_ = 0;
		currentToggleRect_.width_ = 0;
		currentToggleRect_.height_ = 0;
		
		BlockView parentView =  (BlockView)(this.getParent());
		if (parentView != null) {
			HtmlPage page = this.getPage();
			
			Rect_ parentRect = new Rect_(parentView.viewRc);
			// pinLineY is the top edge of the parent's content area, below its top padding; a toggle
			// is pinned to this line as its section scrolls under it.
			int pinLineY = parentRect.y_ + parentView.viewPadding.topPadding;
			
			// When several toggles qualify, the last one in list order becomes currentToggle_.
			for (int xi= 0;xi<toggles_.size();xi++) {
				ToggleView tobj = (ToggleView)toggles_.get(xi);
				if (tobj.isExpandable_) {
					Rect_ tRect = new Rect_(tobj.viewRc);
					if (tRect.y_ <=pinLineY     && tRect.y_+tRect.height_ >= pinLineY) {
						Rect_ tRect3 = new Rect_(tRect);
						tRect3.y_ = pinLineY;
						tobj.paint(g, tRect3, context,je);
						// Copies the saved layout rectangle back into viewRc, so viewRc keeps the
						// unpinned position after drawing at tRect3.
						tobj.viewRc.copy(tRect);
						this.currentToggle_ = tobj;
						this.currentToggleRect_.copy(tRect3);
						// The rectangle is stored relative to a.y_, and the pen handlers compare
						// event coordinates against it as stored.
						this.currentToggleRect_.y_ -=a.y_;
					}
					else if (tobj.bindid_ != null && tobj.bindid_.length() > 0) {
						BlockView tview =  (BlockView) page.getElementById(tobj.bindid_);	
						Rect_ tRect2 = new Rect_(tview.viewRc);
						// The bound section overlaps the band from the pin line down to one toggle
						// height below it.
						if (tRect2.y_ <= tRect.height_+pinLineY   && tRect2.y_+tRect2.height_ >= pinLineY) {
							if (tRect2.y_+tRect2.height_ - pinLineY < tRect.height_) {
								Rect_ tRect3 = new Rect_(tRect);
								tRect3.y_ = tRect2.y_+tRect2.height_-tRect.height_;
								tobj.paint(g, tRect3, context,je);
								tobj.viewRc.copy(tRect);
								this.currentToggle_ = tobj;
								this.currentToggleRect_.copy(tRect3);
								this.currentToggleRect_.y_ -=a.y_;
							}
							else {
								// Enough of the section remains, so the toggle sits on the pin
								// line.
								Rect_ tRect3 = new Rect_(tRect);
								tRect3.y_ = pinLineY;
								tobj.paint(g, tRect3, context,je);
								tobj.viewRc.copy(tRect);
								this.currentToggle_ = tobj;
								this.currentToggleRect_.copy(tRect3);
								this.currentToggleRect_.y_ -=a.y_;
							}
						}						
					}
				}				
			}
		}
	}
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		boolean flag = false;
		Rect_ tRect = new Rect_(this.currentToggleRect_);
		// Returns true when the press lands on the pinned toggle, whatever the toggle's own
		// handler returns.
		if (this.currentToggle_ != null && tRect.contains(event.x_,
				event.y_)) {
			PenDownEvent je = new PenDownEvent();
			// Shifts the event into coordinates relative to the pinned rectangle's corner.
			je.x_ = event.x_ - this.currentToggleRect_.x_;
			je.y_ = event.y_ - this.currentToggleRect_.y_;
			je.viewClick = event.viewClick;
			this.currentToggle_.handlePenDownEvent(je);
			flag = true;
		} else {
			flag = super.handlePenDownEvent(event);
		}
		return flag;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean flag = false;

		Rect_ tRect = new Rect_(this.currentToggleRect_);
		if (this.currentToggle_ != null && tRect.contains(event.x_,
				event.y_)) {
			PenUpEvent je = new PenUpEvent();
			je.x_ = event.x_ - this.currentToggleRect_.x_;
			je.y_ = event.y_ - this.currentToggleRect_.y_;
			je.viewClick = event.viewClick;
			this.currentToggle_.handlePenUpEvent(je);
			flag = true;
		} else {
			flag = super.handlePenUpEvent(event);
		}	
		return flag;
	}

	@Override
	public void clearStatus() {		
		super.clearStatus();
	}
	
	@Override
	public void clearContentSize() {		
		super.clearContentSize();
		
		contentSize_.width_ = 0;
		contentSize_.height_ = 0;
		
		int tagid =  this.getTagType();
		// Only these tag types also have their visible size zeroed.
		if (tagid == 14 || tagid == 15 || 
				tagid == 22 || tagid == 23
				|| tagid == 3) {
			visiableSize_.width_ = 0;
			visiableSize_.height_ = 0;			
		}
		
		// Child locations and sizes are cleared only for a view inside a list, and row children
		// are cleared in every case.
		if (isInList) {
			this.clearChildLocation();
			this.clearChildSize();
		}
		
		this.rowchilds.clear();
	}

	@Override
	public void dispose() {
		
		// Each toggle is disposed before the references are dropped, and the fields are nulled
		// before the base dispose runs.
		if (toggles_ != null && !toggles_.isEmpty()) {
			for (int xi=0;xi<toggles_.size();xi++) {				
				View v = toggles_.get(xi);
				v.dispose();
			}
		}
		if (this.toggles_ != null) {
			toggles_.clear();
		}

		toggles_ = null;
		currentToggleRect_ = null;
		this.currentToggle_ = null;
		
		super.dispose();
	}

	@Override
	public void setInnerHtml(String innHtmlStr,Context context) {	
		super.setInnerHtml(innHtmlStr, context);
	}

	public String toinnerXml() {
		return super.getInnerHtml();
	}

}

/*
 * Lays out, paints and routes pen events for children pinned to the screen, or to the popup
 * rectangle, instead of flowing inside the parent. layoutX sizes each child from its CSS width and
 * height. fixPosition then turns the child's left, right, top and bottom offsets into a location.
 * Both lists are indexed like the children and are read back by paint and the three pen handlers.
 * A press that no child takes closes an open AnimationMenuView, and move and up events are then
 * swallowed until the next press.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.css.CSSTable;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

public class FixsetView extends BlockView {

	/**
	 * Set during layout once any child is a FixView, and never cleared in the code shown. While
	 * true, the pen handlers walk children from last to first, so children painted later, on top,
	 * see events first.
	 */
	public boolean isFix;
	/**
	 * Marks the owning page as holding fixed content as soon as such a view is built.
	 */
	public FixsetView(Element pElem) {
		super(pElem);
		getPage().isHasFix = true;
	}
	
	@Override
	public void setParent(View parent, Context container) {
		super.setParent(parent, container);
	}
	
	/**
	 * The parent size and CSS arguments are ignored, and layoutX does not use pw either: layout
	 * always works against the screen or popup size.
	 */
	@Override
	public void setSize(int pw, int ph, int cssWidth, int cssHeight, Context context) {
		rowchilds.clear();
		layoutX(pw, context);
	}
	
	@Override
	public void layoutX(int pw, Context context) {
		// Both lists are rebuilt from scratch so that entry i belongs to child i after this pass.
		if (null != this.childLocations_) {
			this.childLocations_.clear();
		}

		if (null != this.childSizes_) {
			this.childSizes_.clear();
		}

		int childCnt = this.getChildSize();
		this.childLocations_ = new ArrayList<Location>(childCnt);
		this.childSizes_ = new ArrayList<Size>(childCnt);
		
		int screenAllWidth_ = Global.getGlobal().screenAllWidth_;
		int height = Global.getGlobal().getScreenHeight();
		
		HtmlPage page = this.getPage();
		
		// A page-specific screen height, when set, overrides the global one; a popup page then
		// overrides both with its own rectangle.
		if(page.getScreenHeight() > 0){
			height = page.getScreenHeight();
		}
		
		if (page.isPopPage_) {
			screenAllWidth_ = page.pageRect_.width_;
			height = page.pageRect_.height_;
		}
		
		for (int i = 0; i < childCnt; i++) {
			View v = getChildView(i);
			if (v == null) {
				// Stops at the first missing child, leaving the lists shorter than the child
				// count; paint, move and down guard for that by count.
				break;
			}
			if (v instanceof FixView) {
				isFix = true;
			}
			// Hidden children still get a zero location and size, so later indices stay aligned.
			if (!v.isCSSDisplay()) {
				v.totalWidth_ = 0;
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}

			// -1 is passed as the fallback for a missing width; that value later selects the
			// child's preferred span.
			int cssW = v.cssTable_.getStyleWidth(screenAllWidth_, -1);
			if (v instanceof DialogView) {
				cssW = v.getDialogWidth();
			}
			int cssH = v.cssTable_.getStyleHeight(height, -1);

			int pw2 = screenAllWidth_;
			int ph2 = -1;

			// Widths wider than the area are clamped, e.g. 600 on a 480-wide screen becomes 480.
			if (cssW > screenAllWidth_) {
				cssW = screenAllWidth_;
			}

			if (cssW > 0) {
				pw2 = cssW;
			} else if (cssW == 0) {
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}

			if (cssH > 0) {
				ph2 = cssH;
			} else if (cssH == 0) {
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}

			if (cssW > 0) {
				v.setSize(pw2, ph2, cssW, cssH, context);
			} else {
				// Without an explicit width, the child gets the area minus its left or right
				// offset (see getMaxWidth).
				v.setSize(getMaxWidth(v, screenAllWidth_), ph2, cssW, cssH, context);
			}

			// Axes with no CSS size take the preferred span measured after setSize: axis 0 for
			// width, 1 for height.
			if (cssW == -1) {
				pw2 = v.getPreferredSpan(0, context);
			}
			if (cssH == -1) {
				ph2 = v.getPreferredSpan(1, context);
			}

			addChildSize(new Size(pw2, ph2));
			
			// The size is appended before fixPosition appends the location, keeping both lists in
			// step.
			fixPosition(v, pw2, ph2);
		
		}
	}
	
	/**
	 * Only a positive left offset is subtracted, and right is tried only when left is not
	 * positive. Example: width 480 with left 30 gives 450. AnimationMenuView children keep the
	 * full width.
	 */
	private int getMaxWidth(View v, int width){
		if(!(v instanceof AnimationMenuView)){
			String left = v.cssTable_.get("left");
			int xPotion = CSSTable.parseLength(left,width, -1, true);
			if(xPotion > 0){
				width -= xPotion;
			} else {
				String right = v.cssTable_.get("right");
				xPotion = CSSTable.parseLength(right,width, -1, true);
				if(xPotion > 0){
					width -= xPotion;
				} 
			}
		}
		return width;
	}
	
	protected void fixPosition(View v, int ctrWidth, int ctrHeight) {

		// An animation menu is placed as a square the size of its icon width, whatever size layout
		// measured.
		if(v instanceof AnimationMenuView){
			AnimationMenuView animationMenu = (AnimationMenuView)v;
			ctrHeight = animationMenu.iconWidth;
			ctrWidth = ctrHeight;
		}
		
		int width = Global.getGlobal().screenAllWidth_;
		int height = Global.getGlobal().getScreenHeight();
		
		HtmlPage page = this.getPage();
		
		if(page.getScreenHeight() > 0){
			height = page.getScreenHeight();
		}
		
		int x_move = 0;
		int y_move = 0;
		
		// For a popup page, offsets are measured inside its rectangle and then shifted by its
		// origin.
		if (page.isPopPage_) {
			width = page.pageRect_.width_;
			height = page.pageRect_.height_;
			x_move += page.pageRect_.x_;
			y_move += page.pageRect_.y_;
		}
		
		int x_position;
		String left = v.cssTable_.get("left");
		int xPotion = CSSTable.parseLength(left,width, -1, true);
		// Left wins over right, and a zero offset counts. Example: width 480, no left, right 20
		// and child width 100 give x = 480 - 20 - 100 = 360. With neither offset, x = (480 - 100)
		// / 2 = 190.
		if(xPotion >= 0){
			x_position = xPotion + x_move;
		} else {
			String right = v.cssTable_.get("right");
			xPotion = CSSTable.parseLength(right,width, -1, true);
			if(xPotion >= 0){
				x_position = width - xPotion - ctrWidth+ x_move;
			} else {
				// The centred fallback adds the popup offset, like the left and right
				// branches.
				x_position = (width - ctrWidth) / 2 + x_move;
			}
		}
			
		int y_position;
		String top = v.cssTable_.get("top");
		int yPotion = CSSTable.parseLength(top,height, -1, false);
		// Vertical placement mirrors the horizontal rule, with top tried before bottom, measured
		// against the height.
		if(yPotion >= 0){
			y_position = yPotion + y_move;
		} else {
			String bottom = v.cssTable_.get("bottom");
			int bottomPotion = CSSTable.parseLength(bottom,height, -1, false);
			if(bottomPotion >= 0){
				y_position = height - bottomPotion - ctrHeight + y_move;
			} else {
				y_position = (height - ctrHeight) / 2 + y_move;
			}
		}
		// The menu converts the computed point itself before it is stored.
		if(v instanceof AnimationMenuView){
			Location location = ((AnimationMenuView)v).getGlobalLocation(x_position, y_position);
			addChildLocation(location);
		} else {
			addChildLocation(new Location(x_position, y_position));
		}
	}
	
	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		// Paints over the full global screen, not the popup rectangle, and replaces the block
		// rectangle on each pass.
		Rect_ screenRect = new Rect_(0,0,Global.getGlobal().screenAllWidth_,Global.getGlobal().getScreenHeight());
		blockRect_.copy(screenRect);
		
		int x = screenRect.x_;
		int y = screenRect.y_ + topBlockScrollPos;
		Rect_ oldClip = g.getClipBounds();
		Rect_ clip = new Rect_(screenRect);
		boolean isClipCanvas = false; 
		int restoreTo = 0;
		// The canvas is saved and clipped only when the clip overlaps the screen; restoreToCount
		// runs only in that case, so saves and restores stay paired.
		Rect_.Intersect(oldClip, clip ,blockClip);
		if (blockClip.width_>0 && blockClip.height_>0) {
			isClipCanvas = true;
			restoreTo = g.getCanvas().save();			
			g.setClip(blockClip, getPage());
			clip.copy(blockClip);
		}
		Rect_ tempRect = new Rect_(clip);
		Size sz;
		Location location;
		View child;
		int i = 0;
		int n = getChildSize();
		for (; i < n; i++) {
		

			// Entries missing after an early break in layout fall back to an empty size and an
			// origin location.
			if (this.getChildSizesCount() > i) {
				sz = this.getChildSize(i);
			} else {
				sz = new Size();
			}
			if (this.getChildLocSize() > i) {
				location = this.getChildLocation(i);
			} else {
				location = new Location();
			}

			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			child = getChildView(i);
			if (child != null) {
				Rect_.Intersect(tempRect, clip, blockIntersect);
				// A child wholly outside the clip is marked not visible instead of being painted,
				// and its CSS visibility is processed.
				if (blockIntersect.width_>0 && blockIntersect.height_>0) {
					if (child.isCSSVisibility()) {
						child.paint(g, tempRect, context, drawEvent);
					} else {
						child.processCSSVisibility();
					}
				} else {
					child.setVisible(false);
					child.isAllVisible_ = false;
					child.processCSSVisibility();
				}
			}
		}
		g.restoreClip(oldClip, getPage());
		if (isClipCanvas)
			g.getCanvas().restoreToCount(restoreTo);
	}
	
	/**
	 * Set when a press closes an open animation menu; the move and up handlers then report events
	 * as handled until the next press clears it.
	 */
	public boolean closeAnimationMenu = false;
	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		if(closeAnimationMenu){
			return true;
		}
		int n = getChildSize();

		if (n == 0) {
			return false;
		}

		Size sz;
		Location loc;
		View child;

		// Hit rectangles add left padding and the scroll offsets, and for a popup page subtract
		// its origin, undoing the offset added in fixPosition.
		int x = viewPadding.leftPadding;
		int y = scrollPos_ + topBlockScrollPos;

		for (int j = 0;j<n;j++) {
			int i = j;
			if(isFix){
				i = n - j - 1;
			}
			Rect_ tempRect = null;
			// A missing entry is replaced by an empty size or location appended to its list, and a
			// zero-size rectangle never contains the point.
			if (this.getChildSizesCount() > i) {
				sz = this.getChildSize(i);
			} else {
				sz = new Size();
				addChildSize(sz);
			}
			if (this.getChildLocSize() > i) {
				loc = this.getChildLocation(i);
			} else {
				loc = new Location();
				this.addChildLocation(loc);
			}
			tempRect = new Rect_();
			tempRect.x_ = loc.x_ + x;
			tempRect.y_ = loc.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			HtmlPage page = this.getPage();
			if (page.isPopPage_) {
				tempRect.x_ -= page.pageRect_.x_;
				tempRect.y_ -= page.pageRect_.y_;
			}
			child = getChildView(i);
			if (child.isCSSDisplay() && tempRect.contains(event.x_, event.y_)) {
				PenMoveEvent ev = new PenMoveEvent();
				// Coordinates are rebased to the child's top-left before forwarding; the first
				// child that returns true ends the search.
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				if (child.handlePenMoveEvent(ev)) {
					return true;
				}
			}

		}

		return false;
	}
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		if(closeAnimationMenu){
			return true;
		}
		int n = getChildSize();

		if (n == 0) {
			return false;
		}

		Size sz;
		Location loc;
		View child;

		int x = viewPadding.leftPadding;
		int y = scrollPos_ + topBlockScrollPos;

		for (int j = 0;j<n;j++) {
			Rect_ tempRect = null;
			int i = j;
			if(isFix){
				i = n - j - 1;
			}
			// Entries are read here without a count check, so this relies on layout having filled
			// both lists for every child.
			sz = this.getChildSize(i);
			loc = this.getChildLocation(i);

			tempRect = new Rect_();
			tempRect.x_ = loc.x_ + x;
			tempRect.y_ = loc.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			HtmlPage page = this.getPage();
			if (page.isPopPage_) {
				tempRect.x_ -= page.pageRect_.x_;
				tempRect.y_ -= page.pageRect_.y_;
			}
			child = getChildView(i);
			if (child.isCSSDisplay() && tempRect.contains(event.x_, event.y_)) {
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				ev.viewClick = event.viewClick;
				if (child.handlePenUpEvent(ev)) {
					return true;
				}
			}

		}

		return false;
	}
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Each new press starts with the swallow flag cleared.
		closeAnimationMenu = false;
		int n = getChildSize();

		if (n == 0) {
			return false;
		}

		Size sz;
		Location loc;
		View child;
		int x = viewPadding.leftPadding;
		int y = scrollPos_ + topBlockScrollPos;
		AnimationMenuView currentShowAnimation = null;
		Rect_ tempRect = null;
		for (int j = 0;j<n;j++) {
			int i = j;
			if(isFix){
				i = n - j - 1;
			}
			
			if (this.getChildSizesCount() > i) {
				sz = this.getChildSize(i);
			} else {
				sz = new Size(0, 0);
			}


			if (this.getChildLocSize() > i) {
				loc =  this.getChildLocation(i);
			} else {
				loc = new Location();
			}

			tempRect = new Rect_();
			tempRect.x_ = loc.x_ + x;
			tempRect.y_ = loc.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			HtmlPage page = this.getPage();
			if (page.isPopPage_) {
				tempRect.x_ -= page.pageRect_.x_;
				tempRect.y_ -= page.pageRect_.y_;
			}
			child = getChildView(i);
			// Remembers an open menu among the children visited; if there are several, the last
			// one visited is kept.
			if(child instanceof AnimationMenuView && ((AnimationMenuView)child).isShowSubMenu){
				currentShowAnimation = (AnimationMenuView) child;
			}
			
			if (tempRect.contains(event.x_, event.y_)) {
				// A press inside a CSS-invisible child is consumed without being forwarded.
				if (!child.isCSSVisibility()) {
					return true;
				}
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				ev.viewClick = event.viewClick;
				if (child.handlePenDownEvent(ev)) {
					return true;
				}
			}

		}

		// Reached only if no child took the press: the open menu is hidden and the press counts as
		// handled.
		if(currentShowAnimation != null){
			currentShowAnimation.hideMenu();
			closeAnimationMenu = true;
			return true;
		}
		
		return false;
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

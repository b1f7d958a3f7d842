/*
 * Draws a list inside a page by reusing one row view for every data entry. setParent builds views
 * from the child elements and assigns them roles: header, row, footer, and top and bottom drag,
 * release and refresh areas. paint rebinds the row view to each entry through the adapter, draws
 * the parts stacked top to bottom and stores each row's rectangle, which the pen handlers later
 * hit-test. The height from getPreferredSpan is pushed into the parent by preferenceChanged and
 * resetHeight, which also keep the parent's scroll position in range. Across paint and touch, a
 * row is identified by the hashCode of its entry from dataManager.get, stamped into every view of
 * the row tree.
 */
package com.welmerex.gaea.client.html.view.listview;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.MultiTouchEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.FormView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.PageView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class ListView extends BlockView {
	/**
	 * The single row view that paint rebinds and draws once per entry; setParent takes it from the
	 * child whose role is listitem, and it stays null if no child has that role.
	 */
	private DivView itemdiv;
	public DivView itemHeader;
	public DivView itemFooter;
	/**
	 * itemTop1, itemTop2 and itemTop3 hold the listtopdrag, listtoprelease and listtoprefresh
	 * children; of these only itemTop3 is painted here, and only while showWaitingAreaTop is set.
	 */
	public DivView itemTop1;
	public DivView itemTop2;
	public DivView itemTop3;
	/**
	 * itemBottom1 to itemBottom3 hold the listbottomdrag, listbottomrelease and listbottomrefresh
	 * children; only itemBottom3 is painted, while showWaitingAreaBottom is set.
	 */
	public DivView itemBottom1;
	public DivView itemBottom2;
	public DivView itemBottom3;

	private boolean isFooterShow = true;
	public boolean isHeaderShow = true;
	/**
	 * When false, getPreferredSpan returns 0 for the height axis, and the height-sync methods
	 * write a height of 0 into the parent's size entry for this list.
	 */
	boolean isDisplay = true;
	public String onscrollbottom;
	public String onscrolltop;
	public int totalWidth;
	public boolean showWaitingAreaTop = false;
	public boolean showWaitingAreaBottom = false;
	public boolean releaseToFresh = false;

	/**
	 * Delay in milliseconds before the startTimer callback fires; 10 * 1000 gives ten seconds. The
	 * value is read each time a timer is scheduled.
	 */
	public long timeOut = 10 * 1000;
	/**
	 * Set while a startTimer callback is pending, so only one timer is scheduled at a time; the
	 * callback clears it.
	 */
	public boolean waitingForCallback = false;

	/**
	 * Index of the row last hit by a pen-up; stays -1 until the first hit.
	 */
	public int lastClickIndex = -1;
	public ListDataManager dataManager;
	public ListViewAdapter viewAdapter;

	/**
	 * Header and footer hit areas for the pen handlers. setSize fills their width and height and
	 * paint fills x and y, so touches are routed by them correctly only after both have run.
	 */
	private Rect_ headerRect = new Rect_();
	private Rect_ footerRect = new Rect_();
	public ListView(Element pElem) {
		super(pElem);
		// Starting width is the full screen width minus twice the amount from
		// Utils.getScreenWidthNum(4), one margin per side; setSize later replaces it.
		totalWidth = Global.getGlobal().screenAllWidth_ - (Utils.getScreenWidthNum(4) * 2);
		dataManager = new ListDataManager();
		// The adapter shares this dataManager, so the entries the adapter counts and binds are the
		// ones the manager holds.
		viewAdapter = new ListViewAdapter(getPage().context_, dataManager);
		setPropertiesFromAttributes();
	}

	private void setPropertiesFromAttributes() {
		AttributeSet set = getAttributes();
		// Attributes are read by numeric id with "" as the default, so a missing one gives an
		// empty string and the equalsIgnoreCase call below cannot meet null.
		String display = set.getAttribute_Str(610, "");
		onscrollbottom = set.getAttribute_Str(655, "");
		onscrolltop = set.getAttribute_Str(650,"");
		// A hidden list is not registered as the page's showList here; setDisplay and paint
		// register it later.
		if (display.equalsIgnoreCase("none")) {
			isDisplay = false;
		}else{
			getPage().showList = this;
		}
		
		parseBaseAttribute();
	}

	/*
	 * override
	 */
	public void setParent(View parent, Context context) {
		// The adapter gets its back reference before any child is built.
		viewAdapter.listView = this;
		pParentView_ = parent;
		int n = pElement_.getElementCount();
		if (n >= 0) {
			childLocations_ = new ArrayList<>(n);
			childSizes_ = new ArrayList<>(n);

			for (int i = 0; i < n; i++) {
				Element child;
				child = pElement_.getElement(i);
				// Children with tag id 62 are switched to tag id 4 before ViewFactory.create, so
				// they are built as the view type for tag 4.
				if (child.getTagId() == 62) {
					child.setTagId(4);
				}		
				View view = ViewFactory.create(child);
				if (view != null) {
					// topParentTag is passed down only when it is not -1.
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}

		// Roles are matched by position: childViews_.get(i) is taken as the view built from
		// element i, which holds when ViewFactory returned a view for every element. Each role
		// child must be a DivView or the cast throws. Matching ignores case and surrounding
		// spaces. A child with no role attribute gets "" and matches nothing. If two children
		// share a role, the later one wins.
		for (int i = 0; i < n; i++) {
			Element e = pElement_.getElement(i);
			AttributeSet sets = e.getAttributes();
			String dr = sets.getAttribute_Str(
					651, "").trim().toLowerCase();
			if (dr != null && dr.equalsIgnoreCase("listheader")) {
				itemHeader = (DivView) childViews_.get(i);
			} else if (dr != null && dr.equalsIgnoreCase("listitem")) {
				itemdiv = (DivView) childViews_.get(i);
			} else if (dr != null && dr.equalsIgnoreCase("listfooter")) {
				itemFooter = (DivView) childViews_.get(i);
			} else if (dr != null && dr.equalsIgnoreCase("listtopdrag")) {
				itemTop1 = (DivView) childViews_.get(i);
			} else if (dr != null && dr.equalsIgnoreCase("listtoprelease")) {
				itemTop2 = (DivView) childViews_.get(i);
			} else if (dr != null && dr.equalsIgnoreCase("listtoprefresh")) {
				itemTop3 = (DivView) childViews_.get(i);
			} else if (dr != null && dr.equalsIgnoreCase("listbottomdrag")) {
				itemBottom1 = (DivView) childViews_.get(i);
			} else if (dr != null
					&& dr.equalsIgnoreCase("listbottomrelease")) {
				itemBottom2 = (DivView) childViews_.get(i);
			} else if (dr != null
					&& dr.equalsIgnoreCase("listbottomrefresh")) {
				itemBottom3 = (DivView) childViews_.get(i);
			}
		}
		// Once roles are known, the row tree is marked as in-list and its images as cached;
		// setChildInList does nothing when no child had the listitem role.
		viewAdapter.itemdiv = itemdiv;
		setChildInList(itemdiv);
	}
	
	/*
	 * override
	 */
	public int getPreferredSpan(int axis,Context context) {
		int i = 0;
		switch (axis) {

		case 0:
			// The width is always totalWidth, whatever the children ask for.
			size.width_ = totalWidth;
			i = size.width_;
			break;

		case 1:
			// Hidden list: the break leaves i at 0 and size.height_ unchanged.
			if (!isDisplay)
				break;
			// A non-positive height takes the first-measure path. It starts from the screen height
			// minus the task bar. A shown header replaces that value with its own height, and a
			// shown footer adds its height. Rows are not measured here; preferenceChanged sets the
			// height to 1 to reach the full branch below.
			if (size.height_ <= 0) {
				size.height_ = Global.getGlobal().getScreenHeight()
						- Global.getGlobal().taskBarHeight_;
				if (itemHeader != null && isHeaderShow) {
					size.height_ = itemHeader.getPreferredSpan(1,context);
				}
				if (itemFooter != null && isFooterShow) {
					size.height_ += itemFooter.getPreferredSpan(1,context);
				}
			} else {
				size.height_ = 0;
				if (itemHeader != null && isHeaderShow) {
					size.height_ = itemHeader.getPreferredSpan(1,context);
				}

				// countSize runs before getTotalHeight so the summed row height matches the
				// current data. The shown footer and waiting areas are then added.
				viewAdapter.countSize();
				size.height_ += viewAdapter.getTotalHeight();

				if (itemFooter != null && isFooterShow) {
					size.height_ += itemFooter.getPreferredSpan(1,context);
				}
				
				if (itemTop3 != null && showWaitingAreaTop) {
					size.height_ += itemTop3.getPreferredSpan(1,context);
				}
				if (itemBottom3 != null && showWaitingAreaBottom) {
					size.height_ += itemBottom3.getPreferredSpan(1,context);
				}
			}
			// The height is kept at least one pixel above the body's visible height. Example:
			// header 50 + rows 300 + footer 40 = 390; with a visible body of 800 this gives
			// max(390, 801) = 801.
			int bodyHeight = getPage().bodyVisiableSize_.height_;
			size.height_ = Math.max(size.height_, bodyHeight + 1);
			i = size.height_;
			break;

		default:
			// Any axis other than 0 or 1 returns -1.
			i = -1;
			break;
		}
		return i;
	}
	
	/*
	 * override
	 */
	public void layoutX(int width,Context context) {
	}

	/*
	 * override
	 */
	public void layoutY(int height) {
	}
	
	/*
	 * override
	 */
	public void paint(Graphic g, Rect_ alloc, Context context,
			EventObj.DrawViewEvent drawEvent) {
		boolean isClipCanvas = false;
		int restoreTo = 0;

		// Each paint registers this list again as the page's showList.
		getPage().showList = this;		
		
		blockRect_.copy(alloc);
		int x = alloc.x_ + viewPadding.leftPadding;
		// y starts at the box top plus scrollPos_, so every part moves with the scroll offset; x
		// includes the left padding.
		int y = alloc.y_ + scrollPos_;
		Rect_ oldClip = g.getClipBounds();

		Rect_ clip = new Rect_(alloc);
		// The list's box is intersected with the current clip. Only a non-empty result makes the
		// code save the canvas and narrow the clip, and the same flag decides whether
		// restoreToCount runs at the end. With an empty intersection, clip stays the full box.
		Rect_.Intersect(oldClip, clip, blockClip);
		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			isClipCanvas = true;
			restoreTo = g.getCanvas().save();
			g.setClip(blockClip, getPage());
			clip.copy(blockClip);
		} 

		Rect_ tempRect = new Rect_(clip);
		
		// The parts stack in this order: top waiting area, header, rows, footer, bottom waiting
		// area. Each part moves y down by its height even when it is not painted, so later parts
		// keep their places while earlier ones are off-screen.
		if (itemTop3 != null && showWaitingAreaTop) {
			tempRect.x_ = x;
			tempRect.y_ = y;
			tempRect.width_ = totalWidth;
			tempRect.height_ = itemTop3.getPreferredSpan(1,context);
			y += tempRect.height_;

			Rect_.Intersect(tempRect, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemTop3.paint(g, tempRect, context, drawEvent);
			}
		} else {
			// When the top waiting area is not shown, processCSSVisibility still runs on it.
			if (itemTop3 != null) {
				itemTop3.processCSSVisibility();
			}

		}

		if (itemHeader != null && isHeaderShow) {
			tempRect.x_ = x;
			tempRect.y_ = y;
			tempRect.width_ = totalWidth;
			tempRect.height_ = itemHeader.getPreferredSpan(1,context);
			// headerRect keeps y = 0, while footerRect keeps y relative to alloc.y_; the pen
			// handlers add the left padding and scrollPos_ to both.
			headerRect.x_ = x;
			headerRect.y_ = 0;
			y += tempRect.height_;

			Rect_.Intersect(tempRect, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemHeader.paint(g, tempRect, context, drawEvent);
			}
		}

		// The row count comes from the adapter, but each row's item comes from dataManager, so the
		// two must agree on size.
		int n = viewAdapter.getCount();
		for (int i = 0; i < n; i++) {
			tempRect.x_ = x;
			tempRect.y_ = y;
			ListItem listitem = dataManager.getItem(i);
			// A row's size comes from its item's rect; the rect's x and y are overwritten with the
			// painted position on every paint.
			tempRect.width_ = listitem.rect.width_;
			tempRect.height_ = listitem.rect.height_;
			listitem.rect.x_ = x;
			listitem.rect.y_ = y;
			y += tempRect.height_;
			
			Rect_.Intersect(tempRect, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {				
				// For a visible row, entry i is bound into the shared view and the entry's
				// hashCode is marked as the one being painted. The entry's penDown flag sets the
				// pressed and focus state, the hashCode is stamped on every descendant, and the
				// view is painted. A JSONException while binding is logged, and painting goes on
				// with whatever the view held.
				if(itemdiv.isCSSVisibility()){
					try {
						viewAdapter.isPaint = true;
						viewAdapter.bindItemData(i);
					} catch (JSONException e) {
						Log.e("json exception " + e.getMessage());
					}
					itemdiv.setCurrentPaint(dataManager.get(i).hashCode());
					if (listitem.penDown) {
						itemdiv.penDown_ = true;
						itemdiv.isDivFocus_ = true;
					} else {
						itemdiv.penDown_ = false;
						itemdiv.isDivFocus_ = false;
					}

					
					setPaintIndex(dataManager.get(i).hashCode(), itemdiv);

					itemdiv.paint(g, tempRect, context, drawEvent);
				}else{
					itemdiv.processCSSVisibility();
				}
			}
			else{
				// Rows outside the clip are not drawn; the shared row view is flagged as not
				// visible instead.
				itemdiv.setVisible(false);
				itemdiv.isAllVisible_ = false;
				itemdiv.processCSSVisibility();
			}
		}
		if (itemFooter != null && isFooterShow) {
			tempRect.x_ = x;
			tempRect.y_ = y;
			tempRect.width_ = totalWidth;
			tempRect.height_ = itemFooter.getPreferredSpan(1,context);
			footerRect.x_ = x;
			footerRect.y_ = y- alloc.y_;
			y += tempRect.height_;

			Rect_.Intersect(tempRect, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemFooter.paint(g, tempRect, context, drawEvent);
			}
		}
		if (itemBottom3 != null && showWaitingAreaBottom) {
			tempRect.x_ = x;
			tempRect.y_ = y;
			tempRect.width_ = totalWidth;
			tempRect.height_ = itemBottom3.getPreferredSpan(1,context);

			Rect_.Intersect(tempRect, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				itemBottom3.paint(g, tempRect, context, drawEvent);
			}
		} else {
			if (itemBottom3 != null) {
				itemBottom3.processCSSVisibility();
			}
		}

		// The clip is restored first, then the canvas is unwound to its saved count if it was
		// saved above.
		g.restoreClip(oldClip,getPage());
		if (isClipCanvas) {
			g.getCanvas().restoreToCount(restoreTo);
		}
		// lastDrawRect_ records the whole allocation, not the clipped part.
		lastDrawRect_.SetRect(alloc.x_, alloc.y_, alloc.width_, alloc.height_);
	}
	
	/**
	 * Walks the block's whole tree, flagging every view as in a list and setting cached on each
	 * ImgView.
	 */
	private void setChildInList(BlockView block) {
		if (block != null) {
			block.isInList = true;
			for (View child : block.childViews_) {
				child.isInList = true;
				if (child instanceof BlockView) {
					setChildInList((BlockView) child);
				} else if (child instanceof ImgView) {
					((ImgView) child).cached = true;
				}

			}
		}
	}

	public ListDataManager getDataManager() {
		return dataManager;
	}
	
	/*
	 * override
	 */
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// Every move is reported as not handled here.
		return false;
	}
	
	/*
	 * override
	 */
	public boolean handlePenUpEvent(PenUpEvent event) {
		
		// Hit areas are shifted by the left padding and the current scroll offset.
		int x = viewPadding.leftPadding;
		int y = scrollPos_;

		Rect_ tempRect = new Rect_();
		// A header hit passes the event on with its coordinates unchanged. Footer and row hits get
		// a new event moved into that part's local coordinates.
		if (itemHeader != null && isHeaderShow) {
			tempRect.x_ = headerRect.x_ + x;
			tempRect.y_ = headerRect.y_ + y;
			tempRect.width_ = headerRect.width_;
			tempRect.height_ = headerRect.height_;
			if (tempRect.contains(event.x_, event.y_)) {
				return itemHeader.handlePenUpEvent(event);
			}
		}

		if (itemFooter != null && isFooterShow) {
			tempRect.x_ = footerRect.x_ + x;
			tempRect.y_ = footerRect.y_ + y;
			tempRect.width_ = footerRect.width_;
			tempRect.height_ = footerRect.height_;
			if (tempRect.contains(event.x_, event.y_)) {
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				ev.viewClick = event.viewClick;
				return itemFooter.handlePenUpEvent(ev);
			}
		}

		// An empty list has nothing to hit and returns false.
		int n = dataManager.size();
		if (n == 0)
			return false;
		// Pen flags are cleared on every row, and the pen-down index is reset to -1 across the row
		// tree, before hit-testing, so at most one row ends up marked.
		for (int i = 0; i < n; i++) {
			ListItem item = dataManager.getItem(i);
			item.penUp = false;
			item.penDown = false;
		}
		setPenDownIndex(-1, itemdiv);
		for (int i = 0; i < n; i++) {
			ListItem item = dataManager.getItem(i);
			Rect_ itemRect = item.rect;
			tempRect.x_ = itemRect.x_ + x;
			// The row's vertical position comes from item.abs_y, not from the rect.y_ that paint
			// writes.
			tempRect.y_ = item.abs_y + y;
			tempRect.width_ = itemRect.width_;
			tempRect.height_ = itemRect.height_;
			
			if (tempRect.contains(event.x_, event.y_)) {
				lastClickIndex = i;
				PenUpEvent ev = new PenUpEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				setPenUpIndex(dataManager.get(i).hashCode(),itemdiv);
				itemdiv.penDown_ = true;
				ev.viewClick = event.viewClick;
				// The row view gets the event first; if it handles it, the href action and the
				// penUp mark are skipped.
				if (handleChildPenUpEvent(ev, i))
					return true;
				// A row link fires only when bodyPenMove() is false. href_ is set on the shared
				// row view just for execAction and cleared right after, so other rows do not pick
				// it up.
				if ((item.href_ != null) && (item.href_.length() != 0)) {
					if(bodyPenMove())	return true;

					itemdiv.href_ = item.href_;
					itemdiv.execAction();
					itemdiv.href_ = null;
				}

				// Any row hit returns true, whether or not it had a link.
				item.penUp = true;
				invalidate(); 
				return true;
			}
		}
		return false;
	}
	
	/*
	 * override
	 */
	public boolean handlePenDownEvent(PenDownEvent event) {
		int x = viewPadding.leftPadding;
		int y = scrollPos_;
		Rect_ tempRect = new Rect_();
		if (itemHeader != null && isHeaderShow) {
			tempRect.x_ = headerRect.x_ + x;
			tempRect.y_ = headerRect.y_ + y;
			tempRect.width_ = headerRect.width_;
			tempRect.height_ = headerRect.height_;
			if (tempRect.contains(event.x_, event.y_)) {
				return itemHeader.handlePenDownEvent(event);
			}
		}

		if (itemFooter != null && isFooterShow) {
			tempRect.x_ = footerRect.x_ + x;
			tempRect.y_ = footerRect.y_ + y;
			tempRect.width_ = footerRect.width_;
			tempRect.height_ = footerRect.height_;
			if (tempRect.contains(event.x_, event.y_)) {
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				ev.viewClick = event.viewClick;
				return itemFooter.handlePenDownEvent(ev);
			}
		}

		int n = dataManager.size();
		if (n == 0)
			return false;
		for (int i = 0; i < n; i++) {
			ListItem item = dataManager.getItem(i);
			item.penDown = false;
			item.penUp = false;
		}
		// Before hit-testing, pen-down is cleared across the row tree and the press position is
		// saved in both lastPenDown_ and lastPenMove_.
		setPenDown(false,itemdiv);
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		for (int i = 0; i < n; i++) {
			ListItem item = dataManager.getItem(i);
			Rect_ itemRect = item.rect;
			tempRect.x_ = itemRect.x_ + x;
			tempRect.y_ = item.abs_y + y;
			tempRect.width_ = itemRect.width_;
			tempRect.height_ = itemRect.height_;
			if (tempRect.contains(event.x_, event.y_)) {
				PenDownEvent ev = new PenDownEvent();
				ev.x_ = event.x_ - tempRect.x_;
				ev.y_ = event.y_ - tempRect.y_;
				// The entry's hashCode is stamped as the pen-down index. The click sound plays
				// only when the row view did not handle the press, and a row hit returns true
				// either way.
				setPenDownIndex(dataManager.get(i).hashCode(), itemdiv);
				ev.viewClick = event.viewClick;
				if (handleChildPenDownEvent(ev, i))
					return true;
				else {
					playSoundEffect();
				}
				return true;
			}
		}
		return false;
	}
	
	/*
	 * override
	 */
	public void setSize(int width1, int height1, int cssWidth, int cssHeight,Context context) {
		// Each role view except the row view is sized to the new width with a height of -1. Header
		// and footer also store their width and height in headerRect and footerRect for
		// hit-testing.
		totalWidth = width1;
		if (itemHeader != null) {
			itemHeader.setSize(totalWidth, -1,cssWidth,cssHeight,context);
			headerRect.height_ = itemHeader.getPreferredSpan(1,context);
			headerRect.width_ = totalWidth;
		}
		if (itemFooter != null) {
			itemFooter.setSize(totalWidth, -1,cssWidth,cssHeight,context);
			footerRect.height_ = itemFooter.getPreferredSpan(1,context);
			footerRect.width_ = totalWidth;
		}
		if (itemTop1 != null) {
			itemTop1.setSize(totalWidth, -1,cssWidth,cssHeight,context);
		}
		if (itemTop2 != null) {
			itemTop2.setSize(totalWidth, -1,cssWidth,cssHeight,context);
		}
		if (itemTop3 != null) {
			itemTop3.setSize(totalWidth, -1,cssWidth,cssHeight,context);
		}
		if (itemBottom1 != null) {
			itemBottom1.setSize(totalWidth, -1,cssWidth,cssHeight,context);
		}
		if (itemBottom2 != null) {
			itemBottom2.setSize(totalWidth, -1,cssWidth,cssHeight,context);
		}
		if (itemBottom3 != null) {
			itemBottom3.setSize(totalWidth, -1,cssWidth,cssHeight,context);
		}
	}
	
	/**
	 * Points the shared row view at the entry first, so the event is handled in that row's
	 * context; the pen-down path also passes the ListItem.
	 */
	private boolean handleChildPenDownEvent(PenDownEvent ev, int position) {
		itemdiv.setCurrentPaint(dataManager.get(position).hashCode());
		ListItem item = dataManager.getItem(position);
		return itemdiv.handlePenDownEvent(ev, item);
	}

	private boolean handleChildPenUpEvent(PenUpEvent ev, int position) {
		itemdiv.setCurrentPaint(dataManager.get(position).hashCode());
		return itemdiv.handlePenUpEvent(ev);
	}
	
	/**
	 * Stamps the index on the block and every descendant. A BlockView child gets it in the loop
	 * and again at the top of its own recursive call. A null block does nothing. setPenDownIndex,
	 * setPenUpIndex and setPenDown walk the tree the same way.
	 */
	public void setPaintIndex(int index, BlockView block) {
		if (block != null) {
			block.currentPaintPosition = index;
			for (View child : block.childViews_) {
				child.currentPaintPosition = index;
				if (child instanceof BlockView) {
					setPaintIndex(index, (BlockView) child);
				}
			}
		}
		return;
	}

	public void setPenDownIndex(int index, BlockView block) {
		if (block != null) {
			block.currentPenDownPosition = index;
			for (View child : block.childViews_) {
				child.currentPenDownPosition = index;
				if (child instanceof BlockView) {
					setPenDownIndex(index, (BlockView) child);
				}
			}
		}
		return;
	}

	public void setPenUpIndex(int index, BlockView block) {
		if (block != null) {
			block.currentPenUpPosition = index;
			for (View child : block.childViews_) {
				child.currentPenUpPosition = index;
				if (child instanceof BlockView) {
					setPenUpIndex(index, (BlockView) child);
				}
			}
		}
		return;
	}
	
	public void setPenDown(boolean penDown,BlockView block){
		if (block != null) {
			block.penDown_ = penDown;
			for (View child : block.childViews_) {
				child.penDown_ = penDown;
				if (child instanceof BlockView) {
					setPenDown(penDown,(BlockView) child);
				}
			}
		}
		return;
	}
	
	/*
	 * override
	 */
	public boolean handleScreenScrollEvent(ScreenScrollEvent event){
		// The scroll, multi-touch, scroll-page and hold-down handlers all return false.
		return false;
	}
	public boolean handleScreenScrollEvent(int direction){
		return false;
	}
	/*
	 * override
	 */
	public boolean handleMultiTouchEvent(MultiTouchEvent event) {
		return false;
	}
	
	/*
	 * override
	 */
	public boolean handleScrollPageEvent(ScrollPageEvent event){
		return false;
	}
	
	/*
	 * override
	 */
	public boolean handleHoldDownEvent(EventObj.HoldDownEvent event) {
		return false;
	}

	/**
	 * Clears the location and size lists on the block and its direct BlockView children only;
	 * deeper views keep theirs.
	 */
	public void resetSize(BlockView block) {
		if (block != null) {
			if (block.childLocationList != null) {
				block.childLocationList.clear();
			}
			if (block.childSizeList != null) {
				block.childSizeList.clear();
			}
			for (View child : block.childViews_) {
				if (child instanceof BlockView) {
					if (((BlockView) child).childLocationList != null) {
						((BlockView) child).childLocationList.clear();
					}

					if (((BlockView) child).childSizeList != null) {
						((BlockView) child).childSizeList.clear();
					}
				}
			}
		}
	}

	/**
	 * Zeroes the content size and clears rowchilds on the block and its direct BlockView children,
	 * one level deep; rowchilds must be non-null on each.
	 */
	public void clearContentSize(BlockView block) {
		if (block != null) {
			block.contentSize_.width_ = 0;
			block.contentSize_.height_ = 0;

			block.rowchilds.clear();
			for (View child : block.childViews_) {
				if (child instanceof BlockView) {
					((BlockView) child).contentSize_.width_ = 0;
					((BlockView) child).contentSize_.height_ = 0;

					((BlockView) child).rowchilds.clear();

				}
			}
		}
	}
	
	/**
	 * Acts only on a real change, then asks for width and height relayout through
	 * preferenceChanged. Unlike the header and footer setters, it also registers the list as the
	 * page's showList, even when hiding it.
	 */
	public void setDisplay(boolean display){
		if(!(isDisplay == display)){
			isDisplay = display;
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			preferenceChanged(prefEvent);
			getPage().showList = this;
		}
	}
	
	public void setHeaderShow(boolean show){
		if(!(isHeaderShow == show)){
			isHeaderShow = show;
			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			preferenceChanged(prefEvent);			
		}
	}

	public void setFooterShow(boolean show){
		if(!(isFooterShow == show)){
			isFooterShow = show;

			EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
			prefEvent.changWidth = true;
			prefEvent.changHeight = true;
			preferenceChanged(prefEvent);			
		}
	}
	
	/**
	 * super.dispose runs first. The manager and adapter are released and set to null, so later
	 * preferenceChanged calls return at once. Role views are disposed but their fields are kept.
	 */
	public void dispose(){
		super.dispose();
		if (dataManager != null) {
			dataManager.release();
			dataManager = null;
		}
		if (viewAdapter != null) {
			viewAdapter.release();
			viewAdapter = null;
		}
		if(itemdiv != null){
			itemdiv.dispose();
		}
		if( itemHeader != null){
			itemHeader.dispose();
		}
		if( itemFooter != null){
			itemFooter.dispose();
		}
		if( itemTop1 != null){
			itemTop1.dispose();
		}
		if( itemTop2 != null){
			itemTop2.dispose();
		}
		if( itemTop3 != null){
			itemTop3.dispose();
		}
		if( itemBottom1 != null){
			itemBottom1.dispose();
		}
		if( itemBottom2 != null){
			itemBottom2.dispose();
		}
		if( itemBottom3 != null){
			itemBottom3.dispose();
		}
	}
	public void startTimer(){
		// A PageView parent has scrollShow_ turned off on every call, even when a timer is already
		// pending.
		View paView = getParent();	
		if (paView != null && paView instanceof PageView) {
			((PageView) paView).scrollShow_ = false;
		}
		// While a callback is pending, further calls schedule nothing. When the timer fires, its
		// work is posted to Utils.openPageHander instead of running on the Timer thread.
		if (!waitingForCallback) {
			waitingForCallback = true;

			Timer time = new Timer();
			time.schedule(new TimerTask() {
				public void run() {
					Utils.openPageHander.post(new Runnable() {
						
						public void run() {
							EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
							prefEvent.changWidth = true;
							prefEvent.changHeight = true;
							// preferenceChanged runs while the waiting flags are still set, so a
							// remeasure it triggers still counts any shown waiting areas; the
							// flags are cleared afterwards.
							preferenceChanged(prefEvent);			
									
							waitingForCallback = false;
							showWaitingAreaTop = false;
							showWaitingAreaBottom = false;
							releaseToFresh = false;
						}
					});					
				}
			}, timeOut);
		}
	}
	
	public void resetHeight(){
		// Pushes the current size.height_ into the parent without measuring again, except under a
		// FormView, whose content height comes from getPreferredSpan; the parent must be a
		// BlockView.
		if(getParent()!=null){	
			
			BlockView bodyView = (BlockView)getParent();	
			if(bodyView instanceof FormView){
				bodyView.contentSize_.height_ = getPreferredSpan(1,GaeaMain.context_);
			}else{
				bodyView.contentSize_.height_ = this.size.height_+bodyView.viewPadding.topPadding
				+ bodyView.viewPadding.bottomPadding;
			}
			

			// The list finds its own place among the parent's children by hashCode. If it is not
			// found, the method returns, but the parent's content height is already changed.
			int size = bodyView.getChilds().size();
			int thisLocation = -1;
			for(int i = 0;i < size;i++){
				View child = bodyView.getChildView(i);
				if(child.hashCode() == hashCode()){
					thisLocation = i;
					break;
				}
			}
			if(thisLocation == -1) return;
			if(!isDisplay){
				this.size.height_ = 0;
			}
			bodyView.getChildSize(thisLocation).height_ = this.size.height_;
			// Under a FormView, the form's parent is updated too, and the form is taken to be
			// child 0 there.
			if(bodyView instanceof FormView){
				bodyView = (BlockView)bodyView.getParent();
				bodyView.contentSize_.height_ = this.size.height_+bodyView.viewPadding.topPadding
						+ bodyView.viewPadding.bottomPadding;
				bodyView.getChildSize(0).height_ = this.size.height_;
			}
			
			// Scroll positions here are zero or negative. A positive value, or content that fits,
			// resets the scroll to 0. Scrolling past the bottom is limited to visible minus
			// content: with visible 800 and content 1200 the lowest value is -400, so -500 becomes
			// -400.
			if (bodyView.ScrollPos() > 0
					|| bodyView.VisiableSize().height_ >= bodyView
							.ContentSize().height_) {
				bodyView.ScrollPos(0);
			}
			
			if(bodyView.VisiableSize().height_ < bodyView
					.ContentSize().height_ && bodyView.ScrollPos() < bodyView.VisiableSize().height_ - bodyView
							.ContentSize().height_){
				bodyView.ScrollPos(bodyView.VisiableSize().height_ - bodyView
					.ContentSize().height_);
			}
			
			// The repaint is posted through the handler, not run inline.
			Utils.getOpenPageHander().post(new Runnable(){

				
				public void run() {
					invalidate();
				}
				
			});		
		}else {
			return;
		}
		
	}
	
	public int getMaxTopDragHeight(){
		// All three top role views must be non-null, or this throws; the result is the tallest of
		// the three. getMaxBottomDragHeight does the same for the bottom views.
		return Math.max(
				Math.max(itemTop1.getPreferredSpan(1, GaeaMain.context_), 
						itemTop2.getPreferredSpan(1, GaeaMain.context_)),
				itemTop3.getPreferredSpan(1, GaeaMain.context_));
	}

	public int getMaxBottomDragHeight(){
		return Math.max(
				Math.max(itemBottom1.getPreferredSpan(1, GaeaMain.context_), 
						itemBottom2.getPreferredSpan(1, GaeaMain.context_)),
				itemBottom3.getPreferredSpan(1, GaeaMain.context_));
	}
	
	public void preferenceChanged(EventObj.PreferenceChangedEvent event) {

		// Returns at once after dispose or before the list has a parent.
		if ((dataManager == null) || (getParent() == null))
			return;

		BlockView bodyView = (BlockView) getParent();
		
		// Under a PageView the work goes to refreshList and nothing else here runs.
		if(bodyView instanceof PageView){
			((PageView)bodyView).refreshList();
			return;
		}	
		
		if(isDisplay){
			size.height_ = 1;   // a positive height makes getPreferredSpan measure the items
		}
		if(bodyView instanceof FormView){
			// The height is measured again here, unlike resetHeight; from here on, the steps match
			// resetHeight.
			bodyView.contentSize_.height_ = getPreferredSpan(1,GaeaMain.context_);
		}else{
			bodyView.contentSize_.height_ = getPreferredSpan(1,GaeaMain.context_)+bodyView.viewPadding.topPadding
			+ bodyView.viewPadding.bottomPadding;
		}

		int size = bodyView.getChilds().size();
		int thisLocation = -1;
		for(int i = 0;i < size;i++){
			View child = bodyView.getChildView(i);
			if(child.hashCode() == hashCode()){
				thisLocation = i;
				break;
			}
		}
		if(thisLocation == -1) return;
		if(!isDisplay){
			this.size.height_ = 0;
		}
		bodyView.getChildSize(thisLocation).height_ = this.size.height_;
		if(bodyView instanceof FormView){
			bodyView = (BlockView)bodyView.getParent();
			bodyView.contentSize_.height_ = this.size.height_+bodyView.viewPadding.topPadding
					+ bodyView.viewPadding.bottomPadding;
			bodyView.getChildSize(0).height_ = this.size.height_;
		}
		
		if (bodyView.ScrollPos() > 0
				|| bodyView.VisiableSize().height_ >= bodyView
						.ContentSize().height_) {
			bodyView.ScrollPos(0);
		}
		
		if(bodyView.VisiableSize().height_ < bodyView
				.ContentSize().height_ && bodyView.ScrollPos() < bodyView.VisiableSize().height_ - bodyView
						.ContentSize().height_){
			bodyView.ScrollPos(bodyView.VisiableSize().height_ - bodyView
				.ContentSize().height_);
		}
		
		Utils.getOpenPageHander().post(new Runnable(){

			
			public void run() {
				invalidate();
			}
			
		});		
	}
	public boolean getParagraphPostParams(LinkeHashMap postParams){
		ArrayList<ListItem> items = dataManager.getmItemss();
		
		// Each checked item with a non-empty name adds its name and value; item.name must be
		// non-null. The result is whatever super.getParagraphPostParams returns.
		for (ListItem item : items){
			if(item.name.length() > 0 && item.checked){
				postParams.put(item.name, item.value);
			}
		}

		return super.getParagraphPostParams(postParams);

	}
}

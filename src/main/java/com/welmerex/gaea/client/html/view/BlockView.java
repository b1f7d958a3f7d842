package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.core.event.SideScreenScrollEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.listview.ListItem;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the container views (html, header, footer, body, div, form, layouts...). It keeps the
 * child views with their locations and sizes, lays them out in block flow (block tags on a row of
 * their own, inline children side by side and wrapped at the width), paints them clipped to its
 * rectangle with the scroll offset, and passes pen events to the child under the pen.
 * Child x locations leave out the left padding; y locations include the top padding.
 */
public class BlockView extends View {

	public ArrayList<View> childViews_ = new ArrayList<View>();
	public ArrayList<Location> childLocations_ = new ArrayList<Location>();
	public ArrayList<Size> childSizes_ = new ArrayList<Size>();
	/** Children grouped by layout row. */
	public ArrayList<ArrayList<View>> rowchilds = new ArrayList<ArrayList<View>>();
	/** Layouts cached per list row (see DivView.setSize). */
	public HashMap<String, ArrayList<Location>> childLocationList;
	public HashMap<String, ArrayList<Size>> childSizeList;
	public HtmlDocument childDoc;

	public Size contentSize_ = new Size();
	public Size visiableSize_ = new Size();
	/** Vertical and horizontal scroll offsets, 0 or negative. */
	public int scrollPos_;
	public int scrollPosX_;
	public int topBlockScrollPos;
	public int tempScrollPos_;
	public int tempKeyH_;
	public int allHeight;
	public int visiableHeight;
	public int currentPageIndex;

	public Rect_ blockRect_ = new Rect_();
	public Rect_ blockClip = new Rect_();
	public Rect_ blockIntersect = new Rect_();
	public Rect_ lastDrawRect_ = new Rect_();

	public Location lastPenDown_ = new Location();
	public Location lastPenMove_ = new Location();

	public boolean scrollShow_;
	public boolean penFling_;
	public boolean penMoveInit_;
	public boolean childmove_;
	public boolean hasPageView;
	public boolean isThreadRun;
	public boolean moveY;
	public boolean isDivFocus_;
	public boolean isFocusimg;
	public boolean cached;
	public boolean drawScrollbar_ = true;
	public boolean isShowScrollBar = true;
	public boolean initialshowscroll;

	public String href_ = "";
	public String target_ = "";
	public String focussrc_ = "";
	public String backgroundImagePath = "";
	public String defaultBackgroundImagePath = "";
	/** Scripts for a swipe left to right / right to left, and for one starting at the page side (width in px). */
	public String onl2rscroll_ = "";
	public String onr2lscroll_ = "";
	public String onl2rside_ = "";
	public String onr2lside_ = "";
	public int onl2rsidesize_;
	public int onr2lsidesize_;
	public Drawable httpBackgroundDrawable;

	public int backgroundColor;
	public int defaultBackgroundColor;
	public int backGroundClickColor;
	public int defaultBackGroundClickColor;
	public float background_opacity = 1;
	public float defaultBackground_opacity = 1;
	public int background_radius;
	public int fillmode_;
	public int defaultFillmode_;
	public int clickFillmode_;
	public int defaultClickFillmode_;
	public int cornerSize;
	public int fontCol;
	public int borderLeftSize;
	public int borderRightSize;
	public int borderTopSize;
	public int borderBottomSize;

	public BlockView(Element pElem) {
		super(pElem);
		if (viewPadding == null) {
			viewPadding = new EventObj.ViewPadding();
		}
	}

	/** Binds the view to its parent through setParent(parent, context, tag), which DivView and EDivView override. */
	@Override
	public void setParent(View parent, Context context) {
		setParent(parent, context, getTagType());
	}

	/** Builds the styles and then the child views from the element's children. */
	public void setParent(View parent, Context context, int TagType) {
		super.setParent(parent, context);
		getPadding();
		if (set != null) {
			href_ = set.getAttribute_Str(216, "");
			target_ = set.getAttribute_Str(234, "");
		}
		if (pElement_ == null) {
			return;
		}
		int n = pElement_.getElementCount();
		for (int i = 0; i < n; i++) {
			View view = ViewFactory.create(pElement_.getElement(i));
			if (view != null) {
				if (topParentTag != -1) {
					view.setTopParentTag(topParentTag);
				}
				view.setParent(this, context);
				addChildView(-1, view);
			}
		}
	}

	public void initialViewCSS() {
		getPadding();
		backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor, true);
		background_opacity = cssTable_.getBackgroundColorOpacity(defaultBackground_opacity);
		backGroundClickColor = cssTable_.getBackgroundClickColor(defaultBackGroundClickColor, false);
		fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
		clickFillmode_ = cssTable_.getBackgroundFillMode(defaultClickFillmode_);
		background_radius = cssTable_.getBackgroundColorRadius();
		backgroundImagePath = getUrlPath(cssTable_.getBackgroundImage(""));
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
	}

	// ---- children ----

	@Override
	public List<View> getChilds() {
		return childViews_;
	}

	/** Number of child views. */
	public int getChildSize() {
		return childViews_ == null ? 0 : childViews_.size();
	}

	public Size getChildSize(int index) {
		return childSizes_.get(index);
	}

	public int getChildSizesCount() {
		return childSizes_ == null ? 0 : childSizes_.size();
	}

	public int getChildLocSize() {
		return childLocations_ == null ? 0 : childLocations_.size();
	}

	public View getChildView(int index) {
		return childViews_.get(index);
	}

	public Location getChildLocation(int index) {
		return childLocations_.get(index);
	}

	/** Location of a direct child, or (0,0) when it is not laid out. */
	public Location getChildLocation(View child) {
		int i = childViews_.indexOf(child);
		if (i >= 0 && i < getChildLocSize()) {
			return childLocations_.get(i);
		}
		return new Location();
	}

	/** Adds a child at index, or at the end when index is -1. */
	public void addChildView(int index, View view) {
		if (index < 0 || index > childViews_.size()) {
			childViews_.add(view);
		} else {
			childViews_.add(index, view);
		}
	}

	public void addChildLocation(Location location) {
		childLocations_.add(location);
	}

	public void addChildLocation(int index, Location location) {
		childLocations_.add(Math.min(index, childLocations_.size()), location);
	}

	public void addChildSize(Size size) {
		childSizes_.add(size);
	}

	public void addChildSize(int index, Size size) {
		childSizes_.add(Math.min(index, childSizes_.size()), size);
	}

	public void setChildLocation(int index, Location location) {
		while (childLocations_.size() <= index) {
			childLocations_.add(new Location());
		}
		childLocations_.set(index, location);
	}

	public void setChildSize(int index, Size size) {
		while (childSizes_.size() <= index) {
			childSizes_.add(new Size());
		}
		childSizes_.set(index, size);
	}

	public void removeChildView(int index) {
		if (index >= 0 && index < getChildSize()) {
			childViews_.remove(index);
		}
	}

	public void removeChildLocation(int index) {
		if (index >= 0 && index < getChildLocSize()) {
			childLocations_.remove(index);
		}
	}

	public void removeChildSize(int index) {
		if (index >= 0 && index < getChildSizesCount()) {
			childSizes_.remove(index);
		}
	}

	public void clearChildView() {
		if (childViews_ != null) {
			childViews_.clear();
		}
	}

	public void clearChildLocation() {
		childLocations_.clear();
	}

	public void clearChildSize() {
		childSizes_.clear();
	}

	/** Disposes the children; returns true when one of them held the focus. */
	@Override
	public boolean clearChildViews() {
		boolean hadFocus = false;
		if (childViews_ != null) {
			for (View v : childViews_) {
				hadFocus |= v.isFocus_;
				v.dispose();
			}
			childViews_.clear();
		}
		childLocations_.clear();
		childSizes_.clear();
		rowchilds.clear();
		return hadFocus;
	}

	/** The child view (at any depth) whose id is id. */
	public View findChildViewById(String id) {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (id != null && id.equals(v.id_)) {
				return v;
			}
			if (v instanceof BlockView) {
				View found = ((BlockView) v).findChildViewById(id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gives every element under element (an element parsed in another document and moved into
	 * this one) element's document, so its children resolve styles and the page through it.
	 */
	public void UpdateChildeElementData(Element element) {
		int n = element.getElementCount();
		for (int i = 0; i < n; i++) {
			Element child = element.getElement(i);
			child.pDocument = element.pDocument;
			UpdateChildeElementData(child);
		}
	}

	// ---- sizes and scroll ----

	public Size ContentSize() {
		return contentSize_;
	}

	public void ContentSize(Size size) {
		contentSize_ = size;
	}

	public Size VisiableSize() {
		return visiableSize_;
	}

	public void VisiableSize(Size size) {
		visiableSize_ = size;
	}

	public int ScrollPos() {
		return scrollPos_;
	}

	public void ScrollPos(int pos) {
		scrollPos_ = pos;
	}

	public int ScrollPosX() {
		return scrollPosX_;
	}

	public void ScrollPosX(int pos) {
		scrollPosX_ = pos;
	}

	/** Forgets the laid-out size so the next setSize lays the children out again. */
	public void clearContentSize() {
		contentSize_.width_ = 0;
		contentSize_.height_ = 0;
	}

	public Size getContainerVisiableSize() {
		return visiableSize_;
	}

	public Size getContainerLayoutSize() {
		return contentSize_;
	}

	public boolean isPenMove() {
		return penMove_;
	}

	public boolean isMove() {
		return penMove_ || childmove_;
	}

	/** Whether the body of this page is being dragged. */
	public boolean isBodyPenMove() {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (v.getTagType() == 3 && v instanceof BlockView) {
				return ((BlockView) v).isPenMove();
			}
		}
		return isPenMove();
	}

	// ---- layout ----

	/** Skin values of the tag; the containers that have a skin override it. */
	public void loadSkinStyle() {
	}

	/** Reads the CSS values a container paints with; the containers that have them override it. */
	public void loadCss() {
	}

	/**
	 * Moves children start..end (one row) right within width for align center (50) or right
	 * (100), using their widths with margins (totalWidth_).
	 */
	public void adjustDivPosition(int start, int end, int align, int width,
			ArrayList<Location> locations, ArrayList<Size> sizes, int rowHeight) {
		if (start < 0 || end < start || end >= locations.size() || (align != 50 && align != 100)) {
			return;
		}
		int used = 0;
		for (int i = start; i <= end; i++) {
			used += childViews_.get(i).totalWidth_;
		}
		int dx = align == 50 ? (width - used) / 2 : width - used;
		if (dx <= 0) {
			return;
		}
		for (int i = start; i <= end; i++) {
			locations.get(i).x_ += dx;
			childViews_.get(i).locationX_ = locations.get(i).x_;
		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		contentSize_.width_ = width;
		rowchilds.clear();
		layoutX(Math.max(width - viewPadding.leftPadding - viewPadding.rightPadding, 0), context);
		contentSize_.width_ = width;
		if (height > 0) {
			layoutY(Math.max(height - viewPadding.topPadding - viewPadding.bottomPadding, 0));
		}
		visiableSize_.width_ = cssWidth > 0 ? cssWidth : width;
		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
	}

	/**
	 * Block flow over the inner width: a container child (a block tag), br and hr take a row of
	 * their own, the others go side by side and wrap at the width. Children are sized as
	 * VlayoutView sizes them: CSS width and height (percentages of the width and of the body's
	 * visible height) less their margins, else their preferred size. Each row is then moved for
	 * text-align (or align) center or right. Sets contentSize_ to the extent of the children, its
	 * width to the widest row (a table cell measures its column this way).
	 */
	public void layoutX(int width, Context context) {
		int n = getChildSize();
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		Size visibleSize = new Size();
		getBodySize(visibleSize, new Size());
		int bodyHeight = visibleSize.height_;
		int x = 0;
		int y = viewPadding.topPadding;
		int rowHeight = 0;
		int maxWidth = 0;
		ArrayList<View> row = new ArrayList<View>();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (!v.isCSSDisplay()) {
				addChildLocation(new Location(0, 0));
				addChildSize(new Size(0, 0));
				continue;
			}
			int tag = v.getTagType();
			int top = v.cssTable_.getMarginTop(width, 0, tag);
			int right = v.cssTable_.getMarginRight(width, 0, tag);
			int bottom = v.cssTable_.getMarginBottom(width, 0, tag);
			int left = v.cssTable_.getMarginLeft(width, 0, tag);
			int cssW = Math.min(v.cssTable_.getStyleWidth(width, -1), width);
			int cssH = v.cssTable_.getStyleHeight(bodyHeight, -1);
			int w = Math.max(width - left - right, 0);
			int h = 0;
			if (cssW >= 0) {
				w = Math.max(cssW - left - right, 0);
				cssW = w;
			}
			if (cssH >= 0) {
				h = Math.max(cssH - top - bottom, 0);
				cssH = h;
			}
			v.setSize(w, h, cssW, cssH, context);
			if (cssW < 0) {
				w = Math.min(v.getPreferredSpan(0, context), Math.max(width - left - right, 0));
			}
			if (cssH < 0 || tag == 55 || HtmlConst.isFontDecorateTag(tag)) {
				h = v.getPreferredSpan(1, context);
			}
			int totalW = left + w + right;
			int totalH = top + h + bottom;
			boolean block = HtmlConst.isBlockTag(tag) || tag == 84 || tag == 53;
			if (x > 0 && (block || x + totalW > width)) {
				rowchilds.add(row);
				row = new ArrayList<View>();
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			addChildLocation(new Location(x + left, y + top));
			addChildSize(new Size(w, h));
			v.locationX_ = x + left;
			v.locationY_ = y + top;
			v.viewWidth_ = w;
			v.viewHeight_ = h;
			v.totalWidth_ = totalW;
			v.totalHeight_ = totalH;
			v.marginLeft_ = left;
			row.add(v);
			x += totalW;
			rowHeight = Math.max(rowHeight, totalH);
			maxWidth = Math.max(maxWidth, x);
			if (block) {
				rowchilds.add(row);
				row = new ArrayList<View>();
				y += rowHeight;
				x = 0;
				rowHeight = 0;
			}
		}
		if (!row.isEmpty()) {
			rowchilds.add(row);
		}
		y += rowHeight;
		int align = cssTable_.getTextAlign(getAlignment(0, align_));
		for (ArrayList<View> r : rowchilds) {
			if (!r.isEmpty()) {
				adjustDivPosition(childViews_.indexOf(r.get(0)), childViews_.indexOf(r.get(r.size() - 1)),
						align, width, childLocations_, childSizes_, 0);
			}
		}
		contentSize_.height_ = y + viewPadding.bottomPadding;
		contentSize_.width_ = maxWidth + viewPadding.leftPadding + viewPadding.rightPadding;
	}

	/**
	 * Fits the children to a known inner height. A body child (tag 3) gets the height the other
	 * children leave, and the children after it move down so the last one ends at the bottom.
	 */
	public void layoutY(int height) {
		int n = getChildSize();
		int body = -1;
		int others = 0;
		for (int i = 0; i < n && i < getChildSizesCount(); i++) {
			if (getChildView(i).getTagType() == 3 && body < 0) {
				body = i;
			} else {
				others += getChildSize(i).height_;
			}
		}
		if (body >= 0) {
			View v = getChildView(body);
			int bodyHeight = Math.max(height - others, 0);
			Size sz = getChildSize(body);
			v.setSize(sz.width_, bodyHeight, -1, bodyHeight, GaeaMain.getContext());
			sz.height_ = bodyHeight;
			int y = viewPadding.topPadding;
			for (int i = 0; i < n && i < getChildLocSize(); i++) {
				getChildLocation(i).y_ = y;
				getChildView(i).locationY_ = y;
				y += getChildSize(i).height_;
			}
		}
		int inner = height + viewPadding.topPadding + viewPadding.bottomPadding;
		if (contentSize_.height_ < inner) {
			contentSize_.height_ = inner;
		}
	}

	@Override
	public int getPreferredSpan(int axis, Context context) {
		if (axis == 0) {
			return contentSize_.width_;
		}
		return contentSize_.height_;
	}

	/** Stores the visible size and gives each child the size it was laid out at. */
	@Override
	public void setVisableSize(Size sz, Context context) {
		visiableSize_ = new Size(sz);
		allHeight = sz.height_;
		visiableHeight = sz.height_;
		int n = Math.min(getChildSize(), getChildSizesCount());
		for (int i = 0; i < n; i++) {
			getChildView(i).setVisableSize(new Size(getChildSize(i)), context);
		}
		if (visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = 0;
		}
	}

	// ---- paint ----

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {
		viewRc.copy(alloc);
		blockRect_.copy(alloc);
		if (!isInitial_) {
			isInitial_ = true;
			initialViewCSS();
		}
		Rect_ oldClip = g.getClipBounds();
		Rect_.Intersect(oldClip, alloc, blockClip);
		if (blockClip.width_ <= 0 || blockClip.height_ <= 0) {
			lastDrawRect_.copy(alloc);
			return;
		}
		int restoreTo = g.getCanvas().save();
		g.setClip(blockClip, getPage());
		Rect_ clip = new Rect_(blockClip);

		onDrawBackgroundColor(g, alloc, context, getTagType());
		if (penDown_ && isDivFocus_ && backGroundClickColor != 0) {
			g.drawOpacityRoundRect(alloc, backGroundClickColor, borderRadius, 0,
					background_opacity, Paint.Style.FILL);
		}
		drawDivBackgroundImage(alloc, g);

		int x = alloc.x_ + viewPadding.leftPadding + scrollPosX_;
		int y = alloc.y_ + scrollPos_;
		Rect_ tempRect = new Rect_();
		int n = Math.min(getChildSize(), Math.min(getChildSizesCount(), getChildLocSize()));
		for (int i = 0; i < n; i++) {
			Size sz = getChildSize(i);
			Location location = getChildLocation(i);
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;
			View child = getChildView(i);
			Rect_.Intersect(tempRect, clip, blockIntersect);
			if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
				child.setVisible(true);
				child.isVisible_ = blockIntersect.height_ == tempRect.height_;
				if (child.isCSSVisibility()) {
					child.paint(g, new Rect_(tempRect), context, drawEvent);
				} else {
					child.processCSSVisibility();
				}
			} else {
				child.setVisible(false);
				child.isAllVisible_ = false;
			}
		}
		onDrawDivBorder(g, alloc, context);
		g.restoreClip(oldClip, getPage());
		g.getCanvas().restoreToCount(restoreTo);
		lastDrawRect_.copy(alloc);
	}

	public void onDrawBackgroundColor(Graphic g, Rect_ rect, Context context, int tagType) {
		if (backgroundColor != 0) {
			if (borderRadius > 0) {
				g.drawOpacityRoundRect(rect, backgroundColor, borderRadius, 0,
						background_opacity, Paint.Style.FILL);
			} else {
				g.drawRect(rect, backgroundColor, 0, background_opacity, Paint.Style.FILL);
			}
		}
	}

	public void onDrawDivBorder(Graphic g, Rect_ rect, Context context) {
		if (borderColor != 0 && borderSize > 0 && cssTable_.get("border") != null) {
			g.drawRoundRect(rect, borderColor, borderRadius, borderSize, Paint.Style.STROKE);
		}
	}

	public void drawDivBackgroundImage(Rect_ alloc, Graphic g) {
		Drawable image = httpBackgroundDrawable;
		if (image == null && backgroundImagePath != null && backgroundImagePath.length() > 0) {
			image = GaeaMain.imagemanager_.getCustomImage(backgroundImagePath, HtmlPage.getHtmlPageUID());
		}
		if (image != null) {
			g.drawImageInfo(image, g.getCanvas(), alloc, this);
		}
	}

	// ---- pen events ----

	/** Index of the child under (x, y) in this view's coordinates, or -1. */
	private int childAt(int x, int y, Rect_ childRect) {
		int n = Math.min(getChildSize(), Math.min(getChildSizesCount(), getChildLocSize()));
		for (int i = n - 1; i >= 0; i--) {
			View child = getChildView(i);
			Location l = getChildLocation(i);
			Size sz = getChildSize(i);
			childRect.x_ = l.x_ + viewPadding.leftPadding + scrollPosX_;
			childRect.y_ = l.y_ + scrollPos_;
			childRect.width_ = sz.width_;
			childRect.height_ = sz.height_;
			if (child.isCSSDisplay() && childRect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		penDown_ = true;
		penMove_ = false;
		penMoveInit_ = false;
		childmove_ = false;
		lastPenDown_.x_ = event.x_;
		lastPenDown_.y_ = event.y_;
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		Rect_ rc = new Rect_();
		int i = childAt(event.x_, event.y_, rc);
		if (i >= 0) {
			PenDownEvent ev = new PenDownEvent();
			ev.x_ = event.x_ - rc.x_;
			ev.y_ = event.y_ - rc.y_;
			ev.viewClick = event.viewClick;
			if (getChildView(i).handlePenDownEvent(ev)) {
				return true;
			}
		}
		if (href_ != null && href_.length() > 0) {
			isDivFocus_ = true;
			invalidate();
			return true;
		}
		return false;
	}

	/** Pen down on a list row drawn with this template: the row shows as pressed. */
	public boolean handlePenDownEvent(PenDownEvent event, ListItem item) {
		item.penDown = true;
		return handlePenDownEvent(event);
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		Rect_ rc = new Rect_();
		int i = childAt(event.x_, event.y_, rc);
		boolean ok = false;
		if (i >= 0) {
			PenMoveEvent ev = new PenMoveEvent();
			ev.x_ = event.x_ - rc.x_;
			ev.y_ = event.y_ - rc.y_;
			ok = getChildView(i).handlePenMoveEvent(ev);
			childmove_ |= ok;
		}
		if (Math.abs(event.y_ - lastPenDown_.y_) > 10 || Math.abs(event.x_ - lastPenDown_.x_) > 10) {
			penMove_ = true;
			isDivFocus_ = false;
		}
		lastPenMove_.x_ = event.x_;
		lastPenMove_.y_ = event.y_;
		return ok;
	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		boolean wasDown = penDown_;
		penDown_ = false;
		Rect_ rc = new Rect_();
		int i = childAt(event.x_, event.y_, rc);
		if (i >= 0) {
			PenUpEvent ev = new PenUpEvent();
			ev.x_ = event.x_ - rc.x_;
			ev.y_ = event.y_ - rc.y_;
			ev.abs_x = event.abs_x + rc.x_;
			ev.abs_y = event.abs_y + rc.y_;
			ev.viewClick = event.viewClick;
			if (getChildView(i).handlePenUpEvent(ev)) {
				isDivFocus_ = false;
				return true;
			}
		}
		if (wasDown && isDivFocus_ && !penMove_) {
			isDivFocus_ = false;
			execAction();
			return true;
		}
		isDivFocus_ = false;
		return false;
	}

	/** Opens this block's href with its target. */
	public void execAction() {
		if (href_ == null || href_.length() == 0 || getPage() == null) {
			return;
		}
		AttributeLink link = getOnClickLink(href_, "", "", Utils.getTargetTypebyString(target_));
		link.directcharset_ = charset_;
		getPage().handleLinkOpen(link, null, false, getPage().context_);
	}

	/** Passes a scroll request to the children; the scrolling containers answer it. */
	public boolean handleScrollPageEvent(ScrollPageEvent event) {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (v instanceof BlockView && ((BlockView) v).handleScrollPageEvent(event)) {
				return true;
			}
		}
		return false;
	}

	public boolean handleSideScreenScrollEvent(SideScreenScrollEvent event) {
		int n = getChildSize();
		for (int i = 0; i < n; i++) {
			View v = getChildView(i);
			if (v instanceof BlockView && ((BlockView) v).handleSideScreenScrollEvent(event)) {
				return true;
			}
		}
		return false;
	}

	/** Key navigation: the next child after curView in direction (1 forward, else back). */
	public View getViewByLoction(int postion, View curView, int direction) {
		int i = childViews_.indexOf(curView);
		int next = direction == 1 ? i + 1 : i - 1;
		return getViewByIndex(next, -1, direction, curView);
	}

	public View getViewByIndex(int index, int id, int direction, View curView) {
		if (index >= 0 && index < getChildSize()) {
			return getChildView(index);
		}
		return null;
	}

	// ---- inner html ----

	/** Adds the form fields of the child views in order; false as soon as a child fails. */
	public boolean getParagraphPostParams(LinkeHashMap postParams) {
		for (int i = 0; i < childViews_.size(); i++) {
			if (!childViews_.get(i).getParagraphPostParams(postParams)) {
				return false;
			}
		}
		return true;
	}

	public String getInnerHtml() {
		if (innerHtml == null) {
			innerHtml = Utils.getInnerHtml(pElement_);
		}
		return innerHtml;
	}

	/** Replaces the children with those parsed from innerStr. */
	public void setInnerHtml(String innerStr, Context context) {
		if (innerStr == null) {
			return;
		}
		clearChildViews();
		pElement_.childElements.clear();
		innerHtml = innerStr;
		childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(parseXml(innerStr));
		Element root = childDoc.getRootElement();
		if (root != null) {
			int cnt = root.getElementCount();
			for (int i = 0; i < cnt; i++) {
				Element e = root.getElement(i);
				e.pParentElement = pElement_;
				pElement_.childElements.add(e);
				View view = ViewFactory.create(e);
				if (view != null) {
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}
		clearContentSize();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		HtmlPage page = getPage();
		if (page != null) {
			page.getAllClildViews();
		}
	}

	/** Wraps inner markup in this element's own tag so it parses to one root. */
	public String parseXml(String innerhtml) {
		String name = pElement_ != null && pElement_.name != null ? pElement_.name : "div";
		return "<" + name + ">" + innerhtml + "</" + name + ">";
	}

	public String parseAppendXml(String xml) {
		return "<div>" + xml + "</div>";
	}

	@Override
	public void dispose() {
		if (childViews_ != null) {
			for (View v : childViews_) {
				v.dispose();
			}
			childViews_.clear();
		}
		super.dispose();
	}
}

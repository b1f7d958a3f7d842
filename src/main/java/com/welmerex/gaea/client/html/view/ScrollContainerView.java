/*
 * Implements a block that scrolls vertically: its content width is kept equal to the control
 * width, so there is never horizontal scrolling. Attributes are read once at construction.
 * setInnerHtml replaces the children and appendHtml adds to them; both parse markup through an
 * HtmlDocument under a scroll root, create child views with ViewFactory and ask for a fresh
 * layout. paint uses scrollPos_ (zero or negative) to shift the children upward, clips them to the
 * block and draws a thin scrollbar. toXml writes the block back out as markup.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Message;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ScrollContainerView extends ScrollView {
	
	/**
	 * Log tag, used only by the parse-error message in setInnerHtml.
	 */
	public static final String tag = "DivView";
	
	

	/**
	 * False after construction. setFocus uses it to decide whether a link block takes focus itself
	 * or hands focus to its children, and clears it when no child accepts focus.
	 */
	public boolean iskeyDown_;
	/**
	 * Only cleared here, in dispose.
	 */
	public HashMap<String, LinearLayout> cacheDiv = null;
	/**
	 * Document from the last setInnerHtml. Once it is set, parseXml and toXml take the opening tag
	 * from its text instead of super.toXml().
	 */
	private HtmlDocument childDoc;

	public ScrollContainerView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

	
	
	// 设置属性值，根据pElement_元素解析
	private void setPropertiesFromAttributes() {
		iskeyDown_ = false;
		parseBaseAttribute();
		href_ = set.getAttribute_Str(216, "");
		name_ = set.getAttribute_Str(200, "");

		// A non-empty href sets bit 1 of style_.
		if (href_ != null && href_.length() > 0) {
			style_ |= 1;
		}

		isReadOnly_ = set.getAttribute_Bool(215, false);
		isDisabled_ = set.getAttribute_Bool(222, false);
		onScrollBottom = set.getAttribute_Str(655, "");
		onScrollTop = set.getAttribute_Str(650, "");

		// Runs after the attributes above are read.
		this.checkBindKey();
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		// Content width equals the control width, so nothing scrolls sideways. The visible width
		// is the CSS width when positive, else the control width, so width 320 with cssWidth 0
		// gives 320. The visible height is always cssHeight as given.
		super.setSize(width, height, cssWidth, cssHeight, context);
		// 内容宽度与控件宽度相同，不横向滑动
		contentSize_.width_ = width;

		if (cssWidth > 0) {
			visiableSize_.width_ = cssWidth;
		} else {
			visiableSize_.width_ = width;
		}
		visiableSize_.height_ = cssHeight;

	}

	@Override
	public void setCurrentPaint(int itemID) {
	}

	@Override
	public void setVisableSize(Size sz, Context context) {
		// Clamps scrollPos_ into the range [visible - content, 0]; the sz argument is not used.
		// Example: visible 400 and content 1000 give a minimum of -600, so -700 becomes -600 and 5
		// becomes 0.
		if ((visiableSize_ != null) && (contentSize_ != null)
				&& (visiableSize_.width_ > 0)
				&& (visiableSize_.height_ < contentSize_.height_)) {
			if (scrollPos_ < visiableSize_.height_ - contentSize_.height_) {
				HtmlPage page = getPage();
				// While the soft keyboard is shown, scrolling past the bottom is kept.
				if (!page.softInputShow) {
					scrollPos_ = visiableSize_.height_ - contentSize_.height_;
				}
			} else if (scrollPos_ > 0) {
				scrollPos_ = 0;
			}
		}
		if ((visiableSize_ != null) && (contentSize_ != null)) {
			if ((scrollPos_ != 0) && visiableSize_.height_ >= contentSize_.height_) {
				scrollPos_ = 0;
			}
		}
		// Content that fits the visible height always rests at offset 0.
		if (visiableSize_.height_ >= contentSize_.height_) {
			scrollPos_ = 0;
		}
		
	}

	/**
	 * 获取内部HTML内容
	 * 
	 * @return String
	 * @see ScrollView#getInnerHtml()
	 */
	@Override
	public String getInnerHtml() {
		// Built lazily from the element and cached; setInnerHtml and appendHtml overwrite the
		// cache.
		if (innerHtml == null) {
			innerHtml = Utils.getInnerHtml(pElement_);
		}
		return innerHtml;
	}

	/**
	 * 设置父类参数
	 * 
	 * @param parent
	 *            父View
	 * @param context
	 *            Context
	 */
	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
	}

	/**
	 * 释放资源
	 * 
	 * @see View#dispose()
	 */
	@Override
	public void dispose() {
		// Child elements are cleared before the list is dropped. pElement_ is set to null only
		// when it had a child list.
		if(cacheDiv!=null){
			cacheDiv.clear();
		}
		if (pElement_ != null) {
			if (pElement_.childElements != null) {
				int sz = pElement_.childElements.size();
				for (int i = 0; i < sz; i++) {
					Element element = pElement_.childElements.get(i);
					element.clear();
				}
				pElement_.childElements.clear();
				pElement_.childElements = null;
				pElement_ = null;
			}
		}
		// Each child view is disposed before the list itself is cleared.
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++) {
				View childView = getChildView(i);
				childView.dispose();
			}
			this.clearChildView();
			childViews_ = null;
		}
	}

	@Override
	public void stopViewThread() {
		// Forwards the stop to each direct child; does nothing while childViews_ is null.
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++) {
				View childView = getChildView(i);
				childView.stopViewThread();
			}
		}
	}

	@Override
	public void startViewThread() {
		// Forwards the start to each direct child; does nothing while childViews_ is null.
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++) {
				View childView = getChildView(i);
				childView.startViewThread();
			}
		}
	}

	@Override
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);
		// A link block (non-empty href) reached without a key takes the focus state itself, both
		// when gaining and losing it. penDown_ mirrors that state, so paint draws the pressed
		// color.
		if (isFocus == false && isDivFocus_ == true && href_ != null
				&& href_.length() > 0 && iskeyDown_ == false) {
			isDivFocus_ = isFocus;
			penDown_ = isFocus;
		} else if (isDivFocus_ == false && href_ != null
				&& href_.length() > 0 && iskeyDown_ == false) {
			isDivFocus_ = isFocus;
			penDown_ = isFocus;
		} else if (isFocus == true && isDivFocus_ == false && href_ != null
				&& href_.length() > 0 && iskeyDown_ == true) {
			isDivFocus_ = true;
			penDown_ = true;
		} else {
			// When the block is not a link, or focus came from a key, focus being given is passed to
			// the first child that accepts it. If none accepts, false is returned and the key flag
			// is cleared.
			if ((href_ != null && href_.length() <= 0)
					|| iskeyDown_ == true) {
				if (isDivFocus_ == true) {
					isDivFocus_ = false;
					penDown_ = false;
				}
				// 设置子元素的焦点状态
				int cnt = getChildSize();
				for (int i = 0; i < cnt; i++) {
					View view = getChildView(i);
					// Only gaining focus is offered to children; when losing focus, the loop never
					// returns.
					if (isFocus && view.setFocus(true)) {
						return true;
					}
				}
				iskeyDown_ = false;
			}
			return false;
		}
		return true;
	}

	/**
	 * 设置内容
	 * 
	 * @param innerStr
	 *            设置的字符串
	 * @param context
	 *            Context
	 */
	@Override
	public void setInnerHtml(String innerStr, Context context) {
		// Both a null value and the literal text "null" (any case) are ignored.
		if (innerStr == null || innerStr.equalsIgnoreCase("null"))
			return;

		// Wraps the markup in this block's own opening tag, so the parsed root's children are the
		// new content.
		String xml=parseXml(innerStr);
		childDoc = new HtmlDocument(getPage());
		boolean ret = childDoc.loadXHtml(xml);
		if (!ret) {
			// A parse failure is only logged; the root check below decides what happens.
			Log.e(tag, "setInnerHtml(): loadXHtml Error!");
		}
		Element rootElement = childDoc.getRootElement();
		// Markup that yields no root leaves the old children in place.
		if (rootElement == null) {
			return;
		}
		// The returned flag is kept so focus can be restored with setFocus(true) after the new
		// layout.
		boolean isfouce = clearChildViews();
		pElement_.childElements.clear();
		// Caches the raw string, not the wrapped markup.
		innerHtml = innerStr;

		int cnt = rootElement.getElementCount();
		for (int i = 0; i < cnt; i++) {
			Element myELement = rootElement.getElement(i);

			// Link to Old Parents
			myELement.pParentElement = pElement_;
			pElement_.childElements.add(myELement);
		}

		Element e = pElement_;

		// Layout controls
		int n = e.getElementCount();
		if (n >= 0) {
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);

			for (int i = 0; i < n; i++) {
				View view = ViewFactory.create(e.getElement(i));
				if (view != null) {
					// -1 means no top parent tag; the tag is passed on only otherwise.
					if(topParentTag != -1)
						view.setTopParentTag(topParentTag);
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}

		// Sizes were cleared and location/size lists reset above. The change event on both axes
		// makes layout recompute them.
		clearContentSize();
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		preferenceChanged(prefEvent);
		if (isfouce)
			setFocus(true);
		
		// After the tree changes, the page rebuilds its view list and toggle views.
		HtmlPage page = getPage();
		if(page!=null){
			page.getAllClildViews();
			page.initToggleViews();
		}
	}

	@Override
	public String parseAppendXml(String xml) {
		// A bare wrapper, unlike parseXml, which copies this block's attributes.
		StringBuffer s = new StringBuffer();
		s.append("<scroll>");
		s.append(xml);
		s.append("</scroll>");
		return s.toString();
	}
	
	@Override
	public boolean appendHtml(String innerStr, int pos) {
		// 1 prepends the content; any other value appends it.
		if (pos != 0 && pos != 1)
			pos = 0;
		String docxml = parseAppendXml(innerStr);
		// This local shadows the field, so appended markup does not change the tag that toXml
		// uses.
		HtmlDocument childDoc = new HtmlDocument(getPage());
		// The load result is not checked. A missing root or an empty root returns false with
		// nothing changed.
		childDoc.loadXHtml(docxml);
		Element rootElement = childDoc.getRootElement();
		if (rootElement == null) {
			return false;
		}
		int cnt = rootElement.getElementCount();
		if (cnt <= 0)
			return false;
		// Fills the cache first, so the concatenation below extends the existing markup rather
		// than a null reference.
		if (this.innerHtml == null)
			getInnerHtml();
		if (pos == 1) {
			// Walking backwards while inserting at 0 keeps the order. New A,B over old X: B is
			// inserted first, then A, giving A,B,X.
			for (int i = cnt - 1; i >= 0; i--) {
				Element myELement = rootElement.getElement(i);
				// Each added element keeps its own markup in appendXml_.
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = pElement_;
				pElement_.childElements.add(0, myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if(topParentTag != -1)
						view.setTopParentTag(topParentTag);
					view.setParent(this, GaeaMain.getContext());
					addChildView(0, view);
				}
			}
			innerHtml = innerStr + innerHtml;
		} else {
			for (int i = 0; i < cnt; i++) {
				Element myELement = rootElement.getElement(i);
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = pElement_;
				pElement_.childElements.add(myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if(topParentTag != -1)
						view.setTopParentTag(topParentTag);
					view.setParent(this, GaeaMain.getContext());
					addChildView(-1, view);
				}
			}
			innerHtml = innerHtml + innerStr;
		}

		Element e = pElement_;

		// Layout controls
		int n = e.getElementCount();
		// Emptied so that layout, triggered by the change event, refills them.
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		clearContentSize();
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		preferenceChanged(prefEvent);

		HtmlPage page=getPage();
		page.getAllClildViews();

		return true;
	}

	@Override
	public void paint(Graphic g, Rect_ alloc, Context context, EventObj.DrawViewEvent drawEvent) {

		blockRect_.copy(alloc);
		// keep the view rectangle
		viewRc.copy(alloc);

		// The left padding shifts x. y adds scrollPos_, so alloc.y 100 with scrollPos_ -50 places
		// children from y 50.
		int x = alloc.x_ + viewPadding.leftPadding;
		int y = alloc.y_ + scrollPos_;

		// store the old clip
		Rect_ oldClip = g.getClipBounds();

		Rect_ clip = new Rect_(alloc);

		boolean isClipCanvas = false;
		int restoreTo=0;
		// The canvas is saved and the clip narrowed only when the block overlaps the old clip.
		// restoreTo is used at the end to undo that save.
		Rect_.Intersect(oldClip, clip, blockClip);
		if (blockClip.width_ > 0 && blockClip.height_ > 0) {
			// modify the new clip
			isClipCanvas = true;
			
			restoreTo=g.getCanvas().save();
			
			g.setClip(blockClip, getPage());
			clip.copy(blockClip);
		}

		int tagType = this.getTagType();
		
		Rect_ tempRect = new Rect_(clip);
		
		// CSS values are read on the first paint only; isInitial_ guards the reads.
		if (!isInitial_) {
			
			// background color
			isInitial_ = true;
			
			
			initialshowscroll = cssTable_.getInitialShowsSroll(initialshowscroll);
			fillmode_ = cssTable_.getBackgroundFillMode(defaultFillmode_);
			clickFillmode_=cssTable_.getBackgroundFillMode(defaultClickFillmode_);
			
			backgroundColor = cssTable_.getBackgroundColor(defaultBackgroundColor, false);

			background_opacity = cssTable_.getBackgroundColorOpacity(background_opacity);
			// Tag types 29 and 31 read a separate background radius, which the pressed color below
			// also uses.
			if (tagType == 29 || tagType == 31) {
				background_radius = cssTable_.getBackgroundColorRadius();
			}
			backGroundClickColor = cssTable_.getBackgroundClickColor(backGroundClickColor, false);
			
		}

		HtmlPage page = getPage();
		
		tempRect.copy(alloc);
		
		Rect_.Intersect(tempRect, clip, blockIntersect);
		if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
			// draw background
			 onDrawBackgroundColor(g,tempRect,context, tagType);
		}

		if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
			// draw backgroundClickColor
			if (penDown_ && isDivFocus_ && backGroundClickColor != 0) {

				int raidus = borderRadius;
				if (tagType == 29|| tagType == 31) {
					raidus = background_radius;
				}
				g.drawOpacityRoundRect(tempRect, backGroundClickColor, raidus, 0,
						background_opacity, Paint.Style.FILL);
			}
		}

		// draw background image
		// 加载图片依赖宽度和高度
		drawDivBackgroundImage(alloc, g);

		if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
			// draw border
			onDrawDivBorder(g,tempRect,context);
		}

		// Link blocks of tag type 4 or 33 get a fixed-color outline while focused.
		if (isDivFocus_ && !(href_ == null || href_.length() <= 0)) {
			if (tagType == 4
					|| tagType == 33) {
				g.drawRoundRect(alloc,
						CSSUtil.parseColor("#ff6e02", 0), 7, 0,
						Paint.Style.STROKE);
			}
		}

		// Popup pages that ask for round corners get a 4dp rounded frame on tag type 1.
		if (tagType == 1 && page != null && page.isPopPage_
				&& page.isNeedDrawRoundRect_) {
			int cornerSize = Utils.changeDipToPx(4);
			g.drawFillRoundRect(tempRect, page.titleBackGourndColor,
					page.borderColor, cornerSize, page.borderSize, false,
					-1.0);
		}
		// Outside page switches, the clip excludes the top and bottom padding. Height 200 with 10
		// padding on each side gives a clip starting at y+10, 180 high.
		if (!drawEvent.isPageSwitch) {
			// 这里防止块和块之间交错覆盖
			Rect_ divChip = g.getClipBounds();
			if (viewPadding.bottomPadding > 0 || viewPadding.topPadding > 0) {
				Rect_ tmpRc = new Rect_(alloc);
				tmpRc.height_ -= viewPadding.bottomPadding;
				if (viewPadding.topPadding > 0) {
					tmpRc.y_ += viewPadding.topPadding;
					tmpRc.height_ -= viewPadding.topPadding;
				}
				tmpRc = Rect_.Intersect(divChip, tmpRc);
				if (tmpRc.width_ > 0 && tmpRc.height_ > 0) {
					g.setClip(tmpRc, getPage());
				}
			}
		}

		 paintDragState(tempRect, context, alloc, x, g, drawEvent);

		// paint children
		int n = getChildSize();
		// When layout has not yet filled the size or location lists (both reset in setInnerHtml),
		// a child gets a default Size or Location.
		for (int i = 0; i < n; i++) {
			Size sz;
			if (this.getChildSizesCount() > i) {
				sz = this.getChildSize(i);
			} else {
				sz = new Size();
			}
			Location location;
			if (this.getChildLocSize() > i) {
				location = getChildLocation(i);
			} else {
				location = new Location();
			}
			tempRect.x_ = location.x_ + x;
			tempRect.y_ = location.y_ + y;
			tempRect.width_ = sz.width_;
			tempRect.height_ = sz.height_;

			View child = getChildView(i);
			if (child != null) {

				Rect_.Intersect(tempRect, clip, blockIntersect);
				// Children outside the clip are marked not visible instead of being painted.
				if (blockIntersect.width_ > 0 && blockIntersect.height_ > 0) {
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

		// draw the scroll bar
		onScrollShow();
		if ((scrollShow_||initialshowscroll) && isShowScrollBar 
				&& drawScrollbar_ && visiableSize_.width_ != 0
				&& visiableSize_.height_ < contentSize_.height_) {
			// Thumb height is visible²/content with a minimum of 10. For visible 400 and content
			// 1000, height is 160; scrollPos_ -300 gives scrollY -120, so the thumb sits 120px
			// below the top, 5px in from the right edge minus padding and border.
			int scrollH = (visiableSize_.height_ * visiableSize_.height_)
					/ contentSize_.height_;
			if (scrollH < 10) {
				scrollH = 10;
			}
			int scrollW = 3;
			int scrollY = (scrollPos_ * visiableSize_.height_)
					/ contentSize_.height_;
			tempRect.x_ = alloc.GetRight() - 2 - scrollW;
			tempRect.y_ = alloc.y_ - scrollY;
			tempRect.width_ = scrollW;
			tempRect.height_ = scrollH;
			tempRect.x_ -= viewPadding.rightPadding;
			tempRect.x_ -= borderSize;
			g.drawRoundRect(tempRect, UIbase.COLOR_Gray, 1, 0,
					Paint.Style.FILL);
		}

		// The clip is restored first, then the canvas save is undone when one was made.
		g.restoreClip(oldClip, getPage());
		
		if(isClipCanvas){
			//恢复画布
			g.getCanvas().restoreToCount(restoreTo);
		}

		lastDrawRect_.SetRect(alloc.x_, alloc.y_, alloc.width_, alloc.height_);

		if (isContainerScroll) {
			// Posted on every paint while the offset is non-zero.
			if (scrollPos_ != 0) {
				// 已滚动，通知父页面重新计算滚动位置
				if (null != handler) {
					Message msg = new Message();
					msg.what = 1030;
					msg.obj = this;
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public String parseXml(String innerhtml) {
		String oldstr;
		if (childDoc != null) {
			oldstr = childDoc.getText();
		} else {
			oldstr = super.toXml();
		}
		// Keeps the opening tag up to the first '>' and turns a self-closing tag into an open one,
		// so <scroll a="1"/> becomes <scroll a="1"> + html + </scroll>. If the text has no '>', it
		// is cut to empty.
		int endindex = oldstr.indexOf(">");
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}
		oldstr = oldstr + innerhtml;
		oldstr = oldstr + "</scroll>";
		return oldstr;
	}

	public String toinnerXml() { 
		StringBuffer oldstr = new StringBuffer(); 
		// Children's markup joined with no wrapper; reads childViews_ directly.
		int size = childViews_.size();
		for (int i = 0; i < size; i++) {
			View child = childViews_.get(i);
			String tmp = child.toXml();
			oldstr.append(tmp);
		}

		return oldstr.toString();
	}
	
	@Override
	public String toXml() {
		String oldstr;
		if (childDoc != null) {
			oldstr = childDoc.getText();
		} else {
			oldstr = super.toXml();
		}
		// Same opening-tag handling as parseXml, followed by each current child's markup.
		int endindex = oldstr.indexOf(">");
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}
		// 子控件的XML
		int size = getChildSize();
		for (int i = 0; i < size; i++) {
			View child = getChildView(i);
			oldstr = oldstr + child.toXml();
		}

		oldstr = oldstr + "</scroll>";
		return oldstr.toString();
	}

	// ///////////////////////////////////////////////
	// ////// Event and Action Handler
	// ///////////////////////////////////////////////
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {

		// Any bound key runs the action and reports it handled; keyCode is not examined.
		execAction();
		return true;
	}

	public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent event) {
		// A long press is handled by the block's long-click action.
		return execLongClick();
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent penMoveEvent) {
		return super.handlePenMoveEvent(penMoveEvent);
	}

	@Override
	public boolean handlePenDownEvent(PenDownEvent penDownEvent) {
		return super.handlePenDownEvent(penDownEvent);
	}

	
	@Override
	public int getPreferredSpan(int axis,Context context) {
		return super.getPreferredSpan(axis,context);
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent penUpEvent) {
		return super.handlePenUpEvent(penUpEvent);
	}
}

/*
 * Renders a div element as a block container whose children are views built by ViewFactory from
 * the element's child elements. setParent applies skin and CSS values, reads borders and the focus
 * image, then creates the child views. setInnerHtml replaces the element's children and appendHtml
 * adds to them; both rebuild the child views, force a width and height relayout, and refresh the
 * page's view lists. Inside a list, setSize caches child layout under the current paint position
 * and setCurrentPaint restores it. toXml rebuilds markup from the opening tag plus each child's
 * XML.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DivView extends BlockView {
	/**
	 * Document parsed by the latest setInnerHtml; once set, toXml and parseXml take the opening
	 * tag from its text instead of from super.toXml().
	 */
	public HtmlDocument childDoc;
	/**
	 * In this class it is only cleared, in dispose.
	 */
	public HashMap<String, LinearLayout> cacheDiv = null;
	public static final String tag = "DivView";

	public DivView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}

	/** Extract properties from underlying attributes */
	private void setPropertiesFromAttributes() {
		// Starts false; setFocus uses it to choose between the pointer path and the key path.
		iskeyDown_ = false;
		parseBaseAttribute();
		href_ = set.getAttribute_Str(216, "");
		name_ = set.getAttribute_Str(200, "");
		// A non-empty href sets the lowest bit of style_.
		if (href_ != null && href_.length() > 0) {
			style_ |= 1;
		}
		isReadOnly_ = set.getAttribute_Bool(215, false);
		isDisabled_ = set.getAttribute_Bool(222, false);
		// The default is the text "false", so cached is true only when the attribute reads "true"
		// in any letter case.
		String text = set.getAttribute_Str(640, "false");
		cached = "true".equalsIgnoreCase(text);

		checkBindKey();
	};

	@Override
	public void initialViewCSS() {
		super.initialViewCSS();

		// Padding is read before the border values, as in setParent.
		getPadding();

		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);

		borderLeftSize = cssTable_.getBorderLeftSize(borderLeftSize);
		borderRightSize = cssTable_.getBorderRightSize(borderRightSize);
		borderTopSize = cssTable_.getBorderTopSize(borderTopSize);
		borderBottomSize = cssTable_
				.getBorderBottomSize(borderBottomSize);
	}

	/**
	 * Skin values are copied into cssTable_ before pushStyleTable and beginCSS run. Child views
	 * are built last, so each child's setParent sees this view's finished CSS state.
	 */
	public void setParent(View parent, Context context, int TagType) {
		pParentView_ = parent;
		cssTable_.setView(this);
		cssTable_.setNewApp(isNewApp());

		cssTable_.setUnitType(getUnitType());
		String appid = "";
		HtmlPage page = getPage();
		if (page != null) {
			appid = page.appid_;
		}
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet set = getAttributes();
		// The class attribute, with the tag id and app id, selects the skin entry.
		String className = set.getAttribute_Str(203, "");
		SkinManager.SkinInfo info = SkinManager.getInstance()
				.getControlSkinInfo(tagid, appid, className);
		// Only new apps take skin values, and only margin, align, width and height that are
		// non-empty.
		if (info != null && isNewApp()) {
			String margin = info.cssTable.get("margin");
			if (margin != null && margin.length() > 0) {
				String key = "margin";
				cssTable_.put(key, margin);
			}
			String align = info.cssTable.get("align");
			if (align != null && align.length() > 0) {
				String key = "align";
				cssTable_.put(key, align);
			}
			String width = info.cssTable.get("width");
			if (width != null && width.length() > 0) {
				String key = "width";
				cssTable_.put(key, width);
			}
			String height = info.cssTable.get("height");
			if (height != null && height.length() > 0) {
				String key = "height";
				cssTable_.put(key, height);
			}
		}

		pushStyleTable(pElement_);
		cssTable_.beginCSS(hCSS_);
		getPadding();

		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);

		borderLeftSize = cssTable_.getBorderLeftSize(borderLeftSize);
		borderRightSize = cssTable_.getBorderRightSize(borderRightSize);
		borderTopSize = cssTable_.getBorderTopSize(borderTopSize);
		borderBottomSize = cssTable_
				.getBorderBottomSize(borderBottomSize);

		target_ = getAttributes().getAttribute_Str(234, "");
		href_ = set.getAttribute_Str(216, "");
		focussrc_ = cssTable_.getBackgroundClickImage();
		// The click image path is resolved first; isFocusimg is true only when that file exists on
		// disk.
		focussrc_ = getUrlPath(focussrc_);
		{
			File fi = new File(focussrc_);
			isFocusimg = fi.exists();
		}
		int n = pElement_.getElementCount();
		if (n >= 0) {

			// Both layout lists are replaced by fresh lists sized for the n children before the
			// child views are created.
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);
			for (int i = 0; i < n; i++) {
				Element e = pElement_.getElement(i);
				
				View view = ViewFactory.create(e);
				if (view != null) {
					// A topParentTag of -1 is not passed on; any other value is copied to each
					// child.
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, context);
					// An index of -1 appends the view after the existing children.
					addChildView(-1, view);
				}
			}
		}
	}

	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight,
			Context context) {
		// In a list, layout runs once per paint position. For example, once position 3 has entries
		// in both maps, a later call with currentPaintPosition 3 returns before super.setSize.
		if (isInList) {
			if(childLocationList == null){
				childLocationList = new HashMap<String, ArrayList<Location>>();
			}
			if(childSizeList == null){
				childSizeList = new HashMap<String, ArrayList<Size>>();
			}
			if (childLocationList.containsKey(currentPaintPosition + "")
					&& childSizeList.containsKey(currentPaintPosition + "")) {
				return;
			}
		}
		
		super.setSize(width, height, cssWidth, cssHeight, context);
		// The content width is set to the given width after the block layout.
		contentSize_.width_= width;
		
		// 缓存当前页面内容布局信息
		if(isInList){
			// New Location and Size objects are stored, so later changes to the live list entries
			// leave the cached copies as they were.
			ArrayList<Location> locationList = new ArrayList<Location>();
			for (Location location : childLocations_) {
				Location temp = new Location();
				temp.x_ = location.x_;
				temp.y_ = location.y_;
				locationList.add(temp);
			}
			childLocationList.put(currentPaintPosition + "", locationList);
			
			ArrayList<Size> sizeList = new ArrayList<Size>();
			for (Size size : childSizes_) {
				Size temp = new Size();
				temp.width_ = size.width_;
				temp.height_ = size.height_;
				sizeList.add(temp);
			}
			childSizeList.put(currentPaintPosition + "", sizeList);
		}
	}
	
	/**
	 * 恢复指定页面内容布局信息
	 * 
	 * @param itemID
	 * 				缓存位置
	 */
	@Override
	public void setCurrentPaint(int itemID){
		// HashMap.get returns null for an item never laid out, so the layout lists become null in
		// that case.
		if (childLocationList != null) {
			childLocations_ = childLocationList.get(itemID + "");
		}
		if(childSizeList != null){
			childSizes_ = childSizeList.get(itemID + "");
		}
		
		// Children switch to the same item, so nested divs in a list stay in step.
		for (View child : childViews_) {
			child.setCurrentPaint(itemID);
		}
	}

	boolean getIsExpanded() {
		return true;
	}

	@Override
	public String getInnerHtml() {
		// Built once from the element tree; setInnerHtml and appendHtml then keep the string
		// current.
		if (innerHtml == null) {
			innerHtml = Utils.getInnerHtml(pElement_);
		}
		return innerHtml;
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
	}

	@Override
	public void dispose() {
		// remove sub views!
		httpBackgroundDrawable = null;
		if(cacheDiv != null){
			cacheDiv.clear();
		}
		// Child elements are cleared before their views are disposed; afterwards pElement_ and
		// childViews_ are null, so the methods that walk them cannot be used again.
		if (pElement_ != null && pElement_.childElements != null) {
			int sz = pElement_.childElements.size();
			for (int i = 0; i < sz; i++) {
				pElement_.childElements.get(i).clear();
			}
			pElement_.childElements.clear();
			pElement_.childElements = null;
			pElement_ = null;
		}
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++) {
				View view = getChildView(i);
				view.dispose();
			}
			clearChildView();
			childViews_ = null;
		}
	}

	@Override
	public void stopViewThread() {
		// Passes the stop to every child view; it does nothing after dispose.
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++) {
				View view = getChildView(i);
				view.stopViewThread();
			}
		}
	}

	@Override
	public void startViewThread() {
		// Passes the start to every child view; it does nothing after dispose.
		if (childViews_ != null) {
			int sz = getChildSize();
			for (int i = 0; i < sz; i++) {
				View view = getChildView(i);
				view.startViewThread();
			}
		}
	}

	public boolean iskeyDown_;

	@Override
	public boolean setFocus(boolean isFocus) {
		// For a div with an href, the first branch drops focus held by the div (for example,
		// setFocus(false) with isDivFocus_ true sets both flags false and returns true). The
		// second branch succeeds only when penDown_ is already set. The third takes key-driven
		// focus.
		super.setFocus(isFocus);
		if (!isFocus && isDivFocus_ && href_ != null && href_.length() > 0
				&& !iskeyDown_) {
			isDivFocus_ = isFocus;
			penDown_ = isFocus;
			return true;
		} else if ((!isDivFocus_ && href_ != null && href_.length() > 0 && !iskeyDown_)) {
			if (!penDown_)
				return false;

			isDivFocus_ = isFocus;
			penDown_ = isFocus;
			return true;
		} else if (isFocus && !isDivFocus_ && href_ != null
				&& href_.length() > 0 && iskeyDown_) {

			isDivFocus_ = true;
			penDown_ = true;
			return true;
		}

		// Without an href, or after a key press, focus being given is passed to the first child
		// that accepts it. Because && binds tighter than ||, a null href_ only takes this path
		// when iskeyDown_ is set.
		if (href_ != null && href_.length() <= 0 || iskeyDown_) {
			// The div's own focus is released before focus moves into a child.
			if (isDivFocus_) {
				isDivFocus_ = false;
				penDown_ = false;
			}
			int cnt = getChildSize();
			for (int i = 0; i < cnt; i++) {
				View view = getChildView(i);
				// embedded web views never take the focus from here
				if (isFocus && !(view instanceof ExmobiWebView) && view.setFocus(true)) {
					return true;
				}
			}
			// Reached when no child took focus; the key flag is reset.
			iskeyDown_ = false;
		}
		return false;
	};

	@Override
	public void setInnerHtml(String innerStr, Context context) {

		// Null and the literal text "null" leave the div unchanged.
		if (innerStr == null || innerStr.equalsIgnoreCase("null")) {
			return;
		}
		processCSSVisibility();

		// Holds the result of clearChildViews; when true, focus is requested again after the
		// rebuild.
		boolean isfouce = false;
		{
			// Wraps innerStr in this div's own opening tag and a matching closing tag.
			String xml = parseXml(innerStr);
			childDoc = new HtmlDocument(getPage());
			if (!childDoc.loadXHtml(xml)) {
				Log.e(tag, "setInnerHtml(): loadXHtml Error!");
			}

			Element rootElement = childDoc.getRootElement();
			if (rootElement != null) {
				isfouce = clearChildViews();
				// The element's children are replaced by the parsed root's children, each
				// re-parented to this element.
				pElement_.childElements.clear();
				innerHtml = innerStr;
				int cnt = rootElement.getElementCount();
				for (int i = 0; i < cnt; i++) {
					Element myELement = rootElement.getElement(i);
					myELement.pParentElement = pElement_;
					pElement_.childElements.add(myELement);
				}
			} else {
				// On a parse failure with no root, the old children are kept as they are.
				return;
			}
		}

		{
			Element e = pElement_;
			int n = e.getElementCount();
			// The page flag is set before the new child views are created.
			getPage().ispreference = true;
			if (n >= 0) {

				childLocations_ = new ArrayList<Location>(n);
				childSizes_ = new ArrayList<Size>(n);
				for (int i = 0; i < n; i++) {
					Element ev = e.getElement(i);
					
					View view = ViewFactory.create(ev);
					if (view != null) {
						if (topParentTag != -1) {
							view.setTopParentTag(topParentTag);
						}
						view.setParent(this, context);
						addChildView(-1, view);
					}
				}
			}
		}

		// The content size is cleared and both dimensions are flagged as changed, so the next
		// layout measures again.
		clearContentSize();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		if (isfouce) {
			setFocus(true);
		}
		// The page rebuilds its view list, toggle views and bindings so that they include the new
		// children.
		HtmlPage page = getPage();
		if (page != null) {
			page.getAllClildViews();
			page.initToggleViews();
			page.initBindpage();
		}
	}

	@Override
	public String parseAppendXml(String xml) {
		// A bare div wrapper gives several top-level fragments one root to parse under.
		StringBuffer s = new StringBuffer();
		s.append("<div>");
		s.append(xml);
		s.append("</div>");

		return s.toString();
	}

	public boolean appendHtml(String innerStr, int pos) {
		boolean isSuccess = false;
		getPage().ispreference = true;
		// Any pos other than 1 is treated as 0, which appends at the end.
		if (pos != 0 && pos != 1) {
			pos = 0;
		}

		String docxml = parseAppendXml(innerStr);
		HtmlDocument childDoc = new HtmlDocument(getPage());
		childDoc.loadXHtml(docxml);

		Element rootElement = childDoc.getRootElement();
		if (rootElement == null) {
			return isSuccess;
		}

		int cnt = rootElement.getElementCount(); 
		if (cnt <= 0) {
			return isSuccess;
		}
		
		isSuccess = true;

		// innerHtml is filled from the tree first so that the concatenation starts from the
		// current markup.
		if (innerHtml == null) {
			getInnerHtml();
		}

		if (pos == 1) {
			// Walking backwards and inserting at index 0 keeps the fragment order. For fragments A
			// and B, B goes to 0 and then A goes to 0, giving A, B, then the old children.
			for (int i = cnt - 1; i >= 0; i--) {
				Element myELement = rootElement.getElement(i);
				// Each added element keeps its own XML in appendXml_.
				myELement.appendXml_ = myELement.toXml();
				myELement.pParentElement = pElement_;
				pElement_.childElements.add(0, myELement);
				View view = ViewFactory.create(myELement);
				if (view != null) {
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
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
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, GaeaMain.getContext());
					addChildView(-1, view);
				}
			}
			innerHtml = innerHtml + innerStr;
		}

		{
			Element e = pElement_;
			int n = e.getElementCount();
			// The layout lists are resized to the whole child count, not only to the added
			// elements.
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);

			clearContentSize();

			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			preferenceChanged(event);
		}

		HtmlPage page = getPage();
		page.getAllClildViews();
		page.initToggleViews();
		page.initBindpage();
		return isSuccess;
	}

	/**
	 * Returns the first tag name after "<", ending at a space or at an earlier ">". For "<div
	 * id='a'>", the space comes before ">", giving "div". It returns an empty string for null or
	 * empty input or when there is no "<".
	 */
	public String getTag(String oldstr){
		String tagStr = "";
		if(oldstr != null && oldstr.length() > 0){
			int startIndex = oldstr.indexOf("<");
			if(startIndex >= 0){
				tagStr = oldstr.substring(startIndex+1);
				if(tagStr.length() > 0){
					int tagEm = tagStr.indexOf(" ");
					int gtIndex = tagStr.indexOf(">");
					if(tagEm < 0 || (gtIndex >= 0 && gtIndex < tagEm)){
						tagEm = gtIndex;
					}
					tagStr = tagStr.substring(0, tagEm).trim();
				}
			}
		}
		
		return tagStr;
	}
	
	@Override
	public String parseXml(String innerhtml){
		String oldstr;
		if (childDoc != null) {
			oldstr = childDoc.getText();
		} else {
			oldstr = super.toXml();
		}
		int endindex = oldstr.indexOf(">");
		String tagStr = getTag(oldstr);
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}
		oldstr = oldstr + innerhtml ;
		if(tagStr != null && tagStr.length() > 0){
			tagStr = "</" + tagStr +">";
		}else{
			tagStr = "</div>";
		}
		
		oldstr = oldstr + tagStr;
		return oldstr;
	}
	
	/**
	 * Joins each child's XML in order with no wrapping tag; childViews_ must not be null.
	 */
	public String toinnerXml(){
		StringBuffer oldstr = new StringBuffer();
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
		int endindex = oldstr.indexOf(">");
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}

		int size = this.getChildSize();
		for(int i = 0; i < size; i++){
			View child = this.getChildView(i);
			oldstr = oldstr + child.toXml();
		}
		
		oldstr = oldstr + "</div>";
		return oldstr.toString();
	}

	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}

	public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent event) {
		// A hold-down runs the long-click action and returns its result.
		return execLongClick();
	}
	
	@Override
	public boolean pendownEffect() {
		// Inside a list the press effect is skipped and reported as handled.
		if (isInList)
			return true;
		return super.pendownEffect();
	}
}

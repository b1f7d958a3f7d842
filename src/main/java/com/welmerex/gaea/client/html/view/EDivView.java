/*
 * Renders a block container element as a view that builds one child view per child element and can
 * rebuild or extend those children from HTML strings at run time. The constructor reads the
 * element's attributes. setParent then resolves skin and CSS values and creates the children
 * through ViewFactory. setInnerHtml and appendHtml edit both the element tree and the child view
 * list, then ask the page to re-measure and to re-index its views. Inside lists, setSize and
 * setCurrentPaint keep a separate child layout for each painted item.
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
import java.util.Iterator;

public class EDivView extends BlockView {
	
	public  static final String tag= "EDivView";
	/**
	 * Only cleared in dispose within this class.
	 */
	public HashMap<String, LinearLayout> cacheDiv = null;
	/**
	 * Set when focus comes from a key press; setFocus reads it to choose between taking focus
	 * itself and passing it to a child.
	 */
	public boolean iskeyDown_;
	/**
	 * Document parsed by the last setInnerHtml; once set, parseXml and toXml take the opening tag
	 * from its text instead of the element's own XML.
	 */
	private HtmlDocument childDoc;
	
	public EDivView(Element pElem) {
		super(pElem);
		setPropertiesFromAttributes();
	}
	
	private void setPropertiesFromAttributes() {
		iskeyDown_ = false;
		parseBaseAttribute();
		href_ = set.getAttribute_Str(216, "");
		name_ = set.getAttribute_Str(200, "");
		// A non-empty href sets bit 1 of style_, marking the div as a link that can take focus
		// itself.
		if ((href_ != null) && (href_.length() > 0)) {
			style_ |= 1;
		}
		isReadOnly_ = set.getAttribute_Bool(215, false);
		isDisabled_ = set.getAttribute_Bool(222, false);
		checkBindKey();
	}
	
	@Override
	public void initialViewCSS() {
		super.initialViewCSS();
		getPadding();
		borderRadius = cssTable_.getBorderRadius(borderRadius);
		borderColor = cssTable_.getBorderColor(borderColor, false);
		borderSize = cssTable_.getBorderSize(borderSize);
		borderLeftSize = cssTable_.getBorderLeftSize(borderLeftSize);
		borderRightSize = cssTable_.getBorderRightSize(borderRightSize);
		borderTopSize = cssTable_.getBorderTopSize(borderTopSize);
		borderBottomSize = cssTable_.getBorderBottomSize(borderBottomSize);
	}
	
	/**
	 * Must run before layout, because it fills the CSS table and creates the child views whose
	 * positions and sizes setSize computes.
	 */
	public void setParent(View parent, Context context, int TagType) {
		pParentView_ = parent;
		cssTable_.setView(this);
		boolean flag = isNewApp();
		cssTable_.setNewApp(flag);
		cssTable_.setUnitType(getUnitType());
		HtmlPage page = getPage();
		String appid = "";
		if (page != null) {
			appid = page.appid_;
		}
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet set = getAttributes();
		String className = set.getAttribute_Str(203, "");		
		SkinManager.SkinInfo info = SkinManager
				.getInstance().getControlSkinInfo(tagid, appid, className);
		// Skin values are applied only for new-style apps, and only the four keys margin, align,
		// width and height, each only when non-empty, before the element's own styles are pushed.
		if (info != null && isNewApp()) {
			String mmargin = info.cssTable.get("margin");
			String align = info.cssTable.get("align");
			String width = info.cssTable.get("width");
			String height = info.cssTable.get("height");
			if (mmargin != null && mmargin.length() > 0) {
				String key = "margin", value = mmargin;
				cssTable_.put(key, value);
			}
			if (align != null && align.length() > 0) {
				String key = "align", value = align;
				cssTable_.put(key, value);
			}
			if (width != null && width.length() > 0) {
				String key = "width", value = width;
				cssTable_.put(key, value);
			}
			if (height != null && height.length() > 0) {
				String key = "height", value = height;
				cssTable_.put(key, value);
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
		borderBottomSize = cssTable_.getBorderBottomSize(borderBottomSize);
		target_ = getAttributes().getAttribute_Str(234, "");
		href_ = set.getAttribute_Str(216, "");
		
		focussrc_ = cssTable_.getBackgroundClickImage();
		focussrc_ = getUrlPath(focussrc_);
		// isFocusimg is true only when the click background image resolves to a file that exists
		// on disk.
		File fi = new File(focussrc_);
		isFocusimg = fi.exists();
		Element e = pElement_;
		int n = e.getElementCount();
		if (n >= 0) {
			// The location and size lists start empty with capacity n; layout fills them later.
			childLocations_ = new ArrayList<Location>(n);
			childSizes_ = new ArrayList<Size>(n);
			for (int i = 0; i < n; i++) {
				View view = ViewFactory.create(e.getElement(i));
				if (view != null) {
					// A topParentTag of -1 means none is set, so children keep their own.
					if (topParentTag != -1) {
						view.setTopParentTag(topParentTag);
					}
					view.setParent(this, context);
					addChildView(-1, view);
				}
			}
		}
	}
	
	@Override
	public void setSize(int width, int height, int cssWidth, int cssHeight, Context context) {
		// Inside a list the same view paints many items, so results are cached per paint position
		// and layout is skipped when both caches already hold that position.
		if (isInList) {
			if (childLocationList == null) {
				childLocationList = new HashMap<String, ArrayList<Location>>();
			}
			if (childSizeList == null) {
				childSizeList = new HashMap<String, ArrayList<Size>>();
			}
			// Positions are keyed by their decimal text, e.g. position 3 becomes key "3".
			if (childLocationList.containsKey(currentPaintPosition + "") &&
					childSizeList.containsKey(currentPaintPosition + "")) {
				return;
			}
		}
		super.setSize(width , height, cssWidth, cssHeight, context);
		if (isInList) {
			// Copies each Location and Size into new objects so that later layout runs on the
			// shared lists cannot change the snapshot stored for this position.
			ArrayList<Location> locationList = new ArrayList<Location>();
			Iterator<Location> iter_location = childLocations_.iterator();
			while(iter_location.hasNext()) {
				Location location = iter_location.next();
				Location temp = new Location();
				temp.x_ = location.x_;
				temp.y_ = location.y_;
				locationList.add(temp);
			}
			childLocationList.put(currentPaintPosition + "" , locationList);
			
			ArrayList<Size> sizeList = new ArrayList<Size>();
			Iterator<Size> iter_size = childSizes_.iterator();
			while(iter_size.hasNext()) {
				Size size = iter_size.next();
				Size temp = new Size();
				temp.width_ = size.width_;
				temp.height_ = size.height_;
				sizeList.add(temp);
			}
			childSizeList.put(currentPaintPosition + "" , sizeList);
		}
	}
	
	@Override
	public void setCurrentPaint(int itemID) {
		if (childLocationList != null) {
			childLocations_ = childLocationList.get(itemID + "");
		}
		if (childSizeList != null) {
			childSizes_ = childSizeList.get(itemID + "");
		}
		Iterator<View> iter = childViews_.iterator();
		while(iter.hasNext()) {
			View view = iter.next();
			view.setCurrentPaint(itemID);
		}
	}
	
	boolean getIsExpanded() {
		return true;
	}
	
	@Override
	public String getInnerHtml(){
		// Built once from the element and cached; setInnerHtml and appendHtml keep this string in
		// step with their edits.
		if (innerHtml == null) {
			innerHtml=Utils.getInnerHtml(pElement_);
		}
		return innerHtml;
	}
	
	@Override
	public void clearStatus() {
		super.clearStatus();
	}
	
	@Override
	public void dispose(){
		if(cacheDiv!=null) {
			cacheDiv.clear();
		}
		if(pElement_!=null&&pElement_.childElements!=null) {
			int sz=pElement_.childElements.size();
			for(int i=0;i<sz;i++){
				pElement_.childElements.get(i).clear();
			}
			pElement_.childElements.clear();
			pElement_.childElements=null;
			pElement_=null;
		}
		if (childViews_!=null) {
			int sz=getChildSize();
			for(int i=0;i<sz;i++){
				getChildView(i).dispose();
			}
			clearChildView();
			childViews_=null;
		}
	}
	
	@Override
	public void stopViewThread(){
		if (childViews_!=null) {
			int sz=getChildSize();
			for(int i=0;i<sz;i++){
				getChildView(i).stopViewThread();
			}
		}
	}
	
	@Override
	public void startViewThread(){
		if (childViews_!=null) {
			int sz=getChildSize();
			for(int i=0;i<sz;i++){
				getChildView(i).startViewThread();
			}
		}
	}
	
	// A div with an href takes focus itself; otherwise focus is passed to the first child that accepts it.
	@Override
	public boolean setFocus(boolean isFocus) {
		super.setFocus(isFocus);
		// First branch: focus leaves a link div that holds it and did not come from a key, so the
		// div drops focus and its pressed state.
		if (!isFocus && isDivFocus_ && (href_ != null) && href_.length() > 0 && !iskeyDown_) {
			isDivFocus_ = isFocus;
			penDown_=isFocus;
			return true;
		} else if ( !isDivFocus_ && (href_ != null) && href_.length() > 0 && !iskeyDown_) {
			isDivFocus_ = isFocus;
			penDown_=isFocus;
			return true;
		} else if (isFocus && !isDivFocus_ && (href_ != null) && href_.length() > 0 && iskeyDown_) {
			isDivFocus_ = true;
			penDown_=true;
			return true;
		} else if((href_ != null && href_.length() <= 0) || iskeyDown_) {
			if(isDivFocus_){
				isDivFocus_ = false;
				penDown_=false;
			}
			int cnt = getChildSize();
			for ( int i = 0; i < cnt ; i++ ) {
				View view = getChildView(i);
				if(isFocus && view.setFocus(true))
					return true;
			}
			
			iskeyDown_=false;
		}
		return false;
	}
	
	@Override
	public void setInnerHtml(String innerStr, Context context){
		// A null value or the text "null" in any letter case leaves the content unchanged.
		if (innerStr == null || innerStr.equalsIgnoreCase("null")) {
			return;
		}
		processCSSVisibility();
		boolean isfouce = false;
		// Wraps the new content in this div's own opening and closing tags, so the parsed root
		// stands for this div and its children become the new children.
		String xml = parseXml(innerStr);
		
			childDoc=new HtmlDocument(getPage());
			// On a parse failure the root element may still be read; the rebuild is skipped only
			// when it is null, and the old children are then kept.
			if (!childDoc.loadXHtml(xml)) {
				Log.e(tag,"setInnerHtml(): loadXHtml Error!");
			}
			Element rootElement=childDoc.getRootElement();
			if(rootElement!=null) {
				// The result of clearing the old views decides whether focus is set again after
				// the rebuild.
				isfouce = clearChildViews();
				pElement_.childElements.clear();
				innerHtml=innerStr;
				int cnt=rootElement.getElementCount();
				for(int i=0;i<cnt;i++){
					Element myELement=rootElement.getElement(i);
					// Each new element is re-parented onto this div's element so the tree stays
					// connected to the page.
					myELement.pParentElement=pElement_;
					pElement_.childElements.add(myELement);
				}
				Element e = pElement_;
				int n = e.getElementCount();
				getPage().ispreference = true;
				if (n >= 0) {
					childLocations_ = new ArrayList<Location>(n);
					childSizes_ = new ArrayList<Size>(n);
					
					for (int i = 0; i < n; i++) {
						View view = ViewFactory.create(e.getElement(i));
						if (view != null) {
							if (topParentTag != -1) {
								view.setTopParentTag(topParentTag);
							}
							view.setParent(this, context);
							addChildView(-1, view);
						}
					}
				}
				// Clears the cached content size and reports a change in both width and height so
				// the page lays the div out again.
				clearContentSize();
				EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
				event.changWidth = true;
				event.changHeight = true;
				preferenceChanged(event);
				if(isfouce)
				setFocus(true);
				HtmlPage page = getPage();
				if (page != null) {
					// The page re-indexes its views and re-inits toggle and bind handling so the
					// new children take part in them.
					page.getAllClildViews();  
					page.initToggleViews();
					page.initBindpage();
				}
			}
		
	}
	
	@Override
	public String parseAppendXml(String xml ){
		StringBuffer s = new StringBuffer();
		s.append("<ediv>");
		s.append(xml);
		s.append("</ediv>");
		return s.toString();
	}
	
	public boolean appendHtml(String innerStr , int pos){
		
		getPage().ispreference = true;
		// Any pos other than 1 is treated as 0, which appends; 1 prepends.
		if (pos != 0 && pos != 1) {
			pos = 0;
		}
		String docxml = parseAppendXml(innerStr);
		int  cnt = -1;
		int i = 0;
		// A local document, separate from the childDoc field, so toXml and parseXml keep using the
		// earlier source.
		HtmlDocument childDoc = new HtmlDocument(this.getPage());
		childDoc.loadXHtml(docxml);
		Element rootElement = childDoc.getRootElement();
		if (rootElement == null) {
			return false;
		}
		cnt = rootElement.getElementCount();
		// Returns false, changing nothing, when the fragment has no root or no elements.
		if (cnt <= 0) {
			return false;
		}
		if (innerHtml == null) {
			// Makes sure innerHtml holds the current markup before the new text is joined to it.
			getInnerHtml();
		}
		if (pos == 1) {
			// Walks backwards while inserting at index 0 so order is kept: for A then B, B is
			// inserted first, then A ahead of it, giving A, B.
			for (i = cnt - 1; i >= 0; i--) {
				Element myELement = rootElement.getElement(i);
				myELement.appendXml_=myELement.toXml();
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
			for (i = 0; i < cnt; i++) {
				Element myELement = rootElement.getElement(i);
				myELement.appendXml_=myELement.toXml();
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
		Element e = pElement_;
		int n = e.getElementCount();
		// Resets the layout lists to empty, sized for the new child count, so the next layout
		// recomputes every child.
		childLocations_ = new ArrayList<Location>(n);
		childSizes_ = new ArrayList<Size>(n);
		clearContentSize();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		HtmlPage page = getPage();
		page.getAllClildViews();
		page.initToggleViews();
		page.initBindpage();
		return true;
	}
	
	/**
	 * Returns the tag name between the first "<" and the next space or ">", e.g. "<ediv id='x'>"
	 * gives "ediv"; empty input gives "".
	 */
	private String getTag(String oldstr){
		String tagStr="";
		if(oldstr!=null&&oldstr.length()>0) {
			int startIndex=oldstr.indexOf("<");
			if(startIndex>=0) {
				tagStr=oldstr.substring(startIndex+1);
				if(tagStr.length()>0) {
					int tagEm=tagStr.indexOf(" ");
					if(tagEm<0)
					tagEm=tagStr.indexOf(">");
					tagStr=tagStr.substring(0,tagEm).trim();
				}
			}
		}
		return tagStr;
	}
	
	@Override
	public String parseXml(String innerhtml) {
		String oldstr="";
		if(childDoc!=null)
		oldstr=childDoc.getText();
		else
		oldstr=super.toXml();
		int endindex=oldstr.indexOf(">");		
		String tagStr=getTag(oldstr.substring(0, endindex+1));
		oldstr=oldstr.substring(0, endindex+1);
		// A self-closing tag is reopened so content can follow, e.g. "<ediv id='x'/>" with "<p/>"
		// gives "<ediv id='x'><p/></ediv>".
		if(oldstr.endsWith("/>")) {
			oldstr=oldstr.substring(0, oldstr.length()-2);
			oldstr=oldstr+">";
		}
		oldstr=oldstr+innerhtml;
		if(tagStr!=null&&tagStr.length()>0) {
			tagStr="</"+tagStr+">";
		}else {
			tagStr="</ediv>";
		}
		
		return oldstr+tagStr;
	}
	
	/**
	 * Joins the XML of every child view in order, without this div's own tags.
	 */
	public String toinnerXml(){
		StringBuffer oldstr = new StringBuffer();
		int size=childViews_.size();
		for(int i=0;i<size;i++){
			View child=childViews_.get(i);
			String tmp=child.toXml();
			oldstr.append(tmp);
		}
		return oldstr.toString();
	}
	
	@Override
	public String toXml() {
		String oldstr="";
		if (childDoc != null)
			oldstr = childDoc.getText();
		else
			oldstr = super.toXml();
		int endindex = oldstr.indexOf(">");
		oldstr = oldstr.substring(0, endindex + 1);
		if (oldstr.endsWith("/>")) {
			oldstr = oldstr.substring(0, oldstr.length() - 2);
			oldstr = oldstr + ">";
		}
		
		int size = getChildSize();
		for (int i = 0; i < size; i++) {
			View child = getChildView(i);
			oldstr=oldstr+child.toXml();
		}
		
		StringBuffer outerhtml = new StringBuffer();
		outerhtml.append(oldstr);
		outerhtml.append("</ediv>");
		return outerhtml.toString();
	}
	
	@Override
	public boolean handleBindKeyEvent(int keyCode, Context context) {
		execAction();
		return true;
	}	

	/**
	 * A long press returns whatever execLongClick reports.
	 */
	public boolean handleDivHoldDownEvent(EventObj.HoldDownEvent event) {
		return execLongClick();
	}	
}

/*
 * Script wrapper for a sliding container: it forwards id, name, CSS class, selected index and the
 * selection callback to a SlidingcontainerView, and builds script objects for the child items on
 * demand. getSlidingItems and getSlidingItem wrap each SlidingItemView in a new JSSlidingItemValue
 * that is given the container's page. addSlidingItem turns a JSSlidingItemInfo into slidingitem
 * markup, which the view parses and inserts. Every member uses the view, so setView has to run
 * first.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.SlidingItemView;
import com.welmerex.gaea.client.html.view.SlidingcontainerView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;

public class JSSlidingContainerValue extends JSCtrlValue {
	private SlidingcontainerView slidingContainerView;
	private static final long serialVersionUID = 4847666915890407769L;
	public Function onCallback;

	public void setView(View nativeView) {
		super.setView(nativeView);
		this.slidingContainerView = (SlidingcontainerView) nativeView;
	}
	
	public SlidingcontainerView getView() {
		return slidingContainerView;
	}

	/**
	 * The id is written both to the attribute set under key 228 and to the view's id_ field, so
	 * attribute lookups and jsGet_id agree; the name setter does the same under key 200.
	 */
	public void jsSet_id(String id) {
		AttributeSet set = slidingContainerView.getAttributes();
		set.setAttribute(228, id);
		slidingContainerView.id_ = id;
	}
	
	public String jsGet_id() {
		return slidingContainerView.id_;
	}
	
	public void jsSet_name(String name) {
		AttributeSet set = slidingContainerView.getAttributes();
		set.setAttribute(200, name);
		slidingContainerView.name_ = name;
	}
	
	public String jsGet_name() {
		return slidingContainerView.name_;
	}
	
	public String jsGet_className() {
		return slidingContainerView.getCssClassName();
	}

	public void jsSet_className(String className) {
		slidingContainerView.setCssClassName(className);
	}
	
	/**
	 * Returns the inherited style field directly instead of calling the parent's jsGet_style.
	 */
	public Object jsGet_style(){
		return style;
	}
	
	public int jsGet_selectedIndex() {
		return slidingContainerView.getSelectedItemIndex();
	}
	
	public void jsSet_selectedIndex(int selectedIndex) {
		slidingContainerView.setSelectedPageIndex(selectedIndex);
	}
	
	public Function jsGet_onCallback(){
		return slidingContainerView.getSelectedCallback();
	}
	
	public void jsSet_onCallback(Function callback){
		slidingContainerView.setSelectedCallback(callback);
	}

	/**
	 * Each call builds a new wrapper per child, so two calls return distinct objects for the same
	 * item; each child is cast to SlidingItemView and given the page through setValue.
	 */
	public Object jsFunction_getSlidingItems() {
		HtmlPage page = slidingContainerView.getPage();
		
		List<View> sItemViews = slidingContainerView.getSlidingItems();
		int len = sItemViews.size();
		ArrayList<Object> JSSlidingItemValues = new ArrayList<Object>(0);
		for (int i = 0; i < len; i++) {
			SlidingItemView sItemView = (SlidingItemView) sItemViews.get(i);
			JSSlidingItemValue jsSitemView = new JSSlidingItemValue();
			jsSitemView.setView(sItemView);
			jsSitemView.setValue(page);
			JSSlidingItemValues.add(jsSitemView);
		}
		return new NativeArray(JSSlidingItemValues);
	}

	/**
	 * Matches the first child whose id equals the argument regardless of case, e.g. "Tab1" finds
	 * an item with id "tab1". A missing or null first argument returns null, while no match
	 * returns a JSSlidingItemValue with no view attached.
	 */
	public Object jsFunction_getSlidingItem(Object[] args) {
		String id = JSUtil.getParamString(args, 0);

		if (id != null) {
			HtmlPage page = slidingContainerView.getPage();
			
			List<View> sItemViews = slidingContainerView.getSlidingItems();
			int len = sItemViews.size();
			JSSlidingItemValue jsSitemView = new JSSlidingItemValue();
			for (int i = 0; i < len; i++) {
				SlidingItemView sItemView = (SlidingItemView) sItemViews.get(i);
				if (sItemView.id_.equalsIgnoreCase(id)) {
					jsSitemView.setView(sItemView);
					jsSitemView.setValue(page);
					return jsSitemView;
				}
			}
			return jsSitemView;
		} else {
			return null;
		}
	}
	
	/**
	 * The first argument must be a JSSlidingItemInfo, and a missing index becomes -1 before it is
	 * passed to the view. An empty id or class is left out, so id "a", no class and innerHTML "x"
	 * yield <slidingitem id="a">x</slidingitem>; the view's insert result is returned.
	 */
	public boolean jsFunction_addSlidingItem(Object[] args) {
		JSSlidingItemInfo newItem = (JSSlidingItemInfo) args[0];
		Integer index = JSUtil.getParamInteger(args, 1);

		if (index == null) {
			index = -1;
		}

		StringBuffer xml = new StringBuffer();
		xml.append("<slidingitem");

		if (newItem.getID().length() > 0) {
			xml.append(" ").append("id=\"").append(newItem.getID()).append("\"");
		}

		if (newItem.getStrCssClass().length() > 0) {
			xml.append(" ").append("class=\"").append(newItem.getStrCssClass()).append("\"");
		}

		xml.append(">");
		xml.append(newItem.getinnerHTML());
		xml.append("</slidingitem>");

		return slidingContainerView.addSlidingItem(xml.toString(), index);
	}
	
	public boolean jsFunction_removeSlidingItemAt(Object[] args) {
		Integer index = JSUtil.getParamInteger(args, 0);

		return slidingContainerView.removeSlidingItemAt(index);
	}
	
	/**
	 * Null or empty markup is ignored, so this setter cannot clear the content.
	 */
	public void jsSet_innerHTML(String innerHTML) {
		if (innerHTML != null && innerHTML.length() > 0) {
			slidingContainerView.setInnerHtml(innerHTML);
		}
	}

	public String getClassName() {
		return "JSSlidingContainerValue";
	}
	
	public String jsGet_objName() {
		return "slidingcontainer";
	}
}

/*
 * Exposes a TabbarView to scripts as a "tabbar" object covering selection, tab lookup and HTML
 * content. setView must run first, because every method reads the tabbar field it stores. Tab
 * lookups wrap the TabCell entries of tablist_ in new JSTabbarCellValue objects that share the
 * live cells, so changes made through a returned tab reach the tabbar itself.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTabbarValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 5609666942467393296L;
	private TabbarView tabbar;
	public void setView(View view) {
		super.setView(view);
		tabbar = (TabbarView)view;
	}
	
	public int jsGet_selectedIndex() {
		return this.tabbar.selectIndex_;
	}
	
	public void jsSet_selectedIndex(int index) {
		this.tabbar.setSelectIndex(index);
	}
	
	public String jsGet_id() {
		return this.tabbar.getId();
	}
	
	/**
	 * Builds a new wrapper for every cell on each call, and index_ is the list position, so the
	 * i-th array entry reports index i.
	 */
	public Object jsFunction_getTabs() {
		ArrayList<TabbarView.TabCell> cellList = this.tabbar.tablist_;
		int len = cellList.size();
		ArrayList<Object> nodes = new ArrayList<Object>(len);
		for (int i = 0; i < len; i++) {
			JSTabbarCellValue jsValue = new JSTabbarCellValue();
			TabbarView.TabCell cell =  cellList.get(i);
			jsValue.index_ = i;
			jsValue.cell_ = cell;
			jsValue.tabbarView_ = this.tabbar;
			nodes.add(jsValue);
		}
		return new NativeArray(nodes);
	}
	
	/**
	 * Returns null when no index is read from the arguments or the index is negative or not below
	 * the tab count; with three tabs, index 2 gives the last tab and index 3 gives null.
	 */
	public Object jsFunction_getTabByIndex(Object[] args) {
		JSTabbarCellValue jsValue = null;
		
		Integer index_ = JSUtil.getParamInteger(args, 0);
		if(index_ != null) {
			ArrayList<TabbarView.TabCell> cellList = this.tabbar.tablist_;
			for (int i = 0; i < cellList.size(); i++) {
				TabbarView.TabCell cell_ = cellList.get(i);
				if(i == index_.intValue()) {
					jsValue = new JSTabbarCellValue();
					jsValue.index_ = i;
					jsValue.cell_ = cell_;
					jsValue.tabbarView_ = this.tabbar;
					return jsValue;
				}
			}
		}
		return jsValue;
	}
	
	/**
	 * Ids are compared ignoring case and the first match wins, so with ids "Home" and "home" a
	 * lookup of "HOME" returns the first; no match returns null.
	 */
	public Object jsFunction_getTab(Object[] args) {		
		JSTabbarCellValue jsValue = null;
		
		String id = JSUtil.getParamString(args, 0);
		if(id != null && id.length() >= 0) {
			ArrayList<TabbarView.TabCell> cellList = this.tabbar.tablist_;

			for (int i = 0; i < cellList.size(); i++) {
				TabbarView.TabCell cell_ = cellList.get(i);
				if(cell_.id_.equalsIgnoreCase(id)) {
					jsValue = new JSTabbarCellValue();
					jsValue.index_ = i;
					jsValue.cell_ = cell_;
					jsValue.tabbarView_ = this.tabbar;
					return jsValue;
				}
			}
		}
		return jsValue;
	}
	
	public void jsSet_innerHTML(String innerHTML) {
		this.tabbar.innerHTML(innerHTML);
	}
	
	/**
	 * Position 0 appends the HTML to innerHtml and passes -1 to appendHTML, and 1 prepends it and
	 * passes 0; a missing position becomes -1 and, like any other value, is passed on without
	 * touching innerHtml.
	 */
	public boolean jsFunction_append(Object[] args) {
		String innerHTML = JSUtil.getParamString(args, 0);
		Integer position = JSUtil.getParamInteger(args, 1);
		if(position == null) {
			position = -1;
		}
		if(position == null || position == 0) {
			this.tabbar.innerHtml = this.tabbar.getinnerHTML()+innerHTML;
			position = -1;		
		}
		
		if(position == 1) {
			this.tabbar.innerHtml = innerHTML+this.tabbar.getinnerHTML();
			position = 0;		
		}
		return this.tabbar.appendHTML(innerHTML, position);
	}
	
	public String jsGet_innerHTML() {
		return this.tabbar.getinnerHTML();
	}
	
	public String jsGet_objName() {
		return "tabbar";
	}
	
	public String getClassName() {
		return "JSTabbarValue";
	}
}

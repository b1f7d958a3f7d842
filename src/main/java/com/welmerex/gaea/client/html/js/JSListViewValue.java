/*
 * Exposes a ListView to scripts and binds a script data provider to it. setView caches the view
 * cast to ListView. setDataProviderValue then stores the provider and hands it the list. The
 * jsFunction_ methods toggle header, footer and display from the first script argument read as a
 * boolean, while blur and focus do nothing.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;

public class JSListViewValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 112312879315L;
	private JSListDataProviderValue dataProvider;
	private ListView listview;
	
	public void setView(View view)
	{
		super.setView(view);
		listview = (ListView) view;
	}
	
	public void setDataProviderValue(JSListDataProviderValue jsListDataProvider) {
		dataProvider = jsListDataProvider;
		// Clears the page's lastLink before the provider attaches to the list; setView must have
		// run first, or listview is null here.
		listview.getPage().lastLink = null;
		dataProvider.setList(listview);
	}
	
	public String getClassName()
	{
		return "JSListViewValue";
	}
	
	public String jsGet_objName()
	{
		return "list";
	}
	
	public String jsGet_id(){
		return listview.id_;
	}
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public void jsFunction_blur()
	{
	}
	
	public JSListDataProviderValue jsFunction_getDataProvider()
	{
		// Returns null until setDataProviderValue has been called.
		return dataProvider;
	}
	
	public void jsFunction_setFooterShow(Object[] arga) {
		// Reads argument 0 as a boolean via JSUtil.
		listview.setFooterShow(JSUtil.getParamBoolean(arga, 0));
	}
	public void jsFunction_setHeaderShow(Object[] arga) {
		listview.setHeaderShow(JSUtil.getParamBoolean(arga, 0));
	}
	
	public void jsFunction_focus()
	{
	}
	
	public void jsFunction_setDisplay(Object[] arga) {
		listview.setDisplay(JSUtil.getParamBoolean(arga, 0));
	}
}

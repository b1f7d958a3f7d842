/*
 * Exposes a plain HTML block to scripts, forwarding id and CSS class to the BlockView that setView
 * caches.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

public class JSHtmlValue extends JSCtrlValue{

	private BlockView htmlView;
	/**
	 * Passing a view that is not a BlockView fails with ClassCastException.
	 */
	public void setView(View v) {
		super.setView(v);
		htmlView = (BlockView)v;
	}
	
	public String getClassName() {
		return "JSHtmlValue";
	}
	
	public String jsGet_objName() {
		return "html";
	}
	
	public String jsGet_id() {
		return htmlView.getID();
	}
	
	public String jsGet_className(){
		return htmlView.getCssClassName();
	}
	
	public void jsSet_className(String className){
		htmlView.setCssClassName(className);
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

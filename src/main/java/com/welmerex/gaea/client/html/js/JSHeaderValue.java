/*
 * Exposes a header block to scripts. It forwards id, CSS class and inner HTML to the cached
 * BlockView after setView stores it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

public class JSHeaderValue extends JSCtrlValue{
	private static final long serialVersionUID = -5777574271374817169L;
	private BlockView headerView;
	
	public void setView(View v){
		super.setView(v);
		headerView = (BlockView)v;
	}
	
	public String jsGet_id(){
		return headerView.id_;
	}
	
	public String getClassName() {
		return "JSHeaderValue";
	}
	
	public String jsGet_className(){
		return headerView.getCssClassName();
	}
	
	public void jsSet_className(String className){
		headerView.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "header";
	}
	
	public void jsSet_innerHTML(String innerHTML){
		// Uses the global GaeaMain context rather than a window context when applying the new
		// HTML.
		headerView.setInnerHtml(innerHTML, GaeaMain.context_);
	}
	
	public String jsGet_innerHTML(){
		return headerView.getInnerHtml();
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

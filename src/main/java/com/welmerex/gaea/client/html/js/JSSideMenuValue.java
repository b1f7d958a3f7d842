/*
 * Script wrapper for a side menu view: setView casts the view once to SidemenuView, and every
 * accessor then forwards the id, name, disabled state and CSS class to it, while show opens the
 * menu.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.SideMenu.SidemenuView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Log;

public class JSSideMenuValue extends JSCtrlValue {
	private SidemenuView nativeView;
	/**
	 * The accessors use nativeView, so this must run first; a view of another type throws
	 * ClassCastException.
	 */
	public void setView(View nativeView) {
		super.setView(nativeView);
		this.nativeView = (SidemenuView)nativeView;
	}
	public String jsGet_id(){

		return this.nativeView.getID();
	}
	
	public String jsGet_name(){

		return this.nativeView.getName();
	}
	
	public void jsSet_disabled(boolean disabled){
		this.nativeView.setDisabled(disabled);
	}
	
	public boolean jsGet_disabled(){

		return this.nativeView.getDisabled();
	}
	
	/**
	 * Any error from showMenu is logged by its message and swallowed, so the script sees no
	 * exception.
	 */
	public void jsFunction_show(Object[] args){
		try{
			nativeView.showMenu();
		}catch (Throwable e) {
			Log.e(e.getMessage());
		}
	}
	
	public String getClassName() {
		
		return "JSSideMenuValue";
	}
	
	public String jsGet_className() {
		return this.nativeView.getCssClassName();
	}
	
	public void jsSet_className(String name) {
		this.nativeView.setCssClassName(name);
	}
	public String jsGet_objName(){
		return "sidemenu";
	}	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}

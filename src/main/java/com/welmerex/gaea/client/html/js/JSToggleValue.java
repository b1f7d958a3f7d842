/*
 * Wraps a ToggleView for script. Each caption, icon and selection property is read straight from a
 * view field, and each assignment calls the matching view setter. setView must be called first,
 * since it supplies the typed toggleView that every accessor uses.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ToggleView;
import com.welmerex.gaea.client.html.view.View;

public class JSToggleValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 3635956964955626073L;
	private ToggleView toggleView;
	
	/**
	 * Keeps the view cast to ToggleView. A view of any other type throws ClassCastException here,
	 * and before this call toggleView is null.
	 */
	public void setView(View view) {
		super.setView(view);
		toggleView = (ToggleView)view;
	}

	public String jsGet_id(){
		return toggleView.getId();
	}
	
	public String jsGet_name(){
		return toggleView.getName();
	}
	
	public void jsSet_selected(boolean selected) {
		toggleView.setExpand(selected);
	}
	
	/**
	 * Reads the isExpandable_ field directly, while the setter goes through setExpand.
	 */
	public boolean jsGet_selected() {
		return toggleView.isExpandable_;
	}
	
	public void jsSet_caption(String caption) {
		toggleView.setCaption(caption);
	}
	
	/**
	 * Returns caption_ as stored; no empty-string default is substituted.
	 */
	public String jsGet_caption() {
		return toggleView.caption_;
	}
	
	public void jsSet_currentcaption(String currentcaption) {
		toggleView.setCurrentCaption(currentcaption);
	}
	
	public String jsGet_currentcaption() {
		return toggleView.currentCaption_;
	}
	
	public void jsSet_rcaption(String rcaption) {
		toggleView.setRCaption(rcaption);
	}
	
	public String jsGet_rcaption() {
		return toggleView.rCaption_;
	}
	
	public void jsSet_currentricontext(String currentricontext) {
		toggleView.setCurrentRIconText(currentricontext);
	}
	
	public String jsGet_currentricontext() {
		return toggleView.currentricontext_;
	}
	
	public void jsSet_ricontext(String ricontext) {
		toggleView.setRiconText(ricontext);
	}
	
	public String jsGet_ricontext() {
		return toggleView.ricontext_;
	}
	
	public void jsSet_currentrcaption(String currentrcaption) {
		toggleView.setCurrentRCaption(currentrcaption);
	}
	
	public String jsGet_currentrcaption() {
		return toggleView.currentrCaption_;
	}
	
	public void jsSet_iconhref(String iconhref) {
		toggleView.setIconHref(iconhref);
	}
	
	public String jsGet_iconhref() {
		return toggleView.iconHref_;
	}
	
	public void jsSet_riconhref(String riconhref) {
		toggleView.setRIconHref(riconhref);
	}
	
	public String jsGet_riconhref() {
		return toggleView.rIconHref_;
	}
	
	/**
	 * Fixed name "toggle" reported to script whatever view is wrapped.
	 */
	public String jsGet_objName() {
		return "toggle";
	}
	
	public ToggleView getView(){
		return toggleView;
	}
	
	public String getClassName() {
		return "JSToggleValue";
	}
	
	public String jsGet_className() {
		return toggleView.getCssClassName();
	}

	public void jsSet_className(String className) {
		toggleView.setCssClassName(className);
	}
	
	/**
	 * Delegates to the JSCtrlValue implementation unchanged.
	 */
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

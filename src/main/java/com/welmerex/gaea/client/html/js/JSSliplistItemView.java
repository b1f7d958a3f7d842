/*
 * Script wrapper for a slip-list item view. Most getters read raw attributes from the view's
 * attribute set by numeric key, trimmed and defaulting to empty text, while the setters go through
 * the view's own change and set methods. Caption, value and checkbox state come from view fields.
 * remove hides the item, reports a size change and detaches it. setType decides whether the object
 * name reports the one-line or the two-line form.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.SliplistItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSSliplistItemView extends JSCtrlValue {
	private static final long serialVersionUID = 6101502290891372570L;
	private SliplistItemView listItemVie;
	private String type_ = "";

	public void setView(View nativeView) {
		super.setView(nativeView);
		this.listItemVie = (SliplistItemView) nativeView;
	}

	public void setType(String type) {
		this.type_ = type;
	}
	
	/**
	 * Each icon, href and long-click getter reads one attribute key with "" as the default and
	 * trims it, so an unset attribute yields "" rather than null.
	 */
	public String jsGet_icon() {
		return listItemVie.set.getAttribute_Str(258, "").trim();
	}

	public void jsSet_icon(String icon) {
		listItemVie.changeIcon(icon);
	}
	
	public String jsGet_clickicon() {
		return listItemVie.set.getAttribute_Str(279, "").trim();
	}

	public void jsSet_onlongclick(String onlongclick) {
		listItemVie.setOnLongclick(onlongclick);
	}
	
	public String jsGet_onlongclick() {
		return listItemVie.set.getAttribute_Str(607, "").trim();
	}
	
	public void jsSet_href(String href) {
		listItemVie.setHref(href);
	}
	
	public String jsGet_href() {
		return listItemVie.set.getAttribute_Str(216, "").trim();
	}

	public void jsSet_iconhref(String iconhref) {
		listItemVie.setIconHref(iconhref);
	}
	
	public String jsGet_iconhref() {
		return listItemVie.set.getAttribute_Str(272, "").trim();
	}
	
	public void jsSet_riconhref(String riconhref) {
		listItemVie.setRIconHref(riconhref);
	}
	
	public String jsGet_riconhref() {
		return listItemVie.set.getAttribute_Str(282, "").trim();
	}
	
	public void jsSet_clickicon(String icon) {
		listItemVie.changeClickIcon(icon);
	}

	public String jsGet_ricon() {
		return listItemVie.set.getAttribute_Str(277, "").trim();
	}

	public void jsSet_ricon(String icon) {
		listItemVie.changeRicon(icon);
	}
	public String jsGet_clickricon() {
		return listItemVie.set.getAttribute_Str(278, "").trim();
	}

	public void jsSet_clickricon(String icon) {
		listItemVie.changeClickRicon(icon);
	}

	/**
	 * Null captions are ignored, so the current text stays.
	 */
	public void jsSet_caption(String caption) {
		if(caption!=null){
			listItemVie.setCaption(caption);
		}
	}

	public String jsGet_caption() {
		return listItemVie.caption_;
	}
	
	/**
	 * There is no setter call for the right caption, so the field is written, isInitial_ is
	 * cleared and refresh() is called here instead.
	 */
	public void jsSet_rcaption(String sndcaption) {
		if(sndcaption!=null){
			listItemVie.rCaption_= sndcaption;
			listItemVie.isInitial_=false;
			listItemVie.refresh();
		}
	}
	
	public void jsSet_sndcaption(String caption) {
		if(caption!=null){
			listItemVie.setSndCaption(caption);
			listItemVie.refresh();
		}
	}
	
	public String jsGet_sndcaption() {
		return listItemVie.sndCaption_;
	}
	
	public String jsGet_rcaption(){
		return listItemVie.rCaption_;
	}
	
	public void jsSet_checkbox(boolean checked) {
		listItemVie.setCheckBoxShow(checked);
	}
	
	/**
	 * Reports true for any checkbox type other than 6.
	 */
	public boolean jsGet_checkbox() {
		return listItemVie.checkboxType_!=6;
	}

	public void jsSet_value(String value) {
		listItemVie.setValue(value);
	}

	public String jsGet_value() {
		return listItemVie.value_;
	}

	public void jsSet_ricontext(String value) {
		listItemVie.setRiconText(value);
	}

	public String jsGet_ricontext() {
		return listItemVie.getRiconText();
	}

	/**
	 * Writes the selection flag on the view and then calls invalidate() on it, whereas the caption
	 * setters use refresh().
	 */
	public void jsSet_checked(boolean checked) {
		listItemVie.isCheckboxSelected_ = checked;
		listItemVie.invalidate();
	}
	
	public boolean jsGet_checked() {
		return listItemVie.isCheckboxSelected_;
	}

	public String jsGet_id() {
		return listItemVie.getId();
	}

	public String jsGet_name() {
		return listItemVie.getName();
	}
	
	public String getClassName() {
		return "JSSliplistItemView";
	}

	public String jsGet_className() {
		return listItemVie.getCssClassName();
	}

	public void jsSet_className(String className) {
		listItemVie.setCssClassName(className);
	}

	/**
	 * Only a type of exactly "oneline" gives the one-line name; the default empty type and any
	 * other value give "sliplistitemtwoline".
	 */
	public String jsGet_objName() {
		return type_.equals("oneline") ? "sliplistitemoneline" : "sliplistitemtwoline";
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	/**
	 * The steps run in this order: display is set to none through the style object, a change in
	 * both width and height is reported through preferenceChanged, and only then does the item
	 * remove itself.
	 */
	public void jsFunction_remove(){
		style.jsSet_display("none");
		EventObj.PreferenceChangedEvent prefEvent = new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth = true;
		prefEvent.changHeight = true;
		listItemVie.preferenceChanged(prefEvent);
		listItemVie.removeSelf();
	}

}

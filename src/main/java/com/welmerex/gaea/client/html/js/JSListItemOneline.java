/*
 * Exposes one single-line list row (a OneItemView) to scripts. Most getters read the view's
 * attribute set under a numeric key, trimmed, and return "" when the key is absent, while setters
 * go through view methods, so a getter reflects a set value only if that method writes the same
 * attribute. caption, rcaption, value and checked read view fields directly. setView must run
 * before any accessor.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.OneItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSListItemOneline extends JSCtrlValue {

	private static final long serialVersionUID = 6101502290891372570L;

	private OneItemView listItemVie;

	@Override
	public void setView(View view)

	{
		super.setView(view);
		// The cast throws ClassCastException when the view is not a OneItemView.
		listItemVie = (OneItemView) view;

	}


	public String jsGet_icon() {
		// Attribute 258, trimmed; an absent key reads as "", so " a.png " reads back as "a.png".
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
		return	listItemVie.set.getAttribute_Str(272, "").trim();
	}
	
	
	public void jsSet_riconhref(String riconhref) {	
		listItemVie.setRIconHref(riconhref);
	}	
	
	public String jsGet_riconhref() {
		return	listItemVie.set.getAttribute_Str(282, "").trim();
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


	public void jsSet_caption(String caption) {
	
		// A null caption is ignored and the old caption kept.
		if (caption != null) {
			listItemVie.setCaption(caption);
		}

	}

	public String jsGet_caption() {
		return listItemVie.caption_;
	}

	public void jsSet_rcaption(String sndcaption) {// 二级标题
	
		// The field is written directly, isInitial_ is cleared and refresh is called; a null value
		// is ignored, as with caption.
		if (sndcaption != null) {
				listItemVie.rCaption_=sndcaption;
				listItemVie.isInitial_=false;
				listItemVie.refresh();
		}
	}

	public String jsGet_rcaption() {
		return listItemVie.rCaption_;
	}

	public void jsSet_checkbox(boolean checked) {
		
		// The getter does not read back this flag; it reports whether checkboxType_ is not 6.
		listItemVie.setCheckBoxShow(checked);
	}

	public boolean jsGet_checkbox() {
		// checkboxType_ 为 6 时不显示复选框
		return (listItemVie.checkboxType_ != 6);
		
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

	
	public void jsSet_checked(boolean checked) {
		// Sets the field directly and calls invalidate so the row redraws.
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
		return "JSListItemOneline";
	}

	public String jsGet_className() {
		return listItemVie.getCssClassName();
	}

	public void jsSet_className(String className) {
		listItemVie.setCssClassName(className);
	}

	public String jsGet_objName() {
		return "listitemoneline";
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public void jsFunction_remove() {
		// Order matters: the row is hidden through the inherited style first, then a width and
		// height change is reported so the layout recalculates, and only then is the view
		// detached.
		style.jsSet_display("none");
		EventObj.PreferenceChangedEvent pevt = new EventObj.PreferenceChangedEvent();
		pevt.changWidth = true;
		pevt.changHeight = true;
		listItemVie.preferenceChanged(pevt);
		listItemVie.removeSelf();
	}

}

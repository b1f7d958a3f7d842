/*
 * Exposes a two-line list item view to scripts through jsGet_/jsSet_ property accessors and a
 * remove function. setView must run first: it casts the view to TwoLineItemView and caches it, and
 * every accessor reads or writes through that cached reference. Icon, href and long-click getters
 * read numbered entries from the view's attribute set with an empty default and trim the result,
 * while caption, value and checkbox getters read view fields directly. Setters delegate to view
 * methods, and the caption setters ignore null and refresh the view afterwards.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.TwoLineItemView;
import com.welmerex.gaea.client.html.view.View;

public class JSListItemTwoline extends JSCtrlValue {

	private static final long serialVersionUID = 4240605166714503813L;
	private TwoLineItemView listItemVie;

	public void setView(View view)
	{
		super.setView(view);
		// Throws ClassCastException if the view is not a TwoLineItemView; until this runs, every
		// accessor below dereferences a null field.
		listItemVie = (TwoLineItemView)view;
		
	}
	
	public String jsGet_icon()
	{
		// The empty string is passed as the default for a missing attribute, and the value is
		// trimmed before it reaches the script.
		return listItemVie.set.getAttribute_Str(258, "").trim();
	}
	
	public void jsSet_icon(String icon)
	{
		listItemVie.changeIcon(icon);
	}
	
	public String jsGet_clickicon()
	{
		return listItemVie.set.getAttribute_Str(279, "").trim();
	}
	
	public void jsSet_clickicon(String icon)
	{
		listItemVie.changeClickIcon(icon);
	}
	
	public void jsSet_onlongclick(String onlongclick)
	{
		listItemVie.setOnLongclick(onlongclick);
	}
	
	public String jsGet_onlongclick()
	{
		return listItemVie.set.getAttribute_Str(607, "").trim();
	}
	
	public void jsSet_href(String href)
	{
		listItemVie.setHref(href);
	} 
	
	public String jsGet_href()
	{
		return listItemVie.set.getAttribute_Str(216, "").trim();
	}
	
	public void jsSet_iconhref(String iconhref)
	{
		listItemVie.setIconHref(iconhref);
	}
	
	public String jsGet_iconhref()
	{
		return listItemVie.set.getAttribute_Str(272, "").trim();
	}
	
	public void jsSet_riconhref(String riconhref)
	{
		listItemVie.setRIconHref(riconhref);
	}
	
	public String jsGet_riconhref()
	{
		return listItemVie.set.getAttribute_Str(282, "").trim();
	}
	
	public String jsGet_ricon()
	{
		return listItemVie.set.getAttribute_Str(277, "").trim();
	}
	public void jsSet_ricon(String icon)
	{
		listItemVie.changeRicon(icon);
	}
	
	public String jsGet_clickricon()
	{
		return listItemVie.set.getAttribute_Str(278, "").trim();
	}
	
	public void jsSet_clickricon(String icon)
	{
		listItemVie.changeClickRicon(icon);
	}
	
	public void jsSet_caption(String caption)
	{
		// A null caption is ignored, so assigning null from script leaves the old text; refresh
		// redraws with the new caption.
		if(caption!=null){
			listItemVie.setCaption(caption);
			listItemVie.refresh();
		}
	}
	
	public String jsGet_caption()
	{
		return listItemVie.caption_;
	}
	
	public void jsSet_rcaption(String sndcaption)
	{
		if(sndcaption!=null){
			// Unlike the other captions, rcaption is written straight into the view field rather
			// than through a setter, then refreshed.
			listItemVie.rCaption_ = sndcaption;
			listItemVie.refresh();
		}
	}
	
	public String jsGet_rcaption()
	{
		return listItemVie.rCaption_;
	}
	
	public void jsSet_sndcaption(String caption)
	{
		if(caption!=null){
			listItemVie.setSndCaption(caption);
			listItemVie.refresh();
		}
	}
	
	public String jsGet_sndcaption()
	{
		return listItemVie.sndCaption_;
	}
	
	public void jsSet_ricontext(String value)
	{
		listItemVie.setRiconText(value);
	}
	
	public String jsGet_ricontext()
	{
		return listItemVie.getRiconText();
	}
	
	public void jsSet_checkbox(boolean checked){
		listItemVie.setCheckBoxShow(checked);
	}
	
	public boolean jsGet_checkbox(){
		// 6 means no checkbox is shown
		return listItemVie.checkboxType_!=6;
	}
	
	public void jsSet_value(String value)
	{
		listItemVie.setValue(value);
	}
	
	public String jsGet_value()
	{
		return listItemVie.value_;
	}
	
	public void jsSet_checked(boolean checked)
	{
		// Writes the selection flag directly and only invalidates, requesting a redraw without the
		// refresh the caption setters use.
		listItemVie.isCheckboxSelected_ = checked;
		listItemVie.invalidate();
	}
	
	public boolean jsGet_checked()
	{
		return listItemVie.isCheckboxSelected_;
	}
	
	public String jsGet_id()
	{
		return listItemVie.getId();
	}
	
	public String jsGet_name()
	{
		return listItemVie.getName();
	}
	public String getClassName()
	{
		// A fixed name, independent of the wrapped view.
		return "JSListItemTwoline";
	}
	
	public String jsGet_className()
	{
		return listItemVie.getCssClassName();
	}
	
	public void jsSet_className(String className)
	{
		listItemVie.setCssClassName(className);
	}
	
	public String jsGet_objName()
	{
		return "listitemtwoline";
	}
	public Object jsGet_style()
	{
		return super.jsGet_style();
	}
	
	/**
	 * Hides the item first, then reports both a width and a height change so the surrounding
	 * layout recomputes its size, and only then detaches the view; the inherited style object must
	 * already exist.
	 */
	public void jsFunction_remove(){
		style.jsSet_display("none");
		EventObj.PreferenceChangedEvent prefEvent=new EventObj.PreferenceChangedEvent();
		prefEvent.changWidth=true;
		prefEvent.changHeight=true;
		listItemVie.preferenceChanged(prefEvent);
		listItemVie.removeSelf();
	}
}

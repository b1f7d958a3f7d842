/*
 * Exposes a single list item view to scripts through property accessors and focus functions.
 * setView caches the view cast to ListItemView, and every accessor delegates to it. Several
 * setters also write the new value into the view's attribute set under a numbered key, so the
 * attributes stay in step with the view's fields. Caption and colour setters clear the view's
 * initial flag and invalidate it to force a redraw. Colours are parsed from CSS text and returned
 * as six-digit hex.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.ListItemView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

public class JSListItemValue extends JSCtrlValue {

	private static final long serialVersionUID = -7060428267271501410L;
	private ListItemView listItemVie;
	
	public void setView(View view)
	{
		super.setView(view);
		// Throws ClassCastException for any other view type; accessors depend on this field being
		// set.
		listItemVie = (ListItemView) view;
	}
	
	public String jsGet_icon()
	{
		return listItemVie.getM_IconPath();
	}
	
	public void jsSet_icon(String icon)
	{
		listItemVie.changeIcon(icon);
	}
	
	public void jsSet_caption(String caption)
	{
		if(caption!=null){
			listItemVie.setCaption(caption);
			// Null is ignored; otherwise the initial flag is cleared before the redraw request.
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}
	
	public String jsGet_caption()
	{
		return listItemVie.getCaption();
	}
	
	public void jsSet_sndcaption(String sndcaption)
	{
		if(sndcaption!=null){
			listItemVie.setSndCaption(sndcaption);
			// Recomputes the caption width for the new second caption before redrawing, so layout
			// uses the updated text.
			listItemVie.loadCaptionWidth();
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}
	
	public String jsGet_sndcaption(){
		return listItemVie.getSndCaption();
	}
	
	public void jsSet_href(String href)
	{
		AttributeSet set = listItemVie.getAttributes();
		// The href is written both to the attribute set and to the view, so attribute lookups and
		// getHref agree.
		set.setAttribute(216, href);
		listItemVie.setHref(href);
	}
	
	public String jsGet_href()
	{
		return listItemVie.getHref();
	}
	
	public void jsSet_checked(boolean checked){
		listItemVie.setChecked(checked);
	}
	
	public boolean jsGet_checked(){
		return listItemVie.isChecked();
	}
	
	public void jsSet_target(String target)
	{
		// Only "_self", "_parent" and "_top" are kept; anything else, including null or "_new", is
		// stored as "_blank". The string goes into the attributes and its numeric type into the
		// view.
		if (!("_self".equals(target) || "_parent".equals(target)
				|| "_top".equals(target)))
			target = "_blank";
		AttributeSet set = listItemVie.getAttributes();
		set.setAttribute(234, target);
		listItemVie.target_ = Utils.getTargetTypebyString(target);
	}
	
	public String jsGet_target()
	{
		return Utils.getTargetType(listItemVie.target_); 
	}
	
	public void jsSet_capcolor(String capcolor)
	{
		if(capcolor!=null){
			// parseColor receives 0 as its fallback, and any result of 0 is replaced with white
			// before being stored in the view and the attributes.
			listItemVie.capColor_ = CSSUtil.parseColor(capcolor, (short)0);
			if(listItemVie.capColor_ == 0){
				listItemVie.capColor_ = UIbase.COLOR_White;
			}
			AttributeSet set = listItemVie.getAttributes();
			set.setAttribute(261, listItemVie.capColor_);
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}
	
	public String jsGet_capcolor()
	{
	    int capcolor = listItemVie.getCaptionFontColor();
		// Masks off everything above the low 24 bits, so 0xFF336699 is returned as "#336699".
		return String.format("#%06x", 0xFFFFFF & capcolor);
	}
	
	public void jsSet_sndcolor(String sndcolor)
	{
		if(sndcolor!=null){
			// Same parsing and white fallback as the caption colour, stored under its own
			// attribute.
			listItemVie.sndCapColor_ = CSSUtil.parseColor(sndcolor, (short)0);
			if(listItemVie.sndCapColor_ == 0){
				listItemVie.sndCapColor_ = UIbase.COLOR_White;
			}
			AttributeSet set = listItemVie.getAttributes();
			set.setAttribute(262, listItemVie.sndCapColor_);
			listItemVie.setInitial(false);
			listItemVie.invalidate();
		}
	}
	
	public String jsGet_sndcolor()
	{	
	   int nPenColor = listItemVie.getSndCaptionFontColor();		
	
		return String.format("#%06x", 0xFFFFFF & nPenColor);
	}
	
	public void jsSet_disabled(boolean bIsDisabled){
		listItemVie.setDisabled(bIsDisabled);
	}
	
	public boolean jsGet_disabled(){
		return listItemVie.getDisabled();
	}
	
	public String jsGet_id(){
		return listItemVie.getID();
	}
	
	public String jsGet_name(){
		return listItemVie.getName();
	}
	
	public String getClassName()
	{
		return "JSListItemValue";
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
		return "listitem";
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public void jsFunction_blur()
	{
		// Focus changes go straight to the view in both directions.
		listItemVie.setFocus(false);
	}
	
	public void jsFunction_focus()
	{	
		listItemVie.setFocus(true);
	}
}

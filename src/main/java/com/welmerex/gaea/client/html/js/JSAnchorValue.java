/*
 * Exposes a LabelView to scripts as an anchor-like object. The jsGet_ and jsSet_ methods read and
 * write numbered entries in the view's AttributeSet, and the jsFunction_ methods drive focus and
 * clicks on the view. setView must run before any other accessor, because it is the only place
 * label_ is assigned and every accessor dereferences label_ directly. Writing innerHTML updates
 * both the attribute set and the displayed value, then reports a size change to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSAnchorValue extends JSCtrlValue {
	private static final long serialVersionUID = 5976590326274424219L;

	/**
	 * Holds the same view object passed to super.setView, kept under its concrete type so
	 * label-specific calls need no cast.
	 */
	private LabelView label_;

	@Override
	public void setView(View aLabel){
		super.setView(aLabel);
		label_ = (LabelView)aLabel;
	}
	
	public String jsGet_href(){
		AttributeSet aAttrib = label_.getAttributes();
		String sHref = aAttrib.getAttribute_Str(216, "");
		// Guards against the attribute set returning null despite the "" default, so scripts
		// always receive a string from this getter.
		if( sHref==null ) sHref = "";
		return sHref;
	}
	
	public String jsGet_id(){
		AttributeSet aAttrib = label_.getAttributes();
		return aAttrib.getAttribute_Str(228, "");
	}
	
	public String jsGet_name(){
		AttributeSet aAttrib = label_.getAttributes();
		return aAttrib.getAttribute_Str(200, "");
	}
	
	public String jsGet_innerHTML(){
		return label_.getValue();
	}
	
    public String jsGet_target(){
    	AttributeSet aAttrib = label_.getAttributes();
		// Unlike the other getters, an unset target reads as "_blank" rather than an empty string.
		return aAttrib.getAttribute_Str(234, "_blank");
	}
	
	public void jsSet_target(String pTarget){
		// Null or empty input is ignored and the attribute keeps its old value. Otherwise the text
		// is converted to a target code and back, so what gets stored is what Utils.getTargetType
		// yields for that code, not the raw script string.
		if( pTarget!=null && pTarget.length()>0 ){
			AttributeSet aAttrib = label_.getAttributes();
			
			short nTarget = Utils.getTargetTypebyString(pTarget);
			String sTarget = Utils.getTargetType(nTarget);
			
			aAttrib.setAttribute(234, sTarget);
		}
	}
    
	public String jsGet_type(){
		return "A";
	}
	
	public void jsSet_href(String href){
		AttributeSet att = label_.getAttributes();
		att.setAttribute(216, href);
	}
	
	public void jsSet_innerHTML(String strValue){
		AttributeSet att = label_.getAttributes();
		att.setAttribute(201, strValue);
		label_.setValue(strValue);
		// Flags both width and height as changed, so preferenceChanged reports that the view's
		// preferred size may differ in both dimensions after the new content is set.
		EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
		evt.changWidth = true;
		evt.changHeight = true;
		label_.preferenceChanged(evt);
	}
	
	public void jsFunction_blur(){
		boolean bHasFocus = false;
		label_.setFocus(bHasFocus);
	}
	
	public void jsFunction_click(){
		label_.imitateClick();
	}
	
	public void jsFunction_focus(){
		boolean bHasFocus = true;
		label_.setFocus(bHasFocus);
	}
	
	public LabelView getView(){
		return label_;
	}
	

	@Override
	public String getClassName() {
		return "JSAnchorValue";
	}

	public String jsGet_className(){
		return label_.getCssClassName();
	}
	
	public void jsSet_className( String className ){
		label_.setCssClassName(className);
	}
	
	public String jsGet_objName() {
		// tag type 37 is a font tag
		return (label_.getTagType()==37) ?"font" :"anchor";
	}
	
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

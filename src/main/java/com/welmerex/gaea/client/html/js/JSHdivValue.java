/*
 * Exposes an HDivView to scripts. Id and name come from the view's attribute table, and the scroll
 * callback and inner HTML are read from and written to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HDivView;
import com.welmerex.gaea.client.html.view.View;

public class JSHdivValue extends JSCtrlValue{
	private static final long serialVersionUID = 4507984111823185129L;
	private HDivView hdiv_;
	public String getClassName() {
		return "JSHdivValue";
	}
	
	public void setView(View v){
		super.setView(v);
		hdiv_ = (HDivView) v;
	}
	
	public String jsGet_id(){
		// Reads by numeric attribute key and falls back to an empty string when the attribute is
		// absent.
		return hdiv_.getAttributes().getAttribute_Str(228,"");
	}
	
	public String jsGet_name() {
		return hdiv_.getAttributes().getAttribute_Str(200, "");
	}		
	public boolean jsGet_isup(){
		return hdiv_.getType();
	}
	public Object jsGet_onscroll(){
		return hdiv_.getOnScroll();
	}
	public void jsSet_onscroll(Object fun){
		// A scroll callback set before a view is attached is silently dropped.
		if(hdiv_!=null){
			hdiv_.callBackFun_=fun;
		}
	}
	public String jsGet_innerHTML() {
		return hdiv_.getInnerHtml();
	}
	public void jsSet_innerHTML(String innerHTML) {
		// Parsing the new HTML uses the context held by the superclass's window_.
		hdiv_.setInnerHtml(innerHTML , window_.context_);
	}
}

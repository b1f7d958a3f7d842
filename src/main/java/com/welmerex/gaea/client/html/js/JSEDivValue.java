/*
 * Lets page scripts read and change an ediv element. setView caches the EDivView, and each
 * property then goes through that view or its AttributeSet, keyed by numeric attribute codes.
 * Where the view also keeps its own copy (href_, target_), the setters write both the attribute
 * and the field so they stay in step.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.EDivView;
import com.welmerex.gaea.client.html.view.View;

public class JSEDivValue extends JSCtrlValue {
	private EDivView div_;

	public void setView(View _view) {
		super.setView(_view);
		div_ = (EDivView) _view;
	}

	public String jsGet_id() {
		AttributeSet as = div_.getAttributes();
		return (as.getAttribute_Str(228, ""));
	}

	public String jsGet_name() {
		AttributeSet as = div_.getAttributes();
		return (as.getAttribute_Str(200, ""));
	}

	public String jsGet_innerHTML() {
		return div_.toinnerXml();
	}

	public String jsGet_href() {
		AttributeSet as = div_.getAttributes();
		// Reading also refreshes the view's cached href_ from the attribute, so a getter call
		// overwrites any value that was set on the field alone.
		div_.href_ = as.getAttribute_Str(216, "");
		return div_.href_;
	}
	
	public void jsSet_href(String _url){
		AttributeSet as=div_.getAttributes() ;
		as.setAttribute(216, _url) ;
		div_.href_=_url ;
		return ;
	}

	public String jsGet_target() {
		 String target=div_.getAttributes().getAttribute_Str(234, "") ;
		 // Any value other than _self, _parent or _top, including an empty or missing attribute,
		 // reads as _blank; jsSet_target applies the same rule before storing.
		 if("_self".equals(target)||"_parent".equals(target)||"_top".equals(target)) return target ;
		 return "_blank" ;
	}
	public void jsSet_target(String _target){
		AttributeSet as=div_.getAttributes() ;
		if(!("_self".equals(_target)||"_parent".equals(_target)||"_top".equals(_target))){
			_target="_blank" ;
		}
		
		as.setAttribute(234, _target);
		div_.target_=_target ;
		
		return ;
	}
	public void jsSet_innerHTML(String _innerHTML) {
		div_.setInnerHtml(_innerHTML,this.window_.context_) ;
	}

	public boolean jsFunction_append(Object[] params) {
		boolean result = false;
		String html = JSUtil.getParamString(params, 0);
		Integer pos = JSUtil.getParamInteger(params, 1);
		// A missing position defaults to 0; with no html string the call returns false without
		// touching the view.
		if (pos == null) {
			pos = new Integer(0);
		}
		if (html != null && pos != null) {
			result=div_.appendHtml(html, pos.intValue()) ;
		} else {
			return result ;
		}
		return result ;
	}

	public EDivView getView() {
		return div_;
	}

	public String getClassName() {
		return "JSEDivValue";
	}
	
	public String jsGet_className() {
        return div_.getCssClassName();
    }

    public void jsSet_className(String className) {    
        div_.setCssClassName(className);
    }
	
	public String jsGet_objName() 
	{
		return "ediv";
	}
	
	public Object jsGet_style(){
		return style ;
	}
}

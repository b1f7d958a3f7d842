/*
 * Exposes a div view to Rhino scripts as a JavaScript object whose jsGet_/jsSet_/jsFunction_
 * members become properties and functions. Every member reads or writes the DivView stored by
 * setView, so setView must be called before any of them. The href and target setters write the
 * view's attribute set and also mirror the value on the view's href_ and target_ fields.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.View;

public class JSDivValue extends JSCtrlValue {
	private static final long serialVersionUID = 4507984111823185129L;

	private DivView div_;

	@Override
	public void setView(View view) {
		super.setView(view);
		this.div_ = (DivView) view;
	}

	public String jsGet_id() {
		AttributeSet attrs;
		attrs = this.div_.getAttributes();
		return attrs.getAttribute_Str(228, "");
	}

	public String jsGet_name() {
		AttributeSet attrs;
		attrs = this.div_.getAttributes();
		return attrs.getAttribute_Str(200, "");
	}

	public String jsGet_innerHTML() {
		return this.div_.toinnerXml();
	}

	/**
	 * Re-reads attribute 216 on every access and copies it into href_, so the field stays in step
	 * with writes made through the attribute set elsewhere.
	 */
	public String jsGet_href() {
		AttributeSet attrs = this.div_.getAttributes();
		this.div_.href_ = attrs.getAttribute_Str(
				216, "");
		return this.div_.href_;
	}

	public void jsSet_href(String v) {
		AttributeSet attrs = this.div_.getAttributes();
		attrs.setAttribute(216, v);
		this.div_.href_ = v;
	}

	/**
	 * Any stored value other than "_parent", "_self" or "_top" is reported as "_blank": a missing
	 * attribute (default "") gives "_blank", and "_top" stays "_top".
	 */
	public String jsGet_target() {
		AttributeSet attrs = this.div_.getAttributes();
		String target = attrs.getAttribute_Str(
				234, "");

		if (!"_parent".equals(target)
				&& !"_self".equals(target)
				&& !"_top".equals(target)){
			target = "_blank";
		}
		
		return target;
	}

	/**
	 * Normalizes the same way as the getter before storing, so the attribute and target_ only ever
	 * receive one of the four recognized values.
	 */
	public void jsSet_target(String v) {
		AttributeSet attrs = this.div_.getAttributes();

		if (!"_parent".equals(v)
				&& !"_self".equals(v)
				&& !"_top".equals(v))
			v = "_blank";

		attrs.setAttribute(234, v);
		this.div_.target_ = v;
	}

	public void jsSet_innerHTML(String value) {
		this.div_.setInnerHtml(value, this.window_.context_);
	}

	/**
	 * params[0] is the HTML text and params[1] an optional index that defaults to 0; with no HTML
	 * the call returns false without touching the view, otherwise it returns the result of
	 * appendHtml.
	 */
	public boolean jsFunction_append(Object[] params) {
		String html = JSUtil.getParamString(params, 0);
		Integer index = JSUtil.getParamInteger(params, 1);
		if (index == null) {
			index = Integer.valueOf(0);
		}

		if (html == null || index == null) {
			return false;
		}

		return this.div_.appendHtml(html, index);
	}

	public DivView getView() {
		return this.div_;
	}

	@Override
	public String getClassName() {
		return "JSDivValue";
	}
	public String jsGet_className(){
		return this.div_.getCssClassName();
	}
	public void jsSet_className(String className){
		this.div_.setCssClassName(className);
	}
	
	public String jsGet_objName()
	{
		return "div";
	}
	@Override
	public Object jsGet_style() {
		return this.style;
	}
}

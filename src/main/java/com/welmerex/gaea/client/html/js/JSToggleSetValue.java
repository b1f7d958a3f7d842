/*
 * Exposes a ToggleSetView to script as a control object: setView keeps a typed reference, and the
 * id, innerHTML and className accessors all read or write that view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.ToggleSetView;
import com.welmerex.gaea.client.html.view.View;

public class JSToggleSetValue extends JSCtrlValue {
	
	private static final long serialVersionUID = 4507984111823185129L;
	private ToggleSetView toggleset;
	
	/**
	 * Must run before any accessor. The cast throws ClassCastException for any view that is not a
	 * ToggleSetView.
	 */
	public void setView(View view) {
		super.setView(view);
		toggleset = (ToggleSetView)view;
	}

	public String jsGet_id(){
		return toggleset.getAttributes().getAttribute_Str(228, "");
	}
	
	public String jsGet_innerHTML() {
		return toggleset.toinnerXml();
	}
	
	public void jsSet_innerHTML(String innerHTML) {
		toggleset.setInnerHtml(innerHTML,window_.context_);
	}
	
	public ToggleSetView getView(){
		return toggleset;
	}
	public String getClassName() {
		return "JSToggleSetValue";
	}
	
	public String jsGet_className() {
		return toggleset.getCssClassName();
	}

	public void jsSet_className(String className) {
		toggleset.setCssClassName(className);
	}
	
	public String jsGet_objName() {
		return "toggleset";
	}
	
	/**
	 * Returns the inherited style field directly, where the sibling wrappers call
	 * super.jsGet_style().
	 */
	public Object jsGet_style(){
		return style;
	}
}

/*
 * Binds a printer control to script properties. Each getter and setter forwards to the PrinterView
 * stored by setView, which also hands the view to JSCtrlValue. Disabled and read-only are read
 * from the view's fields but changed through its setters, and focus and blur both go through
 * setFocus.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.PrinterView;
import com.welmerex.gaea.client.html.view.View;

public class JSPrinterValue extends JSCtrlValue {
	private static final long serialVersionUID = -4739800073893280334L;
	
	/**
	 * Assigned only in setView; every accessor assumes it has been set.
	 */
	private PrinterView printerView_;
	public void setView(View v) {
		super.setView(v);
		printerView_ = (PrinterView)v;
	}
	
	public String jsGet_id() {
		return printerView_.getID();
	}


	public String jsGet_name() {
		return printerView_.getName();
	}

	
	public String jsGet_value() {
		return printerView_.getValue();
	}

	public void jsSet_value(String value) {
		printerView_.setValue(value);
	}
	
	public boolean jsGet_disabled() {
		return printerView_.isDisabled_;
	}

	public void jsSet_disabled(boolean value) {
		printerView_.setDisabled(value);
	}
	
	
	public boolean jsGet_readonly() {
		return printerView_.isReadOnly_;
	}

	public void jsSet_readonly(boolean value) {
		printerView_.setReadOnly(value);
	}
	

	public void jsFunction_blur() {
		printerView_.setFocus(false);
	}
	
	public void jsFunction_focus() {
		printerView_.setFocus(true);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}



	public String jsGet_className() {
		return printerView_.getCssClassName();
	}

	public void jsSet_className(String oper) {
		printerView_.setCssClassName(oper);
	}
	

	
	public String getClassName() {
		return "JSPrinterValue";
	}

	public String jsGet_objName() {
		// The name comes from the view's type rather than a fixed string.
		return printerView_.getType();
	}
}

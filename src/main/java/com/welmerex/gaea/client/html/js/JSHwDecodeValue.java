/*
 * Exposes a BluetoothScanView to page scripts, and each property getter or setter forwards
 * straight to that view. setView must run first, because decodeView stays null until then and any
 * accessor would fail.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.BluetoothScanView;
import com.welmerex.gaea.client.html.view.View;

public class JSHwDecodeValue extends JSCtrlValue{

	private static final long serialVersionUID = -6785932596829179719L;
	private BluetoothScanView decodeView;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		// The cast fails if the bound view is not a BluetoothScanView.
		decodeView = (BluetoothScanView) view;
	}

	public String jsGet_id() {
		return decodeView.getID();
	}

	public String jsGet_name() {
		return decodeView.getName();
	}

	public String jsGet_value() {
		return decodeView.getValue();
	}

	public void jsSet_value(String value) {
		// A null value from a script is ignored, so the view keeps its current value.
		if(value != null)
		 decodeView.setValue(value);
	}
	
    public boolean jsGet_disabled() {
    	return decodeView.isDisabled();
    }

    public void jsSet_disabled(boolean disabled) {
    	decodeView.setDisabled(disabled);
    }


	public boolean jsGet_readonly() {
		return decodeView.isReadOnly();
	}

	public void jsSet_readonly(boolean readOnly) {
		decodeView.setReadOnly(readOnly);
	}

	public void jsSet_neededit(boolean neededit) {
		decodeView.setNeededit(neededit);
	}

	public boolean jsGet_neededit() {
		return decodeView.isNeedEdit();
	}

	public String getClassName() {

		// Scripts see the class name "HwDecodeValue", not the Java class name.
		return "HwDecodeValue";
	}

	public String jsGet_className() {
		return decodeView.getCssClassName();
	}

	public void jsSet_className(String className) {
		decodeView.setCssClassName(className);
	}

	public String jsGet_objName() {
		// objName reports the view's input type.
		return decodeView.getInputtype();
	}

	public Object jsGet_style() {		
		return super.jsGet_style();
	}
	
   	/**
	 * 点击事件
	 */
    public void jsFunction_onclick(){
    	decodeView.imitateClick();
    }
    
}

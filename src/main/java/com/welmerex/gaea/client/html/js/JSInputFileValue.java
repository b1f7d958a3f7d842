/*
 * Script wrapper for a file-upload input. Properties pass through to an InputFileView, which
 * setView must supply first, and click opens the view's file picker. The disabled state is kept in
 * isDisabled_, which the getter reads directly.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.InputFileView;
import com.welmerex.gaea.client.html.view.View;

public class JSInputFileValue extends JSCtrlValue {

	private static final long serialVersionUID = -6521639368746655724L;
	private InputFileView fileView;
	public void setView(View v){
    	super.setView(v);
    	fileView = (InputFileView) v;
    }
	
	public void jsSet_disabled(boolean disabled) {
		// Both the flag and the view are updated, since jsGet_disabled reads only the flag.
		fileView.isDisabled_ = disabled;
		fileView.setDisabled(disabled);
	}
    
    public String jsGet_id(){
    	return fileView.getID();
    }
    
    public String jsGet_name() {
    	return fileView.getName();
    }
    
    public boolean jsGet_disabled() {
        return fileView.isDisabled_;
    }
    
    public String jsGet_value(){
    	return fileView.getValue();
    }
    
    public void jsSet_value(String value){
    	fileView.setValue(value);
    }
    
    /**
     * Always "file", whatever the view holds.
     */
    public String jsGet_type() {
    	return "file";
    }
        
	/**
	 * 使文本框失去焦点
	 */
	public void jsFunction_blur() {
		fileView.setFocus(false);
	}
	
	/**
	 * 使文本框获得焦点
	 */
	public void jsFunction_focus() {
		fileView.setFocus(true);
	}
	/**
	 * 使打开文件选择框
	 */
	public void jsFunction_click() {
		fileView.openFileSelectView();
	}
	
    public String getClassName() {
		return "JSInputFileValue";
	}

    public String jsGet_className(){
		return fileView.getCssClassName();
	}
	
	public void jsSet_className(String className) {
		fileView.setCssClassName(className);
	}
	
	public String jsGet_defaultpath(){
		return fileView.getDeFaultPath();
	}
	
	public void jsSet_defaultpath(String filepath){
		fileView.setDeFaultPath(filepath);
	}
	
	public String jsGet_objName(){		
		return "fileupload";
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}

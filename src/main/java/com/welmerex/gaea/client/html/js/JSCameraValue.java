/*
 * Exposes a camera view to scripts. Quality, capture width, mode, save path, file name, captured
 * value and thumbnail are read from or written to the CameraView cached by setView, which must be
 * called before any accessor.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.CameraView;
import com.welmerex.gaea.client.html.view.View;

/**
 * 摄像头控件接口 Camera.quality/Camera.mode/Camera.path/Camera.value/Camera.thumbnail
 *
 */
public class JSCameraValue extends JSCtrlValue {
	private static final long serialVersionUID = 5149797928518803387L;

	private CameraView cameraView;

	public void setView(View view) {
		super.setView(view);
		cameraView = (CameraView)view;
	}
	public JSCameraValue() {
		super();
	}
	public String jsGet_quality(){
		return cameraView.quality;
	}
	public void jsSet_quality(String quality){
		cameraView.setQuality(quality);
	}

	public void jsSet_pwidth(int w){
		cameraView.pwidth = w;
	}

	public int jsGet_pwidth(){
		return cameraView.pwidth;
	}

	public String jsGet_id(){
		return cameraView.sID;
	}
	public String jsGet_name(){
		return cameraView.getName();
	}
	/**
	 * The argument is cast to String, so a non-string script value throws ClassCastException. The
	 * field is stored before setMode is called with it.
	 */
	public void jsSet_mode(Object mode) {
		cameraView.mode = (String) mode;
		cameraView.setMode(cameraView.mode);
	}
	public String jsGet_mode(){
		return cameraView.mode;
	}
	/**
	 * Null or empty paths are ignored, leaving the previous directory in place.
	 */
	public void jsSet_path(String sPath){
		if(sPath != null && sPath.length() >0){
			cameraView.jsDirectory_ = sPath;
			cameraView.setDirectory(sPath);
		}
	}
	/**
	 * A script-set path wins when it is non-empty; with no path set, the getter reports the view's
	 * own directory_ instead.
	 */
	public String jsGet_path(){
		return cameraView.jsDirectory_!= null&&cameraView.jsDirectory_.length()>0?cameraView.jsDirectory_:cameraView.directory_;
	}
	public String jsGet_value(){
		return cameraView.value_;
	}
	public String jsGet_thumbnail(){
		return cameraView.thumbnail;
	}
	public String getClassName() {
		return "JSCameraValue";
	}
	public String jsGet_className(){
		return cameraView.getCssClassName();
	}
	public void jsSet_className(String className){
		cameraView.setCssClassName(className);

	}
	public String jsGet_objName() {
		return "camera";
	}
	public void jsFunction_blur()
	{	
		cameraView.setFocus(false);
	}

	public void jsFunction_focus()
	{	
		cameraView.setFocus(true);
	}

	public void jsSet_filename(String filename){
		cameraView.setFileName(filename);
	}
	public String jsGet_filename(){
		return cameraView.getFileName();
	}

	public Object jsGet_style(){
		return super.jsGet_style();
	}
}

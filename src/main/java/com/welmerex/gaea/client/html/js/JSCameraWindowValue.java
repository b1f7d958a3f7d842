/*
 * Exposes camera settings and actions to scripts by forwarding each property and call to one
 * static JSCameraWindowHolder that every instance shares. The two-argument constructor creates
 * that holder the first time it runs, and later instances reuse it, so settings made through one
 * script object are seen by all the others. Getters that check for the holder fall back to ""
 * (strings), 0 (pwidth) or 100 (compress) before it exists. Setters and getters that skip the
 * check need the holder to have been created first.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.Function;

public class JSCameraWindowValue extends JSCtrlValue {

	private static final long serialVersionUID = 6838749281512657096L;
	
	/**
	 * Shared by every instance and null until the first JSCameraWindowValue(glob, args) call.
	 */
	public static JSCameraWindowHolder camerawindowholder = null;
	
	public JSCameraWindowValue()
	{}
	
	public JSCameraWindowValue(JSWindowValue glob, Object[] args)
	{
		glob_ = glob;
		// Runs only once, so a second camera window object keeps the mode, quality and path set
		// through the first.
		if(camerawindowholder == null){
			camerawindowholder =  new JSCameraWindowHolder();
		}
	}
	
	public String jsGet_objName() {
		return "camerawindow";
	}
	
	public Function jsGet_onCallback()
	{
		return (camerawindowholder!=null)? camerawindowholder.onCallback:null;
	}
	
	public void jsSet_onCallback(Function onchange)
	{
		if(camerawindowholder != null){
			camerawindowholder.onCallback = onchange;
			// Stores this wrapper with the callback, so the last instance to set onCallback
			// replaces any earlier pair.
			camerawindowholder.thisObj = this;
		}
	}
	public String jsGet_mode()
	{
		// Any stored mode other than video or videoaudio (case-insensitive) reads back as "still":
		// "photo" gives "still", and "VIDEO" comes back as stored, "VIDEO". The stored mode must
		// be non-null.
		return  (camerawindowholder!=null)? (!camerawindowholder.mode.equalsIgnoreCase("video")  && !camerawindowholder.mode.equalsIgnoreCase("videoaudio")? "still":camerawindowholder.mode) : "";
	}
	public void jsSet_mode(String mode)
	{
		// Normalizes when writing as well, so the holder only ever gets "still" or a video mode
		// from here. A null argument throws.
		camerawindowholder.mode = !mode.equalsIgnoreCase("video") && !mode.equalsIgnoreCase("videoaudio")? "still":mode;
	}
	
	public String jsGet_quality()
	{
		// Same folding for quality: "medium" reads as "normal", while "LOW" and "high" come back
		// unchanged.
		return (camerawindowholder!=null)? (!camerawindowholder.quality.equalsIgnoreCase("low")  && !camerawindowholder.quality.equalsIgnoreCase("high")? "normal" : camerawindowholder.quality) : "";
	}
	
	public void jsSet_quality(String quality)
	{
		camerawindowholder.quality = !quality.equalsIgnoreCase("low") && !quality.equalsIgnoreCase("high")? "normal" : quality;
	}
	
	public String jsGet_path()
	{
		return (camerawindowholder!=null)? camerawindowholder.path_ : "";
	}
	
	public void jsSet_path(String path)
	{
		camerawindowholder.setPath(path);
	}
	
	public String jsGet_filename()
	{
		return (camerawindowholder!=null)? camerawindowholder.fileName_ : "";
	}
	
	public void jsSet_filename(String filename)
	{
		camerawindowholder.setFileName(filename);
	}
	
	public String jsGet_value()
	{
		return (camerawindowholder!=null)? camerawindowholder.value_ : "";
	}
	
	public String jsGet_thumbnail()
	{
		return (camerawindowholder!=null)? camerawindowholder.thumbnail : "";
	}
	
	public void jsFunction_startCamera(){
		if(camerawindowholder!=null){
			camerawindowholder.startCamera();
		}
		 
	}
	
	public boolean jsFunction_isSuccess(){
		// Needs the holder to exist, since there is no null fallback here.
		return camerawindowholder.isSuccess();
	}
	
	public void jsSet_pwidth(int pwidth)
	{
		camerawindowholder.dstWidth = pwidth;
	}
	
	public void jsSet_cropwidth(int cropwidth)
	{
		camerawindowholder.cropwidth = cropwidth;
	}
	public int jsGet_cropwidth(){
		return camerawindowholder.cropwidth;
	}
	public void jsSet_savealbum(boolean savealbum)
	{
		camerawindowholder.savealbum = savealbum;
	}
	public boolean jsGet_savealbum(){
		return camerawindowholder.savealbum;
	}
	public void jsSet_usecustomcamera(boolean usecustomcamera)
	{
		camerawindowholder.usecustomcamera = usecustomcamera;
	}
	public boolean jsGet_usecustomcamera(){
		return camerawindowholder.usecustomcamera;
	}
	public void jsSet_isfront(boolean isfront)
	{
		camerawindowholder.isfront = isfront;
	}
	public boolean jsGet_isfront(){
		return camerawindowholder.isfront;
	}
	
	public void jsSet_iscrop(boolean iscrop){
		camerawindowholder.iscrop_ = iscrop;
	}
	public boolean jsGet_iscrop(){
		return camerawindowholder.iscrop_;
	}
	
	public int jsGet_pwidth(){
		return (camerawindowholder!=null)? camerawindowholder.dstWidth : 0;
	}
	
	public int jsGet_compress(){
		// A missing holder reads as 100, not 0 like pwidth.
		return (camerawindowholder!=null)? camerawindowholder.compress : 100;
	}
	
	public void jsSet_compress(int compress){
		if(camerawindowholder!=null)
			camerawindowholder.compress = compress;
	}
	
	public String getClassName() {
        return "CameraWindow";
    }
}

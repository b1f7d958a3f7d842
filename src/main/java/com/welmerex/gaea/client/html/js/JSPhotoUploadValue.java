/*
 * Exposes a photo-upload control to page scripts run by Rhino, where each jsGet_, jsSet_ and
 * jsFunction_ method becomes a script property or function. Nearly all of them forward to the
 * PhotoUpLoadView stored by setView, so setView must run before any of them is used. Functions
 * that take an index read the first script argument as an Integer and give null or false when it
 * is missing. The camera functions check the photo limit, create the capture file, then pass the
 * view's size, compression and path settings to Utils to start the camera or the album picker.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.PhotoUpLoadView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSPhotoUploadValue extends JSCtrlValue {
	private static final long serialVersionUID = -3393551364294376583L;

	/**
	 * Set only in setView and never checked for null, so any accessor called before binding throws
	 * NullPointerException.
	 */
	private PhotoUpLoadView photoUploadView_;
	@Override
	public void setView(View v) {
		// The cast throws ClassCastException if a view of another type is bound here.
		photoUploadView_ = (PhotoUpLoadView)v;
	}
	
	public JSPhotoUploadValue() {

	}
	
	public String jsGet_id() {
		return photoUploadView_.getID();
	}
	
	public String jsGet_name() {
		return photoUploadView_.getName();
	}
	
	public int jsGet_length() {	
		return photoUploadView_.getLength();
	}
	
	public int jsGet_selected() {
		return photoUploadView_.getSelected();
	}
	
	public String jsGet_rootpath() {	
		return photoUploadView_.getRootPath();
	}
	
	public String jsGet_foldername(){
		return photoUploadView_.getForderName();
	}
	
	public String jsGet_className() {
		return photoUploadView_.getCssClassName();
	}
	
	public void jsSet_className(String oper) {
		photoUploadView_.setCssClassName(oper);
	}
	
	/**
	 * toArray copies the view's list into the script array, so changes a script makes to that
	 * array do not reach the view.
	 */
	public Object jsFunction_getFilePaths(){
		ArrayList<String> filePaths = photoUploadView_.getFilePaths();
		return new NativeArray(filePaths.toArray());
	}
	
	public Object jsFunction_getThumbnailFilePaths(){
		ArrayList<String> filePaths = photoUploadView_.getThumbnailFilePaths();
		return new NativeArray(filePaths.toArray());
	}
	
	public String jsFunction_getFilePath(Object[] params){
		String rs = "";
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null)
			return null;
		
		ArrayList<String> filePaths = photoUploadView_.getFilePaths();
		// An index at or past the end gives an empty string, while a missing index gives null;
		// with three paths, index 3 returns "" and index 1 returns the second path.
		if(filePaths.size() > (int)index)
			rs = filePaths.get(index);
		
		return rs;
	}
	
	/**
	 * Wraps the file name the view gives for this index in a JSFileValue bound to glob_; a missing
	 * index, or a null or empty name, returns null to the script.
	 */
	public Object jsFunction_getFile(Object[] params){
		JSFileValue file = null;
		Integer index = JSUtil.getParamInteger(params, 0);
		String fileName = null;
		
		if (index != null) {
			fileName = photoUploadView_.getFile(index);
		}
		if (fileName != null && fileName.length() > 0) {
			file = new JSFileValue(glob_, fileName, false);
		}
		return file;
		
	}
	
	public String jsFunction_getDescribe(Object[] params){
		String description = "";
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null)
			return null;
		
		description = photoUploadView_.getDescribe(index);
		return description;
	}
	
	public boolean jsFunction_setDescribe(Object[] params){
		boolean rs = false;
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null)
			return rs;
		
		// The description may be null when the script passes only an index; the view's setDescribe
		// decides the result.
		String describe = JSUtil.getParamString(params, 1);
			
		rs =  photoUploadView_.setDescribe(index, describe);
		return rs;
	}
	
	public boolean jsFunction_load(Object[] params){
		String folderName = JSUtil.getParamString(params, 0);
		// Loading means pointing the view at another folder by name; the result comes from the
		// view.
		return photoUploadView_.setForderName(folderName);
	}
	
	public Object jsFunction_getDescribes(){
		ArrayList<String> rs = photoUploadView_.getAllDescribes();
		return new NativeArray(rs.toArray());
	}
	
	public String jsFunction_getSummary(Object[] params){
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null) {
			return null;
		}
		return photoUploadView_.getSummary(index);
	}
	
	
	public void jsFunction_openCameraUpload(Object[] params){
		// True shows the view's pop-up menu, false goes straight to the camera, and a missing
		// argument does nothing.
		Boolean isshow = JSUtil.getParamBoolean(params, 0);
		if(isshow == null)
			return;
		HtmlPage page = Utils.getPageButAlertPage();
		page.lastLink = null;
		final Context context =page.context_;
		if (isshow) {
			photoUploadView_.showPopMenu();
		} else {
			// Once the thumbnail count reaches photopNums a toast names the limit and nothing
			// opens; with a limit of 9 and 9 thumbnails, the camera is not started.
			if(photoUploadView_.thumbnailphotoPaths.size() >= photoUploadView_.photopNums){
				Toast.makeText(context, context.getString(R.string.exmobi_cameraalbum_canselect)+photoUploadView_.photopNums+context.getString(R.string.exmobi_cameraalbum_image), 1).show();	
				return;
			} 
			//带拍摄照片的目录
			photoUploadView_.creatCameraFile();
			
			// The capture file is created first, and the current thumbnail count is passed along
			// with the limit.
			Utils.toStartCamera(context, photoUploadView_.pWidth,photoUploadView_.thumbnailpwidth,photoUploadView_.compress,photoUploadView_,photoUploadView_.rootPath,photoUploadView_.thumbnailsRootPath,photoUploadView_.photopNums,photoUploadView_.thumbnailphotoPaths.size(),photoUploadView_.isfront,photoUploadView_.savealbum,photoUploadView_.pWidthIsSetByAttrs);
		}
	}
	
	public void jsFunction_openCameraUploadEx(Object[] params){
		// Type 0, also used when no argument is given, shows the menu; 1 opens the camera, 2 opens
		// the album, and any other value does nothing.
		int type = 0;
		if(params != null && params.length > 0){
			type = (int) JSUtil.getParamInteger(params, 0);
		}
		HtmlPage page = Utils.getPageButAlertPage();
		page.lastLink = null;
		final Context context =page.context_;
		if (type == 0) {
			photoUploadView_.showPopMenu();
		} else if(type == 1){
			if(photoUploadView_.thumbnailphotoPaths.size() >= photoUploadView_.photopNums){
				Toast.makeText(context, context.getString(R.string.exmobi_cameraalbum_canselect)+photoUploadView_.photopNums+context.getString(R.string.exmobi_cameraalbum_image), 1).show();	
				return;
			} 
			//带拍摄照片的目录
			photoUploadView_.creatCameraFile();
			
			Utils.toStartCamera(context, photoUploadView_.pWidth,photoUploadView_.thumbnailpwidth,photoUploadView_.compress,photoUploadView_,photoUploadView_.rootPath,photoUploadView_.thumbnailsRootPath,photoUploadView_.photopNums,photoUploadView_.thumbnailphotoPaths.size(),photoUploadView_.isfront,photoUploadView_.savealbum,photoUploadView_.pWidthIsSetByAttrs);
		} else if(type == 2){
			if(photoUploadView_.thumbnailphotoPaths.size() >= photoUploadView_.photopNums){
				Toast.makeText(context, context.getString(R.string.exmobi_cameraalbum_canselect)+photoUploadView_.photopNums+context.getString(R.string.exmobi_cameraalbum_image), 1).show();	
				return;
			} 
			//带拍摄照片的目录
			photoUploadView_.creatCameraFile();
			View titleBarView = null;
			// The title bar is looked up only when the view belongs to a page; otherwise null is
			// passed to the album.
			if(photoUploadView_.getPage() != null)
				titleBarView = photoUploadView_.getPage().getRootView().getTitleBarView();
			Utils.toOpenAlbum(context, photoUploadView_.pWidth,photoUploadView_.thumbnailpwidth,photoUploadView_.compress,photoUploadView_.photopNums,photoUploadView_.viewId,photoUploadView_.rootPath,photoUploadView_.thumbnailsRootPath,titleBarView,photoUploadView_.thumbnailphotoPaths.size(),"");
		} 
		
	}
	
	public boolean jsFunction_deleteFile(Object[] params){
		boolean rs = false;
		Integer index = JSUtil.getParamInteger(params, 0);
		if(index == null)
			return rs;
		
		rs =  photoUploadView_.deleteFile(index);
		return rs;
	}
	
	public boolean jsFunction_clearFile(){
		boolean rs = false;
		rs =  photoUploadView_.clearFile();
		return rs;
	}
	
	/**
	 * A fixed name, independent of the bound view.
	 */
	public String jsGet_objName() {
		return "photoupload";
	}
	
	@Override
	public String getClassName() {
		return "JSPhotoUploadValue";
	}
	
	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}

/*
 * Script wrapper for one photo entry of an album: id, caption, src and icon are read and written
 * on the PhotoInfo in photo, and setView keeps the owning AlbumView. The src and icon setters
 * store both the text the script assigned, which the getters return, and a resolved path for
 * display.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSPhotoValue extends JSCtrlValue {
	
	private static final long serialVersionUID = -5383044065075828505L;
	
	public AlbumView albumView;
	/**
	 * Starts as an empty PhotoInfo; setOption swaps in the entry to expose, and getView returns
	 * that same object.
	 */
	public AlbumView.PhotoInfo photo = new AlbumView.PhotoInfo();
	public JSPhotoValue() {
		super();
	}
	/**
	 * The window and arguments are ignored, so this form only builds an empty photo.
	 */
	public JSPhotoValue(JSWindowValue glob_, Object[] args) {
		super();
	}
	
	public void setOption(AlbumView.PhotoInfo photo_) {
		this.photo = photo_;
	}
	
	public void setView(View v)
	{
		super.setView(v);
		albumView = (AlbumView)v;
	}

	public String jsGet_id() {
		return photo.id;
	}
	
	public void jsSet_id(String value) {
		photo.id = value;
	}
	
	public String jsGet_src() {
		return photo != null ? photo.srcOriginal : "";
	}
	
	/**
	 * The original value is kept for the getter, while srcUrl gets the resolved path; values
	 * holding "http:/", "https:/" or "cache@" are stored unchanged.
	 */
	public void jsSet_src(String value) {
		// A null value leaves both the original and the resolved field unchanged.
		if (value != null) {
			photo.srcOriginal = value;
			if (!value.contains("http:/") && !value.contains("https:/") && !value.contains("cache@"))
			{
				HtmlPage page = Utils.getPageButAlertPage();
				value = Utils.getFileFullPath(
						page.appid_, value,
						page.pageLocation_,
						page.pushidentifier_);
			}
			photo.srcUrl = value;
		} 
	}
	
	public String jsGet_icon() {
		return photo != null ? photo.iconOriginal : "";
	}
	public void jsSet_icon(String value) {
		if (value != null) {
			photo.iconOriginal = value;
			// Same rule as src: other values are resolved with the current page's app id, page
			// location and push identifier before being stored in iconUrl.
			if (!value.contains("http:/") && !value.contains("https:/") && !value.contains("cache@"))
			{
				HtmlPage page = Utils.getPageButAlertPage();
				value = Utils.getFileFullPath(
						page.appid_, value,
						page.pageLocation_,
						page.pushidentifier_);
			}
			photo.iconUrl = value;
		} 
	}
	public String jsGet_caption() {
		return photo.caption;
	}
	public void jsSet_caption(String value) {
		photo.caption = value;
	}
	
	public String jsGet_objName() {
		return "photo";
	}
	public AlbumView.PhotoInfo getView(){
		return photo;
	}
	
	@Override
	public String getClassName() {
		return "Photo";
	}

}

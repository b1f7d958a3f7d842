/*
 * Script wrapper around an AlbumView: setView keeps a typed reference, and every other member
 * reads or changes the album through it, so setView must run before any script call. Photos cross
 * to scripts as JSPhotoValue wrappers built around AlbumView.PhotoInfo entries, and additions copy
 * a wrapper's fields back into a new PhotoInfo.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.AlbumView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.NativeArray;

public class JSAlbumValue extends JSCtrlValue {
	private static final long serialVersionUID = 3635956964955626073L;
	private AlbumView albumView;

	@Override
	public void setView(View value) {
		super.setView(value);
		// Any view that is not an AlbumView throws ClassCastException here.
		albumView = (AlbumView) value;
	}

	public String jsGet_id() {
		return albumView.getId();
	}

	public String jsGet_name() {
		return albumView.getName();
	}

	/**
	 * Builds new wrappers on every call, in photoList order, and each one also gets this album as
	 * its view.
	 */
	public Object jsFunction_getPhotos() {
		int len = albumView.photoList.size();
		List<Object> jsPhotos = new ArrayList<Object>(len);
		for (int i = 0; i < len; i++) {
			AlbumView.PhotoInfo photo = albumView.photoList.get(i);
			JSPhotoValue obj = new JSPhotoValue();
			obj.setOption(photo);
			obj.setView(albumView);
			jsPhotos.add(obj);
		}
		return new NativeArray(jsPhotos);
	}

	/**
	 * Linear search that takes the first photo whose id matches. An unknown or missing id returns
	 * null, and the returned wrapper gets no view, unlike those from getPhotos.
	 */
	public Object jsFunction_getPhoto(Object[] objs) {
		String id = JSUtil.getParamString(objs, 0);
		if (id != null) {
			AlbumView.PhotoInfo photo = null;
			int len = albumView.photoList.size();
			for (int i = 0; i < len; i++) {
				AlbumView.PhotoInfo candidate = albumView.photoList.get(i);
				if (candidate.id.equals(id)) {
					photo = candidate;
					break;
				}
			}
			if (photo == null) {
				return null;
			}
			JSPhotoValue photoValue = new JSPhotoValue();
			photoValue.setOption(photo);
			return photoValue;
		}
		return null;
	}

	public boolean jsFunction_addPhoto(Object[] objs) {
		// Needs exactly two arguments: a JSPhotoValue and an Integer index. Any other shape
		// returns false without touching the album.
		if (objs.length == 2 && objs[0] instanceof JSPhotoValue
				&& objs[1] instanceof Integer) {
			JSPhotoValue photo_ = (JSPhotoValue) objs[0];
			int index = (Integer) objs[1];
			// The four fields are copied into a fresh PhotoInfo, so the album does not hold the
			// script wrapper's own object.
			AlbumView.PhotoInfo photo = new AlbumView.PhotoInfo();
			photo.id = photo_.photo.id;
			photo.caption = photo_.photo.caption;
			photo.iconUrl = photo_.photo.iconUrl;
			photo.srcUrl = photo_.photo.srcUrl;
			return albumView.addPhoto(photo, index);
		}
		return false;
	}

	public boolean jsFunction_removePhotoAt(Object[] objs) {
		Integer index = JSUtil.getParamInteger(objs, 0);
		// A missing index returns false. The result otherwise comes from albumView.removePhotoAt.
		if (index != null) {
			return albumView.removePhotoAt(index);
		}
		return false;
	}

	public boolean jsFunction_removePhotoById(Object[] objs) {
		String id = JSUtil.getParamString(objs, 0);
		if (id != null) {
			return albumView.removePhotoById(id);
		}
		return false;
	}

	public String jsGet_objName() {
		return "album";
	}

	@Override
	public String getClassName() {
		return "JSAlbumValue";
	}

	public String jsGet_className() {
		return albumView.getCssClassName();
	}

	public void jsSet_className(String value) {
		albumView.setCssClassName(value);
	}

	@Override
	public Object jsGet_style() {
		return super.jsGet_style();
	}
}

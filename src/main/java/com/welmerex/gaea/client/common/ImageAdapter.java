/*
 * Feeds a Gallery from a fixed list of ImageViews given at construction, returning each stored
 * view itself rather than inflating a view or reusing convertView. Each returned view is set to
 * fill its gallery cell and given a transparent background.
 */
package com.welmerex.gaea.client.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	public ImageAdapter(ArrayList<ImageView> views) {
		childViews_ = views;
	}

	public void setType(int gallerytype) {

	}

	public int getCount() {
		return childViews_.size();
	}

	public Object getItem(int position) {
		// The item is its position, not the view.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int count = childViews_.size();
		// Out-of-range positions and an empty list yield null.
		if (childViews_ == null || (childViews_.size() == 0) || position < 0
				|| position >= count)
			return null;
		v = childViews_.get(position);
		v.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		v.setBackgroundColor(0x00000000);
		return v;
	}

	public void dispose() {
		
	}	
	private ArrayList<ImageView> childViews_;
}

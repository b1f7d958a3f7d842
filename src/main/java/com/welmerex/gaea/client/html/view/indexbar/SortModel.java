package com.welmerex.gaea.client.html.view.indexbar;

import android.graphics.drawable.Drawable;

/**
 * One row of an index bar list: name and phone, the letter it sorts under and the letter shown,
 * its icon (with the state of its network request) and the link it opens.
 */
public class SortModel {
	private String name;
	private String phone;
	private String sortLetters;
	private String showLetters;
	public String icon;
	public Drawable localDrawable;
	/** The icon was asked for over the network / that request failed. */
	public boolean imageRequest;
	public boolean isNetImageError;
	public String href;
	public String target;
	public String urltype;
	public String filename;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getShowLetters() {
		return showLetters;
	}

	public void setShowLetters(String showLetters) {
		this.showLetters = showLetters;
	}
}

package com.welmerex.gaea.client.html.activity.photoupload;

import java.util.List;

/**
 * Hands the pictures of the chosen album folder from the folder list to the picture grid.
 */
public class DataHolder {

	private static final DataHolder instance = new DataHolder();
	private List<ImageItem> data;

	public static DataHolder getInstance() {
		return instance;
	}

	public List<ImageItem> getData() {
		return data;
	}

	public void setData(List<ImageItem> data) {
		this.data = data;
	}
}

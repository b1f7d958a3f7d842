package com.welmerex.gaea.client.html.activity.photoupload;

import java.util.ArrayList;
import java.util.List;

/**
 * The album selection shared by the album screens: the pictures shown (dataList), the pictures
 * selected (selectbmp), how many may be selected (nums) and how many are (selectNums).
 */
public class AlbumBimp {

	public static int nums = 5;
	public static int selectNums = 0;
	public static List<ImageItem> dataList = new ArrayList<ImageItem>();
	public static List<ImageItem> selectbmp = new ArrayList<ImageItem>();

	/** Clears the selection; with clearData the shown pictures too. */
	public static void destroy(boolean clearData) {
		for (ImageItem item : selectbmp) {
			item.isSelected = false;
		}
		selectbmp.clear();
		if (clearData) {
			dataList.clear();
		}
	}
}

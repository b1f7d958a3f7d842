package com.welmerex.gaea.client.html.activity.photoupload;

/**
 * A picture of the device album: its media id and file path, and whether it is selected.
 */
public class ImageItem {
	public String imageId;
	public String imagePath;
	public boolean isSelected;
}

package com.welmerex.gaea.client.html.activity.photoupload;

import java.util.ArrayList;
import java.util.List;

/**
 * An album folder: its name, its pictures and their number.
 */
public class ImageBucket {
	public String bucketName;
	public int count;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}

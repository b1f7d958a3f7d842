package com.welmerex.gaea.client.html.view.imgpreview;

/**
 * One picture of a photo preview: its source and the title and text shown with it.
 */
public class ImgInfo {
	public String src;
	public String title;
	public String content;
}

package com.welmerex.gaea.client.html.view.imgpreview;

/**
 * The settings of a photo preview: type, first picture (1-based), colours, page link and the
 * cache and download switches.
 */
public class ImgPreviewInfo {
	public String type;
	public int index;
	public String charset;
	public String bgColor;
	public int statusBarBgColor;
	public String pageText;
	public String pageHref;
	public String cache;
	public String download;
}

package com.welmerex.gaea.client.html.css;

/**
 * The resolved style values a view starts with (View.initCSS): width and height (-1 when
 * unset), background colour, font size, font colour and text alignment.
 */
public class CSS {
	public int width = -1;
	public int height = -1;
	public int bgColor;
	public int fontSize;
	public int fontColor = -1;
	public int fontAlign;

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontAlign(int fontAlign) {
		this.fontAlign = fontAlign;
	}
}

/*
 * Holds one entry's text, icon, selectable flag, ARGB text color and font size, style and weight,
 * which IconTextView reads when building a row. Entries sort by their text.
 */
package com.welmerex.gaea.client.view;

import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.html.css.CSSTable;

/**
 * 文本显示，带图标，带特定颜色，带字体样式字体大小
 * 
 */
public class IconText implements Comparable<IconText> {

private String mText = "";

private Drawable mIcon;

private boolean mSelectable = false;

/**
 * Opaque white unless a constructor receives a non-null color or SetmTextColor is called.
 */
private int mTextColor = 0xffffffff;

/**
 * textSize, fontStyle and fontweight stay 0 unless a CSSTable is passed or a setter is called.
 */
private int textSize;

private int fontStyle;

private int fontweight;

/**
 * Only the five-argument constructor sets this; otherwise it stays null.
 */
public String id;

public IconText(String text, Drawable bullet) {

	mIcon = bullet;

	mText = text;

}

/**
* @param text
* @param bullet
* @param textColor
* @param css
*/
public IconText(String text, Drawable bullet, Integer textColor,
		CSSTable css) {

	mIcon = bullet;
	mText = text;

	if (textColor != null) {
		mTextColor = textColor;
	}
	// A null css leaves the three font fields at 0, which IconTextView renders as neither bold nor
	// italic.
	if (css != null) {
		textSize = css.getFontSize(1, true);
		fontStyle = css.getFontStyle();
		fontweight = css.getFontWeight(8);

	}

}

/**
 * Same as the four-argument constructor, but also records id.
 */
public IconText(String id, String text, Drawable bullet, Integer textColor,
		CSSTable css) {

	this.id = id;
	mIcon = bullet;
	mText = text;

	if (textColor != null) {
		mTextColor = textColor;
	}
	if (css != null) {
		textSize = css.getFontSize(1, true);
		fontStyle = css.getFontStyle();
		fontweight = css.getFontWeight(8);
	}
}

/**
 * @return textSize
 */
public int getTextSize() {
	return textSize;
}

/**
 * @param textSize
 */
public void setTextSize(int textSize) {
	this.textSize = textSize;
}

/**
 * @return fontStyle
 */
public int getFontStyle() {
	return fontStyle;
}

/**
 * @param fontStyle
 */
public void setFontStyle(int fontStyle) {
	this.fontStyle = fontStyle;
}

/**
 * @return fontweight
 */
public int getFontweight() {
	return fontweight;
}

/**
 * @param fontweight
 */
public void setFontweight(int fontweight) {
	this.fontweight = fontweight;
}

public boolean isSelectable() {
	return mSelectable;

}

public void setSelectable(boolean selectable) {

	mSelectable = selectable;

}

public String getText() {
	return mText;

}

public void setText(String text) {

	mText = text;

}

public void setIcon(Drawable icon) {
	mIcon = icon;

}

public Drawable getIcon() {
	return mIcon;

}

/**
* @param color
*/
public void SetmTextColor(int color) {
	mTextColor = color;

}

/**
* @return mTextColor
*/
public int getmTextColor() {
	return mTextColor;

}

public int compareTo(IconText aIconText) {
	// Orders by String.compareTo on the texts; a null text on this entry throws
	// IllegalArgumentException, while a null text on the other entry is handed to
	// String.compareTo, which throws NullPointerException.
	if (mText != null)
		return mText.compareTo(aIconText.getText());
	else
		throw new IllegalArgumentException();
}

}

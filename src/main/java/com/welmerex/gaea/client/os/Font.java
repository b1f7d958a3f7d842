/*
 * Carries a style bit mask, a size and colour settings for one font, and defines the flag bits,
 * combined style masks and size constants used to build them. The static helpers measure text
 * height with an Android Paint or ask ResMng for the default large and small sizes.
 */
package com.welmerex.gaea.client.os;

import android.graphics.Paint;

public class Font {
	// 常量变量定义
	public static final int FONTFLAG_NONE = 0x0;
	/**
	 * Single-bit flags: UNDERLINE is bit 0 (1), SUPERSCRIPT bit 2 (4), PLAIN bit 3 (8), BOLD bit 4
	 * (16) and ITALIC bit 5 (32). The combined masks below are ORs of these.
	 */
	public static final int FONTFLAG_SUPERSCRIPT = 0x1 << 2; // 上标
	public static final int FONTSTYLE_PLAIN = 0x1 << 3;
	public static final int FONTSTYLE_UNDERLINE = (0x1 << 0); // 下划线
	public static final int FONTSTYLE_BOLD = 0x1 << 4; // 加粗
	public static final int FONTSTYLE_ITALIC = 0x1 << 5;

	public static final int FONTSTYLE_NORMAL_BOLD = FONTSTYLE_PLAIN | FONTSTYLE_BOLD;
	public static final int FONTSTYLE_NORMAL_ITALIC = FONTSTYLE_PLAIN | FONTSTYLE_ITALIC;
	public static final int FONTSTYLE_BOLD_ITALIC = FONTSTYLE_PLAIN | FONTSTYLE_BOLD | FONTSTYLE_ITALIC;

	/**
	 * Equals 8|16|1, which is 25.
	 */
	public static final int FONTSTYLE_UNDERLINE_BOLD = FONTSTYLE_NORMAL_BOLD | FONTSTYLE_UNDERLINE;

	/**
	 * Unlike FONTSTYLE_BOLD_ITALIC (56), this omits the PLAIN bit and equals 48, so the two
	 * compare unequal.
	 */
	public static final int FONTSTYLE_NORMAL_BOLD_ITALIC = FONTSTYLE_BOLD | FONTSTYLE_ITALIC;
	/**
	 * 56|1 gives 57, and the underline-italic mask below is 40|1, which is 41.
	 */
	public static final int FONTSTYLE_UNDERLINE_BOLD_ITALIC = FONTSTYLE_BOLD_ITALIC | FONTSTYLE_UNDERLINE;
	public static final int FONTSTYLE_UNDERLINE_ITALIC = FONTSTYLE_NORMAL_ITALIC | FONTSTYLE_UNDERLINE;
	public static final int FONTSIZE_NORMAL = 0x10; // 16
	public static final int FONTSIZE_H1 = FONTSIZE_NORMAL + 14; // 30
	public static final int FONTSIZE_H2 = FONTSIZE_NORMAL + 12; // 28
	public static final int FONTSIZE_H3 = FONTSIZE_NORMAL + 10; // 26
	public static final int FONTSIZE_H4 = FONTSIZE_NORMAL + 8; // 24
	public static final int FONTSIZE_H5 = FONTSIZE_NORMAL + 6; // 22
	public static final int FONTSIZE_H6 = FONTSIZE_NORMAL + 4; // 20
	/**
	 * 0x14 is 20.
	 */
	public static final int FONTSIZE_NORMAL_DP = 0x14;
	public static final int FONTSIZE_NORMAL_EM = 1;
	public static final double FONTSIZE_SMALL_EM = 0.8;
	public static final double FONTSIZE_LARGE_EM = 1.5;
	public static final int ASTYLE_PLAIN = 9;

	// 属性变量定义---------------------------------
	public int style_; // 字体的样式，下划线，斜体等
	public int size_; // 字体的大小
	public boolean strike = false; // 字体是否有删除线
	public boolean setDecoration = false;
	public boolean isDefault = true;
	public int fontColor;
	public int clickColor;

	public Font(int style, int size) {
		size_ = size;
		style_ = style;
	}

	public Font() {
	}

	public Font(int style, int size, int color) {
		size_ = size;
		style_ = style;
		fontColor = color;
	}

	/**
	 * Copies every instance field of font into this one; font must be non-null.
	 */
	public void copy(Font font) {
		clickColor = font.clickColor;
		fontColor = font.fontColor;
		isDefault = font.isDefault;
		setDecoration = font.setDecoration;
		size_ = font.size_;
		strike = font.strike;
		style_ = font.style_;
	}

	public void initDefaultFontSize() {
	}

	public static int getFontSize(int size) {
		Paint paint = new Paint();
		paint.setTextSize(size);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative (above the baseline), so descent - top is the full height. Adding 0.5
		// before ceil rounds up: top -20.1 and descent 5.2 give 25.8, then 26.
		return (int) Math.ceil(fm.descent - fm.top + 0.5);
	}

	/** 获取默认的大号字号：24 */
	public static int getFontLarge() {
		ResMng resMng = ResMng.createInstance();
		// 0x18 is 24; the result is whatever ResMng.getFontSize returns for it.
		return resMng.getFontSize(0x18);
	}

	/** 获取默认的小号字号：19 */
	public static int getFontSmallSize() {
		ResMng resMng = ResMng.createInstance();
		// 0x13 is 19.
		return resMng.getFontSize(0x13);
	}
}

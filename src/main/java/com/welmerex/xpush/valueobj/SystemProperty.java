/*
 * Global defaults for device identifiers and layout sizes, kept as public static fields that any
 * code can overwrite at run time. Readers therefore see the latest value assigned rather than
 * these initial ones.
 */
package com.welmerex.xpush.valueobj;

public class SystemProperty {
	public static String apnname = "";
	public static String imsi = "123456";
	public static String esn = "454545454545";
	public static String pin = "";
	public static int LINE_HEIGHT = 24; //每个文档显示一行高度
	public static int FONT_SIZE = 22;   //字体大小
	public static int SCREEN_WIDTH = 320; //手机屏幕宽度
	public static int SCREEN_HEIGHT = 480;//手机屏幕高度
	public static int FONT_SIZE_SMALL = 16; //小字体大小
	public static int TITLEBAR_HEIGHT = 50; //APP程序顶部条的高度
	public static int TITLEBAR_FONTSIZE = 32;   //APP程序顶部条文字尺寸
	public static int TITLEBAR_ICONSIZE = 50;   //APP程序顶部条图片尺寸
	public static int ChannelListItem_Height = 40; //通道列表显示单行高度
	public static int ChannelListItem_FontSize = 32; //通道文字大小
	public static int MAINMENU_ICONSIZE = 70;
	public static int MAINMENU_FONTSIZE = 22;
	public static int MAINMENU_HEIGHT = 72;
	public static int MAINMENU_ARROW_WIDTH = 22;
}

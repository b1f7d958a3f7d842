package com.welmerex.gaea.client.os;

/** Alert kinds and the default ARGB colours of the page views. */
public class UIbase
{
    public enum AlertType
    {
        ALERT_INFO, ALERT_ASK, ALERT_BLUE, ALERT_ALARM
    }

    public final static int COLOR_Black = 0xFF000000;
    public final static int COLOR_White = 0xFFFFFFFF;
    public final static int COLOR_Gray = 0xFF888888;
    public final static int COLOR_LightGray = 0xFFCCCCCC;
    public final static int COLOR_SILVER = 0xFFC0C0C0;
    public final static int COLOR_Blue = 0xFF0000FF;
    public final static int COLOR_Red = 0xFFFF0000;
    public final static int COLOR_OrangeYellow = 0xFFFFA500;
    public final static int COLOR_YellowGreen = 0xFF9ACD32;
    public final static int COLOR_DISABLED_FONT = 0xFF999999;
    public final static int COLOR_DEFAULT_BORDER = 0xFFAAAAAA;
    public final static int COLOR_DEFAULT_BACKGROUND_CLICK = 0xFFD6E8F8;
    public final static int COLOR_CTRLFOUCS = 0xFFFF6E02;
    public final static int COLOR_AUTOTEXT_SELECTBG = 0xFFE0E0E0;
    public final static int COLOR_GRIDVIEW_1 = 0xFFE8EEF5;
    public final static int COLOR_GRIDVIEW_2 = 0xFFC9D6E6;
}

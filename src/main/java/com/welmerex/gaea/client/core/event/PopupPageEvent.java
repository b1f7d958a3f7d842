package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Rect_;
import java.util.HashMap;

public class PopupPageEvent extends EventObj
{
    public String appid_ = "";
    public String pageid_ = "";
    public String xhtml = "";
    public String pageLocation_ = "";
    public Rect_ client = new Rect_();
    public int target;
    public int pageType_ = -1;
    public String style_ = "";
    public Module clickModule_;
    public HashMap<String, String> pageParameters_;
    public String pushidentifier_ = "";
    public String channelid_ = "";
    public int selectMenuSize;
    public int showNumber;
    public int startColor_;
    public int endColor_;
    public int fillType_;
    public boolean isNewWindow;
    public boolean isSys_;
    public boolean isNeedBg_;
    public boolean isNeedDrawRoundRect_;
    public boolean initialshowscroll;
    public boolean isanimator;
    public boolean isHandSign;
    public boolean isUseFreeStyleLocation_;

    public PopupPageEvent()
    {
        super(13);
    }
}

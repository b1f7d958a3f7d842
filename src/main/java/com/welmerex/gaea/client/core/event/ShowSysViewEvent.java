package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.HtmlView;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Rect_;

/** Asks the screen view to show a native input or web view over the page. */
public class ShowSysViewEvent extends EventObj
{
    public Rect_ rect_ = new Rect_();
    public Font font_;
    public int inputType_;
    public boolean isPwd_;
    public boolean isSafeText_;
    public int maxLength_;
    public int rows_;
    public boolean singleLine_;
    public int textAlign;
    public int textColor_;
    public String paramValue_ = "";
    public String keyBoradtext_ = "";
    public String returnkeytype = "";
    public HtmlView.WebViewInfo webviewinfo_;

    public ShowSysViewEvent()
    {
        super(17);
    }
}

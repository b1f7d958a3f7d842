package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;

public class ClosePageEvent extends EventObj
{
    public HtmlPage htmlPage_;
    public boolean closeAllPopupPage_;
    public int keyCode_;
    public int lParam;

    public ClosePageEvent()
    {
        super(5);
    }
}

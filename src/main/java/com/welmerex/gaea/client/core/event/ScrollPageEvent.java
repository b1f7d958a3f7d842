package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

public class ScrollPageEvent extends EventObj
{
    public int type_;
    public View view;
    public HtmlPage pPage_;
    public String ctrlID_ = "";
    public int wParam_;
    public EventObj.MoveStatus lParam_;

    public ScrollPageEvent()
    {
        super(66);
    }
}

package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

public class GetImageRspEvent extends EventObj
{
    public String appid_ = "";
    public String htmlPageUniqueIdentifier_ = "";
    public HtmlPage HtmlPage_;
    public View ctrlView_;
    public byte[] image_;
    public String imgFilePath_ = "";
    public int wParam_;
    public int lParam_;
    public String mark = "";

    public GetImageRspEvent()
    {
        super(26);
    }
}

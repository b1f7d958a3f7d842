package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.model.Element;

public class PopTreeFinishEvent extends EventObj
{
    public Element treeelement;
    public String szTreeValue = "";
    public boolean isSelectRoot;

    public PopTreeFinishEvent()
    {
        super(35);
    }
}

package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class SlidingContainerCallBackEvent extends EventObj
{
    public View pView_;

    public SlidingContainerCallBackEvent()
    {
        super(68);
    }
}

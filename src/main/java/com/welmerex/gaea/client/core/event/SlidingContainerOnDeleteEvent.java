package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class SlidingContainerOnDeleteEvent extends EventObj
{
    public View pView;
    public View deleteView;

    public SlidingContainerOnDeleteEvent()
    {
        super(75);
    }
}

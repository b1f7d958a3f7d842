package com.welmerex.gaea.client.core.event;

public class ScrollEvent extends EventObj
{
    public int dx_;

    public ScrollEvent()
    {
        super(18);
    }
}

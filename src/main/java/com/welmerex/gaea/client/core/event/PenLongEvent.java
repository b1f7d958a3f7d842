package com.welmerex.gaea.client.core.event;

public class PenLongEvent extends EventObj
{
    public int x_;
    public int y_;

    public PenLongEvent()
    {
        super(28);
    }
}

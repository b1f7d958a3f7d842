package com.welmerex.gaea.client.core.event;

public class PenMoveEvent extends EventObj
{
    public int x_;
    public int y_;

    public PenMoveEvent()
    {
        super(8);
    }
}

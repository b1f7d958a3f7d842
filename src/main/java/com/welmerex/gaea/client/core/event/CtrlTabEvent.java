package com.welmerex.gaea.client.core.event;

public class CtrlTabEvent extends EventObj
{
    public int keyCode_;

    public CtrlTabEvent()
    {
        super(25);
    }
}

package com.welmerex.gaea.client.core.event;

public class PopupFinishEvent extends EventObj
{
    public int pIndex_;

    public PopupFinishEvent()
    {
        super(16);
    }
}

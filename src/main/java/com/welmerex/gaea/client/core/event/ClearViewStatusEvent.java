package com.welmerex.gaea.client.core.event;

public class ClearViewStatusEvent extends EventObj
{
    public ClearViewStatusEvent()
    {
        super(67);
    }
}

package com.welmerex.gaea.client.core.event;

public class RefreshEvent extends EventObj
{
    public RefreshEvent()
    {
        super(20);
    }
}

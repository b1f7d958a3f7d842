package com.welmerex.gaea.client.core.event;

public class DisConnectEvent extends EventObj
{
    public DisConnectEvent()
    {
        super(24);
    }
}

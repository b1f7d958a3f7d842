package com.welmerex.gaea.client.core.event;

public class GetClientStartupImageEvent extends EventObj
{
    public GetClientStartupImageEvent()
    {
        super(77);
    }
}

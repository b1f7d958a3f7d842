package com.welmerex.gaea.client.core.event;

public class SipCloseEvent extends EventObj
{
    public int systemViewTag = -1;

    public SipCloseEvent()
    {
        super(15);
    }
}

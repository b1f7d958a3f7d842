package com.welmerex.gaea.client.core.event;

public class HttpRspEvent extends EventObj
{
    public int ct_;

    public HttpRspEvent()
    {
        super(44);
    }
}

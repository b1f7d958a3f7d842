package com.welmerex.gaea.client.core.event;

public class InitEvent extends EventObj
{
    public Object param_;

    public InitEvent(Object param)
    {
        super(1);
        param_ = param;
    }
}

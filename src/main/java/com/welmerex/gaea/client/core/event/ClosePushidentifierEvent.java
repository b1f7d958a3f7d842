package com.welmerex.gaea.client.core.event;

public class ClosePushidentifierEvent extends EventObj
{
    public String pushidentifier_ = "";

    public ClosePushidentifierEvent()
    {
        super(71);
    }
}

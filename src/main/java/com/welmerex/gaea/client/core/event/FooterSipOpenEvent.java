package com.welmerex.gaea.client.core.event;

public class FooterSipOpenEvent extends EventObj
{
    public FooterSipOpenEvent()
    {
        super(27);
    }
}

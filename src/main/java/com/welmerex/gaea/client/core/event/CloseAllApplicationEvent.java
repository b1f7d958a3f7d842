package com.welmerex.gaea.client.core.event;

public class CloseAllApplicationEvent extends EventObj
{
    public CloseAllApplicationEvent()
    {
        super(31);
    }
}

package com.welmerex.gaea.client.core.event;

public class InitEvent extends EventObj
{
    /** The module list posts it with a null argument; nothing is carried. */
    public InitEvent(Object param)
    {
        super(1);
    }
}

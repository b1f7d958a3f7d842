package com.welmerex.gaea.client.core.event;

public class CloseSpecialPageEvent extends EventObj
{
    public int pagetype_;
    public int lParam_;

    public CloseSpecialPageEvent()
    {
        super(74);
    }
}

package com.welmerex.gaea.client.core.event;

public class CloseApplicationEvent extends EventObj
{
    public int closeAppIndex_;
    public boolean isNeedSendCloseMsg_;
    public boolean isSpecialApp;
    public boolean isReLoadApp;

    public CloseApplicationEvent()
    {
        super(19);
    }
}

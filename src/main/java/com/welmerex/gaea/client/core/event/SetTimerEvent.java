package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.view.View;

public class SetTimerEvent extends EventObj
{
    public int timerID_;
    public boolean isLoop_;
    public int timeinterval_;
    public View pView_;

    public SetTimerEvent()
    {
        super(52);
    }
}

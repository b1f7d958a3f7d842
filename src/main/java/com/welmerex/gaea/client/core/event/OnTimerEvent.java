package com.welmerex.gaea.client.core.event;

public class OnTimerEvent extends EventObj
{
    public int timerID_;

    public OnTimerEvent()
    {
        super(55);
    }
}

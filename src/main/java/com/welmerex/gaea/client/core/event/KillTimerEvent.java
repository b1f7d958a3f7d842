/*
 * Carries a timer id and a KILLTIMELEVEL level for stopping a timer; both are stored exactly as
 * the caller passes them.
 */
package com.welmerex.gaea.client.core.event;

public class KillTimerEvent extends EventObj
{
    public int timerID_;
    public KILLTIMELEVEL level_;
    
    public KillTimerEvent(int timerID,KILLTIMELEVEL level)
    {
        super(56);
        level_ = level;
        timerID_ = timerID;
    }
    
}

/*
 * Reports a failed connection with an integer state; appId starts empty and is set by the caller.
 */
package com.welmerex.gaea.client.core.event;

public class ConnectFailEvent extends EventObj
{
    public int state_;
    public String appId = "";
    
    public ConnectFailEvent(int state)
    {
        super(49);
        state_ = state;
        
    }
    
}

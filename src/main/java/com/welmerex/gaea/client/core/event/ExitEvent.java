/*
 * Signals shutdown with an exit type chosen by the caller; clearEventModules sends it with type 6.
 */
package com.welmerex.gaea.client.core.event;

public class ExitEvent extends EventObj
{
    public int exitType_;
    
    public ExitEvent(int type)
    {
        super(3);
        
        exitType_ = type;
    }
    
}

/*
 * Asks for the app with the given id to be opened; the id is stored as given, including null.
 */
package com.welmerex.gaea.client.core.event;

public class OpenAppEvent extends EventObj
{
    public String appid_;
    
    public OpenAppEvent(String appid)
    {
        super(51);
        appid_ = appid;
        
    }
    
}

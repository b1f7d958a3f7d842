/*
 * Holds the current and previous server address and port, the SSL flag and the previous cookie for
 * a server switch; it can be built empty or as a copy of another event.
 */
package com.welmerex.gaea.client.core.event;

public class ChangeServerEvent extends EventObj
{
    public String currentIp_;
    public String oldIp_;
    public int currentport;
    public int oldPort_;
    public boolean isUseSsl_;
    public String oldCookie_;
    
    public ChangeServerEvent()
    {
        super(69);
        
        // When unset, addresses are empty strings and ports are -1.
        currentIp_ = "";
        oldIp_ = "";
        
        currentport = -1;
        oldPort_ = -1;
        isUseSsl_ = false;
        oldCookie_ = "";
    }
    
    public ChangeServerEvent(ChangeServerEvent ev)
    {
        super(69);
        // Makes new String copies of both addresses and copies the ports, the flag and the cookie
        // reference; ev must not be null.
        currentIp_ = new String(ev.currentIp_);
        oldIp_ = new String(ev.oldIp_);
        
        currentport =  ev.currentport;
        oldPort_ = ev.oldPort_;
        isUseSsl_ = ev.isUseSsl_;
        oldCookie_ = ev.oldCookie_;
    }
}

package com.welmerex.gaea.client.core.event;

import java.util.HashMap;

public class OpenLinkEvent extends EventObj
{
    public String href_ = "";
    public HashMap<String, String> pageParameters_;
    public int target_;
    public boolean isNewWindow_;
    public String pushidentifier_ = "";
    public String channelid_ = "";
    public String appId = "";
    public String pageLocation_ = "";

    public OpenLinkEvent()
    {
        super(12);
    }
}

package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class NormalLogUpLoadEvent extends EventObj
{
    public String appid_ = "";
    /** NORMALLOGUPLOAD: the command ConnectModule checks this event under and sends it with. */
    public int command_ = 28;
    public JsonObject requestData = new JsonObject();

    public NormalLogUpLoadEvent()
    {
        super(81);
    }
}

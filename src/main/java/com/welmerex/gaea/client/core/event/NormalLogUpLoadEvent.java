package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class NormalLogUpLoadEvent extends EventObj
{
    public String appid_ = "";
    public int command_;
    public JsonObject requestData = new JsonObject();

    public NormalLogUpLoadEvent()
    {
        super(81);
    }
}

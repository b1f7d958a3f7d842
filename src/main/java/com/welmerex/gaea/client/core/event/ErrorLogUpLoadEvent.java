/*
 * Holds a command number, an app id and a Gson JSON body that starts empty. Unlike most events
 * here, the number given to EventObj is not fixed but comes from the caller as eType.
 */
package com.welmerex.gaea.client.core.event;

import com.google.gson.JsonObject;

public class ErrorLogUpLoadEvent extends EventObj
{
    /*************** 信息属性 ******************/
    public int command_;
    public String appid_;
    
    public JsonObject requestData;
    public ErrorLogUpLoadEvent(int cmd, int eType)
    {
        super(eType);
        command_ = cmd;
        appid_ = "";
        
        requestData = new JsonObject();
    }


}

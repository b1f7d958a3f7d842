package com.welmerex.gaea.client.core.event;

public class EditorFinishEvent extends EventObj
{
    public String pValue_ = "";

    public EditorFinishEvent()
    {
        super(11);
    }
}

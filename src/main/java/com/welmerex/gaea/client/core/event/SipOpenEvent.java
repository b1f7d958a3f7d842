package com.welmerex.gaea.client.core.event;

public class SipOpenEvent extends EventObj
{
    public int clipX_;
    public int clipY_;
    public int clipWidth_;
    public int clipHeight_;
    public int h_;
    public int oldh_;
    public int softInputHeight;
    public int systemViewTag = -1;
    public boolean isShow;

    public SipOpenEvent()
    {
        super(14);
    }
}

package com.welmerex.gaea.client.core.event;

public class PopupCloseEvent extends EventObj
{
    public boolean isClickOk_;
    public String value_ = "";

    public PopupCloseEvent()
    {
        super(53);
    }
}

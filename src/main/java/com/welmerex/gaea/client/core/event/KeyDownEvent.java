package com.welmerex.gaea.client.core.event;

import android.view.KeyEvent;

public class KeyDownEvent extends EventObj
{
    public int keyCode_;
    public KeyEvent event;

    public KeyDownEvent()
    {
        super(42);
    }
}

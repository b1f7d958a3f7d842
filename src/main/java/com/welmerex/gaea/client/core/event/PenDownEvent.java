package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class PenDownEvent extends EventObj
{
    public int x_;
    public int y_;
    public GaeaCanvas.PerformClick viewClick;

    public PenDownEvent()
    {
        super(7);
    }
}

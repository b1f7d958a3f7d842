package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.view.canvas.GaeaCanvas;

public class PenUpEvent extends EventObj
{
    public int x_;
    public int y_;
    public int abs_x;
    public int abs_y;
    public GaeaCanvas.PerformClick viewClick;

    public PenUpEvent()
    {
        super(6);
    }
}

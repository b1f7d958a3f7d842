package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Point;

public class ScreenScrollEvent extends EventObj
{
    public int direction_;
    public Point lastPenDown_ = new Point();
    public Point lastPenMove_ = new Point();
    public Point lastPenUp_ = new Point();

    public ScreenScrollEvent()
    {
        super(65);
    }
}

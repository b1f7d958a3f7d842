package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.os.Point;

public class MultiTouchEvent extends EventObj
{
    public int mode_;
    public Point pointOne_ = new Point();
    public Point pointTwo_ = new Point();

    public MultiTouchEvent()
    {
        super(70);
    }
}

/*
 * A LinearLayout that paints its own rounded, filled background and an optional stroked border
 * before drawing its children. setAttribute stores the colours and sizes and builds the paints, so
 * it must run before the first draw; until then the fill paint is null.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ToastLinearView extends LinearLayout
{
    public double alpha_;
    public int borderSize;
    public int borderRadius;
    private int borderColor;
    private int  bgColor_;
    private Paint borderPaint;
    private Paint myPaint;
    
    public ToastLinearView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ToastLinearView(Context context)
    {
        super(context);
    }
    
    /**
     * Builds new paints on every call. With a border size of 0, any earlier border paint is kept
     * but is never drawn.
     */
    public void setAttribute(int bgcolor, double alpha, int borderradius, int bordersize, int bordercolor)
    {
        bgColor_ = bgcolor;
        alpha_ = alpha;
        borderRadius = borderradius;
        borderSize = bordersize;
        borderColor = bordercolor;
        init();   
    }
    
    
    // 初始化画笔
    private void init()
    {
        // 设置画笔颜色
        myPaint = new Paint();
        myPaint.setAntiAlias(true);   // 抗锯齿
        myPaint.setDither(true);      // 防抖动
        myPaint.setColor(bgColor_);
        myPaint.setStyle(Paint.Style.FILL);  // 实心

        // 设置圆环颜色
        if (this.borderSize > 0)
        {
            borderPaint = new Paint();   
            borderPaint.setStyle(Paint.Style.STROKE);  
            borderPaint.setColor(borderColor);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(borderSize);
        }
    }
    
    // 设置边框画笔
    public void setBorderPaint(Paint p)
    {
        // A replacement paint is used only while borderSize is positive.
        this.borderPaint = p;
    }
    
    // 在此改变 可达到背景透明 但是里面内容不透明的效果
    @Override
    protected  void dispatchDraw(Canvas canvas)
    {
        RectF drawRect = new RectF();

        // The left and top edges are inset by borderSize, while the right and bottom are inset by
        // twice that. For example, width 200 and border 4 give a rect from 4 to 192.
        drawRect.set(borderSize, borderSize, this.getMeasuredWidth() - 2*borderSize, this.getMeasuredHeight() - 2*borderSize);
                
        canvas.drawRoundRect(drawRect, borderRadius, borderRadius, myPaint);// 画圆角矩形
        
        if (this.borderSize > 0)
        {
            canvas.drawRoundRect(drawRect, borderRadius, borderRadius, borderPaint);// 画圆角矩形
        }
        
        // The children are drawn last, so they sit on top of the background and border.
        super.dispatchDraw(canvas);
    }
}

/*
 * A RelativeLayout that, on each size change, records its own width and height and publishes to
 * Global both the screen height and the space left below the view.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.os.Global;

public class CustomFrame extends RelativeLayout {
	private int width = 0;
	private int height = 0;
	private Context context_;

	public CustomFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context_=context;
	}

	public CustomFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		context_=context;
	}
	
	public CustomFrame(Context context) {
		super(context);
		context_=context;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) { 
		Point point = new Point();
		
		Rect rect = new Rect();
		boolean result = getGlobalVisibleRect(rect, point);
		if (result && point.y <= 0) {
		}

		Global.getGlobal().setScreenHeight(h);

		width = w;
		height = h;

    	DisplayMetrics displayMetric = context_.getResources().getDisplayMetrics();
    	int screenHeight_=displayMetric.heightPixels;
    	// The display height minus this view's height and its global top offset, for example 1920
    	// - 1776 - 72 = 72 pixels. Both Global fields receive the same value.
    	Global.smartBarHeight=screenHeight_-h-point.y;
    	Global.defaultsmartBarHeight=screenHeight_-h-point.y;
    	super.onSizeChanged(w, h, oldw, oldh);

	}    

	/**
	 * Returns the width from the last onSizeChanged call, or 0 before the first layout.
	 */
	public int getScreenWidth()
	{
		return width;
	}
	
	public int getScreenHeight()
	{
		return height;
	}
}

/*
 * Draws a LinearLayout's children over a translucent dark gray fill, clipped to a rectangle with
 * rounded corners of radius 10.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HandLinearLayout extends LinearLayout {

	public HandLinearLayout(Context context) {
		super(context);
	}

	public HandLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Used as an alpha out of 255, which gives roughly 70% opacity.
		int drawColor = 178;
		try {
			Path localPath = new Path();
			int rectWidth = getWidth();
			int rectHeight = getHeight();
			RectF localRecF = new RectF(0, 0, rectWidth, rectHeight);
			localPath.addRoundRect(localRecF, 10, 10, Path.Direction.CW);
			// A canvas that rejects path clipping throws UnsupportedOperationException, which is
			// ignored here, so the fill and children are then drawn with square corners.
			canvas.clipPath(localPath);
			
		} catch (UnsupportedOperationException localUnsupportedOperationException) {
		}
		//背景透明度
		int argb = Color.argb(drawColor, 64, 64, 64);
		canvas.drawColor(argb);
		// Children are drawn after the fill so they appear on top of it.
		super.dispatchDraw(canvas);
	}

}

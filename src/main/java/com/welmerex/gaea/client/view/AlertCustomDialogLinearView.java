/*
 * A LinearLayout that lets an AlertCustomDialog paint onto the canvas underneath the layout's
 * child views on every draw pass.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.os.UIbase;

public class AlertCustomDialogLinearView extends LinearLayout
{
	private AlertCustomDialog alertDialog;
	
	public AlertCustomDialogLinearView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public AlertCustomDialogLinearView(Context context) 
	{
		super(context);
	}

	public void setAttribute(UIbase.AlertType type, String title, String message, AlertCustomDialog alertdialog)
	{
		this.alertDialog = alertdialog;
	}	
	
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The dialog paints first, so the children drawn by super.dispatchDraw appear on top of
		// it. setAttribute must have supplied a non-null dialog before the first draw.
		alertDialog.paint(canvas);
		super.dispatchDraw(canvas);
	}
}

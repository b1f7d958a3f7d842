/*
 * A Slate subclass whose two constructors both call setCanDraw(false), so every instance starts
 * with canDraw off.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.util.AttributeSet;

import com.welmerex.gaea.client.picture.markers.Slate;

public class HandSignImageLayout extends Slate
{
	
	public HandSignImageLayout(Context c) {
		super(c);
		init();
	}
	
	public HandSignImageLayout(Context c,AttributeSet as) {
		super(c,as);
		init();
	}
	
	private void init()
	{
		setCanDraw(false);
	}
}

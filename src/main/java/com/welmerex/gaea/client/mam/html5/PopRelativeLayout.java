/*
 * Relative layout that records the screen height when it is built and holds a list-view height
 * that other code sets and reads; measuring is left to RelativeLayout.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PopRelativeLayout extends RelativeLayout {
	private int listViewHeight;
	int screenHeight=0;
	public PopRelativeLayout(Context context) {
		super(context);
		// The context is cast to Activity to reach its window manager, so building this view with
		// any other kind of context fails with a ClassCastException.
		screenHeight=((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	}

	public PopRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        screenHeight=((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	}

	public PopRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		screenHeight=((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
	}

	public int getListViewHeight() {
		return listViewHeight;
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
}

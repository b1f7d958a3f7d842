package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity that can be swiped away from the left edge (SwipeBackLayout, tracking no edge
 * until setEdgeTrackingEnabled).
 */
public class SwipeBackActivity extends Activity {
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mSwipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}
}

package com.welmerex.mobiark.uaa.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints the areas behind a translucent status bar and navigation bar of an activity with
 * views in its decor view. On a phone in landscape the navigation bar is at the right, on a
 * pad always at the bottom.
 */
public class SystemBarTintManager {
	private final View statusBarView;
	private final View navigationBarView;

	public SystemBarTintManager(Activity activity, boolean isPad) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		boolean atRight = !isPad && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		statusBarView = new View(activity);
		FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dimension(res, "status_bar_height"));
		sp.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(sp);
		statusBarView.setVisibility(View.GONE);
		decor.addView(statusBarView);

		navigationBarView = new View(activity);
		FrameLayout.LayoutParams np;
		if (atRight) {
			np = new FrameLayout.LayoutParams(dimension(res, "navigation_bar_width"), ViewGroup.LayoutParams.MATCH_PARENT);
			np.gravity = Gravity.RIGHT;
		} else {
			np = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimension(res, "navigation_bar_height"));
			np.gravity = Gravity.BOTTOM;
		}
		navigationBarView.setLayoutParams(np);
		navigationBarView.setVisibility(View.GONE);
		decor.addView(navigationBarView);
	}

	private static int dimension(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarView.setBackgroundColor(color);
	}

	public void setNavigationBarTintColor(int color) {
		navigationBarView.setBackgroundColor(color);
	}
}

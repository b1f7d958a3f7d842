/*
 * On API 14 and above, shifts each page with position up to 1 horizontally by width × position and
 * resets its vertical offset to zero. For example, at 0.5 a 480 px wide page gets a translation of
 * +240 px, on top of the pager's own offset.
 */
package com.welmerex.photoview;

import android.os.Build;
import android.view.View;

import android.support.v4.view.ViewPager;

public class ZoomInoutTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		if (position <= 0f) {
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				view.setTranslationX(view.getMeasuredWidth() * position);
				view.setTranslationY(0);
			}
		} else if (position <= 1f) {// (0,1]

			// Pages beyond position 1 are left with whatever translation they last had.
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				view.setTranslationX(view.getMeasuredWidth() * position);
				view.setTranslationY(0);
			}
		}
	}

}

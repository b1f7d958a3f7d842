package com.welmerex.photoview;

import android.view.View;

/**
 * SDK 16功能代码
 *
 */
public class SDK16 {
	/**
	 * 空实现，不做任何处理
	 * @param view
	 * @param runnable
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
	}
}

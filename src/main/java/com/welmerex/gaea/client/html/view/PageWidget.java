package com.welmerex.gaea.client.html.view;

import android.content.Context;

/**
 * The native view a window may hold its pages in (Window.mPageWidget); nothing in the tree
 * creates one yet.
 */
public class PageWidget extends android.view.View {

	public PageWidget(Context context) {
		super(context);
	}
}

package com.welmerex.gaea.client.html.view.uipickerview.adapter;

import android.content.Context;
import android.graphics.Color;

/**
 * The items of a wheel as text, in one colour.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private int textColor = Color.BLACK;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}

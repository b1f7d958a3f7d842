package com.welmerex.gaea.client.html.view.uipickerview.listener;

import com.welmerex.gaea.client.html.view.uipickerview.WheelView;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Smooths a stream of hand-sign points with a weighted average that favours recent points, and
 * hands each smoothed point to the plotter. Points are kept newest-first in a bounded list. Each
 * add drops the oldest point when the list is full, then plots the current average. finish drains
 * the list from the oldest end, plotting an average at each step, and passes false only for the
 * plot made when one point remains.
 */
package com.welmerex.gaea.handwriting;

import java.util.LinkedList;

public class HandSignSpotFilter {

	private HandSignPlotter mPlotter;
	private LinkedList<HandSignPoint> points = new LinkedList<HandSignPoint>();
	private int mBufSize;
	private int color, state;
	private float mPosDecay, mPressureDecay;

	public HandSignSpotFilter(int size, float pos_decay, float pressure_decay, HandSignPlotter p) {
		mBufSize = size;
		mPlotter = p;
		// A decay outside 0..1 falls back to 1.0, which weights every point equally; with a decay
		// of 0.5, the newest three points get weights 1, 0.5 and 0.25.
		mPosDecay = (pos_decay >= 0f && pos_decay <= 1.0f) ? pos_decay : 1.0f;
		mPressureDecay = (pressure_decay >= 0f && pressure_decay <= 1.0f) ? pressure_decay : 1.0f;
	}

	public HandSignPoint filteredOutput() {
		float wi = 1.0f, w = 0, wi_press = 1.0f, w_press = 0;
		float x = 0f, y = 0f, pressure = 0f, size = 0f;
		long time = 0L;

		// newest point first, weights decay with age
		for (HandSignPoint pi : points) {
			x += pi.getX() * wi;
			y += pi.getY() * wi;
			time += pi.getTime() * wi;
			pressure += pi.getPressure() * wi_press;
			size += pi.getSize() * wi_press;

			w += wi;
			wi *= mPosDecay;

			w_press += wi_press;
			wi_press *= mPressureDecay;

			// A point whose tool is 2 is still included in the average, but no older point behind
			// it contributes.
			if (pi.getTool() == 2)
				break;
		}

		// Needs at least one buffered point, because the tool is read from points.get(0), the
		// newest point.
		HandSignPoint out = new HandSignPoint((x / w), (y / w), (size / w_press), (pressure / w_press), time,
				points.get(0).getTool(), color, state);
		return out;
	}

	public void add(HandSignPoint p) {
		addNoCopy(p);
	}

	protected void addNoCopy(HandSignPoint c) {
		if (points.size() == mBufSize) {
			points.removeLast();
		}

		points.add(0, c);
		color = c.getColor();
		state = c.getState();

		HandSignPoint tmpPoint = filteredOutput();
		mPlotter.plot(tmpPoint, true);
	}

	public void finish() {
		while (points.size() > 0) {
			HandSignPoint tmpPoint = filteredOutput();
			if (points.size() == 1) {
				mPlotter.plot(tmpPoint, false);
			} else {
				mPlotter.plot(tmpPoint, true);
			}
			points.removeLast();
		}
		points.clear();
	}
}

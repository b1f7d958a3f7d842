package com.welmerex.gaea.handwriting;

/**
 * Draws the smoothed points of a stroke; more is false for the stroke's last point.
 */
public interface HandSignPlotter {
	void plot(HandSignPoint point, boolean more);
}

package com.welmerex.gaea.handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers of the signature pads.
 */
public class HandCommonUtil {

	/** A new bitmap, as large as both, with second drawn over first at the top left. */
	public static Bitmap groupBitmap(Bitmap first, Bitmap second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		Bitmap result = Bitmap.createBitmap(Math.max(first.getWidth(), second.getWidth()),
				Math.max(first.getHeight(), second.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(second, 0, 0, null);
		return result;
	}
}

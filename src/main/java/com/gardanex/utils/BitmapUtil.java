package com.gardanex.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {

	/**
	 * Returns the bitmap as base64 JPEG, or null when it cannot be compressed.
	 */
	public static String encodeBitmapData(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
			return null;
		}
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}

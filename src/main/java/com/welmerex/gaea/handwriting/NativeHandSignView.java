package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.util.AttributeSet;

import com.welmerex.gaea.client.picture.markers.Slate;

/**
 * The signature pad of the client's handwriting pages: a Slate whose content is exported for
 * saving in a given image format.
 */
public class NativeHandSignView extends Slate {

	public NativeHandSignView(Context c) {
		super(c);
	}

	public NativeHandSignView(Context c, AttributeSet as) {
		super(c, as);
	}

	/**
	 * The strokes as a new bitmap. A format without transparency (JPEG), or withBackground,
	 * puts them on the drawing background; otherwise the background stays transparent. trim
	 * crops to the strokes with a small margin.
	 */
	public Bitmap exportToBitmap(boolean withBackground, CompressFormat format, boolean trim) {
		return render(withBackground || format == CompressFormat.JPEG, trim);
	}
}

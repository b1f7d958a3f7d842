package com.welmerex.gaea.client.util;

import android.graphics.Bitmap;

/** Thumbnails of photos, cut to the size from the middle. */
public class ThumbnailUtils {
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
    }
}

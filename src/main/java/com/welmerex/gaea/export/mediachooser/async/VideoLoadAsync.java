package com.welmerex.gaea.export.mediachooser.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the thumbnail of one media file (a video, or an image when isImage) at the given width
 * into the image view, through a cache shared by all loads that drops the least recently used
 * thumbnails once they pass an eighth of the heap; the view is set only if no later load has
 * claimed it since (a recycled grid cell).
 */
public class VideoLoadAsync extends MediaAsync<String, Void, Bitmap> {
	public static HashMap<String, Bitmap> mCache;

	private final ImageView imageView;
	private final boolean isImage;
	private final int width;
	private String path;

	public VideoLoadAsync(BaseAdapter adapter, ImageView imageView, boolean isImage, int width) {
		this.imageView = imageView;
		imageView.setTag(this);
		this.isImage = isImage;
		this.width = width;
	}

	public static synchronized HashMap<String, Bitmap> getGalleryCache() {
		if (mCache == null) {
			mCache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					// The thumbnails of one grid share a size, so the eldest one stands for each.
					return size() * (long) eldest.getValue().getByteCount() > Runtime.getRuntime().maxMemory() / 8;
				}
			};
		}
		return mCache;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		path = params[0];
		HashMap<String, Bitmap> cache = getGalleryCache();
		synchronized (VideoLoadAsync.class) {
			Bitmap cached = cache.get(path);
			if (cached != null) {
				return cached;
			}
		}
		Bitmap bitmap;
		if (isImage) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = Math.max(1, width > 0 ? opts.outWidth / width : 1);
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, opts);
		} else {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		if (bitmap != null && width > 0) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, width);
		}
		if (bitmap != null) {
			synchronized (VideoLoadAsync.class) {
				getGalleryCache().put(path, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null && imageView.getTag() == this) {
			imageView.setImageBitmap(result);
		}
	}
}

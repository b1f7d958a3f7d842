package com.welmerex.gaea.client.html.activity.photoupload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.util.Utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * The album folders as grid cells: the first picture of the folder over its name and count.
 */
public class ImageBucketAdapter extends BaseAdapter {

	/** Small bitmaps of pictures, by path. */
	public static class BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

		public Bitmap get(String path, int size) {
			SoftReference<Bitmap> ref = bitmaps.get(path);
			Bitmap bitmap = ref == null ? null : ref.get();
			if (bitmap == null && path != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / Math.max(size, 1));
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null) {
					bitmaps.put(path, new SoftReference<Bitmap>(bitmap));
				}
			}
			return bitmap;
		}

		public void destroyBitmapCache() {
			for (SoftReference<Bitmap> ref : bitmaps.values()) {
				Bitmap b = ref.get();
				if (b != null) {
					b.recycle();
				}
			}
			bitmaps.clear();
		}
	}

	public final BitmapCache cache = new BitmapCache();
	private final Activity activity;
	private final List<ImageBucket> buckets;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets == null ? 0 : buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = Utils.changeDipToPx(96);
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageBucket bucket = buckets.get(position);
		if (!bucket.imageList.isEmpty()) {
			image.setImageBitmap(cache.get(bucket.imageList.get(0).imagePath, size));
		}
		cell.addView(image, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(activity);
		name.setText(bucket.bucketName + " (" + bucket.count + ")");
		cell.addView(name);
		return cell;
	}
}

/*
 * Keeps handwriting pen settings in the private SharedPreferences file "handsign_pen_info". The
 * setters write color and maximum size under key names chosen at construction, and those names
 * fall back to "penColor" and "penMaxSize" when empty. The getters read whatever key they are
 * passed and return defaults when it is absent. Every constructor ends in init, which opens the
 * preferences and editor and captures the resources and package name that the inner ImageAdapter
 * needs.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HandSignConfig {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private final String SHAREDPREFERENCESNAME = "handsign_pen_info";
	private String penMaxSizeName;
	private String penColorName;

	TextView lineshow;
	TextView width_textView;
	View settingView;
	Button closeWindowButton;
	private Context context;
	private Resources resources;
	private String packageName;
	RelativeLayout.LayoutParams linearParams;

	public HandSignConfig(Context mContext) {
		this.context = mContext;
		penMaxSizeName = "penMaxSize"; // default penmaxSize
		penColorName = "penColor"; // default pencolor

		init();
	}

	public HandSignConfig(final Context mContext,
			final NativeHandSignView handview, String penMaxSizeName,
			String penColorName, final String penTypeName, final int width,
			final int height) {
		this.context = mContext;
		this.penMaxSizeName = "penMaxSize"; // default penmaxSize
		this.penColorName = "penColor"; // default pencolor

		// Null or empty names keep the defaults set just above.
		if (!TextUtils.isEmpty(penMaxSizeName)) { // if penmaxSizeName not null
			this.penMaxSizeName = penMaxSizeName;
		}
		if (!TextUtils.isEmpty(penColorName)) { // if pencolorName not null,get
												// colorname;
			this.penColorName = penColorName;
		}

		init();
	}

	public HandSignConfig(final Context mContext,
			final NativeHandSignView handview, String penMaxSizeName,
			String penColorName, final String penTypeName, final int width,
			final int height, final int progress) {
		this.context = mContext;

		this.penMaxSizeName = "penMaxSize"; // default penmaxSize
		this.penColorName = "penColor"; // default pencolor
		
		if (!TextUtils.isEmpty(penMaxSizeName)) { // if penmaxSizeName not null
			this.penMaxSizeName = penMaxSizeName;
		}
		if (!TextUtils.isEmpty(penColorName)) { // if pencolorName not null,get
												// colorname;
			this.penColorName = penColorName;
		}

		init();
	}

	/**
	 * 方法描述：初始化笔设置的存储
	 */
	private void init() {
		sharedPreferences = context.getSharedPreferences(SHAREDPREFERENCESNAME,
				Context.MODE_PRIVATE);
		this.editor = sharedPreferences.edit();
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	/**
	 * 方法描述：set Pencolor to sharedpreference
	 */
	public void setPenColorToXML(int penColor) {
		// commit writes synchronously before returning; its boolean result is ignored.
		editor.putInt(penColorName, penColor);
		editor.commit();
	}

	/**
	 * 方法描述：set penMaxSize to sharedpreference
	 */
	public void setPenMaxSizeToXML(float penMaxSize) {
		editor.putFloat(penMaxSizeName, penMaxSize);
		editor.commit();
	}

	/**
	 * 方法描述：Get the value of the pencolor
	 */
	public int getPenColorFromXML(String penColorName) {
		// Reads the key passed in, not the stored penColorName, so callers must pass the name the
		// setter wrote under; absent keys give opaque black.
		return sharedPreferences.getInt(penColorName,
				0xFF000000);
	}

	/**
	 * 方法描述：Get the value of penMaxSize
	 */
	public float getPenMaxSizeFromXML(String penMaxSizeName) {
		// Falls back to 31.949999F when the key has never been written.
		return sharedPreferences.getFloat(penMaxSizeName,
				31.949999F);
	}

	/**
	 * 方法描述：获取用户选定的笔形
	 */
	public int getPenTypeFromXML(String penTypeName) {
		// Absent keys give pen type 0.
		return sharedPreferences.getInt(penTypeName, 0);
	}

	/**
	 * Non-static inner class, so its field initializers read the outer instance's resources and
	 * packageName. getIdentifier returns 0 for any drawable name not found. Positions 0 to 3 map
	 * to ballpen, brushpen, pencil and waterpen, in that order.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * resources and packageName, which init assigns, are read while the adapter is
		 * constructed.
		 */
		private int ballpenId = resources.getIdentifier("ballpen",
				"drawable", packageName);
		private int brushpenId = resources.getIdentifier(
				"brushpen", "drawable", packageName);
		private int pencilId = resources.getIdentifier(
				"pencil", "drawable", packageName);
		private int waterpenId = resources.getIdentifier(
				"waterpen", "drawable", packageName);

		private Integer[] mThumbIds = { ballpenId, brushpenId, pencilId,
				waterpenId };

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the drawable id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				// Recycled views keep the layout, scale type and padding set when they were first
				// created, so only the image changes.
				imageView = (ImageView) convertView;
			}

			// position must be 0 to 3, otherwise the array index throws.
			imageView.setImageResource(mThumbIds[position]);
			return imageView;
		}
	}
}

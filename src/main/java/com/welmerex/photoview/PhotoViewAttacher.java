package com.welmerex.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: pinch to zoom between the minimum and maximum scale, drag to
 * move a zoomed picture, double tap to step through the minimum, middle and maximum scale, and a
 * single tap reported with its place on the picture (0 to 1 on each axis), or as a tap beside it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);

		/** A tap beside the picture, in view coordinates. */
		void onOtherTap(float x, float y);
	}

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;
	float minScale = 1.0f;
	float midScale = 1.75f;
	float maxScale = 3.0f;
	boolean zoomable = true;

	public PhotoViewAttacher(final ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float target = getScale() * detector.getScaleFactor();
						if (target >= minScale && target <= maxScale) {
							suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
									detector.getFocusX(), detector.getFocusY());
							apply();
						}
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > minScale) {
					suppMatrix.postTranslate(-dx, -dy);
					apply();
					imageView.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float next = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
				zoomTo(next, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener == null) {
					return true;
				}
				if (rect != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				} else {
					photoTapListener.onOtherTap(e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float focalX, float focalY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focalX, focalY);
		apply();
	}

	/** Fits the drawable into the view again at the minimum scale. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int w = imageView.getWidth();
		int h = imageView.getHeight();
		if (!zoomable || d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		if (minScale != 1.0f) {
			suppMatrix.postScale(minScale, minScale, w / 2f, h / 2f);
		}
		apply();
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = 0;
			float dy = 0;
			int w = imageView.getWidth();
			int h = imageView.getHeight();
			if (rect.width() <= w) {
				dx = (w - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < w) {
				dx = w - rect.right;
			}
			if (rect.height() <= h) {
				dy = (h - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < h) {
				dy = h - rect.bottom;
			}
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!zoomable) {
			if (event.getAction() == MotionEvent.ACTION_UP && photoTapListener != null) {
				photoTapListener.onPhotoTap(v, event.getX() / Math.max(v.getWidth(), 1),
						event.getY() / Math.max(v.getHeight(), 1));
			}
			return event.getAction() == MotionEvent.ACTION_DOWN && !v.isClickable();
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}

package com.welmerex.gaea.client.picture.markers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Lies under a Slate and, while enabled and the slate is in zoom mode, pinches it larger or
 * smaller (1x to 4x) and drags it around.
 */
public class ZoomTouchView extends View {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;
	private Slate slate;
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public ZoomTouchView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, slate.getScaleX() * detector.getScaleFactor()));
				slate.setScaleX(scale);
				slate.setScaleY(scale);
				return true;
			}
		});
	}

	public void setSlate(Slate slate) {
		this.slate = slate;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || slate == null || !slate.getZoomMode()) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				slate.setTranslationX(slate.getTranslationX() + event.getX() - lastX);
				slate.setTranslationY(slate.getTranslationY() + event.getY() - lastY);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}
}

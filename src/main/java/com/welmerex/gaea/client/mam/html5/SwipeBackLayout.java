package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets it be dragged off to the right from the left edge; let
 * go past a third of the width, the activity finishes. The scrim darkens what is uncovered.
 */
public class SwipeBackLayout extends FrameLayout {
	/** Edge flag: dragging starts at the left edge. */
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
	private static final float FINISH_FRACTION = 1f / 3;

	private final ViewDragHelper dragHelper;
	private Activity activity;
	private View content;
	private int scrimColor = 0x99000000;
	private int edgeFlags = 0;
	private float scrollFraction;

	public SwipeBackLayout(Context context) {
		super(context);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	/** Which edges start a drag (EDGE_LEFT); 0 turns swiping off. */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	/** Moves the activity's content into this layout. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return edgeFlags != 0 && dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (edgeFlags == 0) {
			return super.onTouchEvent(event);
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (child == content && scrollFraction > 0 && Color.alpha(scrimColor) > 0) {
			int alpha = (int) (Color.alpha(scrimColor) * (1 - scrollFraction));
			canvas.save();
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor((alpha << 24) | (scrimColor & 0x00FFFFFF));
			canvas.restore();
		}
		return result;
	}

	private class DragCallback extends ViewDragHelper.Callback {
		private boolean fromEdge;

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == content && fromEdge;
		}

		@Override
		public void onEdgeTouched(int edgeFlags, int pointerId) {
			fromEdge = true;
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
			dragHelper.captureChildView(content, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return Math.max(0, Math.min(left, getWidth()));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			scrollFraction = getWidth() == 0 ? 0 : (float) left / getWidth();
			invalidate();
			if (left >= getWidth() && activity != null && !activity.isFinishing()) {
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			fromEdge = false;
			int left = scrollFraction > FINISH_FRACTION || xvel > 0 && scrollFraction > 0.1f ? getWidth() : 0;
			dragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}

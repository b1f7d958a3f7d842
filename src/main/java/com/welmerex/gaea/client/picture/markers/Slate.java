package com.welmerex.gaea.client.picture.markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.html.view.HandLinearLayout;
import com.welmerex.gaea.client.html.view.PaintSliderView;
import com.welmerex.gaea.handwriting.HandSignPlotter;
import com.welmerex.gaea.handwriting.HandSignPoint;
import com.welmerex.gaea.handwriting.HandSignSpotFilter;

import java.util.LinkedList;

/**
 * A drawing pad. Touch strokes are smoothed by a HandSignSpotFilter and drawn with the pen's
 * size, colour and type (0 ball pen, 1 brush: width follows pressure, 2 pencil: thin, 3 water
 * pen: translucent) into an ink layer over an optional picture (paintBitmap) and the drawing
 * background colour. Drawing needs setCanDraw(true) and is off in zoom mode. Each stroke can be
 * undone; the open pen-size and colour panels close when a stroke starts.
 */
public class Slate extends View implements HandSignPlotter {
	private static final int MAX_UNDO = 10;

	private Bitmap ink;
	private Canvas inkCanvas;
	private Bitmap picture;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final LinkedList<Bitmap> undoStack = new LinkedList<Bitmap>();
	private final RectF dirty = new RectF();
	private HandSignSpotFilter filter;
	private HandSignPoint last;
	private float penSize = 6;
	private int penColor = Color.BLACK;
	private int penType = 0;
	private int drawingBackground = Color.TRANSPARENT;
	private boolean canDraw = true;
	private boolean zoomMode = false;
	private boolean empty = true;
	private View sliderPanel;
	private View colorPanel;

	public Slate(Context c) {
		super(c);
		init();
	}

	public Slate(Context c, AttributeSet as) {
		super(c, as);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setCanDraw(boolean canDraw) {
		this.canDraw = canDraw;
	}

	public void setPenSize(float size) {
		penSize = size;
	}

	public void setPenColor(int color) {
		penColor = color;
	}

	public void setPenType(int type) {
		penType = type;
	}

	public void setZoomMode(boolean zoomMode) {
		this.zoomMode = zoomMode;
	}

	public boolean getZoomMode() {
		return zoomMode;
	}

	public void setDrawingBackground(int color) {
		drawingBackground = color;
		invalidate();
	}

	public void setPaintSliderView(PaintSliderView view) {
		sliderPanel = view;
	}

	public void setColorPanelView(HandLinearLayout view) {
		colorPanel = view;
	}

	/** Shows the picture under the strokes, scaled to the pad. */
	public void paintBitmap(Bitmap bitmap) {
		picture = bitmap;
		invalidate();
	}

	public boolean isEmpty() {
		return empty;
	}

	/** Removes the strokes and the picture. */
	public void clear() {
		if (ink != null) {
			ink.eraseColor(Color.TRANSPARENT);
		}
		picture = null;
		undoStack.clear();
		empty = true;
		invalidate();
	}

	/** Takes back the last stroke. */
	public void undo() {
		if (undoStack.isEmpty() || ink == null) {
			return;
		}
		Bitmap previous = undoStack.removeLast();
		ink.eraseColor(Color.TRANSPARENT);
		inkCanvas.drawBitmap(previous, 0, 0, null);
		empty = isBlank(ink);
		invalidate();
	}

	/** Frees the bitmaps; the pad is empty afterwards. */
	public void dispose() {
		undoStack.clear();
		if (ink != null) {
			ink.recycle();
		}
		ink = null;
		inkCanvas = null;
		picture = null;
		empty = true;
	}

	/** The pad's content on its drawing background. */
	public Bitmap getBitmap() {
		return render(true, false);
	}

	protected Bitmap render(boolean withBackground, boolean trim) {
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if (withBackground) {
			canvas.drawColor(drawingBackground == Color.TRANSPARENT ? Color.WHITE : drawingBackground);
		}
		drawContent(canvas);
		if (trim && !empty && !dirty.isEmpty()) {
			Rect r = new Rect();
			dirty.roundOut(r);
			r.inset(-(int) penSize, -(int) penSize);
			if (r.intersect(0, 0, w, h)) {
				return Bitmap.createBitmap(out, r.left, r.top, r.width(), r.height());
			}
		}
		return out;
	}

	private void drawContent(Canvas canvas) {
		if (picture != null) {
			canvas.drawBitmap(picture, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		if (ink != null) {
			canvas.drawBitmap(ink, 0, 0, null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap resized = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resized);
		if (ink != null) {
			canvas.drawBitmap(ink, 0, 0, null);
		}
		ink = resized;
		inkCanvas = canvas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawingBackground != Color.TRANSPARENT) {
			canvas.drawColor(drawingBackground);
		}
		drawContent(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canDraw || zoomMode || inkCanvas == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			hide(sliderPanel);
			hide(colorPanel);
			if (undoStack.size() == MAX_UNDO) {
				undoStack.removeFirst();
			}
			undoStack.add(ink.copy(Bitmap.Config.ARGB_8888, false));
			last = null;
			filter = new HandSignSpotFilter(4, 0.6f, 0.6f, this);
			addPoint(event.getX(), event.getY(), event.getSize(), event.getPressure(), event.getEventTime(), 1);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (filter == null) {
				return false;
			}
			for (int i = 0; i < event.getHistorySize(); i++) {
				addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalSize(i),
						event.getHistoricalPressure(i), event.getHistoricalEventTime(i), 1);
			}
			addPoint(event.getX(), event.getY(), event.getSize(), event.getPressure(), event.getEventTime(), 1);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (filter == null) {
				return false;
			}
			addPoint(event.getX(), event.getY(), event.getSize(), event.getPressure(), event.getEventTime(), 2);
			filter.finish();
			filter = null;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void addPoint(float x, float y, float size, float pressure, long time, int tool) {
		filter.add(new HandSignPoint(x, y, size, pressure, time, tool, penColor, penType));
	}

	@Override
	public void plot(HandSignPoint point, boolean more) {
		float width = penSize;
		int color = point.getColor();
		switch (point.getState()) {
		case 1:
			width = penSize * Math.max(0.3f, Math.min(1.5f, point.getPressure() * 1.5f));
			break;
		case 2:
			width = Math.max(1f, penSize / 3);
			break;
		case 3:
			color = (color & 0x00FFFFFF) | 0x80000000;
			break;
		default:
			break;
		}
		paint.setColor(color);
		paint.setStrokeWidth(width);
		if (last == null) {
			inkCanvas.drawPoint(point.getX(), point.getY(), paint);
		} else {
			inkCanvas.drawLine(last.getX(), last.getY(), point.getX(), point.getY(), paint);
		}
		if (empty) {
			dirty.set(point.getX(), point.getY(), point.getX(), point.getY());
		} else {
			dirty.union(point.getX(), point.getY());
		}
		empty = false;
		last = more ? point : null;
		invalidate();
	}

	private static void hide(View panel) {
		if (panel != null && panel.getVisibility() == View.VISIBLE) {
			panel.setVisibility(View.GONE);
		}
	}

	private static boolean isBlank(Bitmap bitmap) {
		int[] row = new int[bitmap.getWidth()];
		for (int y = 0; y < bitmap.getHeight(); y++) {
			bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
			for (int p : row) {
				if (p != 0) {
					return false;
				}
			}
		}
		return true;
	}
}

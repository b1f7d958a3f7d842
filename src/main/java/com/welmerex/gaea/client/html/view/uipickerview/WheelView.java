package com.welmerex.gaea.client.html.view.uipickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.html.view.uipickerview.adapter.AbstractWheelTextAdapter;
import com.welmerex.gaea.client.html.view.uipickerview.listener.OnWheelChangedListener;

import java.util.ArrayList;

/**
 * A picker wheel: the adapter's items in a column with the current one in the middle row.
 * Dragging up or down moves the current item by one per row height; listeners hear each change.
 */
public class WheelView extends View {

	public boolean isCyclic;
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ArrayList<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
	}

	public void setWheelBackground(int color) {
		setBackgroundColor(color);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private int rowHeight() {
		return Math.max(getHeight() / visibleItems, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int row = rowHeight();
		int count = adapter.getItemsCount();
		paint.setTextSize(row * 0.5f);
		int middle = visibleItems / 2;
		for (int i = -middle; i <= middle; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = adapter.getItemText(index);
			String s = text == null ? "" : text.toString();
			paint.setColor(adapter.getTextColor());
			paint.setAlpha(i == 0 ? 255 : 110);
			float y = (middle + i) * row + row * 0.7f;
			canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / rowHeight());
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastY = event.getY();
			}
			return true;
		default:
			return true;
		}
	}
}

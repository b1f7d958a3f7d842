package com.welmerex.gaea.client.html.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter column beside an index bar list. Touching or sliding over a letter reports it to
 * the listener and shows it in the tip view while the finger is down.
 */
public class SideBar extends View {

	/** Letters shown, set by IndexbarView from its data. */
	public static String[] indexList = new String[0];

	public IndexbarView indexbar;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indexList.length == 0) {
			return;
		}
		int height = getHeight();
		int width = getWidth();
		int single = height / indexList.length;
		paint.setTextSize(Math.max(single * 2 / 3, 1));
		for (int i = 0; i < indexList.length; i++) {
			String letter = indexList[i] == null ? "" : indexList[i];
			paint.setColor(indexbar != null ? indexbar.index_color : 0xff999999);
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(letter) / 2;
			canvas.drawText(letter, x, single * i + single, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (indexList.length == 0) {
			return true;
		}
		int c = (int) (event.getY() / getHeight() * indexList.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < indexList.length) {
			choose = c;
			String letter = indexList[c] == null ? "" : indexList[c];
			if (listener != null) {
				listener.onTouchingLetterChanged(letter);
			}
			if (textView != null) {
				textView.setText(letter);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		return true;
	}
}

package com.selrelio.locus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.ActivityUtil;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * Pattern lock pad: nine points in a 3x3 grid, numbered 0-8 row by row. A drawn pattern is the
 * string of the points' numbers in drawing order; one of fewer than four points is too short.
 * The pattern that unlocks the client is kept as an MD5 in the preferences, beside the screen's
 * settings (prompt, logo, allowed attempts, page for a forgotten pattern).
 */
public class LocusPassWordView extends View {
	public static final String PREF_PASSWORD = "exmobi_pattern_password";
	public static final String PREF_PROMPT = "exmobi_pattern_prompt";
	public static final String PREF_LOGO = "exmobi_pattern_logo";
	public static final String PREF_CHECK_NUMBER = "exmobi_pattern_checknumber";
	public static final String PREF_FORGET_URL = "exmobi_pattern_forgeturl";
	private static final int MIN_POINTS = 4;
	private static final int DEFAULT_CHECK_NUMBER = 5;

	/** True while the unlock screen, not the set screen, shows a pad. */
	public static boolean isDrawPattern = false;
	public static String prompt = "";
	public static String logoPath = "";

	public interface OnCompleteListener {
		void onComplete(String password);
	}

	public interface OnPatternShortListener {
		void OnPatternShort();
	}

	private final ArrayList<Integer> selected = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = -1;
	private float touchY = -1;
	private boolean error = false;
	private OnCompleteListener onCompleteListener;
	private OnPatternShortListener onPatternShortListener;
	private final Runnable clearTask = new Runnable() {
		public void run() {
			clearPassword();
		}
	};

	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		onCompleteListener = listener;
	}

	public void setOnPatternShortListener(OnPatternShortListener listener) {
		onPatternShortListener = listener;
	}

	/** Whether the pattern is the stored one. */
	public boolean verifyPassword(String password) {
		String stored = ActivityUtil.getPreference(getContext(), PREF_PASSWORD, "");
		return password != null && stored.length() > 0 && stored.equals(Utils.md5(password));
	}

	/** Shows the drawn pattern in the error colour and clears it a second later. */
	public void markError() {
		error = true;
		invalidate();
		removeCallbacks(clearTask);
		postDelayed(clearTask, 1000);
	}

	public void clearPassword() {
		removeCallbacks(clearTask);
		selected.clear();
		error = false;
		touchX = touchY = -1;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPassword();
			// fall through
		case MotionEvent.ACTION_MOVE:
			touchX = event.getX();
			touchY = event.getY();
			int point = pointAt(touchX, touchY);
			if (point >= 0 && !selected.contains(point)) {
				selected.add(point);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			touchX = touchY = -1;
			if (selected.isEmpty()) {
				return true;
			}
			if (selected.size() < MIN_POINTS) {
				if (onPatternShortListener != null) {
					onPatternShortListener.OnPatternShort();
				}
				markError();
			} else if (onCompleteListener != null) {
				StringBuilder sb = new StringBuilder();
				for (int p : selected) {
					sb.append(p);
				}
				onCompleteListener.onComplete(sb.toString());
			}
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int point) {
		return (getWidth() - 3 * cell()) / 2 + (point % 3 + 0.5f) * cell();
	}

	private float centerY(int point) {
		return (getHeight() - 3 * cell()) / 2 + (point / 3 + 0.5f) * cell();
	}

	/** The point whose circle holds (x, y), or -1. */
	int pointAt(float x, float y) {
		float radius = cell() / 3;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cell() / 3;
		int lineColor = error ? Color.RED : Color.rgb(0x33, 0x99, 0xFF);
		paint.setStrokeWidth(radius / 4);
		paint.setColor(lineColor);
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
		}
		if (!selected.isEmpty() && touchX >= 0) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 8);
			paint.setColor(on ? lineColor : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX(i), centerY(i), radius / 3, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}

	private static Context context() {
		Context context = GaeaMain.getTopActivity();
		return context != null ? context : GaeaMain.getContext();
	}

	/** Stores a new unlock pattern. */
	public static void resetPassWord(String password) {
		ActivityUtil.savePreference(context(), PREF_PASSWORD, Utils.md5(password));
	}

	public static String getPatternPrompt() {
		return ActivityUtil.getPreference(context(), PREF_PROMPT, "");
	}

	public static String getPatternLogo() {
		return ActivityUtil.getPreference(context(), PREF_LOGO, "");
	}

	/** Attempts allowed before the screen gives up; 5 unless set. */
	public static int getCheckNumber() {
		return (Integer) ActivityUtil.getPreference(context(), PREF_CHECK_NUMBER, Integer.valueOf(DEFAULT_CHECK_NUMBER));
	}

	/** Page opened when the pattern is forgotten; "" for none. */
	public static String getForgetUlr() {
		return ActivityUtil.getPreference(context(), PREF_FORGET_URL, "");
	}

	/** Shows the unlock screen, when an unlock pattern is set. */
	public static void startPattern() {
		Context context = context();
		if (context != null && ActivityUtil.getPreference(context, PREF_PASSWORD, "").length() > 0) {
			DrawPatternActivity.startPattern(context);
		}
	}

	/** Asks for the pattern again each time the screen comes back on. */
	public static void startReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(new PatternScreenReceiver(), filter);
	}
}

package com.welmerex.gaea.client.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF drawable as a movie; while paused it keeps showing the frame it stopped on.
 */
public class MyGifView extends View {

	private Movie movie;
	private long movieStart;
	private int currentTime;
	private boolean paused;

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		if (this.paused && !paused) {
			// Resumes from the frame shown when it was paused.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		this.paused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (movie == null) {
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration();
			currentTime = duration > 0 ? (int) ((now - movieStart) % duration) : 0;
		}
		movie.setTime(currentTime);
		movie.draw(canvas, 0, 0);
		if (!paused) {
			invalidate();
		}
	}
}

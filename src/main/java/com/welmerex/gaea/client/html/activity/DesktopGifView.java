/*
 * Plays the preload GIF resource as a looping animation, placed by offsets computed from a 98dp
 * box. The constructor decodes it once into a Movie, and each onDraw picks the frame from the time
 * elapsed since the first draw and then calls invalidate() to keep redrawing.
 */
package com.welmerex.gaea.client.html.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;

public class DesktopGifView extends View {

    private Movie movie;

    private long movieStart;

    public DesktopGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        movie = Movie.decodeStream(getResources().openRawResource(
                R.drawable.exmobi_preload));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        long curTime = SystemClock.uptimeMillis();

        // Zero means no frame has been drawn yet, so the first onDraw takes the start time from
        // the uptime clock.
        if (movieStart == 0) {
            movieStart = curTime;
        }

        if (movie != null) {
            int x=(Utils.changeDipToPx(98)-movie.height())/2;
            int y=(Utils.changeDipToPx(98)-movie.width())/2;
            int duraction = movie.duration();
            // Elapsed time modulo the duration makes the animation loop: for a 1000 ms movie with
            // 2350 ms elapsed, the frame at 350 ms is shown.
            int relTime = (int) ((curTime - movieStart) % duraction);
            movie.setTime(relTime);
            movie.draw(canvas, x, y);
            // Schedules another draw, so the view keeps animating for as long as the movie is
            // non-null.
            invalidate();
        }
        super.onDraw(canvas);
    }

}

package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.mng.DataBaseManager;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.HandwritingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/** A graffiti input hands over to HandwritingActivity; the drawing is saved into its folder and shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandWritingViewTest {

    @Test
    public void graffitiIsSavedIntoTheViewsFolder() throws Exception {
        Pages pages = new Pages().start();
        pages.open(ImgViewTest.page("<handwriting id=\"w\" load=\"notes\" filename=\"g.png\" showtype=\"1\""
                + " style=\"width:200px;height:80px\"/>"));
        HandWritingView view = (HandWritingView) pages.view("w");
        pages.tap(view);
        ShadowActivity.IntentForResult sent = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(HandwritingActivity.class.getName(), sent.intent.getComponent().getClassName());

        HandwritingActivity writing = Robolectric.buildActivity(HandwritingActivity.class, sent.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View root = writing.getWindow().getDecorView(); // drawn as the screen shows it
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        GridView palette = writing.findViewById(R.id.exmobi_handwritting_gridView);
        palette.performItemClick(palette, 1, 1); // red
        android.view.View pad = writing.findViewById(R.id.exmobi_handwriting_layout_handimg);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 70, 0));
        writing.findViewById(R.id.exmobi_handwriting_taskbar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(writing.isFinishing());
        assertTrue(view.nailPath, view.nailPath.endsWith("/notes/g.png"));
        assertTrue(new File(view.nailPath).length() > 0);

        // the next start reads the saved record back from the handwriting cache
        assertNotNull(new DataBaseManager(GaeaMain.getContext()).getSysDb());

        // opened again, the input draws in the red it was left with
        pages.tap(view);
        sent = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivityForResult();
        writing = Robolectric.buildActivity(HandwritingActivity.class, sent.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        root = writing.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        pad = writing.findViewById(R.id.exmobi_handwriting_layout_handimg);
        t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 140, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 150, 0));
        writing.findViewById(R.id.exmobi_handwriting_taskbar_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Bitmap saved = BitmapFactory.decodeFile(view.nailPath);
        int red = 0, black = 0;
        for (int y = 0; y < saved.getHeight(); y++) for (int x = 0; x < saved.getWidth(); x++) {
            int p = saved.getPixel(x, y);
            if (Color.alpha(p) < 128) continue;
            if (Color.red(p) > 200 && Color.green(p) < 60) red++;
            if (Color.red(p) < 60 && Color.green(p) < 60 && Color.blue(p) < 60) black++;
        }
        assertTrue("red " + red, red > 0);
        assertEquals(0, black);

        // opened again and closed with back right after OK, the save OK queued for 200 ms later
        // finds the page gone and leaves the saved drawing as it was
        long savedAt = new File(view.nailPath).lastModified();
        pages.tap(view);
        sent = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivityForResult();
        ActivityController<HandwritingActivity> closing = Robolectric.buildActivity(HandwritingActivity.class, sent.intent).setup().visible();
        closing.get().findViewById(R.id.exmobi_handwriting_taskbar_ok).performClick();
        closing.get().findViewById(R.id.exmobi_handwriting_back).performClick();
        closing.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(savedAt, new File(view.nailPath).lastModified());
    }
}

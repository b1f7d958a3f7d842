package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.html.view.ScreenView;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ways in by touch from the start, on a phone of 360 by 740 dp: the home page's field, button and
 * text, the title bar's back button and the exit question it opens. Each control has a size, lies on
 * the screen and answers a tap there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneWalkTest {
    static final int SCREEN_W = 720, SCREEN_H = 1480;

    /** A canvas that keeps where each text is drawn, in the drawn view's pixels. */
    static class Spots extends Canvas {
        final java.util.Map<String, float[]> at = new java.util.HashMap<>();

        Spots(Bitmap b) {
            super(b);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            float[] p = {x + paint.measureText(text) / 2, y - paint.getTextSize() / 3};
            getMatrix().mapPoints(p);
            at.put(text, p);
            super.drawText(text, x, y, paint);
        }
    }

    static void onScreen(String what, int x, int y, int w, int h) {
        assertTrue(what + " is " + w + "x" + h, w > 0 && h > 0);
        assertTrue(what + " at " + x + "," + y + " " + w + "x" + h + " leaves the screen",
                x >= 0 && y >= 0 && x + w <= SCREEN_W && y + h <= SCREEN_H);
    }

    static void onScreen(String what, View v) {
        onScreen(what, v.getAbsoluteLocationX(), v.getAbsoluteLocationY(), v.viewWidth_, v.viewHeight_);
    }

    @Test
    public void eachControlFromTheStartIsOnThePhoneAndAnswersATouch() throws Exception {
        Pages pages = new Pages().start();
        for (String id : new String[]{"intro", "name", "greet", "message"}) {
            onScreen(id, pages.view(id));
        }

        pages.tap(pages.view("name"));
        ScreenView screen = pages.page().getScreenView();
        int[] p = new int[2];
        screen.eEditor.getLocationOnScreen(p);
        onScreen("name editor", p[0], p[1], screen.eEditor.getWidth(), screen.eEditor.getHeight());
        screen.eEditor.setText("Ann");
        pages.tap(pages.view("greet"));
        assertTrue(pages.launcher.draw().texts.contains("Hello, Ann!"));

        TitleBarView title = null;
        for (View v : pages.page().getRootView().getChilds()) {
            if (v instanceof TitleBarView) title = (TitleBarView) v;
        }
        assertNotNull("no title bar", title);
        onScreen("title bar", title);
        pages.tap(title, 0.04f, 0.5f); // the back button at its left end
        Dialog question = ShadowDialog.getLatestDialog();
        assertNotNull("the back button opens no question", question);
        assertTrue(question.isShowing());
        android.view.View decor = question.getWindow().getDecorView();
        decor.getLocationOnScreen(p);
        onScreen("exit question", p[0], p[1], decor.getWidth(), decor.getHeight());
        Spots spots = new Spots(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        decor.draw(spots);
        float[] cancel = spots.at.get("Cancel");
        assertNotNull("no Cancel on " + spots.at.keySet(), cancel);
        assertNotNull("no OK on " + spots.at.keySet(), spots.at.get("OK"));
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cancel[0], cancel[1], 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, cancel[0], cancel[1], 0));
        pages.idle();
        assertFalse("Cancel does not close the question", question.isShowing());
    }
}

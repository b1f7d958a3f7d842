package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** confirm(msg, ok, cancel): the dialog's Cancel runs the cancel function, its OK the ok function. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmScriptTest {

    @Test
    public void confirmButtonsRunTheirCallbacks() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("confirm.xhtml");
        pages.tap("ask");
        pressDialog(pages, 0.75f);
        assertTrue(pages.texts().toString(), pages.texts().contains("said no"));
        pages.tap("ask");
        pressDialog(pages, 0.25f);
        assertTrue(pages.texts().toString(), pages.texts().contains("said yes"));
    }

    /** A tap on the dialog's button bar (its bottom), OK on the left half, Cancel on the right. */
    private static void pressDialog(ScriptPages pages, float across) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        android.view.View view = dialog.getWindow().getDecorView();
        float x = view.getWidth() * across, y = view.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        pages.idle(1000);
    }
}

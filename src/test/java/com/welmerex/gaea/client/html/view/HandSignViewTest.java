package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.Pages;
import com.welmerex.gaea.client.html.activity.HandSignPopupActivity;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A hand signature input hands over to HandSignPopupActivity and takes the saved PNG back; its delete button drops it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandSignViewTest {

    @Test
    public void drawnSignatureIsSavedAndComesBack() throws Exception {
        Pages pages = new Pages().start();
        pages.open(ImgViewTest.page("<handsign id=\"h\" name=\"h\" path=\"res:signs\" filename=\"me.png\""
                + " style=\"width:200px;height:80px\"/>"));
        HandSignView view = (HandSignView) pages.view("h");
        pages.tap(view);
        Intent sent = shadowOf((Activity) GaeaMain.getContext()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(HandSignPopupActivity.class.getName(), sent.getComponent().getClassName());

        HandSignPopupActivity popup = Robolectric.buildActivity(HandSignPopupActivity.class, sent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View pad = popup.findViewById(R.id.exmobi_handsign_writing_canvas);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 50, 0));
        popup.findViewById(R.id.exmobi_handsignwindow_ok).performClick();

        assertTrue(popup.isFinishing());
        assertTrue(view.nailPath, view.nailPath.endsWith("/signs/me.png"));
        File png = new File(view.nailPath);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), opts);
        assertEquals("image/png", opts.outMimeType);

        // the delete button in the input's lower right corner throws the signature away
        pages.tap(view, 1f - Utils.changeDipToPx(16) / (float) view.viewWidth_,
                1f - Utils.changeDipToPx(12) / (float) view.viewHeight_);
        assertEquals("", view.nailPath);
        assertFalse(png.exists());
    }
}

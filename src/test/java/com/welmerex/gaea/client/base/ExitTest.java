package com.welmerex.gaea.client.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.js.ScriptPages;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A page's script:exit asks first; the question's OK ends the client as script:forceexit does: its
 * activities are finished and the process exits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

    /** Keeps the test's JVM alive while the program asks it to exit, and records the status. */
    private static class NoExit extends SecurityManager {
        Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitAsksThenFinishesTheActivities() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("client.xhtml");
        Activity page = pages.launcher.top();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            pages.tap("exit");
            String question = RuntimeEnvironment.getApplication().getString(R.string.exmobi_desktop_exit);
            assertTrue(String.join("", Idle.dialogWith(question, 5000)).contains(question));
            // OK is the left half of the question's button bar, at its bottom.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View bar = dialog.getWindow().getDecorView();
            float x = bar.getWidth() * 0.25f, y = bar.getHeight() - 10;
            long t = SystemClock.uptimeMillis();
            dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            pages.idle(1000);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(page.isFinishing());
    }
}

package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Back in the demo centre leaves it for the desktop; the client goes on running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoHomeActivityTest {

    /** Keeps the test's JVM alive if the program asks it to exit, and records the status. */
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
    public void backLeavesTheDemoCentreForTheDesktop() throws Exception {
        Desktop screens = new Desktop();
        DeskTopActivity desktop = screens.start();
        desktop.findViewById(R.id.exmobi_demo).performClick();
        assertTrue(screens.startNext() instanceof DemoHomeActivity);
        DemoHomeActivity demo = (DemoHomeActivity) screens.top();
        assertTrue(Global.getGlobal().isDemo);
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        try {
            demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            demo.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            Idle.until(() -> false, 500);
        } finally {
            System.setSecurityManager(null);
        }
        assertNull(noExit.status);
        assertTrue(demo.isFinishing());
        assertFalse(desktop.isFinishing());
        assertFalse(Global.getGlobal().isDemo);
    }
}

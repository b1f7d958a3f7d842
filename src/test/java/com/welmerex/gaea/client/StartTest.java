package com.welmerex.gaea.client;

import static org.junit.Assert.assertTrue;

import com.welmerex.gaea.client.base.GaeaAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: from the launcher's WelcomActivity to the preloaded app's home page, with no server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsThePreloadedHomePage() throws Exception {
        Launcher launcher = new Launcher();
        Launcher.Screen screen = launcher.startToFirstPage(60000);
        assertTrue(launcher.top() instanceof GaeaAndroid);
        assertTrue(screen.texts.toString(), screen.texts.contains("Demo home"));
        assertTrue(screen.texts.toString(), screen.texts.contains("Nobody has been greeted yet."));
    }
}

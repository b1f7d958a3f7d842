package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** setInterval runs until clearInterval stops it; setTimeout runs once after its delay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimerScriptTest {

    @Test
    public void timersRunTheirFunctions() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("timers.xhtml");
        List<String> texts = pages.texts();
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && !(texts.contains("ticks 3") && texts.contains("timeout ran")); texts = pages.texts()) {
            pages.idle(100);
        }
        assertTrue(texts.toString(), texts.contains("ticks 3") && texts.contains("timeout ran"));
        Thread.sleep(500);
        pages.idle(100);
        assertFalse("the interval ran after clearInterval", pages.texts().contains("ticks 4"));
    }
}

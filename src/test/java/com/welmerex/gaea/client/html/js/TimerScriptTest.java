package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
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
                && !(ticks(texts) >= 3 && texts.contains("timeout ran")); texts = pages.texts()) {
            pages.idle(100);
        }
        assertTrue(texts.toString(), ticks(texts) >= 3 && texts.contains("timeout ran"));
        // Ticks that the timer thread posted before clearInterval may still run; none comes later.
        Thread.sleep(300);
        pages.idle(100);
        int stopped = ticks(pages.texts());
        Thread.sleep(500);
        pages.idle(100);
        assertEquals("the interval ran after clearInterval", stopped, ticks(pages.texts()));
    }

    private static int ticks(List<String> texts) {
        for (String text : texts) {
            if (text.startsWith("ticks ")) {
                return Integer.parseInt(text.substring(6));
            }
        }
        return -1;
    }
}

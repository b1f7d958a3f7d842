package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The body's onload function runs once the page has loaded. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnloadScriptTest {

    @Test
    public void bodyOnloadRuns() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("onload.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("loaded"));
    }
}

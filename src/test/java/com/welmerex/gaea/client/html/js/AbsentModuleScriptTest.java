package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page's script calls the IM holder, whose module is not in the client: the reflection bridge
 * catches the miss, the calls do nothing and the script runs on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbsentModuleScriptTest {

    @Test
    public void callsToAnAbsentModuleDoNothing() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("imbridge.xhtml");
        pages.idle(500);
        List<String> texts = pages.texts();
        assertTrue(texts.toString(), texts.contains("account null"));
        assertTrue(texts.toString(), texts.contains("not logged in"));
    }
}

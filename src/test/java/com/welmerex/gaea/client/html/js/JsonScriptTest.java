package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Json.toString in a page script: string values keep their escapes, a nested Json is written as an object. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JsonScriptTest {

    @Test
    public void toStringReadsBackTheSameValues() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("json.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("same true, child v"));
    }
}

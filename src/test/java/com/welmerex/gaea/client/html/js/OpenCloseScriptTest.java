package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A script's open(res: page) puts the page over the current one; close() in that page returns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenCloseScriptTest {

    @Test
    public void scriptOpensAndClosesALocalPage() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.install("closer.xhtml");
        pages.open("opener.xhtml");
        pages.tap("open");
        pages.idle(1000);
        assertEquals("Closer", pages.page().getName());
        pages.tap("close");
        pages.idle(1000);
        assertEquals("Opener", pages.page().getName());
    }
}

package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A script reaches a hand-scanner field by its id and sets its value. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwScanScriptTest {

    @Test
    public void scriptSetsTheScannerField() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("hwscan-script.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("field code holds 69012"));
    }
}

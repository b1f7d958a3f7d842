package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's script pays with Alipay and no order keys of its own: the client's packed keys stay empty, so it is unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlipayPayTest {

    @Test
    public void payWithEmptyKeysAnswersUnpaid() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("pay.xhtml");
        pages.idle(1000);
        String all = String.join("|", pages.texts());
        assertTrue(all, all.contains("unpaid 4000 o1"));
    }
}

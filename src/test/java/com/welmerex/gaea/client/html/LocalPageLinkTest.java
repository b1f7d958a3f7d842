package com.welmerex.gaea.client.html;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A res: link opens the app's other local page; the back key returns to the first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPageLinkTest {

    @Test
    public void resLinkOpensThePageAndBackReturns() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.install("second.xhtml");
        pages.open("first.xhtml");
        pages.tap("go");
        pages.idle(1000);
        assertEquals("Second page", pages.page().getName());
        pages.launcher.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pages.launcher.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pages.idle(1000);
        assertEquals("First page", pages.page().getName());

        // a link with target _top puts the page on top of the window, where events go
        HtmlPage first = pages.page();
        AttributeLink top = new AttributeLink(pages.install("second.xhtml"), (short) 3, "demo");
        Utils.openPageHander.post(() -> first.handleLinkOpen(top, null, false, pages.launcher.top()));
        pages.idle(1000);
        assertEquals("Second page", pages.page().getName());
    }
}

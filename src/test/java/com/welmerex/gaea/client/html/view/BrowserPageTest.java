package com.welmerex.gaea.client.html.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's browser element loads the app's local page in the X5 web view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserPageTest {

    @Test
    public void browserElementLoadsTheLocalPage() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        String local = pages.install("device-local.html");
        pages.open("device-browser.xhtml");
        pages.idle(500);

        HtmlView web = (HtmlView) pages.page().getElementById("web");
        android.webkit.WebView system = (android.webkit.WebView) web.webview.getView();
        assertEquals("file://" + local, shadowOf(system).getLastLoadedUrl());
    }
}

package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlGroupTest {

    @Test
    public void groupPageShowsItsLocalMainPage() throws Exception {
        Pages pages = new Pages().start();
        Launcher.Screen screen = pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<htmlgroup><main src=\"res:page/index.xhtml\"/></htmlgroup>");
        assertTrue(pages.page() instanceof HtmlGroup);
        HtmlGroup group = (HtmlGroup) pages.page();
        assertNotNull(group.getHtmlPage().getElementById("message"));
        assertEquals("Nobody has been greeted yet.", screen.texts.get(screen.texts.size() - 1));
    }
}

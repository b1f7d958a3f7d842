package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContextMenuTest {

    @Test
    public void buttonPopsUpTheMenuItNames() throws Exception {
        Pages pages = new Pages().start();
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Menu</title></head><body>"
                + "<contextmenu id=\"m\" title=\"Actions\"><option caption=\"Copy\" value=\"c\"/><option caption=\"Paste\" value=\"p\"/></contextmenu>"
                + "<input type=\"button\" id=\"b\" value=\"More\" onclick=\"script:popmenu('m')\"/></body></html>");
        HtmlPage before = pages.page();
        Launcher.Screen screen = pages.tap(pages.view("b"));
        assertNotSame(before, pages.page());
        int n = screen.texts.size();
        assertEquals(java.util.Arrays.asList("Actions", "Copy", "Paste"), screen.texts.subList(n - 3, n));
    }
}

package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.html.view.SelectView;
import com.welmerex.gaea.client.html.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectPopupTest {

    @Test
    public void selectPicksAnOptionFromItsPopupPage() throws Exception {
        Pages pages = new Pages().start();
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Pick</title></head><body>"
                + "<select id=\"color\" name=\"color\" title=\"Colour\"><option value=\"r\">Red</option>"
                + "<option value=\"g\">Green</option></select></body></html>");
        HtmlPage before = pages.page();
        com.welmerex.gaea.client.Launcher.Screen screen = pages.tap(pages.view("color"));
        assertNotSame(before, pages.page());
        int title = screen.texts.lastIndexOf("Colour");
        assertTrue(screen.texts.toString(), title >= 0);
        assertEquals(java.util.Arrays.asList("Red", "Green"), screen.texts.subList(title + 1, screen.texts.size()));
        View options = pages.view("option");
        pages.tap(options, 0.5f, 0.55f);
        // the popup closes and the select shows and holds the option picked
        assertSame(before, pages.page());
        assertEquals("g", ((SelectView) before.getElementById("color")).getValue());
        java.util.List<String> texts = pages.idle().texts;
        assertEquals("Green", texts.get(texts.size() - 1));
    }

}

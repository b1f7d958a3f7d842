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

        // adds with the position -1 appends the options in their order
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Adds</title><script><![CDATA["
                + "function init() { var s = document.getElementById('list'); var all = [];"
                + " for (var i = 0; i < 3; i++) { var o = new Option(); o.text = 'ABC'.charAt(i); o.value = 'abc'.charAt(i); all.push(o); }"
                + " s.adds(all, -1); }]]></script></head><body onload=\"init()\">"
                + "<select id=\"list\" name=\"list\"><option value=\"z\">Z</option></select></body></html>");
        java.util.List<String> order = new java.util.ArrayList<>();
        for (com.welmerex.gaea.client.html.view.Option o : ((SelectView) pages.view("list")).optionsList) {
            order.add(o.optionValue);
        }
        assertEquals(java.util.Arrays.asList("z", "a", "b", "c"), order);
    }

}

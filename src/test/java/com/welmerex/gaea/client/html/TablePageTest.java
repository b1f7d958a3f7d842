package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.Launcher;
import com.welmerex.gaea.client.html.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TablePageTest {

    @Test
    public void tableLaysCellsOutInRowsAndColumns() throws Exception {
        Pages pages = new Pages().start();
        Launcher.Screen screen = pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Table</title></head><body>"
                + "<table border=\"1\"><tr><td id=\"a\">A1</td><td id=\"b\">B1</td></tr>"
                + "<tr><td id=\"c\">A2</td><td id=\"d\">B2</td></tr></table></body></html>");
        View a = pages.view("a"), b = pages.view("b"), c = pages.view("c"), d = pages.view("d");
        assertTrue(screen.texts.containsAll(java.util.Arrays.asList("A1", "B1", "A2", "B2")));
        assertEquals(a.getAbsoluteLocationY(), b.getAbsoluteLocationY());
        assertTrue(b.getAbsoluteLocationX() >= a.getAbsoluteLocationX() + a.viewWidth_);
        assertEquals(a.getAbsoluteLocationX(), c.getAbsoluteLocationX());
        assertTrue(c.getAbsoluteLocationY() >= a.getAbsoluteLocationY() + a.viewHeight_);
        assertEquals(b.getAbsoluteLocationX(), d.getAbsoluteLocationX());

        // a cell inserted at index 1 into a row that has no cells is appended
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Cells</title><script><![CDATA["
                + "function init() { var c = new TableCell(); c.innerHTML = 'N1';"
                + " document.getElementById('out').innerHTML = 'inserted ' + document.getElementById('e').insertCell(c, 1); }"
                + "]]></script></head><body onload=\"init()\">"
                + "<table border=\"1\"><tr><td>A1</td></tr><tr id=\"e\"></tr></table><div id=\"out\">none</div></body></html>");
        screen = pages.idle();
        assertTrue(screen.texts.toString(), screen.texts.contains("inserted true"));
        assertEquals(1, ((com.welmerex.gaea.client.html.view.TrView) pages.view("e")).childViews_.size());

        // a cell appended to a row of two cells with the one-argument form is the third cell
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Append</title><script><![CDATA["
                + "function init() { var c = new TableCell(); c.innerHTML = 'C1'; document.getElementById('r').insertCell(c);"
                + " document.getElementById('out').innerHTML = 'index ' + c.cellIndex; }"
                + "]]></script></head><body onload=\"init()\">"
                + "<table border=\"1\"><tr id=\"r\"><td>A1</td><td>B1</td></tr></table><div id=\"out\">none</div></body></html>");
        screen = pages.idle();
        assertTrue(screen.texts.toString(), screen.texts.contains("index 2"));

        // a cell spanning the second and third rows pushes the third row's cells one column right
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Span</title></head><body>"
                + "<table border=\"1\"><tr><td>A1</td><td>B1</td></tr><tr><td rowspan=\"2\">A2</td><td id=\"e\">B2</td></tr>"
                + "<tr><td id=\"f\">B3</td><td id=\"g\">C3</td></tr></table></body></html>");
        View e = pages.view("e"), f = pages.view("f"), g = pages.view("g");
        assertEquals(e.getAbsoluteLocationX(), f.getAbsoluteLocationX());
        assertEquals(f.getAbsoluteLocationY(), g.getAbsoluteLocationY());
        assertTrue(g.getAbsoluteLocationX() >= f.getAbsoluteLocationX() + f.viewWidth_);
    }
}

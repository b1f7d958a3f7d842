package com.welmerex.gaea.client.html;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListPageTest {

    @Test
    public void listShowsTheItemsAScriptPutsIntoItsTemplate() throws Exception {
        Pages pages = new Pages().start();
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>List</title><script><![CDATA["
                + "var data = document.getElementById('fruits').getDataProvider();"
                + "data.appendItem('{\"name\":{\"text\":\"Apple\"}}');"
                + "data.appendItem('{\"name\":{\"text\":\"Pear\"}}');"
                + "data.refreshData();"
                + "]]></script></head><body>"
                + "<list id=\"fruits\"><div data-role=\"listitem\"><font id=\"name\">none</font></div></list>"
                + "</body></html>");
        Launcher.Screen screen = pages.idle();
        assertTrue(screen.texts.toString(), screen.texts.containsAll(java.util.Arrays.asList("Apple", "Pear")));

        // a check box in the rows that the data leaves alone is drawn in each row
        pages.open("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Tasks</title><script><![CDATA["
                + "var data = document.getElementById('tasks').getDataProvider();"
                + "data.appendItem('{\"task\":{\"text\":\"Wash\"}}');"
                + "data.appendItem('{\"task\":{\"text\":\"Cook\"}}');"
                + "data.refreshData();"
                + "]]></script></head><body>"
                + "<list id=\"tasks\"><div data-role=\"listitem\"><font id=\"task\">none</font><input type=\"checkbox\" id=\"done\"/></div></list>"
                + "</body></html>");
        screen = pages.idle();
        assertTrue(screen.texts.toString(), screen.texts.containsAll(java.util.Arrays.asList("Wash", "Cook")));
    }
}

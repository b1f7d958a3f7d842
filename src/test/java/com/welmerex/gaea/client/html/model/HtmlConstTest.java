package com.welmerex.gaea.client.html.model;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.html.parser.HtmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlConstTest {

    /** The tags that the runtime writes into its own popup pages parse to the ids ViewFactory builds. */
    @Test
    public void tagsOfGeneratedPagesHaveTheirViewFactoryIds() {
        Element root = new HtmlParser().parse("<html><header><poppagetitlebar>T</poppagetitlebar></header>"
                + "<body><menuitem caption=\"a\"/><filebrowserselect/><filebrowseritem/><previewtext/>"
                + "<pagebarpreview/><imgpreview/><previewwebtitle/>"
                + "<report type=\"curvechart\" ispreview=\"true\"/></body></html>", null);
        assertEquals(118, root.getElement(0).getElement(0).getTagId());
        Element body = root.getElement(1);
        int[] ids = {81, 115, 114, 119, 99, 98, 166, 93};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(body.getElement(i).getName(), ids[i], body.getElement(i).getTagId());
        }
    }

    /** Attributes that views write into markup (tabbar cells, eselect popup items, preview pages) come back under the ids they read. */
    @Test
    public void attributesOfGeneratedMarkupHaveTheIdsTheirReadersUse() {
        Element tab = new HtmlParser().parse("<tab text=\"Home\" isshowtip=\"true\" tiptext=\"3\" ispersistnormal=\"true\" ispreview=\"true\"/>", null);
        AttributeSet set = tab.getAttributes();
        assertEquals("Home", set.getAttribute_Str(251, ""));
        assertEquals("true", set.getAttribute_Str(680, ""));
        assertEquals("3", set.getAttribute_Str(681, ""));
        assertTrue(set.getAttribute_Bool(767, false));
        assertTrue(set.getAttribute_Bool(520, false));
    }
}

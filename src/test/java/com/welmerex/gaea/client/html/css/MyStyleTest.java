package com.welmerex.gaea.client.html.css;

import static org.junit.Assert.*;

import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStyleTest {

    @Test
    public void idRulesAreFoundByTheBareIdAndALaterRuleWins() {
        MyStyle style = new MyStyle();
        style.loadCss("#hello{color:#ff0000} div{color:#00ff00} #hello{color:#000000;width:10px}", true);
        assertEquals("#000000", style.getPropertyFromId("hello").get("color"));
        assertEquals("10px", style.getPropertyFromId("hello").get("width"));
        assertTrue(style.getPropertyFromNormal("#hello").isEmpty());
        assertEquals("#00ff00", style.getPropertyFromNormal("div").get("color"));
    }

    @Test
    public void attributeRuleWithoutValueLeavesTheOthersWorking() {
        MyStyle style = new MyStyle();
        style.loadCss("input[readonly]{color:#ff0000} input[type=\"text\"]{color:#00ff00}", true);
        Element input = new Element(null, null, 0, 0);
        input.getAttributes().setAttribute(HtmlConst.attrNameToId("type"), "text");
        assertEquals("#00ff00", style.getPropertyFromAttributes("input", input).get("color"));
    }

    @Test
    public void tableWidthInApxIsReadAsItsNumber() {
        CSSTable css = new CSSTable();
        css.beginCSS(new java.util.HashMap<>(java.util.Collections.singletonMap("width", "120apx")));
        assertEquals(120, css.getTableStyleWidth(400, -1));
    }
}

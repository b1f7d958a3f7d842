package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** XMLDocument.parseXmlText in a page script: true for well-formed text, false for broken text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmlDocumentScriptTest {

    @Test
    public void brokenXmlTextDoesNotParse() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("xml.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("good true, false false false false false"));
    }
}

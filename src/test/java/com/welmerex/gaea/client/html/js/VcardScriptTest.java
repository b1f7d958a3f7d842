package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's script fills a contact card (name, company, phones, emails, group) and shows its values. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VcardScriptTest {

    @Test
    public void cardValuesShowOnThePage() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("contacts.xhtml");
        String shown = String.join("", pages.texts()); // the line wraps on the screen
        assertTrue(shown, shown.contains("Li Lei / Welmerex / work 010-5550100 / li.lei@example.com / Team"));
    }
}

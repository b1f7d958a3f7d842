package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The page DB: a script opens a database, writes a row with single and double quotes in it and reads it back as objects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDbScriptTest {

    @Test
    public void scriptWritesAndQueriesTheDb() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("db.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("1: O'Henry kept the \"big\" rake in the db"));
    }
}

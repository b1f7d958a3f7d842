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

        // A transaction whose second statement fails leaves none of its statements applied.
        pages.page().getJS().parseScript("var d = new DB(); d.open('notes');"
                + " var ok = d.transaction([\"insert into note (text) values ('second')\", 'insert into nosuchtable values (1)']);"
                + " document.getElementById('row').innerHTML = ok + ' ' + d.query('select text from note').length; d.close();", false);
        pages.idle(200);
        assertTrue(pages.texts().toString(), pages.texts().contains("false 1"));
    }
}

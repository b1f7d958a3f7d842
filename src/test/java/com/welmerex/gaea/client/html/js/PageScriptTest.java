package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.welmerex.gaea.client.html.view.DivView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home page's button: a touch on "Greet" runs the page's greet() on the text typed into the input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageScriptTest {

    @Test
    public void greetButtonRunsThePageScript() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.tap("name");
        EditText editor = findEditor(pages.launcher.top().getWindow().getDecorView());
        editor.setText("Ada");
        pages.tap("greet");
        assertTrue(pages.texts().toString(), pages.texts().contains("Hello, Ada!"));
        // a script sets the content of a div that has no attributes and holds words
        pages.open("divtext.xhtml");
        assertTrue(pages.texts().toString(), pages.texts().contains("replaced"));
        // markup that does not parse leaves the div's content in place
        ((DivView) pages.page().getElmentsByTagName("div").get(0)).setInnerHtml("<b>broken", pages.launcher.top());
        assertTrue(pages.texts().toString(), pages.texts().contains("replaced"));
    }

    /** The system editor the page shows over a touched input. */
    private static EditText findEditor(android.view.View view) {
        if (view instanceof EditText && view.getVisibility() == android.view.View.VISIBLE) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditor(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

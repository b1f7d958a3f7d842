package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.os.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A page's script:goabout opens the About screen, as the desktop menu's About does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {

    @Test
    public void clientScriptOpensAbout() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("client.xhtml");
        pages.tap("about");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        String version = ((TextView) about.findViewById(R.id.exmobi_about_info_version)).getText().toString();
        assertTrue(version, version.endsWith(": " + Global.softVersion_));
    }
}

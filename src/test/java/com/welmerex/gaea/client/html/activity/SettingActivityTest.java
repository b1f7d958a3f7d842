package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.welmerex.gaea.client.html.js.ScriptPages;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A page's script:gosetting opens the settings screen; a changed choice is saved to the client's
 * setting.xml, and Global's next load of the settings reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    @Test
    public void changedChoiceIsSavedAndReadBack() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("client.xhtml");
        pages.tap("setting");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        Spinner push = (Spinner) layout.getChildAt(1);
        push.setSelection(SettingActivity.PushNotiManner.Mute.ordinal());
        pages.idle(500);
        String saved = new String(Files.readAllBytes(new File(Utils.getSysFilePath("sys", "setting.xml")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<pushnotimanner>Mute</pushnotimanner>"));
        Global.getGlobal().loadSetting(settings); // the next load starts from defaults (Ring)
        assertEquals(SettingActivity.PushNotiManner.Mute, Global.getOaSetInfo().pushManner);
        assertFalse(Global.getOaSetInfo().ispushsound);
    }
}

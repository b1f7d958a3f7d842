package com.welmerex.gaea.client.html.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.Idle;
import com.welmerex.gaea.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The desktop menu's push messages on a new client, whose push store is not there yet: the list
 * (its delete button labelled) says that it could not read the messages and closes. The menu's
 * register page labels its save button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushListActivityTest {

    @Test
    public void pushListOnANewClientSaysItCannotReadAndCloses() throws Exception {
        Desktop screens = new Desktop();
        DeskTopActivity desktop = screens.start();
        desktop.findViewById(R.id.exmobi_enterhome).performClick();
        desktop.findViewById(R.id.exmobi_desktop_taskbar_gohome).performClick();
        Idle.until(() -> false, 500);
        ListView more = (ListView) desktop.findViewById(R.id.exmobi_pagethree_more_list);
        more.performItemClick(more.getChildAt(1), 1, 1);
        assertTrue(screens.startNext() instanceof PushListActivity);
        assertEquals("Delete", ((TextView) screens.top().findViewById(R.id.exmobi_push_pad_delete)).getText().toString());
        String cannotRead = RuntimeEnvironment.getApplication().getString(R.string.exmobi_pushlist_selectfail);
        Idle.until(() -> cannotRead.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(cannotRead, ShadowToast.getTextOfLatestToast());
        assertTrue(screens.top().isFinishing());
        more.performItemClick(more.getChildAt(3), 3, 3);
        assertTrue(screens.startNext() instanceof RegisterActivity);
        assertEquals("Save", ((TextView) screens.top().findViewById(R.id.exmobi_register_pad_save)).getText().toString());
    }
}

package com.welmerex.xpush;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A push that arrives while a page listens for "onpush" goes to the page's script, not to a notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnPushScriptTest {

    @Test
    public void directPushReachesThePagesOnpushListener() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.open("push.xhtml");
        Activity top = pages.launcher.top();
        top.sendBroadcast(new Intent(top.getPackageName() + "com.fh.xpush.derecttcppush").setPackage(top.getPackageName())
                .putExtra("pushmsgtype", "Notify").putExtra("drectpushid", "5")
                .putExtra("pushmsgcontent", "{\"titlehead\":\"Head\",\"title\":\"Build green\"}"));
        pages.idle(500);
        assertTrue(pages.texts().toString(), pages.texts().contains("pushed Notify: Build green"));
    }
}

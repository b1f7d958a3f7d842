package com.welmerex.xpush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.html.js.ScriptPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An App push is shown as a notification; tapping it opens the pushed page (own JVM: the program starts once). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TappedPushTest {

    @Test
    public void tappedAppPushOpensThePushedPage() throws Exception {
        ScriptPages pages = new ScriptPages().start();
        pages.install("second.xhtml");
        Activity top = pages.launcher.top();
        top.sendBroadcast(new Intent(top.getPackageName() + "com.fh.xpush.derecttcppush").setPackage(top.getPackageName())
                .putExtra("pushmsgtype", "App").putExtra("drectpushid", "6").putExtra("pushmsgcontent",
                        "{\"titlehead\":\"Head\",\"title\":\"See it\",\"app\":\"demo\",\"page\":\"page/second.xhtml\"}"));
        pages.idle(500);
        shadowOf((NotificationManager) top.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6)
                .contentIntent.send();
        pages.idle(2000);
        assertTrue(pages.texts().toString(), pages.texts().contains("On the second page"));
    }
}

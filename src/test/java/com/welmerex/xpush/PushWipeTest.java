package com.welmerex.xpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.export.ExMobiEngine;
import com.welmerex.gaea.export.ExMobiPushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Push handling in EventBroadcastReceiver and ExmobiSDKReceiver, and the remote wipe. */
@RunWith(RobolectricTestRunner.class)
public class PushWipeTest {

    private static File[] clientFolders() throws Exception {
        String root = Global.getFileRootPath();
        File[] folders = {new File(root, "data/sys"), new File(root, "apps/demo"), new File(root, "res")};
        for (File folder : folders) {
            folder.mkdirs();
            new File(folder, "kept.txt").createNewFile();
        }
        return folders;
    }

    private static void waitGone(File folder) throws Exception {
        for (int i = 0; i < 200 && folder.exists(); i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bomb the TCP push handler broadcasts deletes the client's data and apps, nothing else. */
    @Test
    public void tcpBombWipesDataAndApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global.getGlobal().init(app, 0, true);
        File[] folders = clientFolders();
        app.sendBroadcast(new Intent(app.getPackageName() + "com.fh.xpush.derecttcppush.bomb").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        waitGone(new File(Global.getFileRootPath(), "apps"));
        assertFalse(new File(Global.getFileRootPath(), "data").exists());
        assertFalse(new File(Global.getFileRootPath(), "apps").exists());
        assertTrue(new File(folders[2], "kept.txt").exists());
    }

    /** A host app's push: a Notify message is shown, a bomb wipes data and apps. */
    @Test
    public void sdkPushNotifiesAndWipes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global.getGlobal().init(app, 0, true);
        File[] folders = clientFolders();
        ExMobiPushInfo notify = new ExMobiPushInfo();
        notify.id = "7";
        notify.type = "Notify";
        notify.message = "{\"titlehead\":\"Head\",\"title\":\"Report due\"}";
        ExMobiEngine.pushNotify(app, notify);
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(7);
        assertEquals("Report due", shown.extras.getString(Notification.EXTRA_TEXT));

        ExMobiPushInfo bomb = new ExMobiPushInfo();
        bomb.id = "8";
        bomb.type = "bomb";
        bomb.message = "-";
        ExMobiEngine.pushNotify(app, bomb);
        shadowOf(Looper.getMainLooper()).idle();
        waitGone(new File(Global.getFileRootPath(), "apps"));
        assertFalse(new File(Global.getFileRootPath(), "data").exists());
        assertFalse(new File(Global.getFileRootPath(), "apps").exists());
        assertTrue(new File(folders[2], "kept.txt").exists());
    }
}

package com.taltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Baidu push binding and a pass-through message shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPushMessageReceiverTest {

    @Test
    public void bindIsKeptAndMessageIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Global.getGlobal().init(app, 0, true);
        PushManager.startWork(app, 0, "api-key-1");
        shadowOf(Looper.getMainLooper()).idle();
        String channel = app.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE).getString("channel_id", null);
        assertNotNull(channel);
        assertEquals(channel, ActivityUtil.getPreference(app, "baidupushchannelId", ""));

        app.sendBroadcast(new Intent(com.baidu.android.pushservice.PushMessageReceiver.ACTION)
                .setPackage(app.getPackageName()).putExtra("method", "message")
                .putExtra("message", "{\"type\":\"Notify\",\"titlehead\":\"Head\",\"title\":\"Baidu news\",\"custom_content\":\"{}\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(9999);
        assertEquals("Baidu news", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(10000, ActivityUtil.getPreference(app, "baidupushid", Integer.valueOf(0)));
    }
}
